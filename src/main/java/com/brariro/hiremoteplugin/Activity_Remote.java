/*
 * Runs a remote-screen session. onCreate attaches the shared ZOOKLIB viewer to a main-looper
 * MessageHandler, builds the panels, shows a progress dialog and posts message 1174 to start the
 * viewer. After that, the viewer and the panels drive the session by sending numbered messages,
 * which the handler turns into bitmap rebuilds, a repaint loop, sound start and stop, list
 * refreshes and exits. The int field state follows the session: 1174 while starting, 1025 once
 * frames arrive and 16 once closing. Several handler cases skip their work when state is 16.
 * exitWithMessage ends the session by stopping the refresh loop, freeing sound and the viewer,
 * then finishing either at once or after a dialog.
 */
package com.brariro.hiremoteplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brariro.lib.HiRemotePlugIn;
import com.brariro.lib.RemoteSound;
import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

import remote.panel.ExtraPanel;
import remote.panel.KeyPadController;
import remote.panel.KeyTextWatcher;
import remote.panel.ListPanel;
import remote.panel.MenuController;
import remote.panel.MouseButtons;
import remote.panel.PadPanel;
import remote.panel.RemoteInfoDialog;
import remote.panel.AppController;
import remote.panel.SettingsDialog;
import remote.panel.WindowListPanel;

import java.lang.ref.WeakReference;

public class Activity_Remote extends Activity {
	public final String logTag = Activity_Remote.class.getSimpleName();
	
	/**
	 * Holo light dialog theme used for the progress dialogs and the exit alert. It wraps the
	 * activity, so it is only used once onCreate runs.
	 */
	public ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
	public ZOOKLIB zookLib = null;
	public HiRemotePlugIn plugIn = null;
	public ZOOKViewer viewer = null;
	public RemoteSound sound = null;
	public AlertDialog dialog = null;
	public SettingsDialog settingsDialog = null;
	public RemoteInfoDialog tipPanel = null;
	
	/**
	 * Set to 1174 when the viewer is started, 1025 on each frame and 16 by exitWithMessage. Cases
	 * 16, 1025 and 1534 read it to ignore late messages during shutdown.
	 */
	public int state;
	public long startTime, lastRefreshTime;
	public RemoteScreen screen;
	public ListPanel listPanel = null;
	public ExtraPanel extraPanel = null;
	public MenuController menuPanel;
	public RemoteKeyEditView keyEditView;
	public KeyPadController keyboardPanel;
	public MouseButtons mousePanel;
	public PadPanel padPanel;
	public AppController menuPopup;
	public WindowListPanel menuWindow;
	
	// input modes (zookLib.inputMode, saved as "INPUTMODE"): touch by default; mouse shows the mouse buttons
	public static final int MOUSEMODE_TOUCH = 0;
	public static final int MOUSEMODE_MOUSE = 1;
	public int mouseMode = 0;
	
	public boolean connected = false;
	/**
	 * Read only by message 16. When true, a dropped connection sets zookLib.started instead of
	 * writing an end-of-connection error.
	 */
	public boolean waitingForRetry = false;
	public MessageHandler handler = new MessageHandler(this);
	
