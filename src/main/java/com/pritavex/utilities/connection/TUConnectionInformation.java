package com.pritavex.utilities.connection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUSDKCallbacks;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.TU_PhoneStateListener;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.networkcontrol.TUNetworkQueue_Controller;

import java.util.HashMap;
import java.util.List;

/**
 * Provides access to various pieces of information about an Android device's
 * current network connection.
 */
public class TUConnectionInformation {

    private static String publicIpAddress = "0.0.0.0";
    private static boolean checkIP = false;
    private static Context context = null;

    /**
     * Sets the value of the publicIpAddress field
     * 
     * @param publicIpAddress
     *            a string representation of the IP address to set the field
     *            with.
     */
    protected static void setPublicIpAddress(String publicIpAddress) {
        TUConnectionInformation.publicIpAddress = publicIpAddress;
    }

    /**
     * <br>
     * Returns the device's public IP address Will return an IP address of
     * "0.0.0.0" if the method TUConnectionInformation.updatePublicIpAddress()
     * has not been called prior or it fails to retrieve an IP address
     * <p>
     * 
     * @return a string representation of the IP address
     */
    public static String getPublicIpAddress() {
        return publicIpAddress;
    }

    /**
     * Retrieves the current radio technology being used.
     * 
     * @param context
     *            the context of the application
     * @return the Connection Technology currently in use
     */
    public static TUConnectionTechnology getMobileTechnology(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return TUConnectionTechnology.XRTT;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return TUConnectionTechnology.CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return TUConnectionTechnology.EDGE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return TUConnectionTechnology.EVDO0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return TUConnectionTechnology.EVDOA;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return TUConnectionTechnology.GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return TUConnectionTechnology.HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return TUConnectionTechnology.HSPA;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return TUConnectionTechnology.HSUPA;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return TUConnectionTechnology.UMTS;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return TUConnectionTechnology.EVDOB;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TUConnectionTechnology.EHRPD;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TUConnectionTechnology.IDEN;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TUConnectionTechnology.LTE;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TUConnectionTechnology.HSPAP;
            default:
                return TUConnectionTechnology.UNKNOWN;
        }
    }

    /**
     * Returns the subtype of the active mobile network, or TUDefaultErrorCode
     * if the device is on WiFi or not on a mobile connection.
     * 
     * @param thisContext
     *            the context of the application
     * @return networkType, defined by TelephonyManager
     */
    public static int getCellularConnectionType(Context thisContext) {
        int cellularType = TUException.getDefaultErrorCode();
        if (!isOnWifi(thisContext)) {
            if (isOnMobile(thisContext)) {
                ConnectivityManager connManager = (ConnectivityManager) thisContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mMobile = connManager.getActiveNetworkInfo();
                // isOnMobile() has just confirmed that the active network is non-null, connected
                // and mobile. getActiveNetworkInfo() is called again, though, so the state can
                // change between the two calls.
                cellularType = mMobile.getSubtype();
            }
        }
        return cellularType;
    }

    /**
     * Returns the Service Provider of the device
     * 
     * @param context the context of the application
     * @return the Service Provider of the phone or empty string if phone has no service
     */
    public static String getDeviceServiceProvider(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String provider = null;

        // CDMA phones skip the network operator name. Their name comes only from the SIM, and only
        // when the SIM is ready.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){
            provider = telephonyManager.getNetworkOperatorName();
        }

        if (provider == null || provider.equalsIgnoreCase("")) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                provider = telephonyManager.getSimOperatorName();
            }
        }

        if (provider == null)
            provider = "";

        return provider;
    }

    /**
     * Returns an array where the first entry is the MCC of the device and the
     * second entry is the MNC. If this information is unavailable both entries
     * are TUDefaultErrorCode.
     *
     * @param context
     *            the context of the application
     * @return int[] an integer array containing the MCC and MNC of the device
     */
    public static int[] getDeviceMCCandMNC(Context context) {
        int[] mccmnc = { TUException.getDefaultErrorCode(), TUException.getDefaultErrorCode() };

        int mcc = context.getResources().getConfiguration().mcc;
        int mnc = context.getResources().getConfiguration().mnc;

        try {
            // The configuration's MCC and MNC are only used when both are non-zero. The telephony
            // operator string below can override them.
            if ((mcc != 0) && (mnc != 0)) {
                mccmnc[0] = mcc;
                mccmnc[1] = mnc;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();
            if ((networkOperator != null)) {
                // With an operator string shorter than three characters, the configuration values
                // are used even if they are 0. Here a 0 is returned instead of the error code.
                if (networkOperator.length() < 3) {
                    mccmnc[0] = mcc;
                    mccmnc[1] = mnc;
                } else {
                    // For CDMA phones the operator string is not parsed, so the configuration
                    // result from above stays.
                    if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        // The operator string is the MCC (3 digits) followed by the MNC. For
                        // example, "310260" gives MCC 310 and MNC 260. Non-numeric text throws,
                        // and the catch resets both entries to the error code.
                        mccmnc[0] = Integer.parseInt(networkOperator.substring(0, 3));
                        mccmnc[1] = Integer.parseInt(networkOperator.substring(3));
                        // A parsed zero in either part means the parse is not usable, so both
                        // entries fall back to the configuration values.
                        if ((mccmnc[0] == 0) || (mccmnc[1] == 0)) {
                            mccmnc[0] = mcc;
                            mccmnc[1] = mnc;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Get MCCMNC exception: " + ex.getMessage());
            mccmnc[0] = TUException.getDefaultErrorCode();
            mccmnc[1] = TUException.getDefaultErrorCode();
        }

        return mccmnc;
    }

    /**
     * Gets the LAC of current cell <br>
     * Only works when location access is available.
     * <p>
     *
     * @param context the context of the application
     * @return int LAC of the registered cell or
     *         TUDefaultErrorCode if it cannot be retrieved
     */
    public static int getDeviceLac(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation location;
        if (!TUUtilityFunctions.checkLocationAvailability(context)) {
            return TUException.getDefaultErrorCode();
        }
        List<CellInfo> cellInformation = tm.getAllCellInfo();
        // A non-empty cell list returns the first registered cell's area code. If no registered
        // cell is supported, the error code is returned, and the legacy getCellLocation() path is
        // not tried.
        if (cellInformation != null && cellInformation.size() > 0) {
            for (CellInfo cell : cellInformation) {
                if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                    // For CDMA the network ID is used as the area code, and for LTE the TAC.
                    return ((CellInfoGsm) cell).getCellIdentity().getLac();
                } else if (cell instanceof CellInfoCdma  && cell.isRegistered()) {
                    return ((CellInfoCdma) cell).getCellIdentity().getNetworkId();
                } else if ((Build.VERSION.SDK_INT > 17) && (cell instanceof CellInfoWcdma)  && cell.isRegistered()) {
                    return ((CellInfoWcdma) cell).getCellIdentity().getLac();
                } else if (cell instanceof CellInfoLte  && cell.isRegistered()) {
                    return ((CellInfoLte) cell).getCellIdentity().getTac();
                }
            }
            return TUException.getDefaultErrorCode();
        }

        // Fall back to the legacy cell location when no cell info is available
        final CellLocation cell = tm.getCellLocation();
        if (cell == null) {
            return TUException.getDefaultErrorCode();
        }
        if (cell instanceof GsmCellLocation) {
            location = (GsmCellLocation) cell;
            return location.getLac();
        } else if (cell instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCell = (CdmaCellLocation) cell;
            return cdmaCell.getNetworkId();
        }
        return TUException.getDefaultErrorCode();          // default in case we can't get the information
    }

    /**
     * Gets the CellID of current cell <br>
     * Only works when location access is available.
     * <p>
     *
     * @param context the context of the application
     * @return int CellID of the registered cell or
     *         TUDefaultErrorCode if it cannot be retrieved
     */
    public static int getDeviceCellId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation location;

        if (!TUUtilityFunctions.checkLocationAvailability(context)) {
            return TUException.getDefaultErrorCode();
        }
        List<CellInfo> cellInformation = tm.getAllCellInfo();
        if (cellInformation != null && cellInformation.size() > 0) {
            for (CellInfo cell : cellInformation) {
                if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                    return ((CellInfoGsm) cell).getCellIdentity().getCid();
                } else if (cell instanceof CellInfoCdma  && cell.isRegistered()) {
                    // For CDMA the base station ID is used as the cell ID, and for LTE the CI.
                    return ((CellInfoCdma) cell).getCellIdentity().getBasestationId();
                } else if ((Build.VERSION.SDK_INT > 17) && (cell instanceof CellInfoWcdma) && cell.isRegistered()) {
                    return ((CellInfoWcdma) cell).getCellIdentity().getCid();
                } else if (cell instanceof CellInfoLte && cell.isRegistered()) {
                    return ((CellInfoLte) cell).getCellIdentity().getCi();
                }
            }
            return TUException.getDefaultErrorCode();
        }

        // Fall back to the legacy cell location when no cell info is available
        final CellLocation cell = tm.getCellLocation();
        if (cell == null) {
            return TUException.getDefaultErrorCode();
        }
        if (cell instanceof GsmCellLocation) {
            location = (GsmCellLocation) cell;
            return location.getCid();
        } else if (cell instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCell = (CdmaCellLocation) cell;
            return cdmaCell.getBaseStationId();
        }
        return TUException.getDefaultErrorCode();          // default in case we can't get the information
    }

    /**
     * Retrieves the BSSID of the WiFi access point the Android device is
     * currently connected to or empty string if not connected to WiFi
     * <p>
     * <b>Minimum Permissions Required:</b>
     * <p>
     * {@link Manifest.permission#ACCESS_WIFI_STATE}
     * 
     * @param context
     *            the context of the application
     * @return the BSSID of the WiFi access point the Android device is
     *         currently connected to or empty string if not connected to WiFi
     */
    public static String getDeviceBssid(Context context) {
        String BSSID = "";
        if (isOnWifi(context)) {
            WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!TUUtilityFunctions.advancedCheckforPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return BSSID;
            }
            WifiInfo wifiInfo = wiFiManager.getConnectionInfo();
            BSSID = wifiInfo.getBSSID();
        }
        if (BSSID == null)
            BSSID = "";
        return BSSID;
    }

    /**
     * Retrieves the SSID name of the WiFi access point the Android device is
     * currently connected to or empty string if not connected to WiFi
     * <p>
     * <b>Minimum Permissions Required:</b>
     * <p>
     * {@link Manifest.permission#ACCESS_WIFI_STATE}
     * 
     * @param context
     *            the context of the application
     * @return the SSID name of the WiFi access point the Android device is
     *         currently connected to or empty string if not connected to WiFi
     */
    public static String getDeviceSsid(Context context) {
        String SSID = "";

        if (isOnWifi(context)) {
            WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!TUUtilityFunctions.advancedCheckforPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return "";
            }
            WifiInfo wifiInfo = wiFiManager.getConnectionInfo();
            // getSSID() is used without a null check, so a null value would throw here.
            SSID = wifiInfo.getSSID();
            // Strip the surrounding quotes from the SSID
            if (SSID.startsWith("\"")) {
                // Removes the first and last characters when the SSID begins with a quote. This
                // assumes a closing quote at the end.
                SSID = SSID.substring(1, SSID.length() - 1);
            }
        }
        return SSID;
    }

    /**
     * Retrieves the signal strength of the current RF connection. Returns the
     * WiFi signal strength if the Android device is currently connected to a
     * WiFi access point, the cellular signal strength if the Android device is
     * currently connected to the RF, or TUDefaultErrorCode if unable to retrieve the signal
     * strength.
     * 
     * @param context
     *            the context of the application.
     * @return the signal strength of the current RF connection.
     */
    public static int getDeviceRssi(Context context) {
        int RSSI = TUException.getDefaultErrorCode();
        try {
            if (isOnWifi(context)) {
                WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (!TUUtilityFunctions.advancedCheckforPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return RSSI;
                }
                WifiInfo wifiInfo = wiFiManager.getConnectionInfo();
                RSSI = wifiInfo.getRssi();
            } else if (isOnMobile(context)) {
                SignalStrength signal = TU_PhoneStateListener.getCellularSignalStrength();

                if (Build.VERSION.SDK_INT >= 17) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    List<CellInfo> cellInformation = tm.getAllCellInfo();
                    // A null cell list falls back to parsing the cached SignalStrength, which may
                    // itself be null. In that case the helpers return the default error code.
                    if (cellInformation == null) {
                        if (isOnLTE(context)) {
                            RSSI = getLTESignalStrength(signal, null);
                        } else {
                            RSSI = getRSSIfromSignalStrength(signal);
                        }
                        return RSSI;
                    } else {
                        for (CellInfo cell : cellInformation) {
                            if (!cell.isRegistered()) {
                                continue;
                            }
                            else if (cell instanceof CellInfoGsm) {
                                final CellInfoGsm gsmCell = (CellInfoGsm) cell;

                                final CellSignalStrengthGsm gssCell = gsmCell.getCellSignalStrength();
                                // Only the first registered non-LTE cell sets RSSI. Later cells of
                                // these types leave it unchanged.
                                if (RSSI == TUException.getDefaultErrorCode()) {
                                    RSSI = gssCell.getDbm();
                                }
                            } else if (cell instanceof CellInfoCdma) {
                                final CellInfoCdma cdmaCell = (CellInfoCdma) cell;

                                final CellSignalStrengthCdma cdmaCss = cdmaCell.getCellSignalStrength();
                                if (RSSI == TUException.getDefaultErrorCode()) {
                                    RSSI = cdmaCss.getCdmaDbm();
                                }
                            } else if ((Build.VERSION.SDK_INT > 17) && (cell instanceof CellInfoWcdma)) {
                                final CellInfoWcdma wcdmaCell = (CellInfoWcdma) cell;

                                final CellSignalStrengthWcdma wcdmaCss = wcdmaCell.getCellSignalStrength();
                                if (RSSI == TUException.getDefaultErrorCode()) {
                                    RSSI = wcdmaCss.getDbm();
                                }
                            } else if (cell instanceof CellInfoLte) {
                                final CellInfoLte lteCell = (CellInfoLte) cell;

                                final CellSignalStrengthLte lteCss = lteCell.getCellSignalStrength();

                                // For LTE this overwrites any RSSI already set by an earlier
                                // registered cell. The LTE reading wins whatever its position in
                                // the list.
                                RSSI = getLTESignalStrength(signal, lteCss);

                                // If the string-parsed value failed or came out non-negative,
                                // which is not a real dBm value, the cell's own getDbm() is used
                                // instead.
                                if (RSSI == TUException.getDefaultErrorCode() || RSSI >= 0) {
                                    RSSI = lteCss.getDbm();
                                }
                            } else {
                                // Any registered cell of an unhandled type, including WCDMA at API
                                // 17, is skipped.
                                continue;
                            }
                        }
                    }
                } else {
                    if (isOnLTE(context)) {
                        RSSI = getLTESignalStrength(signal, null);
                    } else {
                        RSSI = getRSSIfromSignalStrength(signal);
                    }
                }
            }
            // we shouldn't ever be getting positive signal strength values.
            if (RSSI > 0) {
                RSSI = TUException.getDefaultErrorCode();
            }
        } catch (Exception e) {
            RSSI = TUException.getDefaultErrorCode();
        }
        return RSSI;
    }

    /**
     * Determines if the device is using LTE radio transmission.
     * 
     * @param cont
     *            the context of the application.
     * @return a boolean which is true only if the device is on a LTE connection
     */
    public static boolean isOnLTE(Context cont) {
        boolean onLte = false;
        if (isOnMobile(cont)) {
            if (Build.VERSION.SDK_INT >= 11) {
                ConnectivityManager currentConnectivity = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInf = currentConnectivity.getActiveNetworkInfo();
                // 13 is the value of TelephonyManager.NETWORK_TYPE_LTE.
                final int lte = 13;
                if (netInf.getSubtype() == lte) {
                    onLte = true;
                }
            }
        }
        return onLte;
    }

    /**
     * Returns an object containing all of the LTE signal information
     * 
     * @param cont
     *            the context of the application
     * @return LTE Signal information contained in CellSignalStrengthLte object,
     *         or null if none is available or an Exception was thrown
     */
    public static CellSignalStrengthLte getLTESignal(Context cont) {
        CellSignalStrengthLte lte = null;
        try {
            if (isOnLTE(cont)) {
                if (Build.VERSION.SDK_INT >= 17) {
                    TelephonyManager tm = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
                    List<CellInfo> cellInfo;
                    if (tm != null) {
                        cellInfo = tm.getAllCellInfo();
                        for (CellInfo info : cellInfo) {
                            // Returns the first LTE entry in the list, registered or not. A null
                            // list throws, which is caught, and null is returned.
                            if (info instanceof CellInfoLte && info != null) {
                                CellInfoLte lteInfo = (CellInfoLte) info;
                                lte = lteInfo.getCellSignalStrength();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return lte;
    }

    /**
     * Returns an object containing all of the LTE cell identity information
     * 
     * @param cont
     *            the context of the application
     * @return LTE Cell identity information contained in CellIdentityLte object,
     *         or null if none is available or an Exception was thrown.
     */
    public static CellIdentityLte getLTEIdentity(Context cont) {
        CellIdentityLte lte = null;
        try {
            if (isOnLTE(cont)) {
                if (Build.VERSION.SDK_INT >= 17) {
                    TelephonyManager tm = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
                    List<CellInfo> cellInfo;
                    if (tm != null) {
                        cellInfo = tm.getAllCellInfo();
                        for (CellInfo info : cellInfo) {
                            if (info instanceof CellInfoLte && info != null) {
                                CellInfoLte lteInfo = (CellInfoLte) info;
                                lte = lteInfo.getCellIdentity();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return lte;
    }

    /**
     * Returns the Physical Cell Identifier of the current LTE cell
     * 
     * @param cont
     *            the context of the application
     * @return the Physical Cell Identifier (PCI), or the default test not
     *         performed code if no LTE cell identity is available.
     */
    public static int getPCI(Context cont) {
        CellIdentityLte identity = getLTEIdentity(cont);
        // When no LTE identity is available, the result is the test-not-performed code, not the
        // default error code.
        return (identity == null) ? TUException.getDefaultTestNotPerformedCode() : identity.getPci();
    }

    /**
     * Converts the most relevant signal strength to a RSSI value.
     * 
     * @param signal
     *            CellSignalStrength class containing all signal information
     * @return RSSI - Value of the most relevant signal strength.
     */
    private static int getRSSIfromSignalStrength(SignalStrength signal) {
        int RSSI = TUException.getDefaultErrorCode();
        if (signal != null) {
            int strength = RSSI;
            // A GSM strength of 99 means unknown, so it is skipped. The CDMA value is tried next,
            // unless it is -120, and then the EVDO value, unless it is -120.
            if ((signal.getGsmSignalStrength() != 99) && signal.isGsm()) {
                strength = signal.getGsmSignalStrength();
            } else if (signal.getCdmaDbm() != -120) {
                RSSI = signal.getCdmaDbm();
            } else if (signal.getEvdoDbm() != -120) {
                RSSI = signal.getEvdoDbm();
            }

            if (strength != TUException.getDefaultErrorCode())
                RSSI = (strength * 2) - 113;
        }
        return RSSI;
    }
    
    /**
     * Retrieves all the LTE components from cell signal strength or signal strength methods of the
     * SignalStrength class
     * 
     * @param signal
     *            SignalStrength class
     * @param lte
     *            - CellSignalStrengthLte
     * @return returns a HashMap with the LTE components, taken from lte if it is
     *         not null, otherwise from signal; returns null if both are null.
     */
    public static HashMap<String, Integer> getLTEComponentsFromSignalStrengths(SignalStrength signal,
            CellSignalStrengthLte lte) {
        String tempString;
        HashMap<String, Integer> map = null;

        if (lte != null) {
            tempString = lte.toString();
            map = parseStringForSignalInformation(tempString, true);
        } else if (signal != null) {
            tempString = signal.toString();
            map = parseStringForSignalInformation(tempString, false);
        }

        return map;
    }
    
    /**
     * Parses the string pulled from either SignalStrength.toString() or CellSignalStrengthLte.toString()
     * 
     * @param rawString
     *            the toString() output of CellSignalStrengthLte or SignalStrength
     * @param FromCellSignalStrengthLteMethod
     *            - Boolean that is true when rawString came from CellSignalStrengthLte.toString(),
     *            and false when it came from SignalStrength.toString()
     * @return returns a HashMap with all the LTE components available from the string
     */
    public static HashMap<String, Integer> parseStringForSignalInformation(String rawString,
            Boolean FromCellSignalStrengthLteMethod) {
        HashMap<String, Integer> strComponents = new HashMap<String, Integer>();
        String[] StringComponents;
        String[] tempString;
        String[] lteComponents;

        if (FromCellSignalStrengthLteMethod) {
            // Components follow the prefix as space separated key=value pairs
            StringComponents = rawString.split("CellSignalStrengthLte: ")[1].split(" ");
            int component;

            for (String s : StringComponents) {
                // A token with no '=' throws at index 1 inside the try, so its value becomes the
                // default error code. That token itself is still used as the key.
                tempString = s.split("=");
                try {
                    component = Integer.parseInt(tempString[1]);
                } catch (Exception e) {
                    component = TUException.getDefaultErrorCode();
                }
                // Keys are used exactly as they appear in the string. The getters look up "ss",
                // "rsrp", "rsrq", "rssnr", "cqi" and "ta", so any other key is never read back.
                strComponents.put(tempString[0], component);
            }
        } else {
            StringComponents = rawString.split(" ");
            // rssi rsrp rsrq rssnr cqi timingAdvance
            lteComponents = new String[6];
            lteComponents[0] = "ss";
            lteComponents[1] = "rsrp";
            lteComponents[2] = "rsrq";
            lteComponents[3] = "rssnr";
            lteComponents[4] = "cqi";
            lteComponents[5] = "ta";
            int count;
            final int uniqueTerms = 5;
            final int baseTermCount = 9;
            int component;
            // Obtaining LTE signal values: rssi, rsrp, rsrq, rssnr, cqi
            for (count = 0; count < uniqueTerms; count++) {
                try {
                    // Reads fixed positions from the space-split SignalStrength.toString(): the
                    // five LTE values are taken from tokens 8 to 12, that is count + baseTermCount
                    // - 1 for count 0 to 4. If the token list is shorter or a token is not a
                    // number, that key gets the default error code and the loop goes on.
                    component = Integer.parseInt(StringComponents[count + baseTermCount - 1]);
                } catch (Exception e) {
                    component = TUException.getDefaultErrorCode();
                }
                strComponents.put(lteComponents[count], component);
            }
            // Timing advance is not parsed from this string
            strComponents.put(lteComponents[count], TUException.getDefaultErrorCode());
        }
        return strComponents;
    }



    /**
     * Retrieves the signal strength described as the RSSI (Received Signal Strength Indication),
     * when the device is on an LTE network. Will return TUDefaultErrorCode if there are
     * failures at any point.
     * 
     * @param signal - The SignalStrength Object
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE signal strength described as the RSSI (Received Signal Strength
     *         Indication) value, and TUDefaultErrorCode if there is no LTE signal.
     */
    public static int getLTESignalStrength(SignalStrength signal, CellSignalStrengthLte lte) {
        int RSSI = TUException.getDefaultErrorCode();
        try {
            final int inabilityToMeasureSignal = 99;
            // The cast unboxes the map value. A null map or a missing "ss" key throws
            // NullPointerException, which the catch below turns into the default error code.
            RSSI = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("ss");
            // A raw value of 99 means the strength cannot be measured. Any other value is treated
            // as an ASU level and converted to dBm with 2*ASU - 113, so an ASU of 20 gives -73
            // dBm.
            if (RSSI == inabilityToMeasureSignal)
                RSSI = TUException.getDefaultErrorCode();
            else
                RSSI = (RSSI * 2) - 113;
        } catch (Exception e) {
            RSSI = TUException.getDefaultErrorCode();
        }
        return RSSI;
    }

    /**
     * Retrieves the signal strength described in RSRP (Reference Signal Received Power) format.
     * 
     * @param signal
     *            SignalStrength class containing all signal information
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE signal strength described as the RSRP value.
     */
    public static int getLTERSRP(SignalStrength signal, CellSignalStrengthLte lte) {
        int rsrp = 0;
        try {
            rsrp = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("rsrp");
            // Integer.MAX_VALUE is the unavailable marker in the parsed values, so it is replaced
            // with the default error code.
            if (rsrp == Integer.MAX_VALUE)
                rsrp = TUException.getDefaultErrorCode();
        } catch (Exception e) {
            rsrp = TUException.getDefaultErrorCode();
        }
        return rsrp;
    }

    /**
     * Retrieves the signal strength described in RSRQ (Reference Signal Received Quality) format.
     * 
     * @param signal
     *            SignalStrength class containing all signal information
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE signal strength described as the RSRQ value.
     */
    public static int getLTERSRQ(SignalStrength signal, CellSignalStrengthLte lte) {
        int rsrq = 0;
        try {
            rsrq = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("rsrq");
            if (rsrq == Integer.MAX_VALUE)
                rsrq = TUException.getDefaultErrorCode();
        } catch (Exception e) {
            rsrq = TUException.getDefaultErrorCode();
        }
        return rsrq;
    }

    /**
     * Retrieves the signal strength described in RSSNR format.
     * 
     * @param signal
     *            SignalStrength class containing all signal information
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE signal strength described as the RSSNR value.
     */
    public static int getLTERSSNR(SignalStrength signal, CellSignalStrengthLte lte) {
        int rssnr = 0;
        try {
            rssnr = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("rssnr");
            if (rssnr == Integer.MAX_VALUE)
                rssnr = TUException.getDefaultErrorCode();
        } catch (Exception e) {
            rssnr = TUException.getDefaultErrorCode();
        }
        return rssnr;
    }

    /**
     * Retrieves the signal strength described in CQI (Channel Quality Indicator) format.
     * 
     * @param signal
     *            SignalStrength class containing all signal information
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE signal strength described as the CQI value.
     */
    public static int getLTECQI(SignalStrength signal, CellSignalStrengthLte lte) {
        int cqi = 0;
        try {
            cqi = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("cqi");
            // Besides Integer.MAX_VALUE, a CQI of -1 is also treated as unavailable.
            if (cqi == Integer.MAX_VALUE || cqi == -1)
                cqi = TUException.getDefaultErrorCode();
        } catch (Exception e) {
            cqi = TUException.getDefaultErrorCode();
        }
        return cqi;
    }

    /**
     * Retrieves the LTE timing advance value.
     * 
     * @param signal
     *            SignalStrength class containing all signal information
     * @param lte
     *            CellSignalStrengthLte class containing all LTE signal information
     * @return Returns the LTE timing advance value, or TUDefaultErrorCode if it is
     *         not available.
     */
    public static int getLTETA(SignalStrength signal, CellSignalStrengthLte lte) {
        int ta = 0;
        try {
            ta = (Integer) (getLTEComponentsFromSignalStrengths(signal, lte)).get("ta");
            if (ta == Integer.MAX_VALUE) {
                ta = TUException.getDefaultErrorCode();
            }
        } catch (Exception e) {
            ta = TUException.getDefaultErrorCode();
        }
        return ta;
    }
    
    /**
     * Returns the frequency of the network which the device is currently attached to.
     * Returns TUDefaultErrorCode if the device is not on WiFi or the frequency cannot be found.
     * 
     * @param thisContext
     *            The context of the application.
     * @param wifi
     *            The WiFi Manager
     * @return the frequency the device is connected on.
     */
    public static int getCurrentConnectedWifiFrequency(Context thisContext, WifiManager wifi) {

        if (!isOnWifi(thisContext))
            return TUException.getDefaultErrorCode();

        // Get list of nearby APs
        if (!TUUtilityFunctions.advancedCheckforPermission(thisContext, Manifest.permission.ACCESS_WIFI_STATE))
            return TUException.getDefaultErrorCode();
        List<ScanResult> scanresults = wifi.getScanResults();
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // Get BSSID of currently connected network
        String ConnectedBSSID = wifiInfo.getBSSID();

        // Iterate through each scanResult to find the frequency
        for (ScanResult scan : scanresults) {
            // Scan results are matched to the connected access point by BSSID. If the access point
            // is not among the current scan results, the error code is returned.
            if (scan.BSSID.equals(ConnectedBSSID)) {
                return scan.frequency;
            }
        }
        return TUException.getDefaultErrorCode();
    }

    /**
     * Updates the device's public IP address<br>
     * <p>
     * Queues a request to retrieve the public IP address, or resets it to "0.0.0.0"
     * and broadcasts a failure if IP checking is disabled.
     * <p>
     * 
     * @param context
     *            the application context
     * @param requestid
     *            the ID communicated back to the end developer's
     *            ActionCompletePopulator classes
     */
    public static void updatePublicIpAddress(Context context, int requestid) {

        // Stores the context for broadcastPublicIpAddress(). Broadcasts are only sent after this
        // has run at least once with a non-null context.
        TUConnectionInformation.context = context;
        if (TUUpdaterFactory.getATuUpdater(context).getLatestCheckIPFlag() || checkIP) {
            TUConnectionIPReceiver ipReceive = new TUConnectionIPReceiver(requestid, context);
            TUNetworkQueue_Controller.addToEndOfQueue(ipReceive, "RETRIEVE_IP_ADDRESS");
        } else {
            publicIpAddress = "0.0.0.0";
            broadcastPublicIpAddress(false, requestid);
        }
    }

    /**
     * Sets whether the public IP address is retrieved even when the updater's check IP flag is off
     */
    public static void setCheckIp(boolean checkIp) {
        TUConnectionInformation.checkIP = checkIp;
    }

    /**
     * Broadcast that the public IP address has been updated
     * @param success whether or not the operation was successful
     * @param requestid
     *            the ID communicated back to the end developer's
     *            ActionCompletePopulator classes
     */
    protected static void broadcastPublicIpAddress(boolean success, int requestid) {
        // With no stored context the broadcast is skipped silently.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(TUSDKCallbacks.getPublicIpAddress_Action());
            intent.putExtra(TUSDKCallbacks.getPublicIpAddress_Extra(), success);
            intent.putExtra(TUSDKCallbacks.getPopulator_RequestID_Extra(), requestid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Reports the network BSSID and SSID, if connection change reporting is
     * enabled in the updater.
     * 
     * @param context
     *            The context of the application.
     */
    public static void reportConnectionDetails(Context context) {
        if (TUUpdaterFactory.getATuUpdater(context)
                .getLatestOnConnectionChangeReporting()) {
            TUConnectionDetailsReporter connReport;
            connReport = new TUConnectionDetailsReporter(
                    getDeviceBssid(context), getDeviceSsid(context), context);
            TUNetworkQueue_Controller.addToEndOfQueue(connReport,
                    "CONNECTION_REPORTING");
        }
    }

    /**
     * The current connection state of the application.
     * 
     * @param context
     *            the context of the application.
     * @return If the application is on mobile.
     */
    public static boolean isOnMobile(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getActiveNetworkInfo();
        // Both the type and the connected state must match. A mobile network that is still
        // connecting counts as not on mobile.
        if (mMobile != null && mMobile.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (mMobile.isConnected())
                return true;
        }

        return false;
    }

    /**
     * The current connection state of the application.
     * 
     * @param context
     *            the context of the application.
     * @return If the application is on wifi.
     */
    public static boolean isOnWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();

        // This checks only the active network, so a Wi-Fi link that is connected but not active
        // reports false.
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            if (mWifi.isConnected())
                return true;
        }
        return false;
    }

    /**
     * The current connection state of the application.
     * 
     * @param context
     *            the context of the application.
     * @return TUConnectivityState The current connection state of the device.
     */
    public static TUConnectivityState getConnectivityState(Context context) {

        ConnectivityManager currentConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        TUConnectivityState currentState = TUConnectivityState.None;
        NetworkInfo netInf;
        try {
            // Any exception from the connectivity lookup is treated as no connectivity, not passed
            // to the caller.
            netInf = currentConnectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            // If something goes wrong (like security exceptions), assume no connectivity
            return TUConnectivityState.None;
        }
        if (netInf == null)
            currentState = TUConnectivityState.None;
        else {
            boolean isRoaming = netInf.isRoaming();
            switch (netInf.getType()) {
                // Ethernet maps to Unknown. Types not listed in this switch keep the initial None.
                case ConnectivityManager.TYPE_ETHERNET:
                    currentState = TUConnectivityState.Unknown;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Mobile;
                    else
                        currentState = TUConnectivityState.MobileRoaming;
                    break;

                case ConnectivityManager.TYPE_MOBILE_DUN:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Mobile;
                    else
                        currentState = TUConnectivityState.MobileRoaming;
                    break;

                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Mobile;
                    else
                        currentState = TUConnectivityState.MobileRoaming;
                    break;

                case ConnectivityManager.TYPE_MOBILE_MMS:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Mobile;
                    else
                        currentState = TUConnectivityState.MobileRoaming;
                    break;

                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Mobile;
                    else
                        currentState = TUConnectivityState.MobileRoaming;
                    break;

                case ConnectivityManager.TYPE_WIFI:  // unable to verify that the wifi state is working/is connected.
                    if (!isRoaming)
                        currentState = TUConnectivityState.Wifi;
                    else
                        currentState = TUConnectivityState.WifiRoaming;
                    break;

                // WiMAX is reported as Wifi or WifiRoaming.
                case ConnectivityManager.TYPE_WIMAX:
                    if (!isRoaming)
                        currentState = TUConnectivityState.Wifi;
                    else
                        currentState = TUConnectivityState.WifiRoaming;
                    break;

                default:
                    break;
            }
        }

        return currentState;
    }
}
