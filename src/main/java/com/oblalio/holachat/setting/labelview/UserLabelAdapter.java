package com.oblalio.holachat.setting.labelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * The base getCount and getView throw a NullPointerException, so a subclass must override both
 * before attach is called.
 */
public class UserLabelAdapter {

    private ItemClickListener itemClickListener;

    private ItemLongClickListener itemLongClickListener;

    private View emptyView;

    private UserLabelView parentView;

    private ViewGroup container;

    private final void fillViews() {
        // Rebuilds all children from scratch on every attach or refresh. A cut left by an earlier
        // layout no longer applies to the new children.
        parentView.removeAllViews();
        parentView.singleLine = false;
        for (int i = 0; i < getCount(); i++) {
            // emptyView and container are never assigned in this class, so getView always receives
            // null for both.
            View itemView = getView(i, emptyView, container);
            // Checked before adding, so once a layout during this fill reports cut labels the item
            // just built is not added and filling stops.
            if (parentView.getIsSingle()) {
                break;
            }
            parentView.addView(itemView, i);
        }
    }

    /**
     * 绑定标签View并填充标签
     *
     * @param view UserLabelView
     */
    public void attach(UserLabelView view) {
        parentView = view;
        view.removeAllViews();
        fillViews();
        // Reapplies stored listeners to the new children. A listener that was never set returns
        // early.
        setItemClickListener(itemClickListener);
        setItemLongClickListener(itemLongClickListener);
        // Posted so the relayout runs after attach has returned and the children are in place.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                parentView.requestLayout();
            }
        });
    }

    /**
     * 重新填充标签
     *
     */
    public void refresh() {
        // Needs a prior attach or setAdapter. With parentView null, attach throws.
        attach(parentView);
    }

    /**
     * 设置标签点击监听
     *
     * @param listener ItemClickListener
     */
    public void setItemClickListener(ItemClickListener listener) {
        if (listener == null) {
            return;
        }
        itemClickListener = listener;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            // The child count is passed as the id argument, and onItemClick always gets null as
            // parent.
            parentView.getChildAt(i).setOnClickListener(new ClickListener(i, parentView.getChildCount()));
        }
    }

    /**
     * 设置标签长按监听
     *
     * @param listener ItemLongClickListener
     */
    public void setItemLongClickListener(ItemLongClickListener listener) {
        if (listener == null) {
            return;
        }
        itemLongClickListener = listener;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            parentView.getChildAt(i).setOnLongClickListener(new LongClickListener(i, parentView.getChildCount()));
        }
    }

    /**
     * 获取标签个数
     *
     * @return int
     */
    public int getCount() {
        throw null;
    };

    /**
     * 获取标签View
     * @param position int
     * @param viewRoot View
     * @param team ViewGroup
     * @return View
     */
    public View getView(int position, View viewRoot, ViewGroup team) {
        throw null;
    };

    private class ClickListener implements View.OnClickListener {

        private int position;
        private int count;

        private ClickListener(int position, int count) {
            this.position = position;
            this.count = count;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, position, count);
            }
        }
    }

    private class LongClickListener implements View.OnLongClickListener {

        private int position;
        private int count;

        private LongClickListener(int position, int count) {
            this.position = position;
            this.count = count;
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(null, view, position, count);
            }
            return false;
        }
    }

}
