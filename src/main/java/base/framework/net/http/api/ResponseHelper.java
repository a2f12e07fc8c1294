package base.framework.net.http.api;

import org.json.JSONObject;

/**
 * Reads the outcome of a backend reply {status, id, description, content}.
 */
public class ResponseHelper {

    /**
     * 1 when the reply reports success (status 0), else 0; also 0 for text that is not a reply.
     */
    public static int getCode(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            return json.has("status") && json.optInt("status", -1) == 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
