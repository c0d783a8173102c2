/*
 * Completes the preview binding by asking mapBindings for a seven-entry array of views, casting
 * each entry into the parent's fields and then marking the binding dirty. The static id table
 * gives the slot for each child view, and slot 0 is the LinearLayout root. The dirty-flag word is
 * the only mutable state. It is guarded by this object's monitor and set by invalidateAll, and
 * executeBindings clears it without updating any view.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public class ActivityPreviewBindingImpl extends ActivityPreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Gives each child view id its array slot. The six entries fill slots 1 to 6, and slot 0
        // is left for the root, which is why 7 is passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigation_back, 1);
        sViewsWithIds.put(R.id.navigation_apply, 2);
        sViewsWithIds.put(R.id.banner, 3);
        sViewsWithIds.put(R.id.previewImage, 4);
        sViewsWithIds.put(R.id.list, 5);
        sViewsWithIds.put(R.id.remove_ads, 6);
    }

    public ActivityPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot that matches a parent parameter. For example, R.id.previewImage
        // maps to 4, so bindings[4] is cast to CropImageView and becomes previewImage, and
        // bindings[0] becomes previewRoot.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.welrovik.ultralabtools.views.CropImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Clears the plain tag on the root after mapping, then setRootTag links this binding to
        // the root view.
        this.previewRoot.setTag(null);
        setRootTag(root);
        // Called after all fields are assigned. It turns the all-ones initial flags into 0x1L, so
        // hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes bit 0 outright. It is the only bit this class ever sets, so any pending
                // state is just that bit.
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
        // Reports success for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero under the lock. A concurrent invalidateAll either runs before
        // the swap and is consumed, or runs after and leaves the binding dirty again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
