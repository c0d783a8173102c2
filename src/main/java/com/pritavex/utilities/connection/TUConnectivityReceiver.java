package com.pritavex.utilities.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUSDKCallbacks;

/**
 * Watches connectivity and Wi-Fi supplicant changes: times the Wi-Fi authentication (associating
 * until completed) and the DHCP step (completed until connected), and tells the SDK of each change
 * of connection with the local broadcast TUSDKCallbacks.getConnectivityChanged_Action().
 */
public class TUConnectivityReceiver extends BroadcastReceiver {
    private static long authenticationTime = TUException.getDefaultErrorCode();
    private static long dhcpResponseTime = TUException.getDefaultErrorCode();
    private static long associatingStart = -1;
    private static long completedAt = -1;
    private static TUConnectivityState lastState = null;

    public static long getDHCPResponseTime() {
        return dhcpResponseTime;
    }

    public static long getAuthenticationTime() {
        return authenticationTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            if (state == SupplicantState.ASSOCIATING) {
                associatingStart = now;
                authenticationTime = dhcpResponseTime = TUException.getDefaultErrorCode();
            } else if (state == SupplicantState.COMPLETED && associatingStart != -1) {
                authenticationTime = now - associatingStart;
                completedAt = now;
                associatingStart = -1;
            }
            return;
        }
        TUConnectivityState state = TUConnectionInformation.getConnectivityState(context);
        if ((state == TUConnectivityState.Wifi || state == TUConnectivityState.WifiRoaming) && completedAt != -1) {
            dhcpResponseTime = now - completedAt;
            completedAt = -1;
        }
        if (state == lastState) {
            return;
        }
        lastState = state;
        Intent changed = new Intent(TUSDKCallbacks.getConnectivityChanged_Action());
        changed.putExtra(TUSDKCallbacks.getConnectivityChangedType_Extra(), state.getRepNumber());
        changed.putExtra(TUSDKCallbacks.getConnectivityChangedTime_Extra(), now);
        LocalBroadcastManager.getInstance(context).sendBroadcast(changed);
    }
}
