/*
 * A Runnable that exports the SDK database when TNAT_SDK_Helper.shouldExport allows it. If the
 * device ID is not proper, the database is cleared instead. Otherwise QoS is stopped, and unless
 * the run comes from start, the last connection's end time is closed and a passive test is queued.
 * The export-in-progress preference is then set, the blocking export runs, the preference is
 * cleared, and QoS is started again. A failure broadcast is sent only when export is not allowed
 * or the connection update fails.
 */
package com.pritavex.nat.sdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUDBUtilityFunctions;
import com.pritavex.utilities.TUSDKCallbacks;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.export.TUExportDB;

public class TNAT_SDK_ExportHelper implements Runnable {

  boolean isForced  = false;
  boolean fromStart = false;

  public TNAT_SDK_ExportHelper(boolean forced, boolean start) {
    isForced = forced;
    fromStart = start;
  }

  public void run() {
    if (TNAT_SDK_Helper.shouldExport(isForced)) {
      // Device ID is not proper, so the database is cleared instead of exported.
      if (!TNAT_SDK_Helper.checkDeviceIDisProper()) {
        TUDBUtilityFunctions.clearDatabase(
            TNAT_INTERNAL_Globals.getDbInstance(), true, false);
      } else {
        // One timestamp serves the connection end time, the passive test and the upload time, so
        // all three agree.
        long CurrentUnixTS = System.currentTimeMillis();

        // QoS is stopped before the export and restarted after it, whatever the export result. The
        // early return on connid -1 skips the export but still calls startQoS.
        TNAT_SDK_Helper.stopQoS();

        // Runs started from launch skip closing the previous connection.
        if (!fromStart) {
          boolean sameECTSandSCTS = TNAT_DB_UtilityFunctions.LastConnectionHasSameSCTSandECTS();
          if (TNAT_INTERNAL_Globals.isRunning() || sameECTSandSCTS) {

            int connid = -1;

            // If the last connection's start and end times match, its end time is set directly.
            // Otherwise UpdateConnectionsECTS sets the end time of the connections.
            if (sameECTSandSCTS) {
              connid = TNAT_DBTABLE_Connection.updateECTS(TUUtilityFunctions.getCurrentTimeSecondsRounded(CurrentUnixTS));
            } else {
              connid = TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(
                  TUUtilityFunctions.getCurrentTimeSecondsRounded(CurrentUnixTS));
            }

            if (connid == -1) {
              // The ECTS of the last connection could not be updated.
              broadcastExportConplete(false, fromStart);
              TNAT_SDK_Helper.startQoS();
              return;
            }

            TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(CurrentUnixTS, false, true, 
                                                                   TNAT_SDK_TEST_TRIGGER_ENUM.OnExport, false, connid);
          }
        }



        // The in-progress preference is true only for the span of the blocking export call.
        TNAT_INTERNAL_Preference.setExportInProgressPreference(TNAT_INTERNAL_Globals.getContext(), true);

        TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(TUUtilityFunctions.getCurrentTimeSecondsRounded(CurrentUnixTS));

        boolean success = TUExportDB.exportDatabaseBlocking(TNAT_INTERNAL_Globals.getContext(),
                                                            "TNData", TNAT_INTERNAL_Globals.getDbInstance(),
                                                            TNAT_INTERNAL_Globals.getDeploymentToken(), "",
                                                            false, fromStart);

        TNAT_INTERNAL_Preference.setExportInProgressPreference(TNAT_INTERNAL_Globals.getContext(), false);

        // After a successful export, check whether device info should be inserted again.
        if (success) {
          // Device info is checked using a fresh timestamp taken after the export, not the earlier
          // CurrentUnixTS.
          TNAT_SDK_Helper.checkIfShouldInsertDeviceInfo(
              TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()),
              false);
        }

        TNAT_SDK_Helper.startQoS();

      }

    } else {
      broadcastExportConplete(false, fromStart);
    }
  }

  /**
   * Sends the result as a local broadcast, which reaches only receivers registered with
   * LocalBroadcastManager in this app's process.
   */
  protected static void broadcastExportConplete(boolean success, boolean fromStart) {
    Intent exportIntent = new Intent();
    exportIntent.setAction(TUSDKCallbacks.getExportComplete_Action());
    exportIntent.putExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(),
                          success);
    exportIntent.putExtra(TUSDKCallbacks.getExportFromStart_Extra(), fromStart);

    LocalBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext())
                         .sendBroadcast(exportIntent);
  }

}
