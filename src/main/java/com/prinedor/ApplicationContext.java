package com.prinedor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.prinedor.service.CallShowService;
import com.prinedor.util.ActivityCollection;

public class ApplicationContext extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityCollection.getInstance());
        startService(new Intent(this, CallShowService.class));
    }
}
