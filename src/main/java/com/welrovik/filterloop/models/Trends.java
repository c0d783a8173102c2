package com.welrovik.filterloop.models;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem;
import com.welrovik.ultralabtools.models.Price;

import java.util.ArrayList;
import java.util.List;

/**
 * The trends row of the editor. The custom texture (double exposure) must stay at position 3:
 * EditActivity reads it from there when a picked image comes back.
 */
public class Trends {

    public static List<DelegatedItem> getTrends() {
        List<DelegatedItem> trends = new ArrayList<>();
        trends.add(new AdjustModel("Beautify", R.drawable.ic_beautify, FilterAdjuster.AdjustMode.Beautify, Price.PAID));
        trends.add(new AdjustModel("Curves", R.drawable.ic_curves, FilterAdjuster.AdjustMode.Curves, Price.PAID));
        trends.add(new AdjustModel("SkinTone", R.drawable.ic_skin_tone, FilterAdjuster.AdjustMode.SkinTone, Price.PAID));
        trends.add(new CustomTextureModel());
        return trends;
    }
}
