/*
 * Mutable message record with id, title, content, time and a read flag, each exposed through a
 * plain getter and setter pair.
 */
package com.prinedor.data.entity;

/**
 * A message from the server, kept in the message table by objid with its read flag.
 */
public class MsgEntity {
    private String objid;
    private String title;
    private String content;
    /**
     * A long, so values beyond the int range fit.
     */
    private long time;
    private boolean isRead;

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The getter and setter keep the field's own name, isRead, after their get and set prefixes.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
