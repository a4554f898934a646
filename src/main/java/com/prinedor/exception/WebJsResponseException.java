package com.prinedor.exception;

/**
 * An answer of the operator's web SDK that is not a result: its code and message.
 */
public class WebJsResponseException extends Exception {
    private final int code;

    public WebJsResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
