/*
 * Shows the edited image with a choice of three export sizes and saves or sends it through a set
 * of share targets. When the view is created, the bitmap is loaded off the main thread and shown
 * as the preview, and its dimensions fill three size tabs whose selection sets imageSize. Each
 * share button goes through save(), which scales the bitmap to the chosen size, writes a JPEG and
 * emits its Uri, and then the button sends an ACTION_SEND intent aimed at one app or at a chooser.
 * The Uri stream is cached in uriObservable, a shared field cleared by tab changes and by failed
 * results. init() must run before the tabs are filled, and data must be set before any share
 * button does anything.
 */
package com.welrovik.filterloop.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.jni.bitmap_operations.JniBitmapHolder;
import com.welrovik.filterloop.R;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.models.DataModel;
import com.welrovik.ultralabtools.utils.Utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ly.kite.KiteSDK;
import ly.kite.catalogue.Asset;

import me.grantland.widget.AutofitTextView;

public class ShareFragment extends BaseAbstractFragment<TransactionHandler> implements View.OnClickListener {

    private ImageView navigationBack;
    private AutofitTextView navigationTitle;

    private TabLayout tabHost;

    private ImageView previewImage;

    private LinearLayout save;
    private LinearLayout messenger;
    private LinearLayout facebook;
    private LinearLayout instagram;
    private LinearLayout tumblr;
    private LinearLayout mail;
    private LinearLayout more;
    private LinearLayout print;

    private View done;

    private DataModel data;

    /**
     * Cached save pipeline for the current imageSize; null means the next save() builds and runs a
     * new one. It is set to null on a size change and whenever a subscriber receives Uri.EMPTY.
     */
    private Flowable<Uri> uriObservable;

    /**
     * Export size used by save(). It starts at MAX and is rewritten by the tab listener, where tab
     * positions 0, 1 and 2 map to SMALL, MEDIUM and MAX.
     */
    private ImageSize imageSize = ImageSize.MAX;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            init();

            // If the handler has no model, data stays null, the preview is never loaded and the
            // share buttons that check data do nothing.
            data = transactionHandler.getDataModel();

