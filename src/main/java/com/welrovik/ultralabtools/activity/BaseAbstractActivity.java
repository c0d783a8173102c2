/*
 * Provides a shared base activity that checks OpenGL ES 2.0 support, asks the runtime for garbage
 * collection every 20 seconds and offers to resume pending pack downloads. It also builds restore
 * pipelines on top of the image service. A CompositeDisposable is created with the instance,
 * collects long-running subscriptions and is disposed in onDestroy. Restoring runs in two stages.
 * restore turns filter names into product ids through the service, then hands them to
 * restorePacks. restorePacks adapts the service's download listener callbacks into an Observable
 * of per-pack messages.
 */
package com.welrovik.ultralabtools.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.welrovik.basecomponents.activities.BaseActivity;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.ultralabtools.BaseConstants;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.services.BaseImageService;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

abstract public class BaseAbstractActivity extends BaseActivity implements BaseConstants {

    public static final String TAG = "BaseAbstractActivity";

    /**
     * Stays false until onCreate stores the result of checkSupportGLES; subclasses should read it
     * only after super.onCreate.
     */
    protected boolean isSupportGLES = false;
    /**
     * Built and shown on the first getRestoreDialog call, then reused by later calls.
     */
    private MaterialDialog restoreDialog;
    protected CompositeDisposable compositeDisposable;

    public BaseAbstractActivity() {
        // Created in the constructor so the container exists before onCreate adds to it. Once
        // onDestroy disposes it, anything added afterwards is disposed immediately by RxJava.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an unsupported device this shows a dialog but does not stop onCreate; the activity
        // finishes only when that dialog is cancelled.
        isSupportGLES = checkSupportGLES();

        // Periodically request garbage collection
        compositeDisposable.add(
                Flowable.interval(20, TimeUnit.SECONDS, Schedulers.io())
                        .subscribe(aLong -> {
                            // interval emits its first tick after 20 seconds, on the io scheduler,
                            // and keeps going until compositeDisposable is disposed.
                            Runtime.getRuntime().gc();
                        })
        );
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops the GC ticker and any subclass subscriptions before the base class
        // tears the activity down.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    protected boolean checkSupportGLES() {
        if (!supportsOpenGLES2(this)) {
            // The dialog has no buttons and ignores outside taps. Only a cancel, such as the back
            // key, reaches the listener that finishes the activity.
            new MaterialDialog.Builder(this).canceledOnTouchOutside(false)
                    .theme(Theme.LIGHT)
                    .content("Sorry! OpenGL ES 2.0 is not supported on this phone.")
                    .cancelListener(dialog2 -> BaseAbstractActivity.this.finish())
                    .show();
            return false;
        }
        return true;
    }

    private boolean supportsOpenGLES2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor version in the
        // low 16. For example, 0x30000 (3.0) passes and 0x10001 (1.1) fails.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    @Override
    public void onLowMemory() {
        // Any Throwable from the superclass is swallowed, so the memory log line below still runs.
        try {
            super.onLowMemory();
        } catch (Throwable ignore) {
        }
        // Dividing by 1024F gives free heap in KiB as a float. For example, 2097152 bytes logs
        // 2048.0.
        Log.d(getClass().getSimpleName(), "onLowMemory: " + (Runtime.getRuntime().freeMemory() / 1024F));
    }

    public void clearCache() {
        try {
            // Trims Glide's memory caches, then clears them. Failures, including Glide not being
            // initialised, are ignored.
            Glide.get(this).trimMemory(TRIM_MEMORY_MODERATE);
            Glide.get(this).clearMemory();
        } catch (Throwable ignore) {
        }
    }

