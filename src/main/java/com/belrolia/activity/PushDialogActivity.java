/*
 * Shows an incoming push message as a small 300×150 dp dialog-style window with an icon, a title
 * chosen by message kind, and the message body rendered as HTML. The first intent is shown in
 * onCreate, and each later one in onNewIntent replaces the content and restarts a five-second
 * timer that closes the window. The view button forwards the current intent's message, kind and
 * key extras to MainActivity; the close button only finishes.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.Config;
import com.belrolia.util.EmojiString;

import java.util.Timer;
import java.util.TimerTask;

public class PushDialogActivity extends Activity {

	private Button closeButton;
	private Button viewButton;
	private TextView productText;
	private TextView nameText;
	private TextView contentText;
	private TextView countText;
	private ImageView iconImage;
	
	private Intent pendingIntent;
	/**
	 * Only one countdown runs at a time; scheduleAutoClose cancels the old one first.
	 */
	private Timer autoCloseTimer;
	
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 画面向き設定 
        int currentOrientation =Config.sharedInstance().getCurrentScreenRotation(this);
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 画面向き設定（横) 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) { 
            // 画面向き設定（縦) 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else { 
            // 画面向き設定（自動) 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
        }
        
    	WindowManager.LayoutParams params=this.getWindow().getAttributes();
    	params.x = 0;
    	// The window size is given in dp and converted to pixels, so the dialog is the same
    	// physical size at any density.
    	params.height=CmmAndUtil.dpToPx(150, getResources());
    	params.width=CmmAndUtil.dpToPx(300, getResources());
    	params.y=0;
    	this.getWindow().setAttributes(params);
    	
    	// ロック画面の上に表示し、スクリーンロックを解除する
		Window window = getWindow();
		window.addFlags(206307488);
        setContentView(R.layout.push_dialog); 
        
        closeButton=(Button)findViewById(R.id.btClose);
        viewButton=(Button)findViewById(R.id.btView);
        productText=(TextView)findViewById(R.id.tvProduct);
        productText.setText(R.string.ucapp_name);
        nameText=(TextView)findViewById(R.id.tvName);
        countText=(TextView)findViewById(R.id.tvCount);
        contentText=(TextView)findViewById(R.id.tvContent);
        iconImage=(ImageView)findViewById(R.id.iconImage);
        
        closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        viewButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// メイン画面へ遷移
				if (pendingIntent != null) {
					Intent newIntent = new Intent(PushDialogActivity.this, MainActivity.class);
					newIntent.putExtra("action", "fcm");
					newIntent.putExtra("message", pendingIntent.getExtras().getString("message"));
					newIntent.putExtra("kind", pendingIntent.getExtras().getString("kind"));
					newIntent.putExtra("key", pendingIntent.getExtras().getString("key"));
					// NEW_TASK lets MainActivity open from this floating window even when no other
					// app task is in front.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				}
				finish();
			}
		});
        
        pendingIntent=getIntent();
        if (pendingIntent != null) showMessage(pendingIntent);
    }

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
		if (intent != null) {
			pendingIntent=intent;
	        showMessage(pendingIntent);
		}
	}
	
	private void showMessage(Intent intent){
		String message=null;
		productText.setText(getString(R.string.ucapp_name));
        // If reading or parsing the message fails, the error is only logged and the body keeps its
        // previous text.
        try {
        	message=intent.getExtras().getString("message");
	        message=EmojiString.toHtml(message);
        	contentText.setText(Html.fromHtml(message,CmmImageGetter.getInstanace(55, 53),null));
        }catch(Exception ex){
        	ex.printStackTrace();
        } 

        // Expects a "kind" extra: "1" chat, "2" message, "3" alarm with an optional count, and
        // anything else shows the alarm title with no count.
        String kind=intent.getExtras().getString("kind");
        String sendName=intent.getExtras().getString("sendName");
        int count=0;
        if (kind.equals("1")){
        	if (sendName != null){
        		nameText.setText(sendName+" "+getString(R.string.lb013));
        	}else{
        		nameText.setText(getString(R.string.lb049));
        	}
        	iconImage.setImageResource(R.drawable.notibar_chat_la);
        	countText.setVisibility(View.GONE);
        } else if (kind.equals("2")){
        	if (sendName != null){
        		nameText.setText(sendName+" "+getString(R.string.lb085));
        	}else{
        		nameText.setText(getString(R.string.lb159));
        	}
        	iconImage.setImageResource(R.drawable.notibar_message_la);
        	countText.setVisibility(View.GONE);
        } else if (kind.equals("3")){
        	nameText.setText(getString(R.string.lb160));
        	iconImage.setImageResource(R.drawable.notibar_alarm_la);
        	// The count is read only for kind "3" and shown in brackets only when above zero, for
        	// example "(4)".
        	count=intent.getExtras().getInt("count");
        	if (count > 0){
	        	countText.setText("("+count+")");
	        	countText.setVisibility(View.VISIBLE);
        	}else{
	        	countText.setVisibility(View.GONE);
        	}
        }else{
        	nameText.setText(getString(R.string.lb160));
        	iconImage.setImageResource(R.drawable.notibar_alarm_la);
        	countText.setVisibility(View.GONE);
        }
        // 5秒後に自動終了
        scheduleAutoClose();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	// 5秒後にactivityを終了するタイマー
	private void scheduleAutoClose() {
		// Cancelling first keeps an older countdown from closing the window early after a newer
		// message arrives.
		if (autoCloseTimer != null) autoCloseTimer.cancel();
		autoCloseTimer = new Timer();
		autoCloseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				finish();
			}
		}, 5000);
	}
}
