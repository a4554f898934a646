/*
 * Read-only pair of an integer code and a message string.
 */
package com.prinedor.data.entity;

public class ResponseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
