/*
 * Sets up process-wide state when the app starts: it keeps a static application context and one
 * VipUtil for other classes, tracks activities, starts CallShowService and creates the web SDK
 * bridge. It then fetches the tariff indicator on an io thread and caches it in preferences as
 * JSON.
 */
package com.prinedor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.service.CallShowService;
import com.prinedor.util.ActivityCollection;
import com.prinedor.util.SPUtils;
import com.prinedor.util.VipUtil;

import io.reactivex.functions.Consumer;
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
        // Stored before the singletons below start, so callers of getContext() get the application
        // context rather than an activity.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityCollection.getInstance());
        startService(new Intent(this, CallShowService.class));
        // Created at launch so the SDK page starts loading now instead of at the first request.
        WebJsAPI.getInstance(this);
        // The tariff indicator that the ordering prompts read.
        DataRepository.getInstance().getIndicator().subscribeOn(Schedulers.io()).subscribe(new Consumer<IndicatorBean>() {
            @Override
            public void accept(IndicatorBean indicator) {
                SPUtils.putStringValue(SPUtils.TariffIndicator, new Gson().toJson(indicator));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
            }
        });
    }
}
