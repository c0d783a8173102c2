/*
 * Holds a fixed snapshot of device and SDK details and converts it to and from a JSON string. An
 * instance is built from explicit values, as an all-null placeholder, or from a TULoggerConfig
 * plus TUDeviceInfo lookups. toStringJSON writes the fields out and getFromJSON rebuilds an
 * instance from that text. equals and hashCode both work on the toString text, which wraps the
 * JSON, so the two stay consistent with each other.
 */
package com.pritavex.utilities.logger;

import com.pritavex.utilities.deviceinformation.TUDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInformation
{
    private final String deviceId;
    private final String deviceManufacturer;
    private final String deviceModel;
    private final String deviceOperatingSystem;
    private final String deviceBuildNumber;
    private final String deploymentKey;
    private final String sdkVersion;
    private final String dbVersion;

    /**
     * All-null instance; getFromJSON returns this when the input cannot be parsed, and it
     * serializes to "{}" because null values are not stored as keys.
     */
    public DeviceInformation()
    {
        this.deviceId = null;
        this.deviceManufacturer = null;
        this.deviceModel = null;
        this.deviceOperatingSystem = null;
        this.deviceBuildNumber = null;
        this.deploymentKey = null;
        this.sdkVersion = null;
        this.dbVersion = null;
    }
    


    /**
     * Arguments map to fields by position in declared order, and getFromJSON passes its parsed
     * values in that same order, so reordering parameters here silently swaps fields.
     */
    public DeviceInformation(String devId, String manu, String model, String OS, String build, String dKey, String sver, String dbver)
    {
        this.deviceId = devId;
        this.deviceManufacturer = manu;
        this.deviceModel = model;
        this.deviceOperatingSystem = OS;
        this.deviceBuildNumber = build;
        this.deploymentKey = dKey;
        this.sdkVersion = sver;
        this.dbVersion = dbver;
    }

    /**
     * Only the device id needs the configuration's Context; the other device fields come from
     * static TUDeviceInfo calls. The key and versions come from the configuration, which must be
     * non-null.
     */
    public DeviceInformation(TULoggerConfig configuration)
    {
        this.deviceId = TUDeviceInfo.getDeviceId(configuration.getContext());
        this.deviceManufacturer = TUDeviceInfo.getDeviceManufacturer();
        this.deviceModel = TUDeviceInfo.getDeviceModel();
        this.deviceOperatingSystem = TUDeviceInfo.getDeviceOperatingSystem();
        this.deviceBuildNumber = TUDeviceInfo.getBuildNumber();
        this.deploymentKey = configuration.getDeploymentKey();
        this.sdkVersion = configuration.getSdkVer();
        this.dbVersion = configuration.getDbVer();
    }
    
    /**
     * A missing or null key is read back as a null field; malformed JSON makes the whole result
     * the all-null instance rather than a partial one.
     */
    public static DeviceInformation getFromJSON(String json)
    {
        DeviceInformation di;
        try
        {
            JSONObject jOb = new JSONObject(json);
            String deviceId = getStringOrNull(jOb, "deviceId");
            String deviceManufacturer = getStringOrNull(jOb, "deviceManufacturer");
            String deviceModel = getStringOrNull(jOb, "deviceModel");
            String deviceOperatingSystem = getStringOrNull(jOb, "deviceOperatingSystem");
            String deviceBuildNumber = getStringOrNull(jOb, "deviceBuildNumber");
            String deploymentKey = getStringOrNull(jOb, "deploymentKey");
            String sdkVersion = getStringOrNull(jOb, "sdkVersion");
            String dbVersion = getStringOrNull(jOb, "dbVersion");
            di = new DeviceInformation(deviceId, deviceManufacturer, deviceModel, deviceOperatingSystem, deviceBuildNumber,
                                        deploymentKey, sdkVersion, dbVersion);
        }catch (JSONException e) 
        {
            // The error is printed and swallowed, so callers get the all-null instance instead of
            // an exception.
            e.printStackTrace();
            di = new DeviceInformation();
        }
        return di;
    }

    private static String getStringOrNull(JSONObject jOb, String name) throws JSONException
    {
        // isNull is true for both a missing key and an explicit JSON null, so getString is never
        // reached for a missing key, which would throw.
        return jOb.isNull(name) ? null : jOb.getString(name);
    }

    public String toStringJSON()
    {
        JSONObject jOb = new JSONObject();
        try
        {
            // A null value is not stored as a key; getFromJSON reads a missing key back as null.
            jOb.put("deviceId", this.deviceId);
            jOb.put("deviceManufacturer", this.deviceManufacturer);
            jOb.put("deviceModel", this.deviceModel);
            jOb.put("deviceOperatingSystem", this.deviceOperatingSystem);
            jOb.put("deviceBuildNumber", this.deviceBuildNumber);
            jOb.put("deploymentKey", this.deploymentKey);
            jOb.put("sdkVersion", this.sdkVersion);
            jOb.put("dbVersion", this.dbVersion);
        }catch (JSONException e)
        {
            // The failure is printed only, and the text of whatever was put before it is still
            // returned.
            e.printStackTrace();
        }
        
        return jOb.toString();
    }

    public final String getDeploymentKey()
    {
        return this.deploymentKey;
    }

    @Override
    public String toString()
    {
        return "DI: [" + toStringJSON() + "]";
    }

    @Override
    public int hashCode()
    {
        // Derived from the same string that equals compares, so equal instances get equal hash
        // codes.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if ((o != null) && (o instanceof DeviceInformation))
        {
            DeviceInformation other = (DeviceInformation) o;
            // Two instances whose fields are all equal produce the same serialized text and so
            // compare equal.
            result = this.toString().equals(other.toString());
        }

        return result;
    }
}
