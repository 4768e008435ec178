/*
 * Switches one content area between a new-friends fragment and a guardian-application fragment
 * according to a radio group. Both fragments are created once in initView and reused, so every tab
 * change replaces the content with the same instance rather than a new one. The button checked at
 * start decides which fragment shows first.
 */
package com.torviza.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.zalrelix.member.R;
import com.torviza.fragment.GuardianApplyFragment;
import com.torviza.fragment.NewFriendsFragment;

public class ApplyListActivity extends BaseTitleActivity {
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applylist);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("申请列表");
		initView();
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.group);
		FragmentManager fm = getFragmentManager();

		FragmentTransaction trans = fm.beginTransaction();
		final NewFriendsFragment friends = new NewFriendsFragment();
		final GuardianApplyFragment guardian = new GuardianApplyFragment();
		// A transaction is committed only when one of the two buttons is checked; if neither is,
		// the content area stays empty until the user picks a tab.
		if (rg.getCheckedRadioButtonId() == R.id.firend) {
			trans.replace(R.id.content, friends);
			trans.commit();
		}else if(rg.getCheckedRadioButtonId() == R.id.guardian){
			trans.replace(R.id.content, guardian);
			trans.commit();
		}
		
		// The listener captures the final fragment instances created above, so switching back
		// restores the same fragment object.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 开启一个Fragment事务

				FragmentManager fm = getFragmentManager();
				FragmentTransaction trans = fm.beginTransaction();
				if (checkedId == R.id.firend) {
					trans.replace(R.id.content, friends);
					trans.commit();
				}else if(checkedId == R.id.guardian){
					trans.replace(R.id.content, guardian);
					trans.commit();
				}
			}

		});

	}

}
