/*
 * Declares native entry points into the loaded "JNI" library for connecting to a chat server,
 * logging in and out, releasing the library and sending text messages.
 */
package com.torviza.ndk;

public class JNI {
    static
    {
        System.loadLibrary("JNI");
    }
    public native static boolean initJNI(String server_ip, int server_port, boolean isOpenGLES20);
    public native static void login(int userId, int userType, String userName, String chcode, int loginTime);
    public native static void loginOutClassRoom();
    public native static void releaseJNI();
    public native static void sendTextMessage(int toId, int toType, int msgType, String msg, int fileSize, int timeLen, int sequence);
}
