/*
 * Fills one gift toast row from a GiftToastInfo: the title picks the received or sent text, the
 * name line shows the gift name (with its coin price in brackets only when received) or, for type
 * 0, just the coin amount, and the icon is loaded by Universal Image Loader. The display options
 * are static, built by the first instance constructed and then shared by every row.
 */
package com.oblalio.holachat.video.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.gift.GiftToastInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;

/**
 * One row of the gift toast: the gift icon, "sent" or "received", and the gift's name, with its
 * price when received (coin gifts show only the coins).
 */
public class GiftToastView {

    private static DisplayImageOptions imageOptions;

    private Context context;
    private ImageView iconImage;
    private TextView titleText;
    private TextView nameText;

    public GiftToastView(Context context, View itemView) {
        this.context = context;
        iconImage = (ImageView) itemView.findViewById(R.id.gift_toast_imageV);
        titleText = (TextView) itemView.findViewById(R.id.gift_toast_textV1);
        nameText = (TextView) itemView.findViewById(R.id.gift_toast_name_textV);
        // Built only once; later instances reuse the same options object.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The same colour resource fills the view while loading, for an empty URI and on
            // failure.
            builder.showImageOnLoading(R.color.uil_failure);
            builder.showImageForEmptyUri(R.color.uil_failure);
            builder.showImageOnFail(R.color.uil_failure);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            imageOptions = builder.build();
        }
    }

    public void show(GiftToastInfo info) {
        if (info == null) {
            return;
        }
        titleText.setText(context.getString(info.isReceive() ? R.string.receive_gift_txt : R.string.send_gift_txt));
        // Type 0 shows only the amount, e.g. coin 50 gives "50" followed by the coin text.
        if (info.getType() == 0) {
            nameText.setText(info.getCoin() + context.getString(R.string.coin_text));
        } else {
            // Example: a received "Rose" costing 10 gives "Rose(10" + coin text + ")"; the same
            // gift sent shows just "Rose".
            nameText.setText(info.getName() + (info.isReceive() ? "(" + info.getCoin() + context.getString(R.string.coin_text) + ")" : ""));
        }
        ImageLoader.getInstance().displayImage(info.getIcon(), iconImage, imageOptions);
    }
}
