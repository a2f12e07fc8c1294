package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.notify.PublishPicViewHolder;

import app.api.Navigator;

import java.util.ArrayList;

/**
 * Shows image thumbnails in rows of up to three inside the container, with the add-more tile
 * placed after the last image. With no images, only the tile is shown.
 */
public class ImageGridView {
    private OnCountChangedListener countListener;
    private int itemSize = 0;
    private String userId = "";
    private View addMoreView;
    private LinearLayout container, firstRow, secondRow, thirdRow;
    private ArrayList<String> imagePaths;
    private int gapSize;
    private View parentView;
    private Context context;
    private View.OnClickListener itemClickListener;

    public ImageGridView(Context context, View root, View.OnClickListener listener) {
        this.parentView = root;
        this.context = context;
        int screenWidth = ImageUtils.screenWidth;
        // This is a third of the screen width after 16dp is taken three times. For example, a
        // 1080px screen at density 3 gives (1080 - 3*48) / 3 = 312px.
        itemSize = (screenWidth - DensityUtil.dpToPx(16.0F) * 3) / 3;
        userId = UserInfoBean.getHolaUserId(context);
        gapSize = DensityUtil.dpToPx(8.0F);
        itemClickListener = listener;
        // rebuildViews adds addMoreView to a row, so the tile has to exist before bindViews runs.
        setupAddButton();
        bindViews();
    }

    private LinearLayout createSpacer() {
        LinearLayout spacer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(8.0F), itemSize);
        spacer.setLayoutParams(params);
        spacer.setOrientation(LinearLayout.HORIZONTAL);
        return spacer;
    }

    private LinearLayout createRow(boolean hasBottomMargin) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, itemSize);
        if (hasBottomMargin) {
            params.setMargins(0, 0, 0, gapSize);
        }
        row.setLayoutParams(params);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private void rebuildViews() {
        // Clearing the old rows detaches addMoreView from its previous parent. Without this,
        // adding the tile again would throw, because a view can have only one parent.
        if (firstRow != null)  firstRow.removeAllViews();

        if (secondRow != null) secondRow.removeAllViews();

        if (thirdRow != null) thirdRow.removeAllViews();

        container.removeAllViews();
        if (!hasNoImages()) {

            int size = imagePaths.size();
            // A row gets a bottom gap only when another row follows it. 0–2 images use one row,
            // 3–5 use two, and 6 or more use three.
            firstRow = createRow(size >= 3);
            container.addView(firstRow);

            if (size >= 3) {
                secondRow = createRow(size >= 6);
                container.addView(secondRow);
            }
            if (size >= 6) {
                thirdRow = createRow(false);
                container.addView(thirdRow);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            // Removes the path from imagePaths, which is the caller's own list, then rebuilds and
            // reports the new count.
            PublishPicViewHolder.OnDeleteListener deleteListener = new PublishPicViewHolder.OnDeleteListener() {
                @Override
                public void onDelete(String variable) {
                    if (imagePaths.contains(variable)) {
                        imagePaths.remove(variable);
                    }
                    rebuildViews();
                    if (countListener != null) {
                        countListener.onCountChanged(imagePaths.size());
                    }
                }
            };
            for (int i = 0; i < size; i++) {
                PublishPicViewHolder holder = new PublishPicViewHolder(context, imagePaths.get(i), deleteListener);
                final View view = holder.getView();
                // Ids restart at 0 on every rebuild, so after a delete they match positions in the
                // shortened list.
                view.setId(i);
                view.setLayoutParams(params);
                // A spacer follows only the first two items of each row, so there is no gap after
                // the third item.
                if (i < 3) {
                    firstRow.addView(view);
                    if (i <= 1) {
                        firstRow.addView(createSpacer());
                    }
                } else if (i < 6) {
                    secondRow.addView(view);
                    if (i <= 4) {
                        secondRow.addView(createSpacer());
                    }
                } else {
                    thirdRow.addView(view);
                    if (i <= 7) {
                        thirdRow.addView(createSpacer());
                    }
                }

                view.findViewById(R.id.msg_scan_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the item's id holds its position in the list
                        EnterScanPicsParamsBean params = new EnterScanPicsParamsBean(userId, UserJsonParser.toCamgirlPhotoBeans(imagePaths), EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL, false, view.getId(), "");
                        Navigator.openPhotoPreviewForResult((Activity) context, params, 12, false);
                    }
                });
            }
            // The add tile goes into the last row that was created.
            if (size >= 6) {
                thirdRow.addView(addMoreView);
            } else if (size < 6 && size >= 3) {
                secondRow.addView(addMoreView);
            } else {
                firstRow.addView(addMoreView);
            }
        } else {
            container.addView(addMoreView);
        }
    }

    private void bindViews() {
        container = (LinearLayout) parentView.findViewById(R.id.msg_public_add_linear);
        rebuildViews();
    }

    /**
     * The tile is inflated only once; later calls only re-bind the click listener. itemSize must
     * already be set before the first call.
     */
    public void setupAddButton() {
        if (addMoreView == null) {
            addMoreView = LayoutInflater.from(context).inflate(R.layout.msg_publish_add_more_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            addMoreView.setLayoutParams(params);
            addMoreView.setBackgroundResource(R.drawable.msg_publish_add_more_bg);
        }
        addMoreView.setOnClickListener(itemClickListener);
    }

    public int getItemSize() {
        return itemSize;
    }

    public boolean hasNoImages() {
        return imagePaths == null || imagePaths.isEmpty();
    }

    /**
     * A null list is ignored. The list is kept by reference, so deletions change the caller's
     * list.
     */
    public void setImagePaths(ArrayList<String> paths) {
        if (paths != null) {
            imagePaths = paths;
            rebuildViews();
        }
    }

    public void setCountListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
