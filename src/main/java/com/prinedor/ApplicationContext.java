package com.prinedor;

import android.app.Application;
import android.content.Context;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.util.ActivityCollection;
import com.prinedor.util.VipUtil;

public class ApplicationContext extends Application {
    private static Context context;
    private static final VipUtil vipUtil = new VipUtil();

    public static Context getContext() {
        return context;
    }

    public static VipUtil getVipUtil() {
        return vipUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityCollection.getInstance());
        WebJsAPI.getInstance(this);
    }
}
