package com.welrovik.filterloop.models;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem;
import com.welrovik.ultralabtools.models.Price;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One adjustment of the editor (adjust strip and trends): a name, an icon and the mode its
 * FilterAdjuster is built from. Two models are equal when name and mode are.
 */
public class AdjustModel implements DelegatedItem {
    private String name;
    @DrawableRes
    private int image;
    private FilterAdjuster.AdjustMode adjustMode;
    private Price price;
    private boolean selected;

    public AdjustModel(String name, @DrawableRes int image, FilterAdjuster.AdjustMode adjustMode, Price price) {
        this.name = name;
        this.image = image;
        this.adjustMode = adjustMode;
        this.price = price;
    }

    /**
     * The adjust strip in display order: the first six are free, the rest paid until unlocked.
     */
    public static List<AdjustModel> populate() {
        List<AdjustModel> list = new ArrayList<>();
        list.add(new AdjustModel("Sharpen", R.drawable.ic_sharpen, FilterAdjuster.AdjustMode.Sharpen, Price.FREE));
        list.add(new AdjustModel("Contrast", R.drawable.ic_contrast, FilterAdjuster.AdjustMode.Contrast, Price.FREE));
        list.add(new AdjustModel("Brightness", R.drawable.ic_brightness, FilterAdjuster.AdjustMode.Brightness, Price.FREE));
        list.add(new AdjustModel("Hue", R.drawable.ic_hue, FilterAdjuster.AdjustMode.Hue, Price.FREE));
        list.add(new AdjustModel("Saturation", R.drawable.ic_saturation, FilterAdjuster.AdjustMode.Saturation, Price.FREE));
        list.add(new AdjustModel("Exposure", R.drawable.ic_exposure, FilterAdjuster.AdjustMode.Exposure, Price.FREE));
        list.add(new AdjustModel("Vignette", R.drawable.ic_vignet, FilterAdjuster.AdjustMode.Vignette, Price.PAID));
        list.add(new AdjustModel("Temperature", R.drawable.ic_temp, FilterAdjuster.AdjustMode.Temperature, Price.PAID));
        list.add(new AdjustModel("Tone", R.drawable.ic_tones, FilterAdjuster.AdjustMode.Tone, Price.PAID));
        list.add(new AdjustModel("Grain", R.drawable.ic_grain, FilterAdjuster.AdjustMode.Vibrance, Price.PAID));
        list.add(new AdjustModel("Curves", R.drawable.ic_curves, FilterAdjuster.AdjustMode.Curves, Price.PAID));
        list.add(new AdjustModel("SkinTone", R.drawable.ic_skin_tone, FilterAdjuster.AdjustMode.SkinTone, Price.PAID));
        return list;
    }

    @Override
    public String getName() {
        return name;
    }

    @DrawableRes
    public int getImage() {
        return image;
    }

    public FilterAdjuster.AdjustMode getAdjustMode() {
        return adjustMode;
    }

    @Override
    public Price getPrice() {
        return price;
    }

    @Override
    public void setPrice(Price price) {
        this.price = price;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int layoutId() {
        return R.layout.item_filter;
    }

    @Override
    public int itemViewType() {
        return 17;
    }

    /**
     * Trends row: the icon unclipped, the title white when selected; no blend mode label.
     */
    @Override
    public void hold(View itemView) {
        CircleImageView image = itemView.findViewById(R.id.image);
        image.setDisableCircularTransformation(true);
        image.setImageResource(this.image);
        itemView.findViewById(R.id.mode).setVisibility(View.GONE);
        TextView title = itemView.findViewById(R.id.title);
        title.setTextColor(selected ? Color.WHITE : itemView.getResources().getColor(R.color.inactive_text));
        title.setText(name.toUpperCase());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdjustModel that = (AdjustModel) o;
        return name.equals(that.name) && adjustMode == that.adjustMode;
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + adjustMode.hashCode();
    }

    @Override
    public String toString() {
        return "AdjustModel{name='" + name + "', adjustMode=" + adjustMode + ", price=" + price + ", selected=" + selected + "}";
    }
}
