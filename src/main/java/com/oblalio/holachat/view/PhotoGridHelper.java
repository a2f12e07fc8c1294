package com.oblalio.holachat.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.setting.bean.SingleValueBean;
import com.oblalio.holachat.setting.userinfo.camgirl2.PicScanItem;

import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip holding up to 9 picked photos plus an add tile. photoItems holds picPaths in
 * reverse order, and collectPaths reverses it back.
 */
public class PhotoGridHelper {

    private View rootView;
    private Context context;
    private TextView picNumsText;
    private LinearLayout picContainer;
    private TextView addText;
    private ArrayList<String> picPaths;
    private boolean addVisible;
    private String userId;


    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    private OnCountChangedListener countListener;
    private ArrayList<SingleValueBean> photoItems = new ArrayList<>();
    private String extraTag;
    private int scanMode = 0;

    public PhotoGridHelper(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        userId = UserInfoBean.getHolaUserId(context);
        initViews();
    }

    /**
     * Rebuilds every tile from picPaths. When there are fewer than 9 paths the add tile goes
     * first. Each picture view's id is its index in picPaths, and a tap passes the picture's
     * current place among the paths to the preview as the starting picture.
     */
    private void rebuildPicViews() {
        picContainer.removeAllViews();
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(context, 50.0F),
                DeviceUtils.dpToPx(context, 50.0F));
        int itemMargin = DeviceUtils.dpToPx(context, 7.0F);
        lp.setMargins(itemMargin, 0, itemMargin, 0);
        PicScanItem.OnPicDeleteListener deleteListener =
                new PicScanItem.OnPicDeleteListener() {
                    @Override
                    public void onDelete(String path) {
                        if (picPaths.contains(path)) {
                            picPaths.remove(path);
                            for (int j = photoItems.size() - 1; j >= 0; j--) {
                                if (TextUtils.equals(path, photoItems.get(j).getValue())) {
                                    photoItems.remove(j);
                                    break;
                                }
                            }
                        }
                        updateCountText(picPaths.size());
                        // Reaching 8 children with no add tile happens only from a full strip of 9
                        // pictures, so the add tile is put back at the front.
                        if (picContainer.getChildCount() == 8 && !addVisible) {
                            picContainer.addView(addText, 0);
                            addVisible = true;
                        }
                    }
                };
        updateCountText(picPaths.size());
        if (picPaths.size() < 9) {
            picContainer.addView(addText);
            addVisible = true;
        } else {
            addVisible = false;
        }
        photoItems.clear();
        // Walks backwards, so the tiles show in reverse order. For example, paths [a, b, c] show
        // as add, c, b, a with view ids 2, 1, 0.
        for (int i = picPaths.size() - 1; i >= 0; i--) {
            PicScanItem item = new PicScanItem(context, picPaths.get(i),
                    deleteListener, "", extraTag);
            View picView = item.getView();
            picView.setLayoutParams(lp);
            picView.setId(i);
            SingleValueBean singleValueBean = new SingleValueBean();
            singleValueBean.setValue(picPaths.get(i));
            photoItems.add(singleValueBean);
            picContainer.addView(picView, picContainer.getChildCount());
            picView.findViewById(R.id.pic_scan_imageV)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only scan mode 2 opens the preview. With the default mode 0, tapping
                            // a picture does nothing.
                            if (scanMode == 2) {
                                EnterScanPicsParamsBean enterScanPicsParamsBean =
                                        new EnterScanPicsParamsBean(
                                                userId,
                                                getPhotoBeans(),
                                                EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL,
                                                false,
                                                photoItems.size() - 1 - photoItems.indexOf(singleValueBean),
                                                "");
                                // The context given to the constructor must be an Activity, or
                                // this cast throws ClassCastException.
                                Navigator.openPhotoPreviewForResult((Activity) context,
                                        enterScanPicsParamsBean, 12, false);
                            }
                        }
                    });
        }
    }

    private void initViews() {
        picNumsText = (TextView) rootView.findViewById(R.id.reply_msg_input_pic_nums_textV);
        picContainer = (LinearLayout) rootView
                .findViewById(R.id.reply_msg_input_pic_linearLayout);
        addText = (TextView) rootView.findViewById(R.id.reply_msg_input_pic_add_textV);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSelectPic((Activity) context,
                        false, 19,
                        context.getClass().getName(), 0,
                        false, false, 9);
            }
        });
    }

    private void updateCountText(int count) {
        // Shows the remaining slots as 9 minus count. For example, 3 photos shows 6, and a full
        // strip shows 0.
        picNumsText.setText("还可以再选" + (9 - count) + "张");
        if (countListener != null) {
            countListener.onCountChanged(count);
        }
    }

    public List<CamgirlPhotoBean> getPhotoBeans() {
        ArrayList<String> selectedPaths = collectPaths();
        List<CamgirlPhotoBean> beanList = new ArrayList<>();
        if (selectedPaths != null && selectedPaths.size() > 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                CamgirlPhotoBean bean = new CamgirlPhotoBean();
                bean.setPhotoUrl(selectedPaths.get(i));
                beanList.add(bean);
            }
        }
        return beanList;
    }

    public ArrayList<String> getPhotoPaths() {
        return collectPaths();
    }

    /**
     * Returns paths in picPaths order, deleted pictures left out. The list is rebuilt by reversing
     * photoItems.
     */
    public ArrayList<String> collectPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int index = photoItems.size() - 1; index >= 0; index--) {
            paths.add(photoItems.get(index).getValue());
        }
        return paths;
    }

    public void setScanMode(int mode) {
        this.scanMode = mode;
    }

    /**
     * Null is ignored and the current tiles stay. The list is kept by reference, so deletions in
     * the strip also remove entries from the caller's list.
     */
    public void setPicPaths(ArrayList<String> picPaths) {
        if (picPaths != null) {
            this.picPaths = picPaths;
            rebuildPicViews();
        }
    }

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }
}
