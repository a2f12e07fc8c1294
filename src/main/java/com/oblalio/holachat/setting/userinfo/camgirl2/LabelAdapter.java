package com.oblalio.holachat.setting.userinfo.camgirl2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.TagItemBean;
import com.oblalio.holachat.setting.labelview.UserLabelAdapter;

import java.util.List;

/**
 * Binds each tag to a label showing its text and count, on a background tinted with the tag's
 * color.
 */
public class LabelAdapter extends UserLabelAdapter {

	private List<TagItemBean> labels;
	private Context context;

	public LabelAdapter(Context context, List<TagItemBean> labels) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return labels == null ? 0 : labels.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_label_item, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.evaluate_label_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label background must be a GradientDrawable. Color.parseColor throws
		// IllegalArgumentException on a malformed color string.
		GradientDrawable drawable = (GradientDrawable) holder.label.getBackground().mutate();
		drawable.setColor(Color.parseColor(labels.get(position).getColor()));

		// Example: text "Cute" with number 12 shows "Cute 12".
		holder.label.setText(labels.get(position).getText() + " " + labels.get(position).getNumber());

		return convertView;
	}

	private class ViewHolder {
		private TextView label;
	}
}
