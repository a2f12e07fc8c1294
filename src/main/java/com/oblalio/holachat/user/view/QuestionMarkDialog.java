package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing tags, each showing its text and content.
 */
public class QuestionMarkDialog {
    private TextView titleView;
    private ListView listView;
    private Dialog dialog;
    private TagAdapter adapter;
    private View titleLayout;
    private List<TagBean> tags = new ArrayList<>();
    private String title;
    private Activity activity;

    public QuestionMarkDialog(Activity act) {
        activity = act;
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void setData(String title, List<TagBean> tags) {
        this.title = title;
        this.tags = tags;
    }

    public void setListener(OnTagChangeListener listener) {

    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.question_mark_bottom_dialog, null);
        // Tapping the root layout outside the panel dismisses the dialog.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        titleLayout = dialogView.findViewById(R.id.menu_title_relat);
        titleView = (TextView) dialogView.findViewById(R.id.menu_title_tv);
        listView = (ListView) dialogView.findViewById(R.id.menu_listview);
        // The adapter is created on the first show. Later shows reuse it, hand it the
        // current list and call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new TagAdapter(activity, tags);
        } else {
            adapter.tags = tags;
            adapter.notifyDataSetChanged();
        }
        titleView.setText(title);
        listView.setAdapter(adapter);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(-1, -2);
        // The empty listener consumes taps on the title so they don't reach the dismissing root.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.getWindow().setGravity(80);
        dialog.show();
    }

    public interface OnTagChangeListener {
    }

    class TagAdapter extends BaseAdapter {
        private List<TagBean> tags;
        private LayoutInflater inflater;

        public TagAdapter(Activity activity, List<TagBean> tags) {
            this.tags = tags;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled, and the holder is stored in the view tag.
            if (view == null) {
                view = inflater.inflate(R.layout.question_mark_item, viewGroup, false);
                holder = new ViewHolder();
                holder.rootLayout = view.findViewById(R.id.menu_item_relat);
                holder.nameView = (TextView) view.findViewById(R.id.menu_name_tv);
                holder.contentView = (TextView) view.findViewById(R.id.menu_content_tv);
                holder.dividerView = view.findViewById(R.id.menu_item_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The last row hides its divider; every other row shows it (0 is View.VISIBLE).
            if (tags.size() - 1 == position) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(0);
            }
            holder.nameView.setText(tags.get(position).getText());
            // Appending "" turns the content into a String; a null content shows as "null".
            holder.contentView.setText((tags.get(position).getContent()) + "");
            return view;
        }

        class ViewHolder {
            private TextView contentView;
            private View dividerView;
            private TextView nameView;
            private View rootLayout;
        }
    }
}
