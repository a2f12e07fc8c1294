package com.oblalio.holachat.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.item.ChatMessageViewHolder;
import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.util.List;

/**
 * Binds a list of IMMessage rows to two layouts: our own messages on the right, everyone else's on
 * the left.
 */
public class ChatMessageAdapter extends BaseAdapter {
	private UserInfoBean selfInfo;
	private UserInfoBean otherUser;
	private Context context;
	private List<IMMessage> messages;
	private LayoutInflater inflater;
	private boolean showTimeStamp;

	/**
	 * @param context
	 * @param list
	 *            消息数据
	 */
	public ChatMessageAdapter(Context context, List<IMMessage> list, UserInfoBean selfInfo, UserInfoBean otherUser) {
		this.context = context;
		this.messages = list;
		this.selfInfo = selfInfo;
		this.otherUser = otherUser;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list without notifying the view, so call notifyDataSetChanged() afterwards or the
	 * old rows stay on screen.
	 */
	public void setMessages(List<IMMessage> list) {
		this.messages = list;
	}

	public void setOtherUser(UserInfoBean otherUser) {
		this.otherUser = otherUser;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 自己发送的消息为0(右侧布局), 其它为1(左侧布局)
		if (selfInfo != null && selfInfo.getAccount().equals(messages.get(position).getFromAccount())) {
			return 0;
		}
		return 1;

	}

	@Override
	public int getViewTypeCount() {
		// 总共有多少条目类型
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageViewHolder holder = null;
		// Recycled views only come back for the same view type, so convertView already holds the
		// matching layout and holder tag.
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.chat_list_item_right, null);
			} else {
				convertView = inflater.inflate(R.layout.chat_list_item_left, null);
			}
			holder = new ChatMessageViewHolder(context, convertView, selfInfo, otherUser, this);

			convertView.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled holder still keeps the otherUser it was built with
		// and setOtherUser may have replaced it since.
		holder.setOtherUser(otherUser);
		// The first row has no message above it, so it gets 0L as the previous time. Every other
		// row gets the time of the message just above it.
		if (position == 0) {
			holder.bind(messages.get(position), 0L, showTimeStamp);
		} else {
			holder.bind(messages.get(position), messages.get(position - 1).getTime(), showTimeStamp);
		}
		return convertView;
	}

}
