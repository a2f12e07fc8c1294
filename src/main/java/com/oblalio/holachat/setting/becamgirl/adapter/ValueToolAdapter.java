package com.oblalio.holachat.setting.becamgirl.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.Broadcasts;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 数值选择列表 Adapter
 */
public class ValueToolAdapter extends CommonAdapter {

    private Activity activity;

    /**
     * The activity is kept to resolve colours when binding rows.
     */
    public ValueToolAdapter( Activity context, int layoutId, List datas) {
        super( context, layoutId, datas);
        this.activity = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Type 0 is greyed with no listener set here, type 1 is normal and clickable, and type 2 is
     * the red selected state. Any other type leaves the recycled row's look unchanged.
     */
    @Override
    protected void convert(ViewHolder viewHolder, Object item, final int position) {
        TagBean bean = (TagBean) item;

        LinearLayout gemsLinear = (LinearLayout) viewHolder.getView(R.id.value_tool_gems_linear);
        TextView gemsNumText = (TextView) viewHolder.getView(R.id.value_tool_gems_tv);
        TextView companyText = (TextView) viewHolder.getView(R.id.value_tool_company_tv);

        gemsNumText.setText(bean.getText() + "");

        gemsLinear.setOnClickListener(null);
        gemsLinear.setClickable(false);

        if(bean.getType() == 0){
            gemsLinear.setBackgroundResource(R.drawable.value_tool_nomal_bg);
            gemsNumText.setTextColor(activity.getResources().getColor(R.color.color_e6e6e6));
            companyText.setTextColor(activity.getResources().getColor(R.color.color_e6e6e6));
        }else if(bean.getType() == 1){
            gemsLinear.setBackgroundResource(R.drawable.value_tool_nomal_bg);
            gemsNumText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            companyText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            // Only type 1 gets a click listener in this method.
            gemsLinear.setOnClickListener(new ToolClickListener(position));
        }else if(bean.getType() == 2){
            gemsLinear.setBackgroundResource(R.drawable.value_tool_select_bg);
            gemsNumText.setTextColor(activity.getResources().getColor(R.color.color_ff3333));
            companyText.setTextColor(activity.getResources().getColor(R.color.color_ff3333));
        }

    }


    class ToolClickListener implements View.OnClickListener{
        int position;
        public ToolClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click only broadcasts the position; this adapter does not change item types
            // itself.
            Broadcasts.sendPosition( "com.oblalio.holachatCHANGE_VALUE_TOOL_DATA_BROADCAST" , position);
        }
    }

}
