package com.welrovik.basecomponents.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound background service of the app. Activities bind it (BaseActivity) and receive it through
 * the binder, then hand it to the queued Requesters.
 */
public abstract class BaseService extends Service {

    private final IBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ServiceBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

    /**
     * Receives the service once it is connected.
     */
    public interface Requester<T extends BaseService> {
        void requestService(T service);
    }
}