    protected void checkNotDownloaded() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies the stored set because the instance returned by getStringSet must not be
        // modified. The copy is also the value the download callback captures.
        final Set<String> set = new HashSet<>(prefs.getStringSet("pref.downloaded.packs", new HashSet<>()));
        // With no pending packs, no prompt is shown.
        if (!set.isEmpty()) {
            new MaterialDialog.Builder(BaseAbstractActivity.this)
                    .theme(Theme.LIGHT)
                    .content("Continue download filters?")
                    .contentColorRes(R.color.mpd_text_light)
                    .positiveText("Continue")
                    .negativeText("Cancel")
                    .onNegative((dialog1, which) -> dialog1.dismiss())
                    .onPositive((dialog1, which) -> requestService(new BaseService.Requester<BaseImageService>() {
                        @Override
                        public void requestService(BaseImageService service) {
                            List<String> packList = new ArrayList<>();
                            packList.addAll(set);
                            // Unlike restorePacks, this passes false and a null listener, so no
                            // progress comes back to this activity.
                            service.download(BaseAbstractActivity.this, packList, false, -1, Price.FREE, null);
                        }
                    }))
                    .show();
        }
    }

    protected Dialog getRestoreDialog() {
        // show() runs only when the dialog is first built. Later calls return the cached instance
        // without showing it again.
        if (restoreDialog == null) {
            restoreDialog = new MaterialDialog.Builder(this)
                    .content(R.string.restore_dialog_text)
                    .theme(Theme.LIGHT)
                    .contentColorRes(R.color.mpd_text_light)
                    .progress(true, 0)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .show();
        }
        return restoreDialog;
    }

    public Observable<String> restore(List<String> filtersList) {
        // Each filter name is mapped to a Single of ids through getIds. flatMapSingle may
        // interleave the results, so the order of the lists follows completion order, not the
        // input order. toList waits until every lookup succeeds; one failure errors the whole
        // restore.
        return getServiceObservable()
                .toObservable()
                .flatMap(baseService -> Observable.fromCallable(() -> filtersList)
                        .flatMapIterable(packList -> packList)
                        .flatMapSingle(((BaseImageService) baseService)::getIds)
                )
                .toList()
                .<List<String>>map(lists -> {
                    // Flattens the per-pack lists, so [[a, b], [c]] becomes [a, b, c]. The logged
                    // count is the number of lists, not the number of ids.
                    List<String> idList = new ArrayList<>();
                    for (List<String> packList : lists) {
                        idList.addAll(packList);
                    }
                    Log.d(TAG, "restore count: " + lists.size());
                    Log.d(TAG, "ID to restore --------------------------");
                    for (String id : idList) {
                        Log.d(TAG, "ID: " + id);
                    }
                    Log.d(TAG, "----------------------------------------");
                    return idList;
                })
                .toObservable()
                .flatMap(this::restorePacks)
                .doOnError(Throwable::printStackTrace);
    }

    public Observable<String> restorePacks(List<String> packList) {
        // Captured because inside the anonymous ObservableOnSubscribe below, this refers to that
        // object and not to the activity.
        BaseAbstractActivity activity = this;

        // Each service emission starts one download of the whole list. The stream emits one value
        // per downloaded pack, completes on onDownloadFinish and errors on a download error or a
        // cancel.
        return getServiceObservable().toObservable()
                .flatMap(baseService -> Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        ((BaseImageService) baseService).download(
                                activity,
                                packList,
                                true,
                                -1,
                                Price.FREE,
                                new BaseImageService.FiltersDownloadListener() {

                                    @Override
                                    public void onPackDownloaded(String message) {
                                        Log.d(TAG, "onPackDownloaded() called with: productId = [" + message + "]");
                                        // Pack messages are the only values the returned
                                        // Observable emits.
                                        emitter.onNext(message);

                                    }

                                    @Override
                                    public void onFilterDownloaded(StoreDetailModel model) {
                                        // Per-filter progress is only logged and never reaches
                                        // subscribers.
                                        Log.d(TAG, "onFilterDownloaded() called with: model = [" + model + "]");

                                    }

                                    @Override
                                    public void onDownloadError(String message) {
                                        Log.d(TAG, "onDownloadError() called with: message = [" + message + "]");
                                        // After onError, RxJava drops any later emitter calls,
                                        // including onDownloadFinish.
                                        emitter.onError(new RuntimeException(message));
                                    }

                                    @Override
                                    public void onDownloadFinish() {
                                        Log.d(TAG, "onDownloadFinish() called");

                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onCancel() {
                                        // A cancel surfaces as an error, so subscribers cannot
                                        // tell it from a failed download except by its message.
                                        emitter.onError(new Exception("Restoring canceled"));
                                    }
                                }
                        );
                    }
                }));
    }
}
