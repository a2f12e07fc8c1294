package com.loopj.android.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether HttpClient runs a request again after an IOException. A yes blocks the calling
 * thread for the delay before returning.
 */
class RequestRetryHandler implements HttpRequestRetryHandler {
    private final int maxRetries;
    private final int retryDelayMillis;
    private static HashSet<Class<?>> exceptionWhitelist = new HashSet();
    private static HashSet<Class<?>> exceptionBlacklist = new HashSet();

    public RequestRetryHandler(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Matches with isInstance, so subclasses of a listed class count. An empty set never matches.
     */
    protected boolean isExceptionInSet(HashSet<Class<?>> set, Throwable exception) {
        Iterator iterator = set.iterator();

        Class exceptionClass;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            exceptionClass = (Class)iterator.next();
        } while(!exceptionClass.isInstance(exception));

        return true;
    }

    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        Boolean requestSent = (Boolean)context.getAttribute("http.request_sent");
        boolean sent = requestSent != null && requestSent.booleanValue();
        // The whitelist wins over the blacklist. Exceptions in neither set are retried only while
        // the request has not been fully sent, so a sent request does not take effect twice. With
        // maxRetries 5, executionCount 1 to 5 may retry and 6 stops.
        boolean shouldRetry = executionCount <= this.maxRetries && (this.isExceptionInSet(exceptionWhitelist, exception) || !this.isExceptionInSet(exceptionBlacklist, exception) && !sent);
        // If the context holds no request object, the request is never retried.
        if(shouldRetry && (HttpUriRequest)context.getAttribute("http.request") == null) {
            return false;
        }

        if(shouldRetry) {
            SystemClock.sleep((long)this.retryDelayMillis);
        } else {
            exception.printStackTrace();
        }

        return shouldRetry;
    }

    static {
        exceptionWhitelist.add(NoHttpResponseException.class);
        exceptionWhitelist.add(UnknownHostException.class);
        exceptionWhitelist.add(SocketException.class);
        exceptionBlacklist.add(InterruptedIOException.class);
        exceptionBlacklist.add(SSLException.class);
    }
}
