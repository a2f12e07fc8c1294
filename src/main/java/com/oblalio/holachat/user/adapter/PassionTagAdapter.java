package com.oblalio.holachat.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.labelview.UserLabelAdapter;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.HashMap;
import java.util.List;

/**
 * Shows tags as labels. A tag counts as selected when its id is a key in selectedTags, which must
 * not be null.
 */
public class PassionTagAdapter extends UserLabelAdapter {

	private Context context;
	private List<TagBean> tags;
	HashMap<String ,TagBean> selectedTags;

	public PassionTagAdapter(Context context, List<TagBean> Tags, HashMap<String ,TagBean> selectedTags) {
		this.context = context;
		this.selectedTags = selectedTags;
		this.tags = Tags;
	}

	@Override
	public int getCount() {
		// A null tag list counts as empty.
		return tags == null ? 0 : tags.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.passions_comment_textview,
					parent, false);
			holder = new TagViewHolder();
			holder.commentTv = (TextView) convertView.findViewById(R.id.comment_textV);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		holder.commentTv.setText(tags.get(position).getText());
        // Selected tags are filled with #ff6565 and the rest with #c9c9c9. The label background
        // must be a GradientDrawable, or the cast throws.
        if(selectedTags.get(tags.get(position).getId())!=null)
		{

			tags.get(position).getColor();
           ((GradientDrawable)holder.commentTv.getBackground()).setColor(Color.parseColor("#ff6565"));

		}else
		{
            ((GradientDrawable)holder.commentTv.getBackground()).setColor(Color.parseColor("#c9c9c9"));
		}
		return convertView;
	}

	/**
	 * Replaces the map without redrawing. Call notifyDataSetChanged to apply it.
	 */
	public void setSelectedTags(HashMap<String ,TagBean> mTags) {
		this.selectedTags = mTags;
	}

	private class TagViewHolder
	{
		private TextView commentTv;
	}

}
