/* Part of the server stand-in (see StubServer): the /trans commands, referral applications from a patient to a
 * doctor (names of the doctor, hospital and department from the doctor's profile), handled by that doctor. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransApi {

    /** Every referral, newest last. */
    private final List<JSONObject> referrals = new ArrayList<>();
    private int nextId = 1;

    TransApi(StubServer s) {
        s.on("/trans", 40001, req -> {
            JSONObject p = req.params;
            JSONObject doctor = s.users.get(p.getIntValue("objectiveId"));
            referrals.add(new JSONObject().fluentPut("transId", nextId++)
                    .fluentPut("userId", s.users.get(p.getIntValue("userId")).getIntValue("userId"))
                    .fluentPut("objectiveId", doctor.getIntValue("userId")).fluentPut("objectiveName", doctor.getString("userName"))
                    .fluentPut("hospitalId", p.getIntValue("hospitalId")).fluentPut("hospitalName", doctor.getString("hosPitaname"))
                    .fluentPut("deptId", p.getIntValue("deptId")).fluentPut("deptName", doctor.getString("deptName"))
                    .fluentPut("reason", p.getString("reason")).fluentPut("status", 0)
                    .fluentPut("createTime", System.currentTimeMillis()));
            return null;
        });
        s.on("/trans", 40002, req -> new JSONObject().fluentPut("REFERRAL", of("userId", req.params.getIntValue("userId"))));
        s.on("/trans", 40003, req -> {
            referrals.remove(find(req.params, "userId"));
            return null;
        });
        s.on("/trans", 40004, req -> {
            find(req.params, "objectiveId").put("status", req.params.getIntValue("status"));
            return null;
        });
        s.on("/trans", 40005, req -> new JSONObject().fluentPut("REFERRAL", of("objectiveId", req.params.getIntValue("doctorId"))));
    }

    /** The referrals whose key holds id, newest first. */
    private List<JSONObject> of(String key, int id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : referrals) {
            if (r.getIntValue(key) == id) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** The referral params.transId, which must belong to (key) the requester in params (userId 40003, doctorId 40004). */
    private JSONObject find(JSONObject params, String key) throws StubServer.Refused {
        int who = params.getIntValue(key.equals("userId") ? "userId" : "doctorId");
        for (JSONObject r : referrals) {
            if (r.getIntValue("transId") == params.getIntValue("transId") && r.getIntValue(key) == who) {
                return r;
            }
        }
        throw new StubServer.Refused("转诊申请不存在");
    }
}