	public ProgressDialog progressDialog = null;
	/**
	 * Nulls the field after dismissing, so repeated calls do nothing until a new progress dialog
	 * is shown.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Bound to the main looper, so every case runs on the UI thread whatever thread sends the
	 * message.
	 */
	public static class MessageHandler extends Handler {
		public Activity_Remote activity;
		public MessageHandler(Activity_Remote activity) {
			super(Looper.getMainLooper());
			this.activity = new WeakReference<Activity_Remote>(activity).get();
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1174:	// RUN MESSAGE
				activity.state = 1174;
				
				// If the viewer cannot be created, message 16 arrives a second later. Because the
				// screen is still invisible then, the activity exits with the connect-error
				// dialog.
				if (!activity.viewer.New()) {
					sendEmptyMessageDelayed(16, 1000);
				}
				else {
					// The cursor bitmap is set before Start, which gets the plug-in's command
					// parameters.
					activity.viewer.SetSystemMouseBitmap(BitmapFactory.decodeStream(activity.getResources().openRawResource(CursorIds.cursor)));
					activity.viewer.Start(activity.plugIn.GetCmdParam());
				}
				break;
				
			case 1175:	// REBUILD SCREEN
			{
				RemoteScreen screen = activity.screen;
				// The bitmap size comes from the viewer's cursorX and cursorY fields.
				// Bitmap.createBitmap throws if either is zero or negative.
				int width = activity.viewer.cursorX;
				int height = activity.viewer.cursorY;
				if (screen.bitmap != null) {
					screen.bitmap = null;
				}
				screen.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				screen.setImageBitmap(screen.bitmap);
			}
			break;
				
			case 1176:	// REPAINT SCREEN
				activity.viewer.SendRefreshScreenCmd(false);
				
				// Reposts itself every 100 ms. Only removeMessages(1176), in case 1025 or
				// exitWithMessage, breaks this loop.
				sendEmptyMessageDelayed(1176, 100);
				break;
				
			// Sent when Back is pressed while the key pad is up. It closes the key pad and brings
			// the menu back.
			case 1324:
				activity.keyboardPanel.hideKeyboard();
				activity.menuPanel.show();
				break;
				
			case 1325:
			{
				KeyPadController keyboard = activity.keyboardPanel;
				keyboard.rootView.setVisibility(View.VISIBLE);
				EditText editView = keyboard.activity.keyEditView;
				if (editView != null) {
					// Focus goes to the edit field and its text is cleared before the soft
					// keyboard is forced open, so typing starts from an empty field. The menu
					// handle and menu are then hidden while the key pad shows.
					editView.requestFocus();
					keyboard.activity.keyEditView.clearText();
					((InputMethodManager) keyboard.activity.getSystemService("input_method")).showSoftInput(keyboard.activity.keyEditView, InputMethodManager.SHOW_FORCED);
				}
				activity.menuPanel.toggleButton.setVisibility(View.GONE);
				activity.menuPanel.menuView.setVisibility(View.GONE);
			}
			break;
				
			case 1330:
			{
				String text = activity.getString(StringIds.dlg_progress_prepare);
				activity.progressDialog = ProgressDialog.show(activity.dialogContext, "", text, true);
				// The window image list is emptied before the count is requested. The progress
				// dialog stays up until a later message, such as 1825, dismisses it.
				activity.viewer.winImages.clear();
				activity.viewer.SendExeWinCountCmd();
			}
			break;
			
			case 1524:
				activity.dismissProgress();
				// Sound failed: paused is cleared so onResume will not ask for streaming again,
				// and the sound menu item is unticked.
				activity.zookLib.paused = false;
				activity.menuPopup.updateSoundItem(false);
				Toast.makeText(activity, StringIds.zookremote_sound_error, Toast.LENGTH_SHORT).show();
				break;
				
			case 1525:
				// A RemoteSound is built only when none exists, so a repeated 1525 changes
				// nothing. paused = true records that streaming is on, and onResume reads it.
				if (activity.sound == null) {
					activity.sound = new RemoteSound(activity.zookLib);
					if (activity.sound.state == 0) {
						activity.sound.New();
						activity.sound.state = 1;
						activity.sound.start();
					}
					activity.zookLib.paused = true;
				}
				break;
				
			case 1534:
				activity.dismissProgress();
				// With sound running, this shows an error toast unless the session is closing. It
				// then falls through into 1536 to shut the sound down. With no sound, it only
				// unticks the item.
				if (activity.sound != null) {
					if (activity.state != 16) {
						Toast.makeText(activity, StringIds.zookremote_sound_error, Toast.LENGTH_SHORT).show();
					}
					// falls through to stop the sound
				}
				else {
					activity.menuPopup.updateSoundItem(false);
					break;
				}
			case 1536:
				if (activity.sound != null) {
					activity.sound.shutdown();
					activity.sound = null;
					activity.viewer.RemoteSoundStreamingSetting(false);
					activity.zookLib.paused = false;
					activity.menuPopup.updateSoundItem(false);
				}
				else {
					activity.menuPopup.updateSoundItem(false);
				}
				break;
			case 1537:
				activity.dismissProgress();
				break;
				
			case 1535:
			{
				String text = activity.getString(StringIds.dlg_progress_prepare);
				// Progress dialog stays until 1524, 1534 or 1537 dismisses it.
				activity.progressDialog = ProgressDialog.show(activity.dialogContext, "", text, true);
				activity.viewer.RemoteSoundStreamingSetting(true);
			}
			break;
			
			case 1824:
				// Does nothing unless the process list panel is open. The panel's own progress
				// dialog is closed and its items are replaced with the viewer's processNames.
				if (activity.listPanel != null) {
					ListPanel list = activity.listPanel;
					if (list.progressDialog != null) {
						list.progressDialog.dismiss();
						list.progressDialog = null;
					}
					list.items.clear();
					list.items.addAll(list.viewer.processNames);
					list.adapter.notifyDataSetChanged();
				}
				break;
				
			case 1825:
				activity.dismissProgress();
				activity.menuWindow.windowAdapter.notifyDataSetChanged();
				break;
				
			case 1025:	// screen update
				// Frames arriving after exitWithMessage are dropped.
				if (activity.state == 16)
					break;
				
				activity.state = 1025;
				// The first frame is the one where the screen is still invisible. It reveals the
				// screen, hides the monitor, exe and window buttons once screenWidth is known, and
				// asks for a full refresh (true).
				if (activity.screen.getVisibility() == View.INVISIBLE) {
					activity.dismissProgress();
					activity.screen.setVisibility(View.VISIBLE);
					if (activity.viewer.screenWidth != 0) {
						activity.menuPanel.monitorButton.setVisibility(View.GONE);
						activity.menuPanel.exeButton.setVisibility(View.GONE);
						activity.menuPanel.winButton.setVisibility(View.GONE);
					}
					activity.lastRefreshTime = System.currentTimeMillis();
					activity.viewer.SendRefreshScreenCmd(true);
				}
				else {
					// paint main screen
					activity.viewer.CopyBitmapPixels(activity.screen.bitmap);
					activity.screen.invalidate();
					activity.viewer.SendRefreshScreenCmd(false);
					
					// schedule next refresh ( 100 ms )
					removeMessages(1176);
					sendEmptyMessageDelayed(1176, 100);
				}
				break;
				
			case 1126:
				// A viewer scrollX of 1 greys out and disables the monitor button; any other value
				// enables it.
				if (activity.menuPanel.viewer.scrollX == 1) {
					activity.menuPanel.monitorButton.setBackgroundResource(Drawable2.i05_menu_monitor_dis);
					activity.menuPanel.monitorButton.setEnabled(false);
				}
				else {
					activity.menuPanel.monitorButton.setBackgroundResource(Drawable2.i05_menu_monitor);
					activity.menuPanel.monitorButton.setEnabled(true);
				}
				break;
				
			case 2034:
				// Both cases store the reason in zookLib.lastError and finish without a dialog.
				activity.zookLib.lastError = activity.getString(StringIds.dlg_text_login_another);
				activity.exitWithMessage(null);
				break;
			case 2035:
				activity.zookLib.lastError = activity.getString(StringIds.zookremote_connect_end);
				activity.exitWithMessage(null);
				break;
			case 16:
				activity.dismissProgress();
				// Once closing, this only dismisses progress.
				if (activity.state == 16)
					break;
				
				// Losing the connection before any frame was shown counts as a failed connect, and
				// the activity exits with a dialog.
				if (activity.screen.getVisibility() == View.INVISIBLE) {
					activity.exitWithMessage(activity.getString(StringIds.zookremote_connect_error));
					return;
				}
				if (!activity.waitingForRetry) {
					activity.zookLib.lastError = activity.getString(StringIds.zookremote_connect_end);
				}
				else {
					activity.zookLib.started = true;
				}
				activity.exitWithMessage(null);
				break;
				
			}
		}
	}
	
	public void exitWithMessage(String message) {
		// state is set first so handler cases that check for 16 ignore messages still queued.
		// Removing 1176 stops the repaint loop before the viewer is freed.
		state = 16;
		handler.removeMessages(1176);
		// first free resources
		if (sound != null) {
			sound.shutdown();
			sound = null;
			viewer.RemoteSoundStreamingSetting(false);
		}
		zookLib.paused = false;
		
		if (keyboardPanel.rootView.getVisibility() == View.VISIBLE) {
			keyboardPanel.hideKeyboard();
			menuPanel.show();
		}
		viewer.Free();
		
		// A null message finishes at once. Otherwise a non-cancelable dialog waits for Yes. Both
		// paths set running and clear retryCount, which onCreate had set to 1.
		if (message == null) {
			zookLib.running = true;
			zookLib.retryCount = 0;
			finish();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
			builder.setTitle(StringIds.dlg_title_info);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(StringIds.dlg_btn_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					zookLib.running = true;
					zookLib.retryCount = 0;
					finish();
				}
			});
			// Kept in dialog so onDestroy can dismiss it if the activity goes away first.
			dialog = builder.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only menuState 0 leads to the quit prompt. From 2, Back closes the popup, then the
		// window list, and then returns to state 1. From 1, it closes the menu to state 0. Any
		// other value does nothing.
		boolean sent = true;
		if (menuPanel.menuState == 0) {
			sent = false;
		}
		else if (menuPanel.menuState == 1) {
			menuPanel.menuState = 0;
			menuPanel.toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_openbu);
			menuPanel.menuFlipper.setVisibility(View.GONE);
		}
		else if (menuPanel.menuState == 2) {
			int mode = menuPopup.mode;
			if (mode != 0) {
				menuPopup.hideMenu();
			}
			else if (menuWindow.rootView.getVisibility() == View.VISIBLE) {
				menuWindow.hide();
			}
			else {
				menuPanel.menuState = 1;
				menuPanel.toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_closebu);
				menuPanel.menuFlipper.setDisplayedChild(0);
			}
		}
		
		if (!sent) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
            	android.R.style.Theme_Holo_Light_Dialog_MinWidth));
			builder.setTitle(StringIds.dlg_title_info);
			builder.setMessage(StringIds.zookremote_text_quit);
			builder.setCancelable(false);
			builder.setPositiveButton(StringIds.dlg_btn_yes, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Activity_Remote.this.dialog = null;
					exitWithMessage(null);
				}
			});
			builder.setNegativeButton(StringIds.dlg_btn_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Activity_Remote.this.dialog = null;
				}
			});
			// Yes and No both clear the dialog field. Yes goes through exitWithMessage(null),
			// which finishes without a second dialog.
			dialog = builder.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// refresh settings dialog
		if (settingsDialog != null) {
			settingsDialog.settingsView.refresh();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Lets the remote screen turn the display on, stay on and show above the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
		| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		setContentView(Layout.activity_remote);
		
		// The ZOOKLIB singleton is created lazily with this activity as its context, and later
		// activities reuse it.
		if (ZOOKLIB.instance == null) {
			ZOOKLIB.instance = new ZOOKLIB(this);
		}
		zookLib = ZOOKLIB.instance;
		plugIn = zookLib.remotePlugIn;
		viewer = zookLib.viewer;
		// Viewer messages now reach this activity's handler.
		viewer.messageHandler = handler;
		zookLib.retryCount = 1;
		
		// initialize screen controller
		screen = (RemoteScreen)findViewById(ViewIds.remote_screen);
		screen.setActivity(this);
		// Stays invisible until the first 1025 frame. Message 16 uses that invisibility to tell a
		// failed connect from a dropped one.
		screen.setVisibility(View.INVISIBLE);	// hide screen
		
		// initialize keyboard controller
		keyEditView = (RemoteKeyEditView)findViewById(ViewIds.keyeditview);
		keyEditView.owner = this;
		keyEditView.zookLib = zookLib;
		keyEditView.viewer = keyEditView.zookLib.viewer;
		
		keyEditView.addTextChangedListener(new KeyTextWatcher(keyEditView));
		keyEditView.requestFocus();
		keyboardPanel = new KeyPadController(this, findViewById(ViewIds.remote_keyboard));
		keyboardPanel.hideKeyboard();
		
		// initialize mouse mode
		mouseMode = zookLib.inputMode;
		mousePanel = new MouseButtons(this, findViewById(ViewIds.remote_mouse_layout));
		// 1 is MOUSEMODE_MOUSE; only that mode shows the mouse buttons.
		if (mouseMode == 1) {
			mousePanel.rootView.setVisibility(View.VISIBLE);
		}
		else {
			mousePanel.rootView.setVisibility(View.GONE);
		}
		
		// initialize pad mouse controller
		padPanel = new PadPanel(this, findViewById(ViewIds.remote_pad_layout));
		if (zookLib.twoWayMouse) {
			padPanel.collapsePad();
		}
		else {
			padPanel.rootView.setVisibility(View.GONE);	// hide
		}
		
		// initialize menu controller
		menuPanel = new MenuController(this, findViewById(ViewIds.remote_menu_layout), (Button)findViewById(ViewIds.btn_menu_handle));
		
		// initialize menu popup
		menuPopup = new AppController(this, findViewById(ViewIds.remote_menupopup_layout));
		
		// initialize window list popup
		menuWindow = new WindowListPanel(this, findViewById(ViewIds.remote_menuwin_layout));
		
		// prepare connection to server
		String text = getText(StringIds.dlg_progress_prepare).toString();
		progressDialog = ProgressDialog.show(dialogContext, "", text, true);
		// Queued on the main looper, so the viewer starts after onCreate returns.
		handler.sendEmptyMessage(1174);
		
		if (zookLib.showTip) {
			settingsDialog = new SettingsDialog(this);
			settingsDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each open dialog or panel is closed and nulled here, so no window outlives the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if (settingsDialog != null) {
			settingsDialog.dismiss();
			settingsDialog = null;
		}
		
		if (tipPanel != null) {
			tipPanel.close();
			tipPanel = null;
		}
		if (listPanel != null) {
			listPanel.close();
			listPanel = null;
		}
		if (extraPanel != null) {
			extraPanel.close();
			extraPanel = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Sound stops but zookLib.paused stays true, so onResume asks for streaming again.
		if (sound != null) {
			sound.shutdown();
			sound = null;
			viewer.RemoteSoundStreamingSetting(false);
		}
		
		if (keyboardPanel.rootView.getVisibility() == View.VISIBLE) {
			keyboardPanel.hideKeyboard();
			menuPanel.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// paused is still true after onPause. sound is null by then, so a later 1525 builds a
		// fresh RemoteSound.
		if (zookLib.paused) {
			viewer.RemoteSoundStreamingSetting(true);
		}
	}
}
