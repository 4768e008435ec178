/*
 * Shows the comments on one information item, whose id arrives in the infodId extra, in a paged
 * pull-to-refresh list. load(p) requests page p of pageSize comments. On success page 1 replaces
 * mList and later pages append, and page records the last page loaded so load-more asks for the
 * next one. The inner adapter reads mList directly, so notifyDataSetChanged after each change is
 * what redraws the rows.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Comment;
import com.torviza.infos.InformationUitl;
import com.torviza.uitl.DateUtil;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯评论列表
 */
public class CommentActivity extends BaseTitleActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private List<Comment> mList = new ArrayList<Comment>();
	private CommentAdapter mAdapter = new CommentAdapter();
	private int infoId;
	private int page = 1;
	private final int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("评论");
		// A missing extra gives 0, which is still sent as the item id.
		infoId = getIntent().getIntExtra("infodId", 0);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		load(1);
	}

	/** 加载第 p 页评论, 第 1 页替换列表 */
	private void load(final int p) {
		new InformationUitl().getSeeInfoComment(p, pageSize, infoId,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (isSuccess) {
							List<Comment> l = (List<Comment>) obj;
							// page moves only on success, so a failed load-more retries the same
							// page number.
							page = p;
							if (p == 1) {
								mList.clear();
							}
							mList.addAll(l);
							// Load-more stays on only after a full page. For example, 20 of 20
							// enables it, while 12 of 20 turns it off and shows the end text.
							mListView.setPullLoadEnable(l.size() == pageSize);
							mListView.setfootText(l.size() == pageSize ? "加载更多" : "没有更多了");
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}

	/**
	 * Adapter backed directly by mList; each item's id is just its position.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated only when none is passed in. Every field is
			// then set below, so no stale text from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this).inflate(
						R.layout.item_comment, null);
			}
			Comment c = mList.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(c.getUserName());
			((TextView) convertView.findViewById(R.id.time)).setText(DateUtil
					.showDate("yyyy-MM-dd HH:mm", c.getCreateTime()));
			((TextView) convertView.findViewById(R.id.content)).setText(c
					.getCommentContent());
			return convertView;
		}
	}
}
