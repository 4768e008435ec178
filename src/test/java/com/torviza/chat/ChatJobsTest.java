package com.torviza.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvetra.util.MD5;
import com.torviza.ServerTest;
import com.torviza.activity.MCamera;
import com.torviza.activity.MainActivity;
import com.torviza.activity.SerachMessagActivity;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.adapter.NewsAdapter;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.ChatManager;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager.IDBMChatMessage;
import com.torviza.db.IDatabaseManager.IDBMLastMessage;
import com.torviza.db.IDatabaseManager.IDBMSession;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Sessions;
import com.torviza.login.LoginUtil;
import com.torviza.ndk.JNI;
import com.torviza.ndk.JNICallbackService;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.ui.chat.ChatMessageAdapter;
import com.torviza.uitl.PathUtil;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatJobsTest extends ServerTest {

    private PatientUserInfo me;
    private Peer doctor;

    @After
    public void closePeer() throws Exception {
        if (doctor != null) {
            doctor.socket.close();
        }
    }

    /** A new patient signs in as LoginActivity does; chat login as MainActivity does it. */
    private void signIn() throws Exception {
        signIn(true);
    }

    private void signIn(boolean chat) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String account = "1370000" + (1000 + server.users.byId.size());
        server.users.add(2, account, Users.md5("123456"), "王芳");
        Object[] r = new Object[1];
        new LoginUtil().login(account, MD5.MD52String("123456"), 2, (ok, state, obj) -> r[0] = ok);
        waitFor(() -> r[0] != null);
        DatabaseManager.deleteDatabase(TorviZaApplication.getContext(), ""); // an earlier test's user
        DatabaseManager.init(TorviZaApplication.getContext(), "" + Web.getgUserID());
        new UserInfoUtil().getPatienUserInfo(Web.getgUserID(), (ok, state, obj) -> r[0] = obj);
        waitFor(() -> r[0] instanceof PatientUserInfo);
        me = (PatientUserInfo) r[0];
        TorviZaApplication.setUser(me);
        if (chat) {
            chatLogin();
        }
    }

    private void chatLogin() throws Exception {
        Object[] r = new Object[1];
        JNICallbackService.setOnLoginChatSvrListener((ret, error) -> r[0] = ret);
        JNICallbackService.initLogin(me);
        waitFor(() -> r[0] != null);
        assertEquals(0, r[0]);
    }

    private ChatActivity openChat(int userId, int userType, String name) {
        Intent i = new Intent().putExtra("CHFRIEND", new ChatFriend(userId, userType, 1, name, null));
        return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
    }

    private static ChatMessageAdapter messages(ChatActivity chat) {
        ListView lv = chat.findViewById(R.id.lvChatContent);
        return (ChatMessageAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static ChatMessage last(ChatActivity chat) {
        ChatMessageAdapter a = messages(chat);
        return (ChatMessage) a.getItem(a.getCount() - 1);
    }

    @Test
    public void sendTextAndEmoji() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        ((EditText) chat.findViewById(R.id.etChatMessage)).setText("医生您好，最近血压偏高");
        chat.findViewById(R.id.btChatMenu).performClick();
        JSONObject got = doctor.next(22);
        assertEquals("医生您好，最近血压偏高", got.getString("msg"));
        assertEquals(me.getUserId(), got.getIntValue("fromId"));
        waitFor(() -> last(chat).getStatus() == 1);
        assertEquals("医生您好，最近血压偏高", server.chat.messages.get(got.getIntValue("msgId") - 1).content);

        chat.findViewById(R.id.ivEmotionMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = chat.findViewById(R.id.vpExMenu);
        GridView faces = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.gvEmotion); // the first page: each page is added in front
        faces.performItemClick(null, 0, faces.getAdapter().getItemId(0));
        chat.findViewById(R.id.btChatMenu).performClick();
        String smile = chat.getResources().getStringArray(R.array.emotion_array)[0];
        assertEquals(smile, doctor.next(22).getString("msg"));
        waitFor(() -> last(chat).getStatus() == 1 && smile.equals(last(chat).getContent()));
    }

    /** The faces' fourth page, built before the short last one; delete with the cursor at the start. */
    @Test
    public void facesOfTheFourthPageAndDeleteAtTheStart() throws Exception {
        signIn(false);
        ChatActivity chat = openChat(2, 1, "卫医生");
        EditText input = chat.findViewById(R.id.etChatMessage);
        input.setText("好");
        input.setSelection(1);
        chat.findViewById(R.id.ivEmotionMenu).performClick();
        ViewPager pager = chat.findViewById(R.id.vpExMenu);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = pager.getChildAt(1).findViewById(R.id.gvEmotion); // the last page, built after it, is in front
        faces.performItemClick(null, 4, 4);
        String face = chat.getResources().getStringArray(R.array.emotion_array)[64];
        assertEquals("好" + face, input.getText().toString());
        faces.performItemClick(null, 20, 20); // the delete cell
        assertEquals("好", input.getText().toString());
        input.setSelection(0);
        faces.performItemClick(null, 20, 20);
        assertEquals("好", input.getText().toString());
    }

    /** Two texts sent one right after the other, both before the first is answered: each shows its own result. */
    @Test
    public void twoQuickTextsEachShowTheirOwnResult() throws Exception {
        signIn();
        ChatActivity chat = openChat(2, 1, "卫医生");
        EditText input = chat.findViewById(R.id.etChatMessage);
        View send = chat.findViewById(R.id.btChatMenu);
        ChatMessageAdapter shown = messages(chat);
        input.setText("我量了血压");
        send.performClick();
        input.setText("150/95");
        send.performClick(); // the main looper has not run: no answer yet
        waitFor(() -> ((ChatMessage) shown.getItem(0)).getStatus() == 1 && ((ChatMessage) shown.getItem(1)).getStatus() == 1);
        JNI.loginOutClassRoom(); // the chat connection is gone: the next two fail
        input.setText("今天头晕");
        send.performClick();
        input.setText("要去医院吗");
        send.performClick();
        waitFor(() -> ((ChatMessage) shown.getItem(3)).getStatus() == 2);
        ChatMessageAdapter stored = messages(openChat(2, 1, "卫医生")); // as saved: failed, not left sending
        assertEquals(2, ((ChatMessage) stored.getItem(2)).getStatus());
        assertEquals(2, ((ChatMessage) stored.getItem(3)).getStatus());
    }

    @Test
    public void openChatShowsLocalHistoryAndOlderPagesOnPull() throws Exception {
        signIn(false);
        IDBMChatMessage db = DatabaseManager.queryInterface(IDBMChatMessage.class, IDBMChatMessage.ID);
        for (int i = 1; i <= 20; i++) {
            ChatMessage m = new ChatMessage();
            m.setSourceUid(2);
            m.setSrctype(1);
            m.setDestUid(me.getUserId());
            m.setDesttype(2);
            m.setContent("第" + i + "条");
            m.setStatus(3);
            m.setIsread(1);
            db.insert(m);
        }
        ChatActivity chat = openChat(2, 1, "卫医生");
        assertEquals(15, messages(chat).getCount());
        assertEquals("第6条", ((ChatMessage) messages(chat).getItem(0)).getContent());
        chat.onRefresh(); // the list's pull-down
        assertEquals(20, messages(chat).getCount());
        assertEquals("第1条", ((ChatMessage) messages(chat).getItem(0)).getContent());
    }

    @Test
    public void receiveInTheOpenChatAndOpenAPicture() throws Exception {
        signIn();
        doctor = new Peer(2);
        ListView sessions = sessions(main()); // the message list behind the chat
        ChatActivity chat = openChat(2, 1, "卫医生");
        doctor.say(me.getUserId(), 0, "请按时服药");
        waitFor(() -> "请按时服药".equals(last(chat).getContent()));
        assertEquals(11, last(chat).getDirecTion());
        List<ChatMessage> stored = new ArrayList<>();
        ChatManager.getInstance().getChatMessageList(me.getUserId(), 2, Integer.MAX_VALUE, 15, stored);
        assertEquals("请按时服药", stored.get(0).getContent());

        Peer service = new Peer(1); // a third user writes: the list behind the chat reloads
        service.say(me.getUserId(), 0, "请评价本次服务");
        waitFor(() -> "请评价本次服务".equals(session(sessions, 1).getContent()));
        service.socket.close();
        doctor.say(me.getUserId(), 0, "明天见");
        waitFor(() -> "明天见".equals(last(chat).getContent())); // still shown in the open chat

        server.files.files.put("xray.jpg", new byte[]{1, 2, 3});
        String url = server.baseUrl() + "/file/xray.jpg";
        doctor.say(me.getUserId(), 1, url);
        waitFor(() -> url.equals(last(chat).getContent()));
        ListView lv = chat.findViewById(R.id.lvChatContent);
        messages(chat).getView(messages(chat).getCount() - 1, null, lv).findViewById(R.id.ivLeftImage).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{url}, viewer.getStringArrayExtra("key_url"));
    }

    /** The list recycles one row for the next messages: each shows its own. */
    @Test
    public void aRecycledRowShowsItsOwnMessage() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        server.files.files.put("xray.jpg", new byte[]{1, 2, 3});
        doctor.say(me.getUserId(), 2, server.baseUrl() + "/file/voice.amr");
        waitFor(() -> messages(chat).getCount() == 1);
        doctor.say(me.getUserId(), 1, server.baseUrl() + "/file/xray.jpg");
        waitFor(() -> messages(chat).getCount() == 2);
        ListView lv = chat.findViewById(R.id.lvChatContent);
        View row = messages(chat).getView(0, null, lv); // the voice
        messages(chat).getView(1, row, lv); // the picture in the voice's row
        ImageView picture = row.findViewById(R.id.ivLeftImage);
        waitFor(() -> !(picture.getDrawable() instanceof AnimationDrawable)); // the picture or its placeholder shown
        row.findViewById(R.id.leftBubble).performClick(); // no voice to play
        doctor.say(me.getUserId(), 7, ""); // an empty message
        waitFor(() -> messages(chat).getCount() == 3);
        doctor.say(me.getUserId(), 0, "好的");
        waitFor(() -> messages(chat).getCount() == 4);
        messages(chat).getView(2, row, lv);
        messages(chat).getView(3, row, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.leftBubble).getVisibility());
    }

    /** Someone not among the user's contacts writes twice; the second arrives before the app has looked them up. */
    @Test
    public void twoMessagesFromAStrangerAreBothKept() throws Exception {
        signIn();
        int zhao = server.users.add(2, "1370000" + (1000 + server.users.byId.size()), Users.md5("123456"), "赵强").getIntValue("userId");
        Peer stranger = new Peer(zhao);
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        for (String text : new String[]{"在吗", "想问下复诊时间"}) {
            stranger.send(new JSONObject().fluentPut("op", "send").fluentPut("toId", me.getUserId()).fluentPut("toType", 2)
                    .fluentPut("msgtype", 0).fluentPut("msg", text).fluentPut("sequence", 1));
        }
        long end = System.currentTimeMillis() + 10000;
        while (queue.internalGetSize() < queued + 2) { // both handed to the app, neither handled yet
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        List<ChatMessage> got = new ArrayList<>();
        waitFor(() -> {
            got.clear();
            DatabaseManager.queryInterface(IDBMChatMessage.class, IDBMChatMessage.ID).queryAllMessage(got);
            got.removeIf(m -> m.getSourceUid() != zhao);
            return got.size() == 2;
        });
        assertEquals("赵强", DatabaseManager.queryInterface(IDBMLastMessage.class, IDBMLastMessage.ID).queryMsgId(zhao).getUserName());
        stranger.socket.close();
    }

    @Test
    public void resendAFailedMessageThenCopyAndPasteIt() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        JNI.loginOutClassRoom(); // the chat connection is gone: sending fails
        EditText input = chat.findViewById(R.id.etChatMessage);
        input.setText("明天上午复查");
        chat.findViewById(R.id.btChatMenu).performClick();
        waitFor(() -> last(chat).getStatus() == 2);
        chatLogin();
        ListView lv = chat.findViewById(R.id.lvChatContent);
        View row = messages(chat).getView(messages(chat).getCount() - 1, null, lv);
        row.findViewById(R.id.llSendStatus).performClick(); // the red mark of a failed message
        assertEquals("明天上午复查", doctor.next(22).getString("msg"));
        waitFor(() -> last(chat).getStatus() == 1);

        row.findViewById(R.id.rightContent).performLongClick();
        popupButton().performClick(); // 复制
        input.performLongClick();
        popupButton().performClick(); // 粘贴
        assertEquals("明天上午复查", input.getText().toString());

        String url = server.baseUrl() + "/file/xray.jpg";
        doctor.say(me.getUserId(), 1, url);
        waitFor(() -> url.equals(last(chat).getContent()));
        messages(chat).getView(messages(chat).getCount() - 1, null, lv).findViewById(R.id.ivLeftImage).performLongClick();
        popupButton().performClick(); // 复制 a picture
        JNI.loginOutClassRoom();
        input.performLongClick();
        popupButton().performClick(); // 粘贴: the picture's dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        waitFor(() -> last(chat).getDirecTion() == 10 && last(chat).getStatus() == 2); // failed, shown as such
        assertEquals(url, last(chat).getContent());
    }

    /** A pasted voice's dialog plays it with one player: a second tap stops it, closing the dialog releases it. */
    @Test
    public void pastedVoicePlaysAndStops() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        String url = server.baseUrl() + "/file/voice.amr";
        copyReceived(chat, 2, url, R.id.leftBubble);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        chat.findViewById(R.id.etChatMessage).performLongClick();
        popupButton().performClick(); // 粘贴: the voice's dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.type_audio).performClick();
        assertTrue(players.get(0).isPlaying());
        dialog.findViewById(R.id.type_audio).performClick();
        assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));
        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** A received video copied and pasted: its dialog shows it, and it is sent on. */
    @Test
    public void pasteAReceivedVideo() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        String url = server.baseUrl() + "/file/clip.mp4";
        copyReceived(chat, 3, url, R.id.livVideoLeft);
        chat.findViewById(R.id.etChatMessage).performLongClick();
        popupButton().performClick(); // 粘贴: the video's dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        assertEquals(url, doctor.next(22).getString("msg"));
    }

    /** The doctor's message of type with content url, the chat's first, copied from its row's view. */
    private void copyReceived(ChatActivity chat, int type, String url, int view) throws Exception {
        doctor.say(me.getUserId(), type, url);
        waitFor(() -> messages(chat).getCount() == 1);
        messages(chat).getView(0, null, chat.findViewById(R.id.lvChatContent)).findViewById(view).performLongClick();
        popupButton().performClick(); // 复制
    }

    private static View popupButton() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy);
    }

    @Test
    public void searchFindsASentTextAndOpensItsChat() throws Exception {
        signIn();
        MainActivity main = main();
        sessions(main);
        ChatActivity chat = openChat(2, 1, "卫医生");
        ((EditText) chat.findViewById(R.id.etChatMessage)).setText("您好，下周三复诊");
        chat.findViewById(R.id.btChatMenu).performClick();
        waitFor(() -> last(chat).getStatus() == 1);
        chat.findViewById(R.id.titleText_right).performClick(); // 搜索
        Intent i = shadowOf(chat).getNextStartedActivity();
        assertEquals(1, i.getIntExtra("state", -1));
        SerachMessagActivity search = Robolectric.buildActivity(SerachMessagActivity.class, i).setup().get();
        ((EditText) search.findViewById(R.id.search_chat)).setText("复诊");
        ListView lv = search.findViewById(R.id.listview);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(2, opened(search, lv, 0).getUserId());
        assertTrue(search.isFinishing());

        main.findViewById(R.id.tosearch).performClick(); // from the message list: all chats
        SerachMessagActivity all = Robolectric.buildActivity(SerachMessagActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) all.findViewById(R.id.search_chat)).setText("您好");
        ListView found = all.findViewById(R.id.listview);
        assertEquals(3, found.getAdapter().getCount());
        for (int row = 0; row < 3; row++) {
            ChatMessage m = (ChatMessage) found.getAdapter().getItem(row);
            int partner = m.getSourceUid() == me.getUserId() ? m.getDestUid() : m.getSourceUid();
            assertEquals(partner, opened(all, found, row).getUserId());
        }
    }

    /** A result tapped before its partner's card is back, and a row recycled while a card is on its way. */
    @Test
    public void searchResultsWaitForTheirPartnersCard() throws Exception {
        signIn(false);
        IDBMChatMessage db = DatabaseManager.queryInterface(IDBMChatMessage.class, IDBMChatMessage.ID);
        for (boolean mine : new boolean[]{false, true}) {
            ChatMessage m = new ChatMessage();
            m.setSourceUid(mine ? me.getUserId() : 2);
            m.setSrctype(mine ? 2 : 1);
            m.setDestUid(mine ? 2 : me.getUserId());
            m.setDesttype(mine ? 1 : 2);
            m.setContent(mine ? "好的，周三复诊" : "请按时复诊");
            m.setStatus(3);
            db.insert(m);
        }
        SerachMessagActivity search = Robolectric.buildActivity(SerachMessagActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_chat)).setText("复诊");
        ListView lv = search.findViewById(R.id.listview);
        int doctors = ((ChatMessage) lv.getAdapter().getItem(0)).getSourceUid() == 2 ? 0 : 1;
        View row = lv.getAdapter().getView(doctors, null, lv);
        row.performClick(); // the doctor's card (10007) not back yet
        assertTrue(!search.isFinishing() && shadowOf(search).getNextStartedActivity() == null);
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // the card is in, not yet handled
        }
        lv.getAdapter().getView(1 - doctors, row, lv); // the row scrolled out and back for my reply
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王芳", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, opened(search, lv, doctors).getUserId());
    }

    /** Taps a search result until its partner's card (10007; the customer service's from the phone) has come back. */
    private static ChatFriend opened(SerachMessagActivity search, ListView lv, int position) throws Exception {
        View row = lv.getAdapter().getView(position, null, lv);
        ChatFriend[] friend = new ChatFriend[1];
        waitFor(() -> {
            row.performClick();
            Intent chat = shadowOf(search).getNextStartedActivity(); // none until the card is back
            friend[0] = chat == null ? null : (ChatFriend) chat.getSerializableExtra("CHFRIEND");
            return friend[0] != null;
        });
        return friend[0];
    }

    /** Main tab 0: the welcome sessions of a first run, the server's sessions with their offline messages, unread counts. */
    @Test
    public void sessionListWithUnreadCountsAndSwipeDelete() throws Exception {
        signIn(false);
        doctor = new Peer(2);
        doctor.say(me.getUserId(), 0, "化验单出来了");
        doctor.say(me.getUserId(), 0, "指标都正常"); // both kept for the user, who is offline
        MainActivity main = main();
        ListView list = sessions(main);
        assertEquals("卫健康客服", session(list, 1).getUserName());
        waitFor(() -> "指标都正常".equals(session(list, 2).getContent()));
        waitFor(() -> fromDoctor().size() == 3); // the welcome and both offline messages
        assertEquals("化验单出来了", fromDoctor().get(1).getContent());
        TextView drop = main.findViewById(R.id.bottom_ll_news).findViewById(R.id.drop); // the 消息 tab's badge
        doctor.say(me.getUserId(), 0, "记得复查"); // received online: the list reloads
        waitFor(() -> "记得复查".equals(session(list, 2).getContent()));
        assertEquals("5", drop.getText().toString()); // 1 from customer service, 4 from the doctor

        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Sessions) adapter.getItem(i)).getUserId() == 2) {
                adapter.getView(i, null, list).findViewById(R.id.item_right).performClick(); // swiped open: 删除
            }
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", drop.getText().toString());
    }

    /** NewsFragment stores a partner's session twice (a first run's welcome, then the server's): one row, the later. */
    @Test
    public void aPartnersSessionIsStoredOnce() throws Exception {
        signIn(false);
        IDBMSession db = DatabaseManager.queryInterface(IDBMSession.class, IDBMSession.ID);
        Sessions welcome = new Sessions();
        welcome.setUserId(2);
        welcome.setContent("您好：我是卫健康医生");
        db.insert(welcome);
        Sessions offline = new Sessions();
        offline.setUserId(2);
        offline.setMsgId(7);
        offline.setContent("化验单出来了");
        offline.setOffLineCount(1);
        db.insert(offline);
        List<Sessions> all = new ArrayList<>();
        db.queryAll(all);
        assertEquals(1, all.size());
        assertEquals("化验单出来了", all.get(0).getContent());
    }

    @Test
    public void aRecycledSessionRowGetsNoAvatarOfTheSessionBefore() throws Exception {
        signIn(false);
        int zhang = server.users.add(2, "1370000" + (1000 + server.users.byId.size()), Users.md5("123456"), "张伟").getIntValue("userId");
        server.files.files.put("head_" + zhang + ".jpg", new byte[]{1, 2, 3});
        server.users.get(zhang).put("headPortrait", server.baseUrl() + "/file/head_" + zhang + ".jpg");
        Peer peer = new Peer(zhang);
        peer.say(me.getUserId(), 0, "你好");
        peer.socket.close();
        ListView list = main().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int z = -1, service = -1;
        for (int i = 0; i < 3; i++) {
            int id = ((Sessions) list.getAdapter().getItem(i)).getUserId();
            z = id == zhang ? i : z;
            service = id == 1 ? i : service;
        }
        View row = list.getAdapter().getView(z, null, list); // 张伟's avatar loading
        list.getAdapter().getView(service, row, list); // the row scrolled out and back for 卫健康客服
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled); // 张伟's avatar loaded meanwhile
        assertEquals(R.drawable.server, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    /** The main screen on its 消息 tab, as LoginActivity opens it. */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup().get();
    }

    /** The main screen's message list, once it shows a first run's welcome sessions of 卫健康客服 and 卫医生. */
    private static ListView sessions(MainActivity main) throws InterruptedException {
        ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static List<ChatMessage> fromDoctor() {
        List<ChatMessage> all = new ArrayList<>();
        DatabaseManager.queryInterface(IDBMChatMessage.class, IDBMChatMessage.ID).queryAllMessage(all);
        all.removeIf(m -> m.getSourceUid() != 2);
        return all;
    }

    private static Sessions session(ListView list, int userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Sessions s = (Sessions) list.getAdapter().getItem(i);
            if (s.getUserId() == userId) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void weatherHeaderShowsTheCitysForecast() throws Exception {
        TorviZaApplication.setCityName("上海市"); // the location fix
        signIn(false);
        MainActivity main = main();
        TextView temperature = main.findViewById(R.id.temperature);
        waitFor(() -> temperature.getText().length() > 0);
        assertEquals("12℃", temperature.getText().toString());
        assertEquals(main.getResources().getStringArray(R.array.tianqi)[1], ((TextView) main.findViewById(R.id.phenomenon)).getText().toString());
        assertEquals("上海", ((TextView) main.findViewById(R.id.cityname)).getText().toString());
    }

    @Test
    public void aWeatherErrorReplyIsPassedOverAndTheNextForecastShows() throws Exception {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // what would end the app from any thread
        TorviZaApplication.setCityName("上海市");
        signIn(false);
        System.setProperty("torviza.weather", server.baseUrl() + "/other"); // answers an error head and no forecast
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup();
            sessions(main.get()); // then the weather is asked for
            System.clearProperty("torviza.weather");
            main.pause().resume();
            TextView temperature = main.get().findViewById(R.id.temperature);
            waitFor(() -> temperature.getText().length() > 0);
        } finally {
            System.clearProperty("torviza.weather");
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals(null, crash[0]);
    }

    /** Picture and video through the camera screen, voice by holding the voice button: uploaded, sent with their URLs. */
    @Test
    public void sendPictureVideoAndVoice() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        chat.findViewById(R.id.btChatMenu).performClick(); // no input: the "more" menu
        shadowOf(Looper.getMainLooper()).idle();
        GridView menu = ((ViewPager) chat.findViewById(R.id.vpExMenu)).getChildAt(0).findViewById(R.id.gvExMenu);

        menu.performItemClick(null, 2, 2); // 拍照
        MCamera camera = camera(chat);
        camera.findViewById(R.id.arc_hf_img_start).performClick();
        assertEquals(1, shadowOf(camera).getResultCode());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 1, shadowOf(camera).getResultIntent());
        JSONObject picture = doctor.next(22);
        assertEquals(1, picture.getIntValue("msgtype"));

        menu.performItemClick(null, 3, 3); // 摄像
        camera = camera(chat);
        camera.findViewById(R.id.arc_hf_video_start).performClick();
        camera.findViewById(R.id.arc_hf_video_start).performClick();
        Intent video = shadowOf(camera).getResultIntent();
        assertEquals(3, shadowOf(camera).getResultCode());
        byte[] recorded = "mp4 frames".getBytes(); // what the device's recorder wrote
        Files.write(Paths.get(video.getStringExtra("videoPath")), recorded);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 3, video);
        JSONObject sent = doctor.next(22);
        assertEquals(3, sent.getIntValue("msgtype"));
        assertEquals(1, sent.getIntValue("timeLen"));
        assertArrayEquals(recorded, download(sent.getString("msg")));

        chat.findViewById(R.id.btChatMode).performClick(); // voice mode
        View voice = chat.findViewById(R.id.btVoice);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        JSONObject audio = doctor.next(22);
        assertEquals(2, audio.getIntValue("msgtype"));
        assertEquals(3, audio.getIntValue("timeLen"));
        assertTrue(audio.getString("msg").endsWith(".amr"));
        download(picture.getString("msg"));
        waitFor(() -> last(chat).getStatus() == 1 && last(chat).getContent().equals(audio.getString("msg")));
    }

    /** A gallery pick that finds no picture sends nothing (not the picture taken before). */
    @Test
    public void galleryPickWithoutAPictureSendsNothing() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        chat.findViewById(R.id.btChatMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView menu = ((ViewPager) chat.findViewById(R.id.vpExMenu)).getChildAt(0).findViewById(R.id.gvExMenu);
        menu.performItemClick(null, 2, 2); // 拍照
        MCamera camera = camera(chat);
        camera.findViewById(R.id.arc_hf_img_start).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 1, shadowOf(camera).getResultIntent());
        doctor.next(22);
        menu.performItemClick(null, 0, 0); // 图片
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(1, messages(chat).getCount());
    }

    /** A video picked from the downloads, a document whose id is a plain number: no crash, nothing sent. */
    @Test
    public void videoPickedFromTheDownloads() throws Exception {
        signIn(false);
        ChatActivity chat = openChat(2, 1, "卫医生");
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        chat.findViewById(R.id.btChatMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) ((ViewPager) chat.findViewById(R.id.vpExMenu)).getChildAt(0).findViewById(R.id.gvExMenu)).performItemClick(null, 1, 1); // 视频
        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "7"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(0, messages(chat).getCount());
    }

    /** Voice: the finger slid off the button and lifted; the recording is stopped and dropped. */
    @Test
    public void voiceSlidOffTheButton() throws Exception {
        signIn(false);
        ChatActivity chat = openChat(2, 1, "卫医生");
        chat.findViewById(R.id.btChatMode).performClick(); // voice mode
        View voice = chat.findViewById(R.id.btVoice);
        File folder = new File(PathUtil.HEALTHY_AUDIO_PATH);
        folder.mkdirs();
        int files = folder.list().length;
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, 1, -200, 0));
        assertEquals("松开取消", ((TextView) voice).getText().toString());
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 1, -200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(files, folder.list().length); // no recording left behind
        assertEquals(0, messages(chat).getCount());
    }

    /** Voice held past the minute: sent when the minute is up; the finger lifted later neither fails nor deletes it. */
    @Test
    public void voiceHeldPastAMinute() throws Exception {
        signIn();
        doctor = new Peer(2);
        ChatActivity chat = openChat(2, 1, "卫医生");
        chat.findViewById(R.id.btChatMode).performClick(); // voice mode
        View voice = chat.findViewById(R.id.btVoice);
        File folder = new File(PathUtil.HEALTHY_AUDIO_PATH);
        folder.mkdirs();
        int files = folder.list().length;
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(60, doctor.next(22).getIntValue("timeLen"));
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 61000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // not 语音时间不符合
        assertEquals(files + 1, folder.list().length);
    }

    private static MCamera camera(ChatActivity chat) {
        Intent i = shadowOf(chat).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MCamera.class, i).setup().get();
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The other party: a second client connection to the chat server, signed in as userId. */
    static class Peer {
        final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
        final Socket socket;

        Peer(int userId) throws Exception {
            server.users.get(userId).put("chcode", "peer" + userId);
            socket = new Socket("127.0.0.1", server.chat.port());
            Thread t = new Thread(() -> {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String l; (l = r.readLine()) != null; ) {
                        in.add(JSON.parseObject(l));
                    }
                } catch (Exception closed) {
                    // test over
                }
            });
            t.setDaemon(true);
            t.start();
            send(new JSONObject().fluentPut("op", "login").fluentPut("userId", userId).fluentPut("chcode", "peer" + userId));
            assertEquals(0, next(3).getIntValue("ret"));
        }

        void send(JSONObject o) throws Exception {
            socket.getOutputStream().write((o.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        }

        /** Sends a message to the app's user and waits for the server's acknowledgement. */
        JSONObject say(int to, int msgtype, String msg) throws Exception {
            send(new JSONObject().fluentPut("op", "send").fluentPut("toId", to).fluentPut("toType", 2)
                    .fluentPut("msgtype", msgtype).fluentPut("msg", msg).fluentPut("sequence", 1));
            return next(23);
        }

        /** The next order of the given type (others skipped), idling the app's main looper meanwhile. */
        JSONObject next(int type) throws Exception {
            while (true) {
                waitFor(() -> !in.isEmpty());
                JSONObject o = in.poll();
                if (o.getIntValue("type") == type) {
                    return o;
                }
            }
        }
    }
}
