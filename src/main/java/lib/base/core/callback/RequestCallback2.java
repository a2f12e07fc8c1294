package lib.base.core.callback;

/**
 * Result of an HTTP request: the reply body and the url it came from, or a failure.
 */
public interface RequestCallback2 {

    void onSuccess(String response, String url);

    void onFailure();
}
