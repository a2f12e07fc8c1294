package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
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
 *
 *         标签选择列表
 */
public class TagPickerDialog {


    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private View titleRelat;
    private ListView listView;
    private TagAdapter adapter;
    /**
     * setData replaces this without copying. The adapter is handed the current list on each
     * show().
     */
    private List<TagBean> tags = new ArrayList<>();
    private String title;
    private OnTagSelectedListener listener;
    /**
     * -1 means no tag is highlighted. The adapter reads this field directly, so calling setData
     * before show() is enough to move the highlight.
     */
    private int selectedIndex = -1;

    public TagPickerDialog(Activity activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置列表数据
     *
     * @param title
     * @param tags
     */
    public void setData(String title, List<TagBean> tags, int selectedIndex) {
        this.title = title;
        this.tags = tags;
        this.selectedIndex = selectedIndex;
    }

    /**
     * 设置选择回调
     *
     * @param listener
     */
    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // One Dialog is reused across calls, and a fresh view is inflated and set as content each
        // time.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.broker_data_bottom_dialog, null);
        // A tap on the root, outside the rows and title, closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        titleRelat = view.findViewById(R.id.menu_title_relat);
        titleView = (TextView) view.findViewById(R.id.menu_title_tv);
        listView = (ListView) view.findViewById(R.id.menu_listview);
        if (adapter == null) {
            adapter = new TagAdapter(activity, this.tags);
        } else {
            adapter.items = this.tags;
            adapter.notifyDataSetChanged();
        }
        titleView.setText(title);
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // -1 and -2 give MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);
        // The empty listener swallows taps on the title bar so they do not reach the root and
        // close the dialog.
        titleRelat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Renders one row per TagBean. getId and getText supply the id and name passed to the
     * callback.
     */
    class TagAdapter extends BaseAdapter {
        private Activity activity;
        private List<TagBean> items;
        private LayoutInflater inflater;

        public TagAdapter(Activity activity, List<TagBean> items) {
            this.activity = activity;
            this.items = items;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null list renders as empty, so getItem and getView are never asked for rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.broker_time_item, parent, false);
                holder = new TagViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView) convertView.findViewById(R.id.menu_name_tv);
                holder.divider = convertView.findViewById(R.id.menu_item_line);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            // The color is reset in both branches because convertView may come from a highlighted
            // row.
            if (selectedIndex == position) {
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_ff6666));

            } else {
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_666666));
            }
            // The divider is hidden for the last row only, e.g. position 3 when there are 4 tags.
            if (items.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            holder.itemLayout.setOnClickListener(new TagItemClickListener(position));
            holder.nameText.setText(items.get(position).getText());
            return convertView;
        }

        class TagViewHolder {
            private TextView nameText;
            private View itemLayout;
            private View divider;
        }

        class TagItemClickListener implements android.view.View.OnClickListener {
            private int position;

            public TagItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The tap is ignored while no listener is set. Otherwise the dialog closes first,
                // then the callback runs with the position, id and text.
                if (listener != null) {
                    dismissDialog();
                    listener.onSelected(position, items.get(position).getId(), items.get(position).getText());
                }
            }
        }
    }

    public interface OnTagSelectedListener {
        /**
         * 选择回调
         *
         * @param position
         * @param id       标签的id
         * @param name     标签的文字
         */
        void onSelected(int position, String id, String name);
    }
}
