/*
 * Runs the signed-in user's profile tab: it shows the name, code and avatar, sends each row's tap
 * to another screen, and handles logout, the sound switch and sharing. To change the avatar, the
 * chooser dialog starts the gallery or the camera; onActivityResult then sends the image to crop,
 * saves the cropped bitmap, uploads it and saves the new profile. The cloud download builds a
 * contact list from three tables, then getChatMeaasge fetches one contact at a time, each callback
 * moving friendIndex on and starting the next fetch. A scanned QR code either opens a doctor page
 * or asks to add a patient as a friend, using objectCode and wjkUserType. The dialog field is
 * shared by the avatar chooser and the download progress dialog.
 */
package com.torviza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrelix.member.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.soexample.commons.Constants;
import com.torviza.activity.AboutUsActivity;
import com.torviza.activity.CollectionActivity;
import com.torviza.activity.DoctorInfoActivity;
import com.torviza.activity.LoginActivity;
import com.torviza.activity.MCamera;
import com.torviza.activity.QrcodeActivity;
import com.torviza.activity.ReferralActivity;
import com.torviza.activity.UpdatePasswordActivity;
import com.torviza.activity.UserInfoActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.ChatMsg;
import com.torviza.bean.Cuservice;
import com.torviza.bean.PatientUserInfo;
import com.torviza.chat.ChatMsgutil;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Guardias;
import com.torviza.entity.Sessions;
import com.torviza.entity.ShareInfo;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.login.LoginUtil;
import com.torviza.ndk.JNI;
import com.torviza.simple.SimpleOnFileUploaderListener;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.BitmapUtil;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShareUitl;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.CircleImageView;
import com.torviza.view.MyProgressBar;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 我的 fragment
 * 
 */
