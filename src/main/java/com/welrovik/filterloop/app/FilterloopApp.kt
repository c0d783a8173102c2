/*
 * Runs the parent's start() and then copies the billing manager and the four type integers into
 * its own companion. This lets code read them through either class.
 */
package com.welrovik.filterloop.app

import com.welrovik.filterloop.common.BillingManager

class FilterloopApp : AbstractFilterloopApp() {
    override fun start() {
        super.start()

        // Inside this class the unqualified names resolve to FilterloopApp's own companion, which
        // shadows the parent's. The copy happens once, so later changes to either class's fields
        // are not mirrored.
        billingManager = AbstractFilterloopApp.billingManager

        packTextureType = AbstractFilterloopApp.packTextureType
        packFilterType = AbstractFilterloopApp.packFilterType
        filterTextureType = AbstractFilterloopApp.filterTextureType
        filterFilterType = AbstractFilterloopApp.filterFilterType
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
