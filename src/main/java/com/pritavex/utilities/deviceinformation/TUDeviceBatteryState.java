package com.pritavex.utilities.deviceinformation;

/**
 * Battery states as the SDK records them.
 */
public enum TUDeviceBatteryState {
    TUDeviceBatteryStateUnknown(0),
    TUDeviceBatteryStateCharging(1),
    TUDeviceBatteryStateDischarging(2),
    TUDeviceBatteryStateNotCharging(3),
    TUDeviceBatteryStateFull(4);

    private final int value;

    TUDeviceBatteryState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
