package com.oblalio.holachat.setting.extension.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.ExtensionUserBean;

import java.util.List;

/**
 * Lists extension users with avatar, name, register time and consume count. A null list shows as
 * empty.
 */
public class ExtensionUserAdapter extends BaseAdapter {

    private List<ExtensionUserBean> users;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int avatarSize;

    public ExtensionUserAdapter(Context context, List<ExtensionUserBean> users, int imgArrowId) {
        this.users = users;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and drops alpha, which the
            // square avatars do not need.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
            displayOptions = builder.build();

            // One size serves as both width and height, so every avatar is requested as a 40dp
            // square.
            avatarSize = DensityUtil.dpToPx(40.0F);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ExtensionUserBean getItem(int position) {
        return users.get(position);
    }

    /**
     * Only the list reference changes here; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setUsers(List<ExtensionUserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never reached while users is null.
        return users == null ? 0 : users.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in the view tag, which saves repeated findViewById
        // calls.
        final UserViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.extension_user_item, parent, false);
            holder = new UserViewHolder();
            holder.avatar = convertView.findViewById(R.id.extension_user_item_imageV);
            holder.nameText = convertView.findViewById(R.id.extension_user_item_name_textV);
            holder.timeText = convertView.findViewById(R.id.extension_user_item_time_textV);
            holder.consumeText = convertView.findViewById(R.id.extension_user_item_consume_num_textV);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        bindView(getItem(position), holder);
        return convertView;
    }

    private void bindView(ExtensionUserBean user, UserViewHolder holder) {
        // Each field is set only when its data is present. A row with missing data is cleared so
        // nothing from the recycled view remains.
        if (user.getUserInfoBean() != null) {
            holder.nameText.setText(user.getUserInfoBean().getNickname());
            if (UrlBuilder.isHttpUrl(user.getUserInfoBean().getHeadSmallUrl())) {
                final String avatarUrl = user.getUserInfoBean().getHeadSmallUrl();
                final String resizeAvatarUrl = ImageUtils.buildResizedUrlWithMode(avatarUrl, avatarSize, avatarSize, 0);
                // The ImageView tag holds the last requested URL. If a recycled row shows the same
                // avatar again, it is not loaded a second time.
                if (!resizeAvatarUrl.equals(holder.avatar.getTag())) {
                    imageLoader.displayImage(resizeAvatarUrl, holder.avatar, displayOptions);
                    holder.avatar.setTag(resizeAvatarUrl);
                }
            } else {
                resetAvatar(holder);
            }
        } else {
            holder.nameText.setText("");
            resetAvatar(holder);
        }
        // Zero is shown as "0". A negative value clears the text.
        if (user.getConsume()>=0){
            holder.consumeText.setText(String.valueOf(user.getConsume()));
        } else {
            holder.consumeText.setText("");
        }
        if (user.getRegisterTime()>0){
            // DateFormat.format takes epoch milliseconds, so registerTime must be in ms.
            String time = (String) DateFormat.format("yyyy-MM-dd HH:mm", user.getRegisterTime());
            holder.timeText.setText("注册: "+time);
        } else {
            holder.timeText.setText("");
        }
    }

    private void resetAvatar(UserViewHolder holder) {
        imageLoader.cancelDisplayTask(holder.avatar);
        holder.avatar.setImageResource(R.drawable.head_defualt_icon);
        holder.avatar.setTag(null);
    }


    class UserViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView consumeText;
    }

}
