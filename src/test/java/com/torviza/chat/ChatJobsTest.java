package com.torviza.chat;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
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
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Sessions;
import com.torviza.login.LoginUtil;
import com.torviza.ndk.JNI;
import com.torviza.ndk.JNICallbackService;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.ui.chat.ChatMessageAdapter;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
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
        JNICallbackService.setOnLoginTeachSvrListener((ret, error) -> r[0] = ret);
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
