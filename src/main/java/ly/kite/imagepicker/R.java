package ly.kite.imagepicker;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int layoutManager = 2130903408;
        public static final int reverseLayout = 2130903597;
        public static final int spanCount = 2130903625;
        public static final int stackFromEnd = 2130903631;

        private attr() {
        }
    }

    public static final class color {
        public static final int ip_action_bar_colour = 2131034271;
        public static final int ip_label_background_colour = 2131034272;
        public static final int ip_label_text_colour = 2131034273;

        private color() {
        }
    }

    public static final class dimen {
        public static final int ip_check_margin = 2131099890;
        public static final int ip_image_default_resize_height;
        public static final int ip_image_default_resize_width;
        public static final int ip_item_margin = 2131099893;
        public static final int ip_label_padding = 2131099894;
        public static final int ip_label_text_size = 2131099895;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099896;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099897;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099898;

        static {
            ip_image_default_resize_height = 2131099891;
            ip_image_default_resize_width = 2131099892;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ip_icon_back = 2131165451;
        public static final int ip_icon_check_off;
        public static final int ip_icon_check_on;
        public static final int ip_icon_done = 2131165454;

        static {
            ip_icon_check_off = 2131165452;
            ip_icon_check_on = 2131165453;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int image_picker_grid_view;
        public static final int item_done;
        public static final int item_touch_helper_previous_elevation = 2131231013;
        public static final int photo_grid_check_image_view;
        public static final int photo_grid_image_view;
        public static final int photo_grid_item_view = 2131231144;
        public static final int photo_grid_label_text_view;
        public static final int progress_spinner;

        static {
            image_picker_grid_view = 2131230998;
            item_done = 2131231011;
            photo_grid_check_image_view = 2131231142;
            photo_grid_image_view = 2131231143;
            photo_grid_label_text_view = 2131231145;
            progress_spinner = 2131231171;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int ip_grid_columns;

        static {
            ip_grid_columns = 2131296270;
        }

        private integer() {
        }
    }

    public static final class layout {
        public static final int ip_grid_item;
        public static final int ip_screen_grid;

        static {
            ip_grid_item = 2131427429;
            ip_screen_grid = 2131427430;
        }

        private layout() {
        }
    }

    public static final class menu {
        public static final int ip_menu;

        static {
            ip_menu = 2131492874;
        }

        private menu() {
        }
    }

    public static final class style {
        public static final int Theme_ImagePicker = 2131820926;
        public static final int Theme_ImagePicker_ActionBar = 2131820927;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = {16842948, 16842993, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325, 2130903408, 2130903597, 2130903625, 2130903631};

        private styleable() {
        }
    }
}
