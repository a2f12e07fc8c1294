// Stand-in for Fast Android Networking (com.androidnetworking): a failed request (connection
// error: code 0; server error: the HTTP status with the response body).
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String errorDetail, int errorCode, String errorBody, Throwable cause) {
        super(cause);
    }
}
