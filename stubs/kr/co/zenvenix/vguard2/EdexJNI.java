/*
 * Stand-in for V-Guard's native scan engine (EdexJNI over libedex.so, the vendor's native
 * library, which is not available here). The methods are declared native exactly as the SDK calls
 * them; without libedex.so every call throws UnsatisfiedLinkError, which VGuardSdk and DeviceInfo
 * already catch.
 */
package kr.co.zenvenix.vguard2;

import android.content.Context;

public class EdexJNI {

	public native void ContextCallHIGHT(Context context, String productKey);

	public native String GetEngineStatus(int cmd);

	public native void ScanObjectsThreadEx(int order);

	public native int GetScanFileCount(int cmd);

	public native String ScanObjectsEx(int flag, String info);

	public native String SystemCheck(int option, String buildTags);

	public native String GetScanAppList(Context context, int serverType);
}
