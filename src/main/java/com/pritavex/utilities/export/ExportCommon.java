package com.pritavex.utilities.export;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUSDKCallbacks;

/**
 * Ends an export: tells the host with the local broadcast TUSDKCallbacks.getExportComplete_Action().
 */
class ExportCommon {

    static void finishOffExport(Context context, boolean success, boolean fromStart) {
        Intent intent = new Intent(TUSDKCallbacks.getExportComplete_Action());
        intent.putExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), success);
        intent.putExtra(TUSDKCallbacks.getExportFromStart_Extra(), fromStart);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
