package com.welrovik.filterloop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrovik.basecomponents.BaseApp;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.FilterModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** The service's jobs, from the app's start with ServiceHelper bound as the activities bind it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private final ServiceTestSupport support = new ServiceTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void listsBuiltInFilterAndTexturePacksWithEachBuildsPrices() {
        List<FiltersPackModel> filters = support.service.getAllFilters().blockingGet();
        FiltersPackModel classic = filterPack(filters, "classic ");
        assertTrue(classic.isFromAssets());
        assertEquals(Price.FREE, classic.getPrice());
        assertEquals("file:///android_asset/filters/classic_filters/preview_image.png", classic.getPreviewPhoto());
        List<String> paths = new ArrayList<>();
        for (FilterModel filter : classic.getFilters()) paths.add(filter.getPath());
        assertTrue(paths.containsAll(Arrays.asList("filters/classic_filters/fade.acv", "filters/classic_filters/warm.png")));
        assertEquals(Price.PAID, filterPack(filters, "LUMINOUS").getFilters().get(0).getPrice());
        assertEquals(Price.ACTION, filterPack(filters, "WASHED OUT").getPrice());
        assertEquals(AbstractPackModel.PackState.PRE_INSTALLED, filterPack(filters, "WASHED OUT").getPackState());

        // Placeholder packs are priced per build.
        String[][] expected = {{"free", "PAID", "PAID", "FREE"}, {"pro", "FREE", "FREE", "FREE"}, {"subs", "FREE", "FREE", "PAID"}};
        for (String[] build : expected) {
            System.setProperty("filterloop.flavor", build[0]);
            List<TexturePackModel> textures = support.service.getAllTextures().blockingGet();
            assertEquals(build[0], Price.PAID, texturePack(textures, "bokeh").getTextures().get(0).getPrice());
            assertEquals(build[0], Price.FREE, texturePack(textures, "light ").getPrice());
            assertEquals(build[0], build[1], filterPack(support.service.getAllFilters().blockingGet(), "SIGNATURE").getPrice().name());
            assertEquals(build[0], build[2], texturePack(textures, "SPECIAL").getPrice().name());
            assertEquals(build[0], build[3], texturePack(textures, "FILMLIGHTS").getPrice().name());
        }
    }

    @Test
    public void fetchesTheStoreListAndAPacksDetail() {
        List<StoreModel> store = support.service.getStoreData().blockingGet();
        List<String> titles = new ArrayList<>();
        for (StoreModel model : store) titles.add(model.getPackTitle());
        assertEquals(Arrays.asList("ESSENTIALS", "CINEMATIQUE", "WASHED OUT", "DUST", "SPECIAL"), titles);
        StoreModel cinematique = store.get(1);
        assertEquals(StoreModel.Type.PAID, cinematique.getType());
        assertEquals("PRO", cinematique.getDisplayPackPrice());
        assertEquals("FL_OFFER_ALL", cinematique.getOfferProductId());
        assertEquals(StoreModel.Type.ACTION, store.get(2).getType());
        assertEquals(StoreModel.Type.FREE, store.get(3).getType());

        List<StoreDetailModel> detail = support.service.getStoreDetailData("FL_FREE_US_CNM_01").blockingGet();
        assertEquals(2, detail.size());
        assertEquals("teal", detail.get(0).getTitle());
        assertEquals(support.server.baseUrl() + "/files/cinematique/teal.acv", detail.get(0).getFile());
    }

    @Test
    public void downloadsPacksIntoTheAppsFilesAndListsThemInstalled() {
        ServiceTestSupport.Recorder recorder = download("FL_FREE_FL_CTT_01", "FL_FREE_FL_LGC_05");
        assertNull(recorder.error);
        assertEquals(new HashSet<>(Arrays.asList("FL_FREE_FL_CTT_01", "FL_FREE_FL_LGC_05")), new HashSet<>(recorder.packs));

        File packs = new File(BaseApp.cacheDirectory, "filtersPacks");
        assertTrue(new File(packs, "ESSENTIALS/soft.acv").isFile());
        assertTrue(new File(packs, "DUST/preview_image.png").isFile());

        FiltersPackModel essentials = filterPack(support.service.getAllFilters().blockingGet(), "ESSENTIALS");
        assertEquals(AbstractPackModel.PackState.INSTALLED, essentials.getPackState());
        assertEquals(2, essentials.getFilters().size());
        for (FilterModel filter : essentials.getFilters()) assertTrue(filter.getPath(), new File(filter.getPath()).isFile());

        TexturePackModel dust = texturePack(support.service.getAllTextures().blockingGet(), "DUST");
        assertEquals(AbstractPackModel.PackState.INSTALLED, dust.getPackState());
        assertEquals(2, dust.getTextures().size());
        assertTrue(support.service.getInstalled().blockingGet().containsAll(Arrays.asList("ESSENTIALS", "DUST")));

        recorder = download("NO_SUCH_PACK");
        assertNotNull(recorder.error);
        assertFalse(recorder.finished);
    }

    @Test
    public void restoreDownloadsThePacksWhoseIdsTheServerReturns() {
        TestObserver<String> restored = support.activity.restore(Arrays.asList("FL_OFFER_ALL")).test();
        ServiceTestSupport.waitFor(restored::isTerminated);
        restored.assertNoErrors();
        assertEquals(new HashSet<>(Arrays.asList("FL_FREE_US_CNM_01", "FL_LGC_07")), new HashSet<>(restored.values()));
        assertEquals(AbstractPackModel.PackState.INSTALLED,
                filterPack(support.service.getAllFilters().blockingGet(), "CINEMATIQUE").getPackState());
        assertEquals(AbstractPackModel.PackState.INSTALLED,
                texturePack(support.service.getAllTextures().blockingGet(), "SPECIAL").getPackState());
    }

    private ServiceTestSupport.Recorder download(String... ids) {
        ServiceTestSupport.Recorder recorder = new ServiceTestSupport.Recorder();
        support.service.download(support.activity, new ArrayList<>(Arrays.asList(ids)), false, -1, Price.FREE, recorder);
        ServiceTestSupport.waitFor(() -> recorder.finished || recorder.error != null);
        return recorder;
    }

    static FiltersPackModel filterPack(List<FiltersPackModel> packs, String name) {
        FiltersPackModel found = null;
        for (FiltersPackModel pack : packs) if (pack.getPackName().equals(name)) found = pack;
        assertNotNull(name, found);
        return found;
    }

    static TexturePackModel texturePack(List<TexturePackModel> packs, String name) {
        TexturePackModel found = null;
        for (TexturePackModel pack : packs) if (pack.getPackName().equals(name)) found = pack;
        assertNotNull(name, found);
        return found;
    }
}
