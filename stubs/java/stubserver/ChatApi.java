/* Part of the server stand-in (see StubServer): /chat sessions and history, answered from the messages the chat
 * server (ChatServer) stored: 30001 SESSIONLIST, 30002 delete a session, 30003 CHATLIST; and the weather API
 * (GET /data/?areaid=&type=&date=&appid=&key=, as SmartWeatherUrlUtil builds it) from forecasts held per area id. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {

    /** Per "userId:otherId", the last message id when userId deleted that session (older ones stay out of it). */
    public final Map<String, Integer> deleted = new HashMap<>();
    /** Forecast days ({fa, fb, fc, fd}: day/night weather code, day/night temperature) per area id. */
    public final Map<String, JSONArray> forecasts = new HashMap<>();
    private final StubServer s;

    ChatApi(StubServer s) {
        this.s = s;
        forecasts.put("101020100", JSON.parseArray("[{fa:'01',fb:'02',fc:'12',fd:'6'},{fa:'07',fb:'07',fc:'10',fd:'5'},"
                + "{fa:'00',fb:'00',fc:'14',fd:'7'}]"));
        s.on("/chat", 30001, req -> {
            int me = req.params.getIntValue("userId");
            Map<Integer, JSONObject> sessions = new LinkedHashMap<>();
            for (ChatServer.Message m : s.chat.messages) {
                int peer = m.from == me ? m.to : m.from;
                if ((m.from != me && m.to != me) || m.msgId <= deleted.getOrDefault(me + ":" + peer, 0)) {
                    continue;
                }
                JSONObject u = s.users.byId.getOrDefault(peer, new JSONObject());
                JSONObject ss = sessions.computeIfAbsent(peer, p -> new JSONObject().fluentPut("sessionId", p)
                        .fluentPut("userId", p).fluentPut("uerType", m.from == me ? m.toType : m.fromType)
                        .fluentPut("userName", u.getString("userName")).fluentPut("headPortrait", u.getString("headPortrait"))
                        .fluentPut("sex", u.getIntValue("sex")).fluentPut("offLineCount", 0));
                ss.fluentPut("msgId", m.msgId).fluentPut("msgType", m.msgtype).fluentPut("content", m.content)
                        .put("createTime", m.time * 1000);
                if (m.to == me && !m.delivered) {
                    ss.put("offLineCount", ss.getIntValue("offLineCount") + 1);
                }
            }
            return new JSONObject().fluentPut("SESSIONLIST", new ArrayList<>(sessions.values()));
        });
        s.on("/chat", 30002, req -> {
            int me = req.params.getIntValue("userId");
            int other = req.params.getIntValue("otherId");
            deleted.put(me + ":" + other, s.chat.messages.size());
            return new JSONObject();
        });
        // the pair is userId and friendsId in either order (the callers differ); msgId > 0: only older messages;
        // newest first (inorder 1, the only order the app asks for), at most pageSize; what reaches its receiver is delivered
        s.on("/chat", 30003, req -> {
            int a = req.params.getIntValue("userId");
            int b = req.params.getIntValue("friendsId");
            int before = req.params.getIntValue("msgId");
            List<JSONObject> list = new ArrayList<>();
            for (int i = s.chat.messages.size() - 1; i >= 0 && list.size() < req.params.getIntValue("pageSize"); i--) {
                ChatServer.Message m = s.chat.messages.get(i);
                if (!(m.from == a && m.to == b || m.from == b && m.to == a) || before > 0 && m.msgId >= before) {
                    continue;
                }
                list.add(new JSONObject().fluentPut("msgId", m.msgId).fluentPut("fromId", m.from).fluentPut("toId", m.to)
                        .fluentPut("msgType", m.msgtype).fluentPut("content", m.content).fluentPut("fileSize", m.fileSize)
                        .fluentPut("timeLen", m.timeLen).fluentPut("createTime", m.time * 1000).fluentPut("status", 1));
                if (m.to == req.userId) {
                    m.delivered = true;
                }
            }
            return new JSONObject().fluentPut("CHATLIST", list);
        });
        s.http.createContext("/data", this::weather);
    }

    private void weather(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
            q.put(kv.substring(0, Math.max(0, kv.indexOf('='))), kv.substring(kv.indexOf('=') + 1));
        }
        JSONArray days;
        synchronized (s) {
            days = forecasts.getOrDefault(q.get("areaid"), new JSONArray());
        }
        JSONObject reply = new JSONObject().fluentPut("f", new JSONObject().fluentPut("f0", q.get("date")).fluentPut("f1", days));
        StubServer.send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
