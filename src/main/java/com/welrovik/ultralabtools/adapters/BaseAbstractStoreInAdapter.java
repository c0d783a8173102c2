/*
 * Shows StoreDetailModel items as cards in a list adapter built on BaseAdapter, with a tall header
 * view. Subclasses of StoreInViewHolder supply the image and title view ids and a background
 * drawable. The holder constructor sizes the card, fetches that drawable, then finds the views, so
 * hold can upper-case the title, set the drawable on the image and have Glide load the item
 * preview into it.
 */
package com.welrovik.ultralabtools.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.ultralabtools.models.StoreDetailModel;

import java.util.List;

public abstract class BaseAbstractStoreInAdapter extends BaseAdapter<StoreDetailModel> {

    public BaseAbstractStoreInAdapter(List<StoreDetailModel> items, int layoutId, Context context) {
        super(items, layoutId, context);
    }

    public BaseAbstractStoreInAdapter(int layoutId, Context context) {
        super(layoutId, context);
    }

    @Override
    @NonNull
    public BaseAbstractStoreInAdapter.HeaderViewHolder getHeaderViewHolder(View v) {
        return new BaseAbstractStoreInAdapter.HeaderViewHolder(v);
    }

    public abstract class StoreInViewHolder extends BaseAdapter<StoreDetailModel>.BaseRecycleViewHolder<StoreDetailModel> {
        protected ImageView image;
        protected TextView name;
        protected Drawable itemBack;

        public StoreInViewHolder(View v) {
            super(v);
            // The height comes from screen width: a 1080-pixel-wide screen gives 756-pixel cards,
            // and the cast drops any fraction. The view must already carry layout params.
            v.getLayoutParams().height = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
            v.invalidate();
            // Runs inside the constructor, so the abstract getters must not depend on subclass
            // fields being set yet.
            itemBack = getItemBackground();
            initialize(v);
        }


        protected void initialize(View v) {
            image = v.findViewById(getImageId());
            name = v.findViewById(getTitleId());

        }

        protected abstract int getImageId();

        protected abstract Drawable getItemBackground();

        protected abstract int getTitleId();

        @Override
        public void hold(StoreDetailModel model, final int position) {
            name.setText(model.getTitle().toUpperCase());
            image.setImageDrawable(itemBack);
            Glide.with(getContext()).load(model.getItemPreview()).into(image);
        }
    }

    public class HeaderViewHolder extends BaseAdapter.HeaderViewHolder {

        public HeaderViewHolder(View v) {

            super(v);
            // A 1920-pixel-tall screen gives a 1440-pixel header.
            v.getLayoutParams().height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.75F);
            v.invalidate();
        }
    }
}