public class UserFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Share controller used by ShareUitl; onActivityResult also asks its config for a single
	 * sign-on handler matching each request code.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private View view;
	private CircleImageView head;
	private IImageFileManager imageFileManager;
	/**
	 * Request code for the crop screen; the scanner uses 0, the camera 1 and the gallery 2.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Path of the image being handled: the gallery file, then the camera thumbnail, then the temp
	 * file of the cropped bitmap that gets uploaded.
	 */
	private String filePath;
	private LayoutInflater mInflater;
	/**
	 * Holds only the newest of these two dialogs, so the cancel case in onClick dismisses
	 * whichever was opened last.
	 */
	private Dialog dialog;// 上传头像/下载进度dialog
	private SharedPreferences sharedPreferences;
	private IImageFileManager man;
	private ShareUitl shareUitl;
	private Dialog mdialog;// 添加好友dialog
	/**
	 * Set when a scanned code is parsed in onActivityResult; read later when the user confirms the
	 * add-friend dialog.
	 */
	private String objectCode;
	private int wjkUserType;
	private IDatabaseManager.IDBMChatMessage chatMsgDBM;
	private IDatabaseManager.IDBMLastMessage lstMsgDBM;
	/**
	 * Contacts whose history the cloud download fetches; showDialogPick rebuilds it each time.
	 */
	private List<Friend> friends = new ArrayList<Friend>();
	private IDatabaseManager.IDBMCustomerService cusDBM;
	private IDatabaseManager.IDBMGuardias guardiasDBM;
	private IDatabaseManager.IDBMFriends friedsDBM;
	private MyProgressBar pb; // 进度条
	private TextView baifenbi;
	/**
	 * Position in friends of the contact being fetched; it is also the value shown on the progress
	 * bar.
	 */
	private int friendIndex = 0;
	private ChatMsgutil msgUtil = new ChatMsgutil();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The message tables are looked up once here because the download callbacks write through
		// them later.
		view = inflater.inflate(R.layout.user_fragment, null);
		imageFileManager = ImageFileManager.getInstance();
		chatMsgDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMChatMessage.class,
				IDatabaseManager.IDBMChatMessage.ID);
		lstMsgDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMLastMessage.class,
				IDatabaseManager.IDBMLastMessage.ID);
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Runs on every onResume, so name, code and avatar are refreshed after returning from the
		// edit screens.
		man = ImageFileManager.getInstance();
		view.findViewById(R.id.shoucang).setOnClickListener(this);
		view.findViewById(R.id.Editdata).setOnClickListener(this);
		view.findViewById(R.id.about).setOnClickListener(this);
		view.findViewById(R.id.zhuanzhen).setOnClickListener(this);
		view.findViewById(R.id.erweima).setOnClickListener(this);
		view.findViewById(R.id.saoyisao).setOnClickListener(this);
		view.findViewById(R.id.camera).setOnClickListener(this);
		view.findViewById(R.id.updatepwd).setOnClickListener(this);
		view.findViewById(R.id.cance).setOnClickListener(this);
		view.findViewById(R.id.share).setOnClickListener(this);
		view.findViewById(R.id.yunduan).setOnClickListener(this);
		TextView usernmae = (TextView) view.findViewById(R.id.username);
		TextView code = (TextView) view.findViewById(R.id.code);
		mInflater = LayoutInflater.from(getActivity());
		// The app logo is handed to ShareUitl as the image for shared content.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logo_72);
		shareUitl = new ShareUitl(getActivity(), mController, bm);
		shareUitl.configPlatforms();
		shareUitl.setShareContent(new ShareInfo("卫健康物联网医疗平台", "集合专家资源，实现医患互动、分级诊疗、在线求医等医疗物联网", null, "http://www.medlink.example"));
		head = (CircleImageView) view.findViewById(R.id.child_image);
		head.setOnClickListener(this);
		PatientUserInfo user = TorviZaApplication.getUserInfo();
		usernmae.setText(user.getUserName());
		code.setText(user.getCode());
		// Same "userInfo" file that the sound switch writes and logout edits.
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		CompoundButton sound = (CompoundButton) view
				.findViewById(R.id.switchsound);
		sound.setOnCheckedChangeListener(this);
		// The listener is attached first; setChecked fires it only when the value differs from the
		// view's current state, and then it writes the same value back.
		sound.setChecked(Constants.isSound);
		// A missing avatar URL and a failed load both fall back to the default large avatar.
		if (user.getHeadPortralt() != null) {
			TorviZaApplication.imageLoader.displayImage(
					user.getHeadPortralt(), head, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							head.setImageResource(R.drawable.bg_touxiang_large);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							head.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		} else {
			head.setImageResource(R.drawable.bg_touxiang_large);
		}
	}

	@Override
	public void onResume() {
		// initView runs before super.onResume, so views are bound each time the tab comes back.
		initView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Some ids come from dialogs rather than the page: cancel, gallery and photo from the
		// avatar chooser, quxiao and queding from the add-friend dialog. Those dialogs register
		// this fragment as their listener.
		switch (v.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.child_image: // 点击头像，查看
			Bundle bun = new Bundle();
			// State 2 is passed to UserInfoActivity, the same value the Editdata row sends.
			bun.putInt("state", 2);
			ActivityJump.jumpActivity(getActivity(), UserInfoActivity.class,
					bun);
			break;
		case R.id.shoucang:// 收藏
			ActivityJump.jumpActivity(getActivity(), CollectionActivity.class);
			break;
		case R.id.share:// 分享
			shareUitl.addCustomPlatforms();
			break;

		case R.id.quxiao:// 取消
			mdialog.dismiss();
			break;
		case R.id.queding:// 确定
			mdialog.dismiss();
			// Uses the code and user type saved from the last scan; on failure the result object
			// is cast to a String and shown as the message.
			new ContactsUitl().getAutomaticAddFriends(Web.getgUserID(),
					objectCode, wjkUserType, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								TaostShow.showCustomToast("添加成功");
							} else {
								TaostShow.showCustomToast((String) obj);
							}
						}
					});
			break;
		case R.id.saoyisao:// 扫一扫
			// 打开扫描界面扫描条形码或二维码
			Intent openCameraIntent = new Intent(getActivity(),
					CaptureActivity.class);
			// Request code 0 is handled by the first case in onActivityResult.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.gallery: // 图库
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 2 comes back with the picked image's URI; the chooser closes once the
			// picker has started.
			startActivityForResult(intent, 2);
			dialog.dismiss();
			break;
		case R.id.photo: // 拍照
			intent = new Intent(getActivity(), MCamera.class);
			Bundle bd = new Bundle();
			// MCamera is handled through its result code 1 and the "thumb" extra, not through this
			// request code.
			bd.putInt("state", 1);
			intent.putExtras(bd);
			startActivityForResult(intent, 1);
			dialog.dismiss();
			break;
		case R.id.camera: // 点击更换头像
			showDialog();
			break;
		case R.id.Editdata:// 编辑
			Bundle b = new Bundle();
			b.putInt("state", 2);
			ActivityJump.jumpActivity(getActivity(), UserInfoActivity.class, b);
			break;
		case R.id.zhuanzhen:// 转诊
			ActivityJump.jumpActivity(getActivity(), ReferralActivity.class);
			break;
		case R.id.erweima:// 二维码
			ActivityJump.jumpActivity(getActivity(), QrcodeActivity.class);
			break;
		case R.id.yunduan: // 下载云端记录
			showDialogPick();
			break;
		case R.id.updatepwd: // 修改密码
			ActivityJump.jumpActivity(getActivity(),
					UpdatePasswordActivity.class);
			break;
		case R.id.cance: // 退出 登录
			dialog();
			break;
		case R.id.about:// 关于我们
			ActivityJump.jumpActivity(getActivity(), AboutUsActivity.class);
			break;
		}
	}
	/**
	 * 显示下载云端消息进度框
	 */
	private void showDialogPick() {
		// Resetting the index makes every download start again from the first contact.
		friendIndex = 0;
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class,
				IDatabaseManager.IDBMFriends.ID);
		cusDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class,
				IDatabaseManager.IDBMCustomerService.ID);
		guardiasDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class,
				IDatabaseManager.IDBMGuardias.ID);
		friends.clear();// 获取已有好友
		// The stored friends come first; doctor and guardian rows are appended after them.
		friends = friedsDBM.queryAll();
		List<Cuservice> cusList = cusDBM.queryAll(); // 查询所有已有医生 并加入好友列表
		List<Guardias> guardList = guardiasDBM.queryAll();
		for (int i = 0; i < cusList.size(); i++) {
			Cuservice cu = cusList.get(i);
			// Each doctor row is wrapped as a Friend so the download loop can read getUserId and
			// getFriendType the same way for every contact.
			Friend f = new Friend(0, cu.getManageUserId(), 3, 0,
					cu.getManageUserName(), -1, cu.getHeadportrait(), "", "",
					cu.getDescribe(), 0, 0);
			friends.add(f);
		}
		for (int i = 0; i < guardList.size(); i++) {
			Guardias g = guardList.get(i);
			Friend f = new Friend(0, g.getUserId(), g.getGuardiaType(), 0,
					g.getUserName(), g.getGuardiaType(), g.getHeadPortrait(),
					"", "", g.getGuardian_relation(), 0, 0);
			friends.add(f);
		}
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.downloadyunduan, null);
		pb = (MyProgressBar) view.findViewById(R.id.progressBar1);
		baifenbi = (TextView) view.findViewById(R.id.baifenbi);
		// Cancelling only closes the dialog; the pending callback checks isShowing and drops the
		// rest of the chain.
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		pb.setProgress(0);
		// Max equals the contact count, and progress is advanced to friendIndex as each contact
		// finishes.
		pb.setMax(friends.size());
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		LayoutParams wl = window.getAttributes();
		// Leaves 160 pixels of margin in total; on a 1080-pixel-wide screen the dialog is 920
		// wide.
		wl.width = display.getWidth() - 160;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// With no contacts the dialog is shown and cancelled at once, and the user still sees the
		// completion toast.
		if (friends.isEmpty()) { // 没有联系人时无需下载
			dialog.cancel();
			dialog = null;
			TaostShow.showCustomToast("下载完成");
			return;
		}
		// Starts the first fetch on a new thread; later fetches are started from the result
		// callback.
		new Thread(getChatMeaasge).start();
	}

	/**
	 * 逐个下载云端好友消息
	 */
	Runnable getChatMeaasge = new Runnable() {

		@Override
		public void run() {
			// Keeps this run's dialog so a cancel still stops this chain even if the field is
			// later replaced or nulled.
			final Dialog d = dialog; // 本次下载的进度框
			final Friend f = friends.get(friendIndex);
			// Requests the message history between the signed-in user and contact f, passing the
			// contact's friend type.
			msgUtil.getChatMsg(Web.getgUserID(), 2, f.getUserId(),
					f.getFriendType(), 1, 0, Integer.MAX_VALUE,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (!d.isShowing()) { // 已取消
								return;
							}
							if (isSuccess) {
								List<ChatMsg> list = (List<ChatMsg>) obj;
								// Local messages for this contact are deleted before the server
								// copy is inserted, so running the download again leaves no
								// duplicates.
								chatMsgDBM.delete(f.getUserId()); // 删除好友消息
								if (list != null && list.size() > 0) {
									// The list is reversed first, so rows are inserted in the
									// opposite order to how the server returned them.
									Collections.reverse(list);
									for (int i = 0; i < list.size(); i++) {
										ChatMessage msg = new ChatMessage();
										msg.setSourceUid(list.get(i).getFromId());
										msg.setDestUid(list.get(i).getToId());
										msg.setSrctype(f.getFriendType());
										msg.setDesttype(2);
										msg.setMessageId(list.get(i).getMsgId());
										msg.setMsgtype(list.get(i).getMsgType());
										msg.setContent(list.get(i).getContent());
										msg.setFileSize(list.get(i).getFileSize());
										msg.setTimeLen(list.get(i).getTimeLen());
										// Every downloaded message is stored as read and received,
										// with destination type 2.
										msg.setStatus(ChatMessage.READ);
										msg.setCreateDate(list.get(i)
												.getCreateTime());
										msg.setIsread(1);
										msg.setDirecTion(ChatMessage.DIR_RECE);
										chatMsgDBM.insert(msg);
										// A session row is written for each message, carrying the
										// contact's name, avatar and sex.
										Sessions ss = new Sessions();
										ss.setUserId(f.getUserId());
										ss.setUerType(f.getFriendType());
										ss.setMsgId(list.get(i).getMsgId());
										ss.setMsgType(list.get(i).getMsgType());
										ss.setContent(list.get(i).getContent());
										ss.setCreateTime(list.get(i).getCreateTime());
										ss.setUserName(f.getUserName());
										ss.setHeadPortrait(f.getHead_portrait());
										ss.setSex(f.getSex());
										lstMsgDBM.inser(ss);
									}
								}
								// With 3 contacts, indexes 0 and 1 move progress to 1 and then 2,
								// and finishing index 2 closes the dialog.
								if (friendIndex == friends.size() - 1) {
									dialog.cancel();
									dialog = null;
									TaostShow.showCustomToast("下载完成");
								} else {
									friendIndex++;
									pb.setProgress(friendIndex);
									// Integer percentage of contacts done; 1 of 3 shows "33/100".
									baifenbi.setText((friendIndex * 100 / friends.size()) + "" + "/100");
									// Fetches the next contact straight from this callback, on
									// whatever thread the callback runs on.
									run();
								}
							}else{
								// A failed fetch stops the chain at the current contact; contacts
								// already written stay in the database.
								dialog.cancel();
								TaostShow.showCustomToast("下载失败");
							}
						}
					});

		}
	};

	/**
	 * 退出登录 对话框
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The result of this call is ignored, so the local logout goes ahead
						// whatever the server answers.
						new LoginUtil().setPhone(Web.getgUserID(), 2, "1",
								new OnResultListener() {

									@Override
									public void onResult(boolean isSuccess,
											int errorCode, Object obj) {

									}
								});
						JPushInterface.stopPush(getActivity());
						SharedPreferences sharedPreferences = getActivity()
								.getSharedPreferences("userInfo",
										Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						// Only the stored password is removed; other keys in "userInfo" stay.
						editor.putString("password", null);
						editor.commit();
						JNI.loginOutClassRoom();
						Web.setUserName(null);
						JPushInterface.stopPush(getActivity());
						// The database name is built from the current user ID, so this must run
						// before the ID is reset to 0.
						DatabaseManager.deleteDatabase(getActivity(), ""
								+ Web.getgUserID());
						Web.setUserID(0);
						ActivityJump.jumpActivity(getActivity(),
								LoginActivity.class);
						// Finishing the host activity keeps Back from returning to the signed-in
						// screens.
						getActivity().finish();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share controller's sign-on handler gets every result first, even when data is null.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Every branch below needs data; a picker that returns no intent is skipped entirely.
		if (data != null) {
			switch (requestCode) {
			case 0: // 扫一扫返回的结果
				String str = data.getExtras().getString("result");
				// A code must contain "no" and "t". The code is taken from between the first "="
				// and the last "&", and the type from after the last "=": "x?no=AB&t=2" gives "AB"
				// and type 2.
				int index = str.indexOf("no");
				int index1 = str.indexOf("t");
				if (index >= 0 && index1 >= 0) {
					try {
						objectCode = str.substring(str.indexOf("=") + 1,
								str.lastIndexOf("&"));
						wjkUserType = Integer.parseInt(str.substring(str
								.lastIndexOf("=") + 1));
					} catch (StringIndexOutOfBoundsException | NumberFormatException e) { // 不是名片的二维码
						break;
					}
					if (wjkUserType == 1) { // 医生
						Bundle bun = new Bundle();
						bun.putString("code", objectCode);
						ActivityJump.jumpActivity(getActivity(),
								DoctorInfoActivity.class, bun);
					} else if (wjkUserType == 2) { // 患者
						// Scanning the user's own patient code is refused before the add-friend
						// dialog opens.
						if (objectCode.equals(TorviZaApplication
								.getUserInfo().getCode())) {
							TaostShow.showCustomToast("不能添加自己为好友");
							return;
						}
						showMyDialog();
					}
				}
				break;

			case 2: // 图库
				Uri uri_DCIM;
				// When the picker gives no URI, the whole external image table is queried and its
				// first row is used.
				if (data.getData() != null) {
					uri_DCIM = data.getData();
				} else {
					uri_DCIM = Media.EXTERNAL_CONTENT_URI;
				}
				Cursor cursor = getActivity().getContentResolver().query(
						uri_DCIM,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// The DATA column gives a file path, which crop needs as a file URI.
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				} else { // 图库没有给出这张图片
					if (cursor != null) {
						cursor.close();
					}
					break;
				}
				cursor.close();
				crop(Uri.fromFile(new File(filePath)));
				break;

			case PHOTO_REQUEST_CUT: // 从剪切图片返回的数据
				ShowDialog.showWaitting();
				// The crop screen returns the bitmap itself in "data" because crop sets
				// return-data.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				head.setImageBitmap(bitmap);
				// filePath is replaced only when a bitmap came back; otherwise the earlier path is
				// what gets uploaded.
				if (bitmap != null) {
					try {
						filePath = PathUtil.userTempFile();
						BitmapUtil.saveToFile(bitmap, filePath);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				imageFileManager.upload(filePath,
						new SimpleOnFileUploaderListener() { // 上传头像

							@Override
							public void onUploadSuccess(int status,
									String fileUrl, String thumbUrl) {
								ShowDialog.hideWaitting();
								// The profile is updated only when status is 0 and fileUrl is
								// non-null, and it stores thumbUrl as the avatar.
								if (status == 0) {
									if (fileUrl == null) {
										System.out.println("上传图片失败");
									} else {
										final PatientUserInfo user = TorviZaApplication
												.getUserInfo();
										user.setHeadPortralt(thumbUrl);
										new UserInfoUtil()
												.uploadPatientUserInfo(user,
														new OnResultListener() {

															@Override
															public void onResult(
																	boolean isSuccess,
																	int errorCode,
																	Object obj) {
																ShowDialog
																		.hideWaitting();
																if (isSuccess) {
																	// The cached user is replaced only after the server
																	// accepts the new profile.
																	TorviZaApplication
																			.setUser(user);
																	// The fragment may have been detached while the
																	// upload ran, so views are rebound only while an
																	// activity is attached.
																	if (getActivity() != null) { // 页面仍在
																		initView();
																	}
																	TaostShow
																			.showCustomToast("修改成功");
																} else {
																	TaostShow
																			.showCustomToast("修改失败");
																}
															}
														});
									}
								}
							}

							@Override
							public void onNoFileError() {
								// A missing file is reported with the same toast as a failed
								// upload.
								onFailure(null);
							}

							@Override
							public void onFailure(Exception e) {
								ShowDialog.hideWaitting();
								TaostShow.showCustomToast("上传头像失败");
							}
						});
				break;
			}
			// Checked separately from the request code: the camera screen returns result code 1
			// with its thumbnail path under "thumb", which is then sent to crop.
			switch (resultCode) {
			case 1: // 拍照返回的缩略图
				Bundle bp = data.getExtras();
				filePath = bp.getString("thumb");
				System.out.println("-----thumb" + filePath);
				crop(Uri.fromFile(new File(filePath)));
				break;
			}
			// super is called only when data is present.
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * 旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the tag is missing, holds another orientation, or the file can't be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把角度 传递进去
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates about the origin; createBitmap sizes the new bitmap to the rotated bounds, so 90
		// or 270 swaps width and height.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 显示选择头像
	 */
	private void showDialog() {
		View view = mInflater.inflate(R.layout.photo_choose_dialog, null);
		view.findViewById(R.id.gallery).setOnClickListener(this);
		view.findViewById(R.id.photo).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the chooser to the bottom edge at full width.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// A tap outside closes the chooser without a choice.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 显示添加好友
	 */
	private void showMyDialog() {
		View view = mInflater.inflate(R.layout.dialog_determine, null);
		view.findViewById(R.id.queding).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		// Confirm and cancel are handled by the queding and quxiao cases in onClick.
		mdialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		mdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		mdialog.onWindowAttributesChanged(wl);
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.show();

	}

	private void crop(Uri uri) {
		// Asks for a square 250 by 250 JPEG crop, with the result bitmap returned in the intent
		// instead of written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saved as "chatsound" in "userInfo" and mirrored into Constants.isSound.
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("chatsound", isChecked);
		editor.commit();
		Constants.isSound = isChecked;
	}
}
