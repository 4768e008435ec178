/* Part of the server stand-in (see StubServer): questionnaires (held per disease id and per doctor, who gives his to
 * the patients he supervises) and the records of answered ones: the /questionnaire commands of WenJuanUitl, and the
 * questionnaire web pages the app shows (/wjk_questionn/app/wj/: the form, its answer, which calls the app's
 * demo.clickOnAndroid(recordId), and an answered record). Records are deleted through DossierApi (90007 type 0). */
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
import java.util.List;
import java.util.Map;

public class QuestionnaireApi {

    private final Map<Integer, List<JSONObject>> byDisease = new HashMap<>();
    private final Map<Integer, List<JSONObject>> byDoctor = new HashMap<>();
    private final Map<Integer, JSONObject> papers = new HashMap<>();
    /** Answered questionnaires, newest first. */
    private final List<JSONObject> records = new ArrayList<>();
    private int nextRecord = 1;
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
    }

    private void add(Map<Integer, List<JSONObject>> map, int key, int paperId, int diseaseId, String title, String desc,
                     String... questions) {
        JSONObject p = new JSONObject().fluentPut("paperId", paperId).fluentPut("diseaseId", diseaseId)
                .fluentPut("paperTitle", title).fluentPut("paperDesc", desc).fluentPut("questions", Arrays.asList(questions));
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
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        String name = ex.getRequestURI().getPath().substring("/wjk_questionn/app/wj/".length());
        String html;
        synchronized (s) {
            html = name.isEmpty() ? form(q) : name.equals("answer") ? answer(q) : name.equals("result") ? result(q) : null;
        }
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
        if (paper == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<h3>" + paper.getString("paperTitle") + "</h3><form action=\"answer\">");
        for (String k : new String[]{"uid", "paperid", "bzid"}) {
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
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < ((List<?>) paper.get("questions")).size(); i++) {
            answers.add(q.getOrDefault("a" + i, ""));
        }
        int id = nextRecord++;
        records.add(0, new JSONObject().fluentPut("recordId", id).fluentPut("userId", user.get("userId"))
                .fluentPut("paperId", paper.get("paperId")).fluentPut("diseaseId", q.get("bzid")).fluentPut("answers", answers)
                .fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return "<p>提交成功</p><script>demo.clickOnAndroid(" + id + ")</script>";
    }

    private String result(Map<String, String> q) {
        for (JSONObject r : records) {
            if (String.valueOf(r.get("recordId")).equals(q.get("recordid"))) {
                JSONObject paper = paper(r.get("paperId"));
                StringBuilder html = new StringBuilder("<h3>" + paper.getString("paperTitle") + "</h3>");
                List<String> questions = (List<String>) paper.get("questions");
                List<String> answers = (List<String>) r.get("answers");
                for (int i = 0; i < questions.size(); i++) {
                    html.append("<p>").append(questions.get(i)).append("<br>").append(answers.get(i)).append("</p>");
                }
                return html.toString();
            }
        }
        return null;
    }
}
