/* Part of the server stand-in (see StubServer): the chat server, a TCP socket on its own free port. One JSON object
 * a line. Client to server: {"op":"login",userId,userType,userName,chcode,time}, {"op":"send",toId,toType,msgtype,
 * msg,fileSize,timeLen,sequence}, {"op":"logout"}. Server to client, as the app's OrderHandler reads them:
 * type 3 login {ret,error}, type 23 send ack {status,msgId,sequence,time}, type 22 message {fromId,fromType,toId,
 * toType,msgtype,msg,fileSize,timeLen,msgId,time}. Every message sent is kept in messages. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {

    /** A stored chat message; time in seconds; delivered once it reached the receiver online. */
    public static class Message {
        public int msgId;
        public int from;
        public int fromType;
        public int to;
        public int toType;
        public int msgtype;
        public String content;
        public int fileSize;
        public int timeLen;
        public long time;
        public boolean delivered;
    }

    /** All messages sent, oldest first (guarded by the StubServer, as its commands are). */
    public final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Socket> online = new HashMap<>();
    private final StubServer server;
    private final ServerSocket socket;

    ChatServer(StubServer server) throws IOException {
        this.server = server;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "chat-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "chat-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket s) {
        JSONObject user = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject o = JSON.parseObject(line);
                synchronized (server) {
                    String op = o.getString("op");
                    if ("login".equals(op)) {
                        JSONObject u = server.users.byId.get(o.getIntValue("userId"));
                        boolean ok = u != null && o.getString("chcode") != null && o.getString("chcode").equals(u.getString("chcode"));
                        if (ok) {
                            user = u;
                            online.put(u.getIntValue("userId"), s);
                        }
                        send(s, new JSONObject().fluentPut("type", 3).fluentPut("ret", ok ? 0 : 1)
                                .fluentPut("error", ok ? "" : "登录校验失败"));
                    } else if ("send".equals(op)) {
                        deliver(s, user, o);
                    } else if ("logout".equals(op) && user != null) {
                        online.remove(user.getIntValue("userId"), s);
                        user = null;
                    }
                }
            }
        } catch (IOException | RuntimeException closed) {
            // connection gone
        } finally {
            synchronized (server) {
                if (user != null) {
                    online.remove(user.getIntValue("userId"), s);
                }
            }
        }
    }

    private void deliver(Socket s, JSONObject user, JSONObject o) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject ack = new JSONObject().fluentPut("type", 23).fluentPut("sequence", o.getIntValue("sequence"))
                .fluentPut("time", now);
        if (user == null) {
            send(s, ack.fluentPut("status", 1).fluentPut("msgId", 0));
            return;
        }
        Message m = new Message();
        m.msgId = messages.size() + 1;
        m.from = user.getIntValue("userId");
        m.fromType = user.getIntValue("userType");
        m.to = o.getIntValue("toId");
        m.toType = o.getIntValue("toType");
        m.msgtype = o.getIntValue("msgtype");
        m.content = o.getString("msg");
        m.fileSize = o.getIntValue("fileSize");
        m.timeLen = o.getIntValue("timeLen");
        m.time = now;
        messages.add(m);
        send(s, ack.fluentPut("status", 0).fluentPut("msgId", m.msgId));
        Socket to = online.get(m.to);
        if (to != null) {
            try {
                send(to, new JSONObject().fluentPut("type", 22).fluentPut("fromId", m.from).fluentPut("fromType", m.fromType)
                        .fluentPut("toId", m.to).fluentPut("toType", m.toType).fluentPut("msgtype", m.msgtype)
                        .fluentPut("msg", m.content).fluentPut("fileSize", m.fileSize).fluentPut("timeLen", m.timeLen)
                        .fluentPut("msgId", m.msgId).fluentPut("time", m.time));
                m.delivered = true;
            } catch (IOException gone) {
                online.remove(m.to, to);
            }
        }
    }

    private static void send(Socket s, JSONObject o) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write((o.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
