package com.oblalio.holachat.setting.becamgirl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.setting.labelview.ItemClickListener;
import com.oblalio.holachat.setting.labelview.UserLabelMultiView;
import com.oblalio.holachat.user.adapter.PassionTagAdapter;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagSelectDialog {
    private Activity activity;
    private PassionTagAdapter adapter;
    private RelativeLayout cancelLayout;
    private Dialog dialog;
    private String ids = "";
    private TextView titleView;
    private UserLabelMultiView labelView;
    private OnTagsConfirmListener listener;
    private int maxCount = 2;
    private String names = "";
    private HashMap<String, TagBean> selected = new HashMap();
    private String[] selectedIds;
    private List<TagBean> tags = new ArrayList();
    private int type;

    public interface OnTagsConfirmListener {
        void onConfirm(String names, String ids, int type);
    }

    public TagSelectDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Once over the limit, a tap can only deselect. Otherwise a tap flips the tag in or out of the
     * selection.
     */
    private void toggleTag(int position) {
        if (isOverLimit(position)) {
            if (this.selected.get(this.tags.get(position).getId()) != null) {
                this.selected.remove(this.tags.get(position).getId());
            }
        } else if (this.selected.get(this.tags.get(position).getId()) != null) {
            this.selected.remove(this.tags.get(position).getId());
        } else {
            this.selected.put(this.tags.get(position).getId(), this.tags.get(position));
        }
        this.adapter.setSelectedTags(this.selected);
        this.adapter.refresh();
    }

    private void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Types 1 and 2 block when the selection has reached maxCount. Type 3 blocks
     * when it has reached maxCount. The toast is shown only when the tapped tag is not selected.
     * Other types have no limit.
     */
    public boolean isOverLimit(int position) {
        if (this.type == 1) {
            boolean full = this.selected.size() >= this.maxCount;
            if (full && this.selected.get(this.tags.get(position).getId()) == null) {
                ToastUtils.showToastMessage(this.activity, this.activity.getResources().getString(R.string.become_show_max_tips));
            }
            return full;
        } else if (this.type == 2) {
            boolean full = this.selected.size() >= this.maxCount;
            if (full && this.selected.get(this.tags.get(position).getId()) == null) {
                ToastUtils.showToastMessage(this.activity, this.activity.getResources().getString(R.string.become_show_max_interset_tips));
            }
            return full;
        } else if (this.type != 3) {
            return false;
        } else {
            boolean full = this.selected.size() >= this.maxCount;
            if (full && this.selected.get(this.tags.get(position).getId()) == null) {
                ToastUtils.showToastMessage(this.activity, this.activity.getResources().getString(R.string.become_show_max_passions_tips));
            }
            return full;
        }
    }

    public void setListener(OnTagsConfirmListener onTagsConfirmListener) {
        this.listener = onTagsConfirmListener;
    }

    /**
     * titleView exists only after show() has inflated the layout, so call this after show().
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void show(List<TagBean> list, int type, String joinedIds, int maxCount) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.MyDialogStyleBottom);
        }
        this.type = type;
        this.maxCount = maxCount;
        this.selected.clear();
        if (!TextUtils.isEmpty(joinedIds)) {
            // The "^" is escaped because split takes a regex and a bare ^ would match as an
            // anchor. For example, "3^7" gives ids 3 and 7.
            this.selectedIds = joinedIds.split("\\^");
            if (this.selectedIds != null && this.selectedIds.length > 0) {
                for (int i = 0; i < this.selectedIds.length; i++) {
                    // Only ids found in the list are selected. The matching TagBean in the
                    // caller's list is marked selected too.
                    for (int j = 0; j < list.size(); j++) {
                        if (this.selectedIds[i].equals(list.get(j).getId())) {
                            list.get(j).setSelected(true);
                            this.selected.put(list.get(j).getId(), list.get(j));
                            break;
                        }
                    }
                }
            }
        }
        // Every show inflates a fresh view, while the Dialog itself is reused.
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.become_dialog_view, null);
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.becom_dialog_userLabe_relat);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.becom_dialog_item_userLabe_relat);
        this.tags = list;
        this.titleView = (TextView) rootView.findViewById(R.id.becom_dialog_title_tv);
        this.labelView = (UserLabelMultiView) rootView.findViewById(R.id.becom_dialog_userLabelMultiView);
        this.cancelLayout = (RelativeLayout) rootView.findViewById(R.id.menu_cannel_relat);
        if (this.type == 2) {
            this.titleView.setText(R.string.become_interset_title_dialog);
        }
        this.labelView.setDividerWidth(DensityUtil.dpToPx(10.0f));
        this.labelView.setDividerHeight(DensityUtil.dpToPx(10.0f));
        this.adapter = new PassionTagAdapter(this.activity, this.tags, this.selected);
        this.labelView.setAdapter(this.adapter);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagSelectDialog.this.dismiss();
            }
        });
        this.labelView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TagSelectDialog.this.toggleTag(position);
            }
        });
        // This listener makes the panel clickable, so a tap on it is handled here. It does not
        // reach the outer layout, which dismisses the dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping this confirms. Type 1 needs exactly 2 tags, type 2 at least 2 and type 3 at
        // least 3. Other types are not checked.
        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = true;
                if (TagSelectDialog.this.type == 1 && TagSelectDialog.this.selected.size() != 2) {
                    ToastUtils.showToastMessage(TagSelectDialog.this.activity, TagSelectDialog.this.activity.getResources().getString(R.string.become_show_max_tips));
                    valid = false;
                } else if (TagSelectDialog.this.type == 2 && TagSelectDialog.this.selected.size() < 2) {
                    ToastUtils.showToastMessage(TagSelectDialog.this.activity, TagSelectDialog.this.activity.getResources().getString(R.string.become_show_max_interset_tips));
                    valid = false;
                } else if (TagSelectDialog.this.type == 3 && TagSelectDialog.this.selected.size() < 3) {
                    ToastUtils.showToastMessage(TagSelectDialog.this.activity, TagSelectDialog.this.activity.getResources().getString(R.string.become_show_max_passions_tips));
                    valid = false;
                }
                if (valid && TagSelectDialog.this.listener != null) {
                    TagSelectDialog.this.names = "";
                    TagSelectDialog.this.ids = "";
                    // Names are joined with "," and ids with "^", the same format show() parses.
                    // The order follows HashMap iteration, not the list order.
                    for (String key : TagSelectDialog.this.selected.keySet()) {
                        TagBean tagBean = TagSelectDialog.this.selected.get(key);
                        StringBuilder sb = new StringBuilder();
                        sb.append(TagSelectDialog.this.names);
                        sb.append(tagBean.getText());
                        sb.append(",");
                        TagSelectDialog.this.names = sb.toString();
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(TagSelectDialog.this.ids);
                        sb2.append(tagBean.getId());
                        sb2.append("^");
                        TagSelectDialog.this.ids = sb2.toString();
                    }
                    // Each entry added a trailing separator. ChatUtils.removeLastChar is applied
                    // to both strings before they are handed on.
                    TagSelectDialog.this.names = ChatUtils.removeLastChar(TagSelectDialog.this.names);
                    TagSelectDialog.this.ids = ChatUtils.removeLastChar(TagSelectDialog.this.ids);
                    TagSelectDialog.this.dismiss();
                    TagSelectDialog.this.listener.onConfirm(TagSelectDialog.this.names, TagSelectDialog.this.ids, TagSelectDialog.this.type);
                }
            }
        });
        this.dialog.setContentView(rootView);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.show();
    }
}
