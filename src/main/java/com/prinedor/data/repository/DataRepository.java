package com.prinedor.data.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.FileUrlEntity;
import com.prinedor.data.entity.GoodsEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.entity.UserEntity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client of its server. Every call is a synchronous request run when the Observable is
 * subscribed; a non-200 answer fails with an IOException.
 */
public class DataRepository {

    private static String baseUrl = "http://127.0.0.1:8080/";
    private static DataRepository instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public Observable<DataEntity<PartEntity>> getPartList(int partType, int pageIndex, int subType, int pageSize, int sortType) {
        return get("part/list", new TypeToken<DataEntity<PartEntity>>() {}.getType(),
                "type", partType, "start", pageIndex, "subtype", subType, "pagesize", pageSize, "sort", sortType);
    }

    /**
     * pageIndex is the position of the first ring: the count already received, as
     * WallpaperPresenter adds each page's list_count to it.
     */
    public Observable<RingListDataEntity> getRingList(String partId, int pageIndex, int pageSize, String filter) {
        return get("ring/list", RingListDataEntity.class,
                "pid", partId, "start", pageIndex, "pagesize", pageSize, "filter", filter);
    }

    public Observable<DataEntity<FileUrlEntity>> getFileUrlList(String resourceId, int resourceType) {
        return get("ring/fileurl", new TypeToken<DataEntity<FileUrlEntity>>() {}.getType(),
                "resid", resourceId, "restype", resourceType);
    }

    public Observable<UserEntity> requestLogin(String type, String userInfo, int autoRegister, String username) {
        return post("user/login", UserEntity.class,
                "type", type, "userinfo", userInfo, "autoregister", autoRegister, "username", username);
    }

    public Observable<DataEntity<GoodsEntity>> getThirdPartyGoodList() {
        return get("goods/list", new TypeToken<DataEntity<GoodsEntity>>() {}.getType());
    }

    public Observable<ResponseEntity> openCrbt(String phone, String ringId, int crbtType, int subType) {
        return post("crbt/open", ResponseEntity.class,
                "phone", phone, "ringid", ringId, "crbttype", crbtType, "subtype", subType);
    }

    public Observable<ResponseEntity> reportLog(String content) {
        return post("log", ResponseEntity.class, "content", content);
    }

    private <T> Observable<T> get(String path, Type type, Object... params) {
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
        }
        return call(new Request.Builder().url(url.build()).build(), type);
    }

    private <T> Observable<T> post(String path, Type type, Object... params) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            body.add((String) params[i], String.valueOf(params[i + 1]));
        }
        return call(new Request.Builder().url(baseUrl + path).post(body.build()).build(), type);
    }

    private <T> Observable<T> call(final Request request, final Type type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException(response.code() + " " + body);
                    }
                    return gson.fromJson(body, type);
                }
            }
        });
    }
}
