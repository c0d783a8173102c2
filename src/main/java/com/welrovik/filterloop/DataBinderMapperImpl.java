package com.welrovik.filterloop;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.databinding.ActivityAlbumBindingImpl;
import com.welrovik.filterloop.databinding.ActivityBannerProBindingImpl;
import com.welrovik.filterloop.databinding.ActivityEditBindingImpl;
import com.welrovik.filterloop.databinding.ActivityGalleryBindingImpl;
import com.welrovik.filterloop.databinding.ActivityPreviewBindingImpl;
import com.welrovik.filterloop.databinding.ActivityShareBindingImpl;
import com.welrovik.filterloop.databinding.ActivitySubscriptionV2BindingImpl;
import com.welrovik.filterloop.databinding.CurvesViewBindingImpl;
import com.welrovik.filterloop.databinding.ItemAlbumBindingImpl;
import com.welrovik.filterloop.databinding.ItemGalleryBindingImpl;
import com.welrovik.filterloop.databinding.ItemSubscriptionNewsBindingImpl;
import com.welrovik.filterloop.databinding.TexturesControlsBindingImpl;
import com.welrovik.filterloop.databinding.ViewSubsButtonsType1BindingImpl;
import com.welrovik.filterloop.databinding.ViewSubsButtonsType2BindingImpl;

import java.util.HashMap;

/**
 * Maps each binding layout of the app to its Impl class; the root view must carry the tag
 * "layout/<name>_0", which also names the layout when only the view is known.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYALBUM = 1;

  private static final int LAYOUT_ACTIVITYBANNERPRO = 2;

  private static final int LAYOUT_ACTIVITYEDIT = 3;

  private static final int LAYOUT_ACTIVITYGALLERY = 4;

  private static final int LAYOUT_ACTIVITYPREVIEW = 5;

  private static final int LAYOUT_ACTIVITYSHARE = 6;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONV2 = 7;

  private static final int LAYOUT_CURVESVIEW = 8;

  private static final int LAYOUT_ITEMALBUM = 9;

  private static final int LAYOUT_ITEMGALLERY = 10;

  private static final int LAYOUT_ITEMSUBSCRIPTIONNEWS = 11;

  private static final int LAYOUT_TEXTURESCONTROLS = 12;

  private static final int LAYOUT_VIEWSUBSBUTTONSTYPE1 = 13;

  private static final int LAYOUT_VIEWSUBSBUTTONSTYPE2 = 14;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_album, LAYOUT_ACTIVITYALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_banner_pro, LAYOUT_ACTIVITYBANNERPRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_edit, LAYOUT_ACTIVITYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_gallery, LAYOUT_ACTIVITYGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_preview, LAYOUT_ACTIVITYPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.activity_subscription_v_2, LAYOUT_ACTIVITYSUBSCRIPTIONV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.curves_view, LAYOUT_CURVESVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.item_album, LAYOUT_ITEMALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.item_gallery, LAYOUT_ITEMGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.item_subscription_news, LAYOUT_ITEMSUBSCRIPTIONNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.textures_controls, LAYOUT_TEXTURESCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.view_subs_buttons_type_1, LAYOUT_VIEWSUBSBUTTONSTYPE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrovik.filterloop.R.layout.view_subs_buttons_type_2, LAYOUT_VIEWSUBSBUTTONSTYPE2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALBUM: {
          if ("layout/activity_album_0".equals(tag)) {
            return new ActivityAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBANNERPRO: {
          if ("layout/activity_banner_pro_0".equals(tag)) {
            return new ActivityBannerProBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_banner_pro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDIT: {
          if ("layout/activity_edit_0".equals(tag)) {
            return new ActivityEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGALLERY: {
          if ("layout/activity_gallery_0".equals(tag)) {
            return new ActivityGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEW: {
          if ("layout/activity_preview_0".equals(tag)) {
            return new ActivityPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARE: {
          if ("layout/activity_share_0".equals(tag)) {
            return new ActivityShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONV2: {
          if ("layout/activity_subscription_v_2_0".equals(tag)) {
            return new ActivitySubscriptionV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_v_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CURVESVIEW: {
          if ("layout/curves_view_0".equals(tag)) {
            return new CurvesViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for curves_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALBUM: {
          if ("layout/item_album_0".equals(tag)) {
            return new ItemAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGALLERY: {
          if ("layout/item_gallery_0".equals(tag)) {
            return new ItemGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBSCRIPTIONNEWS: {
          if ("layout/item_subscription_news_0".equals(tag)) {
            return new ItemSubscriptionNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subscription_news is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTURESCONTROLS: {
          if ("layout/textures_controls_0".equals(tag)) {
            return new TexturesControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for textures_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSUBSBUTTONSTYPE1: {
          if ("layout/view_subs_buttons_type_1_0".equals(tag)) {
            return new ViewSubsButtonsType1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_subs_buttons_type_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSUBSBUTTONSTYPE2: {
          if ("layout/view_subs_buttons_type_2_0".equals(tag)) {
            return new ViewSubsButtonsType2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_subs_buttons_type_2 is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of the app has a <merge> root, so none binds several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "news");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_album_0", com.welrovik.filterloop.R.layout.activity_album);
      sKeys.put("layout/activity_banner_pro_0", com.welrovik.filterloop.R.layout.activity_banner_pro);
      sKeys.put("layout/activity_edit_0", com.welrovik.filterloop.R.layout.activity_edit);
      sKeys.put("layout/activity_gallery_0", com.welrovik.filterloop.R.layout.activity_gallery);
      sKeys.put("layout/activity_preview_0", com.welrovik.filterloop.R.layout.activity_preview);
      sKeys.put("layout/activity_share_0", com.welrovik.filterloop.R.layout.activity_share);
      sKeys.put("layout/activity_subscription_v_2_0", com.welrovik.filterloop.R.layout.activity_subscription_v_2);
      sKeys.put("layout/curves_view_0", com.welrovik.filterloop.R.layout.curves_view);
      sKeys.put("layout/item_album_0", com.welrovik.filterloop.R.layout.item_album);
      sKeys.put("layout/item_gallery_0", com.welrovik.filterloop.R.layout.item_gallery);
      sKeys.put("layout/item_subscription_news_0", com.welrovik.filterloop.R.layout.item_subscription_news);
      sKeys.put("layout/textures_controls_0", com.welrovik.filterloop.R.layout.textures_controls);
      sKeys.put("layout/view_subs_buttons_type_1_0", com.welrovik.filterloop.R.layout.view_subs_buttons_type_1);
      sKeys.put("layout/view_subs_buttons_type_2_0", com.welrovik.filterloop.R.layout.view_subs_buttons_type_2);
    }
  }
}
