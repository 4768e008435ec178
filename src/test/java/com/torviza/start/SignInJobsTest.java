/*
 * Drives the sign-in jobs through the app's own screens against the stub server: logging in,
 * refused logins, registering with a sent code, resetting a forgotten password, changing it, and
 * logging out. Each test makes its own patient with account(), whose password is 123456. It then
 * uses the inherited logIn helper, which returns the Intent LoginActivity starts, or null when the
 * screen stays with a toast. The asserts check where the app keeps a session: static state in Web
 * and TorviZaApplication, the "userInfo" preferences, and a database file named after the user id.
 * Server-side effects are awaited with waitFor rather than asserted at once.
 */
package com.torviza.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torviza.activity.LoginActivity;
import com.torviza.activity.MainActivity;
import com.torviza.activity.RegActivity;
import com.torviza.activity.ResetPwdActivity;
import com.torviza.activity.UpdatePasswordActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 7: log in, register, reset and change the password, log out. */
public class SignInJobsTest extends StartTest {

    @Test
    public void logIn() throws Exception {
        String account = account("张三");
        // A successful login starts MainActivity on its first tab; -1 as the default makes a
        // missing "position" extra fail the check.
        Intent main = logIn(account, "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("position", -1));
        // The id comes from the stub server's record of the account, so the app must have stored
        // the server's id, not one of its own.
        int id = server.users.byAccount(account).getIntValue("userId");
        assertEquals(id, Web.getgUserID());
        assertEquals(account, prefs().getString("account", null));
        assertEquals("123456", prefs().getString("password", null));
        assertEquals("张三", TorviZaApplication.getUserInfo().getUserName());
        // The per-user database is named from the id, e.g. user 7 gives db_uu_7.db; logOut checks
        // the same path is gone.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("db_uu_" + id + ".db").exists());
        // The token reaches the server only some time after the login screen has moved on, hence
        // the poll.
        waitFor(() -> "stub-com.zalrelix.member".equals(server.users.byId.get(id).getString("deviceToken"))); // JPush alias, then 100013
    }

    @Test
    public void logInRefusals() throws Exception {
        // Each refusal returns null because no screen starts and a toast appears instead; the
        // toast text names the failed check. A single space counts as no account.
        assertNull(logIn(" ", "123456"));
        assertEquals("请输入手机号", toast());
        assertNull(logIn(account("李四"), ""));
        assertEquals("请输入密码", toast());
        // The stub server must already hold this number with a different password, while the next
        // number must be unknown to it.
        assertNull(logIn("13800138000", "654321"));
        assertEquals("密码错误", toast());
        assertNull(logIn("13999999999", "123456"));
        assertEquals("账号不存在", toast());
    }

    @Test
    public void register() throws Exception {
        // Starting from LoginActivity's register link also checks that the link opens RegActivity.
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_reg).performClick();
        RegActivity reg = open(RegActivity.class, next(login, RegActivity.class));
        // phone() makes a number from the server's user count, e.g. 12 users give 13510000012, so
        // it is not registered yet.
        String phone = phone();
        type(reg, R.id.name, "王五");
        type(reg, R.id.phone, phone);
        reg.findViewById(R.id.yanzheng).performClick();
        waitForToast("验证码已发送");
        // The sent code is read from the stub server; appending "1" makes it wrong, so the first
        // submit must be refused.
        String code = server.users.codes.get(phone);
        type(reg, R.id.code, code + "1");
        type(reg, R.id.password, "abcdef");
        type(reg, R.id.rep_pwd, "abcdef");
        reg.findViewById(R.id.reg_reg).performClick();
        waitForToast("验证码错误");
        type(reg, R.id.code, code);
        reg.findViewById(R.id.reg_reg).performClick();
        waitForToast("注册成功");
        // Success finishes RegActivity, and the new account then logs in with the chosen password
        // and name.
        assertTrue(reg.isFinishing());
        assertNotNull(logIn(phone, "abcdef"));
        assertEquals("王五", TorviZaApplication.getUserInfo().getUserName());

        reg = open(RegActivity.class, new Intent()); // the phone is taken now
        type(reg, R.id.name, "王五");
        type(reg, R.id.phone, phone);
        reg.findViewById(R.id.yanzheng).performClick();
        waitFor(() -> server.users.codes.containsKey(phone));
        type(reg, R.id.code, server.users.codes.get(phone));
        type(reg, R.id.password, "abcdef");
        type(reg, R.id.rep_pwd, "abcdef");
        reg.findViewById(R.id.reg_reg).performClick();
        // The duplicate phone is refused even though the code and both passwords are valid.
        waitForToast("该手机号已注册");
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String account = account("赵六");
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The forgotten-password link must open ResetPwdActivity.
        login.findViewById(R.id.forget_password).performClick();
        ResetPwdActivity reset = open(ResetPwdActivity.class, next(login, ResetPwdActivity.class));
        type(reset, R.id.phone, account);
        reset.findViewById(R.id.yanzheng).performClick();
        waitForToast("验证码已发送");
        type(reset, R.id.code, server.users.codes.get(account));
        type(reset, R.id.pwd, "abcdef");
        type(reset, R.id.again_pwd, "abcdef");
        reset.findViewById(R.id.right_bt).performClick();
        waitForToast("重置密码成功");
        assertTrue(reset.isFinishing());
        // After the reset only the new password works; the old one gives null.
        assertNotNull(logIn(account, "abcdef"));
        assertNull(logIn(account, "123456"));
    }

    @Test
    public void changePassword() throws Exception {
        String account = account("孙七");
        assertNotNull(logIn(account, "123456"));
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, new Intent());
        // With a wrong old password the screen stays open; afterwards only the old-password field
        // is retyped, since the new ones still hold their text.
        type(update, R.id.oldpwd, "111111");
        type(update, R.id.pwd, "abcdef");
        type(update, R.id.again_pwd, "abcdef");
        update.findViewById(R.id.right_bt).performClick();
        waitForToast("原密码错误");
        assertFalse(update.isFinishing());
        type(update, R.id.oldpwd, "123456");
        update.findViewById(R.id.right_bt).performClick();
        waitForToast("修改成功");
        // Preferences keep the plain new password, while the server keeps Users.md5 of it, the
        // same hash account() uses for new users.
        assertEquals("abcdef", prefs().getString("password", null));
        assertEquals(Users.md5("abcdef"), server.users.byAccount(account).getString("password"));
    }

    @Test
    public void logOut() throws Exception {
        String account = account("周八");
        Intent main = logIn(account, "123456");
        int id = Web.getgUserID();
        Context app = RuntimeEnvironment.getApplication();
        // A token must exist first, so its later change to "1" proves logout reported to the
        // server.
        waitFor(() -> server.users.byId.get(id).getString("deviceToken") != null);
        // Position 3 reopens MainActivity on the tab that holds the R.id.cance button.
        MainActivity settings = open(MainActivity.class, main.putExtra("position", 3));
        settings.findViewById(R.id.cance).performClick();
        // Logout asks first; only the dialog's positive button goes on to LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(settings, LoginActivity.class);
        // The id drops to 0, the name and saved password are cleared, and the user's database file
        // is deleted.
        assertEquals(0, Web.getgUserID());
        assertNull(Web.getUserName());
        assertNull(prefs().getString("password", null));
        assertFalse(app.getDatabasePath("db_uu_" + id + ".db").exists());
        waitFor(() -> "1".equals(server.users.byId.get(id).getString("deviceToken")));
    }
}
