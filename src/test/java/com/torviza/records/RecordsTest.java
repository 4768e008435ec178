package com.torviza.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.ServerTest;
import com.torviza.bean.PatientUserInfo;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.Before;
import com.torviza.view.LoadingDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Health-record tests: a new patient (disease 高血压, the seeded doctor supervising) signed in; screens started as their callers start them. */
public abstract class RecordsTest extends ServerTest {

    /**
     * The patient signed in for the current test; a new one each test.
     */
    protected PatientUserInfo me;

    @Before
    public void signIn() throws Exception {
        me = patient("李患者");
        // The app's requests read the user from Web's statics, so setting them signs in without
        // the login screen.
        Web.setUserID(me.getUserId());
        Web.setCheckCode("chcode");
        Web.setUserName(me.getPhone());
    }

    protected static PatientUserInfo patient(String name) throws Exception {
        // Held while the number is derived from the user count and the user added, so two threads
        // never get the same number: with 5 users the phone is 13710000005.
        synchronized (server) {
            JSONObject u = server.users.add(2, "137" + (10000000 + server.users.byId.size()), Users.md5("123456"), name);
            // The supervisor is the seeded doctor with account 13900000002, which must exist.
            u.put("governorDoctorId", server.users.byAccount("13900000002").get("userId"));
            u.put("medicinelist", JSON.parseArray("[{mpId:301,mpName:'高血压',mpDesc:'原发性高血压',extendType:2}]"));
            // Parsed from the server's own info answer, so the bean has the fields the app would
            // receive.
            return JSON.parseObject(server.users.info(u.getIntValue("userId")).toJSONString(), PatientUserInfo.class);
        }
    }

    protected static Intent extras(String key, Serializable value) {
        return new Intent().putExtra(key, value);
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screen from started next, checked to be cls and opened with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes what was started already, without waiting; a start that has not happened yet fails
        // here.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i).get();
    }

    /** A list's own adapter (without XListView's header and footer). */
    protected static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** The latest toast's text, plain or TaostShow's. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** What a request of the app's hands back (its object, or "failed <state>"). */
    protected static Object call(Consumer<OnResultListener> request) throws InterruptedException {
        // One-element arrays, since the listener lambda can only capture effectively final locals.
        Object[] got = {null};
        boolean[] done = {false};
        request.accept((ok, state, obj) -> {
            got[0] = ok ? obj : "failed " + state;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return got[0];
    }

    /** A page of the server stand-in; fails unless it answers 200. */
    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits for a dialog newer than before. */
    protected static Dialog dialogAfter(Dialog before) throws InterruptedException {
        // A request's LoadingDialog is skipped, else it would count as the new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        return ShadowDialog.getLatestDialog();
    }
}
