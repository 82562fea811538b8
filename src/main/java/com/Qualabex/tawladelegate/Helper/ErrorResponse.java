package com.Qualabex.tawladelegate.Helper;

/**
 * Body of a failed API response. Both texts default to empty when the body leaves them out.
 */
public class ErrorResponse {
    private String msg = "";
    private String message = "";

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }
}
