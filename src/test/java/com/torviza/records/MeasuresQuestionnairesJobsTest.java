/*
 * Robolectric tests cover the measurement and questionnaire screens against the tests' server:
 * choosing a measure type, recording and validating values, deleting rows by their menu, answering
 * a questionnaire through its WebView, and paging histories. Helpers open the history of a measure
 * type, fill in and save a new measurement, and wait until the list holds a given number of rows.
 * A user's own histories offer a new-measurement button; a ward's histories do not. The paging
 * test checks that pages of 20 load more again after a refresh, even when the previous load
 * reached the end.
 */
package com.torviza.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torviza.activity.AnswerActivity;
import com.torviza.activity.HistoryMeasure2Activity;
import com.torviza.activity.HistoryMeasureActivity;
import com.torviza.activity.HistoryQuestionnaireActivity;
import com.torviza.activity.NewMeasureActivity;
import com.torviza.activity.QuestionActivity;
import com.torviza.activity.QuestionnaireActivity;
import com.torviza.activity.QuestionnaireResultsActivity;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.fragment.MeasureActivity;
import com.torviza.measure.MeasureUitl;
import com.torviza.view.XListView;
import com.torviza.wenjuan.WenJuanUitl;
import com.zalrelix.member.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: measures and questionnaires. */
public class MeasuresQuestionnairesJobsTest extends RecordsTest {

    /**
     * Reads the text of a TextView in a bound row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Casts a utility result to a list so its size can be checked.
     */
    private static List<?> list(Object result) {
        return (List<?>) result;
    }

    @Test
    public void chooseMeasureTypeForOneselfOrAWardAndPageTheHistory() throws Exception {
        MeasureActivity own = open(MeasureActivity.class, extras("USERINFO", me)).get();
        ((ListView) own.findViewById(R.id.listview)).performItemClick(null, 8, 0); // the last row: 血压
        HistoryMeasureActivity mine = next(own, HistoryMeasureActivity.class);
        assertEquals("血压测量", text(mine, R.id.title_name).getText().toString());
        assertEquals("新测量", text(mine, R.id.right_tv).getText().toString());

        // A patient created for the test acts as the ward, and 21 temperatures are stored for them
        // directly.
        PatientUserInfo ward = patient("王小明");
        for (int i = 0; i < 21; i++) {
            assertEquals("添加测量成功", call(l -> new MeasureUitl().addMeasure(ward.getUserId(), 0, 36.5f, 0, 3, 1000, l)));
        }
        MeasureActivity theirs = open(MeasureActivity.class, extras("USERINFO", ward)).get();
        ((ListView) theirs.findViewById(R.id.listview)).performItemClick(null, 6, 0); // 体温
        HistoryMeasure2Activity history = next(theirs, HistoryMeasure2Activity.class);
        // A ward's history hides the new-measurement button.
        assertEquals(View.GONE, history.findViewById(R.id.right_tv).getVisibility());
        ListView lv = (ListView) history.findViewById(R.id.listview);
        // The first page holds 20 rows, so the 21st arrives only after onLoadMore.
        waitFor(() -> rows(lv).getCount() == 20);
        history.onLoadMore();
        waitFor(() -> rows(lv).getCount() == 21);
    }

    /** Fills in the new-measurement screen opened from a history of meaType and saves it. */
    private NewMeasureActivity measure(int meaType, int field, String value) {
        // The history's right button opens the new-measurement screen for the same meaType.
        HistoryMeasureActivity history = open(HistoryMeasureActivity.class, extras("USERINFO", me).putExtra("meaType", meaType)).get();
        history.findViewById(R.id.right_bt).performClick();
        NewMeasureActivity m = next(history, NewMeasureActivity.class);
        ((EditText) m.findViewById(field)).setText(value);
        return m;
    }

