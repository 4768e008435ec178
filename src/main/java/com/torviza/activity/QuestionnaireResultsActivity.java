/*
 * Shows one answered questionnaire. A header gives the paper title, patient name, disease name and
 * answer time, and a web view loads the result page for that record and user. All four extras are
 * required, and the screen closes if any is missing.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Medicine;
import com.torviza.bean.Papers;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.wenjuan.WenJuanUitl;

/**
 * 答卷结果：问卷服务器上该答卷的页面
 */
public class QuestionnaireResultsActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenjuan_results);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("问卷结果");
		PatientUserInfo user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		Medicine medicine = (Medicine) getIntent().getSerializableExtra("MEDICINE");
		WenJuan wj = (WenJuan) getIntent().getSerializableExtra("WENJUAN");
		Papers p = (Papers) getIntent().getSerializableExtra("PAPERS");
		if (user == null || medicine == null || wj == null || p == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.content)).setText(wj.getPaperTitle() + "\n" + user.getUserName() + "  "
				+ medicine.getMpName() + "\n答卷时间：" + p.getCreateTime());
		WebView webView = (WebView) findViewById(R.id.webview);
		// The result page is loaded with JavaScript enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		// The record id and user id go into the query, and the address is passed through
		// WenJuanUitl.page before loading.
		webView.loadUrl(WenJuanUitl.page("http://questionnaire.survey.example:81/wjk_questionn/app/wj/result?recordid="
				+ p.getRecordId() + "&uid=" + user.getUserId()));
	}
}
