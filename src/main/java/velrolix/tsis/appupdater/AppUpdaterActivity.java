/*
 * Checks a server for a newer app version when the activity starts, offers or forces the update,
 * downloads the APK and hands it to the package installer, and reports the outcome to the caller
 * as JSON. onCreate reads version and server extras, registers completeReceiver and starts
 * DM_Thread_Thread, which calls NetworkBiz.checkAppVersion and posts message codes to mHandler so
 * that dialogs are built on the main thread. Choosing to update sends downloadAPK, which enqueues
 * the file and starts a downState poll that moves the progress bar until completeReceiver sets
 * mIsDone. mAPKUrl is written by the thread and read by the handler, and mLoading holds the last
 * dialog built by onCreateDialog.
 */
package velrolix.tsis.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velrolix.tsis.appupdater.download.DownloadManager;

public class AppUpdaterActivity extends Activity {

	private DownloadManager.Request request; // 다운로드 매니저 요청을 처리할 변수
	private DownloadManager downloadManager; // 다운로드 매니저
	private Uri urlToDownload; // 다운 받을 URI
	/**
	 * Stays -1 until downloadAPK enqueues a request; completeReceiver queries the download row by
	 * this id.
	 */
	private long latestId = -1L; // 다운로드 아이디

	public static final int REQUEST_CODE = 6249;

	/**
	 * finishWithResultFalse and successfullyFinish write these key names as literals, so changing
	 * a value here means changing those literals too.
	 */
	public static final String APPFLAG = "APPFLAG"; // 응답 필드 중 앱 플래그
	public static final String BUTTON = "BUTTON"; // 응답 필드 중 버튼 선택 결과
	public static final String RESULT = "RESULT"; // 최종 결과
	public static final String UPDATE = "UPDATE"; // 업데이트 수행 결과
	public static final String SUCCESS = "SUCCESS"; // 업데이트 성공
	public static final String FAIL = "FAIL"; // 업데이트 실패

	public static final String BUTTON_YES = "YES"; // 버튼중 YES 버튼

	public static final String BUTTON_NO = "NO"; // 버튼중 NO 버튼

	public static final String BUTTON_NONE = ""; // 페이지 업데이트 버튼 없음.

	/**
	 * Bundle key under which getHandlerMsage and showAlert pass their text to mHandler.
	 */
	private final String dialogMsg = "dialogMsg";
	/**
	 * Values of Message.what that mHandler switches on; downState is the one that reposts itself.
	 */
	private final int showLoading = 1;
	private final int hideLoading = 2;
	private final int showAlert = 3;
	private final int downloadAPK = 4;
	private final int downState = 5;
	private final int alertNoUse = 7;
	private final int downloadPopup=8;
	private final int forceDownloadPopup=9;

	private ProgressDialog mLoading;

	private String mAPKUrl = "";

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and background callers can request dialogs through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
				// Shows a non-cancelable notice whose only button calls killApp.
				case alertNoUse:
					if (mLoading != null) {
						dismissDialog(DIALOG_KEY);
					}

