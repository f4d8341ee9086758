// Stand-in for FirebaseInstanceId of Firebase Instance ID, which no registry here serves. With no Firebase
// project or Google Play service on this host no token can be had, so the task it hands back has failed.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IllegalStateException("Firebase is not available on this host"));
    }
}
