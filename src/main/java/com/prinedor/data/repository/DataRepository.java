package com.prinedor.data.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.CrbtStateEntity;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.FileUrlEntity;
import com.prinedor.data.entity.GoodsEntity;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.ResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.entity.VcodeEntity;
import com.prinedor.data.entity.VersionEntity;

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

    public Observable<DataEntity<ActivityEntity>> getBannerList() {
        return get("banner/list", new TypeToken<DataEntity<ActivityEntity>>() {}.getType());
    }

    public Observable<DataEntity<GoodsEntity>> getThirdPartyGoodList() {
        return get("goods/list", new TypeToken<DataEntity<GoodsEntity>>() {}.getType());
    }

    /**
     * vcode: the code the number was verified with, which a Telecom order carries (else null).
     */
    public Observable<ResponseEntity> openCrbt(String phone, String ringId, int crbtType, int subType, String vcode) {
        return post("crbt/open", ResponseEntity.class,
                "phone", phone, "ringid", ringId, "crbttype", crbtType, "subtype", subType, "vcode", vcode);
    }

    public Observable<ResponseEntity> reportLog(String content) {
        return post("log", ResponseEntity.class, "content", content);
    }

    /**
     * The tariff indicator (the texts of the order and crbt prompts).
     */
    public Observable<IndicatorBean> getIndicator() {
        return get("config/indicator", IndicatorBean.class);
    }

    /**
     * Sends a verification code to the number; the answer never holds the code itself.
     */
    public Observable<VcodeEntity> getVcode(String phone, int requestSource, int type, String extra) {
        return post("vcode/get", VcodeEntity.class,
                "phone", phone, "source", requestSource, "type", type, "extra", extra);
    }

    /**
     * Code 1 when vcode is the one last sent to the number.
     */
    public Observable<ResponseEntity> checkVcode(String phone, String vcode) {
        return post("vcode/check", ResponseEntity.class, "phone", phone, "vcode", vcode);
    }

    public Observable<CrbtStateEntity> getCrbtState(String phone, int type) {
        return get("crbt/state", CrbtStateEntity.class, "phone", phone, "type", type);
    }

    /**
     * The number's VIP order: res 1 when ordered.
     */
    public Observable<OrderStateEntity> getOrderState(String phone, int type) {
        return get("order/state", OrderStateEntity.class, "phone", phone, "type", type);
    }

    /**
     * Makes the ring the number's default ring-back tone: res 1, or the refusal's code and resmsg.
     */
    public Observable<ResultEntity> setCrbt(String phone, String ringId, int type) {
        return post("crbt/set", ResultEntity.class, "phone", phone, "ringid", ringId, "type", type);
    }

    /**
     * The number's ring-back tones in the order they were set, the default one last.
     */
    public Observable<RingListDataEntity> getCrbtList(String phone) {
        return get("crbt/list", RingListDataEntity.class, "phone", phone);
    }

    /**
     * ringId may also be the ring's spring id.
     */
    public Observable<ResponseEntity> deleteCrbt(String phone, String ringId) {
        return post("crbt/delete", ResponseEntity.class, "phone", phone, "ringid", ringId);
    }

    /**
     * Writes off the account (type 1); res 1 when done.
     */
    public Observable<OrderStateEntity> unsubscribe(String uid, int type) {
        return post("user/unsubscribe", OrderStateEntity.class, "uid", uid, "type", type);
    }

    public Observable<RingEntity> getRingInfo(String ringId) {
        return get("ring/info", RingEntity.class, "ringid", ringId);
    }

    /**
     * Rings (type 1) whose name or singer holds the keyword, from position start.
     */
    public Observable<RingListDataEntity> searchRings(String keyword, int start, int pageSize) {
        return get("ring/search", RingListDataEntity.class, "key", keyword, "start", start, "pagesize", pageSize);
    }

    /**
     * like 1 likes the ring for the user, 0 unlikes it.
     */
    public Observable<ResponseEntity> setLike(String uid, String ringId, int like) {
        return post("like/set", ResponseEntity.class, "uid", uid, "ringid", ringId, "like", like);
    }

    /**
     * The user's liked items of one type (1 ring, 2 video, 3 wallpaper), the last liked first.
     */
    public Observable<DataEntity<RingEntity>> getLikeList(String uid, int type) {
        return get("like/list", new TypeToken<DataEntity<RingEntity>>() {}.getType(), "uid", uid, "type", type);
    }

    /**
     * The user's messages sent after time (milliseconds).
     */
    public Observable<DataEntity<MsgEntity>> getMsgList(String uid, String msgType, String lastId, String time) {
        return get("msg/list", new TypeToken<DataEntity<MsgEntity>>() {}.getType(),
                "uid", uid, "msgtype", msgType, "lastid", lastId, "time", time);
    }

    /**
     * A subject's comments, newest first, from position start.
     */
    public Observable<DataEntity<CommentEntity>> getCommentList(String pid, int start, int pageSize) {
        return get("comment/list", new TypeToken<DataEntity<CommentEntity>>() {}.getType(),
                "pid", pid, "start", start, "pagesize", pageSize);
    }

    public Observable<ResponseEntity> postComment(String uid, String pid, String content) {
        return post("comment/add", ResponseEntity.class, "uid", uid, "pid", pid, "content", content);
    }

    public Observable<ResponseEntity> feedback(String uid, String content) {
        return post("feedback", ResponseEntity.class, "uid", uid, "content", content);
    }

    public Observable<VersionEntity> getNewestVersion() {
        return get("app/version", VersionEntity.class);
    }

    private <T> Observable<T> get(String path, Type type, Object... params) {
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return call(new Request.Builder().url(url.build()).build(), type);
    }

    private <T> Observable<T> post(String path, Type type, Object... params) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                body.add((String) params[i], String.valueOf(params[i + 1]));
            }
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
