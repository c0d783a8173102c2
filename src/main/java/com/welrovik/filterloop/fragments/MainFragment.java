/*
 * Runs the app's start screen: three touch-driven buttons (gallery, camera, more), a slide-up
 * menu, an upgrade banner, and links for feedback, a web page, the privacy policy and purchase
 * restore. init runs after the view exists. It looks up the views, wires this fragment as every
 * listener and fills animateList, whose order later drives both the item-by-item bounce when the
 * menu opens and the hiding when it closes. Gallery and camera go through a storage permission
 * request before handing a source value to PreviewFragment via transactionHandler. The visibility
 * of moreParent is the shared state that decides whether back closes the menu or exits the app.
 */
package com.welrovik.filterloop.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrovik.filterloop.common.Constants;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.activity.PrivacyPolicyActivity;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.models.HistoryManager;
import com.welrovik.ultralabtools.tasks.events.EventHandler;
import com.welrovik.ultralabtools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as both listener types: touch handling gives the three main buttons a pressed look on press
 * and acts on release, and click handling serves the menu items and banner buttons.
 */
public class MainFragment extends BaseAbstractFragment<TransactionHandler> implements View.OnClickListener, Constants, View.OnTouchListener {

    /**
     * Milliseconds shared by the overlay fade and the menu slide in openMore and closeMore.
     */
    public static final int DURATION = 300;

    public static final String STORE_URL = "http://store.vendor.example";

    /**
     * Menu items in the order they bounce in when the menu opens; closeMore hides each of them
     * again.
     */
    private List<View> animateList = new ArrayList<>();

    private View camera;
    private View gallery;
    private View more;
    private View store;

    private View restore;
    private View contact;
    private View contribute;
    private View privacy;
    private View close;

    private View mainGalleryIcon;
    private AutofitTextView mainGalleryText;

    private View mainCameraIcon;
    private AutofitTextView mainCameraText;

    private View mainMoreIcon;
    private AutofitTextView mainMoreText;

