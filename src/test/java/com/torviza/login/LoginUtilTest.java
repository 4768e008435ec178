/*
 * Drives LoginUtil against the stub server from ServerTest: the helper hashes the password with
 * MD5, passes a callback that records the outcome flag and payload, and blocks in waitFor until
 * the flag is set, so each test reads a finished result.
 */
package com.torviza.login;

import com.jalvetra.util.MD5;
import com.torviza.ServerTest;
import com.torviza.web.util.Web;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginUtilTest extends ServerTest {

    private Object[] login(String account, String password) throws Exception {
        final Object[] result = new Object[2];
        // result[0] stays null until the callback runs, which is the condition waitFor polls; the
        // callback's state argument is not kept.
        new LoginUtil().login(account, MD5.MD52String(password), 2, (ok, state, obj) -> {
            result[0] = ok;
            result[1] = obj;
        });
        waitFor(() -> result[0] != null);
        return result;
    }

    @Test
    public void seededPatientLogsIn() throws Exception {
        Object[] r = login("13800138000", "123456");
        assertEquals(true, r[0]);
        assertEquals(3, r[1]);
        assertEquals(3, Web.getgUserID());
        assertEquals(server.users.get(3).getString("chcode"), Web.getChcode());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        Object[] r = login("13800138000", "654321");
        assertEquals(false, r[0]);
        assertEquals("密码错误", r[1]);
    }
}
