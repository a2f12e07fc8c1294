package com.oblalio.holachat.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.HolaApi;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.callback.Callback;

/**
 * 举报 自定义视图对话框
 *
 */
public class ReportDialog extends Dialog {

    /**
     * Root of the inflated layout. Taps on it that land outside the form dismiss the dialog.
     */
    View rootView;
    private LinearLayout itemLayout;
    private EditText contactEdit;
    private EditText contentEdit;
    private ListView typeList;
    private Button commitButton;

    private Activity activity;
    /**
     * 被举报的目标id
     */
    private String targetId;

    private ReportTypeAdapter typeAdapter;
    /**
     * Five slots filled in the constructor. The adapter's count is this array's length, so adding
     * a reason means enlarging the array and filling the new slot.
     */
    private String[] reportTypes = new String[5];
    /**
     * -1 means no reason has been picked. Otherwise this is an index into reportTypes, and the
     * reason string itself, not the index, is sent.
     */
    private int selectedType = -1;

    public ReportDialog(Activity activity, String targetId) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        this.targetId = targetId;

        reportTypes[0] = activity.getResources().getString(R.string.report_dialog_01);
        reportTypes[1] = activity.getResources().getString(R.string.report_dialog_02);
        reportTypes[2] = activity.getResources().getString(R.string.report_dialog_03);
        reportTypes[3] = activity.getResources().getString(R.string.report_dialog_04);
        reportTypes[4] = activity.getResources().getString(R.string.report_dialog_05);

        // Order matters: findViews sets the content and fields that setupTypeList and
        // bindListeners use.
        findViews();
        setupTypeList();
        bindListeners();

        // Applied after setContentView so the window spans the full width at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactWay = contactEdit.getText().toString();
                // With no reason selected, only a toast is shown and no request is made.
                if (selectedType != -1) {
                    String content = contentEdit.getText().toString();
                    // Contact and details are sent as typed and may be empty.
                    HolaApi.reportUser(activity, targetId, contactWay,
                            reportTypes[selectedType], content, new Callback() {

                                @Override
                                public void onSuccess(Object result) {
                                    dismiss();
                                    ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_report_success));
                                }

                                // On failure the dialog stays open with its input, so the user can
                                // submit again.
                                @Override
                                public void onFailure(Object msg) {
                                    ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_report_fail));
                                }
                            });
                } else {
                    ToastUtils.showToastMessage(activity, activity.getString(R.string.report_select_type));
                }
            }
        });
        // The empty handler consumes taps on the form so they do not reach rootView's dismiss
        // handler.
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The button background shows whether a reason has been chosen.
     */
    private void updateCommitButton() {
        if (selectedType == -1) {
            commitButton.setBackgroundResource(R.drawable.report_commit_btn_noral_shape);
        } else {
            commitButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
        }
    }

    private void findViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.report_dialog, null);
        setContentView(rootView);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.report_item_dialog);
        contactEdit = (EditText) rootView.findViewById(R.id.report_item_contact_edt);
        contentEdit = (EditText) rootView.findViewById(R.id.report_item_content_edt);
        typeList = (ListView) rootView.findViewById(R.id.listview);
        commitButton = (Button) rootView.findViewById(R.id.report_commit_btn);
    }

    private void setupTypeList() {
        typeAdapter = new ReportTypeAdapter(activity);
        typeList.setAdapter(typeAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    class ReportTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ReportTypeAdapter(Activity activity) {
            super();
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return reportTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return reportTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_type_item, viewGroup, false);
                holder = new ViewHolder();
                holder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.report_item_linear);
                holder.typeText = (TextView) convertView
                        .findViewById(R.id.report_item_type_tv);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.report_item_select_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the icon, because recycled rows may still show another row's tick.
            if (selectedType == position) {
                holder.selectIcon.setImageResource
                        (R.drawable.report_item_select_icon);
            } else {
                holder.selectIcon.setImageResource
                        (R.drawable.report_item_normal_icon);
            }
            holder.typeText.setText(reportTypes[position]);
            // A new listener is set on every bind, because a recycled row can stand for a
            // different position.
            holder.itemLayout.setOnClickListener(new TypeClickListener(position));
            return convertView;
        }

        class TypeClickListener implements View.OnClickListener {

            private int position;

            public TypeClickListener(int position) {
                super();
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Rebinding all rows moves the tick to the new selection and clears it from the
                // old one.
                selectedType = position;
                updateCommitButton();
                notifyDataSetChanged();
            }

        }

        class ViewHolder {
            private LinearLayout itemLayout;
            private TextView typeText;
            private ImageView selectIcon;
        }

    }

}
