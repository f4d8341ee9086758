/*
 * Hosts the app's single-activity shell. It stacks fragments in fixed containers (main page,
 * main/second/third layers, bottom sheet, lock screen, splash) and drives them from integer-coded
 * MessageEvent posts handled in onMessage. Launch and new intents go through handleIntent. That
 * method either acts at once or parks login data in pendingBundle and a deferred action in
 * pendingIntentParam; the action is replayed once pageType reaches 3 and no PIN lock screen is
 * showing. onActivityResult and onRequestPermissionsResult turn picker, camera and permission
 * results into bus events for the fragments that asked for them.
 */
package com.belrolia.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belrolia.data.BaseFileVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.IntentParam;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.NotificationData;
import com.belrolia.data.Servers;
import com.belrolia.data.UCBand;
import com.belrolia.db.ChatDatabase;
import com.belrolia.receiver.PushMqttService;
import com.belrolia.sip.SipManager;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.ExafeMDMUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.LanguageUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UCABioMetricPrompt;
import com.belrolia.vguard.VGuardManager;

import app.filetransfer.AbsenceMsgTask;
import app.filetransfer.FileTransferTask;
import app.filetransfer.KeepAliveTask;
import app.filetransfer.LoginTask;
import app.filetransfer.NotificationTask;
import app.filetransfer.PresentationTask;

import app.pinlock.core.config.PinLockBuilder;
import app.pinlock.core.view.PinLockFragment;
import app.security.helper.SecurityHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import velrolix.tsis.appupdater.AppUpdaterActivity;

public class MainActivity extends FragmentActivity {
	private static final String LOG_TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Bus message this activity subscribes to in onMessage. what selects the case, and data, arg1,
	 * extra and flag carry values whose meaning depends on that case. For example, what=11 with a
	 * Fragment in data and arg1=0 shows that fragment with the slide animation.
	 */
	public static class MessageEvent {
		public int what;
		public Object data;
		public int arg1;
		public Object extra;
		public boolean flag;
		
		/**
		 * Only what is set here; every other field keeps its Java default (null, 0, false) until
		 * the poster fills it in.
		 */
		public MessageEvent(int what) {
			this.what = what;
		}
	}
	
	/**
	 * Page state that handleIntent and the pending-action logic branch on. It is 0 before any page
	 * is shown and 1 after showMainPage puts up the login page. It becomes 3 once the main tab
	 * page is up, set by setCrashlyticsKeys and by event 26. Any other value falls to the "else"
	 * branches of handleIntent.
	 */
	private int pageType = 0;
	
	/**
	 * Time in milliseconds of the last back press that reached the exit check. Two such presses
	 * less than 2000 ms apart send the task to the background.
	 */
	private long lastBackPressTime;
	
	/**
	 * Holds the id of the most recently started transfer notification. Each event 21/22 overwrites
	 * it with a fresh id from Config, so this starting value is replaced by the first transfer.
	 */
	private int notificationIdBase = 100000000;
	/**
	 * Obtained in onCreate; handleIntent and the transfer events use it, so they depend on
	 * onCreate having run first.
	 */
	private NotificationManager notificationManager;
	/**
	 * Keyed by file path, this map holds the notification builder and last progress of each live
	 * transfer notification. Entries are added in events 21/22, updated in 18/19, and removed at
	 * 100% or when a finished notification is tapped. The whole map is cleared whenever the main
	 * page or the lock screen replaces the content.
	 */
	private HashMap<String, NotificationData> notificationDataMap = new HashMap<String, NotificationData>();
	
	/**
	 * Login id and password taken from a link before any page exists (pageType 0). onCreate passes
	 * them to the new LoginFragment as arguments and then drops them.
	 */
	private Bundle pendingBundle;
	/**
	 * Deferred action from a link or push. It is replayed through handleIntentParam after login
	 * completes (events 9 and 26) or when the lock screen is removed, and nulled once handed over.
	 */
	private IntentParam pendingIntentParam;
	
	/**
	 * Each reference is non-null while a real fragment occupies its container. The remove methods
	 * swap in a blank Fragment and null the field, and onBackPressed checks these fields to decide
	 * which layer to pop.
	 */
	private Fragment lockScreenFragment;
	private Fragment mainFragment;
	private Fragment secondFragment;
	private Fragment thirdFragment;
	private Fragment bottomFragment;
	
	/**
	 * One-minute timer that reports background state, started by onPause or event 62. onResume
	 * cancels it while the app is still in the foreground on the main page. The timer thread nulls
	 * the field itself after it fires.
	 */
	private Timer timer;
	
	/**
	 * Taken from UCBand.sharedInstance in onCreate; events 63 and 64 use it, so they must not
	 * arrive before onCreate.
	 */
	private UCBand ucBand;
	
	/**
	 * Kept so that a grant for permission request 112 can reopen the same picker dialog that asked
	 * for storage access.
	 */
	private FilePickerDialog filePickerDialog;

