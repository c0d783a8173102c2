/*
 * Shows the store's pack list, lets the user narrow it by tab, and sends clicks on paid or locked
 * packs to a banner that opens a store page for another app. The base fragment supplies result,
 * adapter and installedPacks. onServiceRequested must store the service's installed textures
 * before onDataReceived runs, because that method reads them to mark packs as downloaded. Each tab
 * switch rebuilds the adapter from result, and the banner fades in or out through two paired
 * animators.
 */
package com.welrovik.filterloop.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.adapters.StoreAdapter;
import com.welrovik.filterloop.app.FilterloopApp;
import com.welrovik.filterloop.service.ServiceHelper;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter;
import com.welrovik.ultralabtools.fragments.BaseAbstractStoreFragment;
import com.welrovik.ultralabtools.models.StoreModel;
import com.welrovik.ultralabtools.services.BaseAbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class StoreFragment extends  BaseAbstractStoreFragment<TransactionHandler>{
    // build flavor of this app
    private static final String FLAVOR = "free";

    /**
     * Titles of installed texture packs, set only by onServiceRequested and null until then.
     */
    private List<String> installedTextures;
    /**
     * Found in onViewCreated and faded by showBanner and hideBanner.
     */
    private View banner;

    private TabLayout tabLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null){
            tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);

            // The first tab is added already selected, and the listener is attached afterwards, so
            // this initial selection does not run the filter and the full list shows first.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_all), true);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_filters));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_textures));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Every selection starts again from the full result list, so one filter is
                    // never applied on top of another. Example: with three filters and two
                    // textures, tab 1 keeps the three filters, tab 2 the two textures and tab 0
                    // all five.
                    adapter.clear();
                    adapter.addAll(result, 0);
                    adapter.notifyDataSetChanged();

                    ListIterator<StoreModel> iterator = adapter.getAll().listIterator();
                    // Matches are gathered here and removed after the walk, not through the
                    // iterator.
                    List<StoreModel> remove = new ArrayList<>();
                    switch (tab.getPosition()){
                        case 1:
                            while (iterator.hasNext()){
                                StoreModel s = iterator.next();
                                // Position 1 drops texture packs, which leaves the filters.
                                if (s.getPackType() == FilterloopApp.getPackTextureType()){
                                    remove.add(s);

                                }
                            }

                            for (StoreModel storeModel : remove){
                                adapter.remove(storeModel);
                            }
                            break;
                        case 2:
                            while (iterator.hasNext()){
                                StoreModel s = iterator.next();

                                // Position 2 drops filter packs, which leaves the textures.
                                if (s.getPackType() == FilterloopApp.getPackFilterType()){
                                    remove.add(s);
                                }
                            }

                            for (StoreModel storeModel : remove){
                                adapter.remove(storeModel);
                            }
                            break;

                        // Position 0 keeps the full list restored above.
                        case 0:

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

            // The tabs appear only once there is data; otherwise onDataReceived reveals them
            // later.
            if (result != null && !result.isEmpty()){
                tabLayout.setVisibility(View.VISIBLE);
            }

            banner = view.findViewById(R.id.banner);

            view.findViewById(R.id.banner_get).setOnClickListener(v -> {
                hideBanner();

                String app = "com.welrovik.filterlooppro";
                try {
                    final String appPackageName = app + "&referrer=utm_source%3Dpass%2520from%2520free%2520app";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                } catch (Throwable e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + app)));
                    } catch (Throwable ex){
                        final String appPackageName = app + "&referrer=utm_source%3Dpass%2520from%2520free%2520app";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

            view.findViewById(R.id.banner_close).setOnClickListener(v -> hideBanner());
        }

        // The base class's setup runs after the tabs and banner are wired.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onServiceRequested(BaseAbstractService service) {
        // The service is cast to ServiceHelper, so the one passed in must be of that type.
        installedTextures = ((ServiceHelper)service).getInstalledTextures();
    }

    @Override
    protected void onDataReceived(List<StoreModel> result) {
        // A null or empty result leaves the current list in place and calls updateData instead.
        if (result != null && !result.isEmpty()) {
            this.result = result;
            for (StoreModel s : result) {
                if (s != null) {
                    // A title found in either list marks the pack DOWNLOADED, and null entries are
                    // skipped. This needs installedTextures from onServiceRequested and tabLayout
                    // from onViewCreated to be set already.
                    if (installedPacks.contains(s.getPackTitle())) {
                        s.setType(StoreModel.Type.DOWNLOADED);
                    }

                    if (installedTextures.contains(s.getPackTitle())) {
                        s.setType(StoreModel.Type.DOWNLOADED);
                    }
                }
            }

            tabLayout.setVisibility(View.VISIBLE);

            setData(result);
        } else {
            updateData();
        }
    }

    @Override
    protected int getListId() {
        return R.id.list;
    }

    /**
     * The base class's gift slot is bound to the navigation_back view, while the back button below
     * uses navigation_close.
     */
    @Override
    protected int getGiftId() {
        return R.id.navigation_back;
    }

    @Override
    protected BaseAbstractStoreAdapter getAdapter() {
        return new StoreAdapter(R.layout.store_item, context, transactionHandler);
    }

    @Override
    protected int getProgressId() {
        return R.id.progress;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.navigation_close;
    }

    @Override
    protected void openStoreInFragment(Bundle b) {
        // Opens a StoreInFragment through the transaction handler, passing along the given bundle.
        transactionHandler.changeFragment(b, new StoreInFragment());
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.store_fragment;
    }

    @Override
    public void onItemClicked(StoreModel storeModel, int position, View v) {
        // FLAVOR is fixed, so only the free branch runs. A PAID or LOCKED pack shows the banner
        // and returns without calling super, so the base click handling never runs for it. Other
        // types fall through to super.
        switch (FLAVOR){
            case "free":
                // paid and locked packs show the banner offering the pro app
                if (storeModel.getType() == StoreModel.Type.PAID || storeModel.getType() == StoreModel.Type.LOCKED) {
                    showBanner();
                    return;
                }

                break;
        }

        super.onItemClicked(storeModel, position, v);
    }

    private void showBanner() {
        // Visibility becomes VISIBLE when the fade starts, so the banner is shown while its alpha
        // rises. The 300 ms duration and linear interpolator replace the platform animator's own
        // timing.
        Animator anim = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_in);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                banner.setVisibility(View.VISIBLE);
            }
        });
        anim.setTarget(banner); // do this before you start the animator
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    private void hideBanner() {
        // The banner stays in the layout until the fade ends and then goes GONE, so it no longer
        // takes space or clicks.
        Animator anim = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                banner.setVisibility(View.GONE);
            }
        });
        anim.setTarget(banner); // do this before you start the animator
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300);
        anim.start();
    }


    @Override
    protected MaterialDialog getDialog() {
        MaterialDialog build =  new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false)
                .backgroundColor(Color.WHITE)
                .build();
        // getDimension returns pixels as a float, which is truncated here. The same value is used
        // for width and height, so the progress dialog is square. It cannot be cancelled by back
        // or by an outside touch, so it stays until dismissed in code.
        int side = (int)context.getResources().getDimension(R.dimen.dialog_width);
        build.getWindow().setLayout(side, side);
        return build;
    }
}
