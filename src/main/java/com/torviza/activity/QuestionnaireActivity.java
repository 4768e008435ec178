/*
 * Hosts a MeasureFragment for the patient passed in USERINFO, placed in the window's content area,
 * and closes at once when no patient is given.
 */
package com.torviza.activity;

import android.os.Bundle;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.fragment.MeasureFragment;

/**
 * 被监护人的问卷（按其病种）
 */
public class QuestionnaireActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("问卷");
		PatientUserInfo user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		if (user == null) {
			finish();
			return;
		}
		MeasureFragment frag = new MeasureFragment();
		frag.setUser(user);
		// No layout is set here; the fragment replaces whatever fills android.R.id.content.
		getFragmentManager().beginTransaction().replace(android.R.id.content, frag).commit();
	}
}
