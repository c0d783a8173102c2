/*
 * Base activity that binds to a background service and hands that service to callers once it is
 * available, queueing any requests made before the connection completes. onResume starts the bind,
 * the connection callback stores the service and drains the queue, and onDestroy unbinds only if a
 * bind was made. onCreate can also show a one-time terms dialog whose accepted state is kept in
 * preferences. The rest offers a store-install check, a network check, settings and privacy-policy
 * intents, and snackbar messages on the subclass's root view.
 */
package com.welrovik.basecomponents.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.BaseConstants;
import com.welrovik.basecomponents.R;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.basecomponents.utils.PrefsUtils;
import com.welrovik.basecomponents.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored", "WeakerAccess", "EmptyMethod"})
public abstract class BaseActivity extends AppCompatActivity implements BaseConstants {

    // Set once the binder connects and not cleared on disconnect, so callers test
    // isServiceConnected rather than null alone.
    private BaseService service;
    private Intent serviceIntent;
    // Requesters waiting for the first connection; every access is synchronized on the list
    // itself.
    private List<BaseService.Requester<? extends BaseService>> listeners = new ArrayList<BaseService.Requester<? extends BaseService>>();
    // Starts true, so the first onResume binds; it becomes false only after the queued requesters
    // have been served.
    private boolean unbound = true;
    // Records that bindService was called, so onDestroy unbinds only a registered connection.
    private boolean bindRequested = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(BaseActivity.this.getClass().getSimpleName(), "Service connected");
            BaseActivity.this.service = ((BaseService.ServiceBinder) service).getService();
            BaseActivity.this.onServiceConnected(BaseActivity.this.service);
            // Cleared after the queue is drained, so a requester that calls requestService from
            // its callback is still queued and, since the loop re-reads size(), served in the same
            // pass before the list is cleared.
            unbound = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(BaseActivity.this.getClass().getSimpleName(), "Service disconnected");
            // The service field keeps its old reference; the next onResume binds again because
            // unbound is true.
            unbound = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of -1 means the subclass sets its content view itself.
        if (getActivityId() != -1) {
            setContentView(getActivityId());
        }
        // A null intent disables binding, since requestServiceConnection checks for it.
        serviceIntent = getBackgroundServiceIntent(this);

        Log.d(getClass().getSimpleName(), "Hash: " + Utils.getHashKey(this));

