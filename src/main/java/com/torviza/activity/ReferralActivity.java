/*
 * Lists the current user's referral applications. The list is fetched in onResume, so it refreshes
 * each time the screen comes back to the front. Each success builds a new adapter over the
 * returned list, while a failure only shows a toast and keeps the old list.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.adapter.ReferralListAdapter;
import com.torviza.bean.Referral;
import com.torviza.referrals.ReferralsUitl;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 我的转诊申请
 */
public class ReferralActivity extends Activity {

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referral);
		((TextView) findViewById(R.id.title_name)).setText("转诊");
		mListView = (ListView) findViewById(R.id.listview);
		// Back simply closes the screen without setting a result.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new ReferralsUitl().seeReferralList(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					mListView.setAdapter(new ReferralListAdapter(ReferralActivity.this, (List<Referral>) obj));
				} else {
					TaostShow.showCustomToast("获取转诊列表失败");
				}
			}
		});
	}
}
