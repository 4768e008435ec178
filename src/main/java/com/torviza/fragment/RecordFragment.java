/*
 * Acts as a menu screen of six clickable views. Each click builds a Bundle holding the patient
 * info under "USERINFO" and opens a different activity through ActivityJump. The treatment entry
 * also passes a "type" extra. Most entries send the user read once when the view is created. The
 * video entry reads the application's current user info at click time.
 */
package com.torviza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zalrelix.member.R;
import com.torviza.activity.DiagnosisActivity;
import com.torviza.activity.FiveStepTherapyActivity;
import com.torviza.activity.HealthyVideoListActivity;
import com.torviza.activity.QuestionActivity;
import com.torviza.activity.TreatmentActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.PatientUserInfo;
import com.torviza.uitl.ActivityJump;

public class RecordFragment extends Fragment implements OnClickListener {
	/**
	 * Snapshot of the application's user info, taken in onCreateView; it is not refreshed until
	 * the view is created again.
	 */
	private PatientUserInfo user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_fragment, null);
		// Read once here, so every entry except video sends this value even if the application's
		// user info changes later.
		user=TorviZaApplication.getUserInfo();
		view.findViewById(R.id.wenjuan).setOnClickListener(this);
		view.findViewById(R.id.celiang).setOnClickListener(this);
		view.findViewById(R.id.zhenliao).setOnClickListener(this);
		view.findViewById(R.id.zhenduan).setOnClickListener(this);
		view.findViewById(R.id.ll_wubu).setOnClickListener(this);
		view.findViewById(R.id.video).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wenjuan:
			Bundle bundle = new Bundle();
			bundle.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(getActivity(), QuestionActivity.class, bundle);
			break;
		// Unlike the other entries, this one fetches the user info fresh from the application on
		// each click.
		case R.id.video:
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("USERINFO", TorviZaApplication.getUserInfo());
			ActivityJump.jumpActivity(getActivity(), HealthyVideoListActivity.class, bundle5);
			break;
		case R.id.celiang:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(getActivity(), MeasureActivity.class, bundle2);
			break;
		case R.id.zhenliao:
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("USERINFO", user);
			// Only the treatment entry adds "type", fixed at 2, alongside the user info.
			bundle3.putInt("type", 2);
			ActivityJump.jumpActivity(getActivity(), TreatmentActivity.class, bundle3);
			break;
		case R.id.zhenduan:
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(getActivity(), DiagnosisActivity.class, bundle4);
			break;
		case R.id.ll_wubu:
			Bundle bundle6 = new Bundle();
			bundle6.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(getActivity(), FiveStepTherapyActivity.class, bundle6);
			break;
		default:
			break;
		}
	}
}
