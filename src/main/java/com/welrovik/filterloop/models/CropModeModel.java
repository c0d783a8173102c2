package com.welrovik.filterloop.models;

/**
 * One entry of the crop mode strip. Every mode but ORIGINAL prints as its "W:H" ratio, which the
 * preview screen splits to set the crop frame.
 */
public class CropModeModel {
    private boolean selected;
    private String name;
    private CropMode cropMode;

    public CropModeModel(boolean selected, String name, CropMode cropMode) {
        this.selected = selected;
        this.name = name;
        this.cropMode = cropMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public enum CropMode {
        ORIGINAL("Original"),
        SQUARE("1:1"),
        RATIO_4_3("4:3"),
        RATIO_3_4("3:4"),
        RATIO_3_2("3:2"),
        RATIO_2_3("2:3"),
        RATIO_16_9("16:9"),
        RATIO_9_16("9:16");

        private final String title;

        CropMode(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
