package com.oblalio.holachat.video.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists hang-up reasons and reports the tapped TagBean to an OnReasonSelectedListener.
 */
public class HangupReasonAdapter extends RecyclerView.Adapter<HangupReasonAdapter.HangupReasonViewHolder>{

    private List<TagBean> beans = new ArrayList<>();
    private Activity activity;
    private OnReasonSelectedListener listener;

    public HangupReasonAdapter(Activity activity, List<TagBean> beans) {
        this.activity = activity;
        this.beans = beans;
    }

    @Override
    public void onBindViewHolder(HangupReasonViewHolder hangupReasonViewHolder, int position) {
        TagBean bean = beans.get(position);
        // A new listener is created on every bind, capturing the bean bound at this position.
        hangupReasonViewHolder.container.setOnClickListener(new ReasonClickListener(bean));
        // The string concatenation turns a null text into the literal "null".
        hangupReasonViewHolder.text.setText(bean.getText()+"");
    }

    @Override
    public HangupReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HangupReasonViewHolder(LayoutInflater.from(activity).inflate(R.layout.hanup_reason_item,viewGroup,false));
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beans == null ? 0 : beans.size();
    }

    class HangupReasonViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout container;
        private TextView text;

        public HangupReasonViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.hanup_reason_item_linear);
            text = (TextView) view.findViewById(R.id.hanup_reason_item_tv);
        }
    }

    public interface OnReasonSelectedListener{
        public void onReasonSelected(TagBean bean);
    }

    /**
     * Reads the adapter's listener field on click, so a listener set after binding still receives
     * clicks. With none set, clicks do nothing.
     */
    class ReasonClickListener implements View.OnClickListener {
        private TagBean bean;

        public ReasonClickListener(TagBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (listener != null){
                listener.onReasonSelected(bean);
            }
        }
    }
}
