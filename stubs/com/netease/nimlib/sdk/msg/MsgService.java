// Stand-in for the NetEase NIM SDK: MsgService, here an in-memory message store. Sent messages are
// kept per session and marked sent, received ones come in through receiveMessages (the stand-in's
// entry for what the server would push); history queries read the store, the recent list keeps the
// last message and unread count of each conversation. Observers are told on the main thread.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.standin.DoneFuture;
import com.netease.nimlib.standin.NimState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    /** Passed to setChattingAccount when no conversation is open. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, RecentContact> recents = new HashMap<>();
    // The account the stored data belongs to: a login under another account starts empty.
    private String owner;
    private String chattingAccount;

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        String account = NimState.account;
        if (account == null) {
            // Not logged in: the send fails as it would without a connection (408, timeout).
            message.setStatus(MsgStatusEnum.fail);
            NimState.tell(observe.statusObservers, message);
            return DoneFuture.failed(408);
        }
        if (TextUtils.isEmpty(message.getFromAccount())) message.setFromAccount(account);
        message.setDirect(MsgDirectionEnum.Out);
        RecentContact contact;
        synchronized (this) {
            checkOwner(account);
            List<IMMessage> list = session(message.getSessionType(), message.getSessionId());
            if (!resend || indexOf(list, message) < 0) insert(list, message);
            message.setStatus(MsgStatusEnum.success);
            contact = updateRecent(message, false);
        }
        NimState.tell(observe.statusObservers, message);
        NimState.tell(observe.recentObservers, Collections.singletonList(contact));
        return DoneFuture.success(null);
    }

    /**
     * Stand-in entry (no SDK counterpart) for messages the server delivers: stores them, counts
     * them unread unless their conversation is open, and tells the receive and recent observers.
     * A message from the logged-in account itself (another device) is stored as sent.
     */
    public void receiveMessages(List<IMMessage> messages) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        String account = NimState.account;
        List<RecentContact> changed = new ArrayList<>();
        synchronized (this) {
            checkOwner(account);
            for (IMMessage message : messages) {
                boolean incoming = account == null || !account.equals(message.getFromAccount());
                message.setDirect(incoming ? MsgDirectionEnum.In : MsgDirectionEnum.Out);
                message.setStatus(incoming ? MsgStatusEnum.unread : MsgStatusEnum.success);
                List<IMMessage> list = session(message.getSessionType(), message.getSessionId());
                if (indexOf(list, message) < 0) insert(list, message);
                boolean open = message.getSessionId().equals(chattingAccount);
                RecentContact contact = updateRecent(message, incoming && !open);
                if (!changed.contains(contact)) changed.add(contact);
            }
        }
        NimState.tell(observe.receiveObservers, new ArrayList<>(messages));
        NimState.tell(observe.recentObservers, changed);
    }

    /**
     * Reads up to limit stored messages next to the anchor: older ones for QUERY_OLD, newer ones
     * for QUERY_NEW, never the anchor itself. An anchor with time 0 and QUERY_OLD reads from the
     * newest end. asc orders the answer oldest first, else newest first.
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (this) {
            checkOwner(NimState.account);
            List<IMMessage> list = sessions.get(key(anchor.getSessionType(), anchor.getSessionId()));
            if (list != null) {
                int position = indexOf(list, anchor);
                int count = Math.max(limit, 0);
                int from;
                int to;
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    if (position >= 0) to = position;
                    else if (anchor.getTime() == 0) to = list.size();
                    else to = countUntil(list, anchor.getTime(), false);
                    from = Math.max(0, to - count);
                } else {
                    from = position >= 0 ? position + 1 : countUntil(list, anchor.getTime(), true);
                    to = Math.min(list.size(), from + count);
                }
                result.addAll(list.subList(from, to));
            }
        }
        if (!asc) Collections.reverse(result);
        return DoneFuture.success(result);
    }

    /** The open conversation: its messages are not counted unread, and its count is cleared. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (account != null) clearUnreadCount(account, sessionType);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            sessions.remove(key(sessionType, account));
        }
    }

    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time, boolean saveToDB) {
        RecentContact contact = new RecentContact(contactId, sessionType, tag, time);
        if (!saveToDB) return contact;
        synchronized (this) {
            checkOwner(NimState.account);
            String key = key(sessionType, contactId);
            if (!recents.containsKey(key)) recents.put(key, contact);
            return recents.get(key);
        }
    }

    /** The conversations, most recent first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result;
        synchronized (this) {
            checkOwner(NimState.account);
            result = new ArrayList<>(recents.values());
        }
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return DoneFuture.success(result);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact;
        synchronized (this) {
            contact = recents.get(key(sessionType, account));
            if (contact == null || contact.getUnreadCount() == 0) return;
            contact.clearUnread();
        }
        NimState.tell(NIMClient.getService(MsgServiceObserve.class).recentObservers, Collections.singletonList(contact));
    }

    private void checkOwner(String account) {
        if (account == null || account.equals(owner)) return;
        if (owner != null) {
            sessions.clear();
            recents.clear();
            chattingAccount = null;
        }
        owner = account;
    }

    private static String key(SessionTypeEnum sessionType, String sessionId) {
        return sessionType + "/" + sessionId;
    }

    private List<IMMessage> session(SessionTypeEnum sessionType, String sessionId) {
        String key = key(sessionType, sessionId);
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    private static int indexOf(List<IMMessage> list, IMMessage message) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(message)) return i;
        }
        return -1;
    }

    /** How many messages are older than time (inclusive: not newer than time). */
    private static int countUntil(List<IMMessage> list, long time, boolean inclusive) {
        int count = 0;
        while (count < list.size() && (inclusive ? list.get(count).getTime() <= time : list.get(count).getTime() < time)) count++;
        return count;
    }

    /** Keeps each session in time order; equal times keep their arrival order. */
    private static void insert(List<IMMessage> list, IMMessage message) {
        list.add(countUntil(list, message.getTime(), true), message);
    }

    private RecentContact updateRecent(IMMessage message, boolean countUnread) {
        String key = key(message.getSessionType(), message.getSessionId());
        RecentContact contact = recents.get(key);
        if (contact == null) {
            contact = new RecentContact(message.getSessionId(), message.getSessionType(), 0, message.getTime());
            recents.put(key, contact);
        }
        contact.update(message, countUnread);
        return contact;
    }
}
