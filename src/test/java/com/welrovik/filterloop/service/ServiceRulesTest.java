package com.welrovik.filterloop.service;

import static com.welrovik.filterloop.service.ServiceJobsTest.filterPack;
import static com.welrovik.filterloop.service.ServiceJobsTest.texturePack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** ServiceHelper's pricing per build and ownership, and how it tells texture packs from filter packs. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
    private final ServiceTestSupport support = new ServiceTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        BillingClient.OWNED.clear();
        support.stop();
    }

    @Test
    public void paidPacksAreLabelledPerBuildAndFreedByWhatTheBuildCounts() {
        // FREE: "PRO" until the pack itself or the pro content is owned.
        assertEquals("PRO", cinematique("free").getDisplayPackPrice());
        assertEquals("PRO", support.service.getStoreDetailData("FL_FREE_US_CNM_01").blockingGet().get(0).getDisplayPackPrice());
        BillingClient.OWNED.add(new Purchase("FL_FREE_US_CNM_01", BillingClient.SkuType.INAPP));
        assertEquals("FREE", cinematique("free").getDisplayPackPrice());
        assertEquals(0f, cinematique("free").getPackPrice(), 0f);
        StoreDetailModel item = support.service.getStoreDetailData("FL_FREE_US_CNM_01").blockingGet().get(0);
        assertEquals("FREE", item.getDisplayPackPrice());

        // SUBS: only the pro unlock counts, a bought pack stays "PRO".
        assertEquals("PRO", cinematique("subs").getDisplayPackPrice());
        BillingClient.OWNED.add(new Purchase("filterloop.weekly.2.sub", BillingClient.SkuType.SUBS));
        assertEquals("FREE", cinematique("subs").getDisplayPackPrice());

        // PRO: paid packs keep their price while the remote flag is off.
        StoreModel pro = cinematique("pro");
        assertEquals(StoreModel.Type.PAID, pro.getType());
        assertEquals("$1.99", pro.getDisplayPackPrice());
    }

    @Test
    public void anyTextureMarkSendsAPackToTheTextures() throws Exception {
        save("BY ITEM", 1, 1, "TEXTURE");
        save("BY PACK", 2, 1, "FILTER");
        save("BY FOLDER", 1, 2, "FILTER");
        save("PLAIN", 1, 1, "FILTER");
        List<TexturePackModel> textures = support.service.getAllTextures().blockingGet();
        texturePack(textures, "BY ITEM");
        texturePack(textures, "BY PACK");
        texturePack(textures, "BY FOLDER");
        for (TexturePackModel pack : textures) assertFalse(pack.getPackName().equals("PLAIN"));
        assertEquals(Price.FREE, filterPack(support.service.getAllFilters().blockingGet(), "PLAIN").getPrice());

        // An installed pack shows in the store as downloaded.
        save("DUST", 2, 2, "TEXTURE");
        for (StoreModel model : support.service.getStoreData().blockingGet()) {
            assertEquals(model.getPackTitle(), model.getPackTitle().equals("DUST"), model.getType() == StoreModel.Type.DOWNLOADED);
        }
    }

    private StoreModel cinematique(String build) {
        System.setProperty("filterloop.flavor", build);
        for (StoreModel model : support.service.getStoreData().blockingGet()) {
            if (model.getProductId().equals("FL_FREE_US_CNM_01")) return model;
        }
        throw new AssertionError("no CINEMATIQUE");
    }

    private void save(String title, int packType, int folder, String itemType) throws Exception {
        JSONObject pack = new JSONObject("{PackId:9,PackVersionId:1,Description:'',ProductId:'X',Icon:'i.png',Preview:'i.png',"
                + "Action:{Count:'1'},Price:{Type:'PAID',Price:0,DisplayPrice:'FREE',DownloadButtonTitle:''}}")
                .put("Title", title).put("FolderStore", new org.json.JSONArray().put(packType)).put("FolderApplication", folder);
        JSONObject item = new JSONObject("{ActionId:1,Title:'one',Icon:'i.png',Preview:'i.png',File:'one.png',VSCO:false}")
                .put("Type", itemType);
        support.service.saveDownloadedFilters(Collections.singletonList(new StoreDetailModel(pack, item)),
                BaseApp.cacheDirectory, Price.FREE).blockingAwait();
    }
}
