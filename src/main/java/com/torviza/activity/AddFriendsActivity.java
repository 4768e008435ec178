/*
 * Screen for adding contacts that switches a content area between a DoctorFragment and a
 * PatientFragment, following the checked radio button. initView creates one instance of each and
 * shows the one that matches the button checked at start. The radio listener then puts the
 * matching instance into the content area on each change, so the same two fragment objects are
 * reused and never recreated.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.fragment.DoctorFragment;
import com.torviza.fragment.PatientFragment;

/**
 * 添加好友
 */
public class AddFriendsActivity extends Activity implements View.OnClickListener {

	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);

		title_name.setText("添加联系人");
		rightTv.setVisibility(View.GONE);
		right_iv.setVisibility(View.GONE);
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		initView();
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		//医生页
		final DoctorFragment doctor=new DoctorFragment();
		//患者页
		final PatientFragment patien=new PatientFragment();
		
		// If neither button is checked in the layout, the content area stays empty until the user
		// picks one.
		if (rg.getCheckedRadioButtonId() == R.id.yisheng) {
			trans.replace(R.id.realtabcontent, doctor);
			trans.commit();
		} else if (rg.getCheckedRadioButtonId() == R.id.huanzhe) {
			trans.replace(R.id.realtabcontent, patien);
			trans.commit();
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change starts a fresh transaction, because a committed transaction cannot
				// be committed again.
				FragmentManager fm = AddFriendsActivity.this.getFragmentManager();
				FragmentTransaction trans = fm.beginTransaction();
				if (checkedId == R.id.yisheng) {
					trans.replace(R.id.realtabcontent, doctor);
					trans.commit();
				} else if (checkedId == R.id.huanzhe) {
					trans.replace(R.id.realtabcontent, patien);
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
