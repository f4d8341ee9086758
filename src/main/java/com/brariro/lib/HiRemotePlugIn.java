/*
 * Wraps a native plug-in (New, Start, Free and the command-parameter string) and forwards integer
 * messages to an optional Android Handler. getCmdValue turns the native parameter string into JSON
 * and reads one key from it.
 */
package com.brariro.lib;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class HiRemotePlugIn {
    public ZOOKLIB zookLib;
    public Handler messageHandler = null;

    public HiRemotePlugIn(ZOOKLIB zookLib) {
        this.zookLib = zookLib;
    }

    public native boolean New();
    public native boolean Start(String ip);
    public native void Free();

    public native String GetCmdParam();

    public void PostMessage(int message) {
        if (messageHandler == null) return;
        messageHandler.sendEmptyMessage(message);
    }

//접속 IP, port 값 추출
    public String getCmdValue(String key) {
        String replaced = zookLib.remotePlugIn.GetCmdParam().replace("<br>", "\",\"").replace("=", "\":\"");
        String jsonData = "{\""+replaced+"\"}";
        try {
            JSONObject jsonObj = new JSONObject(jsonData);

            if(jsonObj.has(key)){
                return jsonObj.getString(key);
            } else {
                jsonObj.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
