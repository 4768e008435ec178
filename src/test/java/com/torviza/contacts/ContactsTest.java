package com.torviza.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torviza.ServerTest;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.fragment.ContactsActivity;
import com.torviza.uitl.PathUtil;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Contacts tests: a new patient signed in (own local database); other users are made on the server and act through the app's Uitl classes. */
public abstract class ContactsTest extends ServerTest {

    /**
     * The signed-in user's id, made fresh for each test by signIn.
     */
    protected int me;
    protected ContactsActivity contacts;

    @Before
    public void signIn() {
        // Type 2 makes a patient account, the role the app is signed in as here.
        me = user(2, "李明明");
        Web.setUserID(me);
        Web.setCheckCode("chcode");
        Web.setUserName("user" + me);
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager.deleteDatabase(app, "");
        // The local database is named by the user's id as text, e.g. id 5 gives "5".
        DatabaseManager.init(app, "" + me);
    }

    /** What the contact list shows: each group's name, then its members' names. */
    protected String shown() {
        ExpandableListAdapter a = ((ExpandableListView) contacts.findViewById(R.id.listview)).getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Groups are separated by a space, and a group's members by commas, e.g. "A:x,y B:"
            // for a group A of two and an empty group B.
            sb.append(g == 0 ? "" : " ").append(text(a.getGroupView(g, false, null, null), R.id.content_001)).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                sb.append(c == 0 ? "" : ",").append(text(a.getChildView(g, c, false, null, null), R.id.yname));
            }
        }
        return sb.toString();
    }

    protected void openContacts(String expected) throws InterruptedException {
        contacts = open(ContactsActivity.class, new Intent());
        // The list fills after setup returns, so this polls until it reads exactly as expected.
        waitFor(() -> shown().equals(expected));
    }

    /** A new account (userType 1 doctor, 2 patient); its id. */
    protected static int user(int type, String name) {
        // The users table is shared with the stub server's threads, so it is read and changed only
        // under the server's lock.
        synchronized (server) {
            // The phone number grows with the user count, e.g. 3 users already gives
            // "13610000003", so every account gets its own number. The password is always 123456,
            // hashed.
            return server.users.add(type, "136" + (10000000 + server.users.byId.size()), Users.md5("123456"), name).getIntValue("userId");
        }
    }

    /** Gives user an avatar on the file server; the file the app's lists download it to. */
    protected static File avatar(int user) throws Exception {
        // The app writes downloads to external storage only while it reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // Any valid JPEG will do, so a blank 8 by 8 one is used.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        server.files.files.put("head_" + user + ".jpg", jpg.toByteArray());
        synchronized (server) {
            server.users.get(user).put("headPortrait", server.baseUrl() + "/file/head_" + user + ".jpg");
        }
        // The app names the file "HEALTHY_head_" plus the id, e.g. user 7 gives
        // HEALTHY_head_7.jpg.
        return new File(PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD + "HEALTHY_head_" + user + ".jpg");
    }

    protected static IDatabaseManager.IDBMFriends friendsDb() {
        return DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen started next from an activity, checked to be cls and opened with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class is checked before opening, so a wrong screen fails here with its name.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    /** A list's own adapter (without XListView's header and footer). */
    protected static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // XListView puts its header and footer around the adapter, so row numbers here start at
        // the first item, not at the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row p of a list, as its adapter makes it. */
    protected static View row(ListView lv, int p) {
        return rows(lv).getView(p, null, lv);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, plain or TaostShow's. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A custom toast shows its text in toast_text. A plain toast has no such view, so the
        // shadow's text is used instead.
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** What a request of the app's hands back (its object, or "failed <state>"). */
    protected static Object call(Consumer<OnResultListener> request) throws InterruptedException {
        // The listener runs later on another path, so its results go into one-element arrays the
        // lambda can write to.
        Object[] got = {null};
        boolean[] done = {false};
        request.accept((ok, state, obj) -> {
            // A failure comes back as text, e.g. state 3 gives "failed 3".
            got[0] = ok ? obj : "failed " + state;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return got[0];
    }
}
