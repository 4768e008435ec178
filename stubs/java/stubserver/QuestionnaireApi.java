/* Part of the server stand-in (see StubServer): questionnaires (held per disease id and per doctor, who gives his to
 * the patients he supervises) and the records of answered ones: the /questionnaire commands of WenJuanUitl, and the
 * questionnaire web pages the app shows (/wjk_questionn/app/wj/: the form, its answer, which calls the app's
 * demo.clickOnAndroid(recordId), and an answered record), and the six-minute-walk pages (/wjk_questionn/6mwj*.html).
 * Records are deleted through DossierApi (90007 type 0). */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireApi {

    private final Map<Integer, List<JSONObject>> byDisease = new HashMap<>();
    private final Map<Integer, List<JSONObject>> byDoctor = new HashMap<>();
    private final Map<Integer, JSONObject> papers = new HashMap<>();
    /** Answered questionnaires, newest first. */
    private final List<JSONObject> records = new ArrayList<>();
    private int nextRecord = 1;
    /** The six-minute-walk forms, "1" before walking and "0" after, and each user's last answers to them. */
    private final Map<String, JSONObject> walkSheets = new LinkedHashMap<>();
    private final Map<Integer, Map<String, List<String>>> walks = new HashMap<>();
    private final StubServer s;

    QuestionnaireApi(StubServer s) {
        this.s = s;
        add(byDisease, 301, 1, 301, "高血压生活质量问卷", "了解血压对日常生活的影响", "最近一周头晕几天？", "每天大约吃多少克盐？");
        int doctor = s.users.byId.values().stream().filter(u -> u.getIntValue("userType") == 1).findFirst().get().getIntValue("userId");
        add(byDoctor, doctor, 2, 301, "服药依从性问卷", "医生想了解您的服药情况", "最近一周漏服过降压药吗？", "自行停过药吗？");
        s.on("/questionnaire", 70001, req -> list(byDisease, req.params.getIntValue("diseaseId")));
        s.on("/questionnaire", 70002, req ->
                list(byDoctor, s.users.get(req.params.getIntValue("userId")).getIntValue("governorDoctorId")));
        s.on("/questionnaire", 70003, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : records) {
                if (r.getIntValue("userId") == req.params.getIntValue("userId")
                        && r.getIntValue("paperId") == req.params.getIntValue("paperId")) {
                    list.add(new JSONObject().fluentPut("recordId", r.get("recordId")).fluentPut("createTime", r.get("createTime")));
                }
            }
            return new JSONObject().fluentPut("PAPERSLIST", DossierApi.page(list, req.params));
        });
        s.http.createContext("/wjk_questionn/app/wj/", this::page);
        walkSheets.put("1", sheet(0, 0, "步行前问卷", null, "步行前心率（次/分）", "步行前血压（mmHg）"));
        walkSheets.put("0", sheet(0, 0, "步行后问卷", null, "六分钟步行距离（米）", "步行后心率（次/分）", "步行中是否气短"));
        s.http.createContext("/wjk_questionn/6mwj", this::walk);
    }

    private static JSONObject sheet(int paperId, int diseaseId, String title, String desc, String... questions) {
        return new JSONObject().fluentPut("paperId", paperId).fluentPut("diseaseId", diseaseId)
                .fluentPut("paperTitle", title).fluentPut("paperDesc", desc).fluentPut("questions", Arrays.asList(questions));
    }

    private void add(Map<Integer, List<JSONObject>> map, int key, int paperId, int diseaseId, String title, String desc,
                     String... questions) {
        JSONObject p = sheet(paperId, diseaseId, title, desc, questions);
        papers.put(paperId, p);
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
    }

    private static JSONObject list(Map<Integer, List<JSONObject>> map, int key) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : map.getOrDefault(key, new ArrayList<>())) {
            JSONObject w = new JSONObject(new HashMap<>(p));
            w.remove("questions");
            list.add(w);
        }
        return new JSONObject().fluentPut("WENJUANLIST", list);
    }

    boolean delete(int userId, int recordId) {
        return records.removeIf(r -> r.getIntValue("recordId") == recordId && r.getIntValue("userId") == userId);
    }

    /** The pages: app/wj/?uid&paperid&bzid (the form), app/wj/answer?...&a0&a1... (stores it), app/wj/result?recordid. */
    private void page(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String name = ex.getRequestURI().getPath().substring("/wjk_questionn/app/wj/".length());
        String html;
        synchronized (s) {
            html = name.isEmpty() ? form(q) : name.equals("answer") ? answer(q) : name.equals("result") ? result(q) : null;
        }
        reply(ex, html);
    }

    /** The walk pages: 6mwj_1.html?uid (before walking) and 6mwj_0.html?uid (after), forms that store the answers sent
     * back to them (a0, a1...) for that user; 6mwj.html?uid shows the user's stored answers. */
    private void walk(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String name = ex.getRequestURI().getPath().substring("/wjk_questionn/6mwj".length());
        String type = name.replaceFirst("^_(\\d)\\.html$", "$1");
        JSONObject sheet = walkSheets.get(type);
        Integer uid = Integer.valueOf(q.get("uid"));
        String html = null;
        synchronized (s) {
            if (s.users.byId.containsKey(uid)) {
                Map<String, List<String>> mine = walks.computeIfAbsent(uid, k -> new HashMap<>());
                if (name.equals(".html")) {
                    html = mine.isEmpty() ? "<p>还没有步行问卷的记录</p>" : "";
                    for (Map.Entry<String, JSONObject> e : walkSheets.entrySet()) {
                        html += mine.containsKey(e.getKey()) ? shown(e.getValue(), mine.get(e.getKey())) : "";
                    }
                } else if (sheet != null && q.containsKey("a0")) {
                    mine.put(type, answers(sheet, q));
                    html = "<p>提交成功</p>";
                } else if (sheet != null) {
                    html = form(sheet, "6mwj_" + type + ".html", q, "uid");
                }
            }
        }
        reply(ex, html);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void reply(HttpExchange ex, String html) throws IOException {
        if (html == null) {
            StubServer.send(ex, 404, new byte[0], "text/plain");
        } else {
            StubServer.send(ex, 200, ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private JSONObject paper(Object paperId) {
        return papers.get(Integer.valueOf(String.valueOf(paperId)));
    }

    private String form(Map<String, String> q) {
        JSONObject paper = paper(q.get("paperid"));
        return paper == null ? null : form(paper, "answer", q, "uid", "paperid", "bzid");
    }

    /** A paper's form, sent to action with the hidden keys of q. */
    private static String form(JSONObject paper, String action, Map<String, String> q, String... hidden) {
        StringBuilder html = new StringBuilder("<h3>" + paper.getString("paperTitle") + "</h3><form action=\"" + action + "\">");
        for (String k : hidden) {
            html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(q.get(k)).append("\">");
        }
        List<String> questions = (List<String>) paper.get("questions");
        for (int i = 0; i < questions.size(); i++) {
            html.append("<p>").append(questions.get(i)).append("<br><input name=\"a").append(i).append("\"></p>");
        }
        return html.append("<input type=\"submit\" value=\"提交\"></form>").toString();
    }

    private String answer(Map<String, String> q) {
        JSONObject paper = paper(q.get("paperid"));
        JSONObject user = s.users.byId.get(Integer.valueOf(q.get("uid")));
        if (paper == null || user == null) {
            return null;
        }
        int id = nextRecord++;
        records.add(0, new JSONObject().fluentPut("recordId", id).fluentPut("userId", user.get("userId"))
                .fluentPut("paperId", paper.get("paperId")).fluentPut("diseaseId", q.get("bzid")).fluentPut("answers", answers(paper, q))
                .fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return "<p>提交成功</p><script>demo.clickOnAndroid(" + id + ")</script>";
    }

    private String result(Map<String, String> q) {
        for (JSONObject r : records) {
            if (String.valueOf(r.get("recordId")).equals(q.get("recordid"))) {
                return shown(paper(r.get("paperId")), (List<String>) r.get("answers"));
            }
        }
        return null;
    }

    /** The answers a0, a1... sent in q, one for each of the paper's questions. */
    private static List<String> answers(JSONObject paper, Map<String, String> q) {
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < ((List<?>) paper.get("questions")).size(); i++) {
            answers.add(q.getOrDefault("a" + i, ""));
        }
        return answers;
    }

    /** A paper with its answers. */
    private static String shown(JSONObject paper, List<String> answers) {
        StringBuilder html = new StringBuilder("<h3>" + paper.getString("paperTitle") + "</h3>");
        List<String> questions = (List<String>) paper.get("questions");
        for (int i = 0; i < questions.size(); i++) {
            html.append("<p>").append(questions.get(i)).append("<br>").append(answers.get(i)).append("</p>");
        }
        return html.toString();
    }
}
