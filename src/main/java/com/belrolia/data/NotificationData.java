/*
 * Pairs an Android notification builder with its current progress value.
 */
package com.belrolia.data;

import android.app.Notification;

public class NotificationData {
	public Notification.Builder mBuilder;
	public int progress;
	
	public NotificationData(Notification.Builder b, int progress)
	{
		mBuilder = b;
		this.progress = progress;
	}
}
