package com.lanrelor.mobikit.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrelor.mobikit.android.api.MdmApi;
import com.lanrelor.mobikit.android.api.MdmStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MDM agent app (package com.lanrelor.mobikit.android), a host program that isn't
 * rebuilt: its MdmApi service (action mobikit.android.intent.action.ACTION_MDM_API), answering the
 * app's calls through the binder transactions MdmApi.Stub's proxy sends, from the agent's own state:
 * its installed and newest versions, the user logged in to MDM, whether the device is rooted, the
 * newest version of each work app, and the work apps under the work policy or with a hidden icon.
 * The start (AppLauncher) installs it in Robolectric as the agent package with this service.
 */
public class MdmAgentService extends Service {
    public static final String PACKAGE = "com.lanrelor.mobikit.android";
    public static final String ACTION = "mobikit.android.intent.action.ACTION_MDM_API";
    private static final String DESCRIPTOR = "com.lanrelor.mobikit.android.api.MdmApi";

    /** permission states: no MDM login, and a work app that may run */
    public static final int PERMISSION_NO_LOGIN = 0;
    public static final int PERMISSION_GRANTED = 2;

    /** this agent's version, and the newest one the MDM offers */
    public String version = "1.0";
    public String newestVersion = "1.0";
    /** the user logged in to MDM (null: nobody) and the token of that login */
    public String userId;
    public String token;
    public boolean rooted;
    /** the newest version of each work app the MDM offers */
    public final Map<String, String> newestAppVersions = new HashMap<>();
    /** the work apps running under the work policy (enableApp), and those whose icon is hidden */
    public final Set<String> workAppsRunning = new HashSet<>();
    public final Set<String> hiddenIcons = new HashSet<>();

    private final MdmApi.Stub binder = new MdmApi.Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int checkPermission(String packageName) {
            return userId == null ? PERMISSION_NO_LOGIN : PERMISSION_GRANTED;
        }

        @Override
        public MdmStatus getStatus(String packageName) {
            Parcel parcel = Parcel.obtain();
            try {
                writeStatus(parcel);
                parcel.setDataPosition(0);
                return MdmStatus.CREATOR.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public void enableApp(String packageName) {
            workAppsRunning.add(packageName);
        }

        @Override
        public void disableApp(String packageName) {
            workAppsRunning.remove(packageName);
        }

        @Override
        public void lockDevice(String packageName) {
            hiddenIcons.add(packageName);
        }

        @Override
        public void removeProfile(String packageName) {
            hiddenIcons.remove(packageName);
        }

        @Override
        public String getProfile(String packageName) {
            return token;
        }

        @Override
        public String getVersion(String packageName) {
            return userId;
        }

        /** the newest version of the work app named in args */
        @Override
        public String sendCommand(String command, String args) {
            return newestAppVersions.get(args);
        }

        /** The service side of the proxy's transactions (codes 1 to 9, as MdmApi lists them). */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 9)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            String argument = data.readString();
            reply.writeNoException();
            switch (code) {
            case 1:
                reply.writeInt(checkPermission(argument));
                break;
            case 2:
                reply.writeInt(1);
                getStatus(argument).writeToParcel(reply, 0);
                break;
            case 3:
                reply.writeString(getProfile(argument));
                break;
            case 4:
                reply.writeString(getVersion(argument));
                break;
            case 5:
                enableApp(argument);
                break;
            case 6:
                lockDevice(argument);
                break;
            case 7:
                disableApp(argument);
                break;
            case 8:
                removeProfile(argument);
                break;
            case 9:
                reply.writeString(sendCommand(argument, data.readString()));
                break;
            }
            return true;
        }
    };

    /** As MdmStatus reads it: up to date, rooted, encrypted (this agent doesn't encrypt), error code. */
    private void writeStatus(Parcel parcel) {
        parcel.writeByte((byte) (version.equals(newestVersion) ? 1 : 0));
        parcel.writeByte((byte) (rooted ? 1 : 0));
        parcel.writeByte((byte) 0);
        parcel.writeInt(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
