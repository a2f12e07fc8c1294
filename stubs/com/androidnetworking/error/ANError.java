// Stand-in for Fast Android Networking (com.androidnetworking): a failed request (connection
// error: code 0; server error: the HTTP status with the response body).
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorBody;
    private final int errorCode;
    private final String errorDetail;

    public ANError(String errorDetail, int errorCode, String errorBody, Throwable cause) {
        super(cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
