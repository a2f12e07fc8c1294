package com.oblalio.holachat.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.labelview.UserLabelAdapter;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * Shows each TagBean as a label whose rounded background takes the tag's own color or a grey
 * default.
 */
public class TagLabelAdapter extends UserLabelAdapter{
    private Context context;
    private List<TagBean> tags;
    /**
     * When true every tag gets its own color; when false only tags whose isSelected() is true do.
     */
    private boolean colorByTag;

    public TagLabelAdapter(Context context, List<TagBean> tags, boolean colorByTag) {
        this.context = context;
        this.tags = tags;
        this.colorByTag = colorByTag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;

        // Rows are recycled: a new row is inflated only when there is no convertView, and the
        // holder stored as its tag is reused.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_textview, parent, false);
            holder = new TagViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.comment_textV);
            convertView.setTag(holder);
        }else{
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.label.setText(tags.get(position).getText());

        // The cast below needs the label background in comment_textview to be a GradientDrawable.
        if ((colorByTag || tags.get(position).isSelected())){
            // Color.parseColor fails on null, empty or malformed strings. Only a six-character
            // value without '#' is repaired, e.g. "ff8800" becomes "#ff8800".
            String color = tags.get(position).getColor();
            // Colors may come without the leading '#'
            if (!TextUtils.isEmpty(color) && color.length() == 6 && !color.startsWith("#")){
                color = "#" + color;
            }
            int bgColor = Color.parseColor("#d2d2d2");
            if (!TextUtils.isEmpty(color)){
                try {
                    bgColor = Color.parseColor(color);
                } catch (IllegalArgumentException e) {
                    // Unparseable color: keep the grey default
                }
            }
            ((GradientDrawable)holder.label.getBackground().mutate()).setColor(bgColor);
        }else{
            ((GradientDrawable)holder.label.getBackground().mutate()).setColor(Color.parseColor("#d2d2d2"));
        }

        return convertView;
    }

    /**
     * Does not refresh the view; the caller must call notifyDataSetChanged().
     */
    public void setTags(List<TagBean> tags){
        this.tags = tags;
    }

    private class TagViewHolder{
        private TextView label;
    }
}
