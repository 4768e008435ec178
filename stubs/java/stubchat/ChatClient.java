/* Stand-in for the chat client inside the native library libJNI.so (not in the tree): stubs/native/JNI.c forwards
 * com.torviza.ndk.JNI's natives here. Talks to the chat server stand-in (stubserver.ChatServer) over TCP, one JSON
 * object a line, and hands each order the server sends ({"type":3|22|23,...}) to JNICallBack.callBackOrder. */
package stubchat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.ndk.JNICallBack;
import com.torviza.ndk.NativeOrder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatClient {
    private static final ExecutorService net = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-client");
        t.setDaemon(true);
        return t;
    });
    private static String host;
    private static int port;
    private static Socket socket;

    public static boolean initJNI(String serverIp, int serverPort) throws ClassNotFoundException {
        // the app's order handler must be made on this (the main) thread, as the real library's first callback is
        Class.forName(JNICallBack.class.getName(), true, ChatClient.class.getClassLoader());
        host = serverIp;
        port = serverPort;
        return true;
    }

    public static void login(int userId, int userType, String userName, String chcode, int loginTime) {
        JSONObject o = new JSONObject();
        o.put("op", "login");
        o.put("userId", userId);
        o.put("userType", userType);
        o.put("userName", userName);
        o.put("chcode", chcode);
        o.put("time", loginTime);
        net.execute(() -> {
            close();
            try {
                Socket s = new Socket(host, port);
                socket = s;
                Thread reader = new Thread(() -> read(s), "chat-reader");
                reader.setDaemon(true);
                reader.start();
                write(o);
            } catch (Exception e) {
                order(JNICallBack.LOGIN_CHAT, "{\"ret\":-1,\"error\":" + JSON.toJSONString(String.valueOf(e)) + "}");
            }
        });
    }

    public static void sendTextMessage(int toId, int toType, int msgType, String msg, int fileSize, int timeLen,
                                       int sequence) {
        JSONObject o = new JSONObject();
        o.put("op", "send");
        o.put("toId", toId);
        o.put("toType", toType);
        o.put("msgtype", msgType);
        o.put("msg", msg);
        o.put("fileSize", fileSize);
        o.put("timeLen", timeLen);
        o.put("sequence", sequence);
        net.execute(() -> {
            try {
                write(o);
            } catch (Exception e) {
                order(JNICallBack.SEND_RESPONSE, "{\"status\":1,\"msgId\":0,\"sequence\":" + sequence + ",\"time\":"
                        + System.currentTimeMillis() / 1000 + "}");
            }
        });
    }

    public static void loginOutClassRoom() {
        net.execute(() -> {
            try {
                JSONObject o = new JSONObject();
                o.put("op", "logout");
                write(o);
            } catch (Exception ignored) {
            }
            close();
        });
    }

    public static void releaseJNI() {
        net.execute(ChatClient::close);
    }

    private static void write(JSONObject o) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write((o.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                order(JSON.parseObject(line).getIntValue("type"), line);
            }
        } catch (Exception ignored) {
            // connection closed
        }
    }

    private static void order(int type, String json) {
        NativeOrder order = new NativeOrder();
        order.type = type;
        order.json = json;
        JNICallBack.callBackOrder(order);
    }

    private static void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        socket = null;
    }
}
