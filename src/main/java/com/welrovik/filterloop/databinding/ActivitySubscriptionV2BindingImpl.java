package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.filterloop.R;

/**
 * Concrete subscription binding; it observes the two included button bindings as local fields 0
 * and 1 and forwards invalidate, lifecycle and execute calls to them.
 */
public class ActivitySubscriptionV2BindingImpl extends ActivitySubscriptionV2Binding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the real mask.
     */
    private long mDirtyFlags = -1;

    static {
        // 12 is the bindings array size; the two button layouts sit inside the offers flipper
        // (slot 5, found by its tag), in slots 7 and 8.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(12);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(5, new String[]{"view_subs_buttons_type_1", "view_subs_buttons_type_2"}, new int[]{7, 8}, new int[]{R.layout.view_subs_buttons_type_1, R.layout.view_subs_buttons_type_2});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.close, 1);
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.view2, 3);
        sViewsWithIds.put(R.id.sub_buttons_root, 4);
        sViewsWithIds.put(R.id.buttons_progress, 6);
        sViewsWithIds.put(R.id.restore, 9);
        sViewsWithIds.put(R.id.privacy, 10);
        sViewsWithIds.put(R.id.progress, 11);
    }

    public ActivitySubscriptionV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivitySubscriptionV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ProgressBar) bindings[6], (AppCompatImageView) bindings[1], (RecyclerView) bindings[2], (ViewFlipper) bindings[5], (AppCompatTextView) bindings[10], (ProgressBar) bindings[11], (AppCompatTextView) bindings[9], (ConstraintLayout) bindings[0], (FrameLayout) bindings[4], (ViewSubsButtonsType1Binding) bindings[7], (ViewSubsButtonsType2Binding) bindings[8], (View) bindings[3]);
        // root and offersFlipper were found by tag, so their tags are cleared once they are bound.
        this.offersFlipper.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 4 is this binding's own flag; 1 and 2 mark changes in the two button bindings.
            this.mDirtyFlags = 4;
        }
        this.subsButtonsType1.invalidateAll();
        this.subsButtonsType2.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.subsButtonsType1.hasPendingBindings() || this.subsButtonsType2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.subsButtonsType1.setLifecycleOwner(lifecycleOwner);
        this.subsButtonsType2.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSubsButtonsType1((ViewSubsButtonsType1Binding) object, fieldId);
            case 1:
                return onChangeSubsButtonsType2((ViewSubsButtonsType2Binding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSubsButtonsType1(ViewSubsButtonsType1Binding object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeSubsButtonsType2(ViewSubsButtonsType2Binding object, int fieldId) {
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.subsButtonsType1);
        executeBindingsOn(this.subsButtonsType2);
    }
}
