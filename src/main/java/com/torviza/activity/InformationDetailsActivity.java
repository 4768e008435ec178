/*
 * Shows one news item's detail page in a WebView and lets the user like it, favorite it, share it
 * and post a comment on it. onCreate reads the item id from the intent and, when the id is
 * nonzero, wires the views before getData fetches the details; onResume calls getData again, so
 * the details are fetched on first display and on every return. The shared info object drives the
 * icons and the click handlers, which change its flags and counts after each successful server
 * call. New comment and like counts are pushed to InfoFragment.notif.
 */
package com.torviza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.torviza.bean.Informations;
import com.torviza.entity.ShareInfo;
import com.torviza.fragment.InfoFragment;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.infos.InformationUitl;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShareUitl;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

public class InformationDetailsActivity extends BaseTitleActivity implements
		OnClickListener {

	private final static String TAG = "InformationDetailsActivity";

	public final static String KEY_URL = "view_url";

	private final static String KEY_PLAY_POSITON = "paly_position";

	private final static int PLAY_RETURN = 2000;

	private final static String TOAST_ERROR_URL = "Paly url is null, please check parameter:view_url";
	private final static String TOAST_ERROR_PLAY = "Paly error, please check url exist!";

	private Dialog myDialog;

	private EditText content;

	private TextView tocomm;

	private WebView webview;

	private int infoId;

	GestureDetector gd; // 捕获手势事件

	/**
	 * Share image passed to ShareUitl: the decoded downloaded zoom image, or the app logo when the
	 * item has no zoom URL.
	 */
	Bitmap bm = null;

	private ShareUitl shareUitl;

	private IImageFileManager man;

	/**
	 * The same service instance later looks up the SSO handler in onActivityResult, so sharing and
	 * its authorization callback go through one object.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Intro text from the "info" extra, used as the share description.
	 */
	private String infointro;

	private ImageView zan;

	/**
	 * Starts as an empty Informations so handlers tapped before the fetch returns read its default
	 * fields; getData replaces it with the server result.
	 */
	private Informations info;

	private ImageView shoucang;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_details);

		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("资讯详情");
		settitleTextRight("评论").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putInt("infodId", infoId);
				ActivityJump.jumpActivity(InformationDetailsActivity.this,
						CommentActivity.class, bundle);

				// 进入评论界面
			}
		});

		// The second argument is the fallback used when the "info" extra is absent.
		infointro = getIntent().getExtras().getString("info", "示例应用");

		// A missing "infodId" extra reads as 0, and 0 is treated as no item, so the activity
		// closes without building its views.
		infoId = getIntent().getIntExtra("infodId", 0);

		if (infoId == 0) {
			finish();
		} else {

			// initview must run before getData, because the fetch callback writes to webview, zan
			// and shoucang.
			initview();
			info = new Informations();
			getData();

			tocomm = (TextView) findViewById(R.id.tocomm);

			tocomm.setOnClickListener(this);
		}
	}

	/**
	 * 数据的获取
	 * */
	private void getData() {

		InformationUitl uitl = new InformationUitl();
		uitl.getInfoDetails(Web.getgUserID(), infoId, new OnResultListener() {

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					info = ((Informations) obj);
					// The page URL is built from the "torviza.server" system property (its default
					// applies when unset), with nid set to the item id and uid set to the current
					// user; the share handler builds the same URL.
					webview.loadUrl(System.getProperty("torviza.server", "http://news.sample-host.example") + "/news.html?nid="
							+ info.getInfoId() + "&uid=" + Web.getgUserID());

					// An isPraise of 0 shows the plain icon and any other value shows the liked
					// icon, whereas for favorites only an isCollect of 1 shows the filled icon.
					if (info.getIsPraise() == 0) {
						zan.setImageResource(R.drawable.zan);

					} else {
						zan.setImageResource(R.drawable.zan_1);
					}

					if (info.getIsCollect() == 1) {
						shoucang.setImageResource(R.drawable.shoucang_1);
					} else {
						shoucang.setImageResource(R.drawable.shoucang);
					}
				}
			}
		});

	}

	private void initview() {
		zan = (ImageView) findViewById(R.id.zan);
		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				man = ImageFileManager.getInstance();

				// With a zoom URL, bm is only set inside the success callback; when the download
				// fails, bm is not assigned.
				if (info.getZoomUrl() != null) {

					man.download(info.getZoomUrl(),
							PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
							new SimpleOnFileDownLoaderListener() {

								@Override
								public void onDownloadSuccess(
										String localSavePath) {

									bm = BitmapFactory.decodeFile(localSavePath);

								}
							});
				} else {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.logo_72);
				}

				shareUitl = new ShareUitl(InformationDetailsActivity.this,
						mController, bm);
				shareUitl.configPlatforms();

				// The third ShareInfo argument is passed as null; the title comes from the fetched
				// item and the description from the intent intro.
				shareUitl.setShareContent(new ShareInfo(info.getInfoTitle(),
						infointro, null, System.getProperty("torviza.server", "http://news.sample-host.example") + "/news.html?nid="
								+ info.getInfoId() + "&uid=" + Web.getgUserID()));

				shareUitl.addCustomPlatforms();
			}
		});

		// 收藏
		shoucang = (ImageView) findViewById(R.id.shoucang);

		shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each result callback below hides this waiting dialog whether the call succeeds
				// or fails.
				ShowDialog.showWaitting();

				// The flag chooses the request's operation code: 0 sends 1 to add the favorite,
				// and 1 sends 2 to remove it.
				if (info.getIsCollect() == 0) {
					new InformationUitl().getInfoCollection(Web.getgUserID(),
							infoId, 1, new OnResultListener() {

								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									ShowDialog.hideWaitting();
									if (isSuccess) {
										TaostShow.showCustomToast("收藏成功");
										shoucang.setImageResource(R.drawable.shoucang_1);
										// The local flag is flipped so the next tap sends the
										// opposite operation without refetching.
										info.setIsCollect(1);
									} else {
										TaostShow.showCustomToast("收藏失败");
									}

								}
							});
				} else if (info.getIsCollect() == 1) {
					new InformationUitl().getInfoCollection(Web.getgUserID(),
							infoId, 2, new OnResultListener() {

								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									ShowDialog.hideWaitting();
									if (isSuccess) {
										TaostShow.showCustomToast("取消收藏成功");
										shoucang.setImageResource(R.drawable.shoucang);
										info.setIsCollect(0);
									} else {
										TaostShow.showCustomToast("取消收藏失败");
									}

								}
							});
				}
			}
		});

		// 点赞
		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Liking only happens from the unliked state; when the call succeeds the count is
				// raised locally, for example 5 becomes 6, and the comment and like counts go to
				// InfoFragment.
				if (info.getIsPraise() == 0) {
					new InformationUitl().getInfoPraise(Web.getgUserID(), 2,
							infoId, new OnResultListener() {

								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									if (isSuccess) {
										info.setPraiseCount(info
												.getPraiseCount() + 1);
										info.setIsPraise(1);
										InfoFragment.notif(
												info.getCommentCount(),
												info.getPraiseCount());
										zan.setImageResource(R.drawable.zan_1);
									}
								}
							});

				} else if (info.getIsPraise() == 1) {
					// There is no unlike path: a liked item only shows this notice.
					new AlertDialog.Builder(InformationDetailsActivity.this)
							.setTitle("").setMessage("已经点赞过了")
							.setPositiveButton("确定", null).show();
				}

			}
		});

		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();

		// Password and form-data saving are off; JavaScript is enabled for the loaded page; zoom
		// is disabled.
		webSettings.setSavePassword(false);

		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(false);

	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Refetching here refreshes the flags and the page after returning from screens such as
		// CommentActivity.
		getData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未初始化界面就关闭时 webview 为空
		if (webview != null) {
			webview.destroy();
		}
	}

	/** @see android.app.Activity#onActivityResult(int, int, Intent) */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// The callback is forwarded only when a handler is registered for this request code.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 评论发布对话框
	private void showMyDialog() {

		// A new view is inflated each time, so content always points at the EditText of the latest
		// dialog; its back and post buttons route to this activity's onClick.
		View localView = LayoutInflater.from(InformationDetailsActivity.this)
				.inflate(R.layout.post_comments, null);

		content = (EditText) localView.findViewById(R.id.content);

		localView.findViewById(R.id.post_back).setOnClickListener(this);

		localView.findViewById(R.id.post).setOnClickListener(this);

		myDialog = new Dialog(InformationDetailsActivity.this,
				R.style.myDialogTheme);
		myDialog.setContentView(localView);
		// 点击弹出框外部，弹出框不消失
		myDialog.setCanceledOnTouchOutside(false);
		Window localWindow = myDialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		// Docks the dialog at the bottom at full width, with its height fitted to its content.
		localWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.alpha = 1.0F;
		localWindow.setAttributes(localLayoutParams);
		myDialog.show();

	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tocomm:// 底部评论
		{
			// The bottom entry is hidden while the dialog is open and is shown again on back or
			// after the post result.
			tocomm.setVisibility(View.GONE);
			showMyDialog();
			break;
		}
		case R.id.post_back:// 点击返回
		{
			myDialog.dismiss();
			tocomm.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.post:// 发布评论
		{
			if (TextUtils.isEmpty(content.getText().toString())) {
				TaostShow.showCustomToast("评论内容不能为空");

			} else {
				ShowDialog.showWaitting();

				new InformationUitl().getInfoComment(Web.getgUserID(), 2,
						infoId, 0, 0, content.getText().toString(),
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								ShowDialog.hideWaitting();
								if (isSuccess) {
									// The count is updated locally, for example 3 becomes 4, so
									// InfoFragment gets the new value without a refetch.
									info.setCommentCount(info.getCommentCount()+1);
									InfoFragment.notif(info.getCommentCount(),
											info.getPraiseCount());

									TaostShow.showCustomToast("发表评论成功");
								} else {
									TaostShow.showCustomToast("发表评论失败");
								}

								// The dialog closes after success or failure alike, so the typed
								// text is lost on failure.
								myDialog.dismiss();
								tocomm.setVisibility(View.VISIBLE);
							}
						});

			}

			break;
		}
		default:
			break;
		}

	}

}
