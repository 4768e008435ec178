/*
 * Shows the profile of one contact, chosen by the Friend and optional Groups passed as intent
 * extras, and sends taps on it to chat, health-record and contact-management actions. onCreate
 * reads the extras, looks up the local database interfaces, binds the views in initView and then
 * calls initData. initData picks a doctor, patient or customer-service layout; for doctors and
 * patients it fills that layout from an asynchronous profile request, and the callback also builds
 * the ChatFriend used to open chats. Those callbacks write patiInfo, doctInfo, dUserInfo, chFriend
 * and isStarap, and onClick reads them later, so most actions see real data only after the
 * matching request has returned. onClick handles the views registered in initView and the ids of
 * the SelectPicPopupWindow that uploadImage builds with this activity passed in.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Cuservice;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.chat.ChatMsgutil;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.ChatManager;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IChatManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.fragment.ContactsActivity;
import com.torviza.fragment.MeasureActivity;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.SelectPicPopupWindow;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.CircleImageView;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.wenzhentime.WenzhenTimeUitl;

import java.util.List;

/**
 * 好友信息详情
 */
public class FriendDetailsActivity extends Activity implements OnClickListener {
	/**
	 * Clickable layout that opens the popup through uploadImage; its height is also used as the
	 * popup's vertical offset. The doctor callbacks and the group switch show or hide it.
	 */
	private RelativeLayout gengDuo;
	/**
	 * Patient profile shown when the contact is a patient. It starts as an empty object in
	 * onCreate, so click handlers that pass it on get a non-null value even before the request
	 * returns.
	 */
	private PatientUserInfo patiInfo;
	/**
	 * doctInfo is the doctor whose profile is shown. dUserInfo is the governor doctor of a shown
	 * patient, filled by a second request and passed to the chat log screen.
	 */
	private DoctorUserInfo doctInfo, dUserInfo;
	/**
	 * Customer-service record read from the local database, only in the service group case.
	 */
	private Cuservice cuservice;
	private IImageFileManager man;
	/**
	 * Local friend table, used to delete the contact or to re-insert it with a new group id.
	 */
	private IDatabaseManager.IDBMFriends friedsDBM;
	/**
	 * Local guardian table; a row is removed after the server confirms a guardian deletion.
	 */
	private IDatabaseManager.IDBMGuardias guarDBM;
	private IDatabaseManager.IDBMGroupManager groupDBM;
	/**
	 * Customer-service table, queried by user id for the service profile and in full when a
	 * booking message is sent.
	 */
	private IDatabaseManager.IDBMCustomerService cusDBM;
	/**
	 * Last-message store; the contact's entry is deleted together with the friend.
	 */
	private IDatabaseManager.IDBMLastMessage lastMessage;
	/**
	 * Rows whose visibility initData and initVisibility switch according to contact type and
	 * guardian state.
	 */
	private LinearLayout llyisheng, llbeguardian, llSignature, llage, llheight,
			llweight, lldisease, lldiagnosis, lladder, ll_beigunali;
	private CircleImageView head;
	private ImageView zhuguan, sex;
	/**
	 * Text fields filled from whichever profile loads; doctor fields stay empty for patients and
	 * the reverse.
	 */
	private TextView userName, chatlog, signature, zhichen, keshi, yiyuan,
			time, zhuzhi, code, age, height, weight, disease, diagnosis, adder;
	/**
	 * Contact passed in under the extra key "FRIEND"; the activity closes at once when it is
	 * missing.
	 */
	private Friend friend;
	/**
	 * Optional group passed under "GROUPS"; when present its group type, not the friend type,
	 * chooses the layout.
	 */
	private Groups group;
	private PopupWindow p;
	/**
	 * Chat target built from the loaded profile, or from the local service record. It stays null
	 * until a profile callback succeeds.
	 */
	private ChatFriend chFriend;
	/** 医生的主管标记或病人的监护状态，传给弹窗 */
	private int isStarap;

