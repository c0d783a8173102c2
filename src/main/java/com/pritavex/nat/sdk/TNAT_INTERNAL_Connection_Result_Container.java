/*
 * Holds the fields describing one connection. They are set once through the full constructor and
 * read back through getters; no shown code changes them afterwards. TNAT_INTERNAL_Globals keeps
 * one instance, starting with an empty one, and callers replace the whole object through
 * setConnectionContainer instead of editing it.
 */
package com.pritavex.nat.sdk;

class TNAT_INTERNAL_Connection_Result_Container {
    /**
     * These defaults apply when the no-argument constructor is used: every number is 0 and every
     * string is empty rather than null, so an empty container can be read without null checks.
     */
    private int CONN_TYPE = 0;
    private int TECH = 0;
    private int CONN_OPT = 0;
    private String SP = "";
    private long SCTS = 0;
    private int CID = 0;
    private int LAC = 0;
    private String BSSID = "";
    private String SSID = "";
    private String HESSID = "";
    private long DHCPResponseTime = 0;
    private long AuthenticationTime = 0;
    private int MCC = 0;
    private int MNC = 0;
    private int TIMEZONE = 0;
    private int PCI = 0;

    protected TNAT_INTERNAL_Connection_Result_Container() {
    }

    /**
     * Arguments are assigned by position. Many neighbouring parameters share the int type (CID and
     * LAC; MCC, MNC, TZONE and PCI), so swapping two of them still compiles. Strings are stored as
     * passed, so a null argument makes its getter return null despite the empty-string defaults.
     */
    protected TNAT_INTERNAL_Connection_Result_Container(int CONN_Type, int Tech, int CONN_Opt,
                                                        String SP, long SCTS, int CID, int LAC, String BSSID, String SSID,
                                                        String HESSID, long DHCPResponseTime, long AuthTime, int MCC,
                                                        int MNC, int TZONE, int PCI) {
        this.CONN_TYPE = CONN_Type;
        this.TECH = Tech;
        this.CONN_OPT = CONN_Opt;
        this.SP = SP;
        this.SCTS = SCTS;
        this.CID = CID;
        this.LAC = LAC;
        this.BSSID = BSSID;
        this.SSID = SSID;
        this.HESSID = HESSID;
        this.DHCPResponseTime = DHCPResponseTime;
        this.AuthenticationTime = AuthTime;
        this.MCC = MCC;
        this.MNC = MNC;
        this.TIMEZONE = TZONE;
        this.PCI = PCI;
    }

    protected int getCONN_TYPE() {
        return CONN_TYPE;
    }

    protected int getTECH() {
        return TECH;
    }

    protected int getCONN_OPT() {
        return CONN_OPT;
    }

    protected String getSP() {
        return SP;
    }

    protected long getSCTS() {
        return SCTS;
    }

    protected int getCID() {
        return CID;
    }

    protected int getLAC() {
        return LAC;
    }

    protected String getBSSID() {
        return BSSID;
    }

    protected String getSSID() {
        return SSID;
    }

    protected String getHESSID() {
        return HESSID;
    }

    protected long getDHCPResponseTime() {
        return DHCPResponseTime;
    }

    protected long getAuthenticationTime() {
        return AuthenticationTime;
    }

    public int getMCC() {
        return MCC;
    }

    public int getMNC() {
        return MNC;
    }

    /**
     * Returns the TIMEZONE field, which comes from the constructor's TZONE argument.
     */
    public int getTZONE() {
        return TIMEZONE;
    }

    public int getPCI() {
        return PCI;
    }
}
