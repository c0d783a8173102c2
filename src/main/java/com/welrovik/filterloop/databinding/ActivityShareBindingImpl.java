/*
 * Completes the share binding by collecting seventeen views through mapBindings and casting each
 * slot into the matching parent field. The static table assigns slots 1 to 16 by view id, and slot
 * 0 is the ConstraintLayout root. After construction the binding is marked dirty. executeBindings
 * clears the mark, which is kept in one long guarded by this object's lock, and makes no change to
 * any view.
 */
package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public class ActivityShareBindingImpl extends ActivityShareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Holds one slot per child view id, from 1 to 16. Slot 0 is reserved for the root, which
        // gives the array size of 17 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigation_back, 1);
        sViewsWithIds.put(R.id.navigation_title, 2);
        sViewsWithIds.put(R.id.tab_host, 3);
        sViewsWithIds.put(R.id.banner, 4);
        sViewsWithIds.put(R.id.remove_ads, 5);
        sViewsWithIds.put(R.id.share_done, 6);
        sViewsWithIds.put(R.id.tumblr, 7);
        sViewsWithIds.put(R.id.mail, 8);
        sViewsWithIds.put(R.id.more, 9);
        sViewsWithIds.put(R.id.print, 10);
        sViewsWithIds.put(R.id.save, 11);
        sViewsWithIds.put(R.id.messenger, 12);
        sViewsWithIds.put(R.id.facebook, 13);
        sViewsWithIds.put(R.id.instagram, 14);
        sViewsWithIds.put(R.id.watermak_switch, 15);
        sViewsWithIds.put(R.id.previewImage, 16);
    }

    public ActivityShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the tree first, because the private constructor reads every slot to fill the final
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in parameter order, so each cast names its slot. For example,
        // R.id.facebook maps to 13, so bindings[13] is the second view argument, facebook.
        // R.id.previewImage maps to 16, so bindings[16] is cast to WatermarkImageView.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.welrovik.filterloop.ui.view.WatermarkImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[15]
            );
        // Clears the plain tag on shareRoot once mapping is finished, then setRootTag ties this
        // binding to the root.
        this.shareRoot.setTag(null);
        setRootTag(root);
        // Runs after the fields are set. It replaces the all-ones initial flags with 0x1L, and
        // hasPendingBindings stays true until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 0 directly. It is the only bit this class sets, so it stands for the
                // whole layout.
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
        // Returns true for any id and keeps no value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, so a change reported for any local field does not mark the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The read and the clear happen inside one lock, together with invalidateAll. A mark set
        // after the clear survives, so that rebind request is kept.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
