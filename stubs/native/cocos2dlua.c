/*
 * Stand-in for the game's C++ side (libcocos2dlua.so): the JNI methods that ChannelManager and MessageBox
 * call. The values sent between nativeMessageBegin and nativeMessageEnd are gathered as "key=value" pairs,
 * joined by ", " in the order received, and the finished message is logged through android.util.Log.i with
 * the tag "cocos2dlua". Nothing is written to stdout.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *message;
static size_t message_len;
static size_t message_cap;

static void log_info(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	if (log == NULL)
		return;
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	if (info == NULL)
		return;
	jstring tag = (*env)->NewStringUTF(env, "cocos2dlua");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, log);
}

static void append(const char *text)
{
	size_t len = strlen(text);
	if (message_len + len + 1 > message_cap) {
		size_t cap = (message_len + len + 1) * 2;
		char *grown = realloc(message, cap);
		if (grown == NULL)
			return;
		message = grown;
		message_cap = cap;
	}
	memcpy(message + message_len, text, len + 1);
	message_len += len;
}

static void add_pair(JNIEnv *env, jstring key, const char *value)
{
	const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
	if (message_len > 0)
		append(", ");
	append(k ? k : "null");
	append("=");
	append(value ? value : "null");
	if (k)
		(*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageBegin(JNIEnv *env, jclass cls)
{
	message_len = 0;
	if (message)
		message[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddBoolean(JNIEnv *env, jclass cls, jstring key, jboolean value)
{
	add_pair(env, key, value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddString(JNIEnv *env, jclass cls, jstring key, jstring value)
{
	const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	add_pair(env, key, v);
	if (v)
		(*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddInt(JNIEnv *env, jclass cls, jstring key, jint value)
{
	char text[16];
	snprintf(text, sizeof text, "%d", (int) value);
	add_pair(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddFloat(JNIEnv *env, jclass cls, jstring key, jfloat value)
{
	char text[32];
	snprintf(text, sizeof text, "%g", (double) value);
	add_pair(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageEnd(JNIEnv *env, jclass cls)
{
	log_info(env, message ? message : "");
	message_len = 0;
	if (message)
		message[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_helper_MessageBox_nativeExitApp(JNIEnv *env, jclass cls)
{
	log_info(env, "nativeExitApp called");
}
