package com.pritavex.nat.sdk;

/**
 * What started a QoS test (or passive reading); stored in column TQ27 of the QoS table.
 */
public enum TNAT_SDK_TEST_TRIGGER_ENUM {
	OnStart(0),
	OnStop(1),
	OnExport(2),
	OnConnectivityChange(3),
	LocationChange(4),
	OnThroughputTimer(5),
	OnServerResponseTimer(6),
	OnPassiveTimer(7),
	OnRequest(8);

	private final int value;

	TNAT_SDK_TEST_TRIGGER_ENUM(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
