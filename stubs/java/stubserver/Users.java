/* Part of the server stand-in (see StubServer): the accounts it holds and the /register commands. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Users {

    /** Every user by id; each is the profile the server holds (keys as the app's beans read them). */
    public final Map<Integer, JSONObject> byId = new LinkedHashMap<>();
    private int nextId = 1;
    /** The check codes issued (10001) per phone, as if sent by SMS. */
    public final Map<String, String> codes = new LinkedHashMap<>();

    Users() {
        add(3, "kefu", md5("123456"), "卫健康客服");
        JSONObject doctor = add(1, "13900000002", md5("123456"), "卫医生");
        doctor.putAll(JSONObject.parseObject("{sex:1,jobTitle:'主任医师',deptName:'心内科',hosPitaname:'上海市第一人民医院',"
                + "hosPitalid:1,deptid:1,introduce:'擅长高血压、冠心病的诊治',isSatrap:1,iswei:1}"));
        JSONObject patient = add(2, "13800138000", md5("123456"), "李明");
        patient.putAll(JSONObject.parseObject("{sex:1,email:'liming@example.com',birthday:-304243200000,provinceno:310000,"
                + "cityno:310100,countryno:310104,address:'漕溪北路88号',bodyheight:172,bodyweight:68,guardian:0,"
                + "governorDoctorId:2,medicinelist:[{mpId:301,mpName:'高血压',mpDesc:'原发性高血压',pinyin:'G',extendType:2}]}"));
    }

    /** Adds an account (userType 1 doctor, 2 patient, 3 customer service) with the next id; password as the app sends it (MD5). */
    public JSONObject add(int userType, String account, String password, String userName) {
        JSONObject u = new JSONObject();
        int id = nextId++;
        u.put("userId", id);
        u.put("userType", userType);
        u.put("account", account);
        u.put("phone", account);
        u.put("password", password);
        u.put("userName", userName);
        u.put("code", String.valueOf(100000 + id));
        u.put("medicinelist", new JSONArray());
        byId.put(id, u);
        return u;
    }

    public JSONObject get(int id) throws StubServer.Refused {
        JSONObject u = byId.get(id);
        if (u == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return u;
    }

    public JSONObject byAccount(String account) {
        return byId.values().stream().filter(u -> u.getString("account").equals(account)).findFirst().orElse(null);
    }

    public JSONObject byCode(String code) {
        return byId.values().stream().filter(u -> u.getString("code").equals(code)).findFirst().orElse(null);
    }

    /** The profile as sent to the app: no password or check code; the head portrait under both spellings the beans read. */
    public JSONObject info(int id) throws StubServer.Refused {
        JSONObject p = new JSONObject(new LinkedHashMap<>(get(id)));
        p.remove("password");
        p.remove("chcode");
        p.put("headPortralt", p.get("headPortrait"));
        return p;
    }

    public static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Takes the check code issued to phone; refuses a wrong one. */
    private void checkCode(String phone, String code) throws StubServer.Refused {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Refused("验证码错误");
        }
        codes.remove(phone);
    }

    void register(StubServer s) {
        s.on("/register", 10001, req -> {
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            codes.put(req.params.getString("phone"), code);
            // The code is printed to standard output here rather than sent to the phone by SMS.
            System.out.println("SMS to " + req.params.getString("phone") + ": 验证码 " + code);
            return new JSONObject().fluentPut("chcode", code);
        });
        s.on("/register", 10002, req -> {
            String phone = req.params.getString("phone");
            if (byAccount(phone) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            checkCode(phone, req.params.getString("chcode"));
            JSONObject u = add(req.params.getIntValue("userType"), phone, req.params.getString("password"), req.params.getString("userName"));
            return new JSONObject().fluentPut("USERID", u.get("userId"));
        });
        s.on("/register", 10004, req -> {
            JSONObject u = byAccount(req.params.getString("account"));
            if (u == null) {
                throw new StubServer.Refused("账号不存在");
            }
            checkCode(req.params.getString("phone"), req.params.getString("chcode"));
            u.put("password", req.params.getString("newPassword"));
            return null;
        });
        s.on("/register", 10005, req -> {
            JSONObject u = byAccount(req.params.getString("account"));
            if (u == null || !u.getString("password").equals(req.params.getString("oldPassword"))) {
                throw new StubServer.Refused("原密码错误");
            }
            u.put("password", req.params.getString("newPassword"));
            return null;
        });
        s.on("/register", 10003, req -> {
            JSONObject u = byAccount(req.params.getString("account"));
            if (u == null) {
                throw new StubServer.Refused("账号不存在");
            }
            if (!u.getString("password").equals(req.params.getString("password"))) {
                throw new StubServer.Refused("密码错误");
            }
            u.put("chcode", UUID.randomUUID().toString().replace("-", ""));
            u.put("loginTime", System.currentTimeMillis());
            return new JSONObject().fluentPut("USERID", u.get("userId")).fluentPut("CHCODE", u.get("chcode"));
        });
        s.on("/register", 10008, req -> new JSONObject().fluentPut("USERINFO", info(req.params.getIntValue("userId"))));
        s.on("/register", 100013, req -> {
            get(req.params.getIntValue("userId")).put("deviceToken", req.params.getString("deviceToken"));
            return null;
        });
    }
}
