/* Part of the server stand-in (see StubServer): the file server. POST /file/upload?fileType=0|1|2 with a multipart
 * body (userId, file) as UUFileLoader sends it, answered with {status, fileUrl, thumbUrl}; GET /file/<name> serves
 * what was uploaded, and <name minus its extension>_s.jpg its thumbnail (FileOperation.getThumbUrl's convention). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class FileServer {
    private static final String[] EXT = {".jpg", ".mp4", ".amr"};

    /** Stored files (uploads and their thumbnails) by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final StubServer server;

    FileServer(StubServer server) {
        this.server = server;
        server.http.createContext("/file", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/file/upload")) {
            byte[] reply = JSON.toJSONString(upload(ex)).getBytes(StandardCharsets.UTF_8);
            StubServer.send(ex, 200, reply, "application/json; charset=utf-8");
            return;
        }
        byte[] data = files.get(path.substring("/file/".length()));
        if (data == null) {
            StubServer.send(ex, 404, new byte[0], "text/plain");
        } else {
            StubServer.send(ex, 200, data, "application/octet-stream");
        }
    }

    private JSONObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.readAll(ex.getRequestBody());
        Map<String, byte[]> parts = parts(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1));
        String query = ex.getRequestURI().getQuery();
        int fileType = query != null && query.matches("(.*&)?fileType=[12](&.*)?") ? query.charAt(query.indexOf("fileType=") + 9) - '0' : 0;
        byte[] file = parts.get("file");
        String userId = parts.containsKey("userId") ? new String(parts.get("userId"), StandardCharsets.UTF_8) : "";
        synchronized (server) {
            if (file == null || !userId.matches("\\d+") || !server.users.byId.containsKey(Integer.parseInt(userId))) {
                return new JSONObject().fluentPut("status", 1);
            }
        }
        String name = userId + "_" + System.nanoTime();
        files.put(name + EXT[fileType], file);
        String url = server.baseUrl() + "/file/" + name + EXT[fileType];
        JSONObject reply = new JSONObject().fluentPut("status", 0).fluentPut("fileUrl", url);
        if (fileType != 2) {
            files.put(name + "_s.jpg", thumbnail(file));
            reply.put("thumbUrl", server.baseUrl() + "/file/" + name + "_s.jpg");
        }
        return reply;
    }

    /** A JPEG at most 200 pixels wide of an image; a grey frame for what is not one (a video). */
    private static byte[] thumbnail(byte[] data) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        int w = src == null ? 160 : Math.min(200, src.getWidth());
        int h = src == null ? 120 : Math.max(1, src.getHeight() * w / src.getWidth());
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, w, h);
        if (src != null) {
            g.drawImage(src, 0, 0, w, h, null);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> parts(byte[] body, byte[] boundary) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"") + 6;
            byte[] value = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            parts.put(head.substring(n, head.indexOf('"', n)), value);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
