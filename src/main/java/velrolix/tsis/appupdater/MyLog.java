/*
 * Forwards error logs to android.util.Log.e only when ISDEBUG is true; as ISDEBUG is false, every
 * call returns without logging.
 */
package velrolix.tsis.appupdater;

import android.util.Log;

public class MyLog {
	private final static boolean ISDEBUG = false;
	
	public static void e(String tag,String msg){
		if(ISDEBUG)Log.e(tag,msg);
	}
	public static void e(Class mClass, String str) {
		if(ISDEBUG)Log.e(mClass.getSimpleName(), str);
	}
	public static void e(String tag,String msg,Throwable t){
		if(ISDEBUG)Log.e(tag,msg,t);
	}
}
