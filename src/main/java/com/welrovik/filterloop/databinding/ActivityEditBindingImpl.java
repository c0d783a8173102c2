/*
 * Builds the edit screen binding from one walk of the inflated activity_edit tree, including the
 * two included layouts, and coordinates their refresh with its own. In its dirty word, bit 2 marks
 * a full invalidation, bit 0 a change in the textures binding and bit 1 a change in the curves
 * binding. Invalidation, pending checks, lifecycle owners and binding passes are all passed on to
 * both included bindings. With no variables, a pass only clears the flags and runs the included
 * bindings.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.view.SeekBarView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityEditBindingImpl extends ActivityEditBinding {
    /**
     * Describes where the included layouts sit in the slot array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    static {
        // Twenty-three slots. setIncludes states that the root view at index 0 contains the
        // curves_view and textures_controls includes, whose bindings go to slots 3 and 4.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(23);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(0, new String[]{"curves_view", "textures_controls"}, new int[]{3, 4}, new int[]{R.layout.curves_view, R.layout.textures_controls});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 0 is the root and slot 1 the flipper, which has no id entry here. Slots 3 and 4
        // hold the includes, and the ids fill slot 2 and slots 5 to 22.
        sparseIntArray.put(R.id.filterProgress, 2);
        sViewsWithIds.put(R.id.navigation_view, 5);
        sViewsWithIds.put(R.id.navigation_back, 6);
        sViewsWithIds.put(R.id.revert, 7);
        sViewsWithIds.put(R.id.revert_count, 8);
        sViewsWithIds.put(R.id.navigation_close, 9);
        sViewsWithIds.put(R.id.banner, 10);
        sViewsWithIds.put(R.id.filters_view_parent, 11);
        sViewsWithIds.put(R.id.filtered_view, 12);
        sViewsWithIds.put(R.id.original_image, 13);
        sViewsWithIds.put(R.id.linearLayout, 14);
        sViewsWithIds.put(R.id.edit_types_tab, 15);
        sViewsWithIds.put(R.id.list, 16);
        sViewsWithIds.put(R.id.processing_buttons, 17);
        sViewsWithIds.put(R.id.filter_cancel, 18);
        sViewsWithIds.put(R.id.filter_apply, 19);
        sViewsWithIds.put(R.id.filter_try, 20);
        sViewsWithIds.put(R.id.seek_bar, 21);
        sViewsWithIds.put(R.id.remove_ads, 22);
    }

    public ActivityEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private ActivityEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes editRoot and slot 1 flipper. localFieldCount 2 gives the two included
        // bindings the observed slots 0 and 1 that onFieldChange switches on.
        super(bindingComponent, root, 2, (AdView) bindings[10], (CurvesViewBinding) bindings[3], (RelativeLayout) bindings[0], (TabLayout) bindings[15], (AppCompatImageView) bindings[19], (AppCompatImageView) bindings[18], (View) bindings[2], (AppCompatImageView) bindings[20], (GPUImageView) bindings[12], (FrameLayout) bindings[11], (ViewFlipper) bindings[1], (LinearLayout) bindings[14], (RecyclerView) bindings[16], (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[9], (LinearLayout) bindings[5], (ImageView) bindings[13], (LinearLayout) bindings[17], (AppCompatTextView) bindings[22], (LinearLayout) bindings[7], (AppCompatTextView) bindings[8], (SeekBarView) bindings[21], (TexturesControlsBinding) bindings[4]);
        // Both views were found without id entries, so their tags are cleared before setRootTag
        // stores this binding on the root.
        this.editRoot.setTag(null);
        this.flipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh. It replaces any pending change bits rather than adding
            // to them, and the included bindings are invalidated as well.
            this.mDirtyFlags = 4;
        }
        this.curvesHost.invalidateAll();
        this.texturesControls.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. When the own flags are clear, a pending pass in either
        // included binding still makes this one pending.
        if (this.curvesHost.hasPendingBindings() || this.texturesControls.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * Passes the owner down, so the included layouts observe with the same lifecycle as this
     * binding.
     */
    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.curvesHost.setLifecycleOwner(lifecycleOwner);
        this.texturesControls.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the slots given to the included bindings: 0 for texturesControls
        // and 1 for curvesHost. Any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeTexturesControls((TexturesControlsBinding) object, fieldId);
            case 1:
                return onChangeCurvesHost((CurvesViewBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTexturesControls(TexturesControlsBinding object, int fieldId) {
        // Only fieldId 0, meaning all properties, sets bit 0. For example, flags at 4 after
        // invalidateAll become 5. Returning true asks for a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeCurvesHost(CurvesViewBinding object, int fieldId) {
        // Same rule for the curves binding, recorded in bit 1; flags at 0 become 2.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are cleared before the included bindings run, so any change they report during
            // the pass sets bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs the pending work of each included binding inside this pass, curves first and then
        // textures.
        executeBindingsOn(this.curvesHost);
        executeBindingsOn(this.texturesControls);
    }
}
