package com.torviza.contacts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.activity.AgreeAddFriendActivity;
import com.torviza.activity.ApplyListActivity;
import com.torviza.activity.GroupListActivity;
import com.torviza.activity.MainActivity;
import com.torviza.activity.RefuseAddFriendActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.FriendsApply;
import com.torviza.bean.GuardianApply;
import com.torviza.bean.PatientUserInfo;
import com.torviza.entity.Guardias;
import com.zalrelix.member.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: friend and guardian applications, made by other users, listed, accepted, refused and deleted. */
public class ApplicationsJobsTest extends ContactsTest {

    /**
     * Opened once by the first applications() call and reused, so tab switches act on one
     * activity; tests that use it directly call applications() first.
     */
    private ApplyListActivity list;

    /** The application list on its friend tab (guardian false) or guardian tab, once it shows n rows. */
    private ListView applications(boolean guardian, int n) throws InterruptedException {
        if (list == null) {
            list = open(ApplyListActivity.class, new Intent());
        }
        ((RadioButton) list.findViewById(guardian ? R.id.guardian : R.id.firend)).setChecked(true);
        // Runs the fragment transaction queued by the tab switch, so findFragmentById below sees
        // the fragment of the tab just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) list.getFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.listview);
        // Rows arrive from the server asynchronously, so the count is polled rather than read
        // once.
        waitFor(() -> rows(lv).getCount() == n);
        return lv;
    }

    /**
     * User from applies to be my friend through the app's own client; call returns once the
     * client's callback has fired.
     */
    private void applyFriend(int from, String memo) throws InterruptedException {
        call(l -> new ContactsUitl().getAddFriends(from, 2, me, 2, 3, memo, l));
    }

    private void applyGuardian(int from, String relation) throws InterruptedException {
        call(l -> new ContactsUitl().setGuardians(from, me, relation, "我来照顾您", l));
    }

    /**
     * The first application made by from, or null when none is left; the tests use null to prove a
     * deletion.
     */
    private JSONObject application(List<JSONObject> all, int from) {
        return all.stream().filter(a -> a.getIntValue("operateId") == from).findFirst().orElse(null);
    }

    @Test
    public void applicationsOfOtherUsersAreListed() throws Exception {
        applyFriend(user(2, "王芳"), "我是王芳");
        applyGuardian(user(2, "赵刚"), "儿子");

        ListView friends = applications(false, 1);
        assertEquals("王芳", text(row(friends, 0), R.id.tv_Name));
        assertEquals("我是王芳", text(row(friends, 0), R.id.tv_hospital));
        ListView guardians = applications(true, 1);
        assertEquals("赵刚", text(row(guardians, 0), R.id.tv_Name));
        assertEquals("关系:儿子", text(row(guardians, 0), R.id.tv_hospital));
    }

    @Test
    public void pendingApplicationsReachTheBadge() throws Exception {
        applyFriend(user(2, "王芳"), "我是王芳");
        int qian = user(2, "钱伟");
        applyFriend(qian, "我是钱伟");
        // Changed on the server directly, so only 王芳's application still counts as pending.
        application(server.contacts.friendApplies, qian).put("opreateStatus", 2); // refused: not pending
        server.users.get(me).put("chcode", "chcode");
        // Set from the server's record, which now carries chcode, before MainActivity is built and
        // set up.
        TorviZaApplication.setUser(JSON.parseObject(server.users.info(me).toJSONString(), PatientUserInfo.class));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup();
        TextView badge = main.get().findViewById(R.id.apply);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // 1 = 王芳's pending friend application; 钱伟's is refused.
        assertEquals("1", badge.getText().toString()); // no guardian application yet

        applyGuardian(user(2, "赵刚"), "儿子");
        // The badge is read again on resume: 王芳's friend application plus 赵刚's guardian
        // application gives 2.
        main.pause().resume();
        waitFor(() -> badge.getText().toString().equals("2"));
    }

