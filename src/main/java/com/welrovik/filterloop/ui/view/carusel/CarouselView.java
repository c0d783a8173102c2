/*
 * Builds a vertical banner carousel: a fading title switcher, a paging strip of four banner
 * images, and a dot indicator. The image pager reports 3000 pages and starts at page 1500, mapping
 * each page to an image by position modulo four, so swiping seems endless both ways. Each
 * selection is reduced to 0..3, passed to the optional listener, copied to a hidden four-page
 * pager that drives the indicator, and used to pick the title. The adapter also scales pages by
 * their distance from the centre.
 */
package com.welrovik.filterloop.ui.view.carusel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.filterloop.R;

import me.relex.circleindicator.CircleIndicator;

public class CarouselView extends LinearLayout {
    private static final String TAG = "logd";

    /**
     * Images and titles are matched by index, so titles needs at least as many entries as images;
     * the images length also sets the page cycle.
     */
    private int[] images = {
            R.drawable.banner_image_1,
            R.drawable.banner_image_2,
            R.drawable.banner_image_3,
            R.drawable.banner_image_4
    };

    private int[] titles = {
            R.string.banner_title_1,
            R.string.banner_title_2,
            R.string.banner_title_3,
            R.string.banner_title_4
    };

    private OnPageChangedListener onPageChangedListener;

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
        // In a layout editor preview nothing is built, so the view shows empty.
        if (isInEditMode()) {
            return;
        }

        setOrientation(VERTICAL);

        LinearLayout.LayoutParams titleLP = new LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        // Two text views are added so the TextSwitcher can fade the old title out while the new
        // one fades in.
        final TextSwitcher textSwitcher = new TextSwitcher(getContext());
        textSwitcher.setInAnimation(getContext(), R.anim.fade_in_short);
        textSwitcher.setOutAnimation(getContext(), R.anim.fade_out_short);

        AppCompatTextView oldTextView = new AppCompatTextView(getContext());
        oldTextView.setLayoutParams(titleLP);
        oldTextView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        oldTextView.setTextColor(Color.WHITE);
        oldTextView.setGravity(Gravity.CENTER);
        // 8 dp of padding, doubled at the bottom to separate the title from the pager.
        int p = Utils.dpToPx(8, getContext());
        oldTextView.setPadding(p,p,p,p * 2);
        textSwitcher.addView(oldTextView);

        AppCompatTextView nextTextView = new AppCompatTextView(getContext());
        nextTextView.setLayoutParams(titleLP);
        nextTextView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        nextTextView.setTextColor(Color.WHITE);
        nextTextView.setGravity(Gravity.CENTER);
        nextTextView.setPadding(p,p,p,p * 2);
        textSwitcher.addView(nextTextView);

        // The start title is titles[0] because page 1500 % 4 is 0, as the indicator starts at 0.
        textSwitcher.setText(getResources().getText(titles[0]));
        addView(textSwitcher);

        ViewPager viewPager = new ViewPager(getContext());
        // Weight 1 lets the pager take the height left after the title and the fixed 48 dp
        // indicator.
        viewPager.setLayoutParams(new LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT, 1));
        addView(viewPager);

        CircleIndicator circleIndicator = new CircleIndicator(getContext());
        circleIndicator.setLayoutParams(new LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, Utils.dpToPx(48, getContext())));
        circleIndicator.setGravity(Gravity.CENTER);
        addView(circleIndicator);

        PAdapter adapter = new PAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, adapter);
        // Starting mid-range gives 1500 pages of room each way; this is set before the change
        // listener is added, so no selection callback fires for it.
        viewPager.setCurrentItem(1500);
        // Keeps three pages on each side alive so the overlapping neighbours are already laid out.
        viewPager.setOffscreenPageLimit(3);

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A negative margin of 40% of the screen width pulls neighbouring pages under the current
        // one so they peek in at the sides.
        viewPager.setPageMargin((int)(-screenWidth*0.4f));

        // Not added to the layout; it only gives the indicator a page count of four and a current
        // page.
        final ViewPager fakeViewPager = new ViewPager(getContext());
        fakeViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1503 gives 3 and page 1504 gives 0.
                int percentPosition = ((position) % images.length);
                if (onPageChangedListener != null) {
                    onPageChangedListener.onPageChanged(percentPosition);
                }
                fakeViewPager.setCurrentItem(percentPosition);
                textSwitcher.setText(getResources().getText(titles[percentPosition]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        circleIndicator.setViewPager(fakeViewPager);
        // Puts the indicator on its first dot, matching the starting title.
        fakeViewPager.setCurrentItem(0);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    private class PAdapter extends PagerAdapter implements ViewPager.PageTransformer{

        private static final float BIG_SCALE = 1.0f;
        private static final float SMALL_SCALE = 0.7f;
        private static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

        private float scale;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This is only the initial scale, applied before the transformer runs: full size for
            // page 1 and shrunk for every other page; the transformer then overrides it by offset.
            if(position == 1)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;

            // Reduces the page to an image index, e.g. 1501 to 1.
            position %= images.length;

            ScaleImageView scaleImageView = new ScaleImageView(getContext());
            scaleImageView.setLayoutParams(new LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
            scaleImageView.setScaleBoth(scale);
            scaleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If loading the banner throws, the app logo is shown instead; a second failure leaves
            // the view empty.
            try {
                scaleImageView.setImageResource(images[position]);
            } catch (Throwable e1) {
                try {
                    scaleImageView.setImageResource(R.drawable.logo);
                } catch (Throwable e) {
                    //do nothing
                }
            }

            container.addView(scaleImageView);

            return scaleImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            ScaleImageView scaleImageView = (ScaleImageView) page;

            float scale;
            // Scale falls by 0.3 per page of offset from the centre: offset 0 gives 1.0, ±0.5
            // gives 0.85 and ±1 gives 0.7. Past ±3.33 it would go negative, so it is clamped to 0.
            if (position > 0) {
                scale = BIG_SCALE - (DIFF_SCALE * position);
            } else {
                scale = BIG_SCALE + (DIFF_SCALE * position);
            }
            if(scale < 0)
                scale = 0;

            scaleImageView.setScaleBoth(scale);
        }

        @Override
        public int getCount() {
            // A fixed count that makes the pager look endless; images repeat every four pages.
            return 3000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
