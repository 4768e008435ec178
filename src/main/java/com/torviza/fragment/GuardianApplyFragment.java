/*
 * Shows pending guardian applications for the logged-in user and lets each be deleted from its
 * row. onCreateView builds the list and shows a wait dialog. onResume fetches the data, so the
 * list reloads each time the fragment resumes, and the fetch callback hides the dialog. The
 * adapter is built over mList itself, so fetches and deletions edit that one list and then notify
 * the adapter.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.GuardianApplyListAdapter;
import com.torviza.bean.GuardianApply;
import com.torviza.contacts.ContactsUitl;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 保健士申请(新的朋友)
 *
 */
public class GuardianApplyFragment extends Fragment implements
		OnRightItemClickListener{
	// 定义控件
	private View view;
	// 列表
	private XListView mListView;
	private GuardianApplyListAdapter mAdapter;

	/**
	 * Shared with mAdapter by reference, so clearing or refilling it here changes what the adapter
	 * shows.
	 */
	private List<GuardianApply> mList = new ArrayList<GuardianApply>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newfriends, null);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		ShowDialog.showWaitting();
		mList.clear();
		mListView = (XListView) view.findViewById(R.id.listview);
		// Rows react only through the adapter's right-item callback. Pull refresh, load more and
		// the footer are all turned off.
		mListView.setOnItemClickListener(null);
		mListView.sethidefoot();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(null);

		mAdapter = new GuardianApplyListAdapter(getActivity(), mList);
		mAdapter.setOnRightItemClickListener(this);
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		ContactsUitl uitl =new ContactsUitl();
		uitl.getSeeGuardianApply(Web.getgUserID(), new OnResultListener() {

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				ShowDialog.hideWaitting();
				if (isSuccess) {
					List<GuardianApply> list = (List<GuardianApply>) obj;
					// A null list keeps the current rows. A failure changes nothing apart from
					// hiding the wait dialog.
					if (list != null) {
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} 
			}
		});
	}

	/**
	 * 删除好友申请事件
	 */
	@Override
	public void onRightItemClick(final View v, final int position) {
		ContactsUitl uitl =new ContactsUitl();
		final GuardianApply apply = mList.get(position); // 回复到来时它的位置可能已变
		uitl.getDelGuardianApply(apply.getRecordId(), new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					// remove(Object) drops the first entry equal to the captured application,
					// whatever its index is by now.
					mList.remove(apply);
					mAdapter.setData(mList);
					Toast.makeText(v.getContext(), "删除好友申请成功", Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(v.getContext(), "删除好友申请失败", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
	}

}
