package com.prinedor.data.entity;

import java.util.List;

/**
 * A result of the operator's web SDK. Code 1 is success and -1 means the page is still loading.
 */
public class MobBizOperateResultEntity {
    private int code;
    private String message;
    private String msg;
    private String auditionUrl;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getAuditionUrl() {
        return auditionUrl;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String downUrl;
        private List<RingEntity> ringEntities;

        public String getDownUrl() {
            return downUrl;
        }

        public List<RingEntity> getRingEntities() {
            return ringEntities;
        }
    }
}
