package com.pritavex.utilities.tuobject;

/**
 * Contract of the collected-information object.
 */
public interface TUObjectInterface {

    interface TUObjectCallback {
        void preparedTutelaObject(TUObject tuObject);
    }
}
