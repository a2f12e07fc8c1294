package com.oblalio.holachat.comm.util;

import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import app.api.ChatUtils;
import lib.base.core.callback.DownloadCallback;
import lib.base.core.callback.RequestCallback2;
import deviceinfo.util.FileDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Times the dispatch request to each host in turn, sampleCount times per host. With autoSelect it
 * reports the host with the lowest average. Without it, each host's test file download is also
 * timed, and both sets of times are reported.
 */
public class HostSpeedTester {
    private static HostSpeedTester instance;
    private boolean autoSelect = true;
    /**
     * Download time in ms keyed by host index; filled only when autoSelect is false.
     */
    private Map<Integer, Long> hostDelays = new HashMap();
    private List<ChooseHttpBean> hosts;
    private int hostIndex = 0;
    private int hostCount = 0;
    private SpeedTestCallback listener;
    private int maxRetryCount = 20;
    private int retryCounter = 0;
    private int sampleCount = 3;
    private int sampleCounter = 0;
    private long sampleDuration = 0;
    private long sampleEndTime = 0;
    /**
     * Round-trip times in ms in host order, sampleCount entries per host; cleared only by
     * setHosts.
     */
    private List<Integer> sampleTimes = new ArrayList();
    private long startTime = 0;
    private long downloadStartTime = 0;
    private int failCount = 0;

    public static HostSpeedTester getInstance() {
        if (instance == null) {
            synchronized (HostSpeedTester.class) {
                if (instance == null) {
                    instance = new HostSpeedTester();
                }
            }
        }
        return instance;
    }

    private void resetSamples() {
        this.sampleCounter = 0;
        this.retryCounter = 0;
        this.startTime = 0;
        this.sampleEndTime = 0;
        this.sampleDuration = 0;
    }

    public void setListener(SpeedTestCallback listener) {
        this.listener = listener;
    }

