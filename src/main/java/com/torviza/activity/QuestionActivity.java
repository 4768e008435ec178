/*
 * Questionnaire screen that switches between two fragments, a measurement list and a doctor list,
 * both given the user from the intent. The fragment shown first follows the radio button checked
 * in the layout, and each later check change replaces the container content with the matching
 * fragment.
 */
package com.torviza.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.fragment.DoctorMeasureFragment;
import com.torviza.fragment.MeasureFragment;

public class QuestionActivity extends BaseTitleActivity implements View.OnClickListener{

	private PatientUserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newwenjuan);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("问卷");
		
		// The user arrives under the "USERINFO" key; when it is absent, finish() is called.
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		if(user==null){
			finish();
		}
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		// Both fragments are created once here and reused on every switch, so each keeps the user
		// set below.
		final MeasureFragment measureFrag = new MeasureFragment();
		final DoctorMeasureFragment doctorFrag = new DoctorMeasureFragment();
		measureFrag.setUser(user);
		doctorFrag.setUser(user);
		// If neither button starts checked, the container stays empty until the user picks one.
		if(rg.getCheckedRadioButtonId()==R.id.measure){
			trans.replace(R.id.framen_wenjuan, measureFrag);
			trans.commit();
		}else if(rg.getCheckedRadioButtonId()==R.id.yisheng){
			trans.replace(R.id.framen_wenjuan, doctorFrag);
			trans.commit();
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A new transaction is begun for every change, since a committed transaction
				// cannot be used again.
				FragmentManager fm = getFragmentManager();
				FragmentTransaction trans = fm.beginTransaction();
				if(checkedId==R.id.measure){
					trans.replace(R.id.framen_wenjuan, measureFrag);
					trans.commit();
				}else if(checkedId==R.id.yisheng){
					trans.replace(R.id.framen_wenjuan, doctorFrag);
					trans.commit();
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
		}
	}
	
}
