/*
 * Shows a paged history of one person's measurements of a single kind, picked by the "meaType"
 * extra, with that person's profile header above the list. onCreate reads the person from the
 * "USERINFO" extra, fills the header and list, and wires pull-to-refresh and load-more. onResume
 * then loads page one through initData, and onLoadMore appends later pages of pageSize records.
 * The shared mList backs the adapter, so each change is followed by notifyDataSetChanged. Adding
 * and deleting records are offered only when the shown person's id equals Web.getgUserID().
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.MeasureAdapter;
import com.torviza.bean.Measures;
import com.torviza.bean.PatientUserInfo;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.measure.MeasureUitl;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.PathUtil;
import com.torviza.view.CircleImageView;
import com.torviza.view.TaostShow;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class HistoryMeasureActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		OnRightItemClickListener {
	private XListView mListView;
	/**
	 * Backing list shared with MeasureAdapter. It is changed in place with clear, addAll and
	 * remove, never replaced, so the adapter keeps reading this same list.
	 */
	List<Measures> mList = new ArrayList<>();
	private MeasureAdapter mAdapter;
	/**
	 * Page index of the last request. initData resets it to 1 and onLoadMore increments it, so
	 * after two load-mores it is 3.
	 */
	private int page = 1;
	private int pageSize = 20;
	private IImageFileManager man;
	private PatientUserInfo user;
	private CircleImageView head;
	private TextView code;
	private ImageView sex;
	private TextView userName;
	private TextView title_name;
	/**
	 * Measurement kind taken from the intent. It picks the title in setTitle, is passed to the
	 * adapter and to every list request, and is forwarded to NewMeasureActivity.
	 */
	private int meaType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyquse);
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		// Read before setTitle is called, because setTitle switches on this value.
		meaType = getIntent().getExtras().getInt("meaType");
		title_name = (TextView) findViewById(R.id.title_name);
		// Runs before the null check on user, so the title is set even when the activity is about
		// to finish.
		setTitle();

		// With no person there is nothing to query, so the activity closes. Returning here keeps
		// the rest of onCreate from dereferencing user.
		if (user == null) {
			finish();
			return;
		}
		man = ImageFileManager.getInstance();
		mListView = (XListView) findViewById(R.id.listview);
		mAdapter = new MeasureAdapter(this, mList,meaType);
		mAdapter.setOnRightItemClickListener(this);
		mListView.setAdapter(mAdapter);
		TextView rightTv = (TextView) findViewById(R.id.right_tv);

		// only the logged-in user may add measurements for themselves
		if (user.getUserId() == Web.getgUserID()) {
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText("新测量");
			findViewById(R.id.right_bt).setOnClickListener(this);
		} else {
			rightTv.setVisibility(View.GONE);
			// Clearing the listener makes taps on the hidden button do nothing when the records
			// belong to someone else.
			findViewById(R.id.right_bt).setOnClickListener(null);
		}
		head = (CircleImageView) findViewById(R.id.child_image);
		sex = (ImageView) findViewById(R.id.sex);
		userName = (TextView) findViewById(R.id.userName);
		code = (TextView) findViewById(R.id.code);
		code.setText("健康号:" + user.getCode());
		userName.setText(user.getUserName());
		if (user.getSex() == 1) {
			sex.setImageResource(R.drawable.icon_man);
		} else if (user.getSex() == 2) {
			sex.setImageResource(R.drawable.icon_woman);
		}
		// When a portrait reference exists, it is downloaded into the friends picture folder and
		// decoded into the round header view. Only the success callback is overridden here, so on
		// failure the view is left as it was.
		if (user.getHeadPortralt() != null) {
			man.download(user.getHeadPortralt(),
					PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {
						@Override
						public void onDownloadSuccess(String localSavePath) {
							Bitmap bmp = BitmapFactory
									.decodeFile(localSavePath);
							head.setImageBitmap(bmp);
						}
					});

		} else {
			head.setImageResource(R.drawable.bg_touxiang_large);
		}
		mList.clear();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// Seeds the "last refreshed" label with the current hour and minute, for example 14:05.
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));

		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * Maps meaType to a title: 1 blood pressure, 2 blood glucose, 3 temperature, 6 pulse, 7 body
	 * fat, 8 smoking amount, 9 weight, 10 height, 11 blood oxygen. Any other value leaves title
	 * null, and that null is passed to setText.
	 */
	private void setTitle() {
		String title = null;
		switch (meaType) {
		case 1:
			title = "血压测量";
			break;
		case 2:
			title = "血糖测量";
			break;
		case 3:
			title = "体温测量";
			break;
		case 6:
			title = "脉搏测量";
			break;
		case 7:
			title = "体脂测量";
			break;
		case 8:
			title = "吸烟量测量";
			break;
		case 9:
			title = "体重测量";
			break;
		case 10:
			title = "身高测量";
			break;
		case 11:
			title = "血氧测量";
			break;
		default:
			break;
		}
		title_name.setText(title);

	}

	/**
	 * Reloads from page one. On success a non-null result replaces mList entirely, and load-more
	 * is turned back on because an earlier short page may have switched it off. isRef is true only
	 * for a user pull-down, which also shows a "refresh done" toast and stamps the new refresh
	 * time. onResume passes false, so the reload on returning to this screen is silent.
	 */
	private void initData(final boolean isRef) {
		page = 1;
		new MeasureUitl().getMeasureList(user.getUserId(), meaType, page,
				pageSize, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int code, Object obj) {
						// The refresh spinner stops whether or not the request succeeded.
						mListView.stopRefresh();
						if (isSuccess) {
							List<Measures> list = (List<Measures>) obj;
							if (list != null) {
								mList.clear();
								mList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
							mListView.setPullLoadEnable(true);
							if (isRef)
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplication(), "刷新完成",
												Toast.LENGTH_SHORT).show();
										mListView.setRefreshTime(""
												+ DateFormat.format("HH:mm",
														System.currentTimeMillis()));
									}
								});
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Loading here rather than in onCreate fetches the list on first show and again each time the
	 * screen comes back to the front, such as after NewMeasureActivity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the new-measurement screen with the person under "user" and the same meaType. This
		// listener is set only for the logged-in user.
		case R.id.right_bt:
			Intent intent = new Intent(HistoryMeasureActivity.this,
					NewMeasureActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("user", user);
			bun.putInt("meaType", meaType);
			intent.putExtras(bun);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		initData(true);
	}

	/**
	 * Requests the page after the current one and appends it. A page shorter than pageSize (say 7
	 * of 20) or a null result marks the end: the footer reads "no more" and load-more stays off
	 * until initData turns it back on.
	 */
	@Override
	public void onLoadMore() {
		++page;
		new MeasureUitl().getMeasureList(user.getUserId(), meaType, page,
				pageSize, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int code, Object obj) {
						mListView.stopLoadMore();
						if (isSuccess) {
							List<Measures> l = (List<Measures>) obj;
							if (l != null) {
								mList.addAll(l);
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

	/**
	 * Deletes the tapped record only when the shown person is the logged-in user. Otherwise a
	 * toast says a ward's measurement records cannot be deleted.
	 */
	@Override
	public void onRightItemClick(View v, final int position) {
		if (user.getUserId() == Web.getgUserID()) {
			final Measures m = mList.get(position); // 回复到来时它的位置可能已变
			new MeasureUitl().detlete(user.getUserId(), 1, m
					.getMEASUREID(), new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int code, Object obj) {
					if (!isSuccess) {
						TaostShow.showCustomToast("删除失败");
					} else {
						// On success the captured record is removed by value and the adapter
						// refreshed. On failure the list is left as it is and a failure toast is
						// shown.
						mList.remove(m);
						mAdapter.notifyDataSetChanged();
						TaostShow.showCustomToast("删除成功");
					}
				}
			});
		} else {
			TaostShow.showCustomToast("不能删除被监护人的测量记录");
		}
	}

}
