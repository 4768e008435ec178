/*
 * Hosts a web questionnaire in a WebView and hands the finished answer to a results screen.
 * onCreate reads the user, medicine and questionnaire from the intent, builds the page address
 * from their ids, and exposes a bridge object named "demo" to the page's JavaScript. When the page
 * calls clickOnAndroid with a record id, the bridge moves to the main thread, bundles the three
 * objects with a new Papers record, opens QuestionnaireResultsActivity and closes this screen. The
 * back key and the back view both open a confirm dialog instead of leaving at once.
 */
package com.torviza.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.Medicine;
import com.torviza.bean.Papers;
import com.torviza.bean.PatientUserInfo;
import com.torviza.bean.WenJuan;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.wenjuan.WenJuanUitl;

public class AnswerActivity extends BaseTitleActivity {

	private Handler mHandler = new Handler();
	private WebView webView;

	private PatientUserInfo user;
	private Medicine medicine;
	private WenJuan wj;
	
	private Dialog dia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("问卷调查");

		user = (PatientUserInfo) getIntent().getSerializableExtra("USERINFO");
		medicine = (Medicine) getIntent().getSerializableExtra("MEDICINE");
		wj = (WenJuan) getIntent().getSerializableExtra("WENJUAN");

		// Both objects are needed to build the page address below, so without them the screen
		// closes before any view is wired.
		if (medicine == null || wj == null) {
			finish();
			return;
		}
		// The back view opens the same give-up confirmation as the back key rather than closing
		// immediately.
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialogPick();
					}
				});
		webView = (WebView) findViewById(R.id.wbview);
		// The query carries the user id, paper id and the medicine's mpId as bzid; for user 7,
		// paper 3 and mpId 12 the tail is ?uid=7&paperid=3&bzid=12&mt=android.
		webView.loadUrl(WenJuanUitl.page("http://questionnaire.survey.example:81") + "/wjk_questionn/app/wj/?uid="
				+ user.getUserId() + "&paperid=" + wj.getPaperId() + "&bzid="
				+ medicine.getMpId() + "&mt=android");
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// JavaScript must be on both for the page's own scripts and for calls into the "demo"
		// bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebChromeClient(new MyWebChromeClient());
		// 和js交互
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
	}

	// 返回键弹出是否放弃作答的对话框
	@Override
	public void onBackPressed() {
		showDialogPick();
	}

	// 以下为和js交互
	final class DemoJavaScriptInterface {

		/**
		 * Holds the id passed from the page so the posted Runnable can read it later; a second
		 * call before the first Runnable runs overwrites it.
		 */
		int mRecordID =0;
		
		@JavascriptInterface
		public void clickOnAndroid(int recordid) {
			mRecordID = recordid;
			mHandler.post(new Runnable() {
				public void run() {
					Papers p = new Papers();
					p.setCreateTime(DateUtil.showDate("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis()));

					p.setRecordId(mRecordID);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("WENJUAN", wj);
					bundle.putSerializable("MEDICINE", medicine);
					bundle.putSerializable("USERINFO", user);
					bundle.putSerializable("PAPERS", p);

					ActivityJump.jumpActivity(AnswerActivity.this,
							QuestionnaireResultsActivity.class, bundle);

					// Closing here means returning from the results screen does not land back on
					// the completed questionnaire.
					finish();
				}

			});
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once and returning true tells the WebView the alert was handled, so no
			// native alert dialog is shown and the page's alert call returns immediately.
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Shows the waiting indicator on every progress step below 100 and hides it only when
			// loading completes.
			if (newProgress == 100) {
				ShowDialog.hideWaitting();
			} else {
				ShowDialog.showWaitting("数据加载中...");
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Builds a fresh dialog on each call and stores it in dia so the button listeners can dismiss
	 * it; "继续" only dismisses, while "放弃" dismisses and closes the activity.
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(AnswerActivity.this).inflate(
				R.layout.item_clear_cache, null);
		TextView tv = (TextView) view.findViewById(R.id.title_message);

		TextView cancel = (TextView) view.findViewById(R.id.cancel1);

		cancel.setText("继续");
		TextView sure = (TextView) view.findViewById(R.id.sure1);
		sure.setText("放弃");
		// Clicks are taken on the cancel and sure views, while the labels are set on cancel1 and
		// sure1.
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
						finish();
					}
				});
		tv.setText("是否放弃作答？");
		dia = new Dialog(AnswerActivity.this, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		// 设置显示动画
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Dialog width is the screen width minus 160 pixels, so a 1080-pixel-wide display gives a
		// 920-pixel dialog.
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dia.setCanceledOnTouchOutside(true);
		dia.show();
		
	}
}
