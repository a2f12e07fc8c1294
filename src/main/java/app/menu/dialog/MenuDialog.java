package app.menu.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************
 * 类名 ： MenuDialog
 * 文件描述 ： 弹出的菜单
 ***************************************************************************/
public class MenuDialog {

    /**
     * Created on the first show() and reused after that, so the style passed to that first call
     * fixes the dialog theme for later calls.
     */
    private Dialog dialog;

    private Activity activity;

    /**标题**/
    private String title;

    /**选项**/
    private List<MenuItem> items = new ArrayList<>();

    /**当前选中的**/
    private int selectedId = -1;

    /**监听器**/
    private MenuDialogListener listener;

    /**标题**/
    private TextView titleText;

    /**ListView**/
    private ListView listView;

    /**标题布局**/
    private View titleLayout;

    /**点击布局**/
    private View cancelLayout;

    /**适配器**/
    private MenuAdapter adapter;

    public MenuDialog(Activity activity){
        this.activity = activity;
    }

    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Call before show(). selectId is matched against MenuItem.getId(), not the row position; the
     * default -1 marks no row unless an item has id -1. The adapter takes the current list on each show().
     */
    public void setData(String title, List<MenuItem> items, int selectId) {
        this.title = title;
        this.items = items;
        this.selectedId = selectId;
    }

    public void setListener(MenuDialogListener listener){
        this.listener = listener;
    }

    /**
     * Style 1 uses menu_dialog with MyDialogStyle_alpha. Style 2 uses dynamic_menu_bottom_dialog
     * with MyDialogStyleBottom and is pinned to the bottom. A new content view is inflated on each
     * call, so the view fields are rebound every time.
     */
    public void show(int style) {
        if (dialog == null) {
            if (style == 1) {
                dialog = new Dialog(activity, R.style.MyDialogStyle_alpha);
            } else if(style == 2) {
                dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
            }
        }

        View view = null;

        if (style == 1) {
            // 设置Content前设定
            view = LayoutInflater.from(activity).inflate(R.layout.menu_dialog, null);
        } else if(style == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.dynamic_menu_bottom_dialog,null);
            // A tap on the root outside any clickable child closes the dialog in style 2.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        titleLayout = view.findViewById(R.id.menu_title_relat);
        titleText = (TextView) view.findViewById(R.id.menu_title_tv);
        listView = (ListView) view.findViewById(R.id.menu_listview);
        cancelLayout = view.findViewById(R.id.menu_cannel_relat);

        TextView titleTv = (TextView)view.findViewById(R.id.menu_title_tv);

        TextView cannelTv = (TextView)view.findViewById(R.id.menu_cannel_tv);

        // The reused adapter gets the current list and is refreshed; setAdapter below attaches it
        // to the newly inflated ListView.
        if(adapter == null){
            adapter = new MenuAdapter(activity,items);
        }else{
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        titleText.setText(title);
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        // The dialog is closed before onCancel runs. With no listener set, the tap does nothing.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    dismissDialog();
                    listener.onCancel();
                }
            }
        });

        // This empty listener makes the title clickable, so taps on it are consumed and don't
        // reach the root's dismiss listener.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (style == 2) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Row ids are positions. Rows are only built when the list is non-null.
     */
    class MenuAdapter extends BaseAdapter{

        private List<MenuItem> items;

        private LayoutInflater inflater;

        private Activity activity;

        public MenuAdapter(Activity activity,List<MenuItem> items){
            this.activity = activity;
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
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

            MenuItemHolder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.dynamic_menu_item,parent,false);
                holder = new MenuItemHolder();

                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView)convertView.findViewById(R.id.menu_name_tv);
                holder.selectImg = (ImageView)convertView.findViewById(R.id.menu_select_img);
                holder.line = convertView.findViewById(R.id.menu_item_line);
                holder.icon = (ImageView)convertView.findViewById(R.id.menu_icon_img);
                convertView.setTag(holder);
            }else{
                holder = (MenuItemHolder)convertView.getTag();
            }

            // Selection is by MenuItem id, so the marker and highlight follow the item rather than
            // its row.
            if(selectedId == items.get(position).getId()){
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_ff6b7d));
            }else{
                holder.selectImg.setVisibility(View.GONE);
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            }

            // Both branches set the divider because convertView may be a recycled row. Only the
            // last row hides it.
            if(items.size()-1 == position){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            // A fresh listener on each bind replaces the one the recycled view held for an earlier
            // position.
            holder.itemLayout.setOnClickListener(new MenuItemClick(position));

            holder.nameText.setText(items.get(position).getName());
            holder.icon.setImageResource(items.get(position).getIconResId());
            return convertView;
        }

        class MenuItemHolder{
            private View itemLayout;
            private TextView nameText;
            private ImageView icon;
            private ImageView selectImg;
            private View line;
        }

        class MenuItemClick implements View.OnClickListener{
            private int position;

            public MenuItemClick(int position){
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Reports the item's id, not its position.
                if(listener != null){
                    dismissDialog();
                    listener.onItemSelected(items.get(position).getId());
                }
            }
        }
    }

    public interface MenuDialogListener{
        void onItemSelected(int id);
        void onCancel();
    }
}
