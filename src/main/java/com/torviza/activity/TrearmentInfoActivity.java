/*
 * Shows one saved treatment record in read-only form by reusing the add-treatment layout. initView
 * takes the Treatments object from the "treatments" extra and fills in the time, the report text,
 * the advice and an image grid. The save controls are hidden, and the report field cannot take
 * focus, so it cannot be edited. Back closes the screen.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.adapter.ShowImgAdapter;
import com.torviza.bean.File;
import com.torviza.bean.Treatments;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.uitl.DateUtil;
import com.torviza.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊疗已添加的阐述内容
 */
public class TrearmentInfoActivity extends Activity implements View.OnClickListener {

    private NoScrollGridView gridview;
    private List<File> getImgs = new ArrayList<File>();
    private List<File> addImgs = new ArrayList<File>();
    private EditText report;
    private TextView advice;
    private TextView time;

    private IImageFileManager imageFileManager;

    private long cuur;

    private Dialog dialog;
    private String filePath;

    private ShowImgAdapter adapter;
    private int treatId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtreatment);
        imageFileManager = ImageFileManager.getInstance();
        initView();
    }

    private void initView() {
        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        TextView title_name = (TextView) findViewById(R.id.title_name);

        findViewById(R.id.time).setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        report = (EditText) findViewById(R.id.report);
        // The EditText is made non-focusable, so it shows the report but does not accept edits.
        report.setFocusable(false);

        title_name.setText("诊疗详情");
        rightTv.setText("保存");
        // The title-bar save button is hidden and its listener removed, since this screen only
        // shows data.
        rightTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(null);

        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        gridview = (NoScrollGridView) findViewById(R.id.imgs);
        gridview.setSelector(new ColorDrawable(0));
        advice = (TextView) findViewById(R.id.advice);

        // The "treatments" extra must be present; getExtras() and the cast assume it was put in a
        // Bundle.
        Treatments t = (Treatments) getIntent().getExtras().getSerializable("treatments");

        getImgs = t.getFileList();

        // The creation time is shown to the minute with the pattern yyyy-MM-dd HH:mm.
        time.setText(DateUtil.showDate("yyyy-MM-dd HH:mm", t.getCreateTime()));

        report.setText(t.getContent());
        treatId = t.getTreatId();
        advice.setText(t.getAdviceContent());

        // The adapter receives the record's files plus an empty second list, so only the saved
        // images appear.
        adapter = new ShowImgAdapter(TrearmentInfoActivity.this, getImgs, addImgs);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;

        case R.id.cancel:
            dialog.dismiss();
            break;

        default:
            break;

        }
    }

}
