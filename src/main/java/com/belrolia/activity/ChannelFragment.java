/*
 * Shows a channel web page in a WebView and connects the page's file-upload requests to native
 * pickers. When the page asks for files, onShowFileChooser stores the WebView callback and opens a
 * bottom sheet. Each sheet option starts an activity for result, and the result comes back as a
 * ChannelEvent over EventBus, which onMessage passes to the stored callback. cancelOnDismiss
 * separates a dismissal caused by picking an option, where the callback stays pending, from a
 * plain dismissal, where it is answered with null. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFragment extends Fragment {

	public final static String TAG = ChannelFragment.class.getSimpleName();
	/**
	 * getInstance always returns this one object, so channelUrl, title, fromChatroom,
	 * hideNavButtons and any pending callback carry over to every view built from it.
	 */
	private final static ChannelFragment INSTANCE = new ChannelFragment();

	private Dialog loadingDialog;
    /**
     * True means closing the chooser sheet answers the pending callback with null. Each option
     * button sets it to false before dismissing, and the dismiss listener sets it back to true.
     */
    private boolean cancelOnDismiss = true;

	private BottomSheetDialog chooserDialog;
	public String channelUrl;
	public String title;
	/**
	 * Set by onShowFileChooser and answered by onMessage on event 123 or 124, or by a plain
	 * dismissal of the sheet.
	 */
	public ValueCallback<Uri[]> filePathCallback;

    public static ChannelFragment getInstance() {
		return INSTANCE;
	}

	/**
	 * Answers the pending callback with null and clears it. It expects a callback to be pending.
	 */
	private void cancelFileChooser() {
		filePathCallback.onReceiveValue(null);
		filePathCallback = null;
	}

    public boolean fromChatroom = false;
	/**
	 * Set only for the default layout. It decides which button ids get listeners, so it must be
	 * reset when the sheet is dismissed.
	 */
	private boolean voiceOptionShown = false;

	/**
	 * Chooses a layout from the accept type. For example, "image/png" gives the picture layout,
	 * "video/mp4" gives the video layout, and "application/pdf" gives the default layout with the
	 * voice recorder and file buttons. When isRuleFuncMobile2 is set, the camera or voice button
	 * is hidden, but it still gets a listener.
	 */
	private void showChooserDialog(String type) {
		chooserDialog = null;
		chooserDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
		chooserDialog.setCanceledOnTouchOutside(true);
		View view;
		if(type.toLowerCase().contains("image")) {
			view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_chooser_layout, null);
			if(LoginUserVO.sharedInstance().isRuleFuncMobile2()){
				view.findViewById(R.id.btn_openCamera).setVisibility(View.GONE);
			}
		}
		else if(type.toLowerCase().contains("video")) {
			view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_chooser_layout, null);
		}
		else {
			voiceOptionShown = true;
			view = getActivity().getLayoutInflater().inflate(R.layout.dialog_default_chooser_layout, null);
			if(LoginUserVO.sharedInstance().isRuleFuncMobile2()){
				view.findViewById(R.id.btn_openVoiceRecorder).setVisibility(View.GONE);
			}
		}
		chooserDialog.setContentView(view);
		// The picture and video layouts both provide btn_openCamera and btn_addFile. The default
		// layout provides btn_openVoiceRecorder and btn_addFile.
		if(!voiceOptionShown) {
			chooserDialog.findViewById(R.id.btn_openCamera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Clearing the flag before dismiss keeps filePathCallback pending for the
				    // camera result.
				    cancelOnDismiss = false;
					chooserDialog.dismiss();
					chooserDialog = null;

					// In this branch the type contains "image" or "video", so one of the two
					// camera calls always runs, with request code 120 or 121.
					if(type.toLowerCase().contains("image"))
						CmmAndUtil.startCameraPhoto(getActivity(), 120);
					else if(type.toLowerCase().contains("video"))
						CmmAndUtil.startCameraVideo(getActivity(), 121);
				}
			});

			chooserDialog.findViewById(R.id.btn_addFile).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOnDismiss = false;
					chooserDialog.dismiss();
					chooserDialog = null;

					// The picker is filtered by the page's accept type and uses request code 122,
					// the same code as the default layout's options.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType(type);
					getActivity().startActivityForResult(intent, 122);
				}
			});
		}
		else {
			chooserDialog.findViewById(R.id.btn_openVoiceRecorder).setOnClickListener(v-> {
                cancelOnDismiss = false;
                chooserDialog.dismiss();
                chooserDialog = null;

                // The recorder shares request code 122 with the file pickers.
                Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                getActivity().startActivityForResult(intent, 122);
            });

			chooserDialog.findViewById(R.id.btn_addFile).setOnClickListener(v-> {
                cancelOnDismiss = false;
                chooserDialog.dismiss();
                chooserDialog = null;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                getActivity().startActivityForResult(intent, 122);
            });
		}

		chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			    // A back press or outside touch lands here with the flag still true, so the page's
			    // input gets no file.
			    if(cancelOnDismiss && filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

			    // Without resetting voiceOptionShown, a later image request would attach listeners
			    // to the voice-layout button ids.
			    cancelOnDismiss = true;
				voiceOptionShown = false;
			}
		});

		chooserDialog.show();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onMessage to receive ChannelEvent. It is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragment(getActivity());
		View rootView = inflater.inflate(
				Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_channel_2 : R.layout.fragment_channel,
                container, false);
		// The empty listener consumes taps on the root so they do not fall through to views behind
		// the fragment.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		// When the gradient flag is also set, the gradient below replaces this color, because
		// setBackground overrides it.
		if(Servers.sharedInstance().isVelrolix){
			View titleLayout = rootView.findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}
		if(Config.sharedInstance().enableBgGradient)
			((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackground(
					Util.createBgGradient(getContext()));

		TextView title = rootView.findViewById(R.id.title);
		// When no title was assigned, the layout's own text stays.
		if(this.title != null){
		    title.setText(this.title);
        }

		MaterialIconView btnClose = rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close request goes to whichever screen hosts the fragment: ChatViewEvent 14
				// carrying the fragment when opened from chat, or MessageEvent 12 otherwise.
				Object event;
				if(fromChatroom) {
					event = new ChatViewActivity.ChatViewEvent(14);
					((ChatViewActivity.ChatViewEvent) event).fragment = ChannelFragment.this;
				}
				else {
					event = new MainActivity.MessageEvent(12);
					((MainActivity.MessageEvent) event).data = ChannelFragment.this;
				}
				EventBus.getDefault().post(event);
			}
		});

		// One try block covers all WebView setup. If it fails, the exception is printed and
		// loadChannelUrl still runs, catching its own errors.
		try {
			// True only when the rule URL is neither null nor empty. goBack and reloadPage act
			// only when this flag or channelUrl is set.
			hasChannelUrl = LoginUserVO.sharedInstance().getRuleURL13ChannelURL() != null
					&& !"".equals(LoginUserVO.sharedInstance().getRuleURL13ChannelURL());

			MaterialIconView btnRefresh = rootView.findViewById(R.id.btnRefresh);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadPage();
				}
			});

			MaterialIconView btnPrevious = rootView.findViewById(R.id.btnPrevious);
			btnPrevious.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});

			// hideNavButtons is read only here, so it must be set before the view is created.
			if (hideNavButtons) {
				btnRefresh.setVisibility(View.GONE);
				btnPrevious.setVisibility(View.GONE);
			}
			webView = rootView.findViewById(R.id.webView);
			webView.setNetworkAvailable(true);
			// Scale 1, together with overview mode and a wide viewport, starts the page zoomed out
			// to fit the screen width.
			webView.setInitialScale(1);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowContentAccess(true);
			webView.getSettings().setAllowFileAccess(true);
			// File access stays on, but file: URLs cannot reach other files or other origins.
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);

			// lets window.open() in the page reach onCreateWindow
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setSupportMultipleWindows(true);

			// Two server flags turn on the built-in zoom controls.
			if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm)
				webView.getSettings().setBuiltInZoomControls(true);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					return super.onConsoleMessage(consoleMessage);
				}

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
					// Each window.open() gets a new WebView shown in a plain Dialog. The transport
					// hands that WebView back to the opener, and returning true confirms the
					// window was created. The popup has JavaScript but no file chooser or download
					// listener.
					WebView newWebView = new WebView(getActivity());
					newWebView.getSettings().setJavaScriptEnabled(true);
					Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(newWebView);
					dialog.show();

					newWebView.setWebChromeClient(new WebChromeClient(){
						@Override
						public void onCloseWindow(WebView window) {
							// A window.close() in the popup closes its dialog.
							dialog.dismiss();
						}
					});

					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();

					return true;
				}

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					// Any earlier callback is dropped here without being answered.
					if (ChannelFragment.this.filePathCallback != null)
						ChannelFragment.this.filePathCallback = null;

					boolean returnVal = false;
					if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
						String type = !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])
								? fileChooserParams.getAcceptTypes()[0]
								: "*/*";

                        ChannelFragment.this.filePathCallback = filePathCallback;
						showChooserDialog(type);

						returnVal = true;
					}

					return returnVal;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Closes the loading dialog at 100%. onPageFinished closes it too, and a
					// second dismiss does nothing.
					if(newProgress > 99 && loadingDialog != null)
						loadingDialog.dismiss();
				}
			});

			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
											String contentDisposition, String mimetype,
											long contentLength) {
					if(url.trim().startsWith("blob:"))
						url = url.split("blob:")[1];

					try {
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

						// Sends the WebView's cookies for this URL, so the download uses the same
						// session as the page.
						String cookie = CookieManager.getInstance().getCookie(url);
						request.addRequestHeader("cookie", cookie);
						request.setMimeType(mimetype);
						request.addRequestHeader("User-Agent", userAgent);
						request.setDescription("Downloading File...");
						request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						// The file goes to the public Downloads folder under the guessed name,
						// which is also used as the title. Failures are only printed.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
						DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
						if (dm != null)
							dm.enqueue(request);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if(loadingDialog != null)
						loadingDialog.dismiss();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					String errormsg = "Error: " + errorCode + "/" + "-" + description + "/ " + "failingUrl: " + failingUrl;
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		loadChannelUrl();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Does nothing until a URL is known. Exceptions are printed and ignored, as in reloadPage.
	 */
	public void goBack() {
		try {
			if(hasChannelUrl || channelUrl != null)
				webView.goBack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadPage() {
		try {
			if(hasChannelUrl || channelUrl != null)
				webView.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean hasChannelUrl = false;
	public boolean hideNavButtons = false;
	private WebView webView;
	/**
	 * Shows the loading dialog first, which the WebView callbacks dismiss. When isRuleFuncMobile2
	 * or isRuleFuncPoll1 is set, it loads channelUrl, which must be assigned before onCreateView.
	 * Otherwise it loads the URL13 rule address after replaceReservedParameter fills in its
	 * reserved parameters. Both branches of the first conditional pick the same webView.
	 */
	public void loadChannelUrl() {
		try {
			loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen001));
			(LoginUserVO.sharedInstance().isRuleFuncMobile2() || LoginUserVO.sharedInstance().isRuleFuncPoll1() ?
					webView : webView).loadUrl(
					LoginUserVO.sharedInstance().isRuleFuncMobile2() || LoginUserVO.sharedInstance().isRuleFuncPoll1() ?
							channelUrl : LoginUserVO.sharedInstance().getBuddyVo().replaceReservedParameter(
									LoginUserVO.sharedInstance().getRuleURL13ChannelURL()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(ChannelEvent event) {
		try {
			// 123 wraps a non-null Uri payload in a one-element array and delivers it, or shows a
			// toast and posts 124 when no callback is pending, then returns. 124 cancels the
			// chooser. 125 does nothing else. Both 124 and 125 then forward any non-null payload.
			// Every other type is ignored.
			switch(event.type) {
				case 123:
					Uri res = (Uri) event.payload;
					Uri[] uris = null;
					if(res != null)
						uris = new Uri[] {res};

					if(filePathCallback != null)
						filePathCallback.onReceiveValue(uris);
					else
						showErrorAndCancel(true);
					cancelFileChooser();
					return;
				case 124:
					cancelFileChooser();
					break;
				case 125:
					break;
				default:
					return;
			}
			// Forwarding sends ChatViewEvent 14 with this fragment and the payload.
			if(event.payload != null) {
				ChatViewActivity.ChatViewEvent e = new ChatViewActivity.ChatViewEvent(14);
				e.fragment = this;
				e.payload = event.payload;
				EventBus.getDefault().post(e);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The toast is optional. The posted 124 always reaches onMessage, which cancels the pending
	 * chooser.
	 */
	public void showErrorAndCancel(boolean cancel) {
		if(cancel)
			Toast.makeText(getActivity(), getString(R.string.sen011), Toast.LENGTH_SHORT).show();
		ChannelEvent e = new ChannelEvent(124);
		EventBus.getDefault().post(e);
	}



	/**
	 * type selects the branch in onMessage. payload is a Uri for 123 and any object to forward for
	 * 124 or 125.
	 */
	public static class ChannelEvent {
		public int type;
		public Object payload;

		public ChannelEvent(int type) {
			this.type = type;
		}

    }
}
