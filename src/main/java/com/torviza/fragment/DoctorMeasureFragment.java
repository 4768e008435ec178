/*
 * Lists the questionnaires doctors have assigned to the logged-in account and opens the history
 * screen for a tapped one. onCreateView starts the fetch at once. Its callback stores the result
 * in list, which onItemClick later indexes, so taps rely on that callback having filled list. On a
 * tap, the matching disease record is looked up in the local database by id. It is then sent, with
 * the questionnaire and the user given through setUser, to HistoryQuestionnaireActivity.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.activity.HistoryQuestionnaireActivity;
import com.torviza.adapter.DoctorQuesAdapter;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.wenjuan.WenJuanUitl;

import java.util.List;

public class DoctorMeasureFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Set by the hosting code through setUser and passed on unchanged as USERINFO when a row is
	 * tapped.
	 */
	private PatientUserInfo user;
	private Medicine medicine;
	public PatientUserInfo getUser() {
		return user;
	}

	public void setUser(PatientUserInfo user) {
		this.user = user;
	}

	private LinearLayout ll_wujieguo;

	private List<Medicine> medicines;// 病种列表
	private PublicDataBaseManager pData;// 数据库
	private List<WenJuan> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pData = PublicDataBaseManager.getInstance(getActivity());
		View view = inflater.inflate(R.layout.doctor_measure_fragment, null);
		final ListView listview = (ListView) view
				.findViewById(R.id.doctor_measure);
		ll_wujieguo = (LinearLayout) view.findViewById(R.id.ll_wujieguo);
		listview.setOnItemClickListener(this);
		WenJuanUitl wj = new WenJuanUitl();
		wj.getDoctorMeasure(Web.getgUserID(), new OnResultListener() {

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					list = (List<WenJuan>) obj;
					// An empty result swaps in the placeholder ll_wujieguo in place of the list. A
					// failure only shows a toast and leaves both views as the layout declared
					// them.
					if (list.size()>0) {
						ll_wujieguo.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						DoctorQuesAdapter adapter = new DoctorQuesAdapter(
								getActivity(), list);
						listview.setAdapter(adapter);
					}else {
						ll_wujieguo.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}

				} else {
					TaostShow.showCustomToast("获取医生问卷失败");
				}
			}
		});

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 获取所有的病种信息
		medicines = pData.queryAllMedicine(2);
		// Scans every disease record and keeps the last one whose MpId equals the tapped
		// questionnaire's DiseaseId. For example, a questionnaire with DiseaseId 5 selects the
		// record with MpId 5.
		for (int i = 0; i < medicines.size(); i++) {
			if (medicines.get(i).getMpId() == list.get(arg2).getDiseaseId()) {
				medicine = medicines.get(i);
			}
		}

		WenJuan wj = list.get(arg2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("WENJUAN", wj);
		bundle.putSerializable("MEDICINE", medicine);
		bundle.putSerializable("USERINFO", user);
		ActivityJump.jumpActivity(getActivity(),
				HistoryQuestionnaireActivity.class, bundle);
	}

}
