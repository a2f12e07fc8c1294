package lib.base.core.callback;

/**
 * Progress and result of a file upload or download. The extra object given with the request comes
 * back as the last argument.
 */
public interface DownloadCallback {

    void onProgress(Long current, Long total, Object extra);

    /** result: the server's reply for an upload, the saved path for a download. */
    void onSuccess(String result, Object extra);

    void onFailure(Object extra);
}
