package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * Holds one user message, a message list and a flag. Setters store the given references.
 */
public class MessageList {
	
	private UserMsgBean userMsg;
	private List<ChatMessage> messages;
	private boolean flag;
	
	public List<ChatMessage> getMessages() {
		return messages;
	}
	
	public UserMsgBean getUserMsg() {
		return userMsg;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public void setUserMsg(UserMsgBean userMsg) {
		this.userMsg = userMsg;
	}

	/**
	 * Empty body: no count is stored by this class.
	 */
	public void onCountChanged(int count) {
	}
}
