package deviceinfo.listener;

/**
 * Progress and outcome of one FileDownloader download.
 */
public interface DownloadListener {

    /**
     * path is the file the download was written to.
     */
    void onSuccess(String path);

    void onFailure();

    /**
     * Checked between chunks; true stops the download and removes the partial file.
     */
    boolean isCancelled();

    void onProgress(long progress, long total);
}
