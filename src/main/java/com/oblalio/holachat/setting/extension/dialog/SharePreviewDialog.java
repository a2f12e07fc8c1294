package com.oblalio.holachat.setting.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.ToastUtils;

import java.io.File;

import deviceinfo.util.BitmapSaver;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.FileDirs;

/**
 * 分享预览
 *
 */

public class SharePreviewDialog {

    /**
     * Reassigned on every show. captureView renders the layout from the latest call.
     */
    RelativeLayout previewLayout;

    private Activity activity;
    private int gender;
    private Dialog dialog;
    private String photoUrl = "";

    public SharePreviewDialog(Activity activity, int gender) {
        this.activity = activity;
        this.gender = gender;
        final int previewHeight = DensityUtil.dpToPx(110.0F);
    }

    /**
     * Types 1 to 4 each map to a report code that differs for camgirl and other genders. Any other
     * type reports an empty code.
     */
    private void share(int type) {
        final boolean isCamgirl = UserInfoBean.isCamgirl(gender);
        String code = "";
        if (type == 1) {
            code = isCamgirl ? StatisticsCodes.CODE_705_1 : StatisticsCodes.CODE_705_2;
        } else if (type == 2) {
            code = isCamgirl ? StatisticsCodes.CODE_706_1 : StatisticsCodes.CODE_706_2;
        } else if (type == 3) {
            code = isCamgirl ? StatisticsCodes.CODE_707_1 : StatisticsCodes.CODE_707_2;
        } else if (type == 4) {
            code = isCamgirl ? StatisticsCodes.CODE_708_1 : StatisticsCodes.CODE_708_2;
        }
        ReportSender.report(activity, AppConstants.DEFAULT_VALUE, code,
                AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    private void dismissDialog() {
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Only type 4 writes an image. Types 1 to 3 do nothing here.
     */
    private void saveToAlbum(SessionInfo sessionInfo, int type) {
        final String userKey = sessionInfo.getSessionKey();
        final String profileUrl = sessionInfo.getAvatarUrl();
        String profileNickname = UserInfoBean.isCamgirl(gender) ? ImageUtils.buildResizedUrlWithMode(photoUrl, 100, 100, 4) : sessionInfo.getNickname();
        final String userId = sessionInfo.getUserId();
        if (type == 1) {

        } else if (type == 2) {

        } else if (type == 3) {

        } else if (type == 4) {
            try {
                String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                // A camgirl gets a file named after the md5 of her user id, so she always reuses
                // one file. Everyone else shares one fixed file name.
                String fileName = UserInfoBean.isCamgirl(gender) ? DeviceUtils.md5(UserInfoBean.getHolaUserId(activity)) + ".jpg" : "hola_share_photo_code.jpg";
                filePath += fileName;
                // The existing file is always replaced so the saved image matches the current
                // preview.
                if (FileDirs.fileExists(filePath))
                    FileDirs.deleteFile(filePath);
                if (!FileDirs.fileExists(filePath))
                    BitmapSaver.saveBitmap(captureView(previewLayout), filePath, 100);
                // Caches the phone value under shareUrlKey. Saving no longer reads it, since the
                // image is always rendered again.
                FileStore.writeCacheValue(com.oblalio.holachat.setting.utils.AppSettings.shareUrlKey, sessionInfo.getPhone());
                // The scan broadcast makes the saved file visible in the gallery.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                ToastUtils.showShortToast(activity, 0, 13, "图片已保存相册");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty cache always returns false. If the cache holds a value, phone must be non-null.
     */
    private boolean isSameAsLastSaved(String phone) {
        String cachedUrl = FileStore.readCache(AppSettings.shareUrlKey);
        if (TextUtils.isEmpty(cachedUrl))
            return false;
        return phone.equals(cachedUrl);
    }

    /**
     * Type 4 loads the background from getEmail and shows a code image with a save button. Other
     * types load it from getPhone and show a forward button.
     */
    public void show(final SessionInfo sessionInfo, String nickname, String photoUrl, int type) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.NoBgDialog);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.share_preview_dialog, null);
        previewLayout = view.findViewById(R.id.preview_item_relat);
        ImageView previewImg = view.findViewById(R.id.preview_bg_img);
        ImageView cgirlCodeImg = view.findViewById(R.id.preview_camgirl_code_img);
        ImageView codeImg = view.findViewById(R.id.preview_code_img);
        TextView nameTextView = view.findViewById(R.id.preview_name_tv);
        View photoRelat = view.findViewById(R.id.preview_camgirl_photo_relat);
        ImageView photoImg = view.findViewById(R.id.preview_camgirl_photo_img);
        Button confirmButton = view.findViewById(R.id.sure_btn);
        if (UserInfoBean.isCamgirl(gender)) {
            nameTextView.setText(String.format(activity.getResources().getString(R.string.preview_name_tv), nickname));
            // Kept only for camgirls, since saveToAlbum uses it only in that case.
            this.photoUrl = photoUrl;
            photoRelat.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            final int photoWidth = DensityUtil.dpToPx(133.0F);
            final int photoHeight = DensityUtil.dpToPx(129.0F);
            final String bgUrl = ImageUtils.buildResizedUrlWithMode(photoUrl, photoWidth, photoHeight, 4);
            ImageLoader.getInstance().displayImage(bgUrl, photoImg, ImageLoaderHelper.getFailureOptions(true));
        } else {
            nameTextView.setVisibility(View.GONE);
            photoRelat.setVisibility(View.GONE);
        }
        String bgUrl = "";
        if (type == 4) {
            if (UserInfoBean.isCamgirl(gender)) {
                cgirlCodeImg.setVisibility(View.VISIBLE);
            } else {
                codeImg.setVisibility(View.VISIBLE);
            }
            bgUrl = sessionInfo.getEmail();
            confirmButton.setText(R.string.preview_save_btn);
        } else {
            bgUrl = sessionInfo.getPhone();
            confirmButton.setText(R.string.preview_forward_btn);
        }
        final int width = DensityUtil.dpToPx(264.0F);
        final int height = DensityUtil.dpToPx(467.0F);
        // The background is requested at 264x467 dp in mode 4, the same mode used for the photo
        // above.
        final String url = ImageUtils.buildResizedUrlWithMode(bgUrl, width, height, 4);
        ImageLoader.getInstance().displayImage(url, previewImg, ImageLoaderHelper.getFailureOptions(true));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: dismiss, then save the image, then send the report.
                dismissDialog();
                saveToAlbum(sessionInfo, type);
                share(type);

            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The view must already have a size. createBitmap throws IllegalArgumentException for a width
     * or height of 0.
     */
    public Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // ARGB_8888 takes 4 bytes per pixel, so a 792x1401 view needs 792*1401*4 = 4,438,368
        // bytes.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // white background under the drawn view
        c.drawColor(Color.WHITE);
        // Laid out at the origin so drawing starts at the bitmap's top-left corner, not at the
        // view's offset inside its parent.
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

}
