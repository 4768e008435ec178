/*
 * Stand-in for the servers the app talks to (its HTTP API, file server, weather API and chat server), which
 * cannot be had. Plain JDK HttpServer plus a TCP socket for chat, in-memory state, a little seed data.
 * Each area of the API lives in its own class here and registers its commands in register(...).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One API command: returns the reply body (a Map or JSONObject, or null), or throws Refused. */
    public interface Api {
        Object handle(Request req) throws Refused;
    }

    /** A request as the app's transport sends it: cmd, the logged-in user and check code, the parameters. */
    public static class Request {
        public final int cmd;
        public final int userId;
        public final String chcode;
        public final JSONObject params;

        Request(JSONObject json) {
            cmd = json.getIntValue("cmd");
            userId = json.getIntValue("userId");
            chcode = json.getString("chcode");
            params = json.getJSONObject("params") == null ? new JSONObject() : json.getJSONObject("params");
        }
    }

    /** A refusal: the reply's state (non-zero) and message. */
    public static class Refused extends Exception {
        public final int state;

        public Refused(int state, String msg) {
            super(msg);
            this.state = state;
        }

        public Refused(String msg) {
            this(1, msg);
        }
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    public final HttpServer http;
    public final Users users = new Users();
    public final ChatServer chat;
    public final FileServer files;
    public final InformationApi info;
    public final ContactsApi contacts;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        for (String path : new String[]{"/register", "/contacts", "/chat", "/information", "/trans", "/dossier",
                "/search", "/other", "/questionnaire", "/wenzhen"}) {
            http.createContext(path, this::dispatch);
        }
        users.register(this);
        chat = new ChatServer(this);
        files = new FileServer(this);
        new OtherApi(this);
        info = new InformationApi(this);
        new VideoApi(this);
        new ProfileApi(this);
        new TransApi(this);
        new DossierApi(this, new QuestionnaireApi(this));
        contacts = new ContactsApi(this);
        new ChatApi(this);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** Runs the stand-in on its own: java ... stubserver.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        System.out.println("StubServer on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    public void stop() {
        http.stop(0);
        chat.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String path, int cmd, Api api) {
        apis.put(path + "#" + cmd, api);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        JSONObject head = new JSONObject();
        JSONObject reply = new JSONObject();
        reply.put("head", head);
        try {
            Request req = new Request(JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            head.put("cmd", req.cmd);
            Api api = apis.get(ex.getHttpContext().getPath() + "#" + req.cmd);
            if (api == null) {
                throw new Refused(404, "unknown cmd " + req.cmd);
            }
            Object body;
            synchronized (this) {
                body = api.handle(req);
            }
            head.put("state", 0);
            head.put("msg", "ok");
            reply.put("body", body);
        } catch (Refused r) {
            head.put("state", r.state);
            head.put("msg", r.getMessage());
        } catch (RuntimeException e) {
            head.put("state", 500);
            head.put("msg", String.valueOf(e));
        }
        send(ex, 200, JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
