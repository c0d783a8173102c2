package com.pritavex.utilities.applicationdata;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Reads the data use of the installed applications (TrafficStats by uid, foreground time from
 * usage stats where the host may read them) and the change since the previous reading, kept in
 * a preferences file of its own.
 */
public class TUApplicationDataUsage {
    private static final String PREFERENCES = ":ApplicationDataUsage";

    public static List<Object> getProcessedApplicationDataUsageList(Context cont, boolean includeSystemApps,
                                                                    ArrayList<String> systemPackagesToInclude,
                                                                    int numberOfApplications) {
        PackageManager pm = cont.getPackageManager();
        SharedPreferences last = cont.getSharedPreferences(cont.getPackageName() + PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = last.edit();
        Map<String, UsageStats> usage = null;
        try {
            UsageStatsManager usm = (UsageStatsManager) cont.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                usage = usm.queryAndAggregateUsageStats(0, System.currentTimeMillis());
            }
        } catch (Exception e) {
            usage = null;
        }
        ArrayList<TUApplicationObject> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            if (ai == null) {
                continue;
            }
            boolean system = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !includeSystemApps
                    && (systemPackagesToInclude == null || !systemPackagesToInclude.contains(info.packageName))) {
                continue;
            }
            long tx = Math.max(0, TrafficStats.getUidTxBytes(ai.uid));
            long rx = Math.max(0, TrafficStats.getUidRxBytes(ai.uid));
            long uptime = 0;
            if (usage != null && usage.get(info.packageName) != null) {
                uptime = usage.get(info.packageName).getTotalTimeInForeground();
            }
            String key = info.packageName;
            long lastTx = last.getLong(key + ".tx", tx);
            long lastRx = last.getLong(key + ".rx", rx);
            long lastUptime = last.getLong(key + ".up", uptime);
            editor.putLong(key + ".tx", tx).putLong(key + ".rx", rx).putLong(key + ".up", uptime);
            CharSequence label = pm.getApplicationLabel(ai);
            apps.add(new TUApplicationObject(label == null ? info.packageName : label.toString(), info.packageName,
                    tx, rx, tx >= lastTx ? tx - lastTx : tx, rx >= lastRx ? rx - lastRx : rx,
                    uptime, uptime >= lastUptime ? uptime - lastUptime : uptime,
                    info.firstInstallTime, info.lastUpdateTime));
        }
        editor.commit();
        Collections.sort(apps, new Comparator<TUApplicationObject>() {
            @Override
            public int compare(TUApplicationObject a, TUApplicationObject b) {
                return Long.compare(b.getTotalTxBytes() + b.getTotalRxBytes(), a.getTotalTxBytes() + a.getTotalRxBytes());
            }
        });
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < apps.size() && i < numberOfApplications; i++) {
            result.add(apps.get(i));
        }
        return result;
    }
}
