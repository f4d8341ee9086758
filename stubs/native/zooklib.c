/*
 * Stand-in for the remote-support viewer's native library "zooklib" (ZOOKLIB loads it). The real one
 * talks to the vendor's relay, which can't be had here: this one keeps no session, so New succeeds,
 * Start fails (Activity_Login shows its "could not connect" dialog) and the viewer never starts.
 * Only the natives that path calls are here. Built by gcc into target/native (the pom).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKLIB_initVM(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_brariro_lib_ZOOKLIB_freeVM(JNIEnv *env, jobject self) {}

JNIEXPORT jboolean JNICALL Java_com_brariro_lib_HiRemotePlugIn_New(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL Java_com_brariro_lib_HiRemotePlugIn_Start(JNIEnv *env, jobject self, jstring config) { return JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_brariro_lib_HiRemotePlugIn_Free(JNIEnv *env, jobject self) {}
