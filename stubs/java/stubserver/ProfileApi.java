/* Part of the server stand-in (see StubServer): /register 100011 and 100012, the patient's own profile changes,
 * stored into the profile Users holds (so 10008 answers with them). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ProfileApi {

    /** 100011's keys and the profile keys they are stored under. */
    private static final String[][] KEYS = {{"userName", "userName"}, {"headPortrait", "headPortrait"},
            {"email", "email"}, {"sex", "sex"}, {"birthday", "birthday"}, {"provinceId", "provinceno"},
            {"cityId", "cityno"}, {"countryId", "countryno"}, {"address", "address"}, {"bodyHeight", "bodyheight"},
            {"bodyWeight", "bodyweight"}};

    ProfileApi(StubServer s) {
        s.on("/register", 100011, req -> {
            JSONObject u = s.users.get(req.params.getIntValue("userId"));
            for (String[] k : KEYS) {
                u.put(k[1], req.params.get(k[0]));
            }
            return null;
        });
        s.on("/register", 100012, req -> {
            int type = req.params.getIntValue("extendType");
            JSONArray list = s.users.get(req.params.getIntValue("userId")).getJSONArray("medicinelist");
            list.removeIf(m -> ((JSONObject) m).getIntValue("extendType") == type);
            for (Object m : req.params.getJSONArray("medicineList")) {
                list.add(((JSONObject) m).fluentPut("extendType", type));
            }
            return null;
        });
    }
}
