// Stand-in for FirebaseMessagingService of Firebase Cloud Messaging, which no registry here serves. There is
// no Firebase project or Google Play service here, so nothing delivers pushes or tokens to it: a plain
// service whose two callbacks the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
