package com.welrovik.filterloop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;

public class TexturesControlsBindingImpl extends TexturesControlsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.texture_colorize_progress_host, 1);
        sViewsWithIds.put(R.id.texture_colorize_progress, 2);
        sViewsWithIds.put(R.id.eraser_settings_host, 3);
        sViewsWithIds.put(R.id.eraser_size, 4);
        sViewsWithIds.put(R.id.eraser_hardness, 5);
        sViewsWithIds.put(R.id.texture_rotate, 6);
        sViewsWithIds.put(R.id.texture_flip_vertical, 7);
        sViewsWithIds.put(R.id.texture_flip_horizontal, 8);
        sViewsWithIds.put(R.id.texture_invert, 9);
        sViewsWithIds.put(R.id.texture_colorize, 10);
        sViewsWithIds.put(R.id.texture_erase, 11);
        sViewsWithIds.put(R.id.eraser_settings, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TexturesControlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TexturesControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.SeekBar) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.welrovik.filterloop.ui.view.ColoredSeekBar) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
