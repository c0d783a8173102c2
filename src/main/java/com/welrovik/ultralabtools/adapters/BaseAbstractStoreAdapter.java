package com.welrovik.ultralabtools.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.bumptech.glide.Glide;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.models.StoreModel;

import java.util.List;

/**
 * Store list adapter: each row shows a pack's preview, title, author, size and a price label
 * coloured by the pack's type. Subclasses give the row's view ids and the label colours.
 */
public abstract class BaseAbstractStoreAdapter<T extends StoreModel> extends BaseAdapter<T> {

    public BaseAbstractStoreAdapter(List<T> items, int layoutId, Context context) {
        super(items, layoutId, context);
    }

    public BaseAbstractStoreAdapter(int layoutId, Context context) {
        super(layoutId, context);
    }

    public abstract class StoreViewHolder extends BaseAdapter<T>.BaseRecycleViewHolder<T> {
        protected ImageView image;
        protected TextView title;
        protected TextView size;
        protected TextView author;
        protected TextView price;
        protected Drawable itemBack;

        public StoreViewHolder(View v) {
            super(v);
            itemBack = getItemBackground();
            initialize(v);
        }

        protected abstract void initialize(View v);

        protected abstract Drawable getItemBackground();

        @ColorRes
        protected abstract int getColorLabelAction();

        @ColorRes
        protected abstract int getColorLabelBuy();

        @ColorRes
        protected abstract int getColorLabelDownloaded();

        @ColorRes
        protected abstract int getColorLabelFree();

        protected abstract int getTitleId();

        protected abstract int getImageId();

        protected abstract int getAuthorId();

        protected abstract int getSizeId();

        protected abstract int getPriceId();

        @Override
        public void hold(T model, int position) {
            title.setText(model.getPackTitle() == null ? "" : model.getPackTitle().toUpperCase());
            author.setText(model.getPackAuthor());
            size.setText(model.getSize());
            int color;
            switch (model.getType()) {
                case ACTION:
                    price.setText(model.getDisplayPackPrice());
                    color = getColorLabelAction();
                    break;
                case PAID:
                    price.setText(model.getDisplayPackPrice());
                    color = getColorLabelBuy();
                    break;
                case DOWNLOADED:
                    price.setText(R.string.downloaded);
                    color = getColorLabelDownloaded();
                    break;
                case DOWNLOADING:
                    price.setText(R.string.downloading);
                    color = getColorLabelDownloaded();
                    break;
                default:
                    price.setText("FREE");
                    color = getColorLabelFree();
                    break;
            }
            price.setTextColor(getContext().getResources().getColor(color));
            // The background is shown until the preview loads, so a recycled row never keeps the
            // previous pack's image.
            image.setImageDrawable(itemBack);
            Glide.with(getContext()).load(model.getPackPreview()).into(image);
        }
    }
}