    /**
     * Container of the slide-up menu; while it is VISIBLE, onBackPressed closes it instead of
     * leaving.
     */
    private ViewGroup moreParent;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init looks up child views, so it must run after the view has been created here.
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment;
    }

    private View banner;

    private void init() {
        // Cleared first so a repeated init does not add the items twice and lengthen the bounce
        // chain.
        animateList.clear();
        camera = view.findViewById(R.id.camera);
        gallery = view.findViewById(R.id.gallery);
        more = view.findViewById(R.id.more);


        store = view.findViewById(R.id.store);
        // The add order below is the bounce-in order: store first, close last.
        animateList.add(store);
        restore = view.findViewById(R.id.restore_purchse);
        animateList.add(restore);
        contact = view.findViewById(R.id.chat);
        animateList.add(contact);
        contribute = view.findViewById(R.id.contribute);
        animateList.add(contribute);
        privacy = view.findViewById(R.id.privacy);
        animateList.add(privacy);
        close = view.findViewById(R.id.close);
        animateList.add(close);

        moreParent = (ViewGroup) view.findViewById(R.id.more_parent);

        mainGalleryIcon = view.findViewById(R.id.main_gallery_icon);
        mainGalleryText = (AutofitTextView) view.findViewById(R.id.main_gallery_text);
        mainCameraIcon = view.findViewById(R.id.main_camera_icon);
        mainCameraText = (AutofitTextView) view.findViewById(R.id.main_camera_text);
        mainMoreIcon = view.findViewById(R.id.main_more_icon);
        mainMoreText = (AutofitTextView) view.findViewById(R.id.main_more_text);
        banner = view.findViewById(R.id.banner);

        // Passing 0 for both specs measures with UNSPECIFIED mode, so the container gets a size
        // before it is first shown.
        moreParent.measure(0, 0);

        store.setOnClickListener(this);
        restore.setOnClickListener(this);
        contact.setOnClickListener(this);
        contribute.setOnClickListener(this);
        privacy.setOnClickListener(this);
        close.setOnClickListener(this);
        // The main buttons take touch listeners rather than click listeners, so they can change
        // colour on press and act on release.
        camera.setOnTouchListener(this);
        gallery.setOnTouchListener(this);
        more.setOnTouchListener(this);
        banner.findViewById(R.id.banner_close).setOnClickListener(this);
        banner.findViewById(R.id.banner_get).setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time this screen resumes, history is cleared, the data model is recycled if one
        // exists and fragments are recycled.
        HistoryManager.getInstance().clearHistory();
        if (transactionHandler.getDataModel() != null)
            transactionHandler.getDataModel().recycle();

        transactionHandler.recycleFragments();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays false for any view other than the three main buttons, so those other views do not
        // consume the event.
        boolean result = false;
        switch (event.getAction()) {
            // Press greys only the touched button's circle and text.
            case MotionEvent.ACTION_DOWN:
                result = true;
                switch (v.getId()) {
                    case R.id.gallery:
                        mainGalleryIcon.setBackgroundResource(R.drawable.circle_shape_grey);
                        mainGalleryText.setTextColor(getResources().getColor(R.color.inactive_text));
                        break;
                    case R.id.camera:
                        mainCameraIcon.setBackgroundResource(R.drawable.circle_shape_grey);
                        mainCameraText.setTextColor(getResources().getColor(R.color.inactive_text));
                        break;
                    case R.id.more:
                        mainMoreIcon.setBackgroundResource(R.drawable.circle_shape_grey);
                        mainMoreText.setTextColor(getResources().getColor(R.color.inactive_text));
                        break;
                    default:
                        result = false;
                        break;
                }

                break;
            // Release runs the action; gallery and camera restore their own colours inside
            // openGallery and openCamera, while more restores them here.
            case MotionEvent.ACTION_UP:
                result = true;
                switch (v.getId()) {
                    case R.id.gallery:
                        openGallery();
                        break;
                    case R.id.camera:
                        openCamera();
                        break;
                    case R.id.more:
                        mainMoreIcon.setBackgroundResource(R.drawable.circle_shape);
                        mainMoreText.setTextColor(Color.WHITE);
                        openMore();
                        break;
                    default:
                        result = false;
                        break;
                }

                break;
            // On cancel the pressed button is not known, so all three are reset to white.
            case MotionEvent.ACTION_CANCEL:
                mainGalleryIcon.setBackgroundResource(R.drawable.circle_shape);
                mainGalleryText.setTextColor(Color.WHITE);
                mainCameraIcon.setBackgroundResource(R.drawable.circle_shape);
                mainCameraText.setTextColor(Color.WHITE);
                mainMoreIcon.setBackgroundResource(R.drawable.circle_shape);
                mainMoreText.setTextColor(Color.WHITE);
                break;
        }
        return result;
    }


    /**
     * On grant it opens PreviewFragment with the GALLERY source. On denial it shows a RETRY action
     * that calls this method again, so the request can repeat as often as the user taps it.
     */
    private void openGallery() {
        mainGalleryIcon.setBackgroundResource(R.drawable.circle_shape);
        mainGalleryText.setTextColor(Color.WHITE);

        // RxPermissions emits one boolean for the request, true only when every requested
        // permission is granted.
        rxPermissions
                .request(PERMISSIONS_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        try {
                            Bundle args = new Bundle();
                            // The source is passed as an enum ordinal, so reordering
                            // ContentSources changes the number sent for each source.
                            args.putInt("bundle.source.content", ContentSources.GALLERY.ordinal());
                            transactionHandler.changeFragment(args, new PreviewFragment());
                        } catch (Throwable ignored) {
                        }
                    } else {
                        transactionHandler.showMessageWithAction("Permissions denied", "RETRY", v -> openGallery());
                    }
                });
    }

    /**
     * Same flow as openGallery, but it names the first two storage permissions explicitly and
     * passes the CAMERA source.
     */
    private void openCamera() {
        mainCameraIcon.setBackgroundResource(R.drawable.circle_shape);
        mainCameraText.setTextColor(Color.WHITE);

        rxPermissions
                .request(PERMISSIONS_STORAGE[0], PERMISSIONS_STORAGE[1])
                .subscribe(granted -> {
                    if (granted) {
                        try {
                            Bundle args = new Bundle();
                            args.putInt("bundle.source.content", ContentSources.CAMERA.ordinal());
                            transactionHandler.changeFragment(args, new PreviewFragment());
                        } catch (Throwable ignored) {
                        }
                    } else {
                        transactionHandler.showMessageWithAction("Permissions denied", "RETRY", v -> openCamera());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_close:
                hideBanner();
                break;

            case R.id.banner_get:
                getPro();
                break;

            case R.id.store:
                // The literals compared are equal, so the negated test is false and a store tap
                // runs showBanner.
                if (!"free".equalsIgnoreCase("free")) {
                    if (transactionHandler.hasInternetConnection()) {
                        transactionHandler.changeFragment(null, new StoreFragment());
                        EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, getActivity(), "1");
                    } else if (!transactionHandler.hasInternetConnection()) {
                        transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
                    }
                } else showBanner();

                break;


            case R.id.restore_purchse:
                restorePurchases();
                break;

            case R.id.chat:
                // An ACTION_SEND chooser with the message/rfc822 type offers email apps. If none
                // can handle it, ActivityNotFoundException is turned into a message.
                if (transactionHandler.hasInternetConnection()) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " feedback");
                    try {
                        startActivity(Intent.createChooser(i, "Send feedback"));
                    } catch (ActivityNotFoundException ex) {
                        transactionHandler.showMessage("There are no email clients installed.");
                    }
                } else if (!transactionHandler.hasInternetConnection()) {
                    transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.contribute:
                if (transactionHandler.hasInternetConnection()) {
                    try {
                        // Opens STORE_URL in a browser only when online; any failure to start is
                        // ignored.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL));
                        startActivity(browserIntent);
                    } catch (Throwable ignored) {
                    }
                } else if (!transactionHandler.hasInternetConnection()) {
                    transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.privacy:
                if (transactionHandler.hasInternetConnection()) {
                    try {
                        // Started only when a connection is present; any failure to start is
                        // ignored.
                        startActivity(new Intent(context, PrivacyPolicyActivity.class));
                    } catch (Throwable ignored) {
                    }
                } else if (!transactionHandler.hasInternetConnection()) {
                    transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.close:
                closeMore();
                break;
        }
    }

    /**
     * Emitted items are ignored. An error shows a RETRY action that reruns this method, and
     * completion shows a success message, so each attempt ends in one of the two messages.
     */
    private void restorePurchases() {
        if (transactionHandler.hasInternetConnection()) {
            transactionHandler
                    .restorePurchases()
                    .subscribe(s -> {},
                            throwable -> transactionHandler.showMessageWithAction("Restoring failed", "RETRY", v -> restorePurchases()),
                            () -> transactionHandler.showMessage("Restoring completed"));

        } else if (!transactionHandler.hasInternetConnection()) {
            transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; the app is left only when the menu is not visible.
        if (moreParent != null && moreParent.getVisibility() == View.VISIBLE) {
            closeMore();
        } else if (getActivity() != null) {
            // Finishes the activity, then kills the own process 500 ms later through a handler on
            // the calling thread's looper, so finish is requested before the process ends.
            getActivity().finish();
            Runnable runnable = () -> {
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Throwable ignored) {
                }
            };
            Handler exitHandler = new Handler(Looper.myLooper());
            exitHandler.postDelayed(runnable, 500);
        }
    }

    private void openMore() {
        // The overlay fades in while the container slides up from 290 dp below (converted by
        // Utils.dpToPx) to its laid-out position.
        view.findViewById(R.id.overlay).animate().alpha(1f).setDuration(DURATION).start();
        PropertyValuesHolder p = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, Utils.dpToPx(290, moreParent.getContext()), 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(moreParent, p);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Only the container becomes visible here; its items stay invisible until their
                // own bounce starts.
                moreParent.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The first item is started directly. The listener's counter then starts each next
                // item with the same listener: with 6 items, i goes 1 through 5 and the chain
                // stops once i reaches 6.
                if (animateList.size() != 0) {

                    // Chain the bounce-in of each menu item, one after another
                    bounceInAnimation(animateList.get(0), new AnimatorListenerAdapter() {
                        // This counter lives in one listener instance, so that same instance must
                        // be passed to every bounceInAnimation call in the chain.
                        int i = 1;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (animateList.size() != i) {
                                bounceInAnimation(animateList.get(i++), this);
                            }
                        }
                    });

                }
            }
        });
        animator.start();

    }

    /**
     * Plays alpha and both scale keyframe sets together for 80 ms; scale goes 0.3, 0.8, 1.05, 1 to
     * overshoot and settle. With 6 items the chain runs about 480 ms after the 300 ms slide.
     */
    private void bounceInAnimation(final View v, final AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet set = new AnimatorSet();

        set.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{0, 0, 8, 1, 1}),
                ObjectAnimator.ofFloat(v, "scaleX", new float[]{.3f, .8f, 1.05f, 1f}),
                ObjectAnimator.ofFloat(v, "scaleY", new float[]{.3f, .8f, 1.05f, 1f}));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is made visible only as its bounce starts, because closeMore left it
                // INVISIBLE.
                v.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the end event is passed on to the caller's listener; this forwarding is
                // what advances the chain.
                listenerAdapter.onAnimationEnd(animation);
            }
        });
        set.setDuration(80);
        set.start();

    }

    /**
     * Reverses openMore: the overlay fades out and the container slides 290 dp down before being
     * hidden.
     */
    private void closeMore() {
        view.findViewById(R.id.overlay).animate().alpha(0f).setDuration(DURATION).start();
        PropertyValuesHolder p = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, Utils.dpToPx(290, moreParent.getContext()));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(moreParent, p);
        animator.setDuration(DURATION);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only after the slide ends, so the slide stays visible.
                moreParent.setVisibility(View.GONE);

                for (View view : animateList) {
                    // INVISIBLE rather than GONE keeps each item's space in the layout, and the
                    // next openMore bounces them in again.
                    view.setVisibility(View.INVISIBLE);
                }
                // Resets the offset while the container is GONE, leaving it at its laid-out
                // position.
                moreParent.setTranslationY(0);
            }
        });
        animator.start();
    }

    /**
     * Uses the framework fade_in animator and forces 300 ms. The banner is switched to VISIBLE at
     * start because hideBanner leaves it GONE.
     */
    private void showBanner() {
        Animator anim = AnimatorInflater.loadAnimator(context, android.R.animator.fade_in);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                banner.setVisibility(View.VISIBLE);
            }
        });
        anim.setTarget(banner);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Mirrors showBanner; the banner becomes GONE only after the fade finishes.
     */
    private void hideBanner() {
        Animator anim = AnimatorInflater.loadAnimator(context, android.R.animator.fade_out);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                banner.setVisibility(View.GONE);
            }
        });
        anim.setTarget(banner);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Hides the banner, then tries three store links in turn, each tried only if starting the
     * previous one throws. A failure of the last link is ignored.
     */
    private void getPro() {
        hideBanner();
        String proPackage = "com.welrovik.filterlooppro";
        // The referrer query is appended to the package name, so it rides inside the id value of
        // the market and web links; the second link uses the bare package.
        String appPackageName = proPackage + "&referrer=utm_source%3Dpass%2520from%2520free%2520app";
        // Try Play Store app, then Amazon Appstore, then the Play Store web page
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Throwable t) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + proPackage)));

            } catch (Throwable tt) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (Throwable ignored1) {
                }
            }
        }
    }

    @Override
    protected MaterialDialog getDialog() {
        // Builds a blocking progress dialog that neither back nor an outside tap can dismiss.
        MaterialDialog build = new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false)
                .backgroundColor(Color.WHITE)
                .build();

        // getDimension returns pixels as a float; the cast truncates it to whole pixels.
        int p = (int) context.getResources().getDimension(R.dimen.dialog_width);

        // The window is sized after build() so that it exists, giving a square of dialog_width on
        // each side.
        build.getWindow().setLayout(p, p);
        return build;
    }
}
