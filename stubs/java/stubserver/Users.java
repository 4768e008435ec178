/* Part of the server stand-in (see StubServer): the accounts it holds and the /register commands. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Users {

    /** Every user by id; each is the profile the server holds (keys as the app's beans read them). */
    public final Map<Integer, JSONObject> byId = new LinkedHashMap<>();

    void register(StubServer s) {
    }
}
