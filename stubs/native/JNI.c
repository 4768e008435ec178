/*
 * Stand-in for the chat library libJNI.so that com.torviza.ndk.JNI loads (not in the tree). Each native only
 * forwards to stubchat.ChatClient (Java, looked up through JNI's own class loader), which does the network work.
 * Arguments are named by how the app calls them (SendMsg, JNICallbackService.initLogin).
 */
#include <jni.h>

static jclass client(JNIEnv *env) {
    return (*env)->FindClass(env, "stubchat/ChatClient");
}

JNIEXPORT jboolean JNICALL Java_com_torviza_ndk_JNI_initJNI(JNIEnv *env, jclass cls, jstring ip, jint port,
        jboolean gles20) {
    jclass c = client(env);
    if (c == NULL) return JNI_FALSE;
    return (*env)->CallStaticBooleanMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "initJNI", "(Ljava/lang/String;I)Z"), ip, port);
}

JNIEXPORT void JNICALL Java_com_torviza_ndk_JNI_login(JNIEnv *env, jclass cls, jint userId, jint userType,
        jstring userName, jstring chcode, jint loginTime) {
    jclass c = client(env);
    if (c == NULL) return;
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "login",
            "(IILjava/lang/String;Ljava/lang/String;I)V"), userId, userType, userName, chcode, loginTime);
}

JNIEXPORT void JNICALL Java_com_torviza_ndk_JNI_loginOutClassRoom(JNIEnv *env, jclass cls) {
    jclass c = client(env);
    if (c == NULL) return;
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "loginOutClassRoom", "()V"));
}

JNIEXPORT void JNICALL Java_com_torviza_ndk_JNI_releaseJNI(JNIEnv *env, jclass cls) {
    jclass c = client(env);
    if (c == NULL) return;
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "releaseJNI", "()V"));
}

JNIEXPORT void JNICALL Java_com_torviza_ndk_JNI_sendTextMessage(JNIEnv *env, jclass cls, jint toId, jint toType,
        jint msgType, jstring msg, jint fileSize, jint timeLen, jint sequence) {
    jclass c = client(env);
    if (c == NULL) return;
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "sendTextMessage",
            "(IIILjava/lang/String;III)V"), toId, toType, msgType, msg, fileSize, timeLen, sequence);
}
