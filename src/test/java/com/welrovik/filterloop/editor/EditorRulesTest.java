package com.welrovik.filterloop.editor;

import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.common.BillingManager;
import com.welrovik.filterloop.models.AdjustModel;
import com.welrovik.filterloop.models.CustomTextureModel;
import com.welrovik.filterloop.ui.activity.EditActivity.EditModes;
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem;
import com.welrovik.filterloop.ui.view.SeekBarView;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.Price;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the editor's jobs rest on: pricing per build, leaving processing without losing the photo, and the seek bar's thumb. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegionDecoderShadow.class)
public class EditorRulesTest {
    private final EditorSupport s = new EditorSupport();

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void eachBuildFreesPaidItemsByItsOwnUnlock() throws Exception {
        System.setProperty("filterloop.flavor", "pro");
        s.open(300, 200);
        for (DelegatedItem trend : s.<DelegatedItem>items()) assertEquals(trend.getName(), Price.FREE, trend.getPrice());
        s.tab(3);
        for (AdjustModel adjust : s.<AdjustModel>items()) assertEquals(adjust.getName(), Price.FREE, adjust.getPrice());
        s.close();

        // The free build frees paid packs once the pro content is owned.
        BillingClient.OWNED.add(new Purchase(BillingManager.PRO_CONTENT, BillingClient.SkuType.INAPP));
        s.open(300, 200);
        s.tab(1);
        FiltersPackModel luminous = s.item((FiltersPackModel p) -> p.getPackName().equals("LUMINOUS"));
        assertEquals(Price.FREE, luminous.getFilters().get(0).getPrice());
    }

    @Test
    public void aCancelledPickAndBackWhileProcessingOnlyLeaveProcessing() throws Exception {
        s.open(300, 200);
        CustomTextureModel overlay = (CustomTextureModel) s.<DelegatedItem>item(t -> t instanceof CustomTextureModel);
        s.tap(overlay);
        shadowOf(s.editor).receiveResult(shadowOf(s.editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(overlay.isSelected());
        assertNull(overlay.getPath());

        s.tab(3);
        s.tap(s.item((AdjustModel a) -> a.getName().equals("Contrast")));
        assertTrue(s.visible(R.id.processing_buttons));
        s.click(R.id.navigation_back);
        assertEquals(EditModes.NONE, s.editor.getMode());
        assertFalse(s.visible(R.id.processing_buttons));
        assertTrue(s.photo.exists());
        assertNull(shadowOf(s.editor).getNextStartedActivity());
    }

    @Test
    public void theSeekBarRedrawsOnceItsThumbBitmapArrives() throws Exception {
        s.open(300, 200);
        SeekBarView bar = new SeekBarView(s.editor);
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        shadowOf(bar).clearWasInvalidated();
        waitFor(() -> shadowOf(bar).wasInvalidated());
    }
}
