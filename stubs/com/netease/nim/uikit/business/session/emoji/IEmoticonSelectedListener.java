// Stand-in for the NetEase NIM UI kit: IEmoticonSelectedListener, told what the emoticon picker chose.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {

    /** key is the emoji's text, or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
