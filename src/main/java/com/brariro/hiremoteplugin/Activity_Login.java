/*
 * Login screen that reads connection settings from the launching intent's JSON_DATA string, copies
 * them into the shared ZOOKLIB session and builds a configInfo string from them. One second after
 * creation its LoginHandler asks the session's plug-in to create itself and start with that
 * string. The same handler is installed as the plug-in's messageHandler, and its other cases react
 * to result codes. Each code is recorded in state, the progress views are hidden, and then
 * Activity_Remote opens or a blocking dialog appears; the dialog's button frees the session and
 * finishes. When the activity resumes with the session still marked running, it frees the plug-in
 * and reports the outcome.
 */
package com.brariro.hiremoteplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brariro.lib.HiRemotePlugIn;
import com.brariro.lib.ZOOKLIB;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends Activity {
	/**
	 * Once onCreate has run, this is the same object as ZOOKLIB.instance, so it outlives this
	 * activity until a dialog button clears it.
	 */
	public ZOOKLIB session = null;
	/**
	 * Settings handed to plugin.Start as key=value pairs, each ended by <br>.
	 */
	public String configInfo;

	public HiRemotePlugIn plugin = null;
	/**
	 * Last message code handled; case 2035 acts only while this is 2025 or 2026, and onResume sets
	 * 2036 after freeing the plug-in.
	 */
	public int state;

	/**
	 * Dialogs use this Holo light dialog theme, not the activity's own theme.
	 */
	public ContextThemeWrapper themedContext = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_MinWidth );

    public TextView statusText = null;
    public ProgressBar progressBar = null;

	public LoginHandler handler = new LoginHandler( this );

    /**
     * Back presses do nothing, so Back cannot close the login screen; the dialog button is what
     * calls finish.
     */
    @Override
    public void onBackPressed()
    {}

	@SuppressWarnings("deprecation")
    @Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Lets the screen show over the lock screen, wake the display and stay on while
		// connecting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		setContentView( Layout.activity_hiremote );

		// A new session is made only on first launch or after a dialog button has freed and
		// cleared the old one; otherwise the existing one is reused.
		if( ZOOKLIB.instance == null )
		{
			ZOOKLIB.instance = new ZOOKLIB( this );
		}

		this.session = ZOOKLIB.instance;
		this.plugin  = this.session.remotePlugIn;
		// A later instance of this activity replaces the handler set by an earlier one.
		this.plugin.messageHandler = this.handler;

		Intent intent = getIntent();
		String jsonData = intent.getStringExtra("JSON_DATA");

		// A missing key or wrong type throws after the earlier fields are already assigned, so the
		// session keeps those plus its prior values for the rest.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			this.session.address = jsonObject.getString("ID");
			this.session.remoteName = jsonObject.getString("PW");
			this.session.sessionId = jsonObject.getString("COMPANY");
			this.session.serverUrl = jsonObject.getString("SERVER_IP");
			// getInt also accepts a numeric string; any other value throws and skips the last
			// assignment.
			this.session.screenWidth = jsonObject.getInt("SERVER_PORT");
			this.session.screenHeight = jsonObject.getInt("REMOTE_PORT");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For example, ID "u1" and SERVER_PORT 80 give "id=u1<br>" and "main_port=80<br>".
		// captureDriver and quality come from the session as it stands, not from the JSON.
		configInfo  = "id="       + this.session.address  + "<br>";
		configInfo += "pw="       + this.session.remoteName  + "<br>";
		configInfo += "company="    + this.session.sessionId + "<br>";
		configInfo += "main_ip="  + this.session.serverUrl  + "<br>";
		configInfo += "main_port="    + this.session.screenWidth + "<br>";
		configInfo += "relay_port="    + this.session.screenHeight + "<br>";
		configInfo += "driver="   + this.session.captureDriver  + "<br>";
		configInfo += "quality="       + this.session.quality  + "<br>";

        // These views must exist in activity_hiremote, since later setVisibility calls use them
        // unchecked.
        statusText = (TextView) findViewById(ViewIds.progressTxt);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

        // The connecting text stays up until a handled result code calls hideProgress.
        String s = getString(StringIds.dlg_progress_connect);
        progressBar.setVisibility( View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(s);

		// start the plug-in after a second
		handler.sendEmptyMessageDelayed( 2024, 1000 );
	}

    @Override
    public void onResume()
    {
        super.onResume();

        // Reset on every resume; cases 2034 and 2035 forward to the viewer only when this equals
        // 1.
        this.session.retryCount = 0;
        if( this.session.running )
        {
            // Leaving states 2025 and 2026 makes any later 2035 a no-op.
            this.state = 2036;
            this.plugin.Free();
            this.session.running = false;

            // A stored error takes precedence and is cleared once shown, so it is not repeated.
            if( this.session.lastError != null )
            {
                showDialog( getString(StringIds.dlg_title_info), this.session.lastError );
                this.session.lastError = null;
            }
            else
                showDialog( getString(StringIds.dlg_title_info), this.getString(StringIds.zookremote_connect_end) );
        }
    }

    public void hideProgress()
    {
        // INVISIBLE keeps the views' space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
    public void showDialog( String title, String str )
    {
        // Each call builds a new non-cancelable dialog, and its single button is the only place in
        // this activity that frees the VM, clears ZOOKLIB.instance and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle( title );
        builder.setMessage( str );

        builder.setCancelable(false);
        builder.setPositiveButton( StringIds.dlg_btn_yes, new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int whichButton )
            {
                dialog.dismiss();
                // The check covers a second dialog whose button is pressed after the first has
                // already cleared the instance.
                if( ZOOKLIB.instance != null )
                {
                    ZOOKLIB.instance.freeVM();
                    ZOOKLIB.instance = null;
                }
                Activity_Login.this.finish();
            }
        }
        );
        builder.show();
    }

    /**
     * Static, so it holds no implicit outer reference and reaches the activity only through its
     * field.
     */
    public static class LoginHandler extends Handler
    {
        public Activity_Login activity;

        public LoginHandler( Activity_Login aSelf )
        {
            // Bound to the main looper, so handleMessage runs on the UI thread and may touch
            // views.
            super(Looper.getMainLooper());
            activity = new WeakReference<Activity_Login>(aSelf).get();
        }

        @Override
        public void handleMessage(Message msg)
        {
            Intent intent;

            // Unlisted codes are ignored; 2028 to 2031 only record state, while 2027, 2032 and
            // 2033 always end with a dialog and Free.
            switch( msg.what )
            {
                case 2024: // start the plug-in with the login settings
                    activity.state = 2024;
                    // If New fails, Start is skipped and 2027 arrives a second later to show the
                    // login-failure dialog.
                    if( !activity.plugin.New() )
                    {
                        this.sendEmptyMessageDelayed( 2027, 1000 );
                        return;
                    }

                    // Success schedules nothing; further progress depends on later messages.
                    if( !activity.plugin.Start( activity.configInfo ) )
                    {
                        this.sendEmptyMessageDelayed( 2027, 1000 );
                    }
                    break;

                case 2028:
                    activity.state = 2028;
                    break;

                case 2029:
                    activity.state = 2029;
                    break;

                case 2030:
                    activity.state = 2030;
                    break;

                case 2031:
                    activity.state = 2031;
                    break;

                case 2035: // connection ended; only handled once a viewer was started
                    // State is not overwritten here.
                    if( activity.state == 2025 || activity.state == 2026 )
                    {
                        activity.hideProgress();
                        // With retryCount 1 the code goes to the viewer and the plug-in stays
                        // alive.
                        if( activity.session.retryCount == 1 )
                            activity.session.viewer.PostMessage( 2035, 0, 0 );
                        else
                        {
                            activity.showDialog( activity.getString(StringIds.dlg_title_info), activity.getString(StringIds.zookremote_connect_end) );
                            activity.plugin.Free();
                        }
                    }
                    break;

                case 2027: // plug-in could not be started
                    activity.state = 2027;
                    activity.hideProgress();
                    activity.showDialog( activity.getString(StringIds.dlg_title_info), activity.getString(StringIds.dlg_text_login_fail) );
                    activity.plugin.Free();
                    break;

                case 2032:
                    activity.state = 2032;
                    activity.hideProgress();
                    activity.showDialog( activity.getString(StringIds.dlg_title_info), activity.getString(StringIds.dlg_text_id_none) );
                    activity.plugin.Free();
                    break;

                case 2033:
                    activity.state = 2033;
                    activity.hideProgress();
                    activity.showDialog( activity.getString(StringIds.dlg_title_info), activity.getString(StringIds.dlg_text_password_error) );
                    activity.plugin.Free();
                    break;

                case 2034:
                    activity.state = 2034;
                    activity.hideProgress();
                    // Same split as 2035, except this case always records state first.
                    if( activity.session.retryCount == 1 )
                        activity.session.viewer.PostMessage( 2034, 0, 0 );
                    else
                    {
                        activity.showDialog( activity.getString(StringIds.dlg_title_info), activity.getString(StringIds.dlg_text_login_another) );
                        activity.plugin.Free();
                    }
                    break;

                case 2025:
                    activity.state = 2025;
                    activity.hideProgress();

                    // legacy is the only difference from case 2026 and is set before
                    // Activity_Remote starts.
                    activity.session.legacy = true;

                    intent = new Intent( activity, Activity_Remote.class );
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    activity.startActivity( intent );
                    break;

                case 2026:
                    activity.state = 2026;
                    activity.hideProgress();

                    activity.session.legacy = false;

                    intent = new Intent( activity, Activity_Remote.class );
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    activity.startActivity( intent );
                    break;
            }
        }
    }
}
