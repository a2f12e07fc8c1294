package com.oblalio.holachat.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.labelview.UserLabelAdapter;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * Tag list adapter. When showSelection is false, the selected and unselected styling is skipped
 * and the inflated look is kept.
 */
public class LabelAdapter extends UserLabelAdapter {
    private boolean showSelection;
    private Context context;
    private List<TagBean> tags;

    public LabelAdapter(Context context, List<TagBean> tags, boolean showSelection) {
        this.context = context;
        this.tags = tags;
        this.showSelection = showSelection;
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty, so no getView call happens for it.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder = null;

        // Views are reused through the holder stored in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_detail_label_textview, parent, false);
            holder = new LabelViewHolder();
            holder.layout = (ViewGroup) convertView.findViewById(R.id.user_detail_label_text_layout);
            holder.textView = (TextView) convertView.findViewById(R.id.user_detail_label_textV);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }

        holder.textView.setText(tags.get(position).getText());
        // Both branches set the background and the text color, so a reused view never keeps the
        // other state's style.
        if (showSelection) {
            if (tags.get(position).isSelected()) {
                holder.layout.setBackgroundResource(R.drawable.user_info_tag_distance_bg);
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_ff3333));
            } else {
                holder.layout.setBackgroundResource(R.drawable.user_info_tag_bg);
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_929292));
            }
        }

        return convertView;
    }

    private class LabelViewHolder {
        private ViewGroup layout;
        private TextView textView;
    }

    /**
     * Only swaps the list and does not redraw anything by itself.
     */
    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

}
