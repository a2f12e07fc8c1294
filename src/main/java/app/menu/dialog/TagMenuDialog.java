package app.menu.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************
 * 类名 ： TagMenuDialog
 * 文件描述 ： 底部弹出的标签菜单
 ***************************************************************************/
public class TagMenuDialog {

    /**
     * Created on the first show() and reused after that. It always uses the bottom style.
     */
    private Dialog dialog;

    private Activity activity;

    /**标题**/
    private String title;

    /**选项**/
    private List<TagBean> items = new ArrayList<>();

    /**当前选中的**/
    private int selectedId = -1;

    /**监听器**/
    private TagMenuListener listener;

    /**标题**/
    private TextView titleText;

    /**ListView**/
    private ListView listView;

    /**标题布局**/
    private View titleLayout;

    /**点击布局**/
    private View cancelLayout;

    /**适配器**/
    private TagMenuAdapter adapter;

    public TagMenuDialog(Activity activity){
        this.activity = activity;
    }

    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * selectId is compared with the row position, not with TagBean's String id. The default -1
     * highlights no row. The adapter takes the current list on each show().
     */
    public void setData(String title, List<TagBean> items, int selectId) {
        this.title = title;
        this.items = items;
        this.selectedId = selectId;
    }

    public void setListener(TagMenuListener listener){
        this.listener = listener;
    }

    /**
     * Inflates a new content view on every call and rebinds the view fields. The window is full
     * width, content height, and pinned to the bottom.
     */
    public void show() {
        if (dialog == null) {
           dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dynamic_menu_bottom_dialog,null);
        // A tap on the root outside clickable children closes the dialog.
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

        TextView cannelTv = (TextView)view.findViewById(R.id.menu_cannel_tv);

        // The reused adapter gets the current list and is refreshed; setAdapter below attaches it to the new ListView.
        if(adapter == null){
            adapter = new TagMenuAdapter(activity,items);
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

        // The empty listener makes the title consume taps so they don't reach the root's dismiss
        // listener.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.show();
    }

    class TagMenuAdapter extends BaseAdapter{

        private List<TagBean> items;

        private LayoutInflater inflater;

        private Activity activity;

        public TagMenuAdapter(Activity activity, List<TagBean> items){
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

            TagItemHolder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.dynamic_menu_item,parent,false);
                holder = new TagItemHolder();

                holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
                holder.nameText = (TextView)convertView.findViewById(R.id.menu_name_tv);
                holder.selectImg = (ImageView)convertView.findViewById(R.id.menu_select_img);
                holder.line = convertView.findViewById(R.id.menu_item_line);
                holder.icon = (ImageView)convertView.findViewById(R.id.menu_icon_img);
                convertView.setTag(holder);
            }else{
                holder = (TagItemHolder)convertView.getTag();
            }

            // Only the text color marks the selected row.
            if(selectedId == position){
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_ff6b7d));
            }else{
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            }

            // Every branch sets the divider because rows are recycled. Only the last row hides it.
            if(items.size()-1 == position){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
            // A new listener on each bind ties the recycled view to its current position.
            holder.itemLayout.setOnClickListener(new TagItemClick(position));

            holder.nameText.setText(items.get(position).getText());
            // The icon is requested from getIconUrl() on every bind, including recycled rows.
            ImageLoaderHelper.displayImage(holder.icon, items.get(position).getIconUrl(), true, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
            return convertView;
        }

        class TagItemHolder{
            private View itemLayout;
            private TextView nameText;
            private ImageView icon;
            private ImageView selectImg;
            private View line;
        }

        class TagItemClick implements View.OnClickListener{
            private int position;

            public TagItemClick(int position){
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if(listener != null){
                    dismissDialog();
                    // Passes the position, the tag's String id and its text together. The dialog
                    // is closed first.
                    listener.onTagSelected(position, items.get(position).getId(), items.get(position).getText());
                }
            }
        }
    }

    /**
     * onCancel runs only from the cancel area, not on an outside or root tap.
     */
    public interface TagMenuListener{
        void onTagSelected(int position, String id, String text);
        void onCancel();
    }
}
