/*
 * Runs as the Paho MQTT Android service itself and keeps one client connected to a push broker,
 * subscribed to a per-device topic made of "push/" plus the device UUID. onStartCommand reads the
 * broker URL and the device id, and then registerMqttService builds the client, hands this service
 * to it and connects. On success it turns on an in-memory disconnect buffer and subscribes; on
 * failure it schedules another attempt on a Timer. Each arriving payload is parsed as JSON and
 * passed to handlePushNotification, which turns the k1 to k4 and badge fields into a label, a
 * sound flag, a title and content, and then shows a notification or only updates the badge.
 * Removing the app's task asks AlarmManager to start the service again.
 */
package com.belrolia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;

import com.belrolia.data.ChatRoomManager;
import com.belrolia.data.Data;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.DatabaseHelper;
import com.belrolia.db.SqlRunner;
import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.urls.UCLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushMqttService extends MqttService {
   private static final String TAG = "PushMqttService";

   /**
    * Kind codes compared with the k1 field; any other non-empty value is handled the same way as
    * kind 3.
    */
   public static final String MQTT_MSGKIND_CHAT = "1";
   public static final String MQTT_MSGKIND_MESSAGE = "2";
   public static final String MQTT_MSGKIND_ALRAM = "3";
   public static final String MQTT_MSGKIND_EVENT = "4";
   public static final String MQTT_MSGKIND_BADGE = "5";
   
   /**
    * Built once and reused; it is set back to null only when setup throws, which is what lets a
    * later registerMqttService build a new one.
    */
   private MqttAndroidClient mqttAndroidClient;
   /**
    * Refreshed on every start command, but it only reaches the broker when a new client is built,
    * because an existing client keeps the URI it was created with.
    */
   private static String serverUri;
   /**
    * Base of the subscribed topic; the final topic is this value, a slash and deviceID.
    */
   private static final String subscriptionTopic = "push";
   private static final String publishTopic = "push/push_sender";
   /**
    * Used both as the MQTT client id and as the topic suffix.
    */
   String deviceID;

   private String title = "";
   private int icon = R.drawable.notibar_alarm_la;

   private DatabaseHelper databaseHelper;
   private int soundId;
   
   /**
    * Created lazily by getImageGetter and cached, so it keeps the context passed on the first
    * call.
    */
   private Html.ImageGetter imageGetter = null;
   
   // Reconnect
   Timer reconnectTimer;

   public PushMqttService() {
      super();
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);
      
      serverUri = Config.sharedInstance().mqttPushServerUrl;
      
      if (deviceID == null) {
         deviceID = Config.sharedInstance().getUUID(this);
      }
      
      // Stops repeated start commands from creating a second client while one already exists.
      if (mqttAndroidClient == null) {
         registerMqttService(this);
      }

      // START_STICKY makes the system recreate the service after killing it; after a process
      // restart the fields are empty, so this method builds the client again.
      return START_STICKY;
   }

   private void registerMqttService(final Context context) {
      try {
         if (deviceID == null) {
            deviceID = Config.sharedInstance().getUUID(this);
         }

         // On a retry after a failed connect, the same client object is reused, and the callback
         // and connect are applied to it again.
         if (mqttAndroidClient == null) {
            mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, deviceID);
         }
         
         mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

               // The first connect subscribes from onSuccess, so only reconnects subscribe here;
               // this avoids subscribing twice on the first connect.
               if (reconnect) {
                  subscribeToTopic();
               }
            }

            @Override
            public void connectionLost(Throwable cause) {
               // A dropped connection is restored by the client's automatic reconnect, and
               // connectComplete then subscribes again.
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
            }
            
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
         });
         
         MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
         mqttConnectOptions.setMqttVersion(3);
         // Automatic reconnect together with a non-clean session lets the broker keep this client
         // id's session across connection drops.
         mqttConnectOptions.setAutomaticReconnect(true);
         mqttConnectOptions.setCleanSession(false);
         mqttConnectOptions.setUserName("android");
         mqttConnectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
         
         // Paho's client has no setMqttService: it binds to its own MqttService class by name. This
         // service is the MqttService, so the client is handed it directly (its mqttService field).
         java.lang.reflect.Field serviceField = MqttAndroidClient.class.getDeclaredField("mqttService");
         // setAccessible is needed because the field is private; if the field is not found, the
         // exception reaches the catch below and the client is closed.
         serviceField.setAccessible(true);
         serviceField.set(mqttAndroidClient, this);
         
         mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
               
               // Holds up to 100 outgoing messages while offline, only in memory; when the buffer
               // is full, new messages are refused instead of the oldest being dropped.
               DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
               disconnectedBufferOptions.setBufferEnabled(true);
               disconnectedBufferOptions.setBufferSize(100);
               disconnectedBufferOptions.setPersistBuffer(false);
               disconnectedBufferOptions.setDeleteOldestMessages(false);
               
               mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
               
               subscribeToTopic();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

               exception.printStackTrace();
               
               // A failed first connect retries three seconds later, with no limit on attempts.
               reconnect();
            }
         });

      } catch (Exception e) {
         e.printStackTrace();
         
         // On a setup exception the client is closed and the field is cleared, so a later
         // onStartCommand registers again with a new client.
         if (mqttAndroidClient != null) {
            mqttAndroidClient.close();
            mqttAndroidClient = null;
         }
      }
   }

   /**
    * Schedules a single call to registerMqttService 3000 ms later; it runs on the Timer's own
    * thread, not the main thread.
    */
   private void reconnect() {
      try {
         final Context ctx = this;

         TimerTask reconnectTimerTask = new TimerTask() {
            public void run() {
               registerMqttService(ctx);
            }
         };

         if (reconnectTimer == null) {
            reconnectTimer = new Timer();
         }
         reconnectTimer.schedule(reconnectTimerTask, 3000);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onTaskRemoved(Intent rootIntent){
      // When the user removes the app's task, the service asks to be started again 500 ms later.
      restartService(500);
   }

   private void restartService(int ms){
      Intent restartService = new Intent(getApplicationContext(), PushMqttService.class);
      restartService.setPackage(getPackageName());
      // Request code 1 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once.
      PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
      AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);

      if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
         alarmService.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime() + (SystemClock.elapsedRealtime() + ms), restartServicePI);
      }
      // An elapsed-realtime alarm that does not wake the device and fires ms after now; for
      // example, 500 ms after onTaskRemoved.
      alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ms, restartServicePI);
   }

   /**
    * Called after the first successful connect and after each automatic reconnect; it needs
    * mqttAndroidClient to be non-null, and any exception is only printed.
    */
   public void subscribeToTopic() {
      try {
         if (deviceID == null) {
            deviceID = Config.sharedInstance().getUUID(this);
         }
         
         // For example, a deviceID of "abc" gives the topic "push/abc".
         String _subscriptionTopic = subscriptionTopic + "/" + deviceID;
         
         // QoS 0 means at-most-once delivery for this subscription.
         mqttAndroidClient.subscribe(_subscriptionTopic, 0, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
         });
         
         // This call carries the listener that routes each payload; the bytes are decoded with the
         // platform default charset, and malformed JSON is caught, so that message is dropped.
         mqttAndroidClient.subscribe(_subscriptionTopic, 0, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
               try {
                  String mqttMessage = new String(message.getPayload());
                  
                  JSONObject json;
   
                  json = new JSONObject(mqttMessage);
                  handlePushNotification(getApplicationContext(), json);

               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         });

      } catch (MqttException e) {
         e.printStackTrace();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sets the launcher badge to the total count from Config, and on API 26 or later, when the
    * config flag is on, shows the login notification; any exception is only printed.
    */
   private void handleNotificationCommand(Context context, String command) {
      try {
         ShortcutBadger.applyCount(context, Config.sharedInstance().getTotalBadgeCount(context));

         if (Config.sharedInstance().enableOreoAlwaysNotification && Build.VERSION.SDK_INT >= 26) {
            CmmAndUtil.displayLoginNotification(context);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Every read uses json.getString, which throws when a key is absent, so a message missing any
    * of k1, k2, k3, k4 or badge ends in the final catch and shows nothing.
    */
   private void handlePushNotification(Context context, JSONObject json) {
      UCLog.d(TAG, "@@ MQTT -> handlePushNotification with json data = " + json.toString());
      
      if (json == null) {
         return;
      } 

      try {
         SharedPreferences sPref = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
         
         String msgKind = null;
         String sender = "";
         String content = null;
         String msgCustomer = null;
         String badge = null;
         
         boolean notification = false;        // 알림 설정 (true:배지 / false:팝업)
         boolean sound = true;                // 소리 설정 (true:있음 / false:없음)
         boolean isUseBadge = true;
         
            sender =  "";

            // 메시지 종류
            msgKind = json.getString("k1");
            
            // When k1 is blank, msgKind becomes null and no badge is used; a notification with an
            // empty label and sound on can still appear if content or customer is present.
            if(msgKind != null && !msgKind.trim().isEmpty())
            {
                 if(msgKind.equals(MQTT_MSGKIND_CHAT))
                 {
                     sound = sPref.getBoolean("OPT610", true);// push_sound_main;
                     
                     sender =  getString(R.string.lb013); //채팅
                     isUseBadge = true;
                     // A popup appears only when ChatRoomManager reports chat-room push as
                     // enabled; otherwise notification is true, and since kind 1 is not kind 5,
                     // the badge branch is skipped too and nothing is shown.
                     notification = !ChatRoomManager.isEnabledChatRoomPush(null);
                 }
                 else if(msgKind.equals(MQTT_MSGKIND_MESSAGE))
                 {
                    notification = false;
                    
                     sound = sPref.getBoolean("OPT620", true);// push_sound_sub;

                     sender =  getString(R.string.lb085); //메시지
                     isUseBadge = true;
                 }
                 else if(msgKind.equals(MQTT_MSGKIND_ALRAM))
                 {
                    notification = false;
                    
                     sound = sPref.getBoolean("OPT630", true);// push_sound_alarm;
 
                     sender =  getString(R.string.lb160); //알림
                     isUseBadge = false;
                 }
                else if(msgKind.equals(MQTT_MSGKIND_BADGE)) { // 무음모드로 badge만 주는 메세지
                   // Kind 5 skips the popup path and reaches the badge-only branch further down.
                   notification = true;
                   sound = true;
                   sender = "";
                   isUseBadge = true;
                }
                 else
                 {
                    // Unknown kinds get the alarm label, the alarm sound preference and no badge.
                    UCLog.d(TAG, "## Alarm -> FCM -> handlePushNotification");

                    //무조건 알람으로 처리한다.
                    notification = false;
                    
                     sound = sPref.getBoolean("OPT630", true);// push_sound_alarm;
 
                     sender =  getString(R.string.lb160); //알림
                     isUseBadge = false;
                 }
            }
            else
            {
               msgKind = null;
               isUseBadge = false;
            }
            
        // 고객 id
            msgCustomer = json.getString("k2");
            
            if(msgCustomer != null && !msgCustomer.trim().isEmpty()) {
               // Keeps only the first piece when splitting on "|"; for example, "c1|x" gives "c1",
               // and an empty split result gives null.
               String[] arr = CmmStringUtil.parseData(msgCustomer, "|");
               if (arr.length > 0) {
                  msgCustomer = arr[0];
               } else {
                  msgCustomer = null;
               }
            } else {
               msgCustomer = null;
            }
            
         // 푸시 메세지 내용
            content = json.getString("k3");

            if(content != null && !content.trim().isEmpty()) {
               // When the isKAFNA flag is set, the real text is replaced with the generic chat
               // content string.
               if (Servers.sharedInstance().isKAFNA) {
                  content = context.getString(R.string.default_push_chat_content);
                  
               } else {
                      // 구분자 검사는 디코딩 전의 원문으로 한다
                      String encodedContent = content;
                      content = URLDecoder.decode(content, "utf-8");

                  UCLog.e(TAG, "handlePushNotification pushMessage -> " + content);
                  // If the raw text has a second piece, its base URL is checked against the poll
                  // base URL of the logged-in user; when it matches, the content becomes the
                  // sen341 string.
                  String[] arr = CmmStringUtil.parseData(encodedContent, "|");
                  
                  if (arr.length > 1) {
                     String baseUrl = CmmStringUtil.getBaseUrl(arr[1]);
                     
                     if (baseUrl.contains(LoginUserVO.sharedInstance().getRuleFuncPollBaseUrl())) {
                        content = this.getString(R.string.sen341);
                     }
                  }
               }
            } else {
               content = null;
            }
            
         // 푸시 메세지 제목(채팅방제목, 알림 등)
            String pushTitle = json.getString("k4");

            if(pushTitle != null && !pushTitle.trim().isEmpty()) {
               pushTitle = URLDecoder.decode(pushTitle, "utf-8");

               if (pushTitle.contains(";")) { // 3개국어가 적용되어 있는 경우 처리
                  // Only the entry at index 0 of the ";"-separated title is kept.
                  pushTitle = CmmStringUtil.parDataWithLang(pushTitle, 0, ";");
               }
               
            } else {
               pushTitle = null;
            }

         // 뱃지 설정
            badge = json.getString("badge");
         
         // A message is ignored entirely only when the kind, the content and the customer are all
         // null.
         if(msgKind != null || content != null || msgCustomer != null) { 
            // Alarm, unknown and blank kinds set isUseBadge to false, so they never send the badge
            // broadcast.
            if (Build.VERSION.SDK_INT < 26 && isUseBadge)  {
               updateBadgeCountNew(context, badge); // 오레오 이전에만 여기서 처리해야함
            }
            if (!notification) { // 배지로 처리해야하는 경우에는 notification 사용하지 않음
               // Text containing "/face" or "/obj" goes through the emoticon check; text ending in
               // ".png" or ".gif", in any case, goes through checkEmogi. Both then reach the same
               // showNotification call as plain text.
               if(     content != null && (content.contains("/face") || 
                     content.contains("/obj"))       ) {
                  String alarmContent = CmmAndUtil.checkEmoticonInMsg(context, content);
                  
                  CmmAndUtil.showNotification(context, sender, pushTitle, alarmContent, msgCustomer, msgKind, sound, true, getImageGetter(context));
               }
               else if (content != null && (content.toLowerCase().endsWith(".png") || content.toLowerCase().endsWith(".gif"))) {
                  content = CmmAndUtil.checkEmogi(context, content);
               
                  CmmAndUtil.showNotification(context, sender, pushTitle, content, msgCustomer, msgKind, sound, true, getImageGetter(context));
               }
               else { 
                  CmmAndUtil.showNotification(context, sender, pushTitle, content, msgCustomer, msgKind, sound, true, getImageGetter(context));
               }
            }
            else if(msgKind != null && msgKind.equals(MQTT_MSGKIND_BADGE)) { // 무음처리
               if(badge != null) {
                  if(isUseBadge) {
                        int intBadge = 0;
                        
                        // A badge of "0" clears all notifications and stores zeros; for example,
                        // "7" stores 7 and sets the icon to 7. A value that is not a number throws
                        // and ends in the final catch.
                        if (Integer.parseInt(badge) == 0) {
                           CmmAndUtil.cancelAllNotification(context);
                           
                           Config.sharedInstance().storeBadgeCount(context, 0, 0, 0, 0);
                           intBadge = Integer.parseInt(badge);
                        }
                        else {
                           Config.sharedInstance().storeBadgeCount(context, Integer.parseInt(badge), 0, 0, 0);
                           intBadge = Integer.parseInt(badge);
                        }

                        CmmAndUtil.updateIconBadgeCount(context, intBadge);
                  }
               }
            }
         }
            
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   
   /**
    * Applies the count returned by getIncrementBadgeCount to the launcher icon.
    */
   private void updateBadgeCount(Context context) {
      ShortcutBadger.applyCount(context, Config.sharedInstance().getIncrementBadgeCount(context));
   }
   
   /**
    * Adds the pushed count to the stored alarm count; for example, "3" with 2 alarms shows 5. A
    * null string returns at once, and a string that is not a number is caught.
    */
   private void updateBadgeCountByPush(Context context, String badgeCnt) {
      if (badgeCnt == null) {
         return;
      }
      
      try {
         int intBadgeCnt = Integer.parseInt(badgeCnt);
         
         int msgCnt = Config.sharedInstance().getAlarmCount(context);
         
         Config.sharedInstance().storeOnlyBadgeCount(context, intBadgeCnt);
         // Its return value is not used here.
         Config.sharedInstance().getIncrementBadgeCount(context);
         
         ShortcutBadger.applyCount(context, intBadgeCnt + msgCnt);
         
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * 오레오에서 작동하지 않음
    * @param badgeCount
    */
   private void updateBadgeCountNew(Context context, String badgeCount) {
      // Null or blank is treated as "0"; other text that is not a number still throws from
      // parseInt, which has no catch here, so the exception reaches the caller's catch.
      if (badgeCount == null || badgeCount.trim().isEmpty()) {
         badgeCount = "0";
      }

      // The broadcast names this package and its ".activity.MainActivity" class for launchers that
      // listen for this action.
      Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
      intent.putExtra("badge_count_package_name", context.getPackageName());
      intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
      intent.putExtra("badge_count", Integer.parseInt(badgeCount));
      context.sendBroadcast(intent);
   }

   /**
    * Reads the room keys stored for the owner id saved under OPT1600, which defaults to "", and
    * returns true at the first key equal to the argument. It returns false when no row matches,
    * the result is null or the query throws; a null key that meets a row throws inside the try and
    * so also gives false.
    */
   public boolean checkChatRoomPushMapFromDB(Context context, String key)
   {
      // Created lazily with the first context passed in and reused on later calls.
      if(databaseHelper == null)
         databaseHelper = new DatabaseHelper(context);   
      
       boolean isExitKey = false;
       
       StringBuffer query = new StringBuffer();
       query.append(" SELECT room_key");
       query.append(" FROM tbl_push_notification");
       query.append(" WHERE msg_owner_id = ? ");
       
       ArrayList<String> params = new ArrayList<String>();
       
       LinkedList<Data> resultList=null;
       
       try{
          SharedPreferences sPref = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
          String  savedOwnerId = sPref.getString("OPT1600", "");
          params.add(savedOwnerId);
          
          resultList = SqlRunner.executeQueryToDataList(databaseHelper, query.toString(), params.toArray(new String[params.size()]));
          
          if(resultList != null)
          {
             for(int i = 0; i < resultList.size(); i++)
             {
                String room_key = resultList.get(i).get("room_key");
                
                if(key.equals(room_key))
                {
                   return true;
                }
             }
          }
       
       }
       catch(Exception e){
          e.printStackTrace();
          isExitKey = false;
       }

       return isExitKey;
   }
   
   public Html.ImageGetter getImageGetter(final Context context) {
      if (imageGetter == null) {
         imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
               // The image source is treated as the name of a drawable resource in this package.
               int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

               Drawable d = context.getResources().getDrawable(id);
               // Every image gets the same fixed 55 by 53 pixel bounds, whatever its own size.
               d.setBounds(0, 0, 55, 53);

               return d;
            }
         };
      }
      
      return imageGetter;
   }
}
