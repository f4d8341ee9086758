/*
 * Opens Activity_Login from any context and hands it the caller's JSON settings string under the
 * JSON_DATA extra.
 */
package com.brariro;

import android.content.Context;
import android.content.Intent;

import com.brariro.hiremoteplugin.Activity_Login;

public class HiRemotePlugIn {
    public static void startRemote(Context context, String jsonData){
        Intent intent = new Intent(context, Activity_Login.class);
        // Reuses a login screen already in the task instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JSON_DATA",jsonData);

        context.startActivity(intent);
    }
}
