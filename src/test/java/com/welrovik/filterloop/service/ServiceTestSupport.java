package com.welrovik.filterloop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrovik.ultralabtools.activity.BaseAbstractActivity;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.services.BaseImageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.packcatalog.store.PackServer;
import io.reactivex.observers.TestObserver;

/**
 * Starts the pack server stand-in, points the store at it and binds ServiceHelper to an activity
 * the way the app's activities bind it (BaseActivity.onResume).
 */
public class ServiceTestSupport {
    /** An activity of the app's image tools with nothing of its own but the service it binds. */
    public static class HostActivity extends BaseAbstractActivity {
        @Override
        protected int getActivityId() {
            return -1;
        }

        @Override
        protected View getRootView() {
            return null;
        }

        @Override
        protected Intent getBackgroundServiceIntent(Activity activity) {
            return new Intent(activity, ServiceHelper.class);
        }
    }

    /** Keeps what a download reports. */
    static class Recorder implements BaseImageService.FiltersDownloadListener {
        final List<String> packs = new ArrayList<>();
        String error;
        boolean finished;

        @Override
        public void onPackDownloaded(String productId) {
            packs.add(productId);
        }

        @Override
        public void onFilterDownloaded(StoreDetailModel detailModel) {
        }

        @Override
        public void onDownloadError(String errorMessage) {
            error = errorMessage;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDownloadFinish() {
            finished = true;
        }
    }

    public PackServer server;
    public HostActivity activity;
    public ServiceHelper service;

    public ServiceTestSupport start() throws IOException {
        server = new PackServer(0, new File("stubs/packserver"));
        System.setProperty("filterloop.store.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ServiceHelper created = Robolectric.buildService(ServiceHelper.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceHelper.class),
                new ComponentName(app, ServiceHelper.class), created.onBind(null));
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        service = (ServiceHelper) await(activity.getServiceObservable().test()).values().get(0);
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("filterloop.store.url");
        System.clearProperty("filterloop.flavor");
    }

    /** Runs the main looper, where the service delivers its results, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static <T> TestObserver<T> await(TestObserver<T> observer) {
        waitFor(() -> observer.valueCount() > 0 || !observer.errors().isEmpty() || observer.isTerminated());
        return observer;
    }

    /**
     * Waits, with the clock running, for the screen's snackbar to say this: one left showing by an
     * earlier screen is dismissed first.
     */
    public static void message(Activity activity, String text) {
        long end = System.currentTimeMillis() + 20000;
        while (!text.equals(snackbar(activity)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(text, snackbar(activity));
    }

    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
