/*
 * A vertical layout that stacks a fading title switcher, a banner ViewPager and a circle
 * indicator. The pager has 3000 pages over four images and starts at page 1500 so the user can
 * swipe far in both directions. Each page maps to a banner by position % images.length. A second
 * ViewPager with exactly four pages is never added to the layout; it is kept in step with the real
 * pager and drives the indicator. On each page selection, the title, that shadow pager and an
 * optional OnPageChangedListener all get the wrapped index.
 */
package com.welrovik.filterloop.view.carusel;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.welrovik.filterloop.R;
import com.welrovik.ultralabtools.utils.Utils;

import me.grantland.widget.AutofitTextView;
import me.relex.circleindicator.CircleIndicator;

public class CarouselView extends LinearLayout {

    private static final String TAG = "logd";

    /**
     * Parallel to titles: index i gives both the banner image and its title, so the two arrays
     * must keep the same length.
     */
    private int images[] = {R.drawable.banner_image_1, R.drawable.banner_image_2,
            R.drawable.banner_image_3, R.drawable.banner_image_4,
    };

    private int titles[] = {R.string.banner_title_1, R.string.banner_title_2,
            R.string.banner_title_3, R.string.banner_title_4,
    };

    public CarouselView(Context context) {
        super(context);
        init();
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A TextSwitcher swaps between two children, one shown and one animating out, so two
        // identically styled AutofitTextViews are added.
        TextSwitcher text = new TextSwitcher(getContext());
        AutofitTextView chocolateTextVew;

        text.setInAnimation(getContext(), R.anim.fade_in_short);
        text.setOutAnimation(getContext(), R.anim.fade_out_short);

        chocolateTextVew = new AutofitTextView(getContext());
        chocolateTextVew.setLayoutParams(params);
        chocolateTextVew.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        chocolateTextVew.setTextColor(Color.WHITE);
        chocolateTextVew.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels for the padding, doubled at the bottom.
        int p = (int)Utils.dpToPx(8, getContext());
        chocolateTextVew.setPadding(p, p, p, p *2);
        text.addView(chocolateTextVew);

        chocolateTextVew = new AutofitTextView(getContext());
        chocolateTextVew.setLayoutParams(params);
        chocolateTextVew.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        chocolateTextVew.setTextColor(Color.WHITE);
        chocolateTextVew.setGravity(Gravity.CENTER);
        chocolateTextVew.setPadding(p, p, p, p *2);

        text.addView(chocolateTextVew);

        // Matches the adapter start: item 1500 % images.length gives the index of the first
        // banner shown.
        text.setText(getResources().getText(titles[1500 % images.length]));

        addView(text);


        ViewPager pager = new ViewPager(getContext());
        // Weight 1 lets the pager take the height left after the title and the 48 dp indicator.
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
        pager.setLayoutParams(pagerParams);
        addView(pager);

        CircleIndicator indicator = new CircleIndicator(getContext());
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dpToPx(48, getContext()));
        indicator.setLayoutParams(indicatorParams);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator);

        PAdapter adapter = new PAdapter();
        pager.setAdapter(adapter);
        // The adapter also scales pages as their scroll position changes.
        pager.setPageTransformer(false, adapter);
        pager.setCurrentItem(1500);
        // Keeps three pages on each side alive so the neighbours stay drawn around the centre
        // page.
        pager.setOffscreenPageLimit(3);
        // A negative margin of 40% of the screen width pulls the neighbouring pages under the
        // current one so they peek in at the sides; a 1080 px wide screen gives -432.
        pager.setPageMargin((int) -(getResources().getDisplayMetrics().widthPixels * 0.4f));

        // Page-less pager that only drives the circle indicator
        ViewPager offlineViewPager  = new ViewPager(getContext());
        PagerAdapter offlinePageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Hardcoded to match images.length so the indicator shows one dot per banner.
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };

        offlineViewPager.setAdapter(offlinePageAdapter);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the large pager index, for example 1501 % 4 = 1.
                int actualPosition = position % images.length;
                if (onPageChangedListener != null) onPageChangedListener.onPageChanged(actualPosition);

                // Moves the indicator's dot to the same banner index.
                offlineViewPager.setCurrentItem(actualPosition);

                text.setText(getResources().getText(titles[actualPosition]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator.setViewPager(offlineViewPager);
        // Index 0 is where the main pager begins, since 1500 % 4 is 0.
        offlineViewPager.setCurrentItem(0);
    }

    /**
     * Optional; when null, page changes only update the title and indicator.
     */
    private OnPageChangedListener onPageChangedListener;

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /**
     * Supplies the pager's pages and scales them by their distance from the centre.
     */
    private class PAdapter extends PagerAdapter implements ViewPager.PageTransformer {

        private static final float BIG_SCALE = 1.0f;
        private static final float SMALL_SCALE = 0.7f;
        /**
         * Works out to 0.3, the scale lost per page of distance in transformPage.
         */
        private static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;


        /**
         * Set only in instantiateItem: position 1 gets full size, and every other page starts at
         * 0.7 until transformPage rescales it.
         */
        private float scale;

        @Override
        public int getCount() {
            // 3000 pages form 750 cycles of the four banners.
            return 3000;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            if (position == 1){
                scale = BIG_SCALE;
            } else {
                scale = SMALL_SCALE;
            }
            int actualPosition = position % images.length;


            ScaleImageView v = new ScaleImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            v.setScaleBoth(scale);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If loading the banner throws, the logo is used instead, and a second failure leaves
            // the view without an image.
            try {
                v.setImageResource(images[actualPosition]);
            } catch (Throwable th){
                try {
                    v.setImageResource(R.drawable.logo);
                }catch (Throwable T){}
            }
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            collection.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The scale is 1 minus 0.3 times the distance from the centre: 1 at the centre, 0.85 at
         * ±0.5, 0.7 at ±1 and 0.4 at ±2. Past about ±3.33 the result would be negative and is
         * clamped to 0.
         */
        @Override
        public void transformPage(View page, float position) {

            // The cast holds because instantiateItem creates only ScaleImageView pages.
            ScaleImageView myLinearLayout = (ScaleImageView) page;
            float scale = BIG_SCALE;
            if (position > 0) {
                scale = scale - position * DIFF_SCALE;
            } else {
                scale = scale + position * DIFF_SCALE;
            }
            if (scale < 0) scale = 0;
            myLinearLayout.setScaleBoth(scale);
        }

    }

    /**
     * Receives the wrapped banner index, from 0 to images.length - 1.
     */
    public interface OnPageChangedListener{
        void onPageChanged(int position);
    }

}
