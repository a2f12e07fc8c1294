package deviceinfo.identity;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's lasting identifier: read from the preference or file copy, or made once (a random
 * UUID) and saved to both.
 */
public class DeviceIdentity {

    private static volatile DeviceIdentity instance;

    private final DeviceIdStore store;

    private DeviceIdentity(Context context) {
        this.store = CompositeDeviceIdStore.getInstance(context.getApplicationContext());
    }

    public static DeviceIdentity getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdentity.class) {
                if (instance == null) {
                    instance = new DeviceIdentity(context);
                }
            }
        }
        return instance;
    }

    /** Name of the file copy under the storage's system/settings folder. */
    static String fileName() {
        return ".holachat_did";
    }

    public synchronized String getDeviceId() {
        String deviceId = store.get();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            store.save(deviceId);
        }
        return deviceId;
    }
}
