/*
 * Builds the gallery binding by mapping the inflated view tree into a seven-slot array and passing
 * each slot, cast to its field type, up to the parent constructor. Slot 0 holds the root, and
 * slots 1 to 6 come from the id table in the static block. A single dirty-flag word tracks pending
 * work: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it without
 * touching any view.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public class ActivityGalleryBindingImpl extends ActivityGalleryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for
        // the root, so the count of 7 passed below is one more than the six entries here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.banner, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
        sViewsWithIds.put(R.id.progress, 5);
        sViewsWithIds.put(R.id.remove_ads, 6);
    }

    public ActivityGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves every view before delegating, because the private constructor needs the filled
        // array to set the final fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must follow the parent constructor's parameters. For example, R.id.list
        // maps to slot 2, so bindings[2] is the third view argument and becomes the RecyclerView
        // field list.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the root view's plain tag, then setRootTag attaches this binding to the root so
        // the view can be traced back to it.
        this.root.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, and replaces the all-ones initial flags with 0x1L.
        // hasPendingBindings then returns true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 0 rather than or-ing it in. No other bit is set anywhere here, so
                // that one bit stands for the whole layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the same lock that invalidateAll uses. An
        // invalidateAll that arrives after this clear sets the bit again, so its request is kept.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
