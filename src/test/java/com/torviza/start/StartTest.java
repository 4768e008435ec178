package com.torviza.start;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torviza.ServerTest;
import com.torviza.activity.LoginActivity;
import com.torviza.activity.MainActivity;
import com.torviza.db.DatabaseManager;
import com.zalrelix.member.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign-in tests: the app from its own screens, a new account (password 123456) per test. */
public abstract class StartTest extends ServerTest {

    @Before
    public void noSession() {
        // No earlier test's database is left before each test.
        DatabaseManager.deleteDatabase(RuntimeEnvironment.getApplication(), ""); // an earlier test's session
    }

    /** MainActivity keeps its tab in a static: back to a new process's first tab for the tests after. */
    @After
    public void firstTab() throws Exception {
        // The field is static and private, so it is set by reflection with a null target.
        Field position = MainActivity.class.getDeclaredField("position");
        position.setAccessible(true);
        position.setInt(null, 0);
    }

    /** A new phone number nobody has. */
    protected static String phone() {
        // Derived from the user count: with 12 users it is 13510000012.
        return "135" + (10000000 + server.users.byId.size());
    }

    /** A new patient; its account (phone). */
    protected static String account(String name) {
        synchronized (server) {
            // Held so the count and the add happen together.
            return server.users.add(2, phone(), Users.md5("123456"), name).getString("account");
        }
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; "userInfo" is the file holding the saved login.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The latest toast's text, plain or TaostShow's. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has shown since the last reset; logIn's wait relies on it.
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits for the screen `from` starts next; checks it is cls. */
    protected static Intent next(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] i = {null};
        // getNextStartedActivity takes the intent off the queue, so the first non-null one is
        // kept.
        waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in on LoginActivity; the screen it starts, or null when it stays with a toast. */
    protected static Intent logIn(String account, String password) throws InterruptedException {
        // Cleared so a toast from before does not end the wait at once.
        ShadowToast.reset();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.name, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_login).performClick();
        Intent[] i = {null};
        // Ends on whichever comes first: a started screen or a toast.
        waitFor(() -> (i[0] = shadowOf(login).getNextStartedActivity()) != null || toast() != null);
        return i[0];
    }
}
