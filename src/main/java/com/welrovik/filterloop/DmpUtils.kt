/*
 * Exposes a companion init entry point that takes the Application.
 */
package com.welrovik.filterloop

import android.app.Application

class DmpUtils {

    companion object {
        fun init(application: Application) {
        }
    }
}