    /**
     * Clears the previous run's results; call before testNextHost. hostIndex and the sample and
     * retry counters are reset here as well as when a run completes.
     */
    public void setHosts(List<ChooseHttpBean> hosts) {
        this.hostIndex = 0;
        resetSamples();
        this.failCount = 0;
        this.sampleTimes.clear();
        this.hostDelays.clear();
        this.hosts = hosts;
        this.hostCount = this.hosts == null ? 0 : this.hosts.size();
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void downloadTestFile(String url, int index) {
        String saveDirectory = FileDirs.getCacheDirPath();
        // The cached copy is deleted first so each timed download fetches the whole file.
        String destFileName = "testdown" + this.hostIndex + ".dart";
        File tmpFile = new File(saveDirectory + destFileName);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        downloadFile(url, saveDirectory, destFileName, index);
    }

    public void testNextHost() {
        if (this.hostCount > this.hostIndex) {
            HashMap<String, Object> params = ChatUtils.buildCommonParams(WemeApplication.appContext);
            // Taken just before each request, so a sample spans the full post and callback; sent
            // at 1000 and answered at 1180 gives 180 ms.
            this.startTime = System.currentTimeMillis();
            HttpHelper.postJson(WemeApplication.appContext, UrlBuilder.buildDispatchUrlWithHost(this.hosts.get(this.hostIndex).getHost(), 800, 807), params, new RequestCallback2() {
                @Override
                public void onSuccess(String response, String url) {
                    if (HostSpeedTester.this.sampleCount > HostSpeedTester.this.sampleCounter) {
                        HostSpeedTester.this.sampleEndTime = System.currentTimeMillis();
                        HostSpeedTester.this.sampleDuration = HostSpeedTester.this.sampleEndTime - HostSpeedTester.this.startTime;
                        HostSpeedTester.this.sampleTimes.add(Integer.valueOf((int) HostSpeedTester.this.sampleDuration));
                        HostSpeedTester.this.sampleCounter++;
                        if (HostSpeedTester.this.sampleCounter == HostSpeedTester.this.sampleCount) {
                            if (HostSpeedTester.this.autoSelect) {
                                HostSpeedTester.this.hostIndex++;
                                HostSpeedTester.this.resetSamples();
                                HostSpeedTester.this.testNextHost();
                                return;
                            }
                            // Without autoSelect, sampling is followed by a timed download; the
                            // next host is tested from the download's success callback.
                            HostSpeedTester.this.failCount = 0;
                            HostSpeedTester.this.resetSamples();
                            HostSpeedTester.this.downloadTestFile(HostSpeedTester.this.hosts.get(HostSpeedTester.this.hostIndex).getFilename(), HostSpeedTester.this.hostIndex);
                            return;
                        }
                        HostSpeedTester.this.testNextHost();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request retries the same host. retryCounter is per host because
                    // resetSamples clears it on moving on; after maxRetryCount failures
                    // onHostUnreachable gets that host and no further host is tried.
                    if (HostSpeedTester.this.maxRetryCount > HostSpeedTester.this.retryCounter) {
                        HostSpeedTester.this.testNextHost();
                        HostSpeedTester.this.retryCounter++;
                    } else if (HostSpeedTester.this.listener != null) {
                        HostSpeedTester.this.listener.onHostUnreachable(HostSpeedTester.this.hosts.get(HostSpeedTester.this.hostIndex).getHost());
                    }
                }
            });
            return;
        }
        int totalHosts = this.hosts == null ? 0 : this.hosts.size();
        if (totalHosts > 0) {
            // Samples per host; once every host is fully sampled this equals sampleCount. With 3
            // hosts and 9 samples it is 3, so host 1 uses indices 3 to 5.
            int samplesPerHost = this.sampleTimes.size() / totalHosts;
            Map<Integer, Integer> map = new HashMap<>();
            int[] hostAvgs = new int[totalHosts];
            for (int hi = 0; hi < totalHosts; hi++) {
                int total = 0;
                for (int i = hi * samplesPerHost; i <= ((hi + 1) * samplesPerHost) - 1; i++) {
                    total += this.sampleTimes.get(i).intValue();
                }
                // Divides by 3, matching the default sampleCount; changing sampleCount leaves this
                // divisor unchanged. Samples 120, 150 and 180 give 150.
                hostAvgs[hi] = total / 3;
                map.put(hi, Integer.valueOf(hostAvgs[hi]));
            }
            if (this.autoSelect) {
                // Sorting only finds the lowest average; map still holds averages by host index.
                // The first key found with that value wins, so ties go to the HashMap's iteration
                // order.
                Arrays.sort(hostAvgs);
                int bestHost = 0;
                int minValue = hostAvgs[0];
                Iterator<Integer> it = map.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Integer next = it.next();
                    if (minValue == map.get(next).intValue()) {
                        bestHost = next.intValue();
                        break;
                    }
                }
                ChooseHttpBean bestBean = this.hosts.get(bestHost);
                if (this.listener != null) {
                    this.listener.onBestHostSelected(bestBean, this.hosts, map);
                }
            } else if (this.listener != null) {
                this.listener.onAllHostsTested(map, this.hostDelays);
            }
        }
        // Resetting lets the same instance run again; setHosts clears the stored times.
        this.hostIndex = 0;
        resetSamples();
    }

    public void downloadFile(String url, String saveDirectory, String destFileName, int index) {
        this.downloadStartTime = System.currentTimeMillis();
        HttpHelper.downloadFile(url, saveDirectory, destFileName, new DownloadCallback() {
            @Override
            public void onProgress(Long currentSize, Long totalSize, Object tag) {
            }

            @Override
            public void onSuccess(String fileSavePath, Object tag) {
                // A successful download clears the failure count and moves on to the next host.
                HostSpeedTester.this.failCount = 0;
                long downloadTime = System.currentTimeMillis() - HostSpeedTester.this.downloadStartTime;
                HostSpeedTester.this.hostDelays.put(Integer.valueOf(index), Long.valueOf(downloadTime));
                HostSpeedTester.this.hostIndex++;
                HostSpeedTester.this.testNextHost();
            }

            @Override
            public void onFailure(Object tag) {
                // Three attempts per test file in total: the first two failures retry, the third
                // reports onDownloadFailed and no further host is tried.
                HostSpeedTester.this.failCount++;
                if (HostSpeedTester.this.failCount < 3) {
                    HostSpeedTester.this.downloadTestFile(url, index);
                } else if (HostSpeedTester.this.listener != null) {
                    HostSpeedTester.this.listener.onDownloadFailed(url);
                }
            }
        });
    }

    public interface SpeedTestCallback {
        void onAllHostsTested(Map<Integer, Integer> averageTimes, Map<Integer, Long> downloadTimes);

        void onBestHostSelected(ChooseHttpBean bestHost, List<ChooseHttpBean> hosts, Map<Integer, Integer> averageTimes);

        void onDownloadFailed(String url);

        void onHostUnreachable(String host);
    }
}
