package com.belrolia.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.belrolia.data.ChatVO;
import com.belrolia.data.ThumbChatData;
import com.belrolia.receiver.AppLifecycleObserver;
import com.belrolia.util.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 어플리케이션: 설정 파일(uca.properties)을 읽고, 앱의 포그라운드/백그라운드 전환을 관찰한다.
 * 화면 사이에 넘기는 채팅(공유, 이미지 앨범)도 여기에 잠시 보관한다.
 */
public class MainApplication extends Application {
	/** 앱의 화면이 하나라도 보이는 동안 true */
	public final AtomicBoolean inForeground = new AtomicBoolean(false);

	private ArrayList<ThumbChatData> thumbChatList;
	private ChatVO pendingChat;
	private ChatVO pendingOpenChat;

	@Override
	public void onCreate() {
		super.onCreate();
		Config.sharedInstance().initialize(this);

		AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver();
		lifecycleObserver.context = this;
		Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
		lifecycle.addObserver(new LifecycleEventObserver() {
			@Override
			public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
				if (event == Lifecycle.Event.ON_START) {
					inForeground.set(true);
				} else if (event == Lifecycle.Event.ON_STOP) {
					inForeground.set(false);
				}
			}
		});
		lifecycle.addObserver(lifecycleObserver);
	}

	public ArrayList<ThumbChatData> getThumbChatList() {
		return thumbChatList;
	}

	public void setThumbChatList(ArrayList<ThumbChatData> thumbChatList) {
		this.thumbChatList = thumbChatList;
	}

	/** 채팅방으로 보낼(공유할) 채팅 */
	public ChatVO getPendingChat() {
		return pendingChat;
	}

	public void setPendingChat(ChatVO pendingChat) {
		this.pendingChat = pendingChat;
	}

	public ChatVO takePendingChat() {
		ChatVO chat = pendingChat;
		pendingChat = null;
		return chat;
	}

	/** 공유 대상 목록 화면(ShareListActivity)에 넘길 채팅 */
	public void setPendingOpenChat(ChatVO pendingOpenChat) {
		this.pendingOpenChat = pendingOpenChat;
	}

	public ChatVO takePendingOpenChat() {
		ChatVO chat = pendingOpenChat;
		pendingOpenChat = null;
		return chat;
	}
}
