/*
 * Shows the device's photo albums in a list and returns the user's pick to whoever started this
 * screen. onCreate binds the layout and wires the list, retry and camera buttons, then runs
 * loadAlbums, which checks storage permissions before load fetches albums through
 * AlbumModel.getAll and switches between the loading, empty and error views. Tapping an album
 * opens GalleryActivity. The camera button starts a capture into a FileProvider URI kept in
 * cameraImage, then shows PreviewActivity. onActivityResult forwards an OK result from the gallery
 * or the preview as an EditActivity intent carrying the returned extras, and every non-OK result
 * or back press ends with RESULT_CANCELED.
 */
package com.welrovik.filterloop.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdView
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.filterloop.R
import com.welrovik.filterloop.databinding.ActivityAlbumBinding
import com.welrovik.filterloop.mvp.model.AlbumModel
import com.welrovik.filterloop.ui.adapters.AlbumAdapter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

open class AlbumActivity : BaseActivity() {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult compare against; the
     * camera capture uses its own literal 2 instead.
     */
    companion object {
        const val REQUEST_CODE_STORAGE_PERMISSIONS = 15
        const val REQUEST_CODE_OPEN_GALLERY = 16
        const val REQUEST_CODE_PREVIEW = 18
    }

    lateinit var binding: ActivityAlbumBinding
    lateinit var adapter: AlbumAdapter
    /**
     * Set when the user leaves for the permissions screen from the rationale dialog, so onResume
     * retries loadAlbums once on return.
     */
    private var forceLoad: Boolean = false
    /**
     * Content URI of the file the camera writes to; it is kept from capturePhoto until
     * onActivityResult, where it is handed to PreviewActivity.
     */
    private var cameraImage: Uri? = null

    override fun getRootView(): View = binding.root

    override val bannerView: AdView? get() = binding.banner

