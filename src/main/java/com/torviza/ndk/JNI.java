package com.torviza.ndk;

public class JNI {
    static
    {
        System.loadLibrary("JNI");
    }
    public native static boolean initJNI(String server_ip, int server_port, boolean isOpenGLES20);
    public native static void login(int appid, int key, String token, String username, int userLevel);
    public native static void loginOutClassRoom();
    public native static void releaseJNI();
    public native static void sendTextMessage(int fromid, int fromType, int toId, String msg, int msgType, int timeLen, int fileSize);
}
