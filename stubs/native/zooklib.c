/*
 * Stand-in for the remote-support viewer's native library "zooklib" (ZOOKLIB loads it). The real one
 * logs in at the vendor's relay and shows the remote machine's screen; neither can be had here. This
 * one stands in for a remote machine with a blank screen: HiRemotePlugIn.Start keeps the config and
 * reports the session connected (2026), ZOOKViewer.Start sizes the screen (1175) and sends its first
 * frame (1025), the screen stays blank, the machine has no sound, no processes and no open windows.
 * Commands are taken and go no further; the getters answer from what the stand-in was given.
 * Only the natives the app calls are here. Built by gcc into target/native (build/aapt.sh native).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* the blank remote screen */
#define SCREEN_WIDTH 1024
#define SCREEN_HEIGHT 768

static char *config = NULL;	/* the plug-in's config, "key=value<br>..." */
static int mouseX = 0, mouseY = 0;	/* where the last mouse event was sent */

static void postViewer(JNIEnv *env, jobject viewer, int message, int arg1, int arg2) {
	jmethodID post = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, viewer), "PostMessage", "(III)V");
	(*env)->CallVoidMethod(env, viewer, post, message, arg1, arg2);
}

/* the value of key in the kept config, or "" */
static jstring configValue(JNIEnv *env, const char *key) {
	char value[256] = "";
	size_t length = strlen(key);
	const char *entry = config;
	while (entry != NULL && *entry) {
		const char *end = strstr(entry, "<br>");
		size_t entryLength = end != NULL ? (size_t) (end - entry) : strlen(entry);
		if (entryLength > length && strncmp(entry, key, length) == 0 && entry[length] == '=') {
			size_t valueLength = entryLength - length - 1;
			if (valueLength >= sizeof(value))
				valueLength = sizeof(value) - 1;
			memcpy(value, entry + length + 1, valueLength);
			value[valueLength] = 0;
			break;
		}
		entry = end != NULL ? end + 4 : NULL;
	}
	return (*env)->NewStringUTF(env, value);
}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKLIB_initVM(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKLIB_freeVM(JNIEnv *env, jobject self) {}

JNIEXPORT jboolean JNICALL Java_com_brariro_lib_HiRemotePlugIn_New(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL Java_com_brariro_lib_HiRemotePlugIn_Start(JNIEnv *env, jobject self, jstring configInfo) {
	const char *text = (*env)->GetStringUTFChars(env, configInfo, NULL);
	free(config);
	config = strdup(text);
	(*env)->ReleaseStringUTFChars(env, configInfo, text);
	/* connected to the remote machine (2026: the current protocol, not the legacy one) */
	jmethodID post = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "PostMessage", "(I)V");
	(*env)->CallVoidMethod(env, self, post, 2026);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_brariro_lib_HiRemotePlugIn_Free(JNIEnv *env, jobject self) {
	free(config);
	config = NULL;
}

JNIEXPORT jstring JNICALL Java_com_brariro_lib_HiRemotePlugIn_GetCmdParam(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, config != NULL ? config : "");
}

JNIEXPORT jboolean JNICALL Java_com_brariro_lib_ZOOKViewer_New(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_Free(JNIEnv *env, jobject self) {
	mouseX = mouseY = 0;
}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SetSystemMouseBitmap(JNIEnv *env, jobject self, jobject image) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_Start(JNIEnv *env, jobject self, jstring peerId) {
	postViewer(env, self, 1175, SCREEN_WIDTH, SCREEN_HEIGHT);	/* the screen's size */
	postViewer(env, self, 1025, 0, 0);	/* its first frame */
}

/* the screen is blank: the bitmap keeps what it has */
JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_CopyBitmapPixels(JNIEnv *env, jobject self, jobject bitmap) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendRefreshScreenCmd(JNIEnv *env, jobject self, jboolean isFull) {}

/* the callers pass the position first, then the event type */
JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendMouseEvent(JNIEnv *env, jobject self, jint x, jint y, jint type) {
	mouseX = x;
	mouseY = y;
}

JNIEXPORT jint JNICALL Java_com_brariro_lib_ZOOKViewer_GetMouseX(JNIEnv *env, jobject self) { return mouseX; }

JNIEXPORT jint JNICALL Java_com_brariro_lib_ZOOKViewer_GetMouseY(JNIEnv *env, jobject self) { return mouseY; }

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendScrollUp(JNIEnv *env, jobject self, jint x, jint y) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendScrollDown(JNIEnv *env, jobject self, jint x, jint y) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendKeyEvent(JNIEnv *env, jobject self, jint keyCode, jint ctrl, jboolean isUpEvent) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendSelectMonitor(JNIEnv *env, jobject self, jint monitorId) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendChangeQuality(JNIEnv *env, jobject self, jint quality) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendUseDriver(JNIEnv *env, jobject self, jboolean use) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendLogOff(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendPowerOff(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendRestartWindow(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendProcessKillCmdById(JNIEnv *env, jobject self, jint pid) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendProcessKillCmdByName(JNIEnv *env, jobject self, jstring name) {}

/* the machine runs no processes: the list comes back empty */
JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendProcessListCmd(JNIEnv *env, jobject self) {
	jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "AddProcessListData", "([B)V");
	(*env)->CallVoidMethod(env, self, add, (*env)->NewByteArray(env, 0));
}

/* nor has it open windows: only the list's end comes back */
JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_SendExeWinCountCmd(JNIEnv *env, jobject self) {
	jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "AddExeWinImageListData", "(Ljava/lang/String;I[B[B)V");
	(*env)->CallVoidMethod(env, self, add, (*env)->NewStringUTF(env, ""), 0, (*env)->NewByteArray(env, 0), (*env)->NewByteArray(env, 0));
}

/* the machine has no sound: turning it on is answered with the sound error (1524) */
JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKViewer_RemoteSoundStreamingSetting(JNIEnv *env, jobject self, jboolean on) {
	if (on)
		postViewer(env, self, 1524, 0, 0);
}

JNIEXPORT jstring JNICALL Java_com_brariro_lib_ZOOKViewer_GetRemoteComputerName(JNIEnv *env, jobject self) { return configValue(env, "id"); }

JNIEXPORT jstring JNICALL Java_com_brariro_lib_ZOOKViewer_GetRemoteComputerIP(JNIEnv *env, jobject self) { return configValue(env, "main_ip"); }
