package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.gsonbean.TranlateMessageBean;

import java.util.List;

/**
 * The single message and the message list are stored independently. Neither one is derived from
 * the other.
 */
public class TranslateBean {

	
	private TranlateMessageBean message;
	private List<TranlateMessageBean> messages;
	
	public List<TranlateMessageBean> getMessages() {
		return messages;
	}
	
	public TranlateMessageBean getMessage() {
		return message;
	}

	public void setMessages(List<TranlateMessageBean> messages) {
		this.messages = messages;
	}

	public void setMessage(TranlateMessageBean message) {
		this.message = message;
	}


}