					new AlertDialog.Builder(AppUpdaterActivity.this)
							.setTitle("알림")
							.setMessage("DM App " + "설치과정이 중지됩니다.\n" + "\n" + "단말기의 인증을 "
									+ "진행하시려면 처음 " + "과정부터 다시 시작하여 "
									+ "주시기 바랍니다.")
							.setNeutralButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											killApp();
										}
									}).setCancelable(false).show();
					break;
				case downState: {
					// mQuery is null until downloadAPK builds it, so a poll before any download
					// does nothing.
					if (mQuery == null) {
						return;
					}
					try {
						// completeReceiver sets mIsDone, which ends the polling chain at its next
						// tick.
						if (mIsDone) {
							return;
						}
						Cursor c = downloadManager.query(mQuery);
						c.moveToFirst();
						int sizeIndex = c
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
						int downloadedIndex = c
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
						final int size = c.getInt(sizeIndex);
						final int downloaded = c.getInt(downloadedIndex);
						c.close();
						// Percent of bytes received, for example 2,500,000 of 10,000,000 bytes
						// gives 25.
						final float progress = (float) downloaded / (float) size * 100f;
						mLoading.setProgress((int) progress);
						// Polls again every 100 ms; an exception skips this repost, so polling
						// stops after one failure.
						mHandler.sendEmptyMessageDelayed(downState, 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
				case downloadAPK:
					dismissDialog(DIALOG_KEY);
					// Cleared so that polling for this new download is not stopped by a flag left
					// over from an earlier completion.
					mIsDone = false;
					MyLog.e(getClass().getName(),
							" ============== downloadAPK =================");
					urlToDownload = Uri.parse(mAPKUrl);
					List<String> splited = urlToDownload.getPathSegments();
					request = new DownloadManager.Request(
							urlToDownload);

					request.setTitle("Application Update");
					request.setDescription("업데이트 파일 다운로드");
					// The saved file takes the last URL path segment as its name, so a path ending
					// in /files/app-2.apk saves as app-2.apk.
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS,
							splited.get(splited.size() - 1));

					File downloadFilePath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					// Creates the public Downloads directory if it is absent before the request is
					// queued.
					downloadFilePath.mkdirs();
					latestId = downloadManager.enqueue(request);

					// Builds the horizontal UI_PROGRESS_BAR dialog, which replaces mLoading for
					// the downState updates.
					showDialog(UI_PROGRESS_BAR);

					mQuery = new DownloadManager.Query();
					mQuery.setFilterById(latestId);
					// With the status filter the query matches the row only while the download is
					// running.
					mQuery.setFilterByStatus(DownloadManager.STATUS_RUNNING);

					// The first progress poll waits one second; later polls run every 100 ms.
					mHandler.sendEmptyMessageDelayed(downState, 1000);
					break;
				// Closes the loading dialog, if one was built, and then finishes the activity.
				case hideLoading:
					MyLog.e(this.getClass().getName(),
							" ============== 프로그래스바 닫기 =================");
					if (mLoading != null) {
						dismissDialog(DIALOG_KEY);
					}
					finish();
					break;
				// Shows the text from the bundle; pressing OK finishes without setting a result.
				case showAlert:
					if (mLoading != null) {
						dismissDialog(DIALOG_KEY);
					}
					new AlertDialog.Builder(AppUpdaterActivity.this)
							.setTitle("알림")
							.setMessage(data.getString(dialogMsg))
							.setNeutralButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).setCancelable(false).show();
					break;
				case showLoading:
					showDialog(DIALOG_KEY);
					break;
				// Optional update: OK starts the download from the mAPKUrl the thread stored, and
				// cancel returns FAIL with APPFLAG C and BUTTON NO.
				case downloadPopup:
					new AlertDialog.Builder(AppUpdaterActivity.this)
							.setTitle("알림")
							.setMessage(
									"\n" +
											"새로운 업데이트가 있습니다.\n" +
											"설치 버전 : " + APP_VER + "\n" +
											"신규 버전 : " + data.getString(dialogMsg)  + "\n" +
											"* 업데이트를 진행하지 않으면 앱이 정상작동하지 않을 수 있습니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mHandler.sendEmptyMessage(downloadAPK);
								}
							})
							.setNegativeButton("취소",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finishWithResultFalse("C",BUTTON_NO);
										}
									}).setCancelable(false).show();
					break;
				// Forced update: the same dialog, but cancel calls killApp instead of returning a
				// result.
				case forceDownloadPopup:
					new AlertDialog.Builder(AppUpdaterActivity.this)
							.setTitle("알림")
							.setMessage(
									"\n" +
											"새로운 업데이트가 있습니다.\n" +
											"설치 버전 : " + APP_VER + "\n" +
											"신규 버전 : " + data.getString(dialogMsg)  + "\n" +
											"* 업데이트를 진행하지 않으면 앱은 자동으로 종료됩니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mHandler.sendEmptyMessage(downloadAPK);
								}
							})
							.setNegativeButton("취소",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											killApp();
										}
									}).setCancelable(false).show();
					break;

			}
		};
	};

	private DownloadManager.Query mQuery;
	private boolean mIsDone = false;

	/**
	 * Read by onCreateDialog when it builds the DIALOG_KEY dialog.
	 */
	private String mLoadingMsg = "";

	// 다운로드 완료 리시버
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {

		// On completion it stops the progress poll, closes the progress dialog and looks up the
		// row for latestId; only a successful status launches the installer and then killApp.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				MyLog.e(getClass(), "   ======= 다운로드 완료 ========");
				mIsDone = true;
				mLoading.dismiss();
				intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(latestId);
				Cursor cur = downloadManager.query(query);
				if (cur.moveToFirst()) {
					int columnIndex = cur
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == cur
							.getInt(columnIndex)) {
						String uriString = cur
								.getString(cur
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						Uri uri = Uri.parse(uriString);
						// From API 21 the file path is wrapped in a content URI from the
						// FileProvider whose authority is the file_provider string, and the
						// installer gets read permission on it; older versions get the raw URI
						// with the APK MIME type.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// "file://" 접두어를 떼어 로컬 경로를 얻는다
							String getdata = uriString.substring(7);
							File file = new File(getdata);

							String authority = getResources().getString(
									R.string.file_provider);

							Uri contentUri = FileProvider.getUriForFile(AppUpdaterActivity.this,
									getResources().getString(
											R.string.file_provider), file);

							Intent installIntent = new Intent(
									Intent.ACTION_INSTALL_PACKAGE);

							installIntent.setData(contentUri);
							installIntent
									.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(installIntent);

						} else {
							Intent intent2 = new Intent(Intent.ACTION_VIEW);
							intent2.setDataAndType(
									uri,
									"application/vnd.android.package-archive");
							startActivity(intent2);
						}
						killApp();
					}
				}
			}
		}
	};

	/**
	 * Returns RESULT_OK carrying JSON such as {"UPDATE":"FAIL","APPFLAG":"C","BUTTON":"NO"} in the
	 * RESULT extra, so the caller must read UPDATE rather than the result code to tell failure
	 * apart.
	 */
	private void finishWithResultFalse(String appFlag, String button) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("UPDATE",FAIL);
			jsonObj.put("APPFLAG",appFlag);
			jsonObj.put("BUTTON",button);
		} catch (JSONException e) {
		}
		Intent data = new Intent();
		data.putExtra(RESULT, jsonObj.toString());
		setResult(RESULT_OK, data);
		MyLog.e(AppUpdaterActivity.class.getName(), "======== 끝내기 ========");
		finish();
	}

	/**
	 * Set in onCreate, so getInstance returns the most recently created instance, or null before
	 * any has been created.
	 */
	private static AppUpdaterActivity m_Instance;
	public Context mContext;
	public static AppUpdaterActivity getInstance(){
		return m_Instance;
	}
	/**
	 * Same result shape as finishWithResultFalse but with UPDATE set to SUCCESS, for example
	 * {"UPDATE":"SUCCESS","APPFLAG":"N","BUTTON":""}.
	 */
	private void successfullyFinish(String appFlag, String button) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("UPDATE",SUCCESS);
			jsonObj.put("APPFLAG",appFlag);
			jsonObj.put("BUTTON",button);
		} catch (JSONException e) {
		}
		Intent data = new Intent();
		data.putExtra(RESULT, jsonObj.toString());
		setResult(RESULT_OK, data);
		MyLog.e(AppUpdaterActivity.class.getName(), "======== 끝내기 ========");
		finish();
	}

	public void downloadInstallFile(String url) {
		mAPKUrl = url;
		// On API 10 and lower, String.replace rewrites every occurrence of https in the URL, not
		// only the scheme.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAPKUrl = url.replace("https", "http");
		}
		mHandler.sendEmptyMessage(downloadAPK);
	}

	// 다이얼로그 종료
	public void finishDialogActivity() {
		// Goes through hideLoading so that the dismissal and finish run on the UI thread.
		mHandler.sendEmptyMessage(hideLoading);
	}

	// 스레드에서 Handler 로 메시지 전송
	public void getHandlerMsage(int phase, String msg) {
		// Wraps msg under dialogMsg with the given what code; the thread uses it to pass the new
		// version text to the update popups.
		Message message = new Message();
		message.what = phase;
		Bundle bundle = new Bundle();
		bundle.putString(dialogMsg, msg);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	public void killApp() {
		// Broadcasts an Intent with the TSIS_FINISH_APP action before finishing this activity.
		Intent killIntent=new Intent("TSIS_FINISH_APP");
		sendBroadcast(killIntent);
		finish();
	}

	// 업데이트 창 종료
	public void killCheckActivity() {
		mHandler.sendEmptyMessage(hideLoading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();
		MyLog.e(AppUpdaterActivity.class, "== onCreate ==");
		m_Instance = this;
		downloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered before the version check starts, so a download begun later is covered;
		// onDestroy unregisters it.
		registerReceiver(completeReceiver, intentFilter);

		Intent intent = getIntent();
		// A missing key leaves its field null; a missing extras bundle throws here, and the
		// exception is only printed.
		try {
			HYBRID_VER = intent.getExtras().getString("HYBRID_VER");
			SERVER_URL = intent.getExtras().getString("SERVER_URL");
			APP_VER = intent.getExtras().getString("APP_VER");
			APPID = intent.getExtras().getString("APPID");
			MyLog.e(getClass(), "Dmconnection.DM_VER:" + HYBRID_VER);
			MyLog.e(getClass(), "SERVER_URL:" + SERVER_URL);
			MyLog.e(getClass(), "APP_VER:" + APP_VER);
			MyLog.e(getClass(), "Dmconnection.DM_APPID:" + APPID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Started last so that the thread reads the fields set above.
		new DM_Thread_Thread().start();
	}

	private String HYBRID_VER;
	private String SERVER_URL;
	private String APP_VER;
	private String APPID;

	private final int DIALOG_KEY = 1;

	private final int UI_PROGRESS_BAR = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_KEY:
				if (mLoading != null) {
					dismissDialog(DIALOG_KEY);
				}
				mLoading = new ProgressDialog(this);
				mLoading.setMessage(mLoadingMsg);
				mLoading.setIndeterminate(true);
				mLoading.setCancelable(false);

				break;
			case UI_PROGRESS_BAR:
				mLoading = new ProgressDialog(this);
				mLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mLoading.setTitle("설치파일 다운로드");
				mLoading.setMessage("다운로드중입니다..");
				mLoading.setCancelable(false);
				break;
		}
		return mLoading;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.e(AppUpdaterActivity.class, "=========== onDestroy() ==========");
		try {
			// Wrapped because unregisterReceiver throws when the receiver is not registered.
			unregisterReceiver(completeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 알림창 띄우기
	public void showAlert(String msg) {
		// Posted to mHandler so the AlertDialog is built on the UI thread.
		Message message = new Message();
		message.what = showAlert;
		Bundle bundle = new Bundle();
		bundle.putString(dialogMsg, msg);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	// 로딩창 띄우기
	public void showLoading(String msg) {
		// The message is stored before posting because the dialog reads mLoadingMsg when it is
		// built.
		mLoadingMsg = msg;
		mHandler.sendEmptyMessage(showLoading);
	}

	// 점으로 구분된 버전을 자리별 숫자로 비교
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Missing or blank segments count as 0, so 1.2 equals 1.2.0, and 1.10 is greater than 1.9
		// because 10 > 9. The result is -1, 0 or 1, and a non-numeric segment throws
		// NumberFormatException.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "";
			String sb = i < pb.length ? pb[i].trim() : "";
			int va = sa.length() == 0 ? 0 : Integer.parseInt(sa);
			int vb = sb.length() == 0 ? 0 : Integer.parseInt(sb);
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	class DM_Thread_Thread extends Thread {

		/**
		 * Runs the network version check off the UI thread and ends either in a finish call or in
		 * a popup message to mHandler.
		 */
		public void run() {
			MyLog.e(DM_Thread_Thread.class.getName(),
					"======== DEF_0002_Thread ========");

			try {
				String response_text = NetworkBiz.checkAppVersion(
						AppUpdaterActivity.this, HYBRID_VER, SERVER_URL, APPID,
						APP_VER);
				MyLog.e("", "=====response_text:" + response_text);
				JSONObject json = new JSONObject(response_text);

				final boolean issuccess = NetworkManager
						.checkResponseCode(response_text);
				if (response_text == null || "".equals(response_text)
						|| !issuccess) {
					// 실패 결과로 종료
					finishWithResultFalse("","");
				} else {
					String appver_before = APP_VER.trim();

					String appver_after = json.getString("VERSION").trim();

					// Only a strictly newer server version leads to the flag check; an equal or
					// older one returns SUCCESS with an empty flag and button.
					if (compareVersions(appver_after, appver_before) > 0) {
						// 기존 버전보다 높은 앱 버전
						String flag = json.getString("APPFLAG");
						if ("F".equals(flag)) { // 앱 플래그가 "F" 일 경우
									// Removes every backslash from DNURL, so a\/b becomes a/b.
									mAPKUrl = json.getString("DNURL").replace("\\",
									"");
							getHandlerMsage(forceDownloadPopup, json.getString("VERSION"));
						} else if ("C".equals(flag)) { // 앱 플래그가 "C" 일 경우
									mAPKUrl = json.getString("DNURL").replace("\\",
									"");
							getHandlerMsage(downloadPopup, json.getString("VERSION"));
						} else if ("N".equals(flag)) { // 앱 플래그가 "N" 일 경우
							// N means a newer version that is not required, so the result is
							// SUCCESS with APPFLAG N.
							successfullyFinish(flag,"");
						} else {
							finishWithResultFalse("","");
						}
					} else {
						successfullyFinish("","");
					}

				}
			} catch (Exception e) {
				// Any network, JSON or version-parse exception ends with FAIL and an empty flag
				// and button.
				e.printStackTrace();
				finishWithResultFalse("","");
			}
		}
	}
}
