package com.welrovik.filterloop.mvp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welrovik.filterloop.models.SubscriptionNewsModel;
import com.welrovik.filterloop.mvp.presenter.SubscriptionPresenter;
import com.welrovik.filterloop.mvp.view.SubscriptionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPresenterTest {
    private final List<String> calls = new ArrayList<>();
    /** Moxy holds its views weakly. */
    private final RecordingView view = new RecordingView();

    @Before
    public void immediateSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Through Moxy's generated view state; the billing stand-in owns nothing. */
    @Test
    public void attachShowsButtonsAndNewsThenUnpaidRestoreAndPurchaseFail() {
        SubscriptionPresenter presenter = new SubscriptionPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        assertEquals(List.of("loadingButtons", "buttons 0", "newsProgress true", "news 4 s_dbl_exposure", "newsProgress false"), calls);

        calls.clear();
        presenter.restoreSubscription();
        assertEquals(List.of("restoreDialog true", "notFound", "restoreDialog false"), calls);

        calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        presenter.subscribe(activity, "filterloop.weekly.2.sub", "subs_screen");
        presenter.purchase(activity, "filterloop.unlock.pro.content", "subs_screen");
        assertEquals(List.of("failed", "failed"), calls);
    }

    private class RecordingView implements SubscriptionView {
        public void showLoadingButtonsView() { calls.add("loadingButtons"); }
        public void showButtonsType(int type) { calls.add("buttons " + type); }
        public void showRestoreDialog(boolean show) { calls.add("restoreDialog " + show); }
        public void onSubscriptionNotFound() { calls.add("notFound"); }
        public void onRestoreComplete() { calls.add("restored"); }
        public void onRestoreFailed() { calls.add("restoreFailed"); }
        public void onNewsLoaded(List<SubscriptionNewsModel> news) { calls.add("news " + news.size() + " " + news.get(0).getImage()); }
        public void onNewsLoadingFailed(Throwable exception) { calls.add("newsFailed"); }
        public void showNewsLoadingProgress(boolean show) { calls.add("newsProgress " + show); }
        public void onSubscriptionFinished() { calls.add("finished"); }
        public void onSubscriptionFailed() { calls.add("failed"); }
    }
}
