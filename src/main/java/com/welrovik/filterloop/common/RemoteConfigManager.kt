package com.welrovik.filterloop.common

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Single

/** Hands out the remote configuration, with the app's defaults set on it. */
object RemoteConfigManager {
    const val RM_SHOW_ADD_IN_GALUERY = "android_show_add_in_galuery"

    private val DEFAULTS = mapOf<String, Any>(
            "android_ad_fullscreen_every_screen" to false,
            "android_ad_click_action" to 0L,
            "android_fullscreen_fill_first_session" to 0L,
            "android_fullscreen_fill_default" to 0L,
            "android_make_all_packs_free" to false,
            RM_SHOW_ADD_IN_GALUERY to false)

    fun getRemoteConfig(): Single<FirebaseRemoteConfig> = Single.fromCallable {
        FirebaseRemoteConfig.getInstance().apply { setDefaults(DEFAULTS) }
    }
}
