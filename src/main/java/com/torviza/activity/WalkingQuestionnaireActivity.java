/*
 * Menu screen for the six-minute walking questionnaire. Each of its three buttons opens
 * WalKingAnswerActivity with a bundle holding a questionnaire page URL, which carries the current
 * user's id, and a TYPE value of 1, 2 or 3.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.uitl.ActivityJump;

public class WalkingQuestionnaireActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private PatientUserInfo user;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walking);
		// The user comes from the "USERINFO" serializable extra. Every button handler builds its
		// URL from user.getUserId().
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		if(user==null){
			finish();
		}
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("六分钟步行问卷");
		findViewById(R.id.afterwalking).setOnClickListener(this);
		findViewById(R.id.beforewalking).setOnClickListener(this);
		findViewById(R.id.result).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		// afterwalking opens page 6mwj_0 with TYPE 1, beforewalking opens 6mwj_1 with TYPE 2, and
		// result opens 6mwj with TYPE 3.
		case R.id.afterwalking:
			bundle = new Bundle();
			bundle.putString("URL", "http://api.questionnaire.example:81/"
					+ "wjk_questionn/6mwj_0.html?uid=" + user.getUserId());
			bundle.putInt("TYPE", 1);
			ActivityJump.jumpActivity(this, WalKingAnswerActivity.class, bundle);
			break;
		case R.id.beforewalking:
			bundle = new Bundle();
			bundle.putString("URL", "http://api.questionnaire.example:81/"
					+ "wjk_questionn/6mwj_1.html?uid=" + user.getUserId());
			bundle.putInt("TYPE", 2);
			ActivityJump.jumpActivity(this, WalKingAnswerActivity.class, bundle);
			break;
		case R.id.result:
			bundle = new Bundle();
			bundle.putString("URL", "http://api.questionnaire.example:81/"
					+ "wjk_questionn/6mwj.html?uid=" + user.getUserId());
			bundle.putInt("TYPE", 3);
			ActivityJump.jumpActivity(this, WalKingAnswerActivity.class, bundle);
			break;		
		}

	}

}
