/*
 * Robolectric tests of the contacts features, run against a stub server: the grouped contact list,
 * local search, searching for and requesting friends, friend details and their menu, doctor cards,
 * QR scanning from the user page and a ward's chat log. The tests seed state through server.users,
 * server.contacts and server.chat, open a screen and drive its views directly. They use waitFor to
 * wait for background replies, then assert on views, toasts, started intents and the server's
 * records. The private helpers build users, two-sided friendships, guardianships and chat
 * messages. openContacts is passed the list text in the form shown() returns, with groups in
 * display order.
 */
package com.torviza.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.activity.AddFriendReasonActivity;
import com.torviza.activity.AddFriendsActivity;
import com.torviza.activity.ChatLogActivity;
import com.torviza.activity.ChooseFriendActivity;
import com.torviza.activity.DoctorInfoActivity;
import com.torviza.activity.FriendDetailsActivity;
import com.torviza.activity.GroupListActivity;
import com.torviza.activity.SearchContactsActivity;
import com.torviza.activity.SetGuardianActivity;
import com.torviza.activity.SettingGroupActivity;
import com.torviza.activity.ZhuanZhenAlrryActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.ChatMsg;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.User;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.Groups;
import com.torviza.fragment.UserFragment;
import com.torviza.ndk.JNICallbackService;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.uitl.PathUtil;
import com.zalrelix.member.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import stubserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the contact list, search, adding friends, friend details and what they lead to. */
public class ContactsJobsTest extends ContactsTest {

    /**
     * Creates a user with 1 as the kind passed to user and merges a doctor profile into the server
     * record. This gives the details and card screens a title, department, hospital, introduction
     * and visiting time to show. Returns the new id.
     */
    private static int doctor(String name) {
        int id = user(1, name);
        server.users.byId.get(id).putAll(JSON.parseObject("{sex:1,jobTitle:'主任医师',deptName:'内分泌科',hosPitaname:'华山医院',"
                + "hosPitalid:3,deptid:7,introduce:'擅长糖尿病',iswei:0,wenzhenTime:'周二下午'}"));
        return id;
    }

    /**
     * Makes a and b friends on both sides: b goes into a's group groupOfB and a into b's group
     * groupOfA. The assertions below treat group 2 as the doctor group and group 3 as the friends
     * group.
     */
    private static void friends(int a, int b, int groupOfB, int groupOfA) {
        server.contacts.addFriend(a, b, groupOfB);
        server.contacts.addFriend(b, a, groupOfA);
    }

    /**
     * Records a guardianship. In the list, the guardian of me appears under 监护人 and the ward of me
     * appears under 被监护人.
     */
    private static void guards(int guardian, int ward) {
        server.contacts.guardians.add(new JSONObject().fluentPut("guardianId", guardian).fluentPut("wardId", ward).fluentPut("relation", "儿子"));
    }

    /** Opens the details of member c of group g in the contact list. */
    private FriendDetailsActivity details(int g, int c) {
        // Groups are indexed as rendered: 0 customer service, 1 guardians, 2 wards, 3 doctors, 4
        // friends, then custom groups. So details(3, 1) is the second doctor, after 卫医生.
        ExpandableListView lv = (ExpandableListView) contacts.findViewById(R.id.listview);
        contacts.onChildClick(lv, null, g, c, 0);
        return next(contacts, FriendDetailsActivity.class);
    }

