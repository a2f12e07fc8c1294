// Stand-in for the NetEase NIM UI kit: ImageUtil, the size a picture thumbnail is shown at.
package com.netease.nim.uikit.common.util.media;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Scales the picture, keeping its shape where it can, so that its longer side is at most
     * dstMaxWH and its shorter side at least dstMinWH. A picture of unknown size gets a
     * dstMinWH square.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float dstMaxWH, float dstMinWH) {
        if (srcWidth <= 0 || srcHeight <= 0) return new ImageSize((int) dstMinWH, (int) dstMinWH);
        boolean wide = srcWidth >= srcHeight;
        float longer = wide ? srcWidth : srcHeight;
        float shorter = wide ? srcHeight : srcWidth;
        float scale = 1;
        if (shorter < dstMinWH) scale = dstMinWH / shorter;
        else if (longer > dstMaxWH) scale = dstMaxWH / longer;
        longer = Math.min(longer * scale, dstMaxWH);
        shorter = Math.min(Math.max(shorter * scale, dstMinWH), longer);
        return wide ? new ImageSize((int) longer, (int) shorter) : new ImageSize((int) shorter, (int) longer);
    }
}
