package com.prinedor.data.entity;

/**
 * A message from the server, kept in the message table by objid with its read flag.
 */
public class MsgEntity {
    private String objid;
    private boolean isRead;

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
