package com.carmelo.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the KeepLive library's KeepliveService (com.carmelo.library, not served by Maven
 * Central): a plain Service base that asks to be restarted after the system stops it.
 */
public class KeepliveService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
