package com.pritavex.utilities;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the last cellular signal strength the telephony service reported.
 */
public class TU_PhoneStateListener extends PhoneStateListener {
    private static SignalStrength cellularSignalStrength = null;

    public TU_PhoneStateListener() {
        super();
    }

    public static SignalStrength getCellularSignalStrength() {
        return cellularSignalStrength;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        cellularSignalStrength = signalStrength;
    }
}
