/*
 * Shows a store screen that fetches store data for the current project and device and passes its
 * packs to an adapter. onCreate inflates the layout, wires the close and error views, builds the
 * adapter through the overridable createAdapter and then calls load. Subclasses can supply their
 * own adapter or their own handling of the loaded data. Every request subscription goes into one
 * CompositeDisposable, which onDestroy disposes so that late results no longer reach the finished
 * activity.
 */
package com.welrovik.ultralabtools.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.welrovik.basecomponents.BaseApp
import com.welrovik.basecomponents.activities.BaseActivity
import com.welrovik.ultralabtools.R
import com.welrovik.ultralabtools.adapters.UTStoreAdapter
import com.welrovik.ultralabtools.network.ApiManager
import com.welrovik.ultralabtools.network.models.StoreData

import io.reactivex.disposables.CompositeDisposable

open class UTStoreActivity : BaseActivity() {

    private val api = ApiManager.storeApi
    private val compositeDisposable = CompositeDisposable()

    lateinit var adapter: UTStoreAdapter

    override fun getRootView(): View? {
        return findViewById<CoordinatorLayout>(R.id.root)
    }

    override fun getActivityId(): Int = -1

    override fun getBackgroundServiceIntent(activity: Activity): Intent? {
        return null
    }

    lateinit var progressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store)

        findViewById<AppCompatImageView>(R.id.close).setOnClickListener { onBackPressed() }
        progressDialog = progressDialog()

        adapter = createAdapter()

        // The error text only becomes visible after a failed load, so tapping it starts a fresh
        // request.
        findViewById<AppCompatTextView>(R.id.error).setOnClickListener { reload() }

        load()

    }

    protected open fun createAdapter(): UTStoreAdapter =
            UTStoreAdapter(R.layout.item_pack, this)

    private fun load() {
        // Hides the error left by an earlier failure before the new attempt begins.
        findViewById<AppCompatTextView>(R.id.error).visibility = View.GONE

        // retry(5) resubscribes after an error up to five times, so there are at most six attempts
        // before the error handler runs; the progress bar is shown on subscription and hidden once
        // the stream terminates.
        compositeDisposable.add(

                api
                        .getStoreData(BaseApp.projectId, BaseApp.uniqueDeviceId)
                        .doOnSubscribe { findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE }
                        .doAfterTerminate { findViewById<ProgressBar>(R.id.progress).visibility = View.GONE }
                        .retry(5)
                        .subscribe({ onDataLoaded(it) }, {
                            it.printStackTrace()
                            // Makes the error text visible, which is also the tap target that
                            // calls reload.
                            findViewById<AppCompatTextView>(R.id.error).visibility = View.VISIBLE
                        })

        )

    }

    private fun reload() {
        load()
    }

    /**
     * Open so that subclasses can handle the loaded store data differently; the default hands its
     * packs to the adapter.
     */
    protected open fun onDataLoaded(storeData: StoreData) {
        adapter.addAll(storeData.packs)
    }

    private fun progressDialog(): Dialog {
        return MaterialDialog.Builder(this)
                .content("Loading...")
                .progress(true, 0)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any request still in flight, so its callbacks never touch views of the
        // destroyed activity.
        compositeDisposable.dispose()
    }

}
