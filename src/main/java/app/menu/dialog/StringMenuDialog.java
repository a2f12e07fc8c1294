package app.menu.dialog;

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

import java.util.ArrayList;
import java.util.List;

/*************************************************************************
 * 类名 ： StringMenuDialog
 * 文件描述 ： 选项值为字符串的弹框
 ***************************************************************************/
public class StringMenuDialog {

    /**
     * Created on the first show() and reused, so the first call's style decides the theme.
     */
    private Dialog dialog;

    private Activity activity;

    /**标题**/
    private String title;

    /**选项**/
    private List<String> items = new ArrayList<>();

    /**当前选中的**/
    private int selectedId = -1;

    /**监听器**/
    private StringMenuListener listener;

    /**标题**/
    private TextView titleText;

    /**ListView**/
    private ListView listView;

    /**标题布局**/
    private View titleLayout;

    /**点击布局**/
    private View cancelLayout;

    /**适配器**/
    private StringMenuAdapter adapter;


    public StringMenuDialog(Activity activity){
        this.activity = activity;
    }

    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Unlike MenuDialog, selectId here is a 0-based row position. The default -1 marks no row. The
     * adapter takes the current list on each show().
     */
    public void setData(String title, List<String> items, int selectId) {
        this.title = title;
        this.items = items;
        this.selectedId = selectId;
    }

    public void setListener(StringMenuListener listener){
        this.listener = listener;
    }

    /**
     * No setLayout call is made here, so the window size comes from the style and the layout.
     * Style 2 also sets bottom gravity.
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
            view = LayoutInflater.from(activity).inflate(R.layout.menu_bottom_dialog,null);
            // In style 2, a tap on the root outside clickable children closes the dialog.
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

        // The reused adapter gets the current list and is refreshed; setAdapter below binds it to the new ListView.
        if(adapter == null){
            adapter = new StringMenuAdapter(activity,items);
        }else{
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        titleText.setText(title);
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Closes the dialog before onCancel. With no listener set, the tap does nothing.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    dismissDialog();
                    listener.onCancel();
                }
            }
        });

        // The empty listener consumes taps on the title so they don't reach the root's dismiss
        // listener.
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

    class StringMenuAdapter extends BaseAdapter{

        private List<String> items;

        private LayoutInflater inflater;

        private Activity activity;

        public StringMenuAdapter(Activity activity,List<String> items){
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

            StringItemHolder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.menu_item,parent,false);
                holder = new StringItemHolder();

                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView)convertView.findViewById(R.id.menu_name_tv);
                holder.selectImg = (ImageView)convertView.findViewById(R.id.menu_select_img);
                holder.line = convertView.findViewById(R.id.menu_item_line);
                convertView.setTag(holder);
            }else{
                holder = (StringItemHolder)convertView.getTag();
            }

            // The row is chosen by its position, which matches the index onItemSelected reports.
            if(selectedId == position){
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_ff6b7d));
            }else{
                holder.selectImg.setVisibility(View.GONE);
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            }

            // The last row hides its divider and gets shape_dialog_bottom_bg. Other rows get the
            // center background. Each branch sets both properties because rows are recycled.
            if(items.size()-1 == position){
                holder.line.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_bottom_bg);
            }else{
                holder.line.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            }

            holder.itemLayout.setOnClickListener(new StringItemClick(position));
            holder.nameText.setText(items.get(position));
            return convertView;
        }

        class StringItemHolder {
            private View itemLayout;
            private TextView nameText;
            private ImageView selectImg;
            private View line;
        }

        class StringItemClick implements View.OnClickListener{
            private int position;

            public StringItemClick(int position){
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if(listener != null){
                    dismissDialog();
                    // Passes the row position, the same kind of value setData expects as selectId.
                    listener.onItemSelected(position);
                }
            }
        }
    }

    public interface StringMenuListener{
        public void onItemSelected(int id);
        public void onCancel();
    }
}
