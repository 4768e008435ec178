/*
 * Shows a questionnaire page in a WebView with JavaScript on. The TYPE extra sets the title, and
 * the URL extra, passed through WenJuanUitl.page, sets the address.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalrelix.member.R;
import com.torviza.wenjuan.WenJuanUitl;

/**
 * 六分钟步行问卷页面：URL 为页面地址，TYPE 1 步行后、2 步行前、3 结果
 */
public class WalKingAnswerActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		setTitltImg(R.drawable.icon_txldh_back);
		// Any TYPE other than 1 or 2, including a missing one (default 3), gets the results title.
		int type = getIntent().getIntExtra("TYPE", 3);
		setTitleName(type == 1 ? "步行后问卷" : type == 2 ? "步行前问卷" : "步行问卷结果");
		WebView webView = (WebView) findViewById(R.id.wbview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(WenJuanUitl.page(getIntent().getStringExtra("URL")));
	}
}