            if (data != null) {
                // The bitmap is read on the io scheduler and delivered on the main thread;
                // delaySubscription holds the start back by 500 ms.
                Flowable.fromCallable(() -> {
                    return data.getBitmapHolder().getBitmap();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).delaySubscription(500, TimeUnit.MILLISECONDS).subscribe(bitmap -> {
                    if (bitmap != null) {
                        // Tab labels use the same thirds and halves that save() produces,
                        // truncated by the int casts: a 3000 x 2000 bitmap gives "1000 x 666",
                        // "1500 x 1000" and "3000 x 2000".
                        String text = "%s x %s";
                        tabHost.addTab(tabHost.newTab().setText(String.format(Locale.getDefault(), text, (int) (bitmap.getWidth() / 3f), (int) (bitmap.getHeight() / 3f))));
                        tabHost.addTab(tabHost.newTab().setText(String.format(Locale.getDefault(), text, (int) (bitmap.getWidth() / 2f), (int) (bitmap.getHeight() / 2f))));
                        tabHost.addTab(tabHost.newTab().setText(String.format(Locale.getDefault(), text, bitmap.getWidth(), bitmap.getHeight())), true);

                        tabHost.setVisibility(View.VISIBLE);

                        // Selecting the tabs in order drives the listener through SMALL, MEDIUM
                        // and MAX. The sequence ends with tab 2 selected, imageSize at MAX and
                        // uriObservable cleared.
                        tabHost.getTabAt(0).select();
                        tabHost.getTabAt(1).select();
                        tabHost.getTabAt(2).select();

                    }
                    // This also runs when the bitmap is null, which clears the preview and leaves
                    // the tabs hidden.
                    previewImage.setImageBitmap(bitmap);
                });

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_fragment;
    }

    /**
     * Looks up the views from the inflated root and registers this fragment as the click listener
     * for every button. It must run before tabs are added so the selection listener sees those
     * selections.
     */
    private void init() {
        navigationBack = view.findViewById(R.id.navigation_back);
        navigationTitle = view.findViewById(R.id.navigation_title);
        tabHost = view.findViewById(R.id.tab_host);
        previewImage = view.findViewById(R.id.previewImage);
        save = view.findViewById(R.id.save);
        messenger = view.findViewById(R.id.messenger);
        facebook = view.findViewById(R.id.facebook);

        instagram = view.findViewById(R.id.instagram);
        tumblr = view.findViewById(R.id.tumblr);
        mail = view.findViewById(R.id.mail);
        more = view.findViewById(R.id.more);
        print = view.findViewById(R.id.print);
        done = view.findViewById(R.id.share_done);

        done.setOnClickListener(this);
        navigationBack.setOnClickListener(this);
        messenger.setOnClickListener(this);
        instagram.setOnClickListener(this);
        tumblr.setOnClickListener(this);
        mail.setOnClickListener(this);
        more.setOnClickListener(this);
        print.setOnClickListener(this);
        save.setOnClickListener(this);
        facebook.setOnClickListener(this);

        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching to a different size drops the cached Uri so the next share writes a
                // new file at that size; reselecting the same size keeps it. Positions outside 0
                // to 2 change nothing.
                switch (tab.getPosition()) {
                    case 0:
                        if (imageSize != ImageSize.SMALL) {
                            uriObservable = null;
                        }
                        imageSize = ImageSize.SMALL;
                        break;
                    case 1:
                        if (imageSize != ImageSize.MEDIUM) {
                            uriObservable = null;
                        }
                        imageSize = ImageSize.MEDIUM;
                        break;
                    case 2:
                        if (imageSize != ImageSize.MAX) {
                            uriObservable = null;
                        }
                        imageSize = ImageSize.MAX;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Share buttons check data first and do nothing without it. The app-specific ones also
        // check that the target package is installed and show a message instead of sharing when it
        // is not.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.more:
                if (data != null) {
                    shareOnDevice();
                }
                break;
            case R.id.save:
                if (data != null) {
                    // Calls save() directly; an empty Uri here means the write failed and save()
                    // has already shown the error message.
                    save().subscribe(uri -> {
                        if (uri != Uri.EMPTY) {
                            transactionHandler.showMessage("Saved to pictures");
                        } else {
                            // A failed save clears the cache so the next tap tries again instead
                            // of replaying the failure.
                            uriObservable = null;
                        }
                    });
                }
                break;
            case R.id.messenger:
                if (data != null) {
                    if (!isMessengerInstalled()) {
                        transactionHandler.showMessage("Messenger app not found");
                    } else {
                        shareOnMessenger();
                    }
                }
                break;
            case R.id.facebook:
                if (data != null) {
                    // Holds the package of the full or lite app, whichever is found first, or null
                    // when neither is.
                    String packageName = isFacebookInstalled();
                    if (packageName == null) {
                        transactionHandler.showMessage("Facebook app not found");
                    } else {
                        shareOnFacebook();
                    }
                }
                break;
            case R.id.instagram:
                if (data != null) {
                    if (!isInstagramInstalled()) {
                        transactionHandler.showMessage("Instagram app not found");
                    } else {
                        shareOnInstagram();
                    }
                }
                break;
            case R.id.tumblr:
                if (data != null) {
                    if (!isTumblrInstalled()) {
                        transactionHandler.showMessage("Tumblr app not found");
                    } else {
                        shareOnTumblr();
                    }
                }
                break;
            case R.id.mail:
                if (data != null) {
                    shareOnEmail();
                }
                break;
            case R.id.print:
                // Hands the bitmap to the print store as a single asset. Any failure from building
                // the asset or starting the store is swallowed, so the tap may do nothing.
                try {
                    ArrayList<Asset> orderAssets = new ArrayList<Asset>();
                    orderAssets.add(new Asset(data.getBitmapHolder().getBitmap()));
                    KiteSDK
                            .getInstance(getActivity(), getString(R.string.kite_public_key), KiteSDK.DefaultEnvironment.LIVE)
                            .startShopping(getActivity(), orderAssets);
                } catch (Throwable ignored) {
                }
                break;
            case R.id.share_done:
                // Shows ads, then pops every back stack entry down to and including the one named
                // after PreviewFragment; a failed pop is ignored.
                if (getFragmentManager() != null) {
                    transactionHandler.showAds();
                    try {
                        getFragmentManager().popBackStack(PreviewFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Throwable ignored) {
                    }
                }
                break;
        }
    }

    /**
     * Builds an analytics event map with category "Action"; for the name "Save" the action reads
     * "Save button clicked".
     */
    private Map<String, String> getClickAction(String name) {
        return new HitBuilders.EventBuilder().setCategory("Action").setAction(name + " button clicked").build();
    }

    @NonNull
    private String getName() {
        // The file name is the app name, a dash and the current local time down to the second,
        // ending in ".jpg". The formatter is given no Locale, so it uses the default one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd, HH mm ss");
        return String.format(Locale.getDefault(), "%s - %s.jpg", getResources().getString(R.string.app_name), dateFormat.format(new Date()));
    }

    private Flowable<Uri> save() {
        if (uriObservable == null) {
            // Progress is shown only when a new pipeline is built, so a cached replay shows no
            // dialog. It is hidden again on the first Uri or on an error.
            showProgress(true);
            // save() builds a single cached Flowable and reuses it, so repeated share taps at the
            // same size replay the first saved Uri instead of writing a new file. The cache is
            // cleared when the size tab changes or when a subscriber receives an empty Uri.
            uriObservable = Flowable.create(new FlowableOnSubscribe<Uri>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<Uri> subscriber) throws Exception {
                    try {
                        // The holder's own width and height set the scaled size, not the bitmap's.
                        // With 3000 x 2000, SMALL gives 1000 x 666 and MEDIUM gives 1500 x 1000,
                        // truncated toward zero.
                        JniBitmapHolder holder = data.getBitmapHolder();
                        Bitmap bitmap = holder.getBitmap();

                        if (bitmap != null) {

                            int width = holder.getWidth();
                            int height = holder.getHeight();

                            Bitmap scaleBitmap = null;

                            switch (imageSize) {
                                case SMALL:
                                    scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / 3f), (int) (height / 3f), false);
                                    // Once scaled, the source bitmap is recycled. For MAX the
                                    // source itself is saved and then recycled after the Uri is
                                    // emitted.
                                    bitmap.recycle();
                                    break;
                                case MEDIUM:
                                    scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / 2f), (int) (height / 2f), false);
                                    bitmap.recycle();
                                    break;
                                case MAX:
                                    scaleBitmap = bitmap;
                            }


                            // The Uri from Utils.saveJPG is emitted before onComplete, and
                            // subscribers compare it with Uri.EMPTY to tell success from failure.
                            subscriber.onNext(Utils.saveJPG(scaleBitmap, getName(), context));
                            subscriber.onComplete();
                            scaleBitmap.recycle();
                        } else {
                            // A null bitmap becomes an error, which the operators below turn into
                            // a user message and an empty Uri.
                            subscriber.onError(new RuntimeException("Bitmap is null"));
                        }

                    } catch (Throwable throwable) {
                        // Exceptions from reading, scaling or writing the bitmap all reach this
                        // same error path.
                        subscriber.onError(throwable);
                    }
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(uri -> {
                showProgress(false);
            }).doOnError(throwable -> {
                showProgress(false);
                transactionHandler.showMessage("Oops, something went wrong");
            }).onErrorReturnItem(Uri.EMPTY).cache();
        }
        return uriObservable;
    }

    /**
     * Opens the system chooser with the saved image attached as EXTRA_STREAM, with request code 8.
     * Each share method below has this same shape and clears the cache on Uri.EMPTY.
     */
    private void shareOnDevice() {
        save().subscribe(uri -> {
            if (uri != Uri.EMPTY) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setData(uri);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.share)), 8);
                } catch (Throwable ignored) {
                }
            } else {
                uriObservable = null;
            }
        });
    }

    /**
     * Targets the Instagram package directly, with the hashtag string as text and request code 10.
     * Exceptions from starting the activity are swallowed.
     */
    private void shareOnInstagram() {
        save().subscribe(uri -> {
            if (uri != Uri.EMPTY) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hashTag));
                    intent.setPackage("com.instagram.android");
                    startActivityForResult(intent, 10);
                } catch (Throwable ignored) {
                }
            } else {
                uriObservable = null;
            }
        });
    }

    /**
     * Sends the image with a fixed subject through a chooser. Unlike the other share methods, this
     * one uses startActivity with no request code and no try block.
     */
    private void shareOnEmail() {
        save().subscribe((uri -> {
            if (uri != Uri.EMPTY) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("application/image");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#filterloopapp");
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } else {
                uriObservable = null;
            }
        }));
    }

    /**
     * Calls isFacebookInstalled() again at share time to choose between the full and lite
     * packages; request code 11.
     */
    private void shareOnFacebook() {
        save().subscribe(uri -> {
            if (uri != Uri.EMPTY) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hashTag));
                    intent.setPackage(isFacebookInstalled());
                    startActivityForResult(intent, 11);
                } catch (Throwable ignored) {
                }
            } else {
                uriObservable = null;
            }
        });
    }

    /**
     * Targets the Messenger package with the hashtag text and request code 12.
     */
    private void shareOnMessenger() {
        save().subscribe(uri -> {
            if (uri != Uri.EMPTY) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hashTag));
                    intent.setPackage("com.facebook.orca");
                    startActivityForResult(intent, 12);
                } catch (Throwable ignored) {
                }
            } else {
                uriObservable = null;
            }
        });
    }

    /**
     * Targets the Tumblr package with the hashtag text and request code 13.
     */
    private void shareOnTumblr() {
        save().subscribe(uri -> {
            if (uri != Uri.EMPTY) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hashTag));
                    intent.setPackage("com.tumblr");
                    startActivityForResult(intent, 13);
                } catch (Throwable ignored) {
                }
            } else {
                uriObservable = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a handler the back press is ignored.
        if (transactionHandler != null) {
            transactionHandler.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        // Swaps in the handler's placeholder bitmap and then clears the drawable, so the ImageView
        // no longer holds the bitmap loaded in onViewCreated when the view is destroyed.
        if (previewImage != null) {
            previewImage.setImageBitmap(transactionHandler.getFake());
            previewImage.setImageDrawable(null);
        }
        super.onDestroyView();
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which maps to
     * false. Messenger and Tumblr use the same check below.
     */
    private boolean isInstagramInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isMessengerInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.facebook.orca", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isTumblrInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.tumblr", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Tries the full app first and then the lite app, returning whichever package name resolves.
     * Any Throwable counts as not found, and null means neither is installed.
     */
    private String isFacebookInstalled() {
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return info.packageName;
        } catch (Throwable ignored) {
        }
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo("com.facebook.lite", 0);
            return info.packageName;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    protected MaterialDialog getDialog() {
        // Builds a non-cancelable white dialog holding the circular progress layout; its window is
        // set to a square with the dialog_width dimension on both sides.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false)
                .backgroundColor(Color.WHITE)
                .build();
        int width = (int) context.getResources().getDimension(R.dimen.dialog_width);
        dialog.getWindow().setLayout(width, width);
        return dialog;
    }

    /**
     * Declaration order matches tab positions 0, 1 and 2; SMALL is a third and MEDIUM a half of
     * each side, and MAX keeps the full size.
     */
    private enum ImageSize {
        SMALL, MEDIUM, MAX
    }
}
