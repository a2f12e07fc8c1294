package com.oblalio.holachat.setting.head.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.head.adapter.PicGridAdapter;
import com.oblalio.holachat.setting.head.event.SelectedCountEvent;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Holder for one photo tile. Selection is kept twice: in the adapter's list and in
 * SelectPicActivity's cache for dirKey. Every add and remove touches both so they stay in step.
 * The badge shows the 1-based order of selection.
 */
public class PicGridItemHolder {

    private ImageView thumbnail;

    private TextView selectionBadge;

    private View shadow;

    private String path;

    private SelectionListener listener;

    private Context context;

    private long lastToastTime = 0;

    private boolean previewOnly;

    private boolean multiSelect;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    private String dirKey;

    private PicGridAdapter adapter;

    public PicGridItemHolder(Context context, View view, RelativeLayout.LayoutParams itemParams, String dirKey, boolean previewOnly, boolean multiSelect,
                             PicGridAdapter adapter) {
        this.context = context;
        this.dirKey = dirKey;
        this.previewOnly = previewOnly;
        this.multiSelect = multiSelect;
        this.adapter = adapter;
        thumbnail = (ImageView) view.findViewById(R.id.select_pic_grid_item_imageV);
        selectionBadge = (TextView) view.findViewById(R.id.select_pic_grid_item_flag);
        shadow = view.findViewById(R.id.select_pic_grid_item_shadow_view);
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder option = new DisplayImageOptions.Builder();
        option.showImageForEmptyUri(R.drawable.pic_grid_default_img);
        option.showImageOnFail(R.drawable.pic_grid_default_img);
        option.showImageOnLoading(R.drawable.pic_grid_default_img);
        option.cacheInMemory(true);
        option.cacheOnDisk(true);
        option.bitmapConfig(Bitmap.Config.ARGB_8888);
        option.imageScaleType(ImageScaleType.EXACTLY);
        displayOptions = option.build();

        setupClick();
        thumbnail.setLayoutParams(itemParams);
    }

    private void setupClick() {
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select reads order and limit from the adapter's list. Single mode reads
                // them from the shared cache.
                if (multiSelect) {
                    if (adapter.getSelectedPaths(dirKey) != null && adapter.getSelectedPaths(dirKey).contains(path)) {
                        selectionBadge.setSelected(false);
                        selectionBadge.setText(null);
                        shadow.setVisibility(View.GONE);
                        adapter.getSelectedPaths(dirKey).remove(path);
                        SelectPicActivity.getSelectCache(dirKey).remove(path);
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    } else if (adapter.getSelectedPaths(dirKey) != null && (adapter.getSelectedPaths(dirKey).size() + AppSettings.photoCount) == AppSettings.messageLimit) {
                        // At most one limit toast is shown per 4 seconds. The timestamp is per
                        // holder, so each tile keeps its own.
                        if (System.currentTimeMillis() - lastToastTime > 4000L) {
                            ToastUtils.showToastMessage(context, context.getResources().getString(R.string.message_input_pic_nums_tips, AppSettings.messageLimit));
                            lastToastTime = System.currentTimeMillis();
                        }
                    } else {
                        selectionBadge.setSelected(true);
                        shadow.setVisibility(View.VISIBLE);
                        adapter.getSelectedPaths(dirKey).add(path);
                        SelectPicActivity.addSelectCache(dirKey, path);
                        // indexOf + 1 gives a 1-based position, e.g. the third selected photo
                        // shows "3". Badges on other tiles are not renumbered here; they change
                        // only when rebound.
                        selectionBadge.setText(String.valueOf(adapter.getSelectedPaths(dirKey).indexOf(path) + 1));
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                    // Posted after every tap in this mode, including a refused one, so receivers
                    // get the current count each time.
                    if (!previewOnly) {
                        EventBus.getDefault().post(new SelectedCountEvent(adapter.getSelectedPaths(dirKey) != null ? adapter.getSelectedPaths(dirKey).size() : 0));
                    }
                } else {
                    if (SelectPicActivity.getSelectCache(dirKey) != null && SelectPicActivity.getSelectCache(dirKey).contains(path)) {
                        selectionBadge.setSelected(false);
                        selectionBadge.setText(null);
                        shadow.setVisibility(View.GONE);
                        SelectPicActivity.getSelectCache(dirKey).remove(path);
                        adapter.getSelectedPaths(dirKey).remove(path);
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                        if (!previewOnly) {
                            EventBus.getDefault().post(new SelectedCountEvent(SelectPicActivity.getSelectCache(dirKey) != null ? SelectPicActivity.getSelectCache(dirKey).size() : 0));
                        }
                    } else if (SelectPicActivity.getSelectCache(dirKey) != null && SelectPicActivity.getSelectCache(dirKey).size() == AppSettings.messageLimit) {
                        if (System.currentTimeMillis() - lastToastTime > 4000L) {
                            ToastUtils.showToastMessage(context, context.getResources().getString(R.string.message_input_pic_nums_tips, AppSettings.messageLimit));
                            lastToastTime = System.currentTimeMillis();
                        }
                    } else {
                        // In preview mode the tap selects nothing. It posts count -1 with the path
                        // as tag, and the count event below is skipped.
                        if (previewOnly) {
                            EventBus.getDefault().post(new SelectedCountEvent(-1, path));
                        } else {
                            selectionBadge.setSelected(true);
                            shadow.setVisibility(View.VISIBLE);
                            SelectPicActivity.addSelectCache(dirKey, path);
                            adapter.getSelectedPaths(dirKey).add(path);
                            selectionBadge.setText(String.valueOf(SelectPicActivity.getSelectCache(dirKey).indexOf(path) + 1));
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                        if (!previewOnly) {
                            EventBus.getDefault().post(new SelectedCountEvent(SelectPicActivity.getSelectCache(dirKey) != null ? SelectPicActivity.getSelectCache(dirKey).size() : 0));
                        }
                    }
                }
            }
        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void bind(String path) {
        this.path = path;

        // Only the badge stays hidden in preview. The branches below may still show the shadow for
        // a path that is in the selection.
        if (previewOnly) {
            selectionBadge.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }
        if (multiSelect) {
            if (adapter.getSelectedPaths(dirKey) != null && adapter.getSelectedPaths(dirKey).contains(path)) {
                selectionBadge.setSelected(true);
                selectionBadge.setText(String.valueOf(adapter.getSelectedPaths(dirKey).indexOf(path) + 1));
                shadow.setVisibility(View.VISIBLE);
            } else {
                selectionBadge.setSelected(false);
                selectionBadge.setText(null);
                shadow.setVisibility(View.GONE);
            }
        } else {
            if (SelectPicActivity.getSelectCache(dirKey) != null && SelectPicActivity.getSelectCache(dirKey).contains(path)) {
                selectionBadge.setSelected(true);
                selectionBadge.setText(String.valueOf(SelectPicActivity.getSelectCache(dirKey).indexOf(path) + 1));
                shadow.setVisibility(View.VISIBLE);
            } else {
                selectionBadge.setSelected(false);
                selectionBadge.setText(null);
                shadow.setVisibility(View.GONE);
            }
        }
        // Null or blank paths leave the thumbnail as it was. The camera placeholder never reaches
        // here, because position 0 uses the camera tile.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path.trim())) {
            File file = new File(path);
            if (file.exists()) {
                // The file Uri is decoded back, so the loader gets the path with percent escapes
                // removed.
                imageLoader.displayImage(Uri.decode(Uri.fromFile(file).toString()), thumbnail, displayOptions);
            } else {
                thumbnail.setImageResource(R.drawable.feed_space_head_img_default_big);
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
