/*
 * Supplies the app-level settings this app's parent class asks for: ids from string resources,
 * debug off, and a start() that brings up Firebase, Crashlytics, remote config, Yandex metrics and
 * billing. start() also stores four integer resources and the billing manager in companion fields
 * for the rest of the app to read. Exceptions passed to handleException are printed and logged to
 * Crashlytics.
 */
package com.welrovik.filterloop.app

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrovik.filterloop.R
import com.welrovik.filterloop.common.BillingManager
import com.welrovik.filterloop.common.RemoteConfigManager
import com.welrovik.ultralabtools.app.IxdaRen
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.fabric.sdk.android.Fabric

abstract class AbstractFilterloopApp : IxdaRen() {
    override val projectId: String
        get() = getString(R.string.projectId)

    override val appdkProjectId: String
        get() = getString(R.string.appdk_project_id)

    override val isDebug: Boolean
        get() = false

    override fun start() {
        // Firebase is initialised first because the analytics call that follows uses the default
        // FirebaseApp.
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this)
        Fabric.with(this, Crashlytics.Builder().core(
                CrashlyticsCore.Builder().disabled(false).build())
                .build())

        // The fetched config is discarded here, and a failure is only printed, not passed to
        // handleException.
        RemoteConfigManager
                .getRemoteConfig()
                .subscribe({ }, { it.printStackTrace() })

        // Values are read once per start(); FilterloopApp copies them after super.start(), so this
        // step must come before it.
        packTextureType = resources.getInteger(R.integer.pack_texture_type)
        packFilterType = resources.getInteger(R.integer.pack_filter_type)
        filterTextureType = resources.getInteger(R.integer.filter_texture_type)
        filterFilterType = resources.getInteger(R.integer.filter_filter_type)

        // Crash and native crash reporting are switched off here, so crashes go only to the
        // Crashlytics set up above.
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.YANDEX_METRICA_API_KEY))
                .withNativeCrashReporting(false)
                .withCrashReporting(false)
                .build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        // billingManager is lateinit, so reading it before start() has run throws.
        billingManager = BillingManager(applicationContext)
    }

    // The models' database is opened by IxdaRen.onCreate; raise this when a model's columns change.
    override fun getDatabaseVersion(): Int = 1

    override fun handleException(throwable: Throwable) {
        throwable.printStackTrace()
        Crashlytics.logException(throwable)
    }

    companion object {
        @JvmStatic
        lateinit var billingManager: BillingManager

        var packTextureType: Int = 0
        var packFilterType: Int = 0
        var filterTextureType: Int = 0
        var filterFilterType: Int = 0
    }
}
