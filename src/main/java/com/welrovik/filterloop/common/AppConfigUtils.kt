package com.welrovik.filterloop.common

/**
 * The build flavour the app runs as. The system property "filterloop.flavor" (free, pro or subs)
 * chooses it; without it the app is the FREE build.
 */
class AppConfigUtils {
    enum class Builds(val flavor: String) {
        FREE("free"), PRO("pro"), SUBS("subs")
    }

    companion object {
        val currentBuild: Builds
            get() {
                val flavor = System.getProperty("filterloop.flavor", Builds.FREE.flavor)
                return Builds.values().first { it.flavor.equals(flavor, ignoreCase = true) }
            }
    }
}