	/**
	 * Clears the bottom container by swapping in a blank Fragment and nulls bottomFragment.
	 * onBackPressed then stops treating the bottom sheet as the top layer.
	 */
	private void removeBottomFragment() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.bottomLayout, new Fragment());
			ft.commit();
			bottomFragment = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces whatever bottom sheet is showing. The new sheet is the first thing popped by the
	 * next back press.
	 */
	private void showBottomFragment(Fragment bottomFragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.bottomLayout, bottomFragment);
			ft.commit();
			this.bottomFragment = bottomFragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blanks the main layer and also drops the fragment from ActivityStack's pending-event stack.
	 * handleBackEvent peeks that stack, so a removed fragment no longer receives back-mode events.
	 */
	private void removeMainFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.fragLayout, new Fragment());
			ft.commit();
			mainFragment = null;
			// The argument, not the mainFragment field, is removed from ActivityStack. Callers
			// pass the fragment they want unregistered; with event 12 this may differ from what is
			// on screen.
			ActivityStack.getInstance().removePendingEvent(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeSecondFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.secondLayout, new Fragment());
			ft.commit();
			secondFragment = null;
			ActivityStack.getInstance().removePendingEvent(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The splash shares secondLayout with second-level pages. Clearing it blanks that container
	 * without touching the secondFragment field, so a second page showing at that moment would be
	 * blanked while the field stays set.
	 */
	private void removeSplashFragment() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			ft.replace(R.id.secondLayout, new Fragment());
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeThirdFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.thirdLayout, new Fragment());
			ft.commit();
			thirdFragment = null;
			ActivityStack.getInstance().removePendingEvent(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pops any second-level page first, so the new main page is not hidden behind an older second
	 * layer. The page is registered with ActivityStack so handleBackEvent can see it.
	 */
	private void showMainFragment(Fragment fragment, boolean withAnimation) {
		if (secondFragment != null) {
			removeSecondFragment(secondFragment);
		}
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Event 11 passes arg1==0 to request the slide; any other arg1 swaps without
			// animation.
			if (withAnimation) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
			ft.replace(R.id.fragLayout, fragment);
			ft.commit();
			mainFragment = fragment;
			ActivityStack.getInstance().addPendingEvent(mainFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same swap as showMainFragment but without animation and without registering in
	 * ActivityStack, so handleBackEvent never targets this page. Event 17 uses it for
	 * UpgradeFragment.
	 */
	private void replaceMainFragment(Fragment fragment) {
		if (secondFragment != null) {
			removeSecondFragment(secondFragment);
		}
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragLayout, fragment);
			ft.commit();
			mainFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Second layer sits above the main layer. Registering it makes it the top pending fragment for
	 * handleBackEvent until it is removed.
	 */
	private void showSecondFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.secondLayout, fragment);
			ft.commit();
			secondFragment = fragment;
			ActivityStack.getInstance().addPendingEvent(secondFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Third layer is the topmost page layer below the bottom sheet and lock screen. onBackPressed
	 * pops it before the second and main layers.
	 */
	private void showThirdFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.thirdLayout, fragment);
			ft.commit();
			thirdFragment = fragment;
			ActivityStack.getInstance().addPendingEvent(thirdFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An enter animation of 0 makes the splash appear instantly, while its removal still fades.
	 * Event 29 removes it.
	 */
	private void showSplashFragment() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(0, R.anim.fade_out);
			ft.replace(R.id.secondLayout, new SplashFragment());
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the activity to a top-level page such as login. It tears down every layer from top to
	 * bottom, records pageType, fades the page into mainLayout, clears the login id saved for
	 * push, and shuts down the background network tasks. The teardown order keeps higher layers
	 * from being left above an empty lower one.
	 */
	private void showMainPage(Fragment fragment, int pageType) {
		try {
			if (bottomFragment != null) {
				removeBottomFragment();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (thirdFragment != null) {
				removeThirdFragment(thirdFragment);
			}
			
			if (secondFragment != null) {
				removeSecondFragment(secondFragment);
			}

			if (mainFragment != null) {
				removeMainFragment(mainFragment);
			}
			
			if (lockScreenFragment != null) {
				// removeLockScreen also replays any pendingIntentParam as event 8 before clearing
				// the lock layer. A queued action is therefore dispatched on the bus even while
				// the page is being reset.
				removeLockScreen();
			}
			
			this.pageType = pageType;
			// Active transfer notifications lose their map entries. Progress events 18 for those
			// files then find nothing and are ignored.
			notificationDataMap.clear();
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			ft.replace(R.id.mainLayout, fragment);
			ft.commit();
			
			Config.sharedInstance().saveLoginIdForPush(this, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These shutdowns sit outside the try, so the tasks are stopped even if a fragment
		// transaction above threw.
		NotificationTask.releaseInstance();
		PresentationTask.shutdown();
		KeepAliveTask.shutdown();
		FileTransferTask.release();
		AbsenceMsgTask.shutdown();
	}
	
	/**
	 * Besides tagging crash reports, this is what moves the activity onto the logged-in page. It
	 * sets pageType 3, pops the page layers and shows MainTabFragment in mainLayout. Unlike
	 * showMainPage it leaves the bottom sheet and lock screen in place. The Crashlytics keys
	 * record server address, company, user and network state. Events 1, 89 and 90 call it.
	 */
	private void setCrashlyticsKeys() {
		try {
			pageType = 3;

			if (thirdFragment != null) {
				removeThirdFragment(thirdFragment);
			}
			if (secondFragment != null) {
				removeSecondFragment(secondFragment);
			}
			if (mainFragment != null) {
				removeMainFragment(mainFragment);
			}
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			ft.replace(R.id.mainLayout, new MainTabFragment());
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Key setting is in its own try, so a failure reading any value does not undo the page
		// switch above.
		try {
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.setCustomKey("DS_URL", Config.sharedInstance().serverUrl);
			crashlytics.setCustomKey("DS_PORT", Config.sharedInstance().serverPort);
			crashlytics.setCustomKey("CompanyName", Servers.sharedInstance().companyName);
			crashlytics.setCustomKey("USER_ID", LoginUserVO.sharedInstance().getUserId());
			crashlytics.setCustomKey("SimOperatorName", Config.sharedInstance().getSimOperatorName(this));
			crashlytics.setCustomKey("ConnectivityStatus", Config.sharedInstance().getConnectivityStatus(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes Config.deviceId from the stored UUID before starting PushMqttService, so the
	 * service sees the current id.
	 */
	private void startPushService(Context context) {
		Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
		Intent serviceIntent = new Intent(getApplicationContext(), PushMqttService.class);
		startService(serviceIntent);
	}
	
	/**
	 * Sets Config.deviceId according to the push mode. With FCM disabled the device UUID is used
	 * at once. Otherwise a Firebase instance-id request runs asynchronously; on success its token
	 * becomes deviceId and is persisted through setFcmDeviceId. A failed task returns early and
	 * leaves deviceId unchanged.
	 */
	public void registerFcmToken() {
		try {
			if (Config.sharedInstance().disableFcmPush) {
				String deviceId = Config.sharedInstance().getUUID(this);
				Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
			} else {
				FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Exception e = task.getException();
				            return;
				        }
						
				        // Get new Instance ID token
				        String token = task.getResult().getToken();
				        
				        String msg = "@@ new token = " + token;

				        Config.sharedInstance().deviceId = token;
				        Config.sharedInstance().setFcmDeviceId(MainActivity.this, token);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a deferred IntentParam into a bus event for the fragment that should act. Action 1
	 * opens chats from chatIdList, 3 opens a message with extras, 2 is a push whose kind picks the
	 * target, and 4 offers a voice call. A null param is ignored. At most one event is posted at
	 * the end; voice calls open a dialog instead.
	 */
	private void handleIntentParam(IntentParam data) {
		if (data == null) {
			return;
		}

		Object dataParam = null;
		
		int action = data.action;
		if (action == 1) {
			dataParam = new ChatListFragment.ChatEvent(13);
			((ChatListFragment.ChatEvent)dataParam).data1 = data.chatIdList;
		} else if (action == 3) {
			dataParam = new MessageListFragment.MessageEvent(15);
			((MessageListFragment.MessageEvent)dataParam).data = data.chatIdList;
			((MessageListFragment.MessageEvent)dataParam).params = data.extra;
		} else if (action == 2) {
			String kind = data.kind;
			// kind is required for action 2. A push without the "kind" extra makes kind null, and
			// this call then throws out of the method.
			if (kind.equals("1")) {
				// ChatEvent 12 is chosen when the presentation task exists and reports ready,
				// otherwise 26. Both carry the push key in data1.
				if (PresentationTask.getInstance() != null && PresentationTask.getInstance().ready.get()) {
					dataParam = new ChatListFragment.ChatEvent(12);
				} else {
					dataParam = new ChatListFragment.ChatEvent(26);
				}
				((ChatListFragment.ChatEvent)dataParam).data1 = data.key;
			} else if (kind.equals("2")) {
				// Kind "2" first posts MainEvent 15 to the main tab, then MessageListFragment
				// event 11 with the key.
				EventBus.getDefault().post(new MainTabFragment.MainEvent(15));
				dataParam = new MessageListFragment.MessageEvent(11);
				((MessageListFragment.MessageEvent)dataParam).data = data.key;
			} else if (kind.equals("3")) {
				// Kind "3" routes by a Servers flag. On one branch, enableAlarmNotificationGroup
				// picks MoreFragment event 8 without payload, else event 5 carrying the key. The
				// other branch sends the key to the message list as event 11.
				if (!Servers.sharedInstance().isSAMSUNG) {
					if (Config.sharedInstance().enableAlarmNotificationGroup) {
						dataParam = new MoreFragment.BusEvent(8);
					} else {
						dataParam = new MoreFragment.BusEvent(5);
						((MoreFragment.BusEvent)dataParam).payload = data.key;
					}
				} else {
					dataParam = new MessageListFragment.MessageEvent(11);
					((MessageListFragment.MessageEvent)dataParam).data = data.key;
				}
			} else {
				// Any other kind, including "4", leaves dataParam null, so nothing is posted.
				kind.equals("4");
			}
		} else if (action == 4) {
			// For a voice call, key is the number to dial and message is display text of up to
			// three '|' separated fields: name, department, work. For example "A|B|C" shows "A B"
			// in the dialog. Confirming places an outgoing call with name A, department B, work C
			// and an empty cellular field.
			String callingNumber = data.key;
			String callNumber = data.message;
			
			try {
				String strTitle = getString(R.string.sip013);
				// The regex "[|]" matches a literal pipe. Fields missing from a shorter string
				// become empty strings through the length checks below.
				final String[] strArray  = callNumber.split("[|]");
				if (strArray != null) {
					String strMsg1 = ((strArray.length > 0) ? strArray[0] : "") + 
							" " + ((strArray.length > 1) ? strArray[1] : "");
					
					RoundDialog.showDialog(this, strMsg1, strTitle, null, null, 
	    					new RoundDialog.DialogCallback() {
	    						@Override
	    						public void onPositiveClicked() {
	    							try {
	    								if (strArray != null) {
	    									String name = ((strArray.length > 0) ? strArray[0] : "");
	    									String call_depart = ((strArray.length > 1) ? strArray[1] : "");
	    									String call_work = ((strArray.length > 2) ? strArray[2] : "");
	    									String call_cellular = "";
	    									// callingNumber and strArray are captured by the
	    									// callback, so the call uses the values from when the
	    									// dialog was built.
	    									CmmDialog.showVoiceCallActivity(MainActivity.this, "outgoing", callingNumber, name, call_depart, call_work, call_cellular);
	    								}
	    							} catch (Exception e) {
	    								e.printStackTrace();
	    							}				
	    						}
	    
	    						@Override
	    						public void onNegativeClicked() {
	    							
	    						}
	    					}, 1, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String msg = "##handleIntentParam LAUNCH_VOICECHAT key : " + data.key;
		}
		
		if (dataParam != null) {
			EventBus.getDefault().post(dataParam);
		}
	}

	/**
	 * Lets the top pending fragment leave a temporary mode instead of being popped. It peeks
	 * ActivityStack's top entry; if that fragment is in an edit, selection, view or full-screen
	 * mode, it posts the event that exits the mode and returns true. A true result makes
	 * onBackPressed stop there.
	 */
	private boolean handleBackEvent() {
		Object obj = ActivityStack.getInstance().peekPendingEvent();
		Object event = null;
		boolean ret = false;
		
		if (obj instanceof MessageListFragment) {
			if (MessageListFragment.getEditMode() == 1 || MessageListFragment.getEditMode() == 2) {
				ret = true;
				event = new MessageListFragment.MessageEvent(24);
			}
		} else if (obj instanceof AlertListFragment) {
			if (AlertListFragment.getMode() == 1) {
				ret = true;
				event = new AlertListFragment.AlertUpdateEvent(6);
			}
		} else if (obj instanceof ChatListFragment) {
			if (ChatListFragment.getEditMode() == 1) {
				ret = true;
				event = new ChatListFragment.ChatEvent(46);
			}
		} else if (obj instanceof BuddyListFragment) {
			if (BuddyListFragment.getViewMode() == 1) {
				ret = true;
				event = new BuddyListFragment.BuddyEvent(29);
			}
		} else if (obj instanceof BuddyProfileFragment) {
			if (BuddyProfileFragment.getFullScreenState() == 1) {
				ret = true;
				event = new BuddyProfileFragment.ProfileEvent(99);
			}
		}
		
		// event is only non-null when ret is true, so nothing is posted for fragments in their
		// normal mode.
		if (ret) {
			EventBus.getDefault().post(event);
		}
		
		return ret;
	}
	
	// 파라미터 intent
	// intent.getData() != null 버튼 형태
	// intent.getExtras != null push 형태
	private void handleIntent(Intent intent) {
		// A link intent (with data) carries id, password and action as query parameters. A
		// notification or push intent carries extras. When both are present only the data branch
		// runs.
		if (intent == null) {
			return;
		}
		
		Bundle bundle = intent.getExtras();
		Uri uri = intent.getData();
		if (uri != null) {
			String id = uri.getQueryParameter("id");
			String password = uri.getQueryParameter("password");
			String action = uri.getQueryParameter("action");

			String msg = "main a - handleIntent: action = " + action;
			
			// A link without action only logs in. At pageType 0 the credentials wait in
			// pendingBundle for onCreate; at pageType 1 the running login page receives LoginEvent
			// 5. On other pages the link is ignored.
			if (action == null) {
				// 버튼
				if (pageType == 0) {
					pendingBundle = new Bundle();
					pendingBundle.putString("id", id);
					pendingBundle.putString("password", password);
				} else if (pageType == 1) {
					LoginFragment.LoginEvent loginEvent = new LoginFragment.LoginEvent(5);
					loginEvent.payload1 = id;
					loginEvent.payload2 = password;
					EventBus.getDefault().post(loginEvent);
				}
			} else {
				Object obj = null;
				// At pageType 3 the chat list is opened right away. At 0 or 1 the action is queued
				// until login completes. On any other page it is queued only while ActivityStack
				// reports the app in the background.
				if (action.equals("chat")) {
					String list = uri.getQueryParameter("list");

					if (pageType == 0) {
						pendingBundle = new Bundle();
						pendingBundle.putString("id", id);
						pendingBundle.putString("password", password);
						
						pendingIntentParam = new IntentParam(1);
						pendingIntentParam.chatIdList = list;
					} else if (pageType == 1) {
						LoginFragment.LoginEvent loginEvent = new LoginFragment.LoginEvent(5);
						loginEvent.payload1 = id;
						loginEvent.payload2 = password;
						EventBus.getDefault().post(loginEvent);
						
						pendingIntentParam = new IntentParam(1);
						pendingIntentParam.chatIdList = list;
					} else if (pageType == 3) {
						obj = new ChatListFragment.ChatEvent(13);
						((ChatListFragment.ChatEvent)obj).data1 = list;
					} else {
						if (ActivityStack.getInstance().isInBackground()) {
							pendingIntentParam = new IntentParam(1);
							pendingIntentParam.chatIdList = list;
						}
					}
				} else if (action.equals("message")) {
					String list = uri.getQueryParameter("list");
					String title = uri.getQueryParameter("title");
					String body = uri.getQueryParameter("body");
					// Title and body arrive URL-encoded. If decoding fails, the raw values are
					// kept and processing continues.
					try {
						if (title != null) {
							title = URLDecoder.decode(title, "UTF-8");
						}
						
						if (body != null) {
							body = URLDecoder.decode(body, "UTF-8");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (pageType == 0) {
						pendingBundle = new Bundle();
						pendingBundle.putString("id", id);
						pendingBundle.putString("password", password);
						
						pendingIntentParam = new IntentParam(3);
						pendingIntentParam.chatIdList = list;
						pendingIntentParam.extra = new HashMap<String, String>();
						if (title != null) {
							pendingIntentParam.extra.put("title", title);
						}

						// With no body, the method returns after storing the title.
						// pendingIntentParam is still queued, just without a "body" entry.
						if (body == null) {
							return;
						}

						pendingIntentParam.extra.put("body", body);
					} else if (pageType == 1) {
						LoginFragment.LoginEvent loginEvent = new LoginFragment.LoginEvent(5);
						loginEvent.payload1 = id;
						loginEvent.payload2 = password;
						EventBus.getDefault().post(loginEvent);
						
						pendingIntentParam = new IntentParam(3);
						pendingIntentParam.chatIdList = list;
						pendingIntentParam.extra = new HashMap<String, String>();
						if (title != null) {
							pendingIntentParam.extra.put("title", title);
						}
						
						if (body == null) {
							return;
						}

						pendingIntentParam.extra.put("body", body);
					} else if (pageType == 3) {
						obj = new MessageListFragment.MessageEvent(15);
						((MessageListFragment.MessageEvent)obj).data = list;
						((MessageListFragment.MessageEvent)obj).params = new HashMap<String, String>();
						if (title != null) {
							((MessageListFragment.MessageEvent)obj).params.put("title", title);
						}
						
						if (body != null) {
							((MessageListFragment.MessageEvent)obj).params.put("body", body);
						}
					} else {
						if (ActivityStack.getInstance().isInBackground()) {
							pendingIntentParam = new IntentParam(3);
							pendingIntentParam.chatIdList = list;
							pendingIntentParam.extra = new HashMap<String, String>();
							if (title != null) {
								pendingIntentParam.extra.put("title", title);
							}

							if (body == null) {
								return;
							}

							pendingIntentParam.extra.put("body", body);
						}
					}
				}
				
				// Only the pageType 3 branches fill obj; queued cases post nothing here.
				if (obj != null) {
					EventBus.getDefault().post(obj);
				}
			}
		} else if (bundle != null) {
			// Extras route on "action": "progress" comes from tapping a transfer notification,
			// "fcm" from a push, "voicechat" from a call push.
			String action = bundle.getString("action");
			if (action != null) {
				if (action.equals("progress")) {
					String filePath = bundle.getString("filePath");
					int identify = bundle.getInt("identify");
					
					// identify is the notification id stored in the PendingIntent by event 21/22,
					// so the tapped notification itself is dismissed.
					notificationManager.cancel(identify);

					if (filePath != null && filePath.length() > 0) {
						NotificationData data = notificationDataMap.get(filePath);
						// Only a finished (100%) transfer loses its map entry. An unfinished one
						// keeps it, so later progress events post the notification again under the
						// same id.
						if (data != null && data.progress == 100) {
							notificationDataMap.remove(filePath);
						}

						File f = new File(filePath);
						if (f.exists()) {
							FileUtil fileUtil = new FileUtil();
							// FileUtil builds a viewer intent for the path. The file is only
							// opened if it still exists on disk.
							Intent i = fileUtil.getFileIntentFromString(this, filePath);
							startActivity(i);
						}
					}
				} else if (action.equals("fcm")) {
					// The push is always queued first. If it cannot be shown now, it stays queued
					// for removeLockScreen or event 9/26 to replay.
					pendingIntentParam = new IntentParam(2);
					
					pendingIntentParam.message = bundle.getString("message");
					pendingIntentParam.kind = bundle.getString("kind");
					pendingIntentParam.key =  bundle.getString("key");
					
					// With PIN lock enabled, or with the main page not yet up, the method returns
					// and leaves the queued action. Otherwise event 8 dispatches it at once and
					// the queue is cleared.
					if (Config.sharedInstance().enablePincode || pageType != 3) {
						return;
					}

					MessageEvent msgEvent = new MessageEvent(8);
					msgEvent.data = pendingIntentParam;
					EventBus.getDefault().post(msgEvent);
					pendingIntentParam = null;
				} else if (action.equals("voicechat")) {
					// sendId becomes the number to dial and display becomes the
					// "name|department|work" text that handleIntentParam action 4 splits. Unlike
					// "fcm", this path waits only for pageType 3, not for the PIN setting.
					pendingIntentParam = new IntentParam(4);
					pendingIntentParam.key = bundle.getString("sendId");
					pendingIntentParam.message = bundle.getString("display");
					if (pageType != 3) {
						return;
					}
					
					MessageEvent msgEvent = new MessageEvent(8);
					msgEvent.data = pendingIntentParam;
					EventBus.getDefault().post(msgEvent);
					pendingIntentParam = null;
				}
			}
		}
	}
	
	/**
	 * The guide opens unless the user has opted out through the stored don't-show flag.
	 */
	private void showAutoStartGuide() {
		try {
			boolean dontShow = Config.sharedInstance().getAutoStartGuideDontShow(this);
			if (dontShow) {
				return;
			}

			Intent i = new Intent(this, AutoStartGuideActivity.class);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startAgreement() {
		try {
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies picked files into chat storage on a background thread while a loading dialog shows.
	 * It then posts ChatViewEvent 3 with the copied paths. The input is a single String[] of file
	 * paths, and the result keeps their order.
	 */
	public class FileCopyTask extends AsyncTask<String[], Void, ArrayList<String>> {
		private Dialog loadingDialog;
		
		@Override
		protected ArrayList<String> doInBackground(String[]... params) {
			String[] files = params[0];
			ArrayList<String> result = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				// Each file is copied with FileUtil.fileCopyForChat, and the copy's path, not the
				// original's, is what the chat view receives.
				File newFile = FileUtil.fileCopyForChat(file);
	    	    result.add(newFile.getPath());
			}
			
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog = RoundDialog.showLoadingDialog(MainActivity.this, null, getString(R.string.sen076));
		}

		/**
		 * Runs on the main thread after the copy. The event is posted before the dialog is
		 * dismissed.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			ChatViewActivity.ChatViewEvent msgEvent = new ChatViewActivity.ChatViewEvent(3);
			msgEvent.files = result;
			EventBus.getDefault().post(msgEvent);
			
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Finishes this activity when the "TSIS_FINISH_APP" broadcast arrives. startAppUpdater
	 * registers it before launching the updater.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();
	    }
	};
	
	/**
	 * Tracks registration so that unregisterFinishReceiver only unregisters a receiver that was
	 * actually registered.
	 */
	private boolean finishReceiverRegistered;

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter("TSIS_FINISH_APP");
		registerReceiver(finishReceiver, filter);
		finishReceiverRegistered = true;
	}

	private void unregisterFinishReceiver() {
		if (finishReceiverRegistered) unregisterReceiver(finishReceiver);
		finishReceiverRegistered = false;
	}
	
	/**
	 * Replays any queued action as event 8 before clearing the lock container. Unlocking therefore
	 * continues to the chat or message the user opened from a push.
	 */
	private void removeLockScreen() {
		try {
			if (pendingIntentParam != null) {
				MessageEvent msgEvent = new MessageEvent(8);
				msgEvent.data = pendingIntentParam;
				EventBus.getDefault().post(msgEvent);
				pendingIntentParam = null;
			}
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.lockScreeLayout, new Fragment());
			ft.commit();
			lockScreenFragment = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the PIN screen over cleared page layers. Type 0 or 3 opens create mode 0 with the
	 * create prompt; other types are passed through as the mode with the enter-PIN prompt, and
	 * type 1 also loads the saved PIN for checking. If a lock screen is already up, only the
	 * bottom sheet is removed. On cancel, futureLock dismisses the screen; otherwise types 0 and 1
	 * post PresentationTask event 113 and other types dismiss.
	 */
	private void showLockScreen(int type, boolean futureLock, PinLockFragment.PinLockListener listener) {
		try {
			if (bottomFragment != null) {
				removeBottomFragment();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Repeated requests, such as event 60 on every onResume, do not stack a second lock
		// screen.
		if (lockScreenFragment != null) {
			return;
		}
		
		String strMsg;
		int mode;
		if (type == 0 || type == 3) {
			strMsg = getString(R.string.pin002);
			mode = 0;
		} else {
			strMsg = getString(R.string.pin006);
			mode = type;
		}
		
		PinLockBuilder b = new PinLockBuilder(this);
		b.setMessage(strMsg);
		// PIN length is fixed at 6 digits for both creating and entering.
		b.setPinLength(6);
		b.setNegativeButton(getString(R.string.lb167), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (futureLock) {
					removeLockScreen();
					return;
				}
				
				if (type == 0 || type == 1) {
					PresentationTask.getInstance().postEvent(new PresentationTask.Event(113));
					return;
				}
				removeLockScreen();
			}
		});
		// Not cancelable, so the only way out is a PIN result or the negative button handled
		// above.
		b.setCancelable(false);
		PinLockFragment f = new PinLockFragment();
		b.setMode(mode);
		
		if (type == 1) {
			f.setPincode(Config.sharedInstance().getPincode(this));
		}

		// A listener passed in data of event 60 replaces the default pinLockListener. The create
		// listener always saves new PINs.
		f.setLockListener(listener == null ? pinLockListener : listener);
		f.setConfig(b.build());
		f.setCreateListener(pinCreateListener);
		// Page layers are removed beneath the lock screen, so after unlocking the user lands on
		// the base page rather than the screen that was open.
		try {
			if (thirdFragment != null) {
				removeThirdFragment(thirdFragment);
			}
			
			if (secondFragment != null) {
				removeSecondFragment(secondFragment);
			}

			if (mainFragment != null) {
				removeMainFragment(mainFragment);
			}
			
			notificationDataMap.clear();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.lockScreeLayout, f);
			ft.commit();
			lockScreenFragment = f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Persists a newly created PIN through Config so later type 1 lock screens can verify against
	 * it.
	 */
	private PinLockFragment.PinCreateListener pinCreateListener = new PinLockFragment.PinCreateListener() {
		@Override
		public void onPinCreated(String pin) {
			Toast.makeText(MainActivity.this, "Code created", Toast.LENGTH_SHORT).show();
			Config.sharedInstance().savePincode(MainActivity.this, pin);
		}
	};

	/**
	 * Default lock listener. Success paths remove the lock screen, which also replays any queued
	 * action.
	 */
	private PinLockFragment.PinLockListener pinLockListener = new PinLockFragment.PinLockListener() {
		@Override
		public void onUnlock() {
			removeLockScreen();
		}
		
		@Override
		public void onFingerprintSuccess() {
			removeLockScreen();
		}

		@Override
		public void onWrongPin(int attempt) {
			// Attempts 1 to 4 show the retry toast. The fifth wrong entry posts PresentationTask
			// event 113 instead.
			if (attempt >= 5) {
				PresentationTask.getInstance().postEvent(new PresentationTask.Event(113));
			} else {
				Toast.makeText(MainActivity.this, getString(R.string.pin007), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFingerprintFailed() {
			Toast.makeText(MainActivity.this, "Fingerprint failed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPinMismatch() {
			Toast.makeText(MainActivity.this, getString(R.string.pin007), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPinChanged(String pin) {
			Config.sharedInstance().savePincode(MainActivity.this, pin);
			removeLockScreen();
		}
	};
	
	/**
	 * Launches the updater activity with the store URL, this package name and the installed
	 * version name, using request code 6249. onActivityResult has no case for 6249, so its result
	 * is ignored. The finish receiver is registered even if the launch threw, so the updater can
	 * still close this activity by broadcast.
	 */
	private void startAppUpdater() {
    	try {
    		// Version
    		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				
			Intent intent = new Intent(this, AppUpdaterActivity.class);
			intent.putExtra("HYBRID_VER", "100");
			intent.putExtra("SERVER_URL", Config.sharedInstance().storeUrl);
			intent.putExtra("APP_VER", pInfo.versionName);
			intent.putExtra("APPID", getPackageName());
			startActivityForResult(intent, 6249);
    	} catch(PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	registerFinishReceiver();
	}
    
    /**
     * Routes each request code to the fragment that started it. Camera flows read the target Uri
     * from CmmAndUtil.captureFileUri, which the starter must have set before launching. Cases that
     * end with break fall through to clear that Uri at the bottom. Cases that return leave it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		// Band web camera capture (1 or 2). A user cancel calls cancelUpload(false); an OK result
		// without a capture Uri calls cancelUpload(true); otherwise BandEvent 4 carries the Uri.
		case 1:
		case 2: {
			if (resultCode != RESULT_OK) {
				BandWebFragment.getInstance().cancelUpload(false);
				break;
			}
			Uri captureUri = CmmAndUtil.captureFileUri;
			if (captureUri == null) {
				BandWebFragment.getInstance().cancelUpload(true);
				break;
			}
			
			String path = captureUri.getPath();
			BandWebFragment.BandEvent attachEvent = new BandWebFragment.BandEvent(4);
			attachEvent.param1 = captureUri;
			EventBus.getDefault().post(attachEvent);
			break;
		}
		// Band web file pick (3). The picked Uri comes in data rather than captureFileUri, with
		// the same cancel rules as 1/2.
		case 3: {
			if (resultCode != RESULT_OK) {
				BandWebFragment.getInstance().cancelUpload(false);
				return;
			}
			if (data == null) {
				BandWebFragment.getInstance().cancelUpload(true);
				return;
			}
			
			BandWebFragment.BandEvent attachEvent = new BandWebFragment.BandEvent(4);
			attachEvent.param1 = data.getData();
			EventBus.getDefault().post(attachEvent);
			return;
		}
		// Notice camera capture. OK with a Uri posts FileChooserEvent 14. A missing Uri cancels
		// with true, a non-OK result with false.
		case 11:
		case 12: {
			Uri imageUri = null;
			if(resultCode == RESULT_OK) {
				imageUri = CmmAndUtil.captureFileUri;
				if(imageUri == null) {
					NoticeFragment.getInstance().notifyFileChooserCancelled(true);
					break;
				}
				
				String path = imageUri.getPath();
				NoticeFragment.FileChooserEvent fileChooserEvent = new NoticeFragment.FileChooserEvent(14);
				fileChooserEvent.payload = imageUri;
				EventBus.getDefault().post(fileChooserEvent);
			} else {
				NoticeFragment.getInstance().notifyFileChooserCancelled(false);
			}
			break;
		}
		// Notice file pick, read from data. It returns early, so any capture Uri is left in place.
		case 13:
			if(resultCode == RESULT_OK) {
				if(data != null) {
					NoticeFragment.FileChooserEvent fileChooserEvent = new NoticeFragment.FileChooserEvent(14);
					fileChooserEvent.payload = data.getData();
					EventBus.getDefault().post(fileChooserEvent);
				} else {
					NoticeFragment.getInstance().notifyFileChooserCancelled(true);
				}
			} else {
				NoticeFragment.getInstance().notifyFileChooserCancelled(false);
			}
			return;
			
		// Channel camera capture, mirroring the notice flow but posting ChannelEvent 123 or
		// calling showErrorAndCancel.
		case 120:
		case 121: {
			Uri imageChannelUri = null;
			if(resultCode == RESULT_OK) {
				imageChannelUri = CmmAndUtil.captureFileUri;
				if(imageChannelUri == null) {
					ChannelFragment.getInstance().showErrorAndCancel(true);
					break;
				}
				
				String path = imageChannelUri.getPath();
				ChannelFragment.ChannelEvent fileEvent = new ChannelFragment.ChannelEvent(123);
				fileEvent.payload = imageChannelUri;
				EventBus.getDefault().post(fileEvent);
			} else {
				ChannelFragment.getInstance().showErrorAndCancel(false);
			}
			break;
		}
		case 122:
			if(resultCode == RESULT_OK) {
				if(data != null) {
					ChannelFragment.ChannelEvent fileEvent = new ChannelFragment.ChannelEvent(123);
					fileEvent.payload = data.getData();
					EventBus.getDefault().post(fileEvent);
				} else {
					ChannelFragment.getInstance().showErrorAndCancel(true);
				}
			} else {
				ChannelFragment.getInstance().showErrorAndCancel(false);
			}
			return;
			
		// The login flow's activity result is forwarded as LoginEvent 9, with the code and raw
		// intent left for LoginFragment to interpret.
		case 9090: {
			LoginFragment.LoginEvent event = new LoginFragment.LoginEvent(9);
			event.resultCode = resultCode;
			event.payload1 = data;
			EventBus.getDefault().post(event);
			return;
		}
			
		// Background picture selection. The "PHOTOS" extra lists paths, and each is copied for
		// chat on this thread before BackgroundEvent 0 carries the copies. A missing extra posts
		// an empty list.
		case 9001: {
			if (data == null) {
				return;
			}
			ArrayList<String> galleryFiles = new ArrayList<String>();
			ArrayList<String> selectPhotos = new ArrayList<String>();
			List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
			if (photos != null) {
				galleryFiles.addAll(photos);
			}
			for (String path : galleryFiles) {
				selectPhotos.add(FileUtil.fileCopyForChat(new File(path)).getPath());
			}
			
			BackgroundSettingFragment.BackgroundEvent backgroundEvent = new BackgroundSettingFragment.BackgroundEvent(0);
			backgroundEvent.paths = selectPhotos;
			EventBus.getDefault().post(backgroundEvent);
			return;
		}
			
		// Profile camera. Event 6 is posted only when a capture Uri exists. Mode is 14 for a
		// non-OK result and 0 with the path for OK.
		case 9004: {
			Uri pinCapUri = CmmAndUtil.captureFileUri;
			if (pinCapUri != null) {
				String path = pinCapUri.getPath();
				BuddyProfileFragment.ProfileEvent imgEvent = new BuddyProfileFragment.ProfileEvent(6);
				imgEvent.mode = (resultCode != RESULT_OK) ? 14 : 0;
				if (resultCode == RESULT_OK) {
					imgEvent.payload = path;
				}
				EventBus.getDefault().post(imgEvent);
			}
			break;
		}
			
		// Profile gallery, using only the first selected path. data is non-null here, so mode is
		// always 0. The payload stays empty unless the result is OK and at least one photo was
		// chosen.
		case 9005: {
			if (data == null) {
				return;
			}
			ArrayList<String> galleryFiles = new ArrayList<String>();
			ArrayList<String> selectPhotos = new ArrayList<String>();
			List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
			if (photos != null) {
				galleryFiles.addAll(photos);
			}
			for (String path : galleryFiles) {
				selectPhotos.add(path);
			}
			
			BuddyProfileFragment.ProfileEvent imgEvent = new BuddyProfileFragment.ProfileEvent(7);
			imgEvent.mode = (data != null) ? 0 : 14;
			if (resultCode == RESULT_OK && selectPhotos.size() > 0) {
				imgEvent.payload = selectPhotos.get(0);
			}
			EventBus.getDefault().post(imgEvent);
			return;
		}

		// Return from AppPermissionsActivity, started by event 70. The app restarts its launch
		// task from scratch and the process exits.
		case 71:
			startActivity(Intent.makeRestartActivityTask(getPackageManager()
					.getLaunchIntentForPackage(getPackageName())
					.getComponent()));
			Runtime.getRuntime().exit(0);
			return;
			
		// Chat camera photo. On OK with a Uri the picture is rotated and ChatViewEvent 1 carries
		// both its path and the bitmap. A non-OK result posts nothing but still clears the capture
		// Uri.
		case 6001: {
			ArrayList<String> dataList = new ArrayList<String>();
			if (resultCode == RESULT_OK) {
				Uri uri = CmmAndUtil.captureFileUri;
				if (uri != null) {
					Bitmap bitmap = CmmAndUtil.rotateCameraPicture(uri);
					dataList.add(uri.getPath());
					ChatViewActivity.ChatViewEvent chatviewEvent = new ChatViewActivity.ChatViewEvent(1);
					chatviewEvent.resultCode = resultCode;
					if (resultCode == RESULT_OK) {
						chatviewEvent.files = dataList;
						chatviewEvent.bitmap = bitmap;
					}
					
					EventBus.getDefault().post(chatviewEvent);
				}
			}
			break;
		}
			
		// Compose camera. The event is posted even on cancel, with a null payload, so the fragment
		// hears the capture ended.
		case 6002: {
			Uri uri = CmmAndUtil.captureFileUri;
			if (uri != null) {
				String path = uri.getPath();
				ComposeMessageFragment.MessageEvent compCameraEvent = new ComposeMessageFragment.MessageEvent(1);
				if (resultCode == RESULT_OK) {
					compCameraEvent.payload = path;
				}
				EventBus.getDefault().post(compCameraEvent);
			}
			break;
		}
			
		// Chat camera capture sharing event 1 with 6001 but without rotation or bitmap. resultCode
		// travels in the event, and files are set only on OK.
		case 6003: {
			Uri uri = CmmAndUtil.captureFileUri;
			if (uri != null) {
				ArrayList<String> cameraFiles = new ArrayList<String>();
				cameraFiles.add(uri.getPath());
				ChatViewActivity.ChatViewEvent evt = new ChatViewActivity.ChatViewEvent(1);
				evt.resultCode = resultCode;
				if (resultCode == RESULT_OK) {
					evt.files = cameraFiles;
				}
				
				EventBus.getDefault().post(evt);
			}
			break;
		}
			
		case 6004: {
			Uri uri = CmmAndUtil.captureFileUri;
			if (uri != null) {
				String path = uri.getPath();
				ComposeMessageFragment.MessageEvent photoEvent = new ComposeMessageFragment.MessageEvent(1);
				if (resultCode == RESULT_OK) {
					photoEvent.payload = path;
				}
				EventBus.getDefault().post(photoEvent);
			}
			break;
		}
		
		// Multi-select gallery. PHOTOS come first, then VIDEOS. 7001 copies each file for chat and
		// posts ChatViewEvent 2 marked RESULT_OK, since data is known non-null. 7002 hands the
		// original paths to the compose screen as event 2.
		case 7001:
		case 7002: {
			if (data == null) {
				return;
			}
			ArrayList<String> medFiles = new ArrayList<String>();
			ArrayList<String> selectPhotos = new ArrayList<String>();
			List<String> camFiles = (List<String>) data.getSerializableExtra("PHOTOS");
			List<String> movFiles = (List<String>) data.getSerializableExtra("VIDEOS");
			
			if (camFiles != null) medFiles.addAll(camFiles);
			if (movFiles != null) medFiles.addAll(movFiles);

			if (requestCode == 7001) {
				for (String path : medFiles) {
					selectPhotos.add(FileUtil.fileCopyForChat(new File(path)).getPath());
				}
				ChatViewActivity.ChatViewEvent msgEvent = new ChatViewActivity.ChatViewEvent(2);
				msgEvent.resultCode = (data != null) ? RESULT_OK : 0;
				msgEvent.files = selectPhotos;
				EventBus.getDefault().post(msgEvent);
			} else {
				ComposeMessageFragment.MessageEvent photoEvent = new ComposeMessageFragment.MessageEvent(2);
				photoEvent.filePaths = medFiles;
				EventBus.getDefault().post(photoEvent);
			}
			return;
		}
		
		// Single pick resolved to a filesystem path through MediaStore's DATA column. 7003 copies
		// it for chat; 7004 passes the raw path to compose. If no path can be resolved, nothing is
		// posted.
		case 7003:
		case 7004:
			if (data != null) {
				try {
					String filepath = null;
					ArrayList<String> files = new ArrayList<String>();
					Uri selectPhoto = data.getData();
					String[] filePathColumn = { MediaStore.MediaColumns.DATA };
					// managedQuery leaves the cursor's lifecycle to the activity, so it is not
					// closed here.
					Cursor cursor = managedQuery(selectPhoto, filePathColumn, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						cursor.moveToFirst();
						filepath = cursor.getString(columnIndex);
					}
					
					if (filepath == null) {
						return;
					}
					
					if (requestCode == 7003) {
						files.add(FileUtil.fileCopyForChat(new File(filepath)).getPath());
						ChatViewActivity.ChatViewEvent msgEvent = new ChatViewActivity.ChatViewEvent(2);
						msgEvent.resultCode = (filepath != null) ? RESULT_OK : 0;
						msgEvent.files = files;
						EventBus.getDefault().post(msgEvent);
					} else {
						files.add(filepath);
						ComposeMessageFragment.MessageEvent msgEvent = new ComposeMessageFragment.MessageEvent(2);
						msgEvent.filePaths = files;
						EventBus.getDefault().post(msgEvent);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			return;

		// Document picked through ACTION_OPEN_DOCUMENT from event 15. The Uri is turned into a
		// path and copied by FileCopyTask, which ends in ChatViewEvent 3.
		case 8005: {
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			Uri selectPhoto = data.getData();
			try {
				String[] p = { FileUtil.getFilePath(getApplicationContext(), selectPhoto) };
				new FileCopyTask().execute(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// Document picked from event 16. The compose screen gets event 3 with a one-entry list, or
		// with no list when the path cannot be resolved.
		case 8006: {
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			Uri selectPhoto = data.getData();
			try {
				String path = FileUtil.getFilePath(getApplicationContext(), selectPhoto);
				String[] p = { path };
				ComposeMessageFragment.MessageEvent msgEvent = new ComposeMessageFragment.MessageEvent(3);
				if (path != null) {
					ArrayList<String> newList = new ArrayList<String>();
					for (int i = 0; i < 1; i++) {
						newList.add(p[i]);
					}
					msgEvent.filePaths = newList;
				}
				EventBus.getDefault().post(msgEvent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		default:
			return;
		}

		// Only reached by cases that break, so the next capture cannot reuse a stale camera Uri.
		CmmAndUtil.captureFileUri = null;
	}
	
	/**
	 * Request 112 reopens the stored file picker on grant and toasts on denial. Other codes go
	 * through the switch. 6001, 6002 and 9004 break out to the loop at the end, which starts the
	 * photo camera for a granted CAMERA permission. Every other case returns inside the switch.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 112) {
        	if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        		if (filePickerDialog != null) {
        			filePickerDialog.show();
        		}
        	} else {
        		Toast.makeText(this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
        	}
        } else {
			switch(requestCode) {
			// Phone-state grant from event 66 continues the security SDK setup. On Android Q and
			// later it asks for the overlay permission next; earlier versions initialize the SDK
			// directly.
			case 7439:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						VGuardManager.getInstance().requestOverlayPermission(getApplicationContext());
					} else {
						VGuardManager.getInstance().initSdk(getApplicationContext());
					}
				}
				return;

			case 6001:
			case 6002:
			case 9004:
				break;

			// Video capture requests restart the camera in video mode once CAMERA is granted,
			// reusing the same request code for the result.
			case 6003:
			case 6004:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraVideo(this, requestCode);
						}
					}
				}
				return;
				
			case 8001:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				return;

			// Permissions requested together around login. Each granted phone, storage or audio
			// permission posts its own LoginEvent 6, so two grants in one answer post two events.
			// A phone grant also sets up the device id for the push mode, and a storage grant may
			// start the updater.
			case 8002:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					
					if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							// Same device-id setup as event 72. The UUID is used when FCM is off.
							// With MQTT push the service starts only when getDeviceId reports
							// success; otherwise getDeviceId is simply refreshed.
							if (Config.sharedInstance().disableFcmPush) {
								String deviceId = Config.sharedInstance().getUUID(this);
								Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
							} else {
								if (Config.sharedInstance().enableMqttPush) {
									if (Config.sharedInstance().getDeviceId(this)) {
										startPushService(this);
									}
								} else {
									Config.sharedInstance().getDeviceId(this);
								}
							}
							
							EventBus.getDefault().post(new LoginFragment.LoginEvent(6));
						}
					} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							if (Servers.sharedInstance().isVelrolix) {
								startAppUpdater();
							}
							
							EventBus.getDefault().post(new LoginFragment.LoginEvent(6));
						}
					} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							EventBus.getDefault().post(new LoginFragment.LoginEvent(6));
						}
					}
				}
				
				// Under a Servers flag with the security solution enabled, a not-yet-ready SDK
				// triggers event 66. This runs even when no permission in the answer was granted.
				if (Servers.sharedInstance().isHMC) {
					if (Config.sharedInstance().enableSecuritySolution) {
						if (!VGuardManager.getInstance().isSdkReady()) {
							EventBus.getDefault().post(new MessageEvent(66));
						}
					}
				}
				return;
				
			case 8003:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					permission.equals(Manifest.permission.RECORD_AUDIO);
				}
				return;

			case 8004:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					permission.equals(Manifest.permission.CAMERA);
				}
				return;

			// Overlay and write-settings requests only warn. The checks exist from API 23, so
			// older versions show nothing.
			case 9002:
				if (Build.VERSION.SDK_INT >= 23) {
					if(!Settings.canDrawOverlays(this)) {
			            Toast.makeText(this,"you must grant DrawOverlays permissions", Toast.LENGTH_SHORT).show();
					}
				}
				return;

			case 9003:
				if (Build.VERSION.SDK_INT >= 23) {
					if(!Settings.System.canWrite(this)) {
			            Toast.makeText(this,"you must grant WRITE_SETTINGS permissions", Toast.LENGTH_SHORT).show();
					}
				}
				return;

			default:
				return;
			}
		}

		// Shared tail for the photo-camera codes. The loop pairs each permission with its grant
		// result by index.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			int grantResult = grantResults[i];
			if (permission.equals(Manifest.permission.CAMERA)) {
				if (grantResult == PackageManager.PERMISSION_GRANTED) {
					CmmAndUtil.startCameraPhoto(this, requestCode);
				}
			}
		}
	}
	
	/**
	 * Central dispatcher for MessageEvent, always delivered on the main thread by EventBus. Events
	 * posted from Timer threads therefore reach fragment transactions safely on the main thread.
	 * Each case reads its own fields of the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(final MessageEvent msgEvent) {
		String logMsg = "onMessage: event.what = " + msgEvent.what;
		switch (msgEvent.what) {
		// Login succeeded. An ongoing notification is shown on O and later if configured, the
		// login flag is stored, and the main tab page goes up. If PIN lock is enabled with no PIN
		// saved, event 60 opens the lock screen in create mode. Band activation requests its token
		// through event 63.
		case 1:
			if (Config.sharedInstance().enableOreoAlwaysNotification) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CmmAndUtil.displayLoginNotification(this);
				}
			} 
			Config.sharedInstance().setLogin(this, true);

			setCrashlyticsKeys();
			
			if (Config.sharedInstance().enablePincode) {
				String pincode = Config.sharedInstance().getPincode(this);
				if (pincode.length() == 0) {
					MessageEvent msg = new MessageEvent(60);
					msg.arg1 = 0;
					EventBus.getDefault().post(msg);
				}
			}
			
			if (LoginUserVO.sharedInstance().isBandActivated()) {
				EventBus.getDefault().post(new MessageEvent(63));
			}
			break;

		// Shows a loading dialog, clears the login flag and saved credentials, then after 1 s
		// dismisses the dialog, finishes and kills the process. The dialog stays up for that
		// second.
		case 2: {
			final Dialog loadingDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.pin009));
			Config.sharedInstance().setLogin(this, false);
			
			Config.sharedInstance().saveLoginIdPassword(this, "", "");

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadingDialog.dismiss();

					MainActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 1000);
			break;
		}

		// Logout. With voice chat enabled, the SIP extension and user are removed. A
		// ScreenLockActivity on top is told to close, and stored biometrics are deleted in lock
		// mode 1. After 2 s event 10 shows the login page.
		case 3: {
			final Dialog loadingDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen045));
			if (Config.sharedInstance().enableVoiceChat) {
				Config.sharedInstance().setSipExtensionId(this, "");
				SipManager.sharedInstance().removeUser();
			}
			
			if (ActivityStack.getInstance().peekPendingEvent() instanceof ScreenLockActivity) {
				EventBus.getDefault().post(new ScreenLockActivity.LockEvent(0));
			}
			
			if (Config.sharedInstance().enableLockScreen && Config.sharedInstance().getLockMode(this) == 1) {
				Config.sharedInstance().deleteBiometric(this);
			}
			
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadingDialog.dismiss();
					EventBus.getDefault().post(new MessageEvent(10));
				}
			}, 2000);
			break;
		}

		// Disconnected by the server. The presentation task receives event 104, other activities
		// close, and the message dialog is shown.
		case 4:
			PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
			ActivityStack.getInstance().closeExtraActivities();
			RoundDialog.showDialog(this, null, getString(R.string.sen053), null, null, null, 0, true);
			break;

		// Duplicate login. If the chat-active flag is set, which onPause and event 62 do, the app
		// simply closes. Otherwise duplicateLogin is flagged and the message shows the login id
		// from data and the IP from extra, with empty text for either missing value.
		case 5: {
			if (ActivityStack.getInstance().isChatActive())	{
				ActivityStack.getInstance().closeExtraActivities();
				finish();
				break;
			}
			
			Config.sharedInstance().duplicateLogin = true;

			PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
			ActivityStack.getInstance().closeExtraActivities();
			String login4 = (msgEvent.data != null) ? (String)msgEvent.data : "";
			String ip = (msgEvent.extra != null) ? (String)msgEvent.extra : "";
			
			String msg4 = String.format(getResources().getString(R.string.sen170), login4, ip);
			RoundDialog.showDialog(this, null, msg4, null, null, null, 0, true);
			break;
		}
			
		case 6: {
			LoginFragment f1 = new LoginFragment();
			showMainPage(f1, 1);
			break;
		}

		// Dispatches an IntentParam that was ready immediately or replayed from the queue.
		case 8:
			if (msgEvent.data != null) {
				handleIntentParam((IntentParam) msgEvent.data);
			}
			break;

		// Replays the queued action unless a PIN lock screen is up, in which case removeLockScreen
		// replays it later. The chat list is refreshed with ChatEvent 0 either way.
		case 9:
			if (!Config.sharedInstance().enablePincode || lockScreenFragment == null) {
				handleIntentParam(pendingIntentParam);
				pendingIntentParam = null;
			}
			EventBus.getDefault().post(new ChatListFragment.ChatEvent(0));
			break;

		// Full return to the login page. All transfer notifications are dropped and the login flag
		// is cleared. isLogout tells the login page it came from a logout.
		case 10: {
			notificationDataMap.clear();
			notificationManager.cancelAll();
			LoginFragment logoutFragment = new LoginFragment();
			logoutFragment.isLogout = true;
			
			Config.sharedInstance().setLogin(this, false);
			
			showMainPage(logoutFragment, 1);
			break;
		}
			
		// Events 11/12, 13/14 and 37/38 push and pop the main, second and third layers. Showing a
		// layer also closes other activities so this activity is visible.
		case 11:
			if (msgEvent.data != null) {
				ActivityStack.getInstance().closeExtraActivities();
				showMainFragment((Fragment)msgEvent.data, (msgEvent.arg1 == 0));
			}
			break;
			
		case 12:
			if (msgEvent.data != null) {
				removeMainFragment((Fragment)msgEvent.data);
			}
			break;
			
		case 13:
			if (msgEvent.data != null) {
				ActivityStack.getInstance().closeExtraActivities();
				showSecondFragment((Fragment)msgEvent.data);
			}
			break;
			
		case 14:
			if (msgEvent.data != null) {
				removeSecondFragment((Fragment)msgEvent.data);
			}
			break;

		// Chat file attach. Under the built-in picker condition, the chosen paths are copied by
		// FileCopyTask, and an empty choice shows a message. Otherwise the system document picker
		// opens with request 8005.
		case 15:
			if (!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption) {
				filePickerDialog = CmmAndUtil.startFileChooser(this, new DialogSelectionListener() {
					@Override
					public void onSelectedFilePaths(String[] files) {
						if (files != null && files.length != 0) {
							new FileCopyTask().execute(new String[][] { files });
						} else {
							RoundDialog.showDialog(MainActivity.this, null, getString(R.string.sen083), null, null, null, 0, true);
						}
					}
				});
			} else {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_OPEN_DOCUMENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(i, 8005);
			}
			break;

		// Compose file attach. The built-in picker posts the raw paths, or no list when files is
		// null. The system picker path reports through request 8006.
		case 16:
			if (!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption) {
				filePickerDialog = CmmAndUtil.startFileChooser(this, new DialogSelectionListener() {
					@Override
					public void onSelectedFilePaths(String[] files) {
						ComposeMessageFragment.MessageEvent msgEvent = new ComposeMessageFragment.MessageEvent(3);
						if (files != null) {
							ArrayList<String> newList = new ArrayList<String>();
							for (String file : files) {
								newList.add(file);
							}
							msgEvent.filePaths = newList;
						}
						EventBus.getDefault().post(msgEvent);
					}
				});
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(intent, 8006);
			}
			break;

		case 17:
			replaceMainFragment(new UpgradeFragment());
			break;

		// Transfer progress with arg1 as percent. For example, arg1=40 sets the text to "40 %" and
		// the bar to 40 of 100. At 100 the entry is removed and the notification cancelled
		// instead. Unknown paths are ignored, and the step is skipped under a Servers flag.
		case 18: {
			if (Servers.sharedInstance().isSunjin) {
				break;
			}
			if (msgEvent.data != null) {
				BaseFileVO vo = (FileVO) msgEvent.data;
				NotificationData data = notificationDataMap.get(vo.getFilePath());
				if (data != null) {
					int progress = data.progress = msgEvent.arg1;
					Notification.Builder mBuilder = data.mBuilder;
					if (mBuilder != null) {
						if (progress == 100) {
							notificationDataMap.remove(vo.getFilePath());
							notificationManager.cancel(vo.getNotificationId());
							break;
						}
						mBuilder.setContentText(msgEvent.arg1 + " %");
						data.mBuilder.setProgress(100, msgEvent.arg1, false);
						notificationManager.notify(vo.getNotificationId(), data.mBuilder.build());
					}
				}
			}
			break;
		}

		// Like event 18, but at 100 the notification stays. The screen is woken for 3 s and the
		// title switches to the finished wording. This case expects the map entry created by event
		// 21/22 to exist for the path.
		case 19: {
			if (Servers.sharedInstance().isSunjin) {
				break;
			}
			if (msgEvent.data != null) {
				BaseFileVO vo = (FileVO) msgEvent.data;
				NotificationData data = notificationDataMap.get(vo.getFilePath());
				int progress = data.progress = msgEvent.arg1;
				if (data.mBuilder != null) {
					if (progress == 100) {
						((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(268435462, "uca:wakelock")
								.acquire(3000L);
						data.mBuilder.setContentTitle(getString(R.string.sen173) + " : " + vo.getFileName());
					}
					data.mBuilder.setContentText(msgEvent.arg1 + " %");
					data.mBuilder.setProgress(100, msgEvent.arg1, false);
					data.mBuilder.setAutoCancel(false);
					notificationManager.notify(vo.getNotificationId(), data.mBuilder.build());
				}
			}
			break;
		}

		// Starts a transfer notification. 21 is a download and 22 an upload, which differ only in
		// icon and title. A fresh id from Config is stored on the file object. Tapping the
		// notification reopens this activity with "progress" extras, so handleIntent can dismiss
		// it and open the file.
		case 21:
		case 22: {
			if (Servers.sharedInstance().isSunjin) {
				break;
			}
			if (msgEvent.data != null) {
				// The chained assignment keeps notificationIdBase equal to the new id. Using it as
				// the PendingIntent request code keeps each transfer's tap intent distinct.
				int notificationId = notificationIdBase = Config.sharedInstance().getIncrementFileLastNotificationId(this);
				BaseFileVO vo = (FileVO) msgEvent.data;
				vo.setNotificationId(notificationId);
				Intent progressIntent = new Intent(this, MainActivity.class);
				progressIntent.putExtra("action", "progress");
				progressIntent.putExtra("filePath", vo.getFilePath());
				progressIntent.putExtra("identify", notificationIdBase);
				progressIntent.setFlags(603979776);
				PendingIntent contentIntent = PendingIntent.getActivity(this, notificationIdBase, progressIntent, 134217728);
				Notification.Builder builder = new Notification.Builder(this);
				// On API 26 and later, the file channel is registered with low importance before
				// use. A channel whose id is the app-name string is deleted first.
				if (Build.VERSION.SDK_INT >= 26) {
					String channelName = getString(R.string.FCM_CHANNEL_FILE);
					NotificationChannel channel = new NotificationChannel(getString(R.string.FCM_CHANNEL_FILE),
							channelName, 2);
					builder.setChannelId(getString(R.string.FCM_CHANNEL_FILE));
					NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					systemService.deleteNotificationChannel(getString(com.wang.avi.R.string.app_name));
					systemService.createNotificationChannel(channel);
				}
				int titleResId;
				if (msgEvent.what == 21) {
					builder.setSmallIcon(R.drawable.notibar_download);
					titleResId = R.string.sen171;
				} else {
					builder.setSmallIcon(R.drawable.notibar_upload);
					titleResId = R.string.sen172;
				}
				builder.setContentTitle(getString(titleResId) + " : " + vo.getFileName());
				builder.setContentText("0 %");
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				builder.setAutoCancel(false);
				builder.setPriority(0);
				// A maximum of 0 shows no progress bar until event 18/19 sets a real value.
				builder.setProgress(0, 0, false);
				notificationManager.notify(notificationIdBase, builder.build());
				// Registering the builder under the file path is what lets events 18/19 find and
				// update this notification.
				notificationDataMap.put(vo.getFilePath(), new NotificationData(builder, 0));
			}
			break;
		}

		// The logged-in page is ready. The queued action is replayed, after 800 ms when the local
		// DB is enabled, unless a PIN lock screen is up. The delayed check reads the lock state
		// when it runs, not when it was scheduled.
		case 26:
			if (Config.sharedInstance().enableLocalDB) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Config.sharedInstance().enablePincode || lockScreenFragment == null) {
							handleIntentParam(pendingIntentParam);
							pendingIntentParam = null;
						}
					}
				}, 800L);
			} else if (!Config.sharedInstance().enablePincode || lockScreenFragment == null) {
				handleIntentParam(pendingIntentParam);
				pendingIntentParam = null;
			}
			// Set right away, before any delayed replay, so intents arriving in the meantime take
			// the pageType 3 paths.
			pageType = 3;
			break;

		// The dialog is not cancelable, and only the positive button returns to the login page.
		case 27:
			RoundDialog.showDialog(this, null, getString(R.string.sen053), null , null, new RoundDialog.DialogCallback() {
	            @Override
	            public void onPositiveClicked() {
	            	showMainPage(new LoginFragment(), 1);
	            }

	            @Override
	            public void onNegativeClicked() {
	            }
			}, 0, false);
			break;

		case 28: {
			String badgeMsg = "UPDATE_BADGECOUT : " + msgEvent.arg1;
			CmmAndUtil.updateIconBadgeCount(this, msgEvent.arg1);
			break;
		}
			
		case 29:
			removeSplashFragment();
			break;

		// Waits 100 ms and then posts event 31. Hiding the keyboard happens in event 31 on the
		// main thread, after the layout settles.
		case 30:
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					EventBus.getDefault().post(new MessageEvent(31));
				}
			}, 100L);
			break;

		case 31: {
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			break;
		}

		case 32:
			if (msgEvent.data != null) {
				showBottomFragment((Fragment) msgEvent.data);
			}
			break;

		case 33:
			removeBottomFragment();
			break;

		case 37:
			if (msgEvent.data != null) {
				ActivityStack.getInstance().closeExtraActivities();
				showThirdFragment((Fragment) msgEvent.data);
			}
			break;

		case 38:
			if (msgEvent.data != null) {
				removeThirdFragment((Fragment) msgEvent.data);
			}
			break;

		case 39:
			finish();
			break;

		case 40:
			Config.sharedInstance().getDeviceId(this);
			break;

		// Marks an upgrade login and, after 1.5 s, reuses event 10 to show the login page.
		case 42:
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					Config.sharedInstance().upgradeLogin = true;
					EventBus.getDefault().post(new MessageEvent(10));
				}
			}, 1500L);
			break;
		    
        // SIP registration is attempted even when initialization returned non-zero. A non-zero
        // code is shown with the message, for example "…(3)".
        case 43: {
        	int ret = SipManager.sharedInstance().initialize(this);
			
			SipManager.sharedInstance().register(this);

        	if(ret != 0) {
				String info=String.format("%s(%d)", getString(R.string.sip009), ret);
	            RoundDialog.showDialog(this, null, info, null, null, null, 0, true);		        	
        	}
		    break;
        }
		    
        case 44:
        	if(Config.sharedInstance().enableVoiceChat) Config.sharedInstance().setSipServerInfo(this, Servers.sharedInstance().sipPubIp, Servers.sharedInstance().sipPort);	
		    break;

		// Events 50 and 51 stop the presentation task and close other activities like event 4, but
		// show different server-sent messages.
		case 50:
			PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
			ActivityStack.getInstance().closeExtraActivities();
			RoundDialog.showDialog(this, null, getString(R.string.NS_Logout_Message), null, null, null, 0, true);
			break;

		case 51:
			PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
			ActivityStack.getInstance().closeExtraActivities();
			RoundDialog.showDialog(this, null, getString(R.string.NS_Kick_Out_By_End_Working), null, null, null, 0, true);
			break;

		// arg1 is the lock type, flag the futureLock choice, and data an optional listener; a null
		// listener falls back to the default.
		case 60:
			showLockScreen(msgEvent.arg1, msgEvent.flag, (PinLockFragment.PinLockListener) msgEvent.data);
			break;

		case 61:
			removeLockScreen();
			break;

		// Same background timer as onPause, started on request while the chat-active flag is set.
		case 62:
			ActivityStack.getInstance().setChatActive(true);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!ActivityStack.getInstance().isInBackground()) {
						ActivityStack.getInstance().sendBackgroundState(MainActivity.this);
					}
					
					timer = null;
				}
			}, 60000L);
			break;

		case 63:
			ucBand.getBandAccessToken();
			break;

		case 64:
			if (msgEvent.data != null) {
				ucBand.handleBandLogin((String) msgEvent.data);
			}
			break;

		// Security SDK setup. On API 26 and later, a missing phone-state permission is requested
		// first (7439), and on Q and later the overlay permission is requested instead of
		// initializing. Both paths continue in onRequestPermissionsResult or the SDK itself. Older
		// versions initialize directly.
		case 66:
			if (Build.VERSION.SDK_INT >= 26) {
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 7439);
					break;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					VGuardManager.getInstance().requestOverlayPermission(this);
					break;
				}
			}
			VGuardManager.getInstance().initSdk(this);
			break;

		case 67:
			ExafeMDMUtil.sharedInstance().checkMdmStatus(MainActivity.this);
			break;

		// MDM gate. If MDM is connected and installed, an outdated MDM opens its install page, or
		// warns when no URL is set, and this activity finishes. An app version differing from the
		// one MDM lists as latest launches MDM. Status 2 enters work mode. Every other outcome
		// falls back to the status check in event 67.
		case 68:
			try {
				if ( ExafeMDMUtil.sharedInstance().isMDMConnection() && ExafeMDMUtil.sharedInstance().isMDMInstalled(getApplicationContext())){
					if ( !ExafeMDMUtil.sharedInstance().getMDMRichStatus_isLastVersion(getApplicationContext())){
						if ( !CmmStringUtil.nullCheck(Config.sharedInstance().ExafeMDMDownloadUrl, "" ).equals("")){
							Toast.makeText(getApplicationContext(), "MDM 최신버전 설치를 위해 설치 페이지로 이동합니다.", Toast.LENGTH_SHORT).show();
							ExafeMDMUtil.sharedInstance().callInstallPage(getApplicationContext(), Config.sharedInstance().ExafeMDMDownloadUrl );
						} else {
							Toast.makeText(getApplicationContext(), "MDM 다운로드 링크가 유효하지 않습니다.\n앱을 종료합니다. ", Toast.LENGTH_SHORT).show();
						}
						finish();
						break;
					}
					if ( !CmmAndUtil.getPackageVersionName(getApplicationContext()).equals(ExafeMDMUtil.sharedInstance().getLastPackageVersion(getApplicationContext())) ){
						Toast.makeText(getApplicationContext(), "'업무 앱' 메뉴에서 최신 버전을 설치하십시오.", Toast.LENGTH_SHORT).show();
						ExafeMDMUtil.sharedInstance().launchMDMApplication(getApplicationContext());
						break;
					}
					if (ExafeMDMUtil.sharedInstance().getMDMStatus(getApplicationContext()) == 2){
						ExafeMDMUtil.sharedInstance().setMDMEnterWorkApp(getApplicationContext());
						break;
					}
					EventBus.getDefault().post(new MessageEvent(67));
				} else {
					EventBus.getDefault().post(new MessageEvent(67));
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			break;

		// Leaves work mode when MDM reports status 2; otherwise it falls back to event 67.
		case 69:
			try {
				if ( ExafeMDMUtil.sharedInstance().isMDMConnection() && ExafeMDMUtil.sharedInstance().isMDMInstalled(getApplicationContext()) ){
					if (ExafeMDMUtil.sharedInstance().getMDMStatus(getApplicationContext()) == 2){
						ExafeMDMUtil.sharedInstance().setMDMExitWorkApp(getApplicationContext());
					} else {
						EventBus.getDefault().post(new MessageEvent(67));
					}
				} else {
					EventBus.getDefault().post(new MessageEvent(67));
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			break;

		// Request 71 makes the permissions screen's return restart the app.
		case 70: {
			Intent appP = new Intent(this, AppPermissionsActivity.class);
			appP.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(appP, 71);
			break;
		}

		// Re-runs device-id setup once the phone permission is held. That is READ_PHONE_NUMBERS on
		// API 30 and later, READ_PHONE_STATE before. The updater starts under a Servers flag when
		// storage access is held: all-files access on R and later, write permission before.
		case 72: {
			int permissionPhone = Build.VERSION.SDK_INT >= 30
					? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS)
					: ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			if (permissionPhone == PackageManager.PERMISSION_GRANTED){
				if (Config.sharedInstance().disableFcmPush) {
					String deviceId = Config.sharedInstance().getUUID(this);
					Config.sharedInstance().deviceId = Config.sharedInstance().getUUID(this);
				} else {
					if (Config.sharedInstance().enableMqttPush) {
						if (Config.sharedInstance().getDeviceId(this)) {
							startPushService(this);
						}
					} else {
						Config.sharedInstance().getDeviceId(this);
					}
				}
			}
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if(Environment.isExternalStorageManager() && Servers.sharedInstance().isVelrolix) {
					startAppUpdater();
				}
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& Servers.sharedInstance().isVelrolix) {
					startAppUpdater();
				}
			}
			break;
		}
			
		case 73:
			startActivity(Intent.makeRestartActivityTask(getPackageManager()
						.getLaunchIntentForPackage(getPackageName())
						.getComponent()));
			Runtime.getRuntime().exit(0);
			break;

		// The confirmBiometric results 11 and 12 fall through to event 90, which shows the main
		// tab page. Any other result opens ScreenLockActivity in biometric mode instead.
		case 89: {
			int confirmBiometric = UCABioMetricPrompt.sharedInstance().confirmBiometric(this);
			if (confirmBiometric != 11 && confirmBiometric != 12) {
				startActivity(new Intent(this, ScreenLockActivity.class).putExtra("LOCK_AUTH_MODE_BIOMETRIC", 1));
				break;
			}
		}
		// otherwise continue as case 90
		case 90:
			setCrashlyticsKeys();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the CS server login on a background thread. Any result other than 1 shows a dialog
	 * whose OK button finishes the activity. Result 308 selects a dedicated message; every other
	 * failure shares a general one.
	 */
	public class ServerCheckTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			return LoginTask.getInstance().loginCsServer();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int intValue = result;
			String tag = LOG_TAG;
			if (intValue != 1) {
				String strMsg;
				if (result.intValue() == 308) {
					strMsg = getString(R.string.sen183);
				} else {
					strMsg = getString(R.string.sen179);
				}
				RoundDialog.showDialog(MainActivity.this, null, strMsg, null, null, new RoundDialog.DialogCallback() {
					@Override
					public void onPositiveClicked() {
						MainActivity.this.finish();
					}

					@Override
					public void onNegativeClicked() {
					}
				}, 0, true);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	@Override
	public void onResume() {
		
		// Cleared before anything else, so a duplicate-login event handled during resume closes
		// the app only if this flag is set again.
		ActivityStack.getInstance().setChatActive(false);
	    
	    String strLog = "xxx -> onResume isLogged in = " + PresentationTask.getInstance().ready;
	    super.onResume();
	    
	    // The locale is reapplied on each resume so the language choice survives system
	    // configuration resets.
	    if(Config.sharedInstance().enableChangeLanguage) {
    		Locale locale = LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(this));
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    	}

		// While logged in with PIN lock enabled and this activity on top, each resume requests the
		// lock screen. Type 0 (create) is used when no PIN is saved and type 1 (verify) otherwise.
		// showLockScreen ignores repeats.
		if (Config.sharedInstance().enablePincode && Config.sharedInstance().getLogin(this)) {
			
			if (ActivityStack.getInstance().isTopActivity(this)) { 
				MessageEvent msgEvent = new MessageEvent(60);
				String pincode = Config.sharedInstance().getPincode(this);
				if (pincode.length() == 0) {
					msgEvent.arg1 = 0;
					
				} else {
					msgEvent.arg1 = 1;
				}

				EventBus.getDefault().post(msgEvent);
			}
		}
		
		// If the app was reported as background, returning to the top reports foreground.
		// Otherwise, on the main page, a pending background timer from onPause is cancelled before
		// it fires.
		if (ActivityStack.getInstance().isInBackground()) {
			if (ActivityStack.getInstance().isTopActivity(this)) {
				ActivityStack.getInstance().sendForegroundState(this);
			}
		} else {
			if (pageType == 3) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}

		// Under a Servers flag, the server connection is rechecked on every resume once the
		// presentation task is ready.
		if (Servers.sharedInstance().isKSM) {
			if (PresentationTask.getInstance().ready.get()) {
				new ServerCheckTask().execute();
			}
		}
    }

	/**
	 * Links and pushes arriving while the activity already exists go through the same handler as
	 * the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Back presses pop the topmost layer in fixed order: bottom sheet, fragment-specific modes,
	 * third, second, then main layer. With nothing left, a press shows the exit hint. A second
	 * press within 2 s moves the task to the background; for example, presses at 0 ms and 1500 ms
	 * leave. The hint toast shows on every press that reaches that point.
	 */
	@Override
    public void onBackPressed() {
		
		if (bottomFragment != null) {
			removeBottomFragment();
			return;
		}
		
		boolean handled = handleBackEvent();
		if (handled) {
			return;
		}
		
		if (thirdFragment != null) {
			removeThirdFragment(thirdFragment);
			return;
		}

		if (secondFragment != null) {
			removeSecondFragment(secondFragment);
			return;
		}
		
		if (mainFragment != null) {
			removeMainFragment(mainFragment);
			return;
		}
		
        long tms = System.currentTimeMillis();
        if (tms - lastBackPressTime < 2000) {
            moveTaskToBack(true);
        }
        
        lastBackPressTime = tms;
        
        Toast.makeText(this, getString(R.string.sen025), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * The new orientation is relayed to the chat view as ChatViewEvent 11, with 2 for landscape
     * and 1 for portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ChatViewActivity.ChatViewEvent screenEvent = new ChatViewActivity.ChatViewEvent(11);
			screenEvent.orientation = 2;
			EventBus.getDefault().post(screenEvent);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	ChatViewActivity.ChatViewEvent screenEvent = new ChatViewActivity.ChatViewEvent(11);
			screenEvent.orientation = 1;
			EventBus.getDefault().post(screenEvent);
        }
		
		// A configuration change resets resources to the system locale, so the chosen language is
		// reapplied.
		if(Config.sharedInstance().enableChangeLanguage) {
    		Locale locale = LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(this));
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    	}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Registering before any setup means events posted by the steps below, such as 66, reach
		// onMessage.
		EventBus.getDefault().register(this);

		super.onCreate(savedInstanceState);
		
		// The stored rotation preference locks the orientation: 2 for landscape, 1 for portrait,
		// anything else unlocked.
		int rotation = Config.sharedInstance().getCurrentScreenRotation(this);
		if (rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		CmmImageGetter.setContent(this);
		
		// When getAgreement is false the device id is read now; when true, AgreementActivity is
		// launched after the login page.
		if (!Config.sharedInstance().getAgreement(this)) {
			Config.sharedInstance().getDeviceId(this);
		}
		
		LoginUserVO.sharedInstance();
		ucBand = UCBand.sharedInstance();
		
		LoginTask.getInstance().initialize(this);

		// The layout must exist before the fragment containers are used and before handleIntent
		// can cancel notifications through notificationManager.
		setContentView(R.layout.main_activity);
		notificationManager = (NotificationManager)this.getSystemService( NOTIFICATION_SERVICE );

        // With MQTT push the service starts only when getDeviceId succeeds; otherwise the FCM
        // token is requested.
        if (Config.sharedInstance().enableMqttPush) {
			if (Config.sharedInstance().getDeviceId(this)) {
				startPushService(this);
			}
		} else {
			registerFcmToken();
		}
		
		ChatDatabase.sharedInstance().connectDatabase(this);
		
		// The launch intent is handled before the login page is built, so link credentials stored
		// in pendingBundle become the LoginFragment's arguments.
		handleIntent(getIntent());

		Fragment f = new LoginFragment();
		if (pendingBundle != null) {
			f.setArguments(pendingBundle);
			pendingBundle = null;
		}
		showMainPage(f, 1);
			
		if (Config.sharedInstance().getAgreement(this)) {
			startAgreement();
		} 
		
		if (Config.sharedInstance().enableAutoStartGuide) {
			showAutoStartGuide();
		}
		// The splash goes into secondLayout above the login page and stays until event 29 removes
		// it.
		if (!Config.sharedInstance().disableSplash) {
			showSplashFragment();
		}
		
		ActivityStack.getInstance().addActivity(this);
		
		if(Servers.sharedInstance().isVelrolix) {
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				startAppUpdater();
			}
		}
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mainLayout);
		
		if (Servers.sharedInstance().isKSM) {
			SecurityHelper.apply(this);
		}

		// Under a Servers flag with the security solution enabled, SDK setup starts at launch when
		// the phone permission is already held and the SDK is not ready.
		if(Servers.sharedInstance().isHMC) {
			if (Config.sharedInstance().enableSecuritySolution) {
				if(VGuardManager.getInstance().hasPhonePermission(this)) {
					if (!VGuardManager.getInstance().isSdkReady()) {
						EventBus.getDefault().post(new MessageEvent(66));
					}
				}
			}
		}
	}
	
	/**
	 * The chat-active flag is set while paused. On the main page with this activity on top, a
	 * one-minute timer then reports background state unless ActivityStack already reports it.
	 */
	@Override
	public void onPause() {
		ActivityStack.getInstance().setChatActive(true);
		super.onPause();
		
        if (pageType == 3) {
        	if (ActivityStack.getInstance().isTopActivity(this)) {
        		timer = new Timer();
        		timer.schedule(new TimerTask() {
        			@Override
        			public void run() {
        				if (!ActivityStack.getInstance().isInBackground()) {
        					ActivityStack.getInstance().sendBackgroundState(MainActivity.this);
        				}
        				
        				timer = null;
        			}
        		}, 1000*60);
        	}
        }
    }
	
	/**
	 * Before teardown, the launcher badge is set to the stored total. The activity then leaves the
	 * bus and closes the chat database.
	 */
	@Override
	public void onDestroy() {
		CmmAndUtil.updateIconBadgeCount(this, Config.sharedInstance().getTotalBadgeCount(this));
		
		EventBus.getDefault().unregister(this);
		
		ChatDatabase.sharedInstance().closeDatabase();
		super.onDestroy();
		
		// The finish receiver is only ever registered under this same Servers flag, and the
		// registration flag keeps the unregister call matched to a real registration.
		if(Servers.sharedInstance().isVelrolix) unregisterFinishReceiver();
	}
	
	/**
	 * Tells the main tab through MainEvent 10 that the activity has stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().post(new MainTabFragment.MainEvent(10));
	}
}
