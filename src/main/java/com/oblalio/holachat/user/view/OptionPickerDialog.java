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
import com.oblalio.holachat.setting.bean.DateInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         配置选择列表
 */
public class OptionPickerDialog {


    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private View titleRelat;
    private ListView listView;
    private OptionAdapter adapter;
    /**
     * setData swaps in the caller's list without copying. The adapter is built on the first show()
     * and takes whatever list is held at each show().
     */
    private List<DateInfoBean> options = new ArrayList<>();
    private String title;
    private OnOptionSelectedListener listener;
    /**
     * Index of the row drawn in the highlight color; -1 marks none.
     */
    private int selectedIndex = -1;

    public OptionPickerDialog(Activity activity) {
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
     * @param option
     */
    public void setData(String title, List<DateInfoBean> option, int selectedIndex) {
        this.title = title;
        this.options = option;
        this.selectedIndex = selectedIndex;
    }

    /**
     * 设置选择回调
     *
     * @param listener
     */
    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // One Dialog instance per picker is reused; only the content view is rebuilt on each
        // show().
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.broker_data_bottom_dialog, null);
        // Tapping the root view, outside the rows and title, dismisses the dialog.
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
            adapter = new OptionAdapter(activity, this.options);
        } else {
            adapter.options = this.options;
            adapter.notifyDataSetChanged();
        }
        titleView.setText(title);
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT), pinned to the
        // bottom below.
        dialog.getWindow().setLayout(-1, -2);
        // A clickable title with a no-op listener keeps title taps from reaching the root's
        // dismiss handler.
        titleRelat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Each row shows getDateName, and getDateId is passed back as the id on selection.
     */
    class OptionAdapter extends BaseAdapter {
        private Activity activity;
        private List<DateInfoBean> options;
        private LayoutInflater inflater;

        public OptionAdapter(Activity activity, List<DateInfoBean> options) {
            this.activity = activity;
            this.options = options;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A null option list yields zero rows rather than an exception.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.broker_time_item, parent, false);
                holder = new OptionViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView) convertView.findViewById(R.id.menu_name_tv);
                holder.divider = convertView.findViewById(R.id.menu_item_line);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            // Recycled rows need both colors set explicitly, or a previous highlight would remain.
            if (selectedIndex == position) {
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_ff6666));
            } else {
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_666666));
            }
            // The last row has no divider below it; every other row shows one.
            if (options.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            // The click listener is rebuilt on every bind, so a recycled row reports its new
            // position.
            holder.itemLayout.setOnClickListener(new OptionItemClickListener(position));
            holder.nameText.setText(options.get(position).getDateName());
            return convertView;
        }

        class OptionViewHolder {
            private TextView nameText;
            private View itemLayout;
            private View divider;
        }

        class OptionItemClickListener implements View.OnClickListener {
            private int position;

            public OptionItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored and the dialog stays open. Otherwise it
                // dismisses before calling back.
                if (listener != null) {
                    dismissDialog();
                    listener.onSelected(position, options.get(position).getDateId(), options.get(position).getDateName());
                }
            }
        }
    }

    public interface OnOptionSelectedListener {
        /**
         * 选择回调
         *
         * @param position
         * @param id
         * @param name
         */
        void onSelected(int position, String id, String name);
    }
}
