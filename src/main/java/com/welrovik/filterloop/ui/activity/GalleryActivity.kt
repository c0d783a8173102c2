/*
 * Shows the media of one album in a list, loads it only once storage access is granted, and passes
 * a picked item's preview result back to the caller. onCreate reads the album name and id from the
 * launching intent, sets up the adapter and calls loadById. loadById either requests permissions
 * or runs load, and the permission callback calls loadById again. load runs GalleryModel.getAll,
 * delivers its results on the main thread into the adapter, and toggles the progress and empty
 * views around the query. Back, up and any returned result all close this screen.
 */
package com.welrovik.filterloop.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.AdView
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.filterloop.R
import com.welrovik.filterloop.databinding.ActivityGalleryBinding
import com.welrovik.filterloop.mvp.model.GalleryModel
import com.welrovik.filterloop.ui.adapters.GalleryAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

class GalleryActivity : BaseActivity() {

    lateinit var binding: ActivityGalleryBinding
    lateinit var adapter: GalleryAdapter
    override fun getActivityId() = -1

    override val bannerView: AdView? get() = binding.banner
    override val removeAdsView: View? get() = binding.removeAds
    override fun getRootView(): View = binding.root

    private var title: String = ""
    private var albumId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding is assigned before super.onCreate because bannerView, removeAdsView and
        // getRootView read it, and reading a lateinit before it is assigned throws.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery)
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The caller must supply the album name, or the !! throws; a missing id leaves albumId at
        // -1.
        title = intent.extras!!.getString("bundle.album.name")!!
        albumId = intent.extras!!.getLong("bundle.album.id", -1L)

        // For "sun" the title becomes " S U N ", because replacing the empty string puts a space
        // before every character and after the last.
        supportActionBar?.let {
            // Spaces out the letters of the album name
            it.title = title.uppercase().replace("", " ")
        }

        adapter = GalleryAdapter(R.layout.item_gallery, this, resources.configuration.orientation).apply {
            binding.list.adapter = this
            setOnItemClickListener(object : ItemClickListener<GalleryModel>() {
                override fun onItemClicked(t: GalleryModel, position: Int, v: View?) {
                    // The preview's result arrives in onActivityResult, which passes it on and
                    // closes this screen.
                    startActivityForResult(Intent(this@GalleryActivity, PreviewActivity::class.java).setData(t.uri), REQUEST_CODE_PREVIEW)
                }
            })
        }

        loadById(albumId)
    }

    override fun onResume() {
        super.onResume()
        // When ads can't be shown, the top padding kept for the banner is removed.
        cantShowAds().subscribe { t -> if (t) binding.list.setPadding(0, 0, 0, 0) }
    }

    override fun onBannerLoaded() {
        super.onBannerLoaded()
        // Top padding equals the banner's measured height so the first rows aren't hidden under
        // it; bottom padding is left as it was.
        binding.list.setPadding(0, binding.banner.measuredHeight, 0, binding.list.paddingBottom)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * On API 23 and later both read and write storage must be granted, or both are requested and
     * onRequestPermissionsResult decides; older versions load at once.
     */
    private fun loadById(albumId: Long) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> when {
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE_PERMISSIONS)
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE_PERMISSIONS)
                else -> load(albumId)
            }
            else -> load(albumId)
        }
    }

    /**
     * On subscribe the progress view shows and the empty view hides, and progress hides after
     * success or error alike. The empty view shows only for an empty result, and the adapter's
     * contents are replaced either way.
     */
    private fun load(albumId: Long) {
        compositeDisposable.add(GalleryModel.getAll(this, albumId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showEmptyView(false); showAlbumsLoadingProgress(true) }
                .doAfterTerminate { showAlbumsLoadingProgress(false) }
                .subscribe({
                    showEmptyView(it.isEmpty())
                    adapter.clearAndAdd(it)
                }, GalleryLoadErrorConsumer()))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A retry happens only when every requested permission is granted; otherwise the
            // empty view is shown.
            REQUEST_CODE_STORAGE_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) loadById(albumId) else showEmptyView(true)
        }
    }

    /**
     * The request code isn't checked, so any result and data that come back become this screen's
     * result before it finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    private fun showEmptyView(empty: Boolean) {
        when {
            empty -> binding.emptyView.visibility = View.VISIBLE
            else -> binding.emptyView.visibility = View.GONE
        }
    }

    private fun showAlbumsLoadingProgress(show: Boolean) {
        when {
            show -> binding.progress.visibility = View.VISIBLE
            else -> binding.progress.visibility = View.GONE
        }
    }

    /**
     * Back and the up arrow both report RESULT_CANCELED.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the adapter's orientation is updated; the list isn't reloaded.
        adapter.setOrientation(newConfig?.orientation ?: 1)
    }

    companion object {
        const val REQUEST_CODE_STORAGE_PERMISSIONS = 17
        const val REQUEST_CODE_PREVIEW = 19
    }
}
