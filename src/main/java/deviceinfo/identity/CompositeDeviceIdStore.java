package deviceinfo.identity;

import android.content.Context;
import android.text.TextUtils;

/**
 * Writes the identifier to both preferences and a file. Reads prefer preferences and fall back to
 * the file copy.
 */
class CompositeDeviceIdStore implements DeviceIdStore {

    private static volatile CompositeDeviceIdStore instance;

    private DeviceIdStore prefStore, fileStore;

    private CompositeDeviceIdStore(Context context) {
        this.fileStore = new FileDeviceIdStore(context);
        this.prefStore = new PreferenceDeviceIdStore(context);
    }

    /**
     * Lazy singleton with double-checked locking. The volatile field lets the unsynchronized first
     * check see a fully built instance. Only the first caller's context is used.
     */
    static CompositeDeviceIdStore getInstance(Context context) {
        if (null == instance) {
            synchronized (CompositeDeviceIdStore.class) {
                if (null == instance) {
                    instance = new CompositeDeviceIdStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void save(String deviceId) {
        prefStore.save(deviceId);
        fileStore.save(deviceId);
    }

    @Override
    public String get() {
        String deviceId = prefStore.get();
        // A null or empty preference value falls back to the file.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = fileStore.get();
        }
        return deviceId;
    }
}
