package ly.kite.instagramphotopicker;

public final class R
  {
  private R()
    {
    }

  public static final class attr
    {
    //  RecyclerView attrs
    public static final int layoutManager       = 0x7f030170;
    public static final int reverseLayout       = 0x7f03022d;
    public static final int spanCount           = 0x7f030249;
    public static final int stackFromEnd        = 0x7f03024f;

    private attr()
      {
      }
    }

  public static final class color
    {
    public static final int ip_action_bar_colour        = 0x7f05009f;
    public static final int ip_label_background_colour  = 0x7f0500a0;
    public static final int ip_label_text_colour        = 0x7f0500a1;

    private color()
      {
      }
    }

  public static final class dimen
    {
    public static final int ip_check_margin                                   = 0x7f0600f2;

    public static final int ip_image_default_resize_height                    = 0x7f0600f3;
    public static final int ip_image_default_resize_width                     = 0x7f0600f4;

    public static final int ip_item_margin                                    = 0x7f0600f5;
    public static final int ip_label_padding                                  = 0x7f0600f6;
    public static final int ip_label_text_size                                = 0x7f0600f7;
    public static final int item_touch_helper_max_drag_scroll_per_frame       = 0x7f0600f8;
    public static final int item_touch_helper_swipe_escape_max_velocity       = 0x7f0600f9;
    public static final int item_touch_helper_swipe_escape_velocity           = 0x7f0600fa;

    private dimen()
      {
      }
    }

  public static final class drawable
    {
    public static final int checkbox_off            = 0x7f070067;
    public static final int checkbox_on             = 0x7f070068;
    public static final int ic_exit_to_app_black    = 0x7f0700d6;
    public static final int ip_icon_back            = 0x7f07010b;
    public static final int ip_icon_check_off       = 0x7f07010c;
    public static final int ip_icon_check_on        = 0x7f07010d;
    public static final int ip_icon_done            = 0x7f07010e;

    private drawable()
      {
      }
    }

  public static final class id
    {
    //  ItemTouchHelper id
    public static final int item_touch_helper_previous_elevation  = 0x7f080125;

    public static final int image_picker_grid_view = 0x7f080116;
    public static final int item_done              = 0x7f080123;
    public static final int item_logout            = 0x7f080124;
    public static final int photo_grid_check_image_view = 0x7f0801a6;
    public static final int photo_grid_image_view       = 0x7f0801a7;
    public static final int photo_grid_item_view        = 0x7f0801a8;
    public static final int photo_grid_label_text_view  = 0x7f0801a9;
    public static final int progress_spinner            = 0x7f0801c3;
    public static final int webview                     = 0x7f08027b;

    private id()
      {
      }
    }

  public static final class integer
    {
    public static final int ip_grid_columns = 0x7f09000e;

    private integer()
      {
      }
    }

  public static final class layout
    {
    public static final int ip_grid_item      = 0x7f0b0065;
    public static final int ip_screen_grid    = 0x7f0b0066;
    public static final int screen_instagram_login = 0x7f0b00bd;

    private layout()
      {
      }
    }

  public static final class menu
    {
    public static final int action_bar_menu  = 0x7f0c0000;
    public static final int ip_menu          = 0x7f0c000a;

    private menu()
      {
      }
    }

  public static final class string
    {
    public static final int button_text_cancel    = 0x7f1000bf;
    public static final int button_text_retry     = 0x7f1000c2;

    public static final int instagram_alert_dialog_message  = 0x7f100134;
    public static final int instagram_alert_dialog_title    = 0x7f100135;
    public static final int instagram_error_message         = 0x7f100136;
    public static final int instagram_error_title           = 0x7f100137;
    public static final int title_instagram_login           = 0x7f1001c6;
    public static final int title_instagram_photo_picker    = 0x7f1001c7;

    private string()
      {
      }
    }

  public static final class style
    {
    public static final int Theme_ImagePicker                 = 0x7f11017e;
    public static final int Theme_ImagePicker_ActionBar       = 0x7f11017f;
    public static final int Theme_InstagramPhotoPicker        = 0x7f110180;

    private style()
      {
      }
    }

  public static final class styleable
    {
    //  RecyclerView styleable
    public static final int[] RecyclerView    = {
        0x010100c4, 0x010100f1, 0x7f030119,
        0x7f03011a, 0x7f03011b, 0x7f03011c,
        0x7f03011d, 0x7f030170, 0x7f03022d,
        0x7f030249, 0x7f03024f
    };

    public static final int RecyclerView_android_orientation            = 0;
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_fastScrollEnabled              = 2;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable  = 3;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable  = 4;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable    = 5;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable    = 6;
    public static final int RecyclerView_layoutManager                  = 7;
    public static final int RecyclerView_reverseLayout                  = 8;
    public static final int RecyclerView_spanCount                      = 9;
    public static final int RecyclerView_stackFromEnd                   = 10;

    private styleable()
      {
      }
    }
  }
