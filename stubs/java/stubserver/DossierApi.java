/* Part of the server stand-in (see StubServer): the /dossier commands, a patient's health record: measures, treatments,
 * diagnoses (ICD names from the server's own list, the same as the app's table_ic) and the deletion of any of these
 * or of an answered questionnaire (QuestionnaireApi). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DossierApi {

    /** Records by kind (the 90007 type: 1 measures, 2 treatments, 3 diagnoses), then by patient id. */
    private final Map<Integer, Map<Integer, List<JSONObject>>> records = new HashMap<>();
    /** The ICD list by icId. */
    private final Map<Integer, JSONObject> ics = new HashMap<>();
    private int nextId = 1;

    DossierApi(StubServer s, QuestionnaireApi questionnaires) {
        ic(1, "I10", "高血压", "原发性高血压", "gaoxueya");
        ic(2, "E11", "2型糖尿病", "非胰岛素依赖型糖尿病", "erxingtangniaobing");
        ic(3, "I25.1", "冠心病", "动脉硬化性心脏病", "guanxinbing");
        ic(4, "I63", "脑梗死", "脑梗死", "naogengsi");
        ic(5, "J44", "慢性阻塞性肺疾病", "慢性阻塞性肺病", "manxingzusexingfeijibing");
        ic(6, "E78.5", "高脂血症", "高脂血症", "gaozhixuezheng");
        ic(7, "J45", "支气管哮喘", "哮喘", "zhiqiguanxiaochuan");
        ic(8, "M81", "骨质疏松", "骨质疏松", "guzhishusong");
        s.on("/dossier", 90001, req -> {
            JSONObject p = req.params;
            save(1, patient(s, p), "MEASUREID", p.getIntValue("measureId"), "CREATETIME", new JSONObject()
                    .fluentPut("MEATYPE", p.getIntValue("meaType")).fluentPut("VALUE1", p.getFloatValue("value1"))
                    .fluentPut("VALUE2", p.getFloatValue("value2")).fluentPut("CREATETIME", p.getLongValue("timeStmp"))
                    .fluentPut("ADVICEID", 0).fluentPut("ADVICECONTENT", ""));
            return null;
        });
        s.on("/dossier", 900021, req -> {
            int type = req.params.getIntValue("meaType");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : list(1, patient(s, req.params))) {
                int t = m.getIntValue("MEATYPE");
                if (t == type || type == 3 && (t == 4 || t == 5)) { // 体温：腋下、口腔、肛门
                    list.add(m);
                }
            }
            return new JSONObject().fluentPut("MEASURELIST", page(list, req.params));
        });
        s.on("/dossier", 900031, req -> {
            JSONObject p = req.params;
            save(2, patient(s, p), "treatId", p.getIntValue("treatId"), "createTime", new JSONObject()
                    .fluentPut("content", p.getString("content")).fluentPut("adviceContent", "")
                    .fluentPut("fileList", p.getJSONArray("fileList")).fluentPut("createTime", p.getLongValue("timeStmp")));
            return null;
        });
        s.on("/dossier", 900041, req ->
                new JSONObject().fluentPut("TREATLIST", page(list(2, patient(s, req.params)), req.params)));
        s.on("/dossier", 900051, req -> {
            JSONObject p = req.params;
            save(3, patient(s, p), "diagnosisId", p.getIntValue("diagnosisId"), "createTime", new JSONObject()
                    .fluentPut("icList", icList(p.getString("icIds"))).fluentPut("otherList", icList(p.getString("otherIds")))
                    .fluentPut("createTime", p.getLongValue("timeStmp")));
            return null;
        });
        s.on("/dossier", 900061, req ->
                new JSONObject().fluentPut("DIAGNOSISLIST", page(list(3, patient(s, req.params)), req.params)));
        s.on("/dossier", 90007, req -> {
            int type = req.params.getIntValue("type");
            int patientId = patient(s, req.params);
            int id = req.params.getIntValue("recordId");
            String key = type == 1 ? "MEASUREID" : type == 2 ? "treatId" : "diagnosisId";
            boolean removed = type == 0 ? questionnaires.delete(patientId, id)
                    : type >= 1 && type <= 3 && list(type, patientId).removeIf(r -> r.getIntValue(key) == id);
            if (!removed) {
                throw new StubServer.Refused("记录不存在");
            }
            return null;
        });
    }

    private void ic(int icId, String icCode, String icName, String icDesc, String pinyin) {
        ics.put(icId, new JSONObject().fluentPut("icId", icId).fluentPut("icCode", icCode).fluentPut("icName", icName)
                .fluentPut("icDesc", icDesc).fluentPut("pinyin", pinyin));
    }

    private JSONArray icList(String ids) throws StubServer.Refused {
        JSONArray list = new JSONArray();
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            JSONObject ic = ics.get(Integer.parseInt(id.trim()));
            if (ic == null) {
                throw new StubServer.Refused("诊断不存在");
            }
            list.add(ic);
        }
        return list;
    }

    private static int patient(StubServer s, JSONObject params) throws StubServer.Refused {
        return s.users.get(params.getIntValue("patientId")).getIntValue("userId");
    }

    private List<JSONObject> list(int kind, int patientId) {
        return records.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(patientId, k -> new ArrayList<>());
    }

    /** Adds a record (id 0) or replaces the patient's record with that id; the list stays newest first. */
    private void save(int kind, int patientId, String idKey, int id, String timeKey, JSONObject r) throws StubServer.Refused {
        List<JSONObject> list = list(kind, patientId);
        if (id != 0 && !list.removeIf(o -> o.getIntValue(idKey) == id)) {
            throw new StubServer.Refused("记录不存在");
        }
        r.put(idKey, id != 0 ? id : nextId++);
        list.add(r);
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(timeKey)).reversed());
    }

    /** The page (from 1) of pageSize items that the params ask for. */
    static List<JSONObject> page(List<JSONObject> all, JSONObject params) {
        int size = params.getIntValue("pageSize");
        int from = Math.min(all.size(), (params.getIntValue("page") - 1) * size);
        return new ArrayList<>(all.subList(Math.max(0, from), Math.min(all.size(), Math.max(0, from) + size)));
    }
}
