package app.menu.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*************************************************************************
 * 类名 ： MultiSelectDialog
 * 文件描述 ： 多选弹框
 ***************************************************************************/

public class MultiSelectDialog {

    /**
     * Created on the first show() and reused after that, always in the bottom style.
     */
    private Dialog dialog;

    private Activity activity;

    /**标题**/
    private String title;

    /**选项**/
    private List<TagBean> items = new ArrayList<>();

    /**已选中答案**/
    private Map<Integer, TagBean> selectedItems = new HashMap<>();

    /**最多可选数量**/
    private int maxSelect = 3;

    /**监听器**/
    private MultiSelectListener listener;

    /**标题**/
    private TextView titleText;

    /**ListView**/
    private ListView listView;

    /**标题布局**/
    private View titleLayout;

    /**点击布局**/
    private View cancelLayout;

    /**适配器**/
    private MultiSelectAdapter adapter;

    /**底部布局**/
    private View headerLayout;

    public MultiSelectDialog(Activity activity){
        this.activity = activity;
    }

    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * selectItems is a comma-separated list of tag texts. For example, "a,b" selects the first
     * item whose text is "a" and the first whose text is "b". Texts with no match are ignored.
     * Keys are list positions. selectedItems is not cleared here, so earlier entries stay. Null or
     * empty input selects nothing.
     */
    public void setData(String title, List<TagBean> items, String selectItems) {
        this.title = title;
        this.items = items;
        if(!TextUtils.isEmpty(selectItems)) {
            String s[] = selectItems.split(",");
            if(items != null && items.size() > 0) {
                for (int i = 0; i < s.length; i++) {
                    for (int j = 0; j < items.size(); j++) {
                        // Every item's getText() must be non-null for this comparison.
                        if (items.get(j).getText().equals(s[i])) {
                            selectedItems.put(j, items.get(j));
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setListener(MultiSelectListener listener){
        this.listener = listener;
    }

    /**
     * The content view is inflated anew on each call, and the fields are rebound.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dynamic_menu_bottom_dialog,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        titleLayout = view.findViewById(R.id.menu_title_relat);
        titleText = (TextView) view.findViewById(R.id.menu_title_tv);
        listView = (ListView) view.findViewById(R.id.menu_listview);
        cancelLayout = view.findViewById(R.id.menu_cannel_relat);

        TextView titleTv = (TextView)view.findViewById(R.id.menu_title_tv);

        TextView  cannelTv = (TextView)view.findViewById(R.id.menu_cannel_tv);

        // This bar is shown only here. TagMenuDialog inflates the same layout without changing it.
        headerLayout = view.findViewById(R.id.dynamic_menu_bottom_relat);
        headerLayout.setVisibility(View.VISIBLE);

        if(adapter == null){
            adapter = new MultiSelectAdapter(activity,items);
        }else{
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        titleText.setText(title);
        listView.setAdapter(adapter);
        //设置ListView的FooterView
        int footHeight = DensityUtil.dpToPx(120.0F);
        // Adds a 120 dp white spacer after the last row. Each show() inflates a new ListView, so
        // every view gets exactly one footer.
        View emptyView = ListViewUtils.createSpacerView(activity, footHeight, R.color.white);
        listView.addFooterView(emptyView);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        // Here the cancel area confirms the choice. With at least one tag selected, it closes the
        // dialog and reports. With none selected, it shows a toast and stays open. With no
        // listener set, nothing happens.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(selectedItems.size() > 0) {
                        dismissDialog();
                        String tagIds = "";
                        String tagNames = "";
                        // Ids are joined with '^' and names with ','. For example, ids 7 and 9
                        // with names a and b give "7^9" and "a,b". The order is HashMap iteration
                        // order, not tap order.
                        Iterator<Integer> keys = selectedItems.keySet().iterator();
                        while (keys.hasNext()) {
                            Integer id = keys.next();
                            TagBean bean = selectedItems.get(id);
                            tagIds += bean.getId() + "^";
                            tagNames += bean.getText() + ",";
                        }
                        // size() > 0 ensures each string ends with one separator to drop.
                        tagIds = tagIds.substring(0, tagIds.length() - 1);
                        tagNames = tagNames.substring(0, tagNames.length() - 1);
                        listener.onSelectionConfirmed(tagIds, tagNames);
                    }else{
                        ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.user_info_sexual_no_select_tips));
                    }
                }
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.show();
    }

    class MultiSelectAdapter extends BaseAdapter{

        private List<TagBean> items;

        private LayoutInflater inflater;

        private Activity activity;

        public MultiSelectAdapter(Activity activity, List<TagBean> items){
            this.activity = activity;
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
        }

        /**
         * True when position is a key of selectedItems. Always false when the map is empty.
         */
        private boolean isSelected(int position){
            boolean result = false;
            int size = selectedItems.size();
            for(int j=0; j<size; j++){
                if(selectedItems.containsKey(position)){
                    result = true;
                    break;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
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

            MultiItemHolder holder;
                    
            if(convertView == null){
                convertView = inflater.inflate(R.layout.sexorientation_menu_item,parent,false);
                holder = new MultiItemHolder();
                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView)convertView.findViewById(R.id.menu_name_tv);
                holder.line = convertView.findViewById(R.id.menu_item_line);
                convertView.setTag(holder);
            }else{
                holder = (MultiItemHolder)convertView.getTag();
            }

            // The highlight follows whether the position is a key of selectedItems.
            if(isSelected(position)){
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_ff6b7d));
            }else{
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            }

            // Every branch sets the divider because rows are recycled. Only the last row hides it.
            if(items.size()-1 == position){
                holder.line.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            // Captures this row's position and bean, replacing the listener from the view's
            // earlier row.
            holder.itemLayout.setOnClickListener(new MultiItemClick(position, items.get(position)));
            holder.nameText.setText(items.get(position).getText());
            return convertView;
        }

        class MultiItemHolder{
            private View itemLayout;
            private TextView nameText;
            private View line;
        }

        class MultiItemClick implements View.OnClickListener{
            private int position;
            private TagBean item;

            public MultiItemClick(int position, TagBean item){
                this.position = position;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // When maxSelect (3) tags are chosen, a selected row can still be removed, but an
                // unselected row only gets a toast. Below the limit, a tap toggles the row. For
                // example, with 2 selected, tapping a new row makes 3.
                int selected = selectedItems.size();
                if(maxSelect == selected){
                    if(selectedItems.containsKey(position)){
                        selectedItems.remove(position);
                        notifyDataSetChanged();
                    }else {
                        ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.user_info_sexual_select_tips));
                    }
                }else{
                    if(selectedItems.containsKey(position)){
                        selectedItems.remove(position);
                    }else{
                        selectedItems.put(position, item);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface MultiSelectListener{
        void onSelectionConfirmed(String tagIds, String tagNames);
    }
}
