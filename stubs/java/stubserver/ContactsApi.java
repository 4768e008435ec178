/* Part of the server stand-in (see StubServer): contacts (/contacts: friends by group, groups, guardians, friend and
 * guardian applications, customer service), user search (/search 80001), a doctor's or a patient's info as the
 * requester sees it (/register 10007, 10009) and a doctor's consultation time (/wenzhen 120001). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsApi {

    private final Users users;
    /** Each user's groups (groupId, grouptype, groupName); 2 (doctors) and 3 (patients) are everyone's. */
    public final Map<Integer, List<JSONObject>> groups = new HashMap<>();
    /** Each user's friends, one row (friendId, groupId) per group the friend is in. */
    public final Map<Integer, List<JSONObject>> friends = new HashMap<>();
    /** Guardian relations: guardianId, wardId, relation. */
    public final List<JSONObject> guardians = new ArrayList<>();
    /** Friend applications (recordId, operateId, objectiveId, groupId, memo, opreateStatus, rejMemo). */
    public final List<JSONObject> friendApplies = new ArrayList<>();
    /** Guardian applications: the operator asks to become the objective's guardian. */
    public final List<JSONObject> guardianApplies = new ArrayList<>();
    private int nextId = 10;

    ContactsApi(StubServer s) {
        users = s.users;
        users.byId.get(1).put("introduce", "卫健康客服，为您预约医生、解答问题");
        users.byId.get(2).put("wenzhenTime", "周一至周五 08:00-12:00");
        s.on("/contacts", 50001, req -> {
            int groupId = req.params.getIntValue("groupId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : friendsOf(req.params.getIntValue("userId"))) {
                if (groupId == 0 || r.getIntValue("groupId") == groupId) {
                    list.add(friend(req.params.getIntValue("userId"), r.getIntValue("friendId"), r.getIntValue("groupId")));
                }
            }
            return new JSONObject().fluentPut("FRIENDLIST", list);
        });
        s.on("/contacts", 50002, req -> new JSONObject().fluentPut("GROUPLIST", groupsOf(req.params.getIntValue("userId"))));
        s.on("/contacts", 50003, req -> {
            int id = nextId++;
            groupsOf(req.params.getIntValue("userId")).add(new JSONObject().fluentPut("groupId", id)
                    .fluentPut("grouptype", req.params.getIntValue("groupType")).fluentPut("groupName", req.params.getString("groupName")));
            return new JSONObject().fluentPut("GROUPID", String.valueOf(id));
        });
        s.on("/contacts", 50004, req -> {
            int userId = req.params.getIntValue("userId");
            int groupId = req.params.getIntValue("groupId");
            if (groupId == 2 || groupId == 3 || !groupsOf(userId).removeIf(g -> g.getIntValue("groupId") == groupId)) {
                throw new StubServer.Refused("该分组不能删除");
            }
            friendsOf(userId).removeIf(r -> r.getIntValue("groupId") == groupId);
            return null;
        });
        s.on("/contacts", 50005, req -> {
            users.get(req.params.getIntValue("objectiveId"));
            friendApplies.add(new JSONObject().fluentPut("recordId", nextId++).fluentPut("operateId", req.params.getIntValue("userId"))
                    .fluentPut("objectiveId", req.params.getIntValue("objectiveId")).fluentPut("groupId", req.params.getIntValue("groupId"))
                    .fluentPut("memo", req.params.getString("memo")).fluentPut("opreateStatus", 0));
            return null;
        });
        s.on("/contacts", 50006, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : applies(friendApplies, req.params.getIntValue("userId"))) {
                list.add(operator(a).fluentPut("userType", users.get(a.getIntValue("operateId")).get("userType")));
            }
            return new JSONObject().fluentPut("ADDFRIENDLIST", list);
        });
        s.on("/contacts", 50007, req -> {
            JSONObject a = apply(friendApplies, req.params.getIntValue("recordId"), req.params.getIntValue("userId"));
            a.put("opreateStatus", req.params.getIntValue("opreateStatus"));
            a.put("rejMemo", req.params.getString("rej_memo"));
            if (a.getIntValue("opreateStatus") == 1) {
                addFriend(a.getIntValue("objectiveId"), a.getIntValue("operateId"), req.params.getIntValue("groupId"));
                addFriend(a.getIntValue("operateId"), a.getIntValue("objectiveId"), a.getIntValue("groupId"));
            }
            return null;
        });
        s.on("/contacts", 50008, req -> remove(friendApplies, req.params.getIntValue("RECORDID")));
        s.on("/contacts", 50009, req -> {
            int userId = req.params.getIntValue("userId");
            boolean mine = req.params.getIntValue("type") == 1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : guardians) {
                if (g.getIntValue(mine ? "wardId" : "guardianId") == userId) {
                    JSONObject u = users.get(g.getIntValue(mine ? "guardianId" : "wardId"));
                    list.add(new JSONObject().fluentPut("userId", u.get("userId")).fluentPut("userName", u.get("userName"))
                            .fluentPut("sex", u.get("sex")).fluentPut("headPortrait", u.get("headPortrait"))
                            .fluentPut("code", u.get("code")).fluentPut("guardian_relation", g.get("relation")));
                }
            }
            return new JSONObject().fluentPut("GUARDIANLIST", list);
        });
        s.on("/contacts", 500010, req -> {
            users.get(req.params.getIntValue("objectiveId"));
            guardianApplies.add(new JSONObject().fluentPut("recordId", nextId++).fluentPut("operateId", req.params.getIntValue("operateId"))
                    .fluentPut("objectiveId", req.params.getIntValue("objectiveId")).fluentPut("relation", req.params.getString("relation"))
                    .fluentPut("memo", req.params.getString("memo")).fluentPut("opreateStatus", 0));
            return null;
        });
        s.on("/contacts", 500011, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : applies(guardianApplies, req.params.getIntValue("userId"))) {
                list.add(operator(a).fluentPut("relation", a.get("relation")));
            }
            return new JSONObject().fluentPut("ADDGUARDIALIST", list);
        });
        s.on("/contacts", 500012, req -> {
            JSONObject a = apply(guardianApplies, req.params.getIntValue("recorId"), req.params.getIntValue("userid"));
            a.put("opreateStatus", req.params.getIntValue("opreateStatus"));
            if (a.getIntValue("opreateStatus") == 1) {
                int guardian = a.getIntValue("operateId");
                int ward = a.getIntValue("objectiveId");
                guardians.add(new JSONObject().fluentPut("guardianId", guardian).fluentPut("wardId", ward).fluentPut("relation", a.get("relation")));
                friendsOf(guardian).removeIf(r -> r.getIntValue("friendId") == ward);
                friendsOf(ward).removeIf(r -> r.getIntValue("friendId") == guardian);
            }
            return null;
        });
        s.on("/contacts", 500013, req -> remove(guardianApplies, req.params.getIntValue("recorId")));
        s.on("/contacts", 500014, req -> {
            int a = req.params.getIntValue("userId");
            int b = req.params.getIntValue("guardiaId");
            if (!guardians.removeIf(g -> g.getIntValue("guardianId") == a && g.getIntValue("wardId") == b
                    || g.getIntValue("guardianId") == b && g.getIntValue("wardId") == a)) {
                throw new StubServer.Refused("没有监护关系");
            }
            return null;
        });
        s.on("/contacts", 500015, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users.byId.values()) {
                if (u.getIntValue("userType") == 3) {
                    list.add(new JSONObject().fluentPut("manageUserId", u.get("userId")).fluentPut("manageUserName", u.get("userName"))
                            .fluentPut("headportrait", u.get("headPortrait")).fluentPut("describe", u.get("introduce")));
                }
            }
            return new JSONObject().fluentPut("MANAGELIST", list);
        });
        s.on("/contacts", 500016, req -> {
            int userId = req.params.getIntValue("userId");
            JSONObject u = users.byCode(req.params.getString("objectCode"));
            if (u == null || u.getIntValue("userType") != req.params.getIntValue("objectType")) {
                throw new StubServer.Refused("用户不存在");
            }
            int other = u.getIntValue("userId");
            if (other == userId || isFriend(userId, other)) {
                throw new StubServer.Refused("已经是好友");
            }
            addFriend(userId, other, u.getIntValue("userType") == 1 ? 2 : 3);
            addFriend(other, userId, users.get(userId).getIntValue("userType") == 1 ? 2 : 3);
            return null;
        });
        s.on("/contacts", 500017, req -> {
            int userId = req.params.getIntValue("userId");
            int friendId = req.params.getIntValue("friendId");
            for (String g : req.params.getString("groupId").split(",")) {
                int groupId = Integer.parseInt(g);
                if (groupId == 2 || groupId == 3) {   // out of the default group: no longer friends
                    friendsOf(userId).removeIf(r -> r.getIntValue("friendId") == friendId);
                    friendsOf(friendId).removeIf(r -> r.getIntValue("friendId") == userId);
                }
                friendsOf(userId).removeIf(r -> r.getIntValue("friendId") == friendId && r.getIntValue("groupId") == groupId);
            }
            return null;
        });
        s.on("/contacts", 500018, req -> {
            for (String g : req.params.getString("TOGROUPID").split(",")) {
                addFriend(req.params.getIntValue("USERID"), req.params.getIntValue("FRIENDID"), Integer.parseInt(g));
            }
            return null;
        });
        s.on("/contacts", 500019, req -> {
            users.get(req.params.getIntValue("PATIENTID")).put("governorDoctorId", users.get(req.params.getIntValue("DOCTORID")).get("userId"));
            return null;
        });
        s.on("/search", 80001, req -> {
            int userId = req.params.getIntValue("userId");
            String c = req.params.getString("contion");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users.byId.values()) {
                if (c != null && !c.isEmpty() && (u.getString("userName").contains(c) || u.getString("code").equals(c)
                        || u.getString("phone").contains(c))) {
                    int id = u.getIntValue("userId");
                    list.add(new JSONObject().fluentPut("userId", id).fluentPut("userType", u.get("userType"))
                            .fluentPut("userName", u.get("userName")).fluentPut("sex", u.get("sex")).fluentPut("code", u.get("code"))
                            .fluentPut("headPortrait", u.get("headPortrait")).fluentPut("introduce", u.get("introduce"))
                            .fluentPut("isFriend", isFriend(userId, id) ? 1 : 0).fluentPut("satrap", satrap(userId, id)).fluentPut("verify", 1));
                }
            }
            return new JSONObject().fluentPut("USERLIST", list);
        });
        s.on("/register", 10007, req -> new JSONObject().fluentPut("USERINFO", users.info(req.params.getIntValue("doctorId"))
                .fluentPut("isSatrap", satrap(req.params.getIntValue("userId"), req.params.getIntValue("doctorId")))));
        s.on("/register", 10009, req -> {
            int userId = req.params.getIntValue("userId");
            int patientId = req.params.getIntValue("patientId");
            int guardian = 0;
            for (JSONObject g : guardians) {
                if (g.getIntValue("guardianId") == patientId && g.getIntValue("wardId") == userId) {
                    guardian = 1;
                } else if (g.getIntValue("guardianId") == userId && g.getIntValue("wardId") == patientId) {
                    guardian = 2;
                }
            }
            return new JSONObject().fluentPut("USERINFO", users.info(patientId).fluentPut("guardian", guardian));
        });
        s.on("/wenzhen", 120001, req -> new JSONObject().fluentPut("WENZHENTIME",
                users.get(req.params.getIntValue("doctorId")).getOrDefault("wenzhenTime", "")));
    }

    /** The user's groups, starting with the two default ones. */
    public List<JSONObject> groupsOf(int userId) {
        return groups.computeIfAbsent(userId, k -> new ArrayList<>(List.of(
                new JSONObject().fluentPut("groupId", 2).fluentPut("grouptype", 1).fluentPut("groupName", "医生分组"),
                new JSONObject().fluentPut("groupId", 3).fluentPut("grouptype", 2).fluentPut("groupName", "健康小伙伴"))));
    }

    /** The user's friend rows; a patient starts with 卫医生 (user 2). */
    public List<JSONObject> friendsOf(int userId) {
        return friends.computeIfAbsent(userId, k -> new ArrayList<>(!users.byId.containsKey(userId)
                || users.byId.get(userId).getIntValue("userType") != 2 ? List.of()
                : List.of(new JSONObject().fluentPut("friendId", 2).fluentPut("groupId", 2))));
    }

    public void addFriend(int userId, int friendId, int groupId) {
        if (friendsOf(userId).stream().noneMatch(r -> r.getIntValue("friendId") == friendId && r.getIntValue("groupId") == groupId)) {
            friendsOf(userId).add(new JSONObject().fluentPut("friendId", friendId).fluentPut("groupId", groupId));
        }
    }

    public boolean isFriend(int userId, int other) {
        return friendsOf(userId).stream().anyMatch(r -> r.getIntValue("friendId") == other);
    }

    private int satrap(int patientId, int doctorId) {
        JSONObject p = users.byId.get(patientId);
        return p != null && p.getIntValue("governorDoctorId") == doctorId ? 1 : 0;
    }

    private JSONObject friend(int userId, int friendId, int groupId) throws StubServer.Refused {
        JSONObject u = users.get(friendId);
        return new JSONObject().fluentPut("userId", friendId).fluentPut("userName", u.get("userName")).fluentPut("sex", u.get("sex"))
                .fluentPut("friendType", u.get("userType")).fluentPut("groupId", groupId).fluentPut("head_portrait", u.get("headPortrait"))
                .fluentPut("code", u.get("code")).fluentPut("jobTitle", u.get("jobTitle")).fluentPut("introduce", u.get("introduce"))
                .fluentPut("isStarap", satrap(userId, friendId));
    }

    /** The applications sent to the user. */
    private List<JSONObject> applies(List<JSONObject> all, int userId) {
        return all.stream().filter(a -> a.getIntValue("objectiveId") == userId).toList();
    }

    /** An application as its receiver sees it: who sent it, and what it says. */
    private JSONObject operator(JSONObject a) throws StubServer.Refused {
        JSONObject u = users.get(a.getIntValue("operateId"));
        return new JSONObject().fluentPut("recordId", a.get("recordId")).fluentPut("operateId", u.get("userId"))
                .fluentPut("operateName", u.get("userName")).fluentPut("sex", u.get("sex")).fluentPut("headprotrait", u.get("headPortrait"))
                .fluentPut("memo", a.get("memo")).fluentPut("opreateStatus", a.get("opreateStatus"));
    }

    /** A pending application sent to the user. */
    private JSONObject apply(List<JSONObject> all, int recordId, int userId) throws StubServer.Refused {
        for (JSONObject a : all) {
            if (a.getIntValue("recordId") == recordId && a.getIntValue("objectiveId") == userId && a.getIntValue("opreateStatus") == 0) {
                return a;
            }
        }
        throw new StubServer.Refused("申请不存在或已处理");
    }

    private Object remove(List<JSONObject> all, int recordId) throws StubServer.Refused {
        if (!all.removeIf(a -> a.getIntValue("recordId") == recordId)) {
            throw new StubServer.Refused("申请不存在");
        }
        return null;
    }
}
