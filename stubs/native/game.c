/*
 * Stand-in for the game's native library (libgame.so, the cocos2d-x game itself).
 * It implements the native methods the Java layer declares; each one only writes a line
 * naming the method and its arguments through android.util.Log (tag "game"). No game logic.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *method, const char *args)
{
	char line[8192];
	snprintf(line, sizeof line, "%s(%s)", method, args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

static void logString(JNIEnv *env, const char *method, jstring value)
{
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	logLine(env, method, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

static void logIntString(JNIEnv *env, const char *method, jint number, jstring value)
{
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	char args[8192];
	snprintf(args, sizeof args, "%d, %s", (int) number, chars ? chars : "null");
	logLine(env, method, args);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

static void logInt(JNIEnv *env, const char *method, jint number)
{
	char args[32];
	snprintf(args, sizeof args, "%d", (int) number);
	logLine(env, method, args);
}

#define NO_ARGS(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c) { logLine(env, #name, ""); }
#define STRING_ARG(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jstring s) { logString(env, #name, s); }
#define INT_ARG(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jint i) { logInt(env, #name, i); }
#define INT_STRING_ARGS(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jint i, jstring s) { logIntString(env, #name, i, s); }

STRING_ARG(com_draviren_centralizedsocial_CentralizedSocialHelper, loginSucceed)
STRING_ARG(com_draviren_centralizedsocial_CentralizedSocialHelper, loginFailed)
NO_ARGS(com_draviren_centralizedsocial_CentralizedSocialHelper, processStarted)
NO_ARGS(com_draviren_centralizedsocial_CentralizedSocialHelper, processEnded)
STRING_ARG(com_draviren_centralizedsocial_CentralizedSocialHelper, socialInviteSuccess)
STRING_ARG(com_draviren_centralizedsocial_CentralizedSocialHelper, facebookConnectionFailed)

JNIEXPORT void JNICALL Java_com_draviren_centralizedsocial_CentralizedSocialHelper_getInstallGameFriendsSuccess(
		JNIEnv *env, jclass c, jstring usersData, jstring meData)
{
	const char *users = (*env)->GetStringUTFChars(env, usersData, NULL);
	const char *me = (*env)->GetStringUTFChars(env, meData, NULL);
	char args[8192];
	snprintf(args, sizeof args, "%s, %s", users, me);
	logLine(env, "getInstallGameFriendsSuccess", args);
	(*env)->ReleaseStringUTFChars(env, usersData, users);
	(*env)->ReleaseStringUTFChars(env, meData, me);
}

NO_ARGS(com_draviren_analytics_AmazonAdsHelper, onProcessStarted)

STRING_ARG(com_lanrotia_gamestate_GCMIntentService, executeItemPurchase)
STRING_ARG(com_lanrotia_gamestate_GCMIntentService, treeRevivalUpdate)
STRING_ARG(com_lanrotia_gamestate_GCMIntentService, trainOrderUpdate)

INT_STRING_ARGS(com_rennovex_muneris_MunerisInAppHelper, onPurchaseSuccessful)
INT_ARG(com_rennovex_muneris_MunerisInAppHelper, onPurchaseFailed)
INT_ARG(com_rennovex_muneris_MunerisInAppHelper, onResult)
INT_ARG(com_rennovex_muneris_MunerisInAppHelper, addGems)
INT_ARG(com_rennovex_muneris_MunerisInAppHelper, addCoins)
NO_ARGS(com_rennovex_muneris_MunerisInAppHelper, inAppStarted)
NO_ARGS(com_rennovex_muneris_MunerisInAppHelper, inAppEnded)
NO_ARGS(com_rennovex_muneris_MunerisInAppHelper, inAppShowProgress)
NO_ARGS(com_rennovex_muneris_MunerisInAppHelper, inAppHideProgress)
INT_STRING_ARGS(com_rennovex_muneris_MunerisInAppHelper, awardCurrency)
INT_STRING_ARGS(com_rennovex_muneris_MunerisInAppHelper, onConsumeSuccessful)
INT_ARG(com_rennovex_muneris_MunerisInAppHelper, onConsumeFailed)
INT_STRING_ARGS(com_rennovex_muneris_MunerisInAppHelper, awardFreeCurrency)
