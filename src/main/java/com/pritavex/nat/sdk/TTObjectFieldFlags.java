package com.pritavex.nat.sdk;

/**
 * Groups of fields a TTObject collects.
 */
public enum TTObjectFieldFlags {
	TTObjectCellular,
	TTObjectConnection,
	TTObjectDevice,
	TTObjectLocation,
	TTObjectWiFi
}
