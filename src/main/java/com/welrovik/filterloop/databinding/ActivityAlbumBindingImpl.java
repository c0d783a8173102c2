/*
 * Fills the album binding's fields in one walk of an inflated activity_album tree and keeps a
 * dirty-flag word that the data binding scheduler reads. The layout declares no variables or
 * observed fields. Invalidation therefore only sets a single flag bit, and a binding pass merely
 * clears it without touching any view.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrovik.filterloop.R;

public class ActivityAlbumBindingImpl extends ActivityAlbumBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings. Slot 0 is reserved for the root
     * view, so the ids start at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll narrows the value to 1.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.progress, 4);
        sViewsWithIds.put(R.id.error_view, 5);
        sViewsWithIds.put(R.id.retry, 6);
        sViewsWithIds.put(R.id.camera, 7);
        sViewsWithIds.put(R.id.banner, 8);
        sViewsWithIds.put(R.id.remove_ads, 9);
    }

    public ActivityAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the parent constructor expects. Slot 0, the root view
        // itself, becomes the root field.
        super(bindingComponent, root, 0, (AdView) bindings[8], (FloatingActionButton) bindings[7], (TextView) bindings[3], (LinearLayout) bindings[5], (RecyclerView) bindings[2], (ProgressBar) bindings[4], (AppCompatTextView) bindings[9], (AppCompatButton) bindings[6], (ConstraintLayout) bindings[0], (Toolbar) bindings[1]);
        this.root.setTag(null);
        // Records this binding on the root view, so DataBindingUtil.getBinding on that view
        // returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag. Setting it keeps hasPendingBindings true until
            // executeBindings runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and stores nothing, as this binding has no variable fields.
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
            // Snapshots and clears under the lock, so an invalidateAll that arrives after this
            // point sets the flag again for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
