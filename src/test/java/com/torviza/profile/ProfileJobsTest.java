/*
 * Runs the user page and the screens it opens under Robolectric, against the stub server inherited
 * through RecordsTest. Each test starts signed in with a local database named for the user.
 * Helpers build a hosting FragmentActivity, turn started intents into real activities and hand
 * their results back with receiveResult, so multi-screen flows such as province, city and area run
 * with the same nesting the app uses. Outcomes are checked on screen and in the server's stored
 * user record, read under the server lock. The medicine pickers need dictionaries() to have filled
 * the public database first.
 */
package com.torviza.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.activity.AboutUsActivity;
import com.torviza.activity.AreaListActivity;
import com.torviza.activity.CityListActivity;
import com.torviza.activity.MCamera;
import com.torviza.activity.MedicineActivity;
import com.torviza.activity.ProvinceListActivity;
import com.torviza.activity.UserInfoActivity;
import com.torviza.allmedicine.MedicineUtil;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Cuservice;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Guardias;
import com.torviza.fragment.UserFragment;
import com.torviza.records.RecordsTest;
import com.torviza.useinfo.UserInfoUtil;
import com.umeng.soexample.commons.Constants;
import com.zalrelix.member.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the profile page, my details with the area and medicine pickers, avatar, settings, about, cloud history. */
public class ProfileJobsTest extends RecordsTest {

    /**
     * Set by userPage(); started intents and results are read from it, so it is only valid after
     * userPage() has run in the same test.
     */
    private FragmentActivity host;