    private void save(NewMeasureActivity m) throws Exception {
        // The current dialog is captured so dialogAfter waits for the one this save opens.
        Dialog before = ShadowDialog.getLatestDialog();
        m.findViewById(R.id.right_bt).performClick();
        ((AlertDialog) dialogAfter(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work that follows the confirmed save, after which the screen must
        // be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.isFinishing());
    }

    /** The rows of one's history of meaType, once there are n. */
    private View[] history(int meaType, int n) throws Exception {
        // Each row is built from the adapter with no recycled view, so every row is freshly bound.
        HistoryMeasureActivity history = open(HistoryMeasureActivity.class, extras("USERINFO", me).putExtra("meaType", meaType)).get();
        ListView lv = (ListView) history.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == n);
        View[] views = new View[n];
        for (int i = 0; i < n; i++) {
            views[i] = rows(lv).getView(i, null, lv);
        }
        return views;
    }

    @Test
    public void recordMeasurementsAndFindThemInTheHistory() throws Exception {
        // A low blood-pressure reading of 10 is refused because it lies outside 20 to 280; 80 then
        // passes.
        NewMeasureActivity bp = measure(1, R.id.dbp, "10");
        ((EditText) bp.findViewById(R.id.sbp)).setText("120");
        bp.findViewById(R.id.right_bt).performClick();
        assertEquals("低压请填写20至280之间的数值", toast());
        ((EditText) bp.findViewById(R.id.dbp)).setText("80");
        save(bp);
        View row = history(1, 1)[0];
        // The low pressure shows in text2 and the high pressure in text4, each with its unit.
        assertEquals("80mmHg", text(row, R.id.text2));
        assertEquals("120mmHg", text(row, R.id.text4));

        NewMeasureActivity temperature = measure(3, R.id.auxillarytem, "37.2");
        ((Spinner) temperature.findViewById(R.id.sp_tiwen)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        save(temperature);
        assertEquals("口腔体温", text(history(3, 1)[0], R.id.text1));

        // meaType 9 stores a weight, shown in kg.
        save(measure(9, R.id.weight, "65.5"));
        assertEquals("65.5kg", text(history(9, 1)[0], R.id.text2));
    }

    @Test
    public void deleteAMeasurementBySwipe() throws Exception {
        // A single value of 72 is stored directly under meaType 6.
        assertEquals("添加测量成功", call(l -> new MeasureUitl().addMeasure(me.getUserId(), 0, 72, 0, 6, 1000, l)));
        HistoryMeasureActivity history = open(HistoryMeasureActivity.class, extras("USERINFO", me).putExtra("meaType", 6)).get();
        ListView lv = (ListView) history.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 1);
        // The row's ll_menu view is the delete action of its swipe menu, clicked here directly.
        rows(lv).getView(0, null, lv).findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows(lv).getCount() == 0);
        assertEquals("删除成功", toast());
        // The server's list for this type is empty afterwards.
        assertEquals(0, list(call(l -> new MeasureUitl().getMeasureList(me.getUserId(), 6, 1, 20, l))).size());
    }