        // The dialog appears only when the subclass opts in and the preference is still at its
        // default of true.
        if (showTermOfServiceDialog() && PrefsUtils.prefsGetBoolean("prefs.show.term.of.service", true)) {
            //log facebook event
            final AppEventsLogger logger = AppEventsLogger.newLogger(this);
            final Activity activity = this;
            // With autoDismiss off and cancel disabled, the dialog stays open until Continue is
            // pressed; Privacy Policy opens the page and leaves the dialog up.
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .title("Term of Service")
                    .content("This app is governed by ACME Term of Service. This app accesses anonymous device information to help provide more personalized advertisement. By Continuing to use this app you represent that you have read and accept the Privacy Policy")
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .autoDismiss(false)
                    .stackingBehavior(StackingBehavior.ALWAYS)
                    .positiveText("Privacy Policy")
                    .negativeText("Continue")
                    .showListener(dialog -> logger.logEvent("fb.event.terms.dialog.shown"))
                    .onPositive((dialog, which) -> {
                        logger.logEvent("fb.event.user.read.privacy");
                        // A failure to open the policy page, for example when no app handles the
                        // intent, is ignored and the dialog stays open.
                        try {
                            activity.startActivity(getPrivacyPolicyIntent());
                        } catch (Exception e) {
                        }
                    })
                    .onNegative((dialog, which) -> {
                        logger.logEvent("fb.event.user.accept.terms");
                        // Clearing the preference stops the dialog from appearing on later
                        // launches.
                        PrefsUtils.prefsPutBoolean("prefs.show.term.of.service", false);
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    protected boolean showTermOfServiceDialog() {
        return false;
    }

    protected boolean checkAppInstallation() {
        // Debug builds skip the check and report success.
        if (BaseApp.Companion.isDebug()) {
            return true;
        }
        if (!isFromStore()) {
            final Activity activity = this;
            // The message dialog closes the activity when it is cancelled.
            new MaterialDialog.Builder(this)
                    .canceledOnTouchOutside(false)
                    .theme(Theme.LIGHT)
                    .contentGravity(GravityEnum.CENTER)
                    .content("Sorry! Seems like this copy of the app haven't been downloaded from\nGoogle Play Store or Amazon App Store")
                    .cancelListener(dialog -> activity.finish())
                    .show();
            return false;
        }
        return false;
    }

    private boolean isFromStore() {
        final String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        // The installer name only has to contain one of the listed substrings; a null or empty
        // name, as with a side-loaded install, fails the test.
        return installerPackageName != null &&
                !installerPackageName.isEmpty() &&
                (installerPackageName.contains("com.android.vending")
                        || installerPackageName.contains("com.amazon")
                        || installerPackageName.contains("develop"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestServiceConnection();
    }

    private void requestServiceConnection() {
        // Binds at most once while unbound; BIND_AUTO_CREATE starts the service if it is not
        // running.
        if (unbound && serviceIntent != null) {
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    public boolean isServiceConnected() {
        return !unbound && service != null;
    }

    private void onServiceConnected(BaseService service) {
        Log.d(getClass().getSimpleName(), "Requesting listeners");
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                BaseService.Requester requester = listeners.get(i);
                Log.d(getClass().getSimpleName(), "Requesting " + requester);
                requester.requestService(service);
            }
            listeners.clear();
            Log.d(getClass().getSimpleName(), "Done requesting listeners");
        }
    }

    // Calls the requester at once when connected, otherwise queues it until onServiceConnected
    // drains the queue.
    public void requestService(BaseService.Requester requester) {
        if (isServiceConnected()) {
            Log.d(getClass().getSimpleName(), "Service already connected. Requesting " + requester);
            requester.requestService(service);
        } else {
            synchronized (listeners) {
                Log.d(getClass().getSimpleName(), "Service not connected. Queueing " + requester);
                listeners.add(requester);
            }
        }
    }

    public Single<? extends BaseService> getServiceObservable() {
        // Each subscription queues its own requester; the Single succeeds with the service once it
        // connects and never emits if no connection is made.
        return Single.create(emitter -> requestService(emitter::onSuccess));
    }

    public boolean hasInternetConnection() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Unbinding only after a bind was requested avoids unbinding a connection that is not registered.
        if (bindRequested) {
            unbindService(serviceConnection);
            bindRequested = false;
        }
        super.onDestroy();
    }

    protected abstract int getActivityId();

    protected abstract View getRootView();

    protected abstract Intent getBackgroundServiceIntent(Activity activity);

    protected Intent getPermissionsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package:<this app's package> URI, which opens this app's system details screen.
        final Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    protected Intent getPrivacyPolicyIntent() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The app name is URL-encoded before it goes into the format placeholder, so "My App"
        // becomes "My+App".
        final String id = URLEncoder.encode(getResources().getString(R.string.app_name));
        final String url = String.format(getResources().getString(R.string.url_privacy_policy), id);
        final Uri uri = Uri.parse(url);
        intent.setData(uri);
        return intent;
    }

    public void showMessage(String msg) {
        // With no root view from the subclass, the message is dropped without error.
        if (getRootView() != null) {
            Snackbar.make(getRootView(), msg, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showMessageWithAction(String msg, String action, View.OnClickListener listener) {
        if (getRootView() != null) {
            Snackbar.make(getRootView(), msg, Snackbar.LENGTH_LONG)
                    .setAction(action, listener).show();
        }
    }

    protected void forceCallGc() {
        // Runs the collection request on the io scheduler as fire-and-forget; the subscription is
        // not kept, so it cannot be cancelled.
        Completable.fromAction(() -> Runtime.getRuntime().gc())
                .subscribeOn(Schedulers.io()).subscribe();
    }
}
