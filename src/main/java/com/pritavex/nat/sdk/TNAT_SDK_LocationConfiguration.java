package com.pritavex.nat.sdk;

/**
 * Location settings of the SDK, kept in the SDK's preferences.
 */
class TNAT_SDK_LocationConfiguration {

	protected static void setLocationUpdateTime(int seconds) {
		TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationUpdateTime, Math.max(seconds, TNAT_SDK_StaticDefaultValues.minimumLocationTime));
	}

	protected static int getLocationUpdateTime() {
		return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationUpdateTime, TNAT_SDK_StaticDefaultValues.locationUpdateTime);
	}

	protected static void setLocationUpdateDistance(int meters) {
		TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationUpdateDistance, Math.max(meters, TNAT_SDK_StaticDefaultValues.minimumLocationDistance));
	}

	protected static int getLocationUpdateDistance() {
		return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationUpdateDistance, TNAT_SDK_StaticDefaultValues.locationUpdateDistance);
	}

	protected static void setLocationType(TNAT_SDK.TTNATLocationRequestType type) {
		TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationRequestType, type.ordinal());
	}

	protected static TNAT_SDK.TTNATLocationRequestType getLocationType() {
		int type = TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationRequestType, TNAT_SDK_StaticDefaultValues.locationType.ordinal());
		TNAT_SDK.TTNATLocationRequestType[] types = TNAT_SDK.TTNATLocationRequestType.values();
		return (type >= 0 && type < types.length) ? types[type] : TNAT_SDK_StaticDefaultValues.locationType;
	}

	protected static void setLocationServerResponseTestDelta(int delta) {
		TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationServerResponseTestDelta, delta);
	}

	protected static int getLocationServerResponseTestDelta() {
		return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationServerResponseTestDelta, TNAT_SDK_StaticDefaultValues.locationServerResponseTestDelta);
	}

	protected static void setLocationThroughputeTestDelta(int delta) {
		TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationThroughputTestDelta, delta);
	}

	protected static int getLocationThroughputTestDelta() {
		return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(),
				TNAT_SDK_Configuration.locationThroughputTestDelta, TNAT_SDK_StaticDefaultValues.locationThroughputTestDelta);
	}
}