    /** Pulses of 72 and 88 recorded, and the pulse history listing both. */
    private ListView twoPulsesListed() throws Exception {
        // The two different values make the two rows tell apart by their text2.
        for (float pulse : new float[]{72, 88}) {
            call(l -> new MeasureUitl().addMeasure(me.getUserId(), 0, pulse, 0, 6, 1000, l));
        }
        HistoryMeasureActivity history = open(HistoryMeasureActivity.class, extras("USERINFO", me).putExtra("meaType", 6)).get();
        ListView lv = (ListView) history.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 2);
        return lv;
    }

    @Test
    public void aRecycledMeasurementRowDeletesItsNewMeasurement() throws Exception {
        ListView lv = twoPulsesListed();
        // Row 0's text is kept. The same view is then rebound to row 1, as a ListView recycles it.
        View row = rows(lv).getView(0, null, lv);
        String kept = text(row, R.id.text2);
        rows(lv).getView(1, row, lv); // the row scrolled out and back for the other measurement
        // The delete must act on the measurement the view now shows, so the remaining row is the
        // one first bound, with the kept text.
        row.findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows(lv).getCount() == 1);
        assertEquals(kept, text(rows(lv).getView(0, null, lv), R.id.text2));
    }

    @Test
    public void twoMeasurementsDeletedInQuickSuccession() throws Exception {
        ListView lv = twoPulsesListed();
        // Two deletes are sent back to back, the second before the first reply arrives, and both
        // rows must go.
        rows(lv).getView(0, null, lv).findViewById(R.id.ll_menu).performClick();
        rows(lv).getView(1, null, lv).findViewById(R.id.ll_menu).performClick(); // before the first reply
        waitFor(() -> rows(lv).getCount() == 0);
    }

    @Test
    public void answerAQuestionnaireOfOnesDiseaseThenSeeAndDeleteTheRecord() throws Exception {
        QuestionActivity home = open(QuestionActivity.class, extras("USERINFO", me)).get();
        ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.listview);
        // Waits for the user's diseases to load; there is one, 高血压.
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("高血压", ((Medicine) groups.getExpandableListAdapter().getGroup(0)).getMpName());
        groups.expandGroup(0);
        // Flat position 1 is the first child of the expanded group, and it opens that
        // questionnaire's history.
        groups.performItemClick(null, 1, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<HistoryQuestionnaireActivity> c = open(HistoryQuestionnaireActivity.class, open);
        c.get().findViewById(R.id.right_bt).performClick();
        AnswerActivity answer = next(c.get(), AnswerActivity.class);

        WebView page = (WebView) answer.findViewById(R.id.wbview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The answer page URL carries the user id, paperid 1, bzid 301 and mt=android.
        assertEquals(server.baseUrl() + "/wjk_questionn/app/wj/?uid=" + me.getUserId() + "&paperid=1&bzid=301&mt=android", url);
        assertTrue(get(url).contains("最近一周头晕几天？"));
        // Answers 2 and 5 are submitted to the answer path with the same query plus a0 and a1. The
        // reply embeds clickOnAndroid(id), and the regex takes the record id from it.
        String answered = get(url.replace("/wj/?", "/wj/answer?") + "&a0=2&a1=5");
        int recordId = Integer.parseInt(answered.replaceAll("(?s).*clickOnAndroid\\((\\d+)\\).*", "$1"));
        // The page's JavaScript interface named demo is called by reflection with that id, as the
        // page's script would call it. The test expects this to open the results screen and finish
        // the answer screen.
        Object js = shadowOf(page).getJavascriptInterface("demo");
        Method click = js.getClass().getMethod("clickOnAndroid", int.class);
        click.setAccessible(true);
        click.invoke(js, recordId);
        shadowOf(Looper.getMainLooper()).idle();
        QuestionnaireResultsActivity results = next(answer, QuestionnaireResultsActivity.class);
        assertTrue(answer.isFinishing());
        assertTrue(get(shadowOf((WebView) results.findViewById(R.id.webview)).getLastLoadedUrl()).contains("最近一周头晕几天？<br>2"));

        // Resuming the history reloads its records, which now number one.
        c.pause().resume();
        ListView records = (ListView) c.get().findViewById(R.id.listview);
        waitFor(() -> rows(records).getCount() == 1);
        rows(records).getView(0, null, records).findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows(records).getCount() == 0);
        // The server's record list for paper 1 is empty after the delete.
        assertEquals(0, list(call(l -> new WenJuanUitl().getQuestionnaireRecord(me.getUserId(), 1, 1, 20, l))).size());
    }

    @Test
    public void doctorsQuestionnairesOpenWithTheirDisease() throws Exception {
        QuestionActivity home = open(QuestionActivity.class, extras("USERINFO", me)).get();
        // The yisheng tab shows the doctor's questionnaires, and the looper runs so the switch
        // takes effect.
        home.findViewById(R.id.yisheng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) home.findViewById(R.id.doctor_measure);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("服药依从性问卷", ((WenJuan) lv.getAdapter().getItem(0)).getPaperTitle());
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryQuestionnaireActivity.class.getName(), open.getComponent().getClassName());
        // The opened history carries the questionnaire's disease as its MEDICINE extra.
        assertEquals("高血压", ((Medicine) open.getSerializableExtra("MEDICINE")).getMpName());
    }

    @Test
    public void aWardsQuestionnairesAreReadOnly() throws Exception {
        QuestionnaireActivity theirs = open(QuestionnaireActivity.class, extras("USERINFO", patient("王小红"))).get();
        ExpandableListView groups = (ExpandableListView) theirs.findViewById(R.id.listview);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.expandGroup(0);
        groups.performItemClick(null, 1, 0);
        HistoryQuestionnaireActivity history = next(theirs, HistoryQuestionnaireActivity.class);
        assertEquals("高血压生活质量问卷", text(history, R.id.title_name).getText().toString());
        // A ward's history has no button to answer again.
        assertEquals(View.GONE, history.findViewById(R.id.right_tv).getVisibility());
    }

    @Test
    public void aTemperatureOfOnlyADecimalPointIsAskedFor() throws Exception {
        // A lone decimal point is refused like a missing temperature.
        NewMeasureActivity m = measure(3, R.id.auxillarytem, ".");
        m.findViewById(R.id.right_bt).performClick();
        assertEquals("请填写体温数值", toast());
    }

    /** Taps the list's footer (load more) and waits for n rows. */
    private static void more(ListView lv, int n) throws Exception {
        // The last adapter position is the footer, and tapping it loads the next page.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        waitFor(() -> rows(lv).getCount() == n);
    }

    /** Records n pulse measurements of a patient. */
    private static void pulses(PatientUserInfo who, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            call(l -> new MeasureUitl().addMeasure(who.getUserId(), 0, 72, 0, 6, 1000, l));
        }
    }

    @Test
    public void historiesPageAgainAfterARefreshOnceTheyReachedTheirEndAndPastAFullPage() throws Exception {
        // The same check runs on both history screens, each with a fresh patient so the counts
        // start at zero.
        for (Class<? extends Activity> screen : List.of(HistoryMeasureActivity.class, HistoryMeasure2Activity.class)) {
            PatientUserInfo who = patient("赵六");
            pulses(who, 21);
            Activity history = open(screen, extras("USERINFO", who).putExtra("meaType", 6)).get();
            ListView lv = (ListView) history.findViewById(R.id.listview);
            waitFor(() -> rows(lv).getCount() == 20);
            // 21 pulses at 20 per page: the second load brings one row, and the list stops paging.
            more(lv, 21); // the end: paging turns off
            pulses(who, 20);
            ((XListView.IXListViewListener) history).onRefresh();
            waitFor(() -> rows(lv).getCount() == 20);
            more(lv, 40);
        }

        PatientUserInfo ward = patient("王小强");
        // 41 answers are posted straight to the server's answer path for a new ward.
        for (int i = 0; i < 41; i++) {
            get(server.baseUrl() + "/wjk_questionn/app/wj/answer?uid=" + ward.getUserId() + "&paperid=1&bzid=301&a0=1&a1=2");
        }
        QuestionnaireActivity theirs = open(QuestionnaireActivity.class, extras("USERINFO", ward)).get();
        ExpandableListView groups = (ExpandableListView) theirs.findViewById(R.id.listview);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.expandGroup(0);
        groups.performItemClick(null, 1, 0);
        HistoryQuestionnaireActivity history = next(theirs, HistoryQuestionnaireActivity.class);
        ListView lv = (ListView) history.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 20);
        // The second page is full, so paging stays on and the third load brings the 41st record.
        more(lv, 40); // a full page
        more(lv, 41);
        // A refresh goes back to 20 rows, after which paging must work again.
        history.onRefresh();
        waitFor(() -> rows(lv).getCount() == 20);
        more(lv, 40);
    }
}
