package com.welrovik.filterloop.ui.activity

/** A billing request that ended with a response other than OK; resultCode is the client's response. */
class BillingServiceMainException(val resultCode: Int) : Exception("Billing response $resultCode")
