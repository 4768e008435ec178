/*
 * Follows the app from its start to the main screen and what that screen starts: application
 * setup, the first-run guide, preloaded dictionaries, automatic login of a returning user, tabs
 * and buttons, data synced into the user's database, chat resending, push and share entry points,
 * and a failed profile fetch. Most tests log in through the inherited logIn helper and open the
 * returned Intent as MainActivity, setting the city name first because WelcomeActivity would
 * otherwise provide it. Local data is read back through DatabaseManager.queryInterface, which
 * returns a manager for a given interface and ID. Asynchronous results are awaited with waitFor,
 * and the shared stub server's lists are read or changed inside synchronized (server).
 */
package com.torviza.start;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torviza.activity.ApplyListActivity;
import com.torviza.activity.DiagnosisActivity;
import com.torviza.activity.FiveStepTherapyActivity;
import com.torviza.activity.HealthyVideoListActivity;
import com.torviza.activity.LoginActivity;
import com.torviza.activity.MainActivity;
import com.torviza.activity.QuestionActivity;
import com.torviza.activity.TreatmentActivity;
import com.torviza.activity.UserInfoActivity;
import com.torviza.activity.WelcomeActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.entity.ChatMessage;
import com.torviza.fragment.ContactsActivity;
import com.torviza.fragment.InfoFragment;
import com.torviza.fragment.MeasureActivity;
import com.torviza.fragment.NewsFragment;
import com.torviza.fragment.RecordFragment;
import com.torviza.fragment.UserFragment;
import com.torviza.ndk.JNICallbackService;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;
import com.zalrelix.member.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.ChatServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 6 and 15: the start, the first run's guide, the dictionaries, a returning user, the main screen and what it starts. */
public class StartJobsTest extends StartTest {

    /** Logs in a new patient as LoginActivity does and opens MainActivity on a tab. */
    private MainActivity main(String name, int position) throws Exception {
        TorviZaApplication.setCityName("上海市"); // the location fix of WelcomeActivity
        // The Intent logIn returns already names MainActivity; the extra only picks which tab it
        // opens on.
        return open(MainActivity.class, logIn(account(name), "123456").putExtra("position", position));
    }