	/**
	 * Popup currently on screen; every click through onClick dismisses it before handling the
	 * view.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * Shows a waiting dialog, then loads the layout and reads the extras. Each profile callback,
	 * or the service case directly, hides the dialog again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShowDialog.showWaitting();
		setContentView(R.layout.activity_frienddetails);
		// Both extras are Serializable objects, so each one arrives as a deserialized copy rather
		// than the caller's instance.
		friend = (Friend) getIntent().getSerializableExtra("FRIEND");
		group = (Groups) getIntent().getSerializableExtra("GROUPS");
		// The null check must run before initView, which reads friend's user name for the title.
		if (friend == null) {
			finish();
			return;
		}
		man = ImageFileManager.getInstance();
		friedsDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMFriends.class,
				IDatabaseManager.IDBMFriends.ID);
		guarDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMGuardias.class,
				IDatabaseManager.IDBMGuardias.ID);
		groupDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMGroupManager.class,
				IDatabaseManager.IDBMGroupManager.ID);
		cusDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMCustomerService.class,
				IDatabaseManager.IDBMCustomerService.ID);
		lastMessage = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMLastMessage.class,
				IDatabaseManager.IDBMLastMessage.ID);
		patiInfo = new PatientUserInfo();
		doctInfo = new DoctorUserInfo();
		// initView has to run first, because initData and its callbacks write into the views it
		// binds.
		initView();
		initData();
	}

	/**
	 * Chooses the layout by group type when a group was passed, otherwise by friend type. The
	 * doctor and patient branches start a network request and fill the views in its callback.
	 */
	private void initData() {
		// Without a group, friend type 1 is shown as a doctor and type 2 as a patient; any other
		// type leaves the layout unchanged.
		if (group == null) {
			if (friend.getFriendType() == 1) {
				llyisheng.setVisibility(View.VISIBLE);
				llbeguardian.setVisibility(View.GONE);
				llSignature.setVisibility(View.GONE);
				chatlog.setVisibility(View.GONE);
				// Requests the doctor's profile for the logged-in user; the result object is cast
				// to DoctorUserInfo on success.
				UserInfoUtil userInfoUtil = new UserInfoUtil();
				userInfoUtil.getADoctorInfo(Web.getgUserID(), 1, friend.getUserId(),
						new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								// Hides the waiting dialog whether or not the request succeeded,
								// before anything else in the callback.
								ShowDialog.hideWaitting();
								if (isSuccess) {
									// The ChatFriend built here has user type 1, which the delete
									// action later maps to the "2" argument.
									doctInfo = (DoctorUserInfo) obj;
									chFriend = new ChatFriend(
											doctInfo.getUserId(), 1,
											doctInfo.getSex(),
											doctInfo.getUserName(),
											doctInfo.getHeadPortrait());
									// gengDuo is shown for getIswei 0 and hidden for 1; any other
									// value leaves it as the layout set it.
									if (doctInfo.getIswei() == 0) {
										gengDuo.setVisibility(View.VISIBLE);
									} else if (doctInfo.getIswei() == 1) {
										gengDuo.setVisibility(View.GONE);
									}
									// Stored so that uploadImage can pass this flag to the popup;
									// it also decides whether the zhuguan badge shows.
									isStarap = doctInfo.getIsSatrap();
									code.setText("健康号:" + doctInfo.getCode());
									userName.setText(doctInfo.getUserName());
									zhichen.setText(doctInfo.getJobTitle());
									keshi.setText(doctInfo.getDeptName());
									yiyuan.setText(doctInfo.getHosPitaname());
									zhuzhi.setText(doctInfo.getIntroduce());
									if (doctInfo.getSex() == 1) {
										sex.setImageResource(R.drawable.icon_man);
									} else if (doctInfo.getSex() == 2) {
										sex.setImageResource(R.drawable.icon_woman);
									}
									if (doctInfo.getIsSatrap() == 0) {
										zhuguan.setVisibility(View.GONE);
									} else if (doctInfo.getIsSatrap() == 1) {
										zhuguan.setVisibility(View.VISIBLE);
									}
									// A null portrait URL gets the default large avatar; a failed
									// load falls back to the same image.
									if (doctInfo.getHeadPortrait() != null) {
										TorviZaApplication.imageLoader
												.displayImage(
														doctInfo.getHeadPortrait(),
														head,
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(
																	String imageUri,
																	View view) {

															}

															@Override
															public void onLoadingFailed(
																	String imageUri,
																	View view,
																	FailReason failReason) {
																head.setImageResource(R.drawable.bg_touxiang_large);
															}

															@Override
															public void onLoadingComplete(
																	String imageUri,
																	View view,
																	Bitmap loadedImage) {
																head.setImageBitmap(loadedImage);
															}

															@Override
															public void onLoadingCancelled(
																	String imageUri,
																	View view) {

															}
														});
									} else {
										head.setImageResource(R.drawable.bg_touxiang_large);
									}
									// Friend type 3 always ends with the fixed icon_weiyisheng
									// head, set right after the load request is started.
									if (friend.getFriendType() == 3) {
										head.setImageResource(R.drawable.icon_weiyisheng);
									}
									 // A second request runs only once the doctor profile is
									 // known; its result text fills the time field and is ignored
									 // on failure.
									 WenzhenTimeUitl wen = new
									 WenzhenTimeUitl();
									 wen.getWenzhenTime(doctInfo.getUserId(),
									 new OnResultListener() {
										 @Override
										 public void onResult(boolean
										 isSuccess, int errorCode, Object obj)
										 {
											 if (isSuccess) {
												 time.setText(obj.toString());
											 }
										 }
									 });

								}
							}
						});

			} else if (friend.getFriendType() == 2) {
				// The patient layout replaces the doctor block; the guardian rows are then refined
				// in the callback.
				llyisheng.setVisibility(View.GONE);
				llbeguardian.setVisibility(View.VISIBLE);
				UserInfoUtil ui = new UserInfoUtil();
				// Requests the patient profile; the callback only proceeds when the request
				// succeeded, errorCode is 0 and the object is non-null.
				ui.getPatienInfo(Web.getgUserID(), 2, friend.getUserId(),
						new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								ShowDialog.hideWaitting();
								if (isSuccess) {
									// The two ifs are nested without braces, so every statement
									// down to the closing brace of the obj block runs only when
									// both hold.
									if(errorCode == 0)
									if (obj != null){
									patiInfo = (PatientUserInfo) obj;
									// The guardian value is reused as isStarap; only value 2 shows
									// ll_beigunali.
									isStarap = patiInfo.getGuardian();
									if (isStarap == 2) {
										ll_beigunali.setVisibility(View.VISIBLE);
									} else {
										ll_beigunali.setVisibility(View.GONE);
									}
									chFriend = new ChatFriend(patiInfo
											.getUserId(), 2, patiInfo.getSex(),
											patiInfo.getUserName(), patiInfo
													.getHeadPortralt());
									System.out.println("-------" + isStarap);
									// Values 0 and 1 hide the same rows and the chat-log link.
									// Value 2 keeps the disease and diagnosis rows and shows the
									// chat-log link; the signature and address rows are hidden in
									// all three cases.
									if (patiInfo.getGuardian() == 0) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 1) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 2) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										chatlog.setVisibility(View.VISIBLE);
									}
									code.setText("健康号:" + patiInfo.getCode());
									userName.setText(patiInfo.getUserName());
									if (patiInfo.getSex() == 1) {
										sex.setImageResource(R.drawable.icon_man);
									} else if (patiInfo.getSex() == 2) {
										sex.setImageResource(R.drawable.icon_woman);
									}
									// The birthday is formatted with the pattern "yyyy-MM-dd
									// HH:mm:ss" before DateUtil.getAge turns it into whole years,
									// which are shown with the suffix 岁.
									String birthday = DateUtil.showDate(
											"yyyy-MM-dd HH:mm:ss",
											patiInfo.getBirthday());
									int age1 = DateUtil.getAge(birthday);
									age.setText(age1 + "岁");
									height.setText(patiInfo.getBodyheight()
											+ "CM");
									weight.setText(patiInfo.getBodyweight()
											+ "KG");
									adder.setText(patiInfo.getAddress());
									// Splits the medicine list by extend type: 2 goes to the
									// disease text, 1 to the diagnosis text, and other types are
									// dropped. For example, A(2), B(1), C(2) gives "A,C," and
									// "B,".
									StringBuffer s_disease = new StringBuffer();
									StringBuffer s_allergy = new StringBuffer();
									if (patiInfo.getMedicinelist().size() > 0) {
										for (int i = 0; i < patiInfo
												.getMedicinelist().size(); i++) {
											Medicine mediine = patiInfo
													.getMedicinelist().get(i);
											if (mediine.getExtendType() == 2) {
												s_disease.append(mediine
														.getMpName() + ",");
											} else if (mediine.getExtendType() == 1) {
												s_allergy.append(mediine
														.getMpName() + ",");
											}
										}
									}
									// Removes the trailing comma, so "A,C," becomes "A,C". An
									// empty buffer leaves the view's text as it was.
									if (s_disease.length() > 0) {
										disease.setText(s_disease.substring(0,
												s_disease.length() - 1)
												.toString());
									}
									if (s_allergy.length() > 0) {
										diagnosis.setText(s_allergy.substring(0,
												s_allergy.length() - 1)
												.toString());
									}
									if (patiInfo.getHeadPortralt() != null) {
										TorviZaApplication.imageLoader
												.displayImage(
														patiInfo.getHeadPortralt(),
														head,
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(
																	String imageUri,
																	View view) {

															}

															@Override
															public void onLoadingFailed(
																	String imageUri,
																	View view,
																	FailReason failReason) {
																head.setImageResource(R.drawable.bg_touxiang_large);
															}

															@Override
															public void onLoadingComplete(
																	String imageUri,
																	View view,
																	Bitmap loadedImage) {
																head.setImageBitmap(loadedImage);
															}

															@Override
															public void onLoadingCancelled(
																	String imageUri,
																	View view) {

															}
														});
									} else {
										head.setImageResource(R.drawable.bg_touxiang_large);
									}
									// Loads the patient's governor doctor into dUserInfo for the
									// chat-log action; a failure leaves dUserInfo at its previous
									// value.
									UserInfoUtil userInfoUtil = new UserInfoUtil();
									userInfoUtil.getADoctorInfo(Web.getgUserID(), 2,
											patiInfo.getGovernorDoctorId(),
											new OnResultListener() {

												@Override
												public void onResult(
														boolean isSuccess,
														int errorCode,
														Object obj) {
													if (isSuccess) {
														dUserInfo = (DoctorUserInfo) obj;
													}
												}
											});
								}
							}
							}
						});
			}
		} else {
			// Group type 1 is a doctor, 2, 4 and 5 are patients, and 3 is customer service read
			// from the local database; other values show nothing.
			switch (group.getGrouptype()) {
			// 医生
			case 1:
				// Same as the doctor branch without a group, except that getADoctorInfo receives 2
				// instead of 1 as its second argument.
				llyisheng.setVisibility(View.VISIBLE);
				llbeguardian.setVisibility(View.GONE);
				llSignature.setVisibility(View.GONE);
				chatlog.setVisibility(View.GONE);
				UserInfoUtil ui = new UserInfoUtil();
				ui.getADoctorInfo(Web.getgUserID(), 2, friend.getUserId(),
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								ShowDialog.hideWaitting();
								if (isSuccess) {
									doctInfo = (DoctorUserInfo) obj;
									chFriend = new ChatFriend(
											doctInfo.getUserId(), 1,
											doctInfo.getSex(),
											doctInfo.getUserName(),
											doctInfo.getHeadPortrait());
									if (doctInfo.getIswei() == 0) {
										gengDuo.setVisibility(View.VISIBLE);
									} else if (doctInfo.getIswei() == 1) {
										gengDuo.setVisibility(View.GONE);
									}
									isStarap = doctInfo.getIsSatrap();
									code.setText("健康号:" + doctInfo.getCode());
									userName.setText(doctInfo.getUserName());
									zhichen.setText(doctInfo.getJobTitle());
									keshi.setText(doctInfo.getDeptName());
									yiyuan.setText(doctInfo.getHosPitaname());
									zhuzhi.setText(doctInfo.getIntroduce());
									if (doctInfo.getSex() == 1) {
										sex.setImageResource(R.drawable.icon_man);
									} else if (doctInfo.getSex() == 2) {
										sex.setImageResource(R.drawable.icon_woman);
									}
									if (doctInfo.getIsSatrap() == 0) {
										zhuguan.setVisibility(View.GONE);
									} else if (doctInfo.getIsSatrap() == 1) {
										zhuguan.setVisibility(View.VISIBLE);
									}
									if (doctInfo.getHeadPortrait() != null) {
										TorviZaApplication.imageLoader
												.displayImage(
														doctInfo.getHeadPortrait(),
														head,
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(
																	String imageUri,
																	View view) {

															}

															@Override
															public void onLoadingFailed(
																	String imageUri,
																	View view,
																	FailReason failReason) {
																head.setImageResource(R.drawable.bg_touxiang_large);
															}

															@Override
															public void onLoadingComplete(
																	String imageUri,
																	View view,
																	Bitmap loadedImage) {
																head.setImageBitmap(loadedImage);
															}

															@Override
															public void onLoadingCancelled(
																	String imageUri,
																	View view) {

															}
														});
									} else {
										head.setImageResource(R.drawable.bg_touxiang_large);
									}
									if (friend.getFriendType() == 3) {
										head.setImageResource(R.drawable.icon_weiyisheng);
									}
									WenzhenTimeUitl wen = new WenzhenTimeUitl();
									wen.getWenzhenTime(doctInfo.getUserId(),
											new OnResultListener() {
												@Override
												public void onResult(
														boolean isSuccess,
														int errorCode,
														Object obj) {
													if (isSuccess) {
														time.setText(obj
																.toString());
													}
												}
											});

								}
							}
						});
				break;
			case 2: {
				if (group.getGrouptype() == 5) {
					gengDuo.setVisibility(View.GONE);
				} else {
					gengDuo.setVisibility(View.VISIBLE);
				}
				// From here the patient request and callback match the patient branch without a
				// group.
				llyisheng.setVisibility(View.GONE);
				llbeguardian.setVisibility(View.VISIBLE);
				UserInfoUtil ui2 = new UserInfoUtil();
				ui2.getPatienInfo(Web.getgUserID(), 2, friend.getUserId(),
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess, int errorCode, Object obj) {
								ShowDialog.hideWaitting();
								if (isSuccess) {
									if(errorCode == 0)
									if (obj != null){
									// Same guard and view filling as the other patient callbacks:
									// guardian rows, age, medicine split, head image and governor
									// doctor.
									patiInfo = (PatientUserInfo) obj;
									isStarap = patiInfo.getGuardian();
									if (isStarap == 2) {
										ll_beigunali.setVisibility(View.VISIBLE);
									} else {
										ll_beigunali.setVisibility(View.GONE);
									}
									chFriend = new ChatFriend(patiInfo
											.getUserId(), 2, patiInfo.getSex(),
											patiInfo.getUserName(), patiInfo
													.getHeadPortralt());
									System.out.println("-------" + isStarap);
									if (patiInfo.getGuardian() == 0) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 1) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 2) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										chatlog.setVisibility(View.VISIBLE);
									}
									code.setText("健康号:" + patiInfo.getCode());
									userName.setText(patiInfo.getUserName());
									if (patiInfo.getSex() == 1) {
										sex.setImageResource(R.drawable.icon_man);
									} else if (patiInfo.getSex() == 2) {
										sex.setImageResource(R.drawable.icon_woman);
									}
									String birthday = DateUtil.showDate(
											"yyyy-MM-dd HH:mm:ss",
											patiInfo.getBirthday());
									int age1 = DateUtil.getAge(birthday);
									age.setText(age1 + "岁");
									height.setText(patiInfo.getBodyheight()
											+ "CM");
									weight.setText(patiInfo.getBodyweight()
											+ "KG");
									adder.setText(patiInfo.getAddress());
									StringBuffer s_disease = new StringBuffer();
									StringBuffer s_allergy = new StringBuffer();
									if (patiInfo.getMedicinelist().size() > 0) {
										for (int i = 0; i < patiInfo
												.getMedicinelist().size(); i++) {
											Medicine mediine = patiInfo
													.getMedicinelist().get(i);
											if (mediine.getExtendType() == 2) {
												s_disease.append(mediine
														.getMpName() + ",");
											} else if (mediine.getExtendType() == 1) {
												s_allergy.append(mediine
														.getMpName() + ",");
											}
										}
									}
									if (s_disease.length() > 0) {
										disease.setText(s_disease.substring(0,
												s_disease.length() - 1)
												.toString());
									}
									if (s_allergy.length() > 0) {
										diagnosis.setText(s_allergy.substring(0,
												s_allergy.length() - 1)
												.toString());
									}
									if (patiInfo.getHeadPortralt() != null) {
										TorviZaApplication.imageLoader
												.displayImage(
														patiInfo.getHeadPortralt(),
														head,
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(
																	String imageUri,
																	View view) {

															}

															@Override
															public void onLoadingFailed(
																	String imageUri,
																	View view,
																	FailReason failReason) {
																head.setImageResource(R.drawable.bg_touxiang_large);
															}

															@Override
															public void onLoadingComplete(
																	String imageUri,
																	View view,
																	Bitmap loadedImage) {
																head.setImageBitmap(loadedImage);
															}

															@Override
															public void onLoadingCancelled(
																	String imageUri,
																	View view) {

															}
														});
									} else {
										head.setImageResource(R.drawable.bg_touxiang_large);
									}
									// The final local is only referenced within this callback; the
									// governor doctor result is written into the dUserInfo field.
									final UserInfoUtil userInfoUtil = new UserInfoUtil();
									userInfoUtil.getADoctorInfo(Web.getgUserID(), 2,
											patiInfo.getGovernorDoctorId(),
											new OnResultListener() {
												@Override
												public void onResult(
														boolean isSuccess,
														int errorCode,
														Object obj) {
													if (isSuccess) {
														dUserInfo = (DoctorUserInfo) obj;
													}
												}
											});
								}
							}
							}
						});
			}
				break;
			case 4:
			// Group type 5 hides gengDuo and type 4 shows it; the rest is the shared patient load.
			case 5: {
				if (group.getGrouptype() == 5) {
					gengDuo.setVisibility(View.GONE);
				} else {
					gengDuo.setVisibility(View.VISIBLE);
				}
				llyisheng.setVisibility(View.GONE);
				llbeguardian.setVisibility(View.VISIBLE);
				UserInfoUtil ui3 = new UserInfoUtil();
				// The request and callback are the same as in the other patient branches.
				ui3.getPatienInfo(Web.getgUserID(), 2, friend.getUserId(),
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess, int errorCode, Object obj) {
								ShowDialog.hideWaitting();
								if (isSuccess) {
									if(errorCode == 0)
									if (obj != null){
									patiInfo = (PatientUserInfo) obj;
									isStarap = patiInfo.getGuardian();
									if (isStarap == 2) {
										ll_beigunali.setVisibility(View.VISIBLE);
									} else {
										ll_beigunali.setVisibility(View.GONE);
									}
									chFriend = new ChatFriend(patiInfo
											.getUserId(), 2, patiInfo.getSex(),
											patiInfo.getUserName(), patiInfo
													.getHeadPortralt());
									System.out.println("-------" + isStarap);
									if (patiInfo.getGuardian() == 0) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 1) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										lldisease.setVisibility(View.GONE);
										lldiagnosis.setVisibility(View.GONE);
										chatlog.setVisibility(View.GONE);
									} else if (patiInfo.getGuardian() == 2) {
										llSignature.setVisibility(View.GONE);
										lladder.setVisibility(View.GONE);
										chatlog.setVisibility(View.VISIBLE);
									}
									code.setText("健康号:" + patiInfo.getCode());
									userName.setText(patiInfo.getUserName());
									if (patiInfo.getSex() == 1) {
										sex.setImageResource(R.drawable.icon_man);
									} else if (patiInfo.getSex() == 2) {
										sex.setImageResource(R.drawable.icon_woman);
									}
									String birthday = DateUtil.showDate(
											"yyyy-MM-dd HH:mm:ss",
											patiInfo.getBirthday());
									int age1 = DateUtil.getAge(birthday);
									age.setText(age1 + "岁");
									height.setText(patiInfo.getBodyheight()
											+ "CM");
									weight.setText(patiInfo.getBodyweight()
											+ "KG");
									adder.setText(patiInfo.getAddress());
									StringBuffer s_disease = new StringBuffer();
									StringBuffer s_allergy = new StringBuffer();
									if (patiInfo.getMedicinelist().size() > 0) {
										for (int i = 0; i < patiInfo
												.getMedicinelist().size(); i++) {
											Medicine mediine = patiInfo
													.getMedicinelist().get(i);
											if (mediine.getExtendType() == 2) {
												s_disease.append(mediine
														.getMpName() + ",");
											} else if (mediine.getExtendType() == 1) {
												s_allergy.append(mediine
														.getMpName() + ",");
											}
										}
									}
									if (s_disease.length() > 0) {
										disease.setText(s_disease.substring(0,
												s_disease.length() - 1)
												.toString());
									}
									if (s_allergy.length() > 0) {
										diagnosis.setText(s_allergy.substring(0,
												s_allergy.length() - 1)
												.toString());
									}
									if (patiInfo.getHeadPortralt() != null) {
										TorviZaApplication.imageLoader
												.displayImage(
														patiInfo.getHeadPortralt(),
														head,
														new ImageLoadingListener() {
															@Override
															public void onLoadingStarted(
																	String imageUri,
																	View view) {

															}

															@Override
															public void onLoadingFailed(
																	String imageUri,
																	View view,
																	FailReason failReason) {
																head.setImageResource(R.drawable.bg_touxiang_large);
															}

															@Override
															public void onLoadingComplete(
																	String imageUri,
																	View view,
																	Bitmap loadedImage) {
																head.setImageBitmap(loadedImage);
															}

															@Override
															public void onLoadingCancelled(
																	String imageUri,
																	View view) {

															}
														});
									} else {
										head.setImageResource(R.drawable.bg_touxiang_large);
									}
									final UserInfoUtil userInfoUtil = new UserInfoUtil();
									userInfoUtil.getADoctorInfo(Web.getgUserID(), 2,
											patiInfo.getGovernorDoctorId(),
											new OnResultListener() {

												@Override
												public void onResult(
														boolean isSuccess,
														int errorCode,
														Object obj) {
													if (isSuccess) {
														dUserInfo = (DoctorUserInfo) obj;
													}
												}
											});
								}
							}
							}
						});
			}
				break;
			// 服务
			case 3:
				// No network request runs here, so the waiting dialog is hidden at once.
				ShowDialog.hideWaitting();
				llyisheng.setVisibility(View.GONE);
				llbeguardian.setVisibility(View.GONE);
				llSignature.setVisibility(View.VISIBLE);
				chatlog.setVisibility(View.GONE);
				gengDuo.setVisibility(View.GONE);
				// Reads the service record by the friend's user id from the local table.
				cuservice = cusDBM.query(friend.getUserId());
				// The chat target is the record's managing user, with user type 3; the sex comes
				// from the friend, not from the record.
				chFriend = new ChatFriend(cuservice.getManageUserId(), 3,
						friend.getSex(), cuservice.getManageUserName(),
						cuservice.getHeadportrait());
				// The service description goes into the signature row, the only detail row visible
				// for this case.
				signature.setText(cuservice.getDescribe());
				head.setImageResource(R.drawable.server);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Binds every view and registers this activity as the click listener for back, chat, chat log,
	 * gengDuo and the five feature rows.
	 */
	private void initView() {
		gengDuo = (RelativeLayout) findViewById(R.id.gengduo);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		llbeguardian = (LinearLayout) findViewById(R.id.llbeguardian);
		llyisheng = (LinearLayout) findViewById(R.id.llyisheng);
		llSignature = (LinearLayout) findViewById(R.id.ll_Signature);
		llage = (LinearLayout) findViewById(R.id.ll_age);
		llheight = (LinearLayout) findViewById(R.id.ll_height);
		llweight = (LinearLayout) findViewById(R.id.ll_weight);
		lldisease = (LinearLayout) findViewById(R.id.ll_disease);
		lldiagnosis = (LinearLayout) findViewById(R.id.ll_diagnosis);
		lladder = (LinearLayout) findViewById(R.id.ll_adder);
		head = (CircleImageView) findViewById(R.id.child_image);
		zhuguan = (ImageView) findViewById(R.id.zhuguan);
		sex = (ImageView) findViewById(R.id.sex);
		userName = (TextView) findViewById(R.id.userName);
		code = (TextView) findViewById(R.id.code);
		// The chat button is registered but not stored, because only its id is needed in onClick.
		findViewById(R.id.chat).setOnClickListener(this);
		chatlog = (TextView) findViewById(R.id.chatlog);

		// The title is set here from the friend passed in, before any profile is loaded.
		titleName.setText(friend.getUserName());

		gengDuo.setOnClickListener(this);
		chatlog.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		signature = (TextView) findViewById(R.id.signature);
		zhichen = (TextView) findViewById(R.id.zhichen);
		keshi = (TextView) findViewById(R.id.keshi);
		yiyuan = (TextView) findViewById(R.id.yiyuan);
		zhuzhi = (TextView) findViewById(R.id.zhuzhi);
		time = (TextView) findViewById(R.id.time);
		age = (TextView) findViewById(R.id.age);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		disease = (TextView) findViewById(R.id.disease);
		diagnosis = (TextView) findViewById(R.id.diagnosis);
		adder = (TextView) findViewById(R.id.adder);
		ll_beigunali = (LinearLayout) findViewById(R.id.ll_beiguanli);
		// These rows send the current patiInfo to other screens. Before the patient request
		// returns, that is the empty object made in onCreate.
		findViewById(R.id.ll_wenjuan).setOnClickListener(this);
		findViewById(R.id.ll_celiang).setOnClickListener(this);
		findViewById(R.id.ll_zhenliao).setOnClickListener(this);
		findViewById(R.id.ll_jincheng).setOnClickListener(this);
		findViewById(R.id.ll_video).setOnClickListener(this);

	}

	/**
	 * Dismisses any open popup first, then runs two switches: the first for back and the popup
	 * trigger, the second for every other action. Each action except back and gengduo first calls
	 * TorviZaApplication.notNet.
	 */
	@Override
	public void onClick(View v) {
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		// Back only closes this screen; gengduo builds and shows a new popup.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.gengduo:
			uploadImage();
			break;
		}
		// Ids such as det_guardian, set_super or ll_yuyue are not registered in initView. They
		// reach this switch only through views that were given this activity as their listener.
		switch (v.getId()) {
		// Opens the chat with chFriend, then finishes the contacts activity held in a static field
		// as well as this one, so neither stays on the back stack beneath the chat.
		case R.id.chat:
			TorviZaApplication.notNet();
			Bundle bundle = new Bundle();
			bundle.putSerializable("CHFRIEND", chFriend);
			ActivityJump.jumpActivity(this, ChatActivity.class, bundle);
			ContactsActivity.contactsActivity.finish();
			finish();
			break;
		// Passes both the patient chat target and the governor doctor loaded by the second
		// request.
		case R.id.chatlog:
			TorviZaApplication.notNet();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("CHFRIEND", chFriend);
			bundle1.putSerializable("DOCTORUSERINFO", dUserInfo);
			ActivityJump.jumpActivity(this, ChatLogActivity.class, bundle1);
			break;
		case R.id.ll_video:
			TorviZaApplication.notNet();
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("USERINFO", patiInfo);
			ActivityJump.jumpActivity(this, HealthyVideoListActivity.class,
					bundle3);
			break;
		case R.id.ll_wenjuan:
			TorviZaApplication.notNet();
			// Opens the questionnaire only when the patient has at least one record of extend type
			// 2; otherwise it shows a toast and stops.
			boolean isJump = isJump(2);
			if (!isJump) {
				TaostShow.showCustomToast("被监护人还未添加问卷信息");
				break;
			} else {
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("USERINFO", patiInfo);
				ActivityJump.jumpActivity(this, QuestionnaireActivity.class,
						bundle2);
			}
			break;
		case R.id.ll_celiang:
			TorviZaApplication.notNet();
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("USERINFO", patiInfo);
			ActivityJump.jumpActivity(this, MeasureActivity.class, bundle4);
			break;
		case R.id.ll_zhenliao:
			TorviZaApplication.notNet();
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable("USERINFO", patiInfo);
			bundle5.putInt("type", 1);
			ActivityJump.jumpActivity(this, TreatmentActivity.class, bundle5);
			break;
		case R.id.ll_jincheng:
			TorviZaApplication.notNet();
			Bundle bundle6 = new Bundle();
			bundle6.putSerializable("USERINFO", patiInfo);
			ActivityJump.jumpActivity(this, FiveStepTherapyActivity.class,
					bundle6);
			break;

		// Removes the guardian link in three dependent steps, each run only after the previous one
		// succeeds.
		case R.id.det_guardian:
			TorviZaApplication.notNet();
			ContactsUitl cu3 = new ContactsUitl();
			// Step one: the server deletes the guardian relation for the loaded patient.
			cu3.getDelGuardians(Web.getgUserID(), patiInfo.getUserId(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// Step two: the local guardian row is removed, then the server is
							// asked to move the contact into group "3".
							if (isSuccess) {
								guarDBM.delete(patiInfo.getUserId());
								ContactsUitl cUitl = new ContactsUitl();
								cUitl.AddFriemdsOtherGroups(Web.getgUserID(),
										0, "3", patiInfo.getUserId(),
										new OnResultListener() {

											@Override
											public void onResult(
													boolean isSuccess,
													int errorCode, Object obj) {
												if (isSuccess) {
													TaostShow.showCustomToast(obj
															.toString());
													// Step three: the local friend copy is re-inserted
													// with group id 3, and the screen closes.
													friend.setGroupId(3);
													friedsDBM.insert(friend);
													finish();
												}
											}
										});
							} else {
								Toast.makeText(getApplication(), "删除监护人失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		// Sets the shown doctor as supervisor on the server and toasts the server's message or a
		// fixed failure text.
		case R.id.set_super:
			TorviZaApplication.notNet();
			ContactsUitl cu2 = new ContactsUitl();
			cu2.setSupervisor(Web.getgUserID(), doctInfo.getUserId(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								Toast.makeText(getApplication(), obj.toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplication(), "设置主管医生失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		// Opens the guardian settings screen with the loaded patient.
		case R.id.set_guardian:
			TorviZaApplication.notNet();
			Bundle bundle8 = new Bundle();
			bundle8.putSerializable("patientuserinfo", patiInfo);
			ActivityJump.jumpActivity(this, SetGuardianActivity.class, bundle8);
			break;
		// Passes the shown doctor profile on to the transfer screen.
		case R.id.ll_zhuanzhen:
			// 转诊
			TorviZaApplication.notNet();
			Bundle bundle9 = new Bundle();
			bundle9.putSerializable("DOCTINFO", doctInfo);
			ActivityJump
					.jumpActivity(this, ZhuanZhenAlrryActivity.class, bundle9);
			break;
		case R.id.set_gruops:
			TorviZaApplication.notNet();
			Bundle bundl = new Bundle();
			// Uses the group type when a group was passed and the friend type otherwise; for
			// example, a friend of type 2 with no group sends 2.
			bundl.putInt("GROUPTYPE", group != null ? group.getGrouptype() : friend.getFriendType());
			bundl.putSerializable("USERINFO", friend);
			ActivityJump.jumpActivity(this, SettingGroupActivity.class, bundl);
			break;
		// Sends a booking request as a chat message from the logged-in user to customer service.
		case R.id.ll_yuyue:
			TorviZaApplication.notNet();
			IChatManager chatManager = ChatManager.getInstance();
			ChatMessage msg = new ChatMessage();
			// The recipient is the first customer-service record in the local table, with user
			// type 3.
			List<Cuservice> cus = cusDBM.queryAll();
			ChatFriend chFriends = new ChatFriend(cus.get(0).getManageUserId(),
					3, friend.getSex(), cus.get(0).getManageUserName(), cus
							.get(0).getHeadportrait());
			chatManager.setFriend(chFriends);
			msg.setSourceUid(Web.getgUserID());
			msg.setSrctype(2);
			msg.setDestUid(chFriends.getUserId());
			msg.setDesttype(chFriends.getUserType());
			msg.setDirecTion(ChatMessage.DIR_SEND);
			// The message text lists the shown doctor's id, health code and name on separate
			// lines.
			String content = "预约医生\nID:" + doctInfo.getUserId() + "\n卫健康号:"
					+ doctInfo.getCode() + "\n医生姓名:" + doctInfo.getUserName();
			msg.setContent(content);
			// The result only chooses which toast to show; the screen stays open either way.
			chatManager.sendChatMessage(msg, false,
					new IChatManager.OnSendChatMessageListener() {

						@Override
						public void onSendChatMessage(boolean isSuccess,
								ChatMessage msg) {
							if (isSuccess) {
								TaostShow
										.showCustomToast("预约请求提交成功，请耐心等候客服联系您");
							} else {
								TaostShow.showCustomToast("预约发送失败");
							}
						}
					});
			break;
		// Deletes the contact on the server, then cleans up local data and leaves the screen.
		case R.id.ll_del:
			TorviZaApplication.notNet();
			// Friend type 3 cannot be deleted; the user only gets a toast.
			if (friend.getFriendType() == 3) {
				Toast.makeText(getApplication(), "卫医生不能被删除",
						Toast.LENGTH_SHORT).show();
			} else {
				// Nothing happens while chFriend is null, that is, until a profile has loaded.
				if (chFriend != null) {
					ContactsUitl cu = new ContactsUitl();
					// A user type of 1 (doctor) sends "2" and any other type sends "3", together
					// with the chat target's user id.
					cu.getDelGroupsFriends(Web.getgUserID(), chFriend
							.getUserType() == 1 ? "2" : "3", chFriend
							.getUserId(), new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								// After the server confirms, the local friend row is deleted and
								// the server session is dropped; that result is only logged.
								friedsDBM.delete(friend);
								ChatMsgutil cmsg = new ChatMsgutil();
								cmsg.delSession(Web.getgUserID(),
										friend.getUserId(),
										new OnResultListener() {
											@Override
											public void onResult(
													boolean isSuccess,
													int errorCode, Object obj) {
												if (isSuccess) {
													System.out
															.println("删除会话成功");
												}
											}
										});
								// The last-message entry is deleted without waiting for the
								// session deletion to finish.
								lastMessage.delete(friend.getUserId());
								finish();
							}
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * 病历列表中是否有指定类型的记录
	 */
	private boolean isJump(int type) {
		// Returns true at the first record whose extend type matches. For example, types [1, 2]
		// with type 2 stop at the second record; a null or empty list gives false.
		boolean isJump = false;
		if ((patiInfo.getMedicinelist() != null)
				&& (patiInfo.getMedicinelist().size() > 0)) {
			for (int i = 0; i < patiInfo.getMedicinelist().size(); i++) {
				if (patiInfo.getMedicinelist().get(i).getExtendType() == type) {
					isJump = true;
					break;
				}
			}
		}
		return isJump;
	}

	/*
	 * 弹窗显示
	 */
	public void uploadImage() {
		// Builds a new popup each time, passing the friend type, this activity and isStarap. It is
		// anchored to the right and top, 10 px in, and just below gengDuo plus the status bar.
		menuWindow = new SelectPicPopupWindow(FriendDetailsActivity.this,
				this.friend.getFriendType(), this, this.isStarap);
		// 显示窗口
		menuWindow.showAtLocation((View) this.findViewById(R.id.gengduo),
				Gravity.RIGHT | Gravity.TOP, 10, gengDuo.getHeight()+getStatusBarHeight());
	}

	/**
	 * Applies a fixed visibility set per group type without loading data; it reads group, so a
	 * group must have been passed in.
	 */
	public void initVisibility() {
		// Type 1 shows the doctor block and signature, type 2 the patient block without its detail
		// rows, and type 3 only the signature.
		switch (group.getGrouptype()) {
		case 1:
			llyisheng.setVisibility(View.VISIBLE);
			llbeguardian.setVisibility(View.GONE);
			llSignature.setVisibility(View.VISIBLE);
			chatlog.setVisibility(View.GONE);
			break;
		case 2:
			llyisheng.setVisibility(View.GONE);
			llbeguardian.setVisibility(View.VISIBLE);
			llSignature.setVisibility(View.GONE);
			lladder.setVisibility(View.GONE);
			lldisease.setVisibility(View.GONE);
			lldiagnosis.setVisibility(View.GONE);
			chatlog.setVisibility(View.GONE);
			break;
		case 3:
			llyisheng.setVisibility(View.GONE);
			llbeguardian.setVisibility(View.GONE);
			llSignature.setVisibility(View.VISIBLE);
			chatlog.setVisibility(View.GONE);
			gengDuo.setVisibility(View.GONE);
			break;
		// Type 4 also hides the age row, which the other patient cases leave visible.
		case 4:
			llyisheng.setVisibility(View.GONE);
			llbeguardian.setVisibility(View.VISIBLE);
			llSignature.setVisibility(View.GONE);
			llage.setVisibility(View.GONE);
			lldisease.setVisibility(View.GONE);
			lldiagnosis.setVisibility(View.GONE);
			chatlog.setVisibility(View.GONE);
			break;
		// Type 5 keeps the disease and diagnosis rows and shows the chat-log link, matching the
		// layout for guardian value 2.
		case 5:
			llyisheng.setVisibility(View.GONE);
			llbeguardian.setVisibility(View.VISIBLE);
			llSignature.setVisibility(View.GONE);
			lladder.setVisibility(View.GONE);
			chatlog.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		// The top of the window's visible frame is taken as the status bar height; for example, a
		// frame top of 72 px gives a popup offset of gengDuo's height plus 72.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		return statusBarHeight;
	}

	private OnClickListener itemsOnClick2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_wenjuan:
				if (patiInfo.getMedicinelist() != null
						&& patiInfo.getMedicinelist().size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("USERINFO", patiInfo);
					ActivityJump.jumpActivity(FriendDetailsActivity.this,
							QuestionnaireActivity.class, bundle);
				} else {
					TaostShow.showCustomToast("被监护人还没有问卷信息");
				}
				break;
			case R.id.det_guardian:
				ContactsUitl cu3 = new ContactsUitl();
				cu3.getDelGuardians(Web.getgUserID(), patiInfo.getUserId(),
						new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									Toast.makeText(getApplication(),
											obj.toString(), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(getApplication(), "删除监护人失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case R.id.set_super:
				ContactsUitl cu2 = new ContactsUitl();
				cu2.setSupervisor(Web.getgUserID(), doctInfo.getUserId(),
						new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									Toast.makeText(getApplication(),
											obj.toString(), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(getApplication(),
											"设置主管医生失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				break;
			case R.id.set_guardian:
				Intent intent = new Intent(getApplication(),
						SetGuardianActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("patientuserinfo", patiInfo);
				intent.putExtras(b);
				startActivity(intent);
				break;
			case R.id.set_gruops:
				Bundle bundl = new Bundle();
				bundl.putInt("GROUPTYPE", group.getGrouptype());
				bundl.putInt("USERID", friend.getUserId());
				ActivityJump.jumpActivity(FriendDetailsActivity.this,
						SettingGroupActivity.class, bundl);
				break;
			case R.id.ll_yuyue:
				IChatManager chatManager = ChatManager.getInstance();
				ChatMessage msg = new ChatMessage();
				List<Cuservice> cus = cusDBM.queryAll();
				ChatFriend chFriends = new ChatFriend(cus.get(0)
						.getManageUserId(), 3, friend.getSex(), cus.get(0)
						.getManageUserName(), cus.get(0).getHeadportrait());
				chatManager.setFriend(chFriends);
				msg.setSourceUid(Web.getgUserID());
				msg.setSrctype(2);
				msg.setDestUid(chFriends.getUserId());
				msg.setDesttype(chFriends.getUserType());
				msg.setDirecTion(ChatMessage.DIR_SEND);
				String content = "预约医生\nID:" + doctInfo.getUserId() + "\n卫健康号:"
						+ doctInfo.getCode() + "\n医生姓名:"
						+ doctInfo.getUserName();
				msg.setContent(content);
				chatManager.sendChatMessage(msg, false,
						new IChatManager.OnSendChatMessageListener() {

							@Override
							public void onSendChatMessage(boolean isSuccess,
									ChatMessage msg) {
								if (isSuccess) {
									TaostShow.showCustomToast("预约发送成功");
								} else {
									TaostShow.showCustomToast("预约发送失败");
								}
							}
						});
				break;
			case R.id.ll_del:

				if (friend.getFriendType() == 3) {
					Toast.makeText(getApplication(), "卫医生不能被删除",
							Toast.LENGTH_SHORT).show();
				} else {
					ContactsUitl cu = new ContactsUitl();
					cu.getDelGroupsFriends(Web.getgUserID(), friend
							.getFriendType() == 1 ? "2" : "3", friend
							.getFriendType() == 1 ? doctInfo.getUserId()
							: patiInfo.getUserId(), new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								Toast.makeText(getApplication(), "删除好友成功",
										Toast.LENGTH_SHORT).show();
								friedsDBM.delete(friend);
							} else {
								Toast.makeText(getApplication(), "删除好友失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				break;
			}
		}
	};
}
