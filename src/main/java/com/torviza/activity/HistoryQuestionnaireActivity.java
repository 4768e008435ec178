/*
 * Shows the past answer records of one questionnaire for one person, with the person's header and
 * the questionnaire title and description above the list. The person, medicine and questionnaire
 * come from the "USERINFO", "MEDICINE" and "WENJUAN" extras; without a person or medicine,
 * onCreate finishes without binding any views. onResume loads page one through initData and
 * onLoadMore appends later pages. Both go through WenJuanUitl with the questionnaire's paper id,
 * and each change to mList is pushed to the adapter with setData. Tapping a record opens
 * QuestionnaireResultsActivity. Starting a new questionnaire and deleting records work only when
 * the person's id equals Web.getgUserID().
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
import com.torviza.adapter.QuestionnaireRecordAdapter;
import com.torviza.bean.Medicine;
import com.torviza.bean.Papers;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.measure.MeasureUitl;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.PathUtil;
import com.torviza.view.CircleImageView;
import com.torviza.view.XListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.wenjuan.WenJuanUitl;

import java.util.ArrayList;
import java.util.List;

public class HistoryQuestionnaireActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		OnRightItemClickListener {
	private XListView mListView;
	private QuestionnaireRecordAdapter mAdapter;
	/**
	 * Page index of the last request. initData resets it to 1 and onLoadMore increments it before
	 * each request.
	 */
	private int page = 1;
	private int pageSize = 20;
	private IImageFileManager man;
	private PatientUserInfo user;
	private CircleImageView head;
	private TextView code;
	private ImageView sex;
	private TextView userName;
	/**
	 * Carried along with wj and user into AnswerActivity and QuestionnaireResultsActivity. This
	 * screen never reads its contents.
	 */
	private Medicine medicine;
	private WenJuan wj;
	/**
	 * Backing list for the adapter. Each change is followed by setData, so the adapter shows the
	 * current records.
	 */
	private List<Papers> mList = new ArrayList<Papers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyquse);
		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		medicine = (Medicine) getIntent().getSerializableExtra("MEDICINE");
		wj = (WenJuan) getIntent().getSerializableExtra("WENJUAN");
		System.out.println(wj.toString());
		if (medicine == null || user == null) {
			finish();
		} else {
			man = ImageFileManager.getInstance();
			mListView = (XListView) findViewById(R.id.listview);
			TextView rightTv = (TextView) findViewById(R.id.right_tv);
			// Extra label in the shared layout, made visible here; its text is set to "history
			// questionnaires" further down.
			TextView tv = (TextView) findViewById(R.id.tv);
			tv.setVisibility(View.VISIBLE);
			TextView title = (TextView) findViewById(R.id.title_name);
			title.setText(wj.getPaperTitle());
			head = (CircleImageView) findViewById(R.id.child_image);
			sex = (ImageView) findViewById(R.id.sex);
			userName = (TextView) findViewById(R.id.userName);
			code = (TextView) findViewById(R.id.code);
			code.setText("健康号:" + user.getCode());
			TextView des = (TextView) findViewById(R.id.des);
			des.setText("问卷描述：" + wj.getPaperDesc());
			userName.setText(user.getUserName());
			if (user.getSex() == 1) {
				sex.setImageResource(R.drawable.icon_man);
			} else if (user.getSex() == 2) {
				sex.setImageResource(R.drawable.icon_woman);
			}
			// When a portrait reference exists, it is downloaded into the friends picture folder
			// and decoded into the round header on success. Otherwise the default large portrait
			// is shown.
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
			// only the logged-in user may start a new questionnaire for themselves
			if (user.getUserId() != Web.getgUserID()) {
				rightTv.setVisibility(View.GONE);
				findViewById(R.id.right_bt).setOnClickListener(null);
			} else {
				rightTv.setText("开始");
				findViewById(R.id.right_bt).setOnClickListener(this);
			}

			tv.setText("历史问卷");

			mAdapter = new QuestionnaireRecordAdapter(this, mList);
			mAdapter.setOnRightItemClickListener(this);
			mListView.sethidefoot();
			// Item taps go to onItemClick, which opens the results of the tapped record.
			mListView.setOnItemClickListener(this);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(this);

			mListView.setAdapter(mAdapter);
			mListView.setRefreshTime(""
					+ DateFormat.format("HH:mm", System.currentTimeMillis()));

			findViewById(R.id.back).setOnClickListener(this);
		}
	}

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
		// Starts AnswerActivity with the same questionnaire, medicine and person, under the same
		// keys this screen reads. This listener is wired only for the logged-in user.
		case R.id.right_bt:
			Bundle bundle = new Bundle();
			bundle.putSerializable("WENJUAN", wj);
			bundle.putSerializable("MEDICINE", medicine);
			bundle.putSerializable("USERINFO", user);
			ActivityJump.jumpActivity(HistoryQuestionnaireActivity.this,
					AnswerActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * Reloads page one. An empty result keeps the records already shown; only a non-empty list
	 * replaces mList. Load-more is re-enabled, and a pull-down (isRef true) also shows a toast and
	 * updates the refresh time.
	 */
	private void initData(final boolean isRef) {
		page = 1;
		new WenJuanUitl().getQuestionnaireRecord(user.getUserId(),
				wj.getPaperId(), page, pageSize, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int code, Object obj) {
						// The refresh spinner stops whether or not the request succeeded.
						mListView.stopRefresh();
						if (isSuccess) {
							List<Papers> list = (List<Papers>) obj;
							if (list.size() > 0) {
								mList.clear();
								mList.addAll(list);
								mAdapter.setData(mList);
							}
							mListView.setPullLoadEnable(true);
							if (isRef) {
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
					}
				});
	}

	/**
	 * Opens the results screen for the tapped record, passing it under "PAPERS" along with the
	 * questionnaire, medicine and person. For example, list position 1 reads adapter item 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list header takes the first position
		Papers p = (Papers) mAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("WENJUAN", wj);
		bundle.putSerializable("MEDICINE", medicine);
		bundle.putSerializable("USERINFO", user);
		bundle.putSerializable("PAPERS", p);
		Intent intent = new Intent(HistoryQuestionnaireActivity.this,
				QuestionnaireResultsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		initData(true);
	}

	/**
	 * Requests the next page of records and appends it. A full page of pageSize keeps load-more
	 * on. A shorter page (say 5 of 20) or a null result sets the footer to "no more" and turns
	 * load-more off until initData runs again.
	 */
	@Override
	public void onLoadMore() {
		++page;
		new WenJuanUitl().getQuestionnaireRecord(user.getUserId(),
				wj.getPaperId(), page, pageSize, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int code, Object obj) {
						mListView.stopLoadMore();
						if (isSuccess) {
							List<Papers> l = (List<Papers>) obj;
							if (l != null) {
								mList.addAll(l);
								if (l.size() < pageSize) {

									mListView.setfootText("没有更多了");
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
							} else {
								mListView.setfootText("没有更多了");
								mListView.setPullLoadEnable(false);

							}
							mAdapter.setData(mList);
						}
					}
				});

	}

	/**
	 * Deletes the tapped record by its record id, passing 0 as the second argument to
	 * MeasureUitl.detlete. This happens only for the logged-in user. A failed delete leaves the
	 * list unchanged and shows no message, and for anyone else the tap does nothing.
	 */
	@Override
	public void onRightItemClick(View v, final int position) {
		if (user.getUserId() == Web.getgUserID()) {
			final Papers p = mList.get(position); // 回复到来时它的位置可能已变
			new MeasureUitl().detlete(user.getUserId(), 0,
					p.getRecordId(), new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int code,
								Object obj) {
							if (isSuccess) {
								// The captured record is removed by value, then the updated list
								// is handed to the adapter.
								mList.remove(p);
								mAdapter.setData(mList);
							}
						}
					});
		}
	}
}
