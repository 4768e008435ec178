/*
 * Groups questionnaires by the user's diseases in an expandable list and opens the history screen
 * for a tapped questionnaire. initData walks the user's disease list, which setUser must supply
 * before the view is created. It requests questionnaires only for diseases whose extend type is 2.
 * Each reply with at least one questionnaire appends that disease to mList and its questionnaires
 * to the disease's own list, so groups appear in reply order rather than list order. onChildClick
 * reads children through those same disease objects.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.zalrelix.member.R;
import com.torviza.activity.HistoryQuestionnaireActivity;
import com.torviza.adapter.QuestionnaireAdapter;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.uitl.ActivityJump;
import com.torviza.web.util.OnResultListener;
import com.torviza.wenjuan.WenJuanUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:检测
 */
public class MeasureFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {
	private ExpandableListView mListView;
	private QuestionnaireAdapter mAdapder;
	private List<Medicine> mList = new ArrayList<Medicine>();
	/**
	 * Cleared along with mList but not filled in the code here. Children are reached through each
	 * disease's getWenjuan list instead.
	 */
	private List<List<WenJuan>> wenjuan = new ArrayList<List<WenJuan>>();

	private PatientUserInfo user;
	private LinearLayout ll_wujieguo;
	private List<Medicine> medicinelist;
	
	public PatientUserInfo getUser() {
		return user;
	}

	public void setUser(PatientUserInfo user) {
		this.user = user;
	}

	/**
	 * Counts the diseases that have returned questionnaires, and decides whether the placeholder
	 * or the list is shown.
	 */
	private int count =0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_wenjuan, null);
		mListView = (ExpandableListView) view.findViewById(R.id.listview);
		mAdapder = new QuestionnaireAdapter(getActivity(), mList, wenjuan);
		ll_wujieguo = (LinearLayout) view.findViewById(R.id.ll_wujieguo);
		mListView.setAdapter(mAdapder);
		mListView.setGroupIndicator(null);
		mListView.setDivider(null);
		mListView.setOnChildClickListener(this);
		initData();
		return view;
	}

	private void initData() {
		mList.clear();
		wenjuan.clear();

		// Needs user to be set beforehand. An empty disease list shows the placeholder and sends
		// no requests.
		medicinelist = user.getMedicinelist();
		if (medicinelist.size() > 0) {
			ll_wujieguo.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			for (int i = 0; i < medicinelist.size(); i = i + 1) {
				// A final copy, so the callback, which runs later, reads this iteration's index.
				final int j = i;
				if (medicinelist.get(j).getExtendType() == 2) {// 主任医生开的问卷

					// Emptied before the request so that a repeated initData does not add the same
					// questionnaires twice to the shared disease object.
					medicinelist.get(j).getWenjuan().clear();
					WenJuanUitl uitl = new WenJuanUitl();
					uitl.getWenJuan(medicinelist.get(j).getMpId() + "",
							new OnResultListener() {

								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									if (isSuccess) {
										List<WenJuan> list = (List<WenJuan>) obj;
										if (list != null) {
											if (list.size() > 0) {
												count = count + 1;
												mList.add(medicinelist.get(j));
												medicinelist
														.get(j)
														.getWenjuan()
														.addAll(list);
											}
											// Checked after every non-null reply, so the list
											// stays visible once any disease has questionnaires.
											// Replies with 0, 3 and 0 items leave count at 1 and
											// the list shown.
											if (count > 0) {
												ll_wujieguo
														.setVisibility(View.GONE);
												mListView
														.setVisibility(View.VISIBLE);
											}else {
												ll_wujieguo
														.setVisibility(View.VISIBLE);
												mListView.setVisibility(View.GONE);
											}
										}
									}
									// Runs after every reply, whether it succeeded or failed.
									mAdapder.notifyDataSetChanged();
								}
							});

				}
			}
		} else {
			ll_wujieguo.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks the diseases from index up to length minus one by recursion, sending each request
	 * without waiting for the previous reply. Unlike initData, it neither clears earlier
	 * questionnaires nor updates the placeholder.
	 */
	public void syncProcess(final int index, final int length) {
		if (index < length) {
			if (medicinelist.get(index).getExtendType() == 2) {// 主任医生开的问卷
				WenJuanUitl uitl = new WenJuanUitl();
				uitl.getWenJuan(medicinelist.get(index).getMpId() + "",
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									List<WenJuan> list = (List<WenJuan>) obj;
									if (list != null && list.size() > 0) {
										mList.add(medicinelist.get(index));
										medicinelist.get(index).getWenjuan()
												.addAll(list);
										mAdapder.notifyDataSetChanged();
									}
								}
							}
						});

			}
			syncProcess(index + 1, length);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Medicine medicine = mList.get(groupPosition);
		WenJuan wj = mList.get(groupPosition).getWenjuan().get(childPosition);
		Bundle bundle = new Bundle();
		bundle.putSerializable("WENJUAN", wj);
		bundle.putSerializable("MEDICINE", medicine);
		bundle.putSerializable("USERINFO", user);
		ActivityJump.jumpActivity(getActivity(),
				HistoryQuestionnaireActivity.class, bundle);
		// Returning false reports the click to the list view as unhandled.
		return false;
	}

}
