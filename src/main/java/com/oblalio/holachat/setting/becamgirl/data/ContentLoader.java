package com.oblalio.holachat.setting.becamgirl.data;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;

import lib.base.core.callback.DownloadCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the file behind each key in urlKeys, one at a time in list order. The returned URL is
 * stored under that key in urlMap, and callback.onSubmit fires once every key has one.
 */
public class ContentLoader
{
    private String currentKey;

    private ExecutorService executor;

    private boolean cacheEnabled;

    private PublishCallback callback;

    private Activity activity;

    private ArrayList<String> urlKeys;

    private Map<String, String> urlMap;

    private Map<String, String> contentMap;

    private int retryCount;

    private boolean sequentialFetch;

    public ContentLoader(Activity activity, boolean cacheEnabled)
    {

        // Each upload is submitted only after the previous one finishes, so this loader has at
        // most one upload in the pool at a time.
        this.executor = Executors.newFixedThreadPool(5);
        this.retryCount = 0;
        this.urlMap = new HashMap();
        this.urlKeys = new ArrayList();
        this.contentMap = new HashMap();
        this.sequentialFetch = true;
        this.currentKey = "";
        this.cacheEnabled = false;
        this.activity = activity;
        this.cacheEnabled = cacheEnabled;
    }

    private void requestNext()
    {

        // Keys already present in the map passed to start count as uploaded and are skipped.
        if (this.isAllLoaded())
        {
            if (this.callback != null)
            {
                this.callback.onSubmit(this.collectLoadedUrls(), this.urlMap, this.contentMap);
            }
        }
        else
        {
            // After a transport failure sequentialFetch is false, so currentKey is kept and the
            // same key is retried.
            if (this.sequentialFetch)
            {
                if (this.urlMap.size() > 0)
                {
                    for (int k = 0; k < this.urlKeys.size(); k++)
                    {
                        if (!this.urlMap.containsKey(this.urlKeys.get(k)))
                        {
                            this.currentKey = this.urlKeys.get(k);
                            break;
                        }
                    }
                }
                else
                {
                    // An empty map with no keys reports failure instead of submitting.
                    if ((this.urlKeys == null) || (this.urlKeys.size() <= 0))
                    {
                        if (this.callback != null)
                        {
                            this.callback.onFailure();
                        }
                        return;
                    }
                    this.currentKey = this.urlKeys.get(0);
                }
            }

            // Counts attempts for the current key and is reset to 0 on each success. Attempts 1
            // and 2 may fail and retry; the third failure, where 3 < 3 is false, reports
            // onFailure.
            ++this.retryCount;
            new AsyncTask<Void, Void, String[]>()
            {

                protected void onPostExecute(final String[] result)
                {

                    if ((result != null) && (result.length > 0))
                    {
                        ContentLoader.this.executor.execute(new Runnable()
                        {

                            public void run()
                            {
                                DensityUtil.uploadFile(ContentLoader.this.activity, result[0], new DownloadCallback()
                                {
                                    public void onProgress(Long current,
                                                           Long total, Object tag)
                                    {

                                        if (ContentLoader.this.callback != null)
                                        {
                                            ContentLoader.this.callback.onProgress(current, total);
                                        }
                                    }

                                    public void onSuccess(String result, Object tag)
                                    {

                                        try
                                        {
                                            if (result != null && !TextUtils.isEmpty(result))
                                            {
                                                JSONObject json = new JSONObject(result);
                                                // A missing status counts as 0, which means success.
                                                if (json.optInt("status", 0) == 0)
                                                {
                                                    String u = json.getJSONObject("content").getString("url").toString();
                                                    ContentLoader.this.urlMap.put(ContentLoader.this.currentKey, u);
                                                    ContentLoader.this.sequentialFetch = true;
                                                    ContentLoader.this.retryCount = 0;
                                                    if (ContentLoader.this.isAllLoaded())
                                                    {
                                                        ContentLoader.this.callback.onSubmit(ContentLoader.this.collectLoadedUrls(), ContentLoader.this.urlMap, ContentLoader.this.contentMap);
                                                    }
                                                    else
                                                    {
                                                        ContentLoader.this.requestNext();
                                                    }
                                                }
                                                else
                                                {
                                                    // A response with a non-zero status fails at once
                                                    // without retrying; only transport failures are
                                                    // retried.
                                                    ContentLoader.this.callback.onFailure();
                                                }
                                            }
                                            else
                                            {
                                                ContentLoader.this.callback.onFailure();
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            ContentLoader.this.callback.onFailure();
                                            ex.printStackTrace();
                                        }

                                    }

                                    public void onFailure(Object tag)
                                    {

                                        if (ContentLoader.this.retryCount < 3)
                                        {
                                            ContentLoader.this.sequentialFetch = false;
                                            ContentLoader.this.requestNext();
                                        }
                                        else
                                        {
                                            ContentLoader.this.callback.onFailure();
                                        }

                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // With no current key there is nothing to upload, so the next key is
                        // chosen again.
                        ContentLoader.this.requestNext();
                    }

                }

                protected String[] doInBackground(Void... Params)
                {

                    // Runs off the main thread. With cacheEnabled, image keys also get their size
                    // string stored in contentMap.
                    String[] key = !TextUtils.isEmpty(ContentLoader.this.currentKey) ? new String[]{ContentLoader.this.currentKey} : null;
                    if (ContentLoader.this.cacheEnabled)
                    {
                        if (ImageUtils.isImageFile(ContentLoader.this.currentKey))
                        {
                            String size = ImageUtils.getImageSizeString(ContentLoader.this.currentKey);
                            ContentLoader.this.contentMap.put(ContentLoader.this.currentKey, size);
                        }
                    }

                    return key;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Returns uploaded URLs in urlKeys order and skips keys with no URL yet.
     */
    public List collectLoadedUrls()
    {

        ArrayList urls = new ArrayList();

        for (int i = 0; i < this.urlKeys.size(); ++i)
        {
            if (this.urlMap.containsKey(this.urlKeys.get(i)))
            {
                urls.add(this.urlMap.get(this.urlKeys.get(i)));
            }
        }

        return urls;
    }

    public ExecutorService getExecutor()
    {

        return this.executor;
    }

    public boolean isAllLoaded()
    {

        // Returns false for an empty urlMap even when urlKeys is empty. For example, keys [a, b]
        // with map {a} also give false.
        boolean flag = false;
        if (this.urlMap.size() > 0)
        {
            for (int j = 0; j < this.urlKeys.size(); j++)
            {
                if (!this.urlMap.containsKey(this.urlKeys.get(j)))
                {
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * The caller's map is used and filled in place, not copied. A null callback means nothing is
     * started.
     */
    public void start(ArrayList<String> urlKeyList, Map<String, String> urlMap, PublishCallback callback)
    {

        this.callback = callback;
        if (this.callback != null)
        {
            this.retryCount = 0;
            this.urlKeys = urlKeyList;
            this.urlMap = urlMap;
            this.requestNext();
        }
    }
}
