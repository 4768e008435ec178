/* Part of the server stand-in (see StubServer): the /information commands (news items with praise and comment
 * counts, comments, praise per user, collections) and the news page the app's WebView loads (GET /news.html?nid=). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InformationApi {

    /** News items by id: infoId, infoTitle, infoIntro, praiseCount, commentCount. */
    public final Map<Integer, JSONObject> items = new LinkedHashMap<>();
    /** Comments by item id, newest first. */
    public final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    /** Per user: the items praised and the items collected. */
    public final Map<Integer, Set<Integer>> praised = new HashMap<>();
    public final Map<Integer, Set<Integer>> collected = new HashMap<>();
    private final StubServer s;

    InformationApi(StubServer s) {
        this.s = s;
        add("高血压患者的日常饮食", "少盐少油，多吃蔬菜水果，控制体重。");
        add("冬季如何预防心脑血管疾病", "注意保暖，适量运动，按时服药，定期测量血压。");
        add("糖尿病患者运动指南", "每周至少150分钟中等强度运动，运动前后监测血糖。");
        s.on("/information", 20001, req -> new JSONObject().fluentPut("INFORMATIONLIST",
                page(views(items.keySet(), req.params.getIntValue("userId")), req.params)));
        s.on("/information", 20002, req -> new JSONObject().fluentPut("INFORMATION",
                view(item(req.params.getIntValue("infoId")), req.params.getIntValue("userId"))));
        s.on("/information", 20003, req -> {
            JSONObject item = item(req.params.getIntValue("infoId"));
            JSONObject user = s.users.get(req.params.getIntValue("userId"));
            comments.computeIfAbsent(item.getInteger("infoId"), k -> new ArrayList<>()).add(0, new JSONObject()
                    .fluentPut("userId", user.get("userId")).fluentPut("userName", user.get("userName"))
                    .fluentPut("commentContent", req.params.getString("commentContent"))
                    .fluentPut("createTime", System.currentTimeMillis()));
            item.put("commentCount", item.getIntValue("commentCount") + 1);
            return null;
        });
        s.on("/information", 20004, req -> {
            JSONObject item = item(req.params.getIntValue("infoId"));
            if (!mine(praised, req.params.getIntValue("userId")).add(item.getInteger("infoId"))) {
                throw new StubServer.Refused("已经点赞过了");
            }
            item.put("praiseCount", item.getIntValue("praiseCount") + 1);
            return null;
        });
        s.on("/information", 20005, req -> {
            Set<Integer> mine = mine(collected, req.params.getIntValue("userId"));
            Integer id = item(req.params.getIntValue("infoId")).getInteger("infoId");
            if (req.params.getIntValue("type") == 1) {
                mine.add(id);
            } else {
                mine.remove(id);
            }
            return null;
        });
        s.on("/information", 20006, req -> new JSONObject().fluentPut("COMMENTLIST",
                page(comments.getOrDefault(item(req.params.getIntValue("infoId")).getInteger("infoId"), new ArrayList<>()), req.params)));
        s.on("/information", 20007, req -> {
            int userId = req.params.getIntValue("userId");
            return new JSONObject().fluentPut("INFOCOLLECTIONLIST", page(views(mine(collected, userId), userId), req.params));
        });
        s.http.createContext("/news.html", ex -> {
            String q = ex.getRequestURI().getQuery();
            JSONObject item;
            synchronized (s) {
                item = q == null ? null : items.get(Integer.valueOf(q.replaceAll("(^|.*&)nid=(\\d+).*", "$2")));
            }
            byte[] page = item == null ? new byte[0] : ("<html><body><h1>" + item.getString("infoTitle") + "</h1><p>"
                    + item.getString("infoIntro") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            StubServer.send(ex, item == null ? 404 : 200, page, "text/html; charset=utf-8");
        });
    }

    private void add(String title, String intro) {
        int id = items.size() + 1;
        items.put(id, new JSONObject().fluentPut("infoId", id).fluentPut("infoTitle", title).fluentPut("infoIntro", intro)
                .fluentPut("praiseCount", 0).fluentPut("commentCount", 0));
    }

    private JSONObject item(int infoId) throws StubServer.Refused {
        JSONObject item = items.get(infoId);
        if (item == null) {
            throw new StubServer.Refused("资讯不存在");
        }
        return item;
    }

    private static Set<Integer> mine(Map<Integer, Set<Integer>> byUser, int userId) {
        return byUser.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** An item as one user sees it: with isPraise and isCollect. */
    private JSONObject view(JSONObject item, int userId) {
        Integer id = item.getInteger("infoId");
        return new JSONObject(new LinkedHashMap<>(item)).fluentPut("isPraise", mine(praised, userId).contains(id) ? 1 : 0)
                .fluentPut("isCollect", mine(collected, userId).contains(id) ? 1 : 0);
    }

    private List<JSONObject> views(Set<Integer> ids, int userId) {
        List<JSONObject> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(view(items.get(id), userId));
        }
        return list;
    }

    /** Page `page` (from 1) of `pageSize` entries. */
    private static List<JSONObject> page(List<JSONObject> all, JSONObject p) {
        int size = p.getIntValue("pageSize");
        int from = Math.min(all.size(), Math.max(0, p.getIntValue("page") - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
