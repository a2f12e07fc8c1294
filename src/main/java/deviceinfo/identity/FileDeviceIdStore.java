package deviceinfo.identity;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the identifier as a file under the external storage root, so both reads and writes require
 * mounted storage.
 */
class FileDeviceIdStore implements DeviceIdStore {

    private File file;

    FileDeviceIdStore(Context context) {
        this.file = new File(Environment.getExternalStorageDirectory() + File.separator + "system/settings", DeviceIdentity.fileName());
    }

    /**
     * 判断外部SD卡是否已经挂载。
     *
     * @return 已经挂载返回true，否则返回false。
     */
    private boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void save(String deviceId) {
        // Saving is skipped when storage is not mounted or the identifier is empty.
        if (!isMounted()) {
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Write-once: an existing file is never overwritten, so the first stored identifier is
        // kept.
        if (file.exists()) {
            return;
        }

        FileOutputStream os = null;
        if (file.getParentFile().isDirectory() || file.getParentFile().mkdirs()) {
            try {
                if (file.createNewFile()) {
                    os = new FileOutputStream(file);
                    // Uses the platform default charset. get() decodes with the same default.
                    os.write(deviceId.getBytes());
                    os.flush();
                    os.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public String get() {
        // Returns null when storage is unmounted, the file is absent, or the read throws.
        if (!isMounted() || !file.exists()) {
            return null;
        }

        FileInputStream in = null;
        String content = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available(). Its bytes are decoded with the default
            // charset, to match save().
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            content = new String(buffer);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return content;
    }
}