    override val removeAdsView: View? get() = binding.removeAds

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned before super.onCreate so the root, banner and remove-ads getters
        // have something to return if the base class calls them during its own setup.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_album)
        super.onCreate(savedInstanceState)
        cameraImage = savedInstanceState?.getParcelable<Uri>("state.camera.image")
        init()
        loadAlbums()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("state.camera.image", cameraImage)
    }

    private fun init() {
        setSupportActionBar(binding.toolbar);

        // The adapter gets the starting orientation here; onConfigurationChanged keeps it current
        // afterwards.
        adapter = AlbumAdapter(R.layout.item_album, this, resources.configuration.orientation)
        binding.list.adapter = adapter

        binding.retry.setOnClickListener { loadAlbums() }
        binding.camera.setOnClickListener { capturePhoto() }

        adapter.setOnItemClickListener(
                object : ItemClickListener<AlbumModel>() {
                    override fun onItemClicked(t: AlbumModel, position: Int, v: View?) {
                        // The album's name and id travel as extras, and the result comes back
                        // through onActivityResult under REQUEST_CODE_OPEN_GALLERY.
                        startActivityForResult(
                                Intent(this@AlbumActivity, GalleryActivity::class.java)
                                        .putExtra("bundle.album.name", t.name)
                                        .putExtra("bundle.album.id", t.albumId)
                                , REQUEST_CODE_OPEN_GALLERY)
                    }
                })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBannerLoaded() {
        super.onBannerLoaded()
        // Pushes the list down by the banner's measured height so the first rows are not covered,
        // keeping the existing bottom padding and setting left and right to zero.
        binding.list.setPadding(0, binding.banner.measuredHeight, 0, binding.list.paddingBottom)
    }

    override fun onResume() {
        super.onResume()
        // Reset before loading so the reload happens only once per trip to the permissions screen.
        if (forceLoad) {
            forceLoad = false
            loadAlbums()
        }
    }

    override fun getActivityId(): Int {
        return -1;
    }

    override fun showFullScreenAd() {

    }

    protected fun loadAlbums() {
        // Below API 23 permissions are granted at install, so albums load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isStoragePermissionGranted()) {
                load()
            } else {
                // Location is requested alongside storage, but only the two storage permissions
                // decide whether loading happens and whether the rationale dialog appears.
                val permissions = arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                // If the user has refused before, a dialog explains the need and, on ALLOW, opens
                // the intent from getPermissionsIntent instead of showing the system prompt.
                if (shouldShowRequestPermissionRationale(permissions[0])
                        || shouldShowRequestPermissionRationale(permissions[1])) {
                    MaterialDialog.Builder(this)
                            .theme(Theme.LIGHT)
                            .title("Grant access")
                            .content("We need storage permissions to get your photos")
                            .positiveText("ALLOW")
                            .negativeText("NO")
                            .onPositive { _, _ ->
                                forceLoad = true
                                startActivity(getPermissionsIntent())
                            }
                            .show()
                } else {
                    requestPermissions(permissions, REQUEST_CODE_STORAGE_PERMISSIONS)
                }

            }
        } else {
            load()
        }
    }

    protected fun isStoragePermissionGranted() =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    private fun load() {
        // The subscription goes into compositeDisposable, the disposable container inherited from
        // the base activity.
        compositeDisposable.add(
                AlbumModel.getAll(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            showEmptyView(false)
                            showAlbumsLoadingProgress(true)
                            showErrorView(false)
                        }
                        .doAfterTerminate { showAlbumsLoadingProgress(false) }
                        .subscribe({ m ->
                            showEmptyView(m.isEmpty())
                            adapter.clearAndAdd(m)
                        },
                                { e ->
                                    e.printStackTrace()
                                    Crashlytics.logException(e)
                                    // The error view holds the retry button, which calls
                                    // loadAlbums again.
                                    showErrorView(true)
                                }))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted request loads albums; a refused one shows the error view, whose retry button
        // runs the whole check again.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSIONS) {
            if (isStoragePermissionGranted()) load() else showErrorView(true)
        }
    }

    private fun showErrorView(show: Boolean) {
        if (show)
            binding.errorView.visibility = View.VISIBLE
        else
            binding.errorView.visibility = View.GONE
    }

    private fun showEmptyView(empty: Boolean) {
        if (empty)
            binding.emptyView.visibility = View.VISIBLE
        else
            binding.emptyView.visibility = View.GONE
    }

    private fun showAlbumsLoadingProgress(show: Boolean) {
        if (show)
            binding.progress.visibility = View.VISIBLE
        else
            binding.progress.visibility = View.GONE
    }

    private fun capturePhoto() {
        try {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            path.mkdirs()

            // The file is named with the current time in milliseconds, as in
            // Filterloop-<millis>.jpg, so each capture gets a new file in the public Pictures
            // folder.
            val imageFile = File(path, "Filterloop-${System.currentTimeMillis()}.jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The authority is the app's package name plus ".fileprovider" and must match a
            // FileProvider declared for the app; otherwise getUriForFile throws and the catch
            // below prints the stack trace and tells the user.
            cameraImage = FileProvider.getUriForFile(this, packageName + ".fileprovider", imageFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImage)
            // 2: camera capture request
            startActivityForResult(intent, 2)
        } catch(e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this, "Could not open the camera", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, except a cancelled capture, cancels and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // A capture is shown in PreviewActivity with cameraImage as its data, and
                // PreviewActivity's own OK result then arrives as REQUEST_CODE_PREVIEW.
                startActivityForResult(Intent(this, PreviewActivity::class.java).setData(cameraImage), REQUEST_CODE_PREVIEW)
            }

            if (requestCode == REQUEST_CODE_PREVIEW) {
                // The caller receives an intent aimed at EditActivity that carries the extras
                // PreviewActivity returned.
                setResult(Activity.RESULT_OK, Intent(this, EditActivity::class.java).putExtras(data))
                finish()
            }

            if (requestCode == REQUEST_CODE_OPEN_GALLERY) {
                setResult(Activity.RESULT_OK, Intent(this, EditActivity::class.java).putExtras(data))
                finish()
            }

        } else if (requestCode != 2) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        // A null configuration is treated as portrait.
        adapter.setOrientation(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * Back always reports RESULT_CANCELED to the caller before closing.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
