package com.prinedor;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.util.ActivityCollection;
import com.prinedor.util.SPUtils;
import com.prinedor.util.VipUtil;

import io.reactivex.schedulers.Schedulers;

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
        DataRepository.getInstance().getIndicator().subscribeOn(Schedulers.io()).subscribe(
                indicator -> SPUtils.putStringValue(SPUtils.TariffIndicator, new Gson().toJson(indicator)), e -> { });
    }
}
