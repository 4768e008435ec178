/* Part of the server stand-in (see StubServer): /other 60004, the healthy videos; their files are served as
 * downloads by the FileServer (GET /file/<name>). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoApi {

    /** The videos: file name on the file server → description. */
    public final Map<String, String> videos = new LinkedHashMap<>();

    VideoApi(StubServer s) {
        add(s, "healthy_video_1.mp4", "高血压患者如何正确测量血压");
        add(s, "healthy_video_2.mp4", "糖尿病足的日常护理");
        s.on("/other", 60004, req -> {
            s.users.get(req.params.getIntValue("userId"));
            List<JSONObject> list = new ArrayList<>();
            videos.forEach((name, desc) -> list.add(new JSONObject().fluentPut("videoUrl", s.baseUrl() + "/file/" + name)
                    .fluentPut("videoDesc", desc)));
            return new JSONObject().fluentPut("HEALTHYLIST", list);
        });
    }

    /** Stores a stand-in clip (its bytes are not a real video) on the file server. */
    private void add(StubServer s, String name, String desc) {
        videos.put(name, desc);
        s.files.files.put(name, ("stand-in video " + name).getBytes(StandardCharsets.UTF_8));
    }
}