    @Test
    public void acceptingAFriendInAPickedGroupMakesBothFriends() throws Exception {
        int wang = user(2, "王芳");
        // The server answers a new group with its id as a string.
        int colleagues = Integer.parseInt((String) call(l -> new ContactsUitl().getNewGroups(me, 2, "同事", l)));
        applyFriend(wang, "你好");

        row(applications(false, 1), 0).findViewById(R.id.bt_add).performClick();
        AgreeAddFriendActivity agree = next(list, AgreeAddFriendActivity.class);
        assertEquals("健康小伙伴", text(agree, R.id.title));
        agree.findViewById(R.id.ll_group).performClick();
        Intent asked = shadowOf(agree).getNextStartedActivity();
        GroupListActivity groups = open(GroupListActivity.class, asked);
        ListView lv = (ListView) groups.findViewById(R.id.listview);
        waitFor(() -> lv.getCount() == 2);
        lv.performItemClick(null, 1, 1);
        // GroupListActivity was opened by hand, so its result is handed back to the activity that
        // asked for it.
        shadowOf(agree).receiveResult(asked, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertEquals("同事", text(agree, R.id.title));
        agree.findViewById(R.id.right_bt).performClick();

        waitFor(agree::isFinishing);
        assertTrue(server.contacts.isFriend(me, wang) && server.contacts.isFriend(wang, me));
        assertEquals(colleagues, friendsDb().queryFriendId(wang).getGroupId());
    }

    @Test
    public void refusingAFriendNeedsAReason() throws Exception {
        int wang = user(2, "王芳");
        applyFriend(wang, "你好");
        row(applications(false, 1), 0).findViewById(R.id.refuse).performClick();
        RefuseAddFriendActivity refuse = next(list, RefuseAddFriendActivity.class);

        refuse.findViewById(R.id.right_bt).performClick();
        // An empty reason is turned down at once, so the toast is read without waiting.
        assertEquals("理由不能为空", toast());
        ((EditText) refuse.findViewById(R.id.liyou)).setText("不认识");
        refuse.findViewById(R.id.right_bt).performClick();

        waitFor(refuse::isFinishing);
        JSONObject a = application(server.contacts.friendApplies, wang);
        assertEquals(2, a.getIntValue("opreateStatus"));
        assertEquals("不认识", a.getString("rejMemo"));
        assertFalse(server.contacts.isFriend(me, wang));
    }

    @Test
    public void swipingDeletesFriendAndGuardianApplications() throws Exception {
        int wang = user(2, "王芳");
        applyFriend(wang, "你好");
        applyGuardian(wang, "女儿");

        row(applications(false, 1), 0).findViewById(R.id.ll_menu).performClick();
        // Waits for the friend row to go before switching tabs, so the guardian wait below is not
        // met by stale rows.
        applications(false, 0);
        row(applications(true, 1), 0).findViewById(R.id.ll_menu).performClick();
        applications(true, 0);
        assertEquals(null, application(server.contacts.friendApplies, wang));
        assertEquals(null, application(server.contacts.guardianApplies, wang));
    }

    @Test
    public void quickDeletesRemoveTheClickedApplicationsAndAReplyAfterLeavingTheTabIsShown() throws Exception {
        for (String name : new String[]{"王芳", "钱伟", "孙丽"}) {
            int u = user(2, name);
            applyFriend(u, "你好");
            applyGuardian(u, "儿子");
        }
        for (boolean guardian : new boolean[]{false, true}) {
            ListView lv = applications(guardian, 3);
            String third = text(row(lv, 2), R.id.tv_Name);
            row(lv, 0).findViewById(R.id.ll_menu).performClick();
            // Both deletes must remove their own rows, leaving the third applicant alone at
            // position 0.
            row(lv, 1).findViewById(R.id.ll_menu).performClick(); // before the first reply
            waitFor(() -> rows(lv).getCount() == 1);
            assertEquals(third, text(row(lv, 0), R.id.tv_Name));

            // Clears the toasts of the two earlier deletes, so only the reply held below can
            // satisfy the wait.
            ShadowToast.reset();
            synchronized (server) { // the server answers once the other tab is shown
                row(lv, 0).findViewById(R.id.ll_menu).performClick();
                ((RadioButton) list.findViewById(guardian ? R.id.firend : R.id.guardian)).setChecked(true);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The same text is expected on both tabs.
            waitFor(() -> "删除好友申请成功".equals(toast()));
        }
    }

    @Test
    public void aRecycledRowShowsAndDeletesItsNewApplication() throws Exception {
        int wang = user(2, "王芳");
        int qian = user(2, "钱伟");
        File photo = avatar(wang);
        applyFriend(wang, "我是王芳");
        applyFriend(qian, "我是钱伟");
        ListView lv = applications(false, 2);
        // Row order is not fixed, so 王芳's position is looked up.
        int w = ((FriendsApply) rows(lv).getItem(0)).getOperateId() == wang ? 0 : 1;
        // Deleting the file once the list's own download is done means its reappearance marks the
        // download that row() starts below.
        waitFor(photo::exists); // the list's own rows
        photo.delete();
        View v = row(lv, w); // 王芳's avatar downloading
        rows(lv).getView(1 - w, v, lv); // the row scrolled out and back for 钱伟, who has none
        waitFor(photo::exists);
        // 王芳's late avatar must not land on the row now showing 钱伟.
        assertFalse(((ImageView) v.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
        // The recycled row deletes the application it now shows, 钱伟's, and leaves 王芳's.
        v.findViewById(R.id.ll_menu).performClick();
        applications(false, 1);
        assertEquals(null, application(server.contacts.friendApplies, qian));
        assertEquals("我是王芳", application(server.contacts.friendApplies, wang).getString("memo"));
    }

    @Test
    public void aRecycledGuardianRowGetsNoAvatarOfTheApplicantBefore() throws Exception {
        int zhao = user(2, "赵刚");
        avatar(zhao);
        applyGuardian(zhao, "儿子");
        applyGuardian(user(2, "钱伟"), "其他");
        ListView lv = applications(true, 2);
        int z = ((GuardianApply) rows(lv).getItem(0)).getOperateId() == zhao ? 0 : 1;
        View v = row(lv, z); // 赵刚's avatar loading
        rows(lv).getView(1 - z, v, lv); // the row scrolled out and back for 钱伟, who has none
        // The avatar file stays on disk here, so nothing signals the load's end; a fixed 2 s is
        // waited instead.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled); // 赵刚's avatar loaded meanwhile
        assertFalse(((ImageView) v.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void acceptedGuardianIsMineAndRefusedOneIsNot() throws Exception {
        int zhao = user(2, "赵刚");
        int qian = user(2, "钱伟");
        applyGuardian(zhao, "儿子");
        applyGuardian(qian, "其他");

        ListView lv = applications(true, 2);
        row(lv, 0).findViewById(R.id.bt_add).performClick();
        waitFor(() -> toast() != null && toast().equals("已同意监护申请"));
        row(lv, 1).findViewById(R.id.refuse).performClick();
        waitFor(() -> toast().equals("已拒绝监护申请"));

        // The accepted row changes its status in place.
        assertEquals("已同意", text(row(lv, 0), R.id.shenhe));
        assertEquals(2, application(server.contacts.guardianApplies, qian).getIntValue("opreateStatus"));
        List<Guardias> mine = (List<Guardias>) call(l -> new ContactsUitl().getGuardians(me, 1, l));
        assertEquals(1, mine.size());
        assertEquals("赵刚", mine.get(0).getUserName());
        assertEquals("儿子", mine.get(0).getGuardian_relation());
        // The accepted guardian now shows under 监护人 in the contact list.
        openContacts("客服:卫健康客服 监护人:赵刚 被监护人: 医生分组:卫医生 健康小伙伴:");
    }
}
