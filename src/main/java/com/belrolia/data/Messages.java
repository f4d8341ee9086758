package com.belrolia.data;

import java.util.ArrayList;

import app.filetransfer.MessageFetcher;

/**
 * 쪽지 목록(메모리): 받은 쪽지(in)와 보낸 쪽지(out), 안 읽은 쪽지 수.
 * 목록은 {@link MessageFetcher} 가 FETCH 서버에서 받은 쪽지로 채운다.
 */
public class Messages {

	private static Messages instance;

	/**
	 * The getters return these lists themselves, not copies, so callers see every later change
	 * made here.
	 */
	private final ArrayList<MessageVO> messageInList = new ArrayList<MessageVO>();
	private final ArrayList<MessageVO> messageOutList = new ArrayList<MessageVO>();
	private int unreadCount;
	/** 쪽지 목록 정렬 (R.array.sortMessage 의 순서: 0 최신순, 1 오래된순, 2 제목 오름, 3 제목 내림) */
	public int sortType;

	public static synchronized Messages sharedInstance() {
		if (instance == null) {
			instance = new Messages();
		}
		return instance;
	}

	public synchronized void reset() {
		messageInList.clear();
		messageOutList.clear();
		unreadCount = 0;
	}

	public ArrayList<MessageVO> getMessageInList() {
		return messageInList;
	}

	public ArrayList<MessageVO> getMessageOutList() {
		return messageOutList;
	}

	/** 받은 쪽지 목록에서 key 의 쪽지, 없으면 null */
	public synchronized MessageVO getMessageInList(String key) {
		return find(messageInList, key);
	}

	/** 보낸 쪽지 목록에서 key 의 쪽지, 없으면 null */
	public synchronized MessageVO getMessageOutList(String key) {
		return find(messageOutList, key);
	}

	private static MessageVO find(ArrayList<MessageVO> list, String key) {
		if (key == null) return null;
		for (MessageVO message : list) {
			if (key.equals(message.getKey())) {
				return message;
			}
		}
		return null;
	}

	/**
	 * 받아 온 쪽지들을 종류(받은/보낸)에 맞는 목록에 넣는다. 첫 페이지(append=false)면 목록을 새로 채우고,
	 * 이미 있는 쪽지(같은 키)는 새 것으로 바꾼다.
	 */
	public synchronized void putMessages(ArrayList<MessageVO> messages, boolean received, boolean append) {
		ArrayList<MessageVO> list = received ? messageInList : messageOutList;
		if (!append) {
			list.clear();
		}
		for (MessageVO message : messages) {
			// A replaced message keeps its old position, so refetching a page does not reorder the
			// list. A message with a null key is always appended, because find returns null for a
			// null key.
			MessageVO old = find(list, message.getKey());
			if (old != null) {
				list.set(list.indexOf(old), message);
			} else {
				list.add(message);
			}
		}
	}

	/** 서버에 안 읽은 쪽지 수를 묻는다 (로그인 중). 실패하면 0. */
	public int requestNotReadCount() {
		int count = new MessageFetcher().countUnreadMessages();
		return count < 0 ? 0 : count;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int count) {
		unreadCount = count < 0 ? 0 : count;
	}

	/** 쪽지를 읽으면 안 읽은 수를 줄인다. */
	public void deleteNotReadMessage(int count) {
		// Reading more messages than counted clamps the count at 0 instead of going negative.
		unreadCount -= count;
		if (unreadCount < 0) unreadCount = 0;
	}
}