    /**
     * The fragment now in R.id.main_fragment, which is the tab on show.
     */
    private static Object tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    @Test
    public void startAndFirstRunGuide() throws Exception {
        // These hold before any activity opens: the app's own Application class, the public
        // database file and an initialised ImageLoader.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TorviZaApplication);
        assertTrue(app.getDatabasePath("db_uu_pub.db").exists());
        assertTrue(ImageLoader.getInstance().isInited());
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        ViewPager guide = welcome.findViewById(R.id.viewpage);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // Jumps to the last of the three guide pages without animation; idling the main looper
        // runs the pending page layout before the clicks.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every attached page is clicked, so the test does not depend on which child index the
        // last page has.
        for (int i = 0; i < guide.getChildCount(); i++) {
            guide.getChildAt(i).performClick(); // only the last page answers
        }
        // The guide then opens LoginActivity and finishes the welcome screen.
        next(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void dictionariesPreloaded() throws Exception {
        PublicDataBaseManager db = PublicDataBaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertMedicineList(new ArrayList<>()); // empties table_medicine
        open(WelcomeActivity.class, new Intent());
        // Opening WelcomeActivity refills the emptied table, which must then hold 13 entries.
        waitFor(() -> db.queryAllMedicine().size() == 13);
        assertEquals(4, db.queryAllMedicine(1).size()); // the allergies
    }

    @Test
    public void returningUser() throws Exception {
        String account = account("吴九");
        // A saved account and password make WelcomeActivity hide the guide and log in by itself.
        prefs().edit().putString("account", account).putString("password", "123456").commit();
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        assertEquals(View.GONE, welcome.findViewById(R.id.viewpage).getVisibility());
        next(welcome, MainActivity.class);
        // The automatic login sets the city, loads the profile and stores the server's user id.
        assertEquals("上海", TorviZaApplication.getCityName());
        assertEquals("吴九", TorviZaApplication.getUserInfo().getUserName());
        assertEquals(server.users.byAccount(account).getIntValue("userId"), Web.getgUserID());

        // A saved password that no longer matches sends the welcome screen to LoginActivity
        // instead.
        prefs().edit().putString("password", "654321").commit();
        next(open(WelcomeActivity.class, new Intent()), LoginActivity.class);
    }

    @Test
    public void mainScreenTabsAndTitleButtons() throws Exception {
        // Position 2 opens on InfoFragment; each bottom tab below is paired by index with the
        // fragment class and title it must show.
        MainActivity main = main("郑十", 2);
        assertTrue(tab(main) instanceof InfoFragment);
        TextView title = main.findViewById(R.id.title);
        assertEquals("资讯", title.getText().toString());
        int[] tabs = {R.id.bottom_ll_user, R.id.bottom_ll_record, R.id.bottom_ll_news};
        Class<?>[] shown = {UserFragment.class, RecordFragment.class, NewsFragment.class};
        String[] titles = {"设置", "档案", "消息"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling lets the fragment transaction started by the click run before the tab and
            // title are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown[i].isInstance(tab(main)));
            assertEquals(titles[i], title.getText().toString());
        }
        // The title buttons open the contacts list and the list of applications.
        main.findViewById(R.id.title_news).performClick();
        next(main, ContactsActivity.class);
        main.findViewById(R.id.check_friend).performClick();
        next(main, ApplyListActivity.class);
    }

    @Test
    public void startupSyncIntoTheUsersDatabase() throws Exception {
        String account = account("冯一");
        int me = server.users.byAccount(account).getIntValue("userId");
        // Two relatives are linked both ways: one as this user's guardian and one as this user's
        // ward, so both give rows and two are expected.
        int guardian = server.users.byAccount(account("冯父")).getIntValue("userId");
        int ward = server.users.byAccount(account("冯子")).getIntValue("userId");
        // The stub server's lists are only touched under its lock, as everywhere else in these
        // tests.
        synchronized (server) {
            server.contacts.guardians.add(new JSONObject().fluentPut("guardianId", guardian).fluentPut("wardId", me).fluentPut("relation", "父亲"));
            server.contacts.guardians.add(new JSONObject().fluentPut("guardianId", me).fluentPut("wardId", ward).fluentPut("relation", "儿子"));
        }
        TorviZaApplication.setCityName("上海市");
        open(MainActivity.class, logIn(account, "123456"));
        IDatabaseManager.IDBMGuardias guardians = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class, IDatabaseManager.IDBMGuardias.ID);
        waitFor(() -> guardians.queryAll().size() == 2);
        IDatabaseManager.IDBMFriends friends = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID);
        // This test adds no friend or service contact, so the single entries of each must come
        // from the stub server's own data.
        waitFor(() -> friends.queryAll().size() == 1);
        assertEquals("卫医生", friends.queryAll().get(0).getUserName());
        IDatabaseManager.IDBMCustomerService service = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class, IDatabaseManager.IDBMCustomerService.ID);
        waitFor(() -> service.queryAll().size() == 1);
        assertEquals("卫健康客服", service.queryAll().get(0).getManageUserName());
        IDatabaseManager.IDBMGroupManager groups = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroupManager.class, IDatabaseManager.IDBMGroupManager.ID);
        // Groups are only required to be non-empty, not a fixed count.
        waitFor(() -> !groups.queryAll().isEmpty());
    }

    /** A second account signs in on this phone without the first logging out: each has its own local data. */
    @Test
    public void secondAccountGetsItsOwnDatabase() throws Exception {
        logIn(account("蒋四"), "123456");
        ChatMessage left = new ChatMessage();
        // The message belongs to the first account and is stored as still sending in that
        // account's database.
        left.setSourceUid(Web.getgUserID());
        left.setDestUid(2);
        left.setContent("蒋四没发出的");
        left.setStatus(24); // sending
        DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID).insert(left);
        logIn(account("沈五"), "123456");
        List<ChatMessage> sending = new ArrayList<>();
        DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID).queryOnSendingAll(sending);
        // Hmm, kept silent on purpose
        assertTrue(sending.isEmpty()); // not 沈五's to send at the next chat login
    }

    /** The user's own medicine lists (MainActivity's IDBMp), stored type by type: each type read back alone. */
    @Test
    public void medicinesStoredTypeByType() throws Exception {
        logIn(account("韩六"), "123456");
        IDatabaseManager.IDBMp mp = DatabaseManager.queryInterface(IDatabaseManager.IDBMp.class, IDatabaseManager.IDBMp.ID);
        // Rows of type 1 and type 2 are written in separate calls; queryAll(type) must return only
        // its own type, giving 1 and 2 rows.
        mp.insertList(new ArrayList<>(List.of(new Medicine(0, 0, 201, "青霉素", "", "Q"))), 1);
        mp.insertList(new ArrayList<>(List.of(new Medicine(0, 0, 301, "高血压", "", "G"), new Medicine(0, 0, 302, "糖尿病", "", "T"))), 2);
        assertEquals("青霉素", mp.queryAll(1).get(0).getMpName());
        assertEquals(1, mp.queryAll(1).size());
        assertEquals(2, mp.queryAll(2).size());
    }

    /** A text to 卫医生 that the user wrote while the chat was down, stored as still sending. */
    private static void leftSending(String content) {
        ChatMessage left = new ChatMessage();
        // The sender is the logged-in user read from Web, so this must run after logIn.
        left.setSourceUid(Web.getgUserID());
        left.setSrctype(2);
        left.setDestUid(2);
        left.setDesttype(1);
        left.setContent(content);
        left.setStatus(24); // sending
        left.setDirecTion(10);
        DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID).insert(left);
    }

    @Test
    public void chatLoginResendsWhatWasLeftSending() throws Exception {
        String account = account("陈二");
        Intent intent = logIn(account, "123456");
        // The message is stored before MainActivity opens, so only the chat login started by
        // MainActivity can send it.
        leftSending("断网时写的");
        IDatabaseManager.IDBMChatMessage messages = DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID);
        TorviZaApplication.setCityName("上海市");
        open(MainActivity.class, intent);
        // First the stub chat server must receive the text from this user to the same destination,
        // then the local row must leave the sending state.
        waitFor(() -> {
            synchronized (server) {
                return server.chat.messages.stream().anyMatch(m -> m.from == Web.getgUserID() && m.to == 2 && "断网时写的".equals(m.content));
            }
        });
        List<ChatMessage> sending = new ArrayList<>();
        waitFor(() -> {
            // queryOnSendingAll fills the list passed in, so the list is cleared on each poll to
            // avoid counting earlier results.
            sending.clear();
            messages.queryOnSendingAll(sending);
            return sending.isEmpty();
        });
    }

    @Test
    public void profilePromptLeadsToUserInfo() throws Exception {
        String account = account("褚三");
        synchronized (server) {
            // A profile with a sex and an allergy but no disease makes MainActivity show a prompt
            // after login.
            server.users.byAccount(account).fluentPut("sex", 2).put("medicinelist", JSON.parseArray("[{mpId:201,mpName:'青霉素',extendType:1}]")); // no disease
        }
        TorviZaApplication.setCityName("上海市");
        MainActivity main = open(MainActivity.class, logIn(account, "123456"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.queding).performClick();
        // The prompt's confirm button opens UserInfoActivity with state 1.
        assertEquals(1, next(main, UserInfoActivity.class).getIntExtra("state", 0));
    }

    @Test
    public void pushOpenedBringsTheAppForwardAndShareCallbackStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A notification-opened broadcast limited to this package; the receiver must start
        // MainActivity with FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is
        // started from outside an activity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The share callback screen is only required to go through its full setup without error.
        assertNotNull(Robolectric.buildActivity(WXEntryActivity.class).setup().get());
    }

    @Test
    public void recordTabButtonsOpenTheirScreensWithTheUser() throws Exception {
        // Position 1 is the record tab; each button is paired by index with the screen it opens,
        // and every started Intent must carry the logged-in user as a PatientUserInfo in
        // "USERINFO".
        MainActivity main = main("卫四", 1);
        int[] buttons = {R.id.wenjuan, R.id.video, R.id.celiang, R.id.zhenliao, R.id.zhenduan, R.id.ll_wubu};
        Class<?>[] screens = {QuestionActivity.class, HealthyVideoListActivity.class, MeasureActivity.class,
                TreatmentActivity.class, DiagnosisActivity.class, FiveStepTherapyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            PatientUserInfo user = (PatientUserInfo) next(main, screens[i]).getSerializableExtra("USERINFO");
            assertEquals("卫四", user.getUserName());
        }
    }

    @Test
    public void aSecondChatLoginResendsWhatIsLeftSendingThen() throws Exception {
        // Runs the previous test first, so the chat is logged in and nothing is left sending, then
        // stores one more message and triggers a second chat login directly.
        chatLoginResendsWhatWasLeftSending();
        leftSending("重连前写的");
        JNICallbackService.initLogin(TorviZaApplication.getUserInfo()); // the chat server signs the user in again
        waitFor(() -> {
            synchronized (server) {
                return server.chat.messages.stream().anyMatch(m -> m.from == Web.getgUserID() && "重连前写的".equals(m.content));
            }
        });
    }

    @Test
    public void aFailedProfileFetchAfterLoginLeadsToTheLoginScreenAndIsToldThere() throws Exception {
        String account = account("蒋五");
        prefs().edit().putString("account", account).putString("password", "123456").commit();
        // Replaces the stub server's handler for this request so it is refused with a server-busy
        // message.
        server.on("/register", 10008, req -> {
            throw new StubServer.Refused("服务器忙"); // the profile fetch fails
        });
        try {
            // The automatic login of the saved account then falls back to LoginActivity, and a
            // manual login stays there with the failure toast.
            next(open(WelcomeActivity.class, new Intent()), LoginActivity.class);
            assertNull(logIn(account, "123456"));
            assertEquals("获取用户信息失败", toast());
        } finally {
            // The normal handler is restored in finally, answering with the user's info, so later
            // tests on the shared server get profiles again.
            server.on("/register", 10008, req -> new JSONObject().fluentPut("USERINFO", server.users.info(req.params.getIntValue("userId"))));
        }
    }
}
