package com.pritavex.utilities.dsc;

/**
 * Where the downloaded configuration is kept, one JSON string per top-level key.
 */
interface ConfigurationPersistenceProvider {
    String getLatestConfiguration(String key);

    void putLatestConfiguration(String key, String value);

    void clearAllConfigurationData();
}
