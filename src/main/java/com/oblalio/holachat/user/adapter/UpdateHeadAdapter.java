package com.oblalio.holachat.user.adapter;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.view.HeadPhotoTypeDialog;

import app.api.Broadcasts;
import app.api.Navigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the head photos as fixed-size square thumbnails, four per row. Tapping a photo opens a
 * menu to preview it or to delete it by position.
 */
public class UpdateHeadAdapter extends RecyclerView.Adapter<UpdateHeadAdapter.UpdateHeadViewHolder> {
    private List<String> photoPaths = new ArrayList<>(); // 头像图片地址
    private Activity activity;
    private DisplayImageOptions displayOptions;
    private int cornerRadius = 5;
    private HeadPhotoTypeDialog actionDialog;
    private int itemSize = 0;

    public UpdateHeadAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.photoPaths = list;
        // From here on cornerRadius holds pixels, not dp. Converting it a second time would give
        // the wrong radius.
        cornerRadius = DensityUtil.dpToPx(cornerRadius);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.uil_failure);
        builder.showImageForEmptyUri(R.color.uil_failure);
        builder.showImageOnFail(R.color.uil_failure);
        builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions = builder.build();
        // Each cell is a quarter of the screen width after 43 dp of margins. For example, a 1080
        // px screen at density 3 gives (1080 - 129) / 4 = 237 px, since integer division drops the
        // remainder.
        itemSize = (ImageUtils.screenWidth - DensityUtil.dpToPx(48 - 5)) / 4;
    }

    public void setPhotos(List<String> listURL) {}

    // 点击照片，弹出查看或删除
    private void showPhotoMenu(final int position) {
        // One dialog is reused for every tap.
        if (actionDialog == null) {
            actionDialog = new HeadPhotoTypeDialog(activity);
        }
        // The listener is replaced on every show, so it holds the position of the photo tapped
        // this time and not an earlier one.
        actionDialog.setListener(new HeadPhotoTypeDialog.OnHeadTypeSelectedListener() {
            @Override
            public void cancel() {}

            @Override
            public void onTypeSelected(int type) {
                if (type == 1) {
                    // The preview gets the whole list plus the tapped index, so it can start at
                    // that photo.
                    EnterScanPicsParamsBean paramsBean = new EnterScanPicsParamsBean(UserInfoBean.getHolaUserId(activity), UserJsonParser.toCamgirlPhotoBeans(photoPaths),
                            EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL, false, position, "");
                    Navigator.openPhotoPreviewForResult(activity, paramsBean, 12, false);
                } else if (type == 2) {
                    // Deleting is not done here. Only the position is broadcast, and the list is
                    // left unchanged.
                    Broadcasts.sendPosition("com.oblalio.holachatUPDATEUSERINFO_UPDATE_BROADCAST", position);
                }
            }
        });
        actionDialog.setLabels(DensityUtil.getString(R.string.update_head_look), DensityUtil.getString(R.string.msg_delete));
        actionDialog.showDialog();
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public void onBindViewHolder(UpdateHeadViewHolder holder, int position) {
        String photoPath = photoPaths.get(position);
        String imageUrl;
        // Holders are recycled, so the else branch must set the line back to visible. Without it,
        // a reused view from cell 3 or 7 would lose its line elsewhere.
        if (position == 3 || position == 7) { // 第四个和第八个位置不显示右边的线
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.rightView.setVisibility(View.VISIBLE);
        }
        // Remote images are requested at the cell size.
        if (UrlBuilder.isHttpUrl(photoPath)) {
            imageUrl = ImageUtils.buildResizedUrlWithMode(photoPath, itemSize, itemSize, 0);
        } else {
            // Local paths become a file URI for the image loader. Uri.decode undoes the
            // percent-escaping that fromFile applies to the path.
            imageUrl = Uri.decode(Uri.fromFile(new File(photoPath)).toString());
        }
        ImageLoader.getInstance().displayImage(imageUrl, holder.photoImage, displayOptions, new SimpleImageLoadingListener() {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }

            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
        });
        // A new listener is set on each bind, so the click always carries this bind's position.
        holder.photoImage.setOnClickListener(new PhotoClickListener(position));
    }

    @Override
    public UpdateHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.update_head_item_view, parent, false);
        return new UpdateHeadViewHolder(view);
    }

    /**
     * Inflated cells are forced to itemSize by itemSize for both the container and the image. The
     * add icon is always hidden in this adapter.
     */
    class UpdateHeadViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView photoImage, addImage;
        private View rightView, bottomView;

        public UpdateHeadViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.update_head_item_relat);
            photoImage = (ImageView) itemView.findViewById(R.id.update_head_item_img);
            addImage = (ImageView) itemView.findViewById(R.id.update_head_add_img);
            rightView = itemView.findViewById(R.id.update_head_right_view);
            bottomView = itemView.findViewById(R.id.update_head_bottom_view);
            ImageView markIView = (ImageView) itemView.findViewById(R.id.update_head_first_mark_img);
            contentLayout.setBackgroundResource(R.color.transparent);
            bottomView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams linearParams = contentLayout.getLayoutParams(); // 取控件当前的布局参数
            linearParams.width = itemSize;
            linearParams.height = itemSize;
            contentLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
            ViewGroup.LayoutParams linearParams3 = photoImage.getLayoutParams();
            linearParams3.width = itemSize;
            linearParams3.height = itemSize;
            photoImage.setLayoutParams(linearParams3);

            addImage.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the position captured at bind time.
     */
    class PhotoClickListener implements View.OnClickListener {
        private int position;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showPhotoMenu(position);
        }

    }

}
