package com.pritavex.utilities.connection;

/**
 * Connection states as the SDK records them (column C0 of the connection table).
 */
public enum TUConnectivityState {
    None(0),
    Unknown(1),
    Mobile(2),
    MobileRoaming(3),
    Wifi(4),
    WifiRoaming(5);

    private final int repNumber;

    TUConnectivityState(int repNumber) {
        this.repNumber = repNumber;
    }

    public int getRepNumber() {
        return repNumber;
    }
}
