package com.brariro.hiremoteplugin;

import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.brariro.HiRemotePlugIn;
import com.brariro.lib.ZOOKLIB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J31: the chat room's remote-support request opens the plug-in's login screen, which says when the relay can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSupportTest {

	@Test
	public void unreachableRelayEndsInTheLoginFailureDialog() {
		Activity chatRoom = Robolectric.buildActivity(Activity.class).setup().get();
		HiRemotePlugIn.startRemote(chatRoom,
				"{\"ID\":\"bob\",\"PW\":\"bob\",\"COMPANY\":\"ExampleSoft\",\"SERVER_IP\":\"127.0.0.1\",\"SERVER_PORT\":1,\"REMOTE_PORT\":2}");
		Intent started = shadowOf(chatRoom).getNextStartedActivity();
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class, started).setup().visible().get();
		assertTrue(login.configInfo.startsWith("id=bob<br>pw=bob<br>company=ExampleSoft<br>main_ip=127.0.0.1<br>main_port=1<br>relay_port=2<br>"));

		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2027, login.state);
		assertEquals(login.getString(StringIds.dlg_text_login_fail), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the session is freed", runUntil(() -> ZOOKLIB.instance == null, 2000));
		assertTrue(login.isFinishing());
	}
}