    /**
     * Before each test, in this order: external storage is marked mounted, the local database is
     * opened under the user id as a string, and me becomes the application's current user.
     */
    @Before
    public void signedIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DatabaseManager.init(RuntimeEnvironment.getApplication(), "" + me.getUserId());
        TorviZaApplication.setUser(me);
    }

    /** The user page (MainActivity's tab 3). */
    private UserFragment userPage() throws Exception {
        // setup() takes the activity through create, start and resume so the fragment can be
        // attached at once; commit() is asynchronous, so waitFor blocks until the fragment has
        // actually resumed.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment page = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        waitFor(() -> page.isResumed());
        return page;
    }

    private static boolean toasted(String text) {
        // The null check keeps toast() from being read before any toast exists; only the latest
        // toast is compared, so an earlier one with the same text stops counting once another
        // appears.
        return ShadowToast.getLatestToast() != null && text.equals(toast());
    }

    private JSONObject stored() throws Exception {
        // Reads under the server's monitor, so the record is not read while another thread holding
        // the same lock is changing it.
        synchronized (server) {
            return server.users.info(me.getUserId());
        }
    }

    private static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the screen from started next and taps its list row. */
    private static <T extends Activity> T choose(Activity from, Class<T> cls, int row) {
        // next() supplies the activity that `from` started; the click passes the row as both
        // position and id.
        T to = next(from, cls);
        ((ListView) to.findViewById(R.id.lv)).performItemClick(null, row, row);
        return to;
    }

    /** Hands what `to` set back to the screen that started it. */
    private static void answer(Activity from, Intent asked, Activity to) {
        // Replays the result code and data that `to` set into `from`'s onActivityResult, matched
        // to the request intent that started it.
        shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** A new avatar taken with MCamera from the user page; the crop it asks for next. */
    private Intent photographed(UserFragment page) {
        // Taps the avatar and then the dialog's photo option; the intent that starts is opened as
        // a real MCamera, its start button tapped and its result fed back to host, after which the
        // page's next started intent is the crop request.
        page.getView().findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent toCamera = shadowOf(host).getNextStartedActivity();
        MCamera camera = open(MCamera.class, toCamera).get();
        camera.findViewById(R.id.arc_hf_img_start).performClick();
        answer(host, toCamera, camera);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens MedicineActivity from control, toggles the named rows and saves. */
    private static void pick(UserInfoActivity info, int control, String... names) {
        info.findViewById(control).performClick();
        Intent asked = shadowOf(info).getNextStartedActivity();
        MedicineActivity pick = open(MedicineActivity.class, asked).get();
        ListView lv = (ListView) pick.findViewById(R.id.mListView);
        for (String name : names) {
            for (int i = 0; i < lv.getCount(); i++) {
                // Each row's view is built from the adapter, so rows are found whether or not they
                // are on screen; every row whose checkbox label equals the name is clicked once,
                // which toggles it, so a name already checked becomes unchecked.
                CheckBox cb = (CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.medicine_raidobutton);
                if (name.equals(cb.getText().toString())) {
                    cb.performClick();
                }
            }
        }
        // Saving on the picker and then handing its result back is what updates the calling form's
        // field.
        pick.findViewById(R.id.right_bt).performClick();
        answer(info, asked, pick);
    }

    /** The three lists WelcomeActivity keeps in the public database. */
    private static void dictionaries() throws Exception {
        // Fetches types 0, 1 and 2 from the server through MedicineUtil into one list and stores
        // it in the public database; the later checks show 0 backing the medicine picker, 1
        // allergies and 2 diseases, by extendType.
        List<Medicine> all = new ArrayList<Medicine>();
        for (int type = 0; type < 3; type++) {
            // The loop variable is copied because the lambda needs an effectively final value.
            int t = type;
            all.addAll((List<Medicine>) call(l -> new MedicineUtil().getAllMedicine(t, l)));
        }
        PublicDataBaseManager.getInstance(RuntimeEnvironment.getApplication()).insertMedicineList(all);
    }

    @Test
    public void headerShowsTheStoredNameCodeAndAvatar() throws Exception {
        // Serves a real 64x64 JPEG as the avatar, so a displayed bitmap 64 wide at the end shows
        // the download was decoded and put on screen.
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        server.files.files.put("avatar_" + me.getUserId() + ".jpg", jpg.toByteArray());
        synchronized (server) {
            server.users.get(me.getUserId()).put("headPortrait", server.baseUrl() + "/file/avatar_" + me.getUserId() + ".jpg");
        }
        // The profile is fetched again so the application user carries the new headPortrait URL
        // before the page reads it.
        TorviZaApplication.setUser((PatientUserInfo) call(l -> new UserInfoUtil().getPatienUserInfo(me.getUserId(), l)));
        View page = userPage().getView();
        assertEquals("李患者", shown(page, R.id.username));
        assertEquals(me.getCode(), shown(page, R.id.code));
        ImageView head = (ImageView) page.findViewById(R.id.child_image);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void editMyDetailsWithAreaAndMedicinesThenTheFetchedProfileShowsThem() throws Exception {
        dictionaries();
        userPage().getView().findViewById(R.id.Editdata).performClick();
        UserInfoActivity info = next(host, UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.userName)).setText("王小明");
        info.findViewById(R.id.female).performClick();
        info.findViewById(R.id.ll_birthday).performClick();
        // updateDate takes a zero-based month, so 4 is May and the stored birthday later formats
        // as 1980-05-06.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1980, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) info.findViewById(R.id.height)).setText("168");
        ((EditText) info.findViewById(R.id.weight)).setText("55");
        ((EditText) info.findViewById(R.id.adder)).setText("人民路1号");

        info.findViewById(R.id.llareas).performClick();
        Intent toProvince = shadowOf(info).getNextStartedActivity();
        ProvinceListActivity province = open(ProvinceListActivity.class, toProvince).get();
        ((ListView) province.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        // Peeking leaves the intent queued, so choose() can still consume it through next() while
        // this copy is kept for answer().
        Intent toCity = shadowOf(province).peekNextStartedActivity();
        CityListActivity city = choose(province, CityListActivity.class, 1);
        Intent toArea = shadowOf(city).peekNextStartedActivity();
        // Results are handed back innermost first, area to city, city to province, province to the
        // form, the order in which each screen would finish.
        answer(city, toArea, choose(city, AreaListActivity.class, 0));
        answer(province, toCity, city);
        answer(info, toProvince, province);
        // The field joins the chosen province, city and area names.
        assertEquals("江苏省苏州市姑苏区", text(info, R.id.areas).getText().toString());

        pick(info, R.id.ll_serinfo, "阿司匹林肠溶片");
        pick(info, R.id.ll_allergy, "青霉素");
        pick(info, R.id.ll_disease, "糖尿病");
        // The picked disease joins one the seeded user already has on record, giving two entries
        // in the field.
        assertEquals("高血压,糖尿病", text(info, R.id.disease).getText().toString());
        info.findViewById(R.id.right_bt).performClick();
        // Waiting for the form to finish lets the save round trip complete before the stored
        // record is read.
        waitFor(() -> info.isFinishing());

        JSONObject p = stored();
        assertEquals("王小明", p.getString("userName"));
        // Tapping female stores sex as 2; countryno holds the code of the area chosen in the
        // pickers.
        assertEquals(2, p.getIntValue("sex"));
        assertEquals(320508, p.getIntValue("countryno"));
        assertEquals(55, p.getIntValue("bodyweight"));
        assertEquals("人民路1号", p.getString("address"));
        PatientUserInfo u = TorviZaApplication.getUserInfo();
        assertEquals("王小明", u.getUserName());
        assertEquals("1980-05-06", com.torviza.uitl.DateUtil.showDate("yyyy-MM-dd", u.getBirthday()));
        List<String> medicines = new ArrayList<String>();
        for (Medicine m : u.getMedicinelist()) {
            medicines.add(m.getExtendType() + m.getMpName());
        }
        // Four entries: the three picked plus the disease already on record, each prefixed with
        // its extendType.
        assertEquals(4, medicines.size());
        assertTrue(medicines.containsAll(List.of("0阿司匹林肠溶片", "1青霉素", "2高血压", "2糖尿病")));
    }

    @Test
    public void savingWithNoDiseaseIsRefusedAndTheForcedFormCannotBeLeft() throws Exception {
        dictionaries();
        // Opened with state 1, the form this test shows cannot be left with back.
        UserInfoActivity info = open(UserInfoActivity.class, new Intent().putExtra("state", 1)).get();
        ((EditText) info.findViewById(R.id.height)).setText("168");
        ((EditText) info.findViewById(R.id.weight)).setText("55");
        // Picking the one disease already on record toggles it off, which leaves the field empty.
        pick(info, R.id.ll_disease, "高血压");
        assertEquals("", text(info, R.id.disease).getText().toString());
        info.findViewById(R.id.right_bt).performClick();
        // The save is refused with a toast, and bodyweight still 0 on the server shows nothing was
        // sent.
        assertEquals("病种不能为空", toast());
        info.onBackPressed();
        // Back is ignored in this mode, so the form stays open.
        assertFalse(info.isFinishing());
        assertEquals(0, stored().getIntValue("bodyweight"));
    }

    @Test
    public void changeAvatarWithTheCameraCroppedAndUploaded() throws Exception {
        Intent toCrop = photographed(userPage());
        assertEquals("com.android.camera.action.CROP", toCrop.getAction());
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap under the data extra, which is where the page reads
        // it.
        shadowOf(host).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> toasted("修改成功"));
        String url = stored().getString("headPortrait");
        // The uploaded name starts with the user id and an underscore; the part after the last
        // slash must be a key in the stub file store, which shows the bytes were uploaded and not
        // only the URL set.
        assertTrue(url.startsWith(server.baseUrl() + "/file/" + me.getUserId() + "_"));
        assertTrue(server.files.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        // The application's user must hold the same URL as the server, so the page and later
        // screens agree.
        assertEquals(url, TorviZaApplication.getUserInfo().getHeadPortralt());
    }

    @Test
    public void aPictureTheGalleryDoesNotGiveStartsNoCrop() throws Exception {
        userPage().getView().findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent toGallery = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        // Robolectric has no image behind this content URI, so the page must not go on to start a
        // crop.
        shadowOf(host).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anAvatarSavedAfterTheUserPageIsLeftIsStored() throws Exception {
        UserFragment page = userPage();
        Intent toCrop = photographed(page);
        synchronized (server) { // the server answers once the page is left
            shadowOf(host).receiveResult(toCrop, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
            // Removing the page while this thread still holds the server lock means the upload
            // answer can only arrive after the fragment is gone; the toast and stored URL then
            // show the result is still applied.
            host.getSupportFragmentManager().beginTransaction().remove(page).commit();
            host.getSupportFragmentManager().executePendingTransactions();
        }
        waitFor(() -> toasted("修改成功"));
        assertEquals(TorviZaApplication.getUserInfo().getHeadPortralt(), stored().getString("headPortrait"));
    }

    @Test
    public void chatSoundSwitchIsKeptInPrefs() throws Exception {
        View sound = userPage().getView().findViewById(R.id.switchsound);
        sound.performClick();
        // The switch updates the in-memory Constants.isSound flag as well as the prefs.
        assertFalse(Constants.isSound);
        // A default of true means a false here can only come from the written value; the second
        // read uses a default of false for the same reason.
        assertFalse(host.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("chatsound", true));
        sound.performClick();
        assertTrue(host.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("chatsound", false));
    }

    @Test
    public void aboutAndShareTheApp() throws Exception {
        View page = userPage().getView();
        page.findViewById(R.id.about).performClick();
        assertEquals("版本 1.0", text(next(host, AboutUsActivity.class), R.id.version).getText().toString());
        page.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the actual send intent is nested in its EXTRA_INTENT.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("卫健康物联网医疗平台\n集合专家资源，实现医患互动、分级诊疗、在线求医等医疗物联网\nhttp://www.medlink.example",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A message the chat server holds, as if sent. */
    private static void sent(int from, int to, String content) {
        synchronized (server) {
            ChatServer.Message m = new ChatServer.Message();
            // msgId is the list size plus one, so ids count up from 1 in insertion order; the lock
            // keeps two callers from taking the same id. time is in seconds.
            m.msgId = server.chat.messages.size() + 1;
            m.from = from;
            m.to = to;
            m.content = content;
            m.time = System.currentTimeMillis() / 1000;
            server.chat.messages.add(m);
        }
    }

    @Test
    public void cloudHistoryReplacesTheLocalMessages() throws Exception {
        // The three senders are registered locally as friend, customer service and guardian, so
        // the download covers each kind of contact; the stale local row must be gone afterwards.
        int doctor = server.users.byAccount("13900000002").getIntValue("userId");
        int kefu = server.users.byAccount("kefu").getIntValue("userId");
        PatientUserInfo guardian = patient("李家属");
        DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID)
                .insert(new Friend(0, doctor, 1, 1, "卫医生", 2, null, "", "", "", 0, 0));
        DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class, IDatabaseManager.IDBMCustomerService.ID)
                .insertList(List.of(new Cuservice(0, kefu, "卫健康客服", null, "")));
        DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class, IDatabaseManager.IDBMGuardias.ID)
                .insertList(List.of(new Guardias(0, guardian.getUserId(), 1, 1, "李家属", null, "", "父子")), 1);
        IDatabaseManager.IDBMChatMessage local = DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class,
                IDatabaseManager.IDBMChatMessage.ID);
        ChatMessage stale = new ChatMessage();
        stale.setSourceUid(doctor);
        stale.setDestUid(me.getUserId());
        stale.setContent("本地旧消息");
        local.insert(stale);
        sent(doctor, me.getUserId(), "请按时服药");
        sent(me.getUserId(), doctor, "好的");
        sent(kefu, me.getUserId(), "欢迎使用");
        sent(guardian.getUserId(), me.getUserId(), "记得复查");

        userPage().getView().findViewById(R.id.yunduan).performClick();
        // A progress dialog shows while the download runs and is dismissed once the done toast
        // appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> toasted("下载完成"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        local.queryAllMessage(messages);
        List<String> contents = new ArrayList<String>();
        for (ChatMessage m : messages) {
            contents.add(m.getContent());
        }
        // Exact order matches the order the server holds the messages, and the stale local message
        // is absent.
        assertEquals(List.of("请按时服药", "好的", "欢迎使用", "记得复查"), contents);
    }

    @Test
    public void aCancelledCloudDownloadStopsAndTheNextOneAloneFillsTheMessages() throws Exception {
        int doctor = server.users.byAccount("13900000002").getIntValue("userId");
        int kefu = server.users.byAccount("kefu").getIntValue("userId");
        DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID)
                .insert(new Friend(0, doctor, 1, 1, "卫医生", 2, null, "", "", "", 0, 0));
        DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class, IDatabaseManager.IDBMCustomerService.ID)
                .insertList(List.of(new Cuservice(0, kefu, "卫健康客服", null, "")));
        sent(doctor, me.getUserId(), "请按时服药");
        sent(kefu, me.getUserId(), "欢迎使用");

        View page = userPage().getView();
        page.findViewById(R.id.yunduan).performClick();
        // Cancelling the first download and starting another must leave two messages, not four:
        // the cancelled run added nothing and the second added each message once.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        page.findViewById(R.id.yunduan).performClick();
        waitFor(() -> toasted("下载完成"));
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID)
                .queryAllMessage(messages);
        assertEquals(2, messages.size());
    }

    /** My details as the server holds them, height and weight filled in. */
    private UserInfoActivity detailsForm() throws Exception {
        // The profile is fetched fresh so the form starts from the server's values, including the
        // seeded medicine list.
        TorviZaApplication.setUser((PatientUserInfo) call(l -> new UserInfoUtil().getPatienUserInfo(me.getUserId(), l)));
        UserInfoActivity info = open(UserInfoActivity.class, new Intent().putExtra("state", 0)).get();
        ((EditText) info.findViewById(R.id.height)).setText("168");
        ((EditText) info.findViewById(R.id.weight)).setText("55");
        return info;
    }

    @Test
    public void aSaveTappedTwiceWaitsForTheServerAndDeselectedAllergiesAreCleared() throws Exception {
        dictionaries();
        synchronized (server) {
            // Seeds one medicine of each extendType, 2, 1 and 0, on the server record.
            server.users.get(me.getUserId()).put("medicinelist", JSON.parseArray("[{mpId:301,mpName:'高血压',extendType:2},"
                    + "{mpId:201,mpName:'青霉素',extendType:1},{mpId:101,mpName:'阿司匹林肠溶片',extendType:0}]"));
        }
        UserInfoActivity info = detailsForm();
        // Two quick taps: no success toast appears before the server answers, and the form
        // finishes only after it.
        info.findViewById(R.id.right_bt).performClick();
        info.findViewById(R.id.right_bt).performClick();
        assertFalse(toasted("保存成功")); // not before the server answers
        waitFor(info::isFinishing);

        UserInfoActivity again = detailsForm();
        pick(again, R.id.ll_allergy, "青霉素"); // none left
        again.findViewById(R.id.right_bt).performClick();
        waitFor(again::isFinishing);
        // Only extendType 0 and 2 remain, so deselecting the only allergy removed it from the
        // stored list rather than keeping the old entry.
        assertEquals("[0, 2]", stored().getJSONArray("medicinelist").stream().map(m -> ((JSONObject) m).getIntValue("extendType")).sorted().toList().toString());
    }
}
