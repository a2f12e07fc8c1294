// Stand-in for Tencent X5 (com.tencent.smtt.sdk): settings handed on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    /**
     * Only NORMAL exists here; X5's TextSize, like the platform one, also has SMALLEST, SMALLER,
     * LARGER and LARGEST.
     */
    public enum TextSize {
        NORMAL(100);

        final int value;

        TextSize(int value) {
            this.value = value;
        }
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    public void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setTextSize(TextSize size) {
        settings.setTextZoom(size.value);
    }
}
