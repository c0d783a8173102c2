package com.pritavex.utilities.dsc;

import android.content.Context;

import com.pritavex.utilities.R;

/**
 * Hands out the updater that names the SDK's server addresses. The system property
 * "pritavex.server" (or else the string resource pritavex_server), e.g. "http://127.0.0.1:8765",
 * sends every server address to that host, keeping its path; when neither is set the given
 * addresses are used.
 */
public final class TUUpdaterFactory {

    private TUUpdaterFactory() {
    }

    public static TUUpdater getATuUpdater(Context context) {
        String server = getServerSetting(context);
        if (server == null || server.isEmpty()) {
            return new TUUpdaterImpl(context);
        }
        return new LocalServerUpdater(context, server);
    }

    public static String getServerSetting(Context context) {
        String server = System.getProperty("pritavex.server");
        if ((server == null || server.isEmpty()) && context != null) {
            server = context.getResources().getString(R.string.pritavex_server);
        }
        return server;
    }

    private static final class LocalServerUpdater extends TUUpdaterImpl {
        private final String server;

        LocalServerUpdater(Context context, String server) {
            super(context);
            this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }

        private String local(String url) {
            int path = url.indexOf('/', url.indexOf("://") + 3);
            return server + (path < 0 ? "/" : url.substring(path));
        }

        @Override
        public String getLatestDeploymentCheckUrl() {
            return local(super.getLatestDeploymentCheckUrl());
        }

        @Override
        public String getLatestExportLogServerUrl() {
            return local(super.getLatestExportLogServerUrl());
        }

        @Override
        public String getLatestLogDefaultLoggingUrl() {
            return local(super.getLatestLogDefaultLoggingUrl());
        }

        @Override
        public String getLatestRegistrationUrl() {
            return local(super.getLatestRegistrationUrl());
        }

        @Override
        public String getLatestDSCUrl() {
            return local(super.getLatestDSCUrl());
        }

        @Override
        public String getLatestCheckIPUrl() {
            return local(super.getLatestCheckIPUrl());
        }

        @Override
        public String getLatestPopulatorUrl() {
            return local(super.getLatestPopulatorUrl());
        }

        @Override
        public String getLatestConnectionChangeReportingUrl() {
            return local(super.getLatestConnectionChangeReportingUrl());
        }
    }
}
