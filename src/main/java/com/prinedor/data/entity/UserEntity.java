package com.prinedor.data.entity;

public class UserEntity {
    private String uid;
    private String mobile;
    private String nickname;
    private String picpath;
    /**
     * "1" for a user the server has just registered, "0" for a known one.
     */
    public String isnew;
    private String thirdpartyorderstate;
    /**
     * 1 when the server offers third-party goods, 0 when it offers none.
     */
    private int payType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getThirdpartyorderstate() {
        return thirdpartyorderstate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
