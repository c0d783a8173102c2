package com.pritavex.utilities.tuobject;

/**
 * Groups of fields a TUObject collects.
 */
public enum TUObjectFieldFlags {
    TUObjectCellular,
    TUObjectConnection,
    TUObjectDevice,
    TUObjectLocation,
    TUObjectWiFi
}
