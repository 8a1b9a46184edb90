/*
 * Stand-in for the game's native library (libgame.so). It implements every native method that the
 * Java side declares, and each one only reports its call and arguments through android.util.Log
 * under the tag "game", as "name(arg, arg)". It has no logic and gives no answers of its own.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
    char line[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, line));
}

/* Copies a Java string (or "null") into buffer, which holds 512 bytes. */
static const char *text(JNIEnv *env, jobject value, char *buffer)
{
    if (value == NULL) {
        return "null";
    }
    const char *chars = (*env)->GetStringUTFChars(env, (jstring) value, NULL);
    snprintf(buffer, 512, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, (jstring) value, chars);
    return buffer;
}

/* The methods of base.proxy.BJMProxyJniMethod, by their arguments. */
#define NO_ARGS(name) \
    JNIEXPORT void JNICALL Java_base_proxy_BJMProxyJniMethod_##name(JNIEnv *env, jclass c) \
    { report(env, #name "()"); }

#define ONE_STRING(name) \
    JNIEXPORT void JNICALL Java_base_proxy_BJMProxyJniMethod_##name(JNIEnv *env, jclass c, jstring a) \
    { char x[512]; report(env, #name "(%s)", text(env, a, x)); }

#define TWO_STRINGS(name) \
    JNIEXPORT void JNICALL Java_base_proxy_BJMProxyJniMethod_##name(JNIEnv *env, jclass c, jstring a, jstring b) \
    { char x[512], y[512]; report(env, #name "(%s, %s)", text(env, a, x), text(env, b, y)); }

NO_ARGS(nativeLoginCallBack)
NO_ARGS(nativePayOrderCallBack)
NO_ARGS(nativeShareResult)
ONE_STRING(nativeSetOperator)
ONE_STRING(nativeSetPlugins)
TWO_STRINGS(nativeSetPortAndWord)
ONE_STRING(nativeSetChannel)
NO_ARGS(nativeOn360SdkInitSuccessCallBack)
NO_ARGS(nativeOn360SdkPayCallBack)
NO_ARGS(nativeOn91SdkInitSuccessCallBack)
NO_ARGS(nativeOnActivityStopNotify)
NO_ARGS(nativeOnExitAdConfirm)
NO_ARGS(nativeOnUserLogout)
NO_ARGS(nativeOnLoginFinish)
NO_ARGS(nativeOnCashFinish)
NO_ARGS(nativeOnInitFinish)
TWO_STRINGS(nativeSetUserPassportAndPassword)
ONE_STRING(nativeSetUsergetGameinfo)

JNIEXPORT void JNICALL Java_base_proxy_BJMProxyJniMethod_nativeSetUseSDK(JNIEnv *env, jclass c, jint sdkid)
{
    report(env, "nativeSetUseSDK(%d)", sdkid);
}

JNIEXPORT void JNICALL Java_base_proxy_utils_BJMProxyUtils_nativeSDKMessageInfo(JNIEnv *env, jclass c,
        jint type, jstring port, jstring word, jstring channel)
{
    char x[512], y[512], z[512];
    report(env, "nativeSDKMessageInfo(%d, %s, %s, %s)", type, text(env, port, x), text(env, word, y),
           text(env, channel, z));
}

/* The edit text is reported by its toString(), which holds its class name and identity hash. */
JNIEXPORT void JNICALL Java_com_ixrolix_mediator_BJMTextFieldMediator_nativeOnAfterCreateEditText(JNIEnv *env,
        jclass c, jobject edit, jint ptrDir)
{
    char x[512];
    jobject name = NULL;
    if (edit != NULL) {
        jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString",
                                                 "()Ljava/lang/String;");
        name = (*env)->CallObjectMethod(env, edit, toString);
    }
    report(env, "nativeOnAfterCreateEditText(%s, %d)", text(env, name, x), ptrDir);
}

JNIEXPORT void JNICALL Java_com_ixrolix_mediator_BJMTextFieldMediator_nativeOnAfterSetString(JNIEnv *env,
        jclass c, jint ptrDir)
{
    report(env, "nativeOnAfterSetString(%d)", ptrDir);
}
