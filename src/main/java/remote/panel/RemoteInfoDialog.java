package remote.panel;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Layout;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

/**
 * Information on the remote PC (tools menu, remote info row): its name and IP address as the viewer
 * reports them, the screen size the viewer gave for the screen bitmap (cursorX x cursorY, message
 * 1175), whether the viewer reached the PC directly or through the relay (the viewer's "ip" is the
 * server's when relayed), and how long the screen has been shown (since the first frame).
 */
public class RemoteInfoDialog extends Dialog {
    public Activity_Remote activity;

    public RemoteInfoDialog(Activity_Remote activity) {
        super(activity, android.R.style.Theme_Holo_Light_NoActionBar);
        this.activity = activity;
        ZOOKLIB zookLib = activity.zookLib;
        ZOOKViewer viewer = zookLib.viewer;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.remote_info);

        ((TextView) findViewById(ViewIds.zookremote_info_name)).setText(viewer.GetRemoteComputerName());
        ((TextView) findViewById(ViewIds.zookremote_info_ip)).setText(viewer.GetRemoteComputerIP());
        ((TextView) findViewById(ViewIds.zookremote_info_resolution)).setText(viewer.cursorX + " x " + viewer.cursorY);

        String ip = zookLib.remotePlugIn.getCmdValue("ip");
        // A null ip counts as direct.
        boolean relayed = ip != null && ip.equals(zookLib.serverUrl);
        ((TextView) findViewById(ViewIds.zookremote_info_connect)).setText(
            relayed ? StringIds.zookremote_info_relay : StringIds.zookremote_info_direct);

        // A lastRefreshTime of 0 means no frame yet and shows 0. Example: 3725 s shows 1 h 2 min 5
        // s; hours do not wrap at 24.
        long seconds = activity.lastRefreshTime == 0 ? 0 : (System.currentTimeMillis() - activity.lastRefreshTime) / 1000;
        ((TextView) findViewById(ViewIds.zookremote_info_time)).setText(
            seconds / 3600 + activity.getString(StringIds.zookremote_info_hour) + " "
            + seconds / 60 % 60 + activity.getString(StringIds.zookremote_info_minute) + " "
            + seconds % 60 + activity.getString(StringIds.zookremote_info_second));

        findViewById(ViewIds.remoteinfo_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close() {
        dismiss();
    }
}
