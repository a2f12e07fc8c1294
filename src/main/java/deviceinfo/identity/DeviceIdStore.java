package deviceinfo.identity;

/**
 * Keeps one device identifier string so it can be read back later.
 */
interface DeviceIdStore {
    void save(String deviceId);

    String get();
}
