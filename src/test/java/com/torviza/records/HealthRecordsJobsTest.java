/*
 * Robolectric tests drive the health-record screens against the tests' shared `server`: diagnoses
 * are added, edited and deleted, treatments are saved with pictures and opened again, referrals
 * are applied for and removed, and the five-step therapy screen is walked to its questionnaire
 * pages. Each test opens an activity, clicks its views, follows the intent it starts into the next
 * activity and waits for the list adapters to show the server's reply. Some tests send a second
 * delete while the first reply is still queued on the main looper. Others check the server's
 * stored records against what the screens show.
 */
package com.torviza.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.torviza.activity.AddDiagnosisActivity;
import com.torviza.activity.AddTreatmentActivity;
import com.torviza.activity.DiagnosisActivity;
import com.torviza.activity.FiveStepTherapyActivity;
import com.torviza.activity.ReferralActivity;
import com.torviza.activity.TherapyArrangeActivity;
import com.torviza.activity.TherapyAuxiliaryActivity;
import com.torviza.activity.TherapyJianChaActivity;
import com.torviza.activity.TrearmentInfoActivity;
import com.torviza.activity.TreatmentActivity;
import com.torviza.activity.UpdateDiagonsisActivity;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.activity.WalKingAnswerActivity;
import com.torviza.activity.WalkingQuestionnaireActivity;
import com.torviza.activity.ZhuanZhenAlrryActivity;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.Treatments;
import com.torviza.measure.MeasureUitl;
import com.torviza.referrals.ReferralsUitl;
import com.zalrelix.member.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: diagnoses, treatments, referrals, five-step therapy. */
public class HealthRecordsJobsTest extends RecordsTest {

