/*
 * Shows a paged news feed with pull-to-refresh and load-more, and opens the detail screen for a
 * tapped item. The list, adapter and last clicked position are static, so the static notif can
 * update comment and like counts from another screen without a reference to this fragment. page
 * tracks the last requested page. The first load and each refresh use page 1, and each load-more
 * asks for the next page of pageSize items and appends it. Every callback checks getActivity()
 * first, so results arriving after the fragment is detached are dropped.
 */
package com.torviza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.activity.InformationDetailsActivity;
import com.torviza.adapter.MyInfoAdapter;
import com.torviza.bean.Informations;
import com.torviza.infos.InformationUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯(主页)
 * 
 */
public class InfoFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * Replaced with a new list on each onCreateView, so a count update from notif only reaches the
	 * most recently created view.
	 */
	private static List<Informations> mList;
	private static MyInfoAdapter mAdapter;
	/**
	 * Index into mList rather than into the list view, set by the latest tap.
	 */
	private static int clickedPosition;

	private int page = 1;
	private int pageSize = 20;

	private XListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_fragment, null);
		mList = new ArrayList<Informations>();
		mList.clear();
		mListView = (XListView) view.findViewById(R.id.listview);
		mAdapter = new MyInfoAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(DateFormat.format("HH:mm",
				System.currentTimeMillis()) + "");
		ShowDialog.showWaitting("数据加载中...");
		InformationUitl uitl =new InformationUitl();
		uitl.getInformation(Web.getgUserID(), page, pageSize, 0, 0,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						ShowDialog.hideWaitting();
						if (isSuccess && getActivity() != null) { // 资讯页已离开则不再更新
							List<Informations> l = (List<Informations>) obj;
							if (l != null) {
								mList.clear();
								mList.addAll(l);
								// The first load builds a new adapter over the refilled list
								// instead of notifying the old one, so mAdapter always refers to
								// the adapter currently attached.
								mAdapter = new MyInfoAdapter(getActivity(),
										mList);
								mListView.setAdapter(mAdapter);
							}
						}
					}
				});
		return view;
	}

	public static void notif(int commCount, int zanCount) {
		if (mAdapter == null || clickedPosition >= mList.size()) return; // 资讯页未打开过或未加载(从收藏进入详情)
		mList.get(clickedPosition).setCommentCount(commCount);
		mList.get(clickedPosition).setPraiseCount(zanCount);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 下拉刷新资讯
	 */
	private void initData() {
		// Resets paging so the next load-more asks for page 2.
		page = 1;
		InformationUitl uitl =new InformationUitl();
		uitl.getInformation(Web.getgUserID(), page, pageSize, 0, 0,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						mListView.stopRefresh();
						if (isSuccess && getActivity() != null) { // 资讯页已离开则不再更新
							List<Informations> l = (List<Informations>) obj;
							if (l != null) {
								mList.clear();
								mList.addAll(l);
								mAdapter.notifyDataSetChanged();
								mListView.setPullLoadEnable(true); // 从第一页重新加载更多
							}
							// Shows the toast and updates the refresh-time label through the
							// activity's main thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), "刷新完成",
											Toast.LENGTH_SHORT).show();
									mListView.setRefreshTime(DateFormat.format(
											"HH:mm", System.currentTimeMillis())
											+ "");
								}
							});
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List view positions run one higher than data indexes, because row 0 is not a data item.
		// Tapping position 3 opens mList item 2, and notif later updates that same item.
		clickedPosition = position - 1;
		Informations info = (Informations) mAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt("infodId", info.getInfoId());
		bundle.putString("info", info.getInfoIntro());
		ActivityJump.jumpActivity(getActivity(),
				InformationDetailsActivity.class, bundle);
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	/**
	 * 上拉加载事件
	 */
	@Override
	public void onLoadMore() {
		// The page number is advanced before the request. After the initial load of page 1, the
		// first load-more asks for page 2.
		page = page + 1;
		InformationUitl uitl =new InformationUitl();
		uitl.getInformation(Web.getgUserID(), page, pageSize, 0, 0,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						mListView.stopLoadMore();
						if (isSuccess && getActivity() != null) { // 资讯页已离开则不再更新
							List<Informations> l = (List<Informations>) obj;
							if (l != null) {
								mList.addAll(l);
								// A page shorter than pageSize, or a null page, marks the end. For
								// example, 12 items with pageSize 20 shows the footer text and
								// disables further loads until a refresh enables them again.
								if (l.size() < pageSize) {
									mListView.setfootText("没有更多了");
									mListView.setPullLoadEnable(false);
								}
							} else {
								mListView.setfootText("没有更多了");
								mListView.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

}
