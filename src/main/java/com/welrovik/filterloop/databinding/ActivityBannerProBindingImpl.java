/*
 * Locates the banner layout's views in one walk of the inflated tree and tracks a one-bit dirty
 * flag for the data binding scheduler. With no variables or observed fields, a binding pass only
 * clears that flag.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public class ActivityBannerProBindingImpl extends ActivityBannerProBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 holds the root, so the two ids take slots 1 and 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set until the constructor's invalidateAll sets the value to 1.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.banner_close, 1);
        sViewsWithIds.put(R.id.banner_get, 2);
    }

    public ActivityBannerProBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root container plus the two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityBannerProBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]);
        // Here the root is the banner field itself. Its tag is cleared before setRootTag stores
        // this binding on the same view.
        this.banner.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // A single flag bit suffices because nothing but a full invalidation can mark this
            // binding dirty.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flag.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock lets a later invalidateAll mark the binding dirty again for
            // the next pass.
            this.mDirtyFlags = 0;
        }
    }
}