    /** Picks diagnoses in UpdateDiagonsisActivity opened by control from the diagnosis screen, and hands them back. */
    private void pick(AddDiagnosisActivity add, int control, String search, String letter) {
        // The click on control starts the picker. Its intent is opened as a real
        // UpdateDiagonsisActivity so the chosen rows can be handed back through receiveResult at
        // the end.
        add.findViewById(control).performClick();
        Intent asked = shadowOf(add).getNextStartedActivity();
        UpdateDiagonsisActivity pick = open(UpdateDiagonsisActivity.class, asked).get();
        ListView lv = (ListView) pick.findViewById(R.id.mListView);
        int row = 0;
        // With a search string, the list is filtered by the typed text and row 0 is taken. Without
        // one, the letter index bar is touched instead.
        if (search != null) {
            ((EditText) pick.findViewById(R.id.search)).setText(search);
        } else {
            View blade = pick.findViewById(R.id.mLetterListView);
            // The bar is laid out 270 pixels tall, so each of the 27 characters of the index
            // string gets a band of 10 pixels.
            blade.layout(0, 0, 20, 270);
            // The touch lands in the middle of the letter's band. For "Z", at index 26, y is 10 *
            // 26 + 5 = 265; for "#" it is 5.
            blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10 * "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 5, 0));
            // The row taken is the one the list selected in response to the touch.
            row = lv.getSelectedItemPosition();
        }
        // Marks the row's radio button. The right button then confirms the picker, which sets its
        // result.
        rows(lv).getView(row, null, lv).findViewById(R.id.medicine_raidobutton).performClick();
        pick.findViewById(R.id.right_bt).performClick();
        // Hands the picker's result code and intent to the diagnosis screen as if the picker had
        // finished, because the test must deliver them itself.
        shadowOf(add).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /**
     * Reads the text of a TextView inside a list row as the adapter bound it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addEditAndDeleteDiagnosis() throws Exception {
        // The controller is kept so that pause and resume can later make the list reload after a
        // child screen saves.
        ActivityController<DiagnosisActivity> c = open(DiagnosisActivity.class, extras("USERINFO", me));
        DiagnosisActivity list = c.get();
        list.findViewById(R.id.right_bt).performClick();
        AddDiagnosisActivity add = next(list, AddDiagnosisActivity.class);
        // Saving with no main diagnosis must be refused with a toast.
        add.findViewById(R.id.save).performClick();
        assertEquals("主诊断不能为空", toast());
        // The main diagnosis is found by typing a search, and the other by the Z index letter. The
        // assertions below fix the names these two choices yield.
        pick(add, R.id.selec_iclist, "gaox", null);
        pick(add, R.id.selec_otherlist, null, "Z");
        assertEquals("高血压", text(add, R.id.ic_content).getText().toString());
        assertEquals("支气管哮喘", text(add, R.id.other_content).getText().toString());
        // The latest dialog is captured first, so dialogAfter waits for the confirmation that this
        // save opens and not an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.save).performClick();
        ((AlertDialog) dialogAfter(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so that the confirmed save finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        ListView lv = (ListView) list.findViewById(R.id.diagno_listview);
        // Pausing and resuming the list makes it query the server again, which the wait below
        // relies on.
        c.pause().resume();
        waitFor(() -> rows(lv).getCount() == 1);
        View row = rows(lv).getView(0, null, lv);
        assertEquals("支气管哮喘", text(row, R.id.otherlist));
        // The edit button opens the add screen with this record. Picking another main diagnosis
        // adds to the first one, so the row later reads 高血压,冠心病.
        row.findViewById(R.id.xiugai).performClick();
        AddDiagnosisActivity edit = next(list, AddDiagnosisActivity.class);
        pick(edit, R.id.selec_iclist, "guanx", null);
        before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.save).performClick();
        // The dialog is only waited for here. The reload below checks that the edit reached the
        // server.
        dialogAfter(before);
        c.pause().resume();
        waitFor(() -> rows(lv).getCount() == 1 && text(rows(lv).getView(0, null, lv), R.id.cdlist).equals("高血压,冠心病"));

        rows(lv).getView(0, null, lv).findViewById(R.id.shanchu).performClick();
        // The delete asks for confirmation in a dialog whose save view confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor(() -> rows(lv).getCount() == 0);
        assertEquals("删除诊断记录成功", toast());
        // Asks the server directly whether any diagnosis is left on the user's first page of 20.
        assertEquals(0, ((List<?>) call(l -> new MeasureUitl().getDiagonsis(me.getUserId(), 1, 20, l))).size());
    }

    @Test
    public void twoDiagnosesDeletedInQuickSuccession() throws Exception {
        // Three diagnoses, with main codes "1", "2" and "3", are stored directly through the
        // utility so the list opens with three rows.
        for (String ic : new String[]{"1", "2", "3"}) {
            call(l -> new MeasureUitl().updateDiagonsis(me.getUserId(), 0, ic, "", System.currentTimeMillis(), l));
        }
        DiagnosisActivity list = open(DiagnosisActivity.class, extras("USERINFO", me)).get();
        ListView lv = (ListView) list.findViewById(R.id.diagno_listview);
        waitFor(() -> rows(lv).getCount() == 3);
        View first = rows(lv).getView(0, null, lv);
        View second = rows(lv).getView(1, null, lv);
        // The third row's text is kept to check that the survivor after both deletes is this row,
        // not a row deleted by mistake.
        String kept = text(rows(lv).getView(2, null, lv), R.id.cdlist);
        first.findViewById(R.id.shanchu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // Busy-waits until the main looper has a queued message. The second delete is then made
        // after the first reply arrived but before its handler refreshed the rows.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // the first reply is in, not yet handled
        }
        // The second row's view was bound before the first delete, so its button still refers to
        // the second record.
        second.findViewById(R.id.shanchu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor(() -> rows(lv).getCount() == 1);
        assertEquals(kept, text(rows(lv).getView(0, null, lv), R.id.cdlist));
    }

    @Test
    public void aDiagnosisTimeInTheFutureIsRefused() {
        // The time shown on opening is kept, to check that the refused pick leaves it unchanged.
        AddDiagnosisActivity add = open(AddDiagnosisActivity.class, new Intent().putExtra("state", 0)).get();
        String now = text(add, R.id.time).getText().toString();
        add.findViewById(R.id.time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // One year past the picker's year, on January 1, is in the future whatever today is; month
        // 0 is January.
        date.updateDate(date.getDatePicker().getYear() + 1, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the date opens a time picker, which shows once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择正确时间", toast());
        assertEquals(now, text(add, R.id.time).getText().toString());
    }

    @Test
    public void addViewEditAndDeleteTreatment() throws Exception {
        ActivityController<TreatmentActivity> c = open(TreatmentActivity.class, extras("USERINFO", me).putExtra("type", 2));
        TreatmentActivity list = c.get();
        list.findViewById(R.id.right_bt).performClick();
        AddTreatmentActivity add = next(list, AddTreatmentActivity.class);
        ((GridView) add.findViewById(R.id.imgs)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent asked = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "report.jpg");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserting into the shadow MediaStore yields a content Uri. Its DATA column gives the
        // file path where the picture bytes are written next.
        Uri uri = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo); // a photo in the gallery
        Cursor cursor = add.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8-by-8 JPEG is written so the screen finds a real image at the path the Uri
            // resolves to.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick result carries the Uri as its data, as a gallery returns it.
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        add.findViewById(R.id.save).performClick();
        // A picture alone is not enough: saving without a report is refused.
        assertEquals("诊疗报告不能为空", toast());
        ((EditText) add.findViewById(R.id.report)).setText("血压偏高，调整用药");
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.save).performClick();
        ((AlertDialog) dialogAfter(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView lv = (ListView) list.findViewById(R.id.listview);
        c.pause().resume();
        waitFor(() -> rows(lv).getCount() == 1);
        // Tapping the row opens the details screen with the saved report and picture.
        rows(lv).getView(0, null, lv).performClick();
        TrearmentInfoActivity info = next(list, TrearmentInfoActivity.class);
        assertEquals("血压偏高，调整用药", text(info, R.id.report).getText().toString());
        GridView photos = (GridView) info.findViewById(R.id.imgs);
        photos.getAdapter().getView(0, null, photos).performClick();
        // Tapping the picture starts a viewer with the picture URLs in key_url, and the first one
        // is checked.
        String url = shadowOf(info).getNextStartedActivity().getStringArrayExtra("key_url")[0];
        // The part after baseUrl/file/ is the key under which the server stored the upload, so the
        // picture really reached the server.
        assertTrue(server.files.files.containsKey(url.substring((server.baseUrl() + "/file/").length())));

        rows(lv).getView(0, null, lv).findViewById(R.id.xiugai).performClick();
        AddTreatmentActivity edit = next(list, AddTreatmentActivity.class);
        ((EditText) edit.findViewById(R.id.report)).setText("复查正常");
        before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.save).performClick();
        dialogAfter(before);
        c.pause().resume();
        waitFor(() -> rows(lv).getCount() == 1 && text(rows(lv).getView(0, null, lv), R.id.content).equals("复查正常"));
        // The edit kept exactly one picture: none was lost or added twice.
        assertEquals(1, ((com.torviza.bean.Treatments) rows(lv).getItem(0)).getFileList().size());

        // This delete has no confirmation dialog, unlike the diagnosis delete.
        rows(lv).getView(0, null, lv).findViewById(R.id.shanchu).performClick();
        waitFor(() -> rows(lv).getCount() == 0);
        assertEquals(0, ((List<?>) call(l -> new MeasureUitl().getTreatmentList(me.getUserId(), 1, 20, l))).size());
    }

    @Test
    public void aRecycledPictureTileGetsNoPictureOfTheTileBefore() throws Exception {
        // An 8-by-8 JPEG is stored on the server under a name tied to the user, so the tile has a
        // real picture to download.
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        server.files.files.put("report_" + me.getUserId() + ".jpg", jpg.toByteArray());
        com.torviza.bean.Treatments t = new com.torviza.bean.Treatments();
        // The treatment has one picture, so grid position 0 is that picture and position 1 is the
        // add tile.
        t.setFileList(new ArrayList<>(List.of(new com.torviza.bean.File(0, server.baseUrl() + "/file/report_" + me.getUserId() + ".jpg"))));
        AddTreatmentActivity edit = open(AddTreatmentActivity.class, extras("treatments", t).putExtra("type", 1)).get();
        GridView grid = (GridView) edit.findViewById(R.id.imgs);
        View tile = grid.getAdapter().getView(0, null, grid); // the picture loading
        grid.getAdapter().getView(1, tile, grid); // the tile reused for 添加 (as after a deletion)
        long settled = System.currentTimeMillis() + 2000;
        // Two seconds give the download started for position 0 time to finish after the tile was
        // rebound.
        waitFor(() -> System.currentTimeMillis() > settled); // the picture loaded meanwhile
        // The rebound tile must still show the add drawable. The late picture load for the old
        // position must not land on it.
        assertEquals(R.drawable.tianjiazhaopian2x, shadowOf(((ImageView) tile.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void applyForReferralThenSeeAndDeleteIt() throws Exception {
        // The governing doctor's record is read from the server and turned into a DoctorUserInfo
        // through a JSON round trip.
        DoctorUserInfo doctor = JSON.parseObject(server.users.info(me.getGovernorDoctorId()).toJSONString(), DoctorUserInfo.class);
        ZhuanZhenAlrryActivity apply = open(ZhuanZhenAlrryActivity.class, extras("DOCTINFO", doctor)).get();
        apply.findViewById(R.id.right_bt).performClick();
        // An empty reason is refused before any request is made.
        assertEquals("理由不能为空", toast());
        ((EditText) apply.findViewById(R.id.liyou)).setText("需要心内科进一步检查");
        apply.findViewById(R.id.right_bt).performClick();
        // The screen finishes once the server has accepted the application.
        waitFor(apply::isFinishing);
        assertEquals("转诊申请成功", toast());

        ListView lv = (ListView) open(ReferralActivity.class, new Intent()).get().findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The row shows the hospital name, a dash, then the department and the doctor's name run
        // together.
        assertEquals(doctor.getHosPitaname() + "-" + doctor.getDeptName() + doctor.getUserName(), text(row, R.id.content));
        row.findViewById(R.id.del).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 0);
        // A fresh screen reloads from the server, which shows the delete was stored and not only
        // removed from the adapter.
        ListView again = (ListView) open(ReferralActivity.class, new Intent()).get().findViewById(R.id.listview);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void twoReferralsDeletedInQuickSuccession() throws Exception {
        DoctorUserInfo doctor = JSON.parseObject(server.users.info(me.getGovernorDoctorId()).toJSONString(), DoctorUserInfo.class);
        for (String reason : new String[]{"复查", "手术"}) {
            // Two applications to the same doctor, one per reason, are stored directly so the list
            // opens with two rows.
            call(l -> new ReferralsUitl().setReferralApply(me.getUserId(), doctor.getHosPitalid(), doctor.getDeptid(), doctor.getUserId(), reason, l));
        }
        ListView lv = (ListView) open(ReferralActivity.class, new Intent()).get().findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter() != null);
        View first = lv.getAdapter().getView(0, null, lv);
        View second = lv.getAdapter().getView(1, null, lv);
        first.findViewById(R.id.del).performClick();
        // Waits until the first delete's reply is queued but not yet handled. The second row's
        // referral is then deleted while the adapter still holds both rows.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // the first reply is in, not yet handled
        }
        second.findViewById(R.id.del).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    @Test
    public void fiveStepTherapyOpensEachStep() throws Exception {
        FiveStepTherapyActivity five = open(FiveStepTherapyActivity.class, extras("USERINFO", me)).get();
        // Each step button must start its own activity, and the test takes the one started after
        // each click.
        five.findViewById(R.id.jiancha).performClick();
        next(five, TherapyJianChaActivity.class);
        five.findViewById(R.id.auxiliary).performClick();
        next(five, TherapyAuxiliaryActivity.class);
        five.findViewById(R.id.arrange).performClick();
        next(five, TherapyArrangeActivity.class);
        five.findViewById(R.id.wenjuan).performClick();
        WalkingQuestionnaireActivity walking = next(five, WalkingQuestionnaireActivity.class);
        walking.findViewById(R.id.beforewalking).performClick();
        // Each walking button opens the answer screen, and walkPage returns the URL its WebView
        // loaded.
        String before = walkPage(walking);
        assertEquals(server.baseUrl() + "/wjk_questionn/6mwj_1.html?uid=" + me.getUserId(), before);
        walking.findViewById(R.id.afterwalking).performClick();
        String after = walkPage(walking);
        walking.findViewById(R.id.result).performClick();
        String result = walkPage(walking);
        // The three pages are fetched from the server and must carry their titles. The result page
        // has no record yet.
        assertTrue(get(before).contains("步行前问卷") && get(after).contains("步行后问卷") && get(result).contains("还没有步行问卷的记录"));
        get(before + "&a0=72&a1=120%2F80"); // the form sent
        // The result page now lists both answers.
        assertTrue(get(result).contains("步行前心率（次/分）<br>72</p><p>步行前血压（mmHg）<br>120/80"));
    }

    /** The page the walk screen just opened, as its WalKingAnswerActivity loads it. */
    private static String walkPage(WalkingQuestionnaireActivity walking) {
        // The click on walking started the answer screen, and its WebView's last loaded URL is the
        // page shown.
        WalKingAnswerActivity answer = next(walking, WalKingAnswerActivity.class);
        return shadowOf((WebView) answer.findViewById(R.id.wbview)).getLastLoadedUrl();
    }

    @Test
    public void aFailedTreatmentSaveCanBeTriedAgain() throws Exception {
        AddTreatmentActivity add = open(AddTreatmentActivity.class, new Intent().putExtra("type", 0)).get();
        ((GridView) add.findViewById(R.id.imgs)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // The path is handed over before the file exists, so the upload during the first save must
        // fail.
        File photo = new File(add.getFilesDir(), "treatment.jpg"); // the camera's picture, not yet on disk
        // The result code 1 and the thumb extra form the camera result the screen reads. Only the
        // path is recorded here.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("thumb", photo.getPath()));
        ((EditText) add.findViewById(R.id.report)).setText("复查");
        add.findViewById(R.id.save).performClick();
        // The failed upload shows its toast and leaves the save button clickable, so the user can
        // try again.
        waitFor(() -> ShadowToast.getLatestToast() != null && "上传失败".equals(toast()));
        assertTrue(add.findViewById(R.id.save).isClickable());
        // Writing the picture now lets the second save upload it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.save).performClick();
        dialogAfter(before);
        // The server's first treatment is the one just saved, with its single picture.
        Treatments saved = (Treatments) ((List<?>) call(l -> new MeasureUitl().getTreatmentList(me.getUserId(), 1, 20, l))).get(0);
        assertEquals(1, saved.getFileList().size());

        // Deleting the record behind the screen makes the next save of this edit fail.
        call(l -> new MeasureUitl().detlete(me.getUserId(), 2, saved.getTreatId(), l)); // removed meanwhile
        AddTreatmentActivity edit = open(AddTreatmentActivity.class, new Intent().putExtra("type", 1).putExtra("treatments", saved)).get();
        GridView photos = (GridView) edit.findViewById(R.id.imgs);
        // Position 1 is the add cell that follows the one saved picture.
        photos.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("thumb", photo.getPath()));
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> "保存诊疗失败".equals(toast()));
        assertTrue(edit.findViewById(R.id.save).isClickable());
        // The saved picture, the new picture and the add cell make 3 cells.
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the add cell: the uploaded one is not counted (nor sent) twice
    }
}
