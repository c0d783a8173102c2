/*
 * Sets up app-wide state when the process starts, so every app built on it shares the same startup
 * path. onCreate copies the debug flag and the two project ids from subclass properties into
 * companion fields, reads the device's ANDROID_ID and then calls the subclass's start(). After
 * that it bumps a session counter in preferences, prepares two cache folders and sends undelivered
 * RxJava errors to handleException. The companion fields are lateinit, so reading them before
 * onCreate has run throws.
 */
package com.welrovik.basecomponents

import android.provider.Settings
import androidx.multidex.MultiDexApplication
import com.bumptech.glide.request.target.ViewTarget
import com.facebook.FacebookSdk
import com.welrovik.basecomponents.utils.PrefsUtils
import io.reactivex.plugins.RxJavaPlugins
import java.io.File

abstract class BaseApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Glide stores its request in a view tag, and a fixed tag id leaves each view's ordinary
        // tag free; this must be set before any Glide load.
        ViewTarget.setTagId(R.id.glide_tag)

        BaseApp.isDebug = isDebug
        BaseApp.projectId = projectId

        uniqueDeviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        BaseApp.appdkProjectId = appdkProjectId

        // start() runs before PrefsUtils.initPrefs and before the cache folders are assigned, so
        // code in start() should not depend on either.
        start()

        PrefsUtils.initPrefs(applicationContext)
        // Reads the stored count (0 when absent) and writes it back plus one, so the first launch
        // stores 1.
        PrefsUtils.prefsPutLong("prefs.sessions.count", PrefsUtils.prefsGetLong("prefs.sessions.count", 0) + 1)

        createCacheDirectory()
        createPhotoCacheDirectory()

        // Raise the finalizer watchdog timeout via reflection
        try {
            val clazz = Class.forName("java.lang.Daemons")
            val field = clazz.getDeclaredField("MAX_FINALIZE_NANOS")
            field.isAccessible = true
            // Sets 2,000,000,000,000 ns, about 2,000 seconds; where the class or field is not
            // found, the catch below ignores the failure.
            field.set(null, 2000000000000L)
        } catch (ignore: Throwable) {
        }

        // setErrorHandler throws once the plugins are locked down, so the handler is installed
        // only while they are still open.
        if (!RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler { t ->
                handleException(t)
            }
        }

        FacebookSdk.setIsDebugEnabled(BaseApp.isDebug)
    }

    private fun createPhotoCacheDirectory() {
        photoCacheDirectory = File(cacheDir, "photo_cache")
        photoCacheDirectory.deleteOnExit()

        if (!photoCacheDirectory.exists()) {
            photoCacheDirectory.mkdirs()
        }
    }

    private fun createCacheDirectory() {
        // This folder lives under filesDir, not cacheDir, so the system does not clear it when
        // storage runs low.
        val dir = applicationContext.filesDir
        cacheDirectory = File(dir, "temp_files")

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }
    }

    protected abstract val isDebug: Boolean

    protected abstract fun start()

    protected abstract val projectId: String

    protected abstract val appdkProjectId: String

    protected abstract fun handleException(throwable: Throwable)

    companion object {
        const val TAG = "logd"
        lateinit var projectId: String
        lateinit var uniqueDeviceId: String
        lateinit var appdkProjectId: String
        var isDebug: Boolean = false

        lateinit var cacheDirectory: File
        lateinit var photoCacheDirectory: File
    }
}
