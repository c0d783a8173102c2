package com.welrovik.ultralabtools.models;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class StoreModelTest {

    private static JSONObject pack(String priceType, double price) throws Exception {
        return new JSONObject("{PackId:7,PackVersionId:2,Title:'GRAIN',Description:'d',ProductId:'FL_GRN',"
                + "Icon:'http://h/i.png',Preview:'http://h/p.png',FolderApplication:2,FolderStore:[1,2],"
                + "Price:{Type:'" + priceType + "',Price:" + price + ",DisplayPrice:'$0.99',DownloadButtonTitle:'Buy'},"
                + "Author:{Name:'A'},Action:{Count:'12'}}");
    }

    @Test
    public void priceTypeAndPackTypeComeFromTheStoreAnswer() throws Exception {
        StoreModel paid = new StoreModel(pack("PAID", 0.99), null);
        assertEquals(StoreModel.Type.PAID, paid.getType());
        assertEquals(2, paid.getPackType());
        assertEquals(StoreModel.Type.FREE, new StoreModel(pack("PAID", 0), null).getType());
        assertEquals(StoreModel.Type.ACTION, new StoreModel(pack("ACTION", 0), null).getType());

        StoreDetailModel item = new StoreDetailModel(pack("PAID", 0.99), new JSONObject(
                "{ActionId:1,Title:'g1',Type:'texture',Icon:'i',Preview:'p',File:'http://h/g1.jpg',VSCO:false}"));
        assertEquals(StoreDetailModel.FilterType.TEXTURE, item.getFilterType());
        assertEquals(2, item.getPackType());
    }
}
