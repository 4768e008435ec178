/*
 * Shows the current user's friend requests in a list and lets each one be deleted through the
 * row's right-side action. The view and adapter are built once in onCreateView, and every onResume
 * fetches the requests again. mList is shared with the adapter and refilled in place. The wait
 * dialog opened during view setup is closed only by the fetch callback.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.ApplyListAdapter;
import com.torviza.bean.FriendsApply;
import com.torviza.contacts.ContactsUitl;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsFragment extends Fragment implements OnRightItemClickListener{
	
	private View view;
	
	
	/**
	 * 好友申请对象集合
	 */
	List<FriendsApply> mList = new ArrayList<FriendsApply>();
	/**
	 * 好友申请列表
	 */
	private XListView mListView;
	/**
	 * 适配器
	 */
	private ApplyListAdapter mAdapter;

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
		// Reloads on every resume, not just the first, so the list reflects requests handled while
		// away.
		initData();
	}
	
	
	
	private void initView() {
		// Stays visible until the first fetch replies, whether it succeeds or fails.
		ShowDialog.showWaitting();
		mListView = (XListView) view.findViewById(R.id.listview);
		// Row taps, pull-to-refresh and load-more are all turned off.
		mListView.setOnItemClickListener(null);
		mListView.sethidefoot();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(null);
		mAdapter = new ApplyListAdapter(getActivity(), mList);
		mAdapter.setOnRightItemClickListener(this);
		mListView.setAdapter(mAdapter);
	}
	
	/** 
	 * @Title: initData 
	 * @Description: 获取申请添加好友的申请
	 */
	private void initData() {
		new ContactsUitl().getSeeFriendsApply(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				ShowDialog.hideWaitting();
				if (isSuccess){
					List<FriendsApply> list = (List<FriendsApply>) obj;
					// If the fetch fails or returns null, the previous entries stay shown.
					if (list != null){
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	/** 
	 * 删除好友申请
	 * @param position 点击的item的位置
	 */
	@Override
	public void onRightItemClick(final View v, final int position) {
		final FriendsApply apply = mList.get(position); // 回复到来时它的位置可能已变
		new ContactsUitl().detHandleFriendsApply(apply.getRecordId(),
				new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess){
							// Removes the captured object rather than the index, so a shifted
							// position does not matter here.
							mList.remove(apply);
							mAdapter.setData(mList);
							Toast.makeText(v.getContext(), "删除好友申请成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(v.getContext(), "删除好友申请失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
		);
	}
}