    /** Clicks an entry of the details' "more" menu. */
    private static void menu(FriendDetailsActivity details, int id) {
        // The entry must be visible before it is clicked, so a menu that hides the entry for this
        // kind of contact fails here instead of clicking a hidden view.
        details.findViewById(R.id.gengduo).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(id).getVisibility());
        popup.findViewById(id).performClick();
    }

    @Test
    public void contactListShowsServiceGuardiansWardsAndGroupsAndRefreshesOnPull() throws Exception {
        // One friend, one doctor, one guardian and one ward exist before the list opens.
        friends(me, user(2, "王芳"), 3, 3);
        friends(me, doctor("张医生"), 2, 3);
        guards(user(2, "赵刚"), me);
        guards(me, user(2, "孙丽"));

        openContacts("客服:卫健康客服 监护人:赵刚 被监护人:孙丽 医生分组:卫医生,张医生 健康小伙伴:王芳");
        // 钱伟 is added only after the list is shown, so the only way he can appear is through the
        // refresh.
        friends(me, user(2, "钱伟"), 3, 3);
        // onRefresh is called directly, not by a swipe. The wait ends once the reloaded friends
        // group lists both names.
        contacts.onRefresh();
        waitFor(() -> shown().endsWith("健康小伙伴:王芳,钱伟"));
        assertEquals("刷新完成", toast());
    }

    @Test
    public void longPressDeletesAGroupButNotAFixedOne() throws Exception {
        // call hands the callback l to getNewGroups and returns the value it reports. Here that
        // value is the new group's id as a string, which becomes groupOfB.
        int colleagues = Integer.parseInt((String) call(l -> new ContactsUitl().getNewGroups(me, 2, "同事", l)));
        friends(me, user(2, "王芳"), colleagues, 3);
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生 健康小伙伴: 同事:王芳");
        ExpandableListView lv = (ExpandableListView) contacts.findViewById(R.id.listview);

        // Long-pressing group 3, the fixed doctor group, must be refused with a toast. Group 5 is
        // 同事, after the five fixed groups, and deleting it goes through a confirmation dialog.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getExpandableListAdapter().getGroupView(3, false, null, lv), 3, 3);
        assertEquals("该分组不能删除", toast());
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getExpandableListAdapter().getGroupView(5, false, null, lv), 5, 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the delete, the list shows only the five fixed groups, and 王芳 no longer appears in
        // any of them.
        waitFor(() -> shown().equals("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生 健康小伙伴:"));
        assertEquals("好友分组删除成功", toast());
        // The server then holds two groups for me; the custom group is the only one removed.
        assertEquals(2, server.contacts.groupsOf(me).size());
    }

    @Test
    public void searchFindsAFriendByNameOrPinyin() throws Exception {
        friends(me, user(2, "王芳"), 3, 3);
        friends(me, user(2, "李雷"), 3, 3);
        guards(user(2, "赵刚"), me);
        guards(me, user(2, "孙梅"));
        openContacts("客服:卫健康客服 监护人:赵刚 被监护人:孙梅 医生分组:卫医生 健康小伙伴:王芳,李雷");

        contacts.findViewById(R.id.search_contacts).performClick();
        SearchContactsActivity search = next(contacts, SearchContactsActivity.class);
        ListView lv = (ListView) search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.search)).setText("王");
        // 王 matches by character. li must then match exactly one row, 李雷, by pinyin, and none of
        // 王芳, 赵刚 or 孙梅.
        assertEquals("王芳", text(row(lv, 0), R.id.yname));
        ((EditText) search.findViewById(R.id.search)).setText("li");
        assertEquals(1, lv.getCount());
        assertEquals("李雷", text(row(lv, 0), R.id.yname));

        // A click passes the Groups the contact was found in. The same click on 赵刚 and then on 孙梅
        // must therefore carry the guardian group and the ward group, not the friends group.
        lv.performItemClick(null, 0, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("健康小伙伴", ((Groups) details.getSerializableExtra("GROUPS")).getGroupName());
        ((EditText) search.findViewById(R.id.search)).setText("赵刚");
        lv.performItemClick(null, 0, 0);
        assertEquals("监护人", ((Groups) shadowOf(search).getNextStartedActivity().getSerializableExtra("GROUPS")).getGroupName());
        ((EditText) search.findViewById(R.id.search)).setText("孙梅");
        lv.performItemClick(null, 0, 0);
        assertEquals("被监护人", ((Groups) shadowOf(search).getNextStartedActivity().getSerializableExtra("GROUPS")).getGroupName());
    }

    @Test
    public void aRecycledContactRowGetsNoAvatarOfTheFriendBefore() throws Exception {
        int wang = user(2, "王芳");
        int lei = user(2, "王磊");
        // Both names start with 王, so the later search lists both, but only 王芳 gets an avatar.
        avatar(wang);
        friends(me, wang, 3, 3);
        friends(me, lei, 3, 3);
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生 健康小伙伴:王芳,王磊");
        ExpandableListView lv = (ExpandableListView) contacts.findViewById(R.id.listview);
        // Rows are built straight from the adapter for group 4. The first child's view is passed
        // back in as convertView for the second child, as a scrolling list would do.
        View member = lv.getExpandableListAdapter().getChildView(4, 0, false, null, lv); // 王芳's avatar loading
        lv.getExpandableListAdapter().getChildView(4, 1, false, member, lv); // the row scrolled out and back for 王磊
        contacts.findViewById(R.id.search_contacts).performClick();
        SearchContactsActivity search = next(contacts, SearchContactsActivity.class);
        ListView found = (ListView) search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.search)).setText("王");
        // The result order is not fixed here, so w is 王芳's index and 1 - w is 王磊's. For example,
        // if 王芳 is second, w is 1 and her view is reused for row 0.
        int w = text(row(found, 0), R.id.yname).equals("王芳") ? 0 : 1;
        View row = row(found, w); // 王芳's avatar loading
        rows(found).getView(1 - w, row, found); // the row scrolled out and back for 王磊
        // A fixed two-second wait gives any avatar load started for 王芳 time to finish. If such a
        // load landed on a reused view, her bitmap would show in 王磊's row, which the two asserts
        // rule out.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled); // 王芳's avatar loaded meanwhile
        assertFalse(((ImageView) member.findViewById(R.id.child_image)).getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) row.findViewById(R.id.child_image)).getDrawable() instanceof BitmapDrawable);
    }

    /** The search list of AddFriendsActivity's doctor or patient tab after searching text. */
    private static ListView search(AddFriendsActivity add, boolean patient, String text) {
        ((RadioButton) add.findViewById(patient ? R.id.huanzhe : R.id.yisheng)).setChecked(true);
        // Idling the main looper runs the tab switch started by the radio button before the tab's
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = add.getFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        ((EditText) tab.findViewById(R.id.search)).setText(text);
        ((EditText) tab.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) tab.findViewById(R.id.listview);
    }

    @Test
    public void findingADoctorOrAPatientSendsAFriendRequest() throws Exception {
        int zhang = doctor("张医生");
        int wang = user(2, "王芳");
        int colleagues = Integer.parseInt((String) call(l -> new ContactsUitl().getNewGroups(me, 2, "同事", l)));
        AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());

        // The doctor tab is searched by 张医生's code field on the server, so exactly one row is
        // expected.
        ListView doctors = search(add, false, server.users.byId.get(zhang).getString("code"));
        waitFor(() -> doctors.getCount() == 1);
        row(doctors, 0).findViewById(R.id.bt_add).performClick();
        AddFriendReasonActivity reason = next(add, AddFriendReasonActivity.class);
        // For a doctor, the reason screen names the doctor group as the target; the apply checked
        // below carries group 2 for him.
        assertEquals("医生分组", text(reason, R.id.title));
        ((EditText) reason.findViewById(R.id.liyou)).setText("请您看诊");
        reason.findViewById(R.id.right_bt).performClick();
        waitFor(reason::isFinishing);

        ListView patients = search(add, true, server.users.byId.get(wang).getString("code"));
        waitFor(() -> patients.getCount() == 1);
        row(patients, 0).findViewById(R.id.bt_add).performClick();
        reason = next(add, AddFriendReasonActivity.class);
        // For a patient, the group is picked in GroupListActivity. Robolectric only records the
        // started intent, so the test opens that activity itself and hands its result back to the
        // reason screen.
        reason.findViewById(R.id.ll_group).performClick();
        Intent asked = shadowOf(reason).getNextStartedActivity();
        GroupListActivity groups = open(GroupListActivity.class, asked);
        // Two rows are expected, the friends group and 同事. Row 1 is 同事, as the recorded groupId
        // confirms.
        waitFor(() -> ((ListView) groups.findViewById(R.id.listview)).getCount() == 2);
        ((ListView) groups.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        shadowOf(reason).receiveResult(asked, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        ((EditText) reason.findViewById(R.id.liyou)).setText("一起锻炼");
        reason.findViewById(R.id.right_bt).performClick();
        // reason was assigned twice, so the lambda needs this effectively final copy.
        AddFriendReasonActivity sent = reason;
        waitFor(sent::isFinishing);

        // My applies are reduced to objectiveId/groupId/memo in the server's stored order: 张医生 in
        // group 2 with his memo, then 王芳 in colleagues with hers.
        assertEquals("[" + zhang + "/2/请您看诊, " + wang + "/" + colleagues + "/一起锻炼]", server.contacts.friendApplies.stream()
                .filter(a -> a.getIntValue("operateId") == me)
                .map(a -> a.get("objectiveId") + "/" + a.get("groupId") + "/" + a.get("memo")).toList().toString());
    }

    @Test
    public void aRecycledSearchRowGetsNoAvatarOfTheUserBefore() throws Exception {
        AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
        // The same check runs on the doctor tab and then the patient tab. Each pass uses two users
        // whose names both contain the searched text.
        for (boolean patient : new boolean[]{false, true}) {
            String kind = patient ? "骨科病友" : "骨科医生";
            int a = patient ? user(2, kind + "甲") : doctor(kind + "甲");
            int b = patient ? user(2, kind + "乙") : doctor(kind + "乙");
            // Only a gets an avatar, and photo is the file whose existence marks that its download
            // finished.
            File photo = avatar(a);
            ListView lv = search(add, patient, kind);
            waitFor(() -> lv.getCount() == 2 && photo.exists()); // the list's own rows
            // Deleting the file lets the next wait detect a fresh download started by the row that
            // is about to be reused.
            photo.delete();
            // r is a's adapter position, whichever order the server returned the two users in.
            int r = ((User) rows(lv).getItem(0)).getUserId() == a ? 0 : 1;
            View v = row(lv, r); // a's avatar downloading
            rows(lv).getView(1 - r, v, lv); // the row scrolled out and back for b, who has none
            waitFor(photo::exists);
            // After a's download has written the file again, the view now showing b must not hold
            // a bitmap.
            assertFalse(((ImageView) v.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void anEmptySearchShowsNothing() throws Exception {
        AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
        // An empty search text must still end with the no-match toast and leave the list empty.
        ListView doctors = search(add, false, "");
        waitFor(() -> "没有搜到匹配的信息".equals(toast()));
        assertEquals(0, doctors.getCount());
    }

    @Test
    public void aSearchWithNoMatchClearsTheEarlierResultsAndIsToldAlsoAfterTheTabIsLeft() throws Exception {
        int zhang = doctor("张医生");
        int wang = user(2, "王芳");
        AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
        for (boolean patient : new boolean[]{false, true}) {
            // On each tab, a search by code fills one row. A search with no match must then clear
            // that row rather than keep the old result.
            ListView lv = search(add, patient, server.users.byId.get(patient ? wang : zhang).getString("code"));
            waitFor(() -> lv.getCount() == 1);
            search(add, patient, "无此人");
            waitFor(() -> lv.getCount() == 0);

            // Toasts are cleared so that only a toast shown after the tab switch can satisfy the
            // wait.
            ShadowToast.reset();
            synchronized (server) { // the server answers once the other tab is shown
                search(add, patient, "无此人");
                ((RadioButton) add.findViewById(patient ? R.id.yisheng : R.id.huanzhe)).setChecked(true);
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitFor(() -> "没有搜到匹配的信息".equals(toast()));
        }
    }

    @Test
    public void detailsShowWhatTheServerHoldsForADoctorAPatientAndCustomerService() throws Exception {
        int zhang = doctor("张医生");
        int wang = user(2, "王芳");
        // The birthday is 40 × 366 days ago, about 30 days past the 40th birthday however leap
        // years fall, so the age shown is 40. The extendType 2 entry is expected in the disease
        // field and the extendType 1 entry in the diagnosis field.
        server.users.byId.get(wang).putAll(JSON.parseObject("{sex:2,bodyheight:165,bodyweight:55,birthday:" + (System.currentTimeMillis()
                - 40L * 366 * 24 * 3600 * 1000) + ",medicinelist:[{mpId:302,mpName:'糖尿病',extendType:2},{mpId:201,mpName:'青霉素',extendType:1}]}"));
        friends(me, zhang, 2, 3);
        friends(me, wang, 3, 3);
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生,张医生 健康小伙伴:王芳");

        // Group 3, child 1 is 张医生. Once the visiting time has arrived, his other fields are read
        // without waiting.
        FriendDetailsActivity doctor = details(3, 1);
        waitFor(() -> text(doctor, R.id.time).equals("周二下午"));
        assertEquals("张医生 主任医师 内分泌科 华山医院 擅长糖尿病", text(doctor, R.id.userName) + " " + text(doctor, R.id.zhichen)
                + " " + text(doctor, R.id.keshi) + " " + text(doctor, R.id.yiyuan) + " " + text(doctor, R.id.zhuzhi));
        // The ward-only rows must stay hidden for a plain doctor friend.
        assertEquals(View.GONE, doctor.findViewById(R.id.ll_beiguanli).getVisibility()); // a ward's record rows
        FriendDetailsActivity patient = details(4, 0);
        waitFor(() -> text(patient, R.id.userName).equals("王芳"));
        assertEquals("40岁 165CM 55KG 糖尿病 青霉素", text(patient, R.id.age) + " " + text(patient, R.id.height) + " "
                + text(patient, R.id.weight) + " " + text(patient, R.id.disease) + " " + text(patient, R.id.diagnosis));
        // Group 0, child 0 is customer service. Its signature is read without waiting, so it must
        // already be set when the screen opens.
        FriendDetailsActivity service = details(0, 0);
        assertEquals("卫健康客服，为您预约医生、解答问题", text(service, R.id.signature));
    }

    /** Joins the chat as MainActivity does, the chat service running as the Application starts it. */
    private void joinChat() throws Exception {
        // The user record needs a chcode value for the chat login.
        server.users.get(me).put("chcode", "chcode");
        Robolectric.setupService(JNICallbackService.class);
        // -9 is a starting value that differs from success; only a login reporting 0 ends the
        // wait.
        int[] login = {-9};
        JNICallbackService.setOnLoginChatSvrListener((ret, error) -> login[0] = ret);
        JNICallbackService.initLogin(JSON.parseObject(server.users.info(me).toJSONString(), PatientUserInfo.class));
        waitFor(() -> login[0] == 0);
    }

    @Test
    public void fromADoctorsDetailsChatSuperviseReferAndBook() throws Exception {
        int zhang = doctor("张医生");
        friends(me, zhang, 2, 3);
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生,张医生 健康小伙伴:");
        FriendDetailsActivity details = details(3, 1);
        waitFor(() -> text(details, R.id.userName).equals("张医生"));

        // The menu entries are used in turn on one details screen. set_super must make 张医生 my
        // governorDoctorId on the server, and ll_zhuanzhen must start ZhuanZhenAlrryActivity
        // carrying his info.
        menu(details, R.id.set_super);
        waitFor(() -> server.users.byId.get(me).getIntValue("governorDoctorId") == zhang);
        menu(details, R.id.ll_zhuanzhen);
        Intent refer = shadowOf(details).getNextStartedActivity();
        assertEquals(ZhuanZhenAlrryActivity.class.getName(), refer.getComponent().getClassName());
        assertEquals(zhang, ((DoctorUserInfo) refer.getSerializableExtra("DOCTINFO")).getUserId());
        // The chat login must come before ll_yuyue, because the booking goes out as a chat message
        // from me to user 1 that names the doctor.
        joinChat();
        menu(details, R.id.ll_yuyue);
        waitFor(() -> "预约请求提交成功，请耐心等候客服联系您".equals(toast()));
        assertTrue(server.chat.messages.stream().anyMatch(m -> m.from == me && m.to == 1 && m.content.contains("医生姓名:张医生")));

        // Starting the chat must also finish both the details screen and the contact list.
        details.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(zhang, ((ChatFriend) chat.getSerializableExtra("CHFRIEND")).getUserId());
        assertTrue(details.isFinishing() && contacts.isFinishing());
    }

    @Test
    public void fromAPatientsDetailsAskToGuardAndDelete() throws Exception {
        int wang = user(2, "王芳");
        friends(me, wang, 3, 3);
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生 健康小伙伴:王芳");
        FriendDetailsActivity details = details(4, 0);
        waitFor(() -> text(details, R.id.userName).equals("王芳"));

        menu(details, R.id.set_guardian);
        SetGuardianActivity ask = next(details, SetGuardianActivity.class);
        // Confirming with no relation chosen must be refused. Item 3 of the relation dialog is the
        // one the recorded apply must show as 儿子.
        ask.findViewById(R.id.right_bt).performClick();
        assertEquals("请选择关系", toast());
        ask.findViewById(R.id.ll_relation).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ask.findViewById(R.id.right_bt).performClick();
        waitFor(ask::isFinishing);
        // The newest guardian apply is the one this screen sent.
        JSONObject a = server.contacts.guardianApplies.get(server.contacts.guardianApplies.size() - 1);
        assertEquals(me + " " + wang + " 儿子", a.get("operateId") + " " + a.get("objectiveId") + " " + a.get("relation"));

        // Deleting must remove the friendship on both sides on the server and remove the friend's
        // row from the local friends database.
        menu(details, R.id.ll_del);
        waitFor(details::isFinishing);
        assertFalse(server.contacts.isFriend(me, wang) || server.contacts.isFriend(wang, me));
        assertEquals(null, friendsDb().queryFriendId(wang));
    }

    @Test
    public void removingAGuardianMakesHimAFriendAgain() throws Exception {
        int zhao = user(2, "赵刚");
        guards(zhao, me);
        openContacts("客服:卫健康客服 监护人:赵刚 被监护人: 医生分组:卫医生 健康小伙伴:");
        // Group 1, child 0 is the guardian 赵刚.
        FriendDetailsActivity details = details(1, 0);
        waitFor(() -> text(details, R.id.userName).equals("赵刚"));

        menu(details, R.id.det_guardian);
        waitFor(details::isFinishing);
        assertTrue(server.contacts.guardians.stream().noneMatch(g -> g.getIntValue("wardId") == me));
        assertTrue(server.contacts.isFriend(me, zhao));
        assertEquals(3, friendsDb().queryFriendId(zhao).getGroupId());
    }

    @Test
    public void settingGroupsCreatesAGroupAndMovesAFriend() throws Exception {
        int wang = user(2, "王芳");
        friends(me, wang, 3, 3);
        // 同事 is created after the friendship, so the list shows it empty as group 5.
        int colleagues = Integer.parseInt((String) call(l -> new ContactsUitl().getNewGroups(me, 2, "同事", l)));
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生 健康小伙伴:王芳 同事:");
        FriendDetailsActivity details = details(4, 0);
        waitFor(() -> text(details, R.id.userName).equals("王芳"));

        menu(details, R.id.set_gruops);
        SettingGroupActivity setting = next(details, SettingGroupActivity.class);
        // A new group is named in a dialog and the settings screen finishes once it is saved. The
        // server's group at index 3 must be the new one: it follows the two fixed groups and 同事.
        setting.findViewById(R.id.addGroups).performClick();
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.groupsName)).setText("同学");
        named.findViewById(R.id.queren).performClick();
        waitFor(setting::isFinishing);
        int classmates = server.contacts.groupsOf(me).get(3).getIntValue("groupId");
        assertEquals("同学", server.contacts.groupsOf(me).get(3).getString("groupName"));

        // The menu is opened again to get a fresh settings screen for moving the friend.
        menu(details, R.id.set_gruops);
        SettingGroupActivity move = next(details, SettingGroupActivity.class);
        ListView lv = (ListView) move.findViewById(R.id.listview);
        // Rows 0 and 1 are clicked as built by the adapter, then confirmed.
        lv.getAdapter().getView(0, null, lv).performClick();
        lv.getAdapter().getView(1, null, lv).performClick();
        move.findViewById(R.id.confirm).performClick();
        waitFor(move::isFinishing);
        // The server must then hold exactly two rows for 王芳, group 3 followed by colleagues. The
        // local database's second entry must be in colleagues.
        assertEquals("[{\"friendId\":" + wang + ",\"groupId\":3},{\"friendId\":" + wang + ",\"groupId\":" + colleagues + "}]",
                JSON.toJSONString(server.contacts.friendsOf(me).stream().filter(r -> r.getIntValue("friendId") == wang).toList()));
        assertEquals(colleagues, friendsDb().queryFriendIdAll(wang).get(1).getGroupId());
    }

    @Test
    public void aDoctorsCardShowsHimAndAddsHimAsAFriend() throws Exception {
        int zhang = doctor("张医生");
        String code = server.users.byId.get(zhang).getString("code");
        // The card gets only the code extra, so everything it shows is loaded from the server by
        // that code.
        DoctorInfoActivity card = open(DoctorInfoActivity.class, new Intent().putExtra("code", code));
        waitFor(() -> text(card, R.id.tv_Name).equals("张医生"));
        assertEquals("健康号:" + code + " 擅长糖尿病", text(card, R.id.tv_hospital) + " " + text(card, R.id.tv_desc));

        // Adding from the card must create the friendship on both sides and then hide the add
        // button.
        card.findViewById(R.id.bt_add).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        assertTrue(server.contacts.isFriend(me, zhang) && server.contacts.isFriend(zhang, me));
        assertEquals(View.GONE, card.findViewById(R.id.bt_add).getVisibility());
    }

    /** The scanner (UserFragment's 扫一扫) reading the card of code; its reply handed back to the user page. */
    private static void scan(FragmentActivity host, String code, int type) {
        host.findViewById(R.id.saoyisao).performClick();
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        // -1 is Activity.RESULT_OK. The scanned link carries the user's code as no and the card
        // kind as t; the test below passes 2 for a patient and 1 for a doctor.
        shadowOf(host).receiveResult(asked, -1, new Intent().putExtra("result",
                "http://qrcode.company.example/bcard.html?no=" + code + "&t=" + type));
    }

    @Test
    public void scanningAPatientsCardAddsHimAndADoctorsCardOpensHisPage() throws Exception {
        int wang = user(2, "王芳");
        String doctorCode = server.users.byId.get(doctor("张医生")).getString("code");
        // The user page reads the signed-in user from TorviZaApplication, so it is set before the
        // fragment is added to a bare host activity.
        TorviZaApplication.setUser(JSON.parseObject(server.users.info(me).toJSONString(), PatientUserInfo.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment page = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        waitFor(page::isResumed);

        scan(host, server.users.byId.get(wang).getString("code"), 2);
        // A patient's card asks for confirmation in a dialog before the friend is added.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        assertTrue(server.contacts.isFriend(me, wang) && server.contacts.isFriend(wang, me));
        // A doctor's card instead starts DoctorInfoActivity with his code.
        scan(host, doctorCode, 1);
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(doctorCode, card.getStringExtra("code"));
    }

    @Test
    public void scanningAForeignQrCodeLeavesTheUserPageAsItIs() throws Exception {
        TorviZaApplication.setUser(JSON.parseObject(server.users.info(me).toJSONString(), PatientUserInfo.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment page = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        waitFor(page::isResumed);

        // Both texts differ from the card link used by scan: one has another host and path and no
        // parameters, the other another host and path and a t that is not a number. Neither may
        // show a dialog or start an activity.
        for (String text : new String[]{"https://note.example/start", "http://shop.example/item?no=5&t=x"}) {
            host.findViewById(R.id.saoyisao).performClick();
            shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), -1, new Intent().putExtra("result", text));
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Appends a chat message straight into the stub server's store, with sender type 1 and
     * receiver type 2. msgId is the store size plus one, so ids run 1, 2, 3 in insertion order,
     * and time is in whole seconds. The append holds the same server lock that the tab test holds
     * to hold back replies.
     */
    private static void say(int from, int to, String text) {
        synchronized (server) {
            ChatServer.Message m = new ChatServer.Message();
            m.msgId = server.chat.messages.size() + 1;
            m.from = from;
            m.fromType = 1;
            m.to = to;
            m.toType = 2;
            m.content = text;
            m.time = System.currentTimeMillis() / 1000;
            server.chat.messages.add(m);
        }
    }

    @Test
    public void wardsChatLogWithEachOfTheirDoctors() throws Exception {
        int sun = user(2, "孙丽");
        int zhang = doctor("张医生");
        int li = doctor("李医生");
        guards(me, sun);
        friends(sun, zhang, 2, 3);
        friends(sun, li, 2, 3);
        server.users.byId.get(sun).put("governorDoctorId", zhang);
        say(zhang, sun, "按时服药");
        say(li, sun, "少吃盐");
        openContacts("客服:卫健康客服 监护人: 被监护人:孙丽 医生分组:卫医生 健康小伙伴:");
        // Group 2, child 0 is the ward 孙丽.
        FriendDetailsActivity details = details(2, 0);

        Intent[] log = {null};
        // The click is retried inside the wait until the started intent carries DOCTORUSERINFO;
        // each try replaces the intent from the try before.
        waitFor(() -> {
            details.findViewById(R.id.chatlog).performClick();
            log[0] = shadowOf(details).getNextStartedActivity();
            return log[0] != null && log[0].getSerializableExtra("DOCTORUSERINFO") != null;
        });
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_beiguanli).getVisibility()); // the ward's record rows
        ChatLogActivity chatLog = open(ChatLogActivity.class, log[0]);
        ListView msgs = (ListView) chatLog.findViewById(R.id.lvChatContent);
        // The log opens on the governor doctor 张医生, so only his single message is listed.
        waitFor(() -> rows(msgs).getCount() == 1);
        assertEquals("按时服药", ((ChatMsg) rows(msgs).getItem(0)).getContent());

        // Switching doctors goes through ChooseFriendActivity, whose result is handed back by
        // hand. Picking 李医生 must reload the log with his message and his name as the title.
        chatLog.findViewById(R.id.gengduo).performClick();
        Intent asked = shadowOf(chatLog).getNextStartedActivity();
        ChooseFriendActivity choose = open(ChooseFriendActivity.class, asked);
        ListView doctors = (ListView) choose.findViewById(R.id.listview);
        waitFor(() -> rows(doctors).getCount() == 3);
        doctors.performItemClick(null, 3, 3);
        waitFor(choose::isFinishing);
        shadowOf(chatLog).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> "少吃盐".equals(((ChatMsg) rows(msgs).getItem(0)).getContent()));
        assertEquals("李医生", text(chatLog, R.id.title_name));
    }

    @Test
    public void wardsChatLogShowsAVideoThumbnailAndHidesOnlyAnEmptyMessage() throws Exception {
        int sun = user(2, "孙丽");
        int zhang = doctor("张医生");
        // External storage is reported as mounted so the video can be saved under PathUtil's
        // folder. Metadata and a 64 × 48 frame at one second, 1,000,000 µs, are registered for
        // that saved path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.files.files.put("walk_" + sun + ".mp4", "mp4 frames".getBytes());
        String video = PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD + "HEALTHY_walk_" + sun + ".mp4"; // where the app keeps it
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Three messages follow in order: the video's server URL typed 3, an empty message typed
        // 7, then text. Each msgtype is set on the message just appended.
        say(zhang, sun, server.baseUrl() + "/file/walk_" + sun + ".mp4");
        server.chat.messages.get(server.chat.messages.size() - 1).msgtype = 3;
        say(zhang, sun, "");
        server.chat.messages.get(server.chat.messages.size() - 1).msgtype = 7;
        say(zhang, sun, "按时服药");
        DoctorUserInfo doctor = JSON.parseObject(server.users.info(zhang).toJSONString(), DoctorUserInfo.class);
        ChatLogActivity chatLog = open(ChatLogActivity.class, new Intent()
                .putExtra("CHFRIEND", new ChatFriend(sun, 2, 2, "孙丽", null)).putExtra("DOCTORUSERINFO", doctor));
        ListView msgs = (ListView) chatLog.findViewById(R.id.lvChatContent);
        waitFor(() -> rows(msgs).getCount() == 3);

        // The thumbnail must end up as a bitmap 200 pixels wide, not the raw 64-pixel frame.
        ImageView thumb = (ImageView) rows(msgs).getView(0, null, msgs).findViewById(R.id.livVideoLeft);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable // set once the downloaded video is handed on
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 200);
        // The empty message's row hides its bubble. Reusing that view for the text row must show
        // the bubble again, so the hiding must not stick to the view.
        View row = rows(msgs).getView(1, null, msgs);
        assertEquals(View.GONE, row.findViewById(R.id.leftBubble).getVisibility());
        rows(msgs).getView(2, row, msgs); // the row scrolled out and back for 按时服药
        assertEquals(View.VISIBLE, row.findViewById(R.id.leftBubble).getVisibility());
    }

    @Test
    public void aDoctorFriendFoundBySearchHasGroupSettingsAndAConfirmPressedTwiceWaitsForItsSave() throws Exception {
        int zhang = doctor("张医生");
        friends(me, zhang, 2, 3);
        // 专家 is created with 1 as the second argument, where the other tests pass 2.
        int experts = Integer.parseInt((String) call(l -> new ContactsUitl().getNewGroups(me, 1, "专家", l)));
        openContacts("客服:卫健康客服 监护人: 被监护人: 医生分组:卫医生,张医生 健康小伙伴: 专家:");
        AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
        ListView doctors = search(add, false, server.users.byId.get(zhang).getString("code"));
        waitFor(() -> doctors.getCount() == 1);
        // Clicking the row of someone who is already a friend opens his details instead of the
        // request flow.
        row(doctors, 0).performClick(); // already a friend: his details, with no group
        FriendDetailsActivity details = next(add, FriendDetailsActivity.class);
        waitFor(() -> text(details, R.id.userName).equals("张医生"));

        menu(details, R.id.set_gruops);
        SettingGroupActivity setting = next(details, SettingGroupActivity.class);
        ListView lv = (ListView) setting.findViewById(R.id.listview);
        // Only 专家 is offered for a doctor friend.
        assertEquals(1, lv.getAdapter().getCount()); // his own doctor groups: 专家
        lv.getAdapter().getView(0, null, lv).performClick();
        // Confirm is pressed twice in a row. The screen must still be open right after, and finish
        // only once the save has been answered.
        setting.findViewById(R.id.confirm).performClick();
        setting.findViewById(R.id.confirm).performClick();
        assertFalse(setting.isFinishing());
        waitFor(setting::isFinishing);
        // The server must then hold a row placing 张医生 in 专家 for me.
        assertTrue(server.contacts.friendsOf(me).stream().anyMatch(r -> r.getIntValue("friendId") == zhang && r.getIntValue("groupId") == experts));
    }
}
