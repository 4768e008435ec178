/*
 * Shows a user's treatment records as a paged pull-to-refresh list. onCreate reads the user and a
 * type, builds the list, and loads page 1. initData always restarts from page 1 and replaces the
 * list contents. onLoadMore advances page and appends the result. A page shorter than pageSize
 * marks the end and turns off load-more. onResume reloads page 1, so the list is refreshed
 * whenever the screen comes back to the front, for example after adding a treatment.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.TreatmentAdapter;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.Treatments;
import com.torviza.measure.MeasureUitl;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class TreatmentActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener {

    private XListView mListView;
    private List<Treatments> mList = new ArrayList<Treatments>();
    private TreatmentAdapter mAdapter;

    /**
     * User whose records are listed; without it, onCreate finishes at once.
     */
    private PatientUserInfo user;
    /**
     * Display type passed to TreatmentAdapter, read from the "type" extra.
     */
    private int type;
    /**
     * One-based page number last requested; reset to 1 by initData and advanced by onLoadMore.
     */
    private int page = 1;
    /**
     * Page size sent to the server, also used as the full-page test: any shorter page means no
     * more data.
     */
    private final int pageSize = 20;
    /**
     * Last page-1 result; its size decides the footer state.
     */
    private List<Treatments> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyzhenliao);
        user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
        type = getIntent().getExtras().getInt("type");
        // The return stops initView and initData from running with a null user.
        if (user == null) {
            finish();
            return;
        }
        initView();
        initData(false);
    }

    private void initView() {
        mList.clear();
        mListView = (XListView) findViewById(R.id.listview);
        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        mAdapter = new TreatmentAdapter(this, mList, type);
        mListView.setAdapter(mAdapter);

        title_name.setText("诊疗");
        rightTv.setVisibility(View.GONE);
        // The add button is active only when the listed user is the logged-in user; otherwise its
        // icon is hidden and its click listener removed.
        if (Web.getgUserID() == user.getUserId()) {
            right_iv.setVisibility(View.VISIBLE);
            findViewById(R.id.right_bt).setOnClickListener(this);

        } else {
            right_iv.setVisibility(View.GONE);
            findViewById(R.id.right_bt).setOnClickListener(null);
        }
        mListView.sethidefoot();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(DateFormat.format("HH:mm",
                System.currentTimeMillis()) + "");
        findViewById(R.id.back).setOnClickListener(this);

    }

    /**
     * Reloads from page 1; isRef is true only for a pull-to-refresh and adds the "刷新完成" toast and
     * a new refresh time.
     */
    private void initData(final boolean isRef) {
        page = 1;

        new MeasureUitl().getTreatmentList(user.getUserId(), page, pageSize,
                new OnResultListener() {

                    @Override
                    public void onResult(boolean isSuccess, int errorCode,
                            Object obj) {
                        // The refresh spinner is stopped before the result is checked, so it also
                        // stops after a failed request.
                        mListView.stopRefresh();
                        if (isSuccess) {
                            list = (List<Treatments>) obj;
                            if (list != null) {
                                // E.g. 45 records give pages of 20, 20 and 5; a first page of 20
                                // keeps load-more on, and a shorter one hides the footer and
                                // disables it.
                                if (list.size() < pageSize) {
                                    mListView.setfootHide();
                                    mListView.setfootText("没有更多了");
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setfootShow();
                                    mListView.setfootText("加载更多");
                                    mListView.setPullLoadEnable(true);
                                }
                                // The page-1 result replaces the list instead of being added to
                                // it, so a refresh does not duplicate rows.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (isRef) {
                                // The toast and refresh-time update are posted through
                                // runOnUiThread, so they run on the main thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                TreatmentActivity.this
                                                        .getApplication(),
                                                "刷新完成", Toast.LENGTH_SHORT)
                                                .show();
                                        mListView
                                                .setRefreshTime(DateFormat
                                                        .format("HH:mm",
                                                                System.currentTimeMillis())
                                                        + "");
                                    }
                                });
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.right_bt:
            // Opens the add screen with type 0; when it returns, onResume reloads the list.
            Intent intent = new Intent(this, AddTreatmentActivity.class);
            Bundle bun = new Bundle();
            bun.putInt("type", 0);
            intent.putExtras(bun);
            startActivity(intent);
            break;
        }

    }

    @Override
    public void onRefresh() {
        initData(true);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, so the call asks for the next page after
        // those already shown.
        page++;
        new MeasureUitl().getTreatmentList(user.getUserId(), page, pageSize,
                new OnResultListener() {

                    @Override
                    public void onResult(boolean isSuccess, int errorCode,
                            Object obj) {
                        mListView.stopLoadMore();
                        if (isSuccess) {
                            List<Treatments> l = (List<Treatments>) obj;
                            if (l != null) {
                                // Later pages are appended; a page with fewer than pageSize items,
                                // or a null result, ends loading with "没有更多了".
                                mList.addAll(l);
                                if (l.size() < pageSize) {
                                    mListView.setfootText("没有更多了");
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setfootText("加载更多");
                                    mListView.setPullLoadEnable(true);
                                }
                            } else {
                                mListView.setfootText("没有更多了");
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on each return to the screen, reloading
        // page 1 each time.
        initData(false);
    }

}
