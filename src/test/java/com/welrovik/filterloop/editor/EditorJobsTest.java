package com.welrovik.filterloop.editor;

import static com.welrovik.filterloop.editor.EditorSupport.field;
import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.models.AdjustModel;
import com.welrovik.filterloop.models.CustomHistoryData;
import com.welrovik.filterloop.models.CustomTextureModel;
import com.welrovik.filterloop.models.TextureModel;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.filterloop.ui.activity.AlbumActivity;
import com.welrovik.filterloop.ui.activity.EditActivity.EditModes;
import com.welrovik.filterloop.ui.activity.MainAlbumActivity;
import com.welrovik.filterloop.ui.activity.ShareActivity;
import com.welrovik.filterloop.ui.activity.SubscriptionActivity;
import com.welrovik.filterloop.ui.adapters.FilterAdapter;
import com.welrovik.filterloop.ui.adapters.TexturesAdapter;
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem;
import com.welrovik.filterloop.ui.view.curves.CurvesView;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.FilterModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.HistoryManager;
import com.welrovik.ultralabtools.models.Price;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/** The editor's jobs, each on a photo opened in EditActivity as the preview screen hands it over (free build, unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegionDecoderShadow.class)
public class EditorJobsTest {
    private final EditorSupport s = new EditorSupport();

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void tabsFillFromTheServiceAndModelsWithPaidItemsMarked() throws Exception {
        s.open(300, 200);
        List<DelegatedItem> trends = s.items();
        assertEquals(4, trends.size());
        for (DelegatedItem trend : trends) assertEquals(trend.getName(), Price.PAID, trend.getPrice());

        s.tab(1);
        FiltersPackModel classic = s.item((FiltersPackModel p) -> p.getPackName().trim().equals("classic"));
        assertEquals(Price.FREE, classic.getFilters().get(0).getPrice());
        FiltersPackModel luminous = s.item((FiltersPackModel p) -> p.getPackName().equals("LUMINOUS"));
        assertEquals(Price.PAID, luminous.getFilters().get(0).getPrice());
        s.item((FiltersPackModel p) -> p.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED);

        s.tab(2);
        assertEquals(Price.FREE, s.item((TexturePackModel p) -> p.getPackName().trim().equals("light")).getPrice());
        assertEquals(Price.PAID, s.item((TexturePackModel p) -> p.getPackName().equals("bokeh")).getTextures().get(0).getPrice());

        s.tab(3);
        List<AdjustModel> adjusts = s.items();
        assertEquals(12, adjusts.size());
        assertEquals(Price.FREE, adjusts.get(0).getPrice());
        assertEquals(Price.PAID, s.item((AdjustModel a) -> a.getName().equals("Curves")).getPrice());
    }

    @Test
    public void aPackShowsItsFiltersAndAPickedFilterLoadsWithTheSeekBarIntensity() throws Exception {
        s.open(300, 200);
        s.tab(1);
        FiltersPackModel classic = s.item((FiltersPackModel p) -> p.getPackName().trim().equals("classic"));
        s.tap(classic);
        assertEquals(EditModes.FILTER, s.editor.getMode());
        FilterAdapter adapter = (FilterAdapter) s.<RecyclerView>view(R.id.list).getAdapter();
        assertEquals(classic.getFilters(), adapter.getAll());
        assertEquals(s.photo.getPath(), adapter.getPhotoPath());
        assertTrue(adapter.getAll().get(0).isSelected());
        // Each row shows the photo through its filter.
        ImageView thumbnail = s.row(0).findViewById(R.id.image);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        s.tap(s.item((FilterModel f) -> f.getPath().endsWith(".png")));
        waitFor(() -> s.shown() instanceof GPUImageLookupFilter);
        assertNotNull(((GPUImageLookupFilter) s.shown()).getBitmap());
        s.tap(s.item((FilterModel f) -> f.getPath().endsWith(".acv")));
        waitFor(() -> s.shown() instanceof GPUImageToneCurveFilter);
        PointF[] rgb = ((GPUImageToneCurveFilter) s.shown()).getRgbCompositeControlPoints();
        assertEquals(4, rgb.length);
        assertEquals(80 / 255f, rgb[1].y, 1e-4);

        SeekBar seekBar = s.view(R.id.seek_bar);
        assertEquals(100, seekBar.getProgress());
        seekBar.setProgress(30);
        assertEquals(0.3f, s.shown().getIntensity(), 1e-4);
    }

    @Test
    public void aTextureBlendsCyclesItsModeAndTakesEachControl() throws Exception {
        s.open(300, 200);
        s.tab(2);
        TexturePackModel light = s.item((TexturePackModel p) -> p.getPackName().trim().equals("light"));
        s.tap(light);
        assertEquals(EditModes.TEXTURE, s.editor.getMode());
        assertTrue(s.<RecyclerView>view(R.id.list).getAdapter() instanceof TexturesAdapter);
        TextureModel flare = light.getTextures().get(0);
        assertTrue(flare.isSelected());
        waitFor(() -> s.shown() instanceof GPUImageScreenBlendFilter);
        assertNotNull(((GPUImageTwoInputFilter) s.shown()).getBitmap());
        s.tap(flare);
        waitFor(() -> s.shown() instanceof GPUImageLightenBlendFilter);
        GPUImageTwoInputFilter blend = (GPUImageTwoInputFilter) s.shown();
        assertEquals(TextureModel.TexturesMode.BLEND_LIGHTEN, flare.getTexturesMode());

        Rotation rotation = blend.getRotation();
        boolean flipH = blend.isFlipHorizontal(), flipV = blend.isFlipVertical(), inverted = blend.isInverted();
        s.click(R.id.texture_rotate);
        s.click(R.id.texture_flip_horizontal);
        s.click(R.id.texture_flip_vertical);
        s.click(R.id.texture_invert);
        assertEquals(rotation.getNext(), blend.getRotation());
        assertEquals(!flipH, blend.isFlipHorizontal());
        assertEquals(!flipV, blend.isFlipVertical());
        assertEquals(!inverted, blend.isInverted());
        s.click(R.id.texture_colorize);
        assertTrue(s.visible(R.id.texture_colorize_progress_host));
        s.<SeekBar>view(R.id.texture_colorize_progress).setProgress(120);
        assertEquals(120, field(blend, "hue"));

        s.click(R.id.texture_erase);
        s.click(R.id.eraser_settings);
        assertTrue(s.visible(R.id.eraser_settings_host));
        s.<SeekBar>view(R.id.eraser_size).setProgress(80);
        s.<SeekBar>view(R.id.eraser_hardness).setProgress(20);
        assertEquals(0.8f, (Float) field(s.gpuView(), "eraserSize"), 1e-4);
        assertEquals(0.2f, (Float) field(s.gpuView(), "eraserHardness"), 1e-4);
        s.gpuView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(blend.getEraseBitmap());
    }

    @Test
    public void adjustsSetTheirFilterAndCurvesTakeTheEditedChannel() throws Exception {
        s.open(300, 200);
        s.tab(3);
        s.tap(s.item((AdjustModel a) -> a.getName().equals("Contrast")));
        assertEquals(EditModes.ADJUST, s.editor.getMode());
        GPUImageContrastFilter contrast = (GPUImageContrastFilter) s.shown();
        assertEquals(1.0f, contrast.getContrast(), 1e-4);
        s.<SeekBar>view(R.id.seek_bar).setProgress(75);
        assertEquals(1.5f, contrast.getContrast(), 1e-4);
        s.tap(s.item((AdjustModel a) -> a.getName().equals("Brightness")));
        assertTrue(s.shown() instanceof GPUImageBrightnessFilter);

        s.tap(s.item((AdjustModel a) -> a.getName().equals("Curves")));
        GPUImageToneCurveFilter curves = (GPUImageToneCurveFilter) s.shown();
        assertTrue(s.visible(R.id.curves_host));
        assertFalse(s.visible(R.id.seek_bar));
        s.<TabLayout>view(R.id.rgb_tab).getTabAt(2).select();
        CurvesView view = s.view(R.id.curves_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        PointF[] green = curves.getGreenControlPoints();
        assertEquals(5, green.length);
        assertTrue(green[1].y > 0.25f);
        assertEquals(3, curves.getRedControlPoints().length);
    }

    @Test
    public void trendsApplyTheirAdjustAndTheOverlayBlendsASecondPhoto() throws Exception {
        s.open(300, 200);
        s.tap(s.item((DelegatedItem t) -> t.getName().equals("Beautify")));
        assertEquals(EditModes.ADJUST, s.editor.getMode());
        assertEquals(0.5f, ((GPUImageBeautifyFilter) s.shown()).getSmoothness(), 1e-4);

        CustomTextureModel overlay = (CustomTextureModel) s.<DelegatedItem>item(t -> t instanceof CustomTextureModel);
        s.tap(overlay);
        Intent album = shadowOf(s.editor).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1024, album.getIntExtra("extra.max.size", 0));
        File second = EditorSupport.photo("second.png", 2048, 100);
        shadowOf(s.editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("bundle.image.path", second.getPath()));
        waitFor(() -> s.editor.getMode() == EditModes.TEXTURE);
        assertTrue(s.shown() instanceof GPUImageScreenBlendFilter);
        GPUImageTwoInputFilter blend = (GPUImageTwoInputFilter) s.shown();
        assertEquals(1024, blend.getBitmap().getWidth());
        assertEquals(second.getPath(), overlay.getPath());

        s.tap(overlay);
        assertTrue(s.shown() instanceof GPUImageLightenBlendFilter);
        assertSame(blend.getBitmap(), ((GPUImageTwoInputFilter) s.shown()).getBitmap());
    }

    @Test
    public void applyWritesANewCurrentFileAndUndoCompareNextAndBackFollowIt() throws Exception {
        // 3100 px wide: rendered in three segments of at most 1500 px.
        s.open(3100, 40);
        assertFalse(s.visible(R.id.revert));
        View preview = s.view(R.id.filters_view_parent);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(s.visible(R.id.original_image));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(s.visible(R.id.original_image));

        s.tab(3);
        s.tap(s.item((AdjustModel a) -> a.getName().equals("Brightness")));
        RegionDecoderShadow.REGIONS.clear();
        s.click(R.id.filter_apply);
        HistoryManager<CustomHistoryData> history = HistoryManager.getInstance();
        waitFor(() -> history.getHistoryCount() == 1);
        String applied = history.last().getImagePath();
        assertNotEquals(s.photo.getPath(), applied);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(applied, bounds);
        assertEquals(3100, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
        List<String> segments = new ArrayList<>();
        for (Rect region : RegionDecoderShadow.REGIONS) segments.add(region.toShortString());
        Collections.sort(segments);
        assertEquals(Arrays.asList("[0,0][1500,40]", "[1500,0][3000,40]", "[3000,0][3100,40]"), segments);
        assertEquals(EditModes.NONE, s.editor.getMode());
        assertEquals("1", s.<TextView>view(R.id.revert_count).getText().toString());

        s.click(R.id.navigation_close);
        Intent share = shadowOf(s.editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(applied, share.getStringExtra("bundle.image.path"));

        s.click(R.id.revert);
        assertEquals(0, history.getHistoryCount());
        assertFalse(s.visible(R.id.revert));
        s.click(R.id.navigation_close);
        assertEquals(s.photo.getPath(), shadowOf(s.editor).getNextStartedActivity().getStringExtra("bundle.image.path"));

        s.click(R.id.navigation_back);
        assertFalse(s.photo.exists());
        Intent albums = shadowOf(s.editor).getNextStartedActivity();
        assertEquals(MainAlbumActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("action.processing.cancel", albums.getAction());
        assertTrue((albums.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aPaidItemOffersTheSubscriptionAndIsAppliedOnceSubscribed() throws Exception {
        s.open(300, 200);
        s.tab(3);
        AdjustModel vignette = s.item((AdjustModel a) -> a.getName().equals("Vignette"));
        s.tap(vignette);
        assertTrue(s.visible(R.id.filter_try));
        assertFalse(s.visible(R.id.filter_apply));
        s.click(R.id.filter_try);
        Intent subscribe = shadowOf(s.editor).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("Vignette", subscribe.getStringExtra("bundle.open.subs.from"));

        BillingClient.OWNED.add(new Purchase("filterloop.weekly.2.sub", BillingClient.SkuType.SUBS));
        shadowOf(s.editor).receiveResult(subscribe, Activity.RESULT_OK, new Intent("action.refresh"));
        waitFor(() -> vignette.getPrice() == Price.FREE);
        assertTrue(s.visible(R.id.filter_apply));
        assertFalse(s.visible(R.id.filter_try));
    }
}
