/*
 * Shows the current user's collected information items in a paged pull-to-refresh list. load(p)
 * fetches one page of pageSize items. On success its callback replaces the list for page 1 and
 * appends for later pages, then records p as the last page loaded so onLoadMore asks for page + 1.
 * Tapping a row opens the detail screen with the item's id and intro.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalrelix.member.R;
import com.torviza.adapter.MyInfoAdapter;
import com.torviza.bean.Informations;
import com.torviza.infos.InformationUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏(资讯)
 */
public class CollectionActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private List<Informations> mList = new ArrayList<Informations>();
	private MyInfoAdapter mAdapter;
	/**
	 * Last page loaded successfully; it changes only in the success callback, so a failed
	 * load-more retries the same page.
	 */
	private int page = 1;
	private final int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_fragment);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("我的收藏");
		mListView = (XListView) findViewById(R.id.listview);
		mAdapter = new MyInfoAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load(1);// 详情里可能取消了收藏
	}

	/** 加载第 p 页收藏, 第 1 页替换列表 */
	private void load(final int p) {
		new InformationUitl().getSeeInfoCollection(Web.getgUserID(), p,
				pageSize, new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						// Both spinners stop whether or not the request succeeded, so the list
						// never stays in a loading state.
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (isSuccess) {
							List<Informations> l = (List<Informations>) obj;
							page = p;
							if (p == 1) {
								mList.clear();
							}
							mList.addAll(l);
							// Only a full page keeps load-more on. For example, 20 of 20 leaves it
							// enabled, while 7 of 20 disables it and shows the end text.
							mListView.setPullLoadEnable(l.size() == pageSize);
							mListView.setfootText(l.size() == pageSize ? "加载更多" : "没有更多了");
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list reports positions one higher than the adapter index, so row 1 maps to the first
		// item.
		Informations info = (Informations) mAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt("infodId", info.getInfoId());
		bundle.putString("info", info.getInfoIntro());
		ActivityJump.jumpActivity(this, InformationDetailsActivity.class, bundle);
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}
}
