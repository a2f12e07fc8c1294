// Stand-in for the NetEase NIM SDK: ImageAttachment, the picture of an image message. Nothing is
// uploaded here, so the url stays empty and the local path is what shows the picture.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {

    private final String path;
    private final String url;
    private final int width;
    private final int height;

    public ImageAttachment(String path, String url, int width, int height) {
        this.path = path;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
