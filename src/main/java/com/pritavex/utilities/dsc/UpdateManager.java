package com.pritavex.utilities.dsc;

import java.util.Date;

/**
 * Downloads, verifies and keeps the SDK's remote configuration, optionally on a timer.
 */
public interface UpdateManager {
    String getConfigurationJSON(String topLevelKey);

    void refreshConfiguration(boolean shouldBroadcast);

    void startAutomaticRefresh();

    long getAutomaticRefreshTime();

    void setAutomaticRefreshTime(long refreshTime);

    long getAutomaticRefreshTimeDelay();

    void setAutomaticRefreshTimeDelay(long delay);

    void stopAutomaticRefresh();

    boolean isAutomaticRefreshActive();

    Date getLastRefreshTime();

    void resetLastRefreshTime();

    String getLastValidSignature();
}
