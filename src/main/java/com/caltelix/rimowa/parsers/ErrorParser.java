package com.caltelix.rimowa.parsers;

/**
 * Error body the server sends with a failed request, read with Gson.
 */
public class ErrorParser {

    /** "" when the body held none, so that callers can compare it with a code. */
    private String errorCode = "";
    private String addErrorInfo;

    public String getErrorCode() {
        return errorCode;
    }

    public String getAddErrorInfo() {
        return addErrorInfo;
    }
}
