/*
 * A plain holder filled through its setters by the sender; for example OpenOrderDialog sets
 * operate type 3, result 1, page type 1 and the phone after a successful order.
 */
package com.prinedor.event;

/**
 * The outcome of signing in, binding a number or opening a service, posted on EventBus.
 */
public class OpenEvent {
    private String phone;
    private int operateType;
    private int operateResult;
    private int pageType;
    /**
     * The only field here with a getter but no setter in this class.
     */
    private int loginType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(int operateResult) {
        this.operateResult = operateResult;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getLoginType() {
        return loginType;
    }

}
