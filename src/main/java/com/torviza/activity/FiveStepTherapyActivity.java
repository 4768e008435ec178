/*
 * Menu screen for the five-step therapy, where four buttons each open a sub-screen. Only the
 * questionnaire button forwards the patient from the USERINFO extra; the other three open their
 * screens with no extras.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.uitl.ActivityJump;

/**
 * 五步法：检查、问卷(六分钟步行)、辅助、安排
 */
public class FiveStepTherapyActivity extends BaseTitleActivity implements View.OnClickListener {
	private PatientUserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_therapy);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("五步法");
		// Not checked for null here, so a missing extra is forwarded as null to the questionnaire
		// screen.
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		findViewById(R.id.jiancha).setOnClickListener(this);
		findViewById(R.id.wenjuan).setOnClickListener(this);
		findViewById(R.id.auxiliary).setOnClickListener(this);
		findViewById(R.id.arrange).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiancha:
			ActivityJump.jumpActivity(this, TherapyJianChaActivity.class);
			break;
		case R.id.wenjuan:
			Bundle bundle = new Bundle();
			bundle.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(this, WalkingQuestionnaireActivity.class, bundle);
			break;
		case R.id.auxiliary:
			ActivityJump.jumpActivity(this, TherapyAuxiliaryActivity.class);
			break;
		case R.id.arrange:
			ActivityJump.jumpActivity(this, TherapyArrangeActivity.class);
			break;
		}
	}
}
