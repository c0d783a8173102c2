package com.pritavex.utilities.connection;

import android.telephony.TelephonyManager;

/**
 * Mobile radio technologies as the SDK records them (the TelephonyManager network type).
 */
public enum TUConnectionTechnology {
    XRTT(TelephonyManager.NETWORK_TYPE_1xRTT),
    CDMA(TelephonyManager.NETWORK_TYPE_CDMA),
    EDGE(TelephonyManager.NETWORK_TYPE_EDGE),
    EVDO0(TelephonyManager.NETWORK_TYPE_EVDO_0),
    EVDOA(TelephonyManager.NETWORK_TYPE_EVDO_A),
    GPRS(TelephonyManager.NETWORK_TYPE_GPRS),
    HSDPA(TelephonyManager.NETWORK_TYPE_HSDPA),
    HSPA(TelephonyManager.NETWORK_TYPE_HSPA),
    HSUPA(TelephonyManager.NETWORK_TYPE_HSUPA),
    UMTS(TelephonyManager.NETWORK_TYPE_UMTS),
    EVDOB(TelephonyManager.NETWORK_TYPE_EVDO_B),
    EHRPD(TelephonyManager.NETWORK_TYPE_EHRPD),
    IDEN(TelephonyManager.NETWORK_TYPE_IDEN),
    LTE(TelephonyManager.NETWORK_TYPE_LTE),
    HSPAP(TelephonyManager.NETWORK_TYPE_HSPAP),
    UNKNOWN(TelephonyManager.NETWORK_TYPE_UNKNOWN);

    private final int repNumber;

    TUConnectionTechnology(int repNumber) {
        this.repNumber = repNumber;
    }

    public int getRepNumber() {
        return repNumber;
    }
}
