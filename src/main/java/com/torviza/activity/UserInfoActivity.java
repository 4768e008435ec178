/*
 * Lets a patient view and edit their profile: name, email, sex, birthday, region, address, height,
 * weight, and three picked lists of medicines, allergies and diseases. Starting data comes from
 * the application's cached PatientUserInfo, region names are looked up in the local database, and
 * the three lists are filled from the profile's Medicine entries by extend type. Tapping the
 * region row or a list row launches a picker activity, and onActivityResult writes the choice back
 * into both the screen and the in-memory state. Saving validates the form, then runs four save
 * steps whose completions are counted by saveSuccess, which reloads the profile and closes the
 * screen once all four are counted.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Area;
import com.torviza.bean.City;
import com.torviza.bean.Identity;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.view.CircleImageView;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	private CircleImageView head;
	private TextView code, phone, birthday, areas, serinfo, allergy, disease;
	private ImageView image_sex;
	private IImageFileManager man;
	private PatientUserInfo userInfo;
	/**
	 * Counts finished save steps, whether finished by a successful server reply or by being
	 * skipped; reset to zero before each save so saveSuccess completes only when it reaches
	 * config_all.
	 */
	private int config_count = 0;
	/**
	 * Number of save steps: the profile upload plus the medicine, disease and allergy updates.
	 */
	private final int config_all = 4;
	/**
	 * Maps with mpId and mpName keys, built from picker results and sent on save; they stay empty
	 * until the matching picker returns, which is how the save code tells whether the user changed
	 * that list.
	 */
	List<Map<String, Object>> m_serinfo = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> m_allergy = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> m_disease = new ArrayList<Map<String, Object>>();
	/**
	 * Ids of the currently selected items for each list, seeded from the profile and replaced by
	 * picker results; passed to the picker under MPID.
	 */
	List<Integer> serInfoList = new ArrayList<Integer>();
	List<Integer> allergyList = new ArrayList<Integer>();
	List<Integer> diseaseoList = new ArrayList<Integer>();
	private EditText userName, email, adder, height, weight;
	private Dialog dia;
	/**
	 * 1 for male, 2 for female, kept in step with the radio group; stays 1 when the stored sex is
	 * neither value.
	 */
	private int sex = 1;
	private RadioGroup rg;
	private RadioButton male, female;
	/**
	 * Read from the launching intent's state extra; 1 hides the back button and makes back presses
	 * do nothing, any other value asks for confirmation before leaving.
	 */
	private int state;// 初始化状态
	private String provinceName, cityName, areasName;
	private PublicDataBaseManager pData;
	/**
	 * Province, city and district names joined without separators, shown in the region row.
	 */
	private String areaText;// 填充地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		man = ImageFileManager.getInstance();
		userInfo = TorviZaApplication.getUserInfo();
		// Every later step reads this cached profile, so without it the activity closes before any
		// view or lookup touches it.
		if (userInfo == null) {
			finish();
			return;
		}
		// initData must run first because initView reads the region names it looks up.
		initData();
		initView();
	}

	private void initData() {
		pData = PublicDataBaseManager.getInstance(this);
		// Turns the stored province, city and district numbers into display names; initView leaves
		// out any name that is null.
		provinceName = pData.queryProvinceName(userInfo.getProvinceno());
		cityName = pData.queryCityName(userInfo.getCityno());
		areasName = pData.queryAreasName(userInfo.getCountryno());
	}

	@Override
	public void onBackPressed() {
		// With state 1 neither the dialog nor super runs, so back does nothing; otherwise the
		// confirm dialog decides whether to finish.
		if (state != 1) {
			showDialogPick();
		}

	};

	private void initView() {
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		head = (CircleImageView) findViewById(R.id.head);
		image_sex = (ImageView) findViewById(R.id.image_sex);
		code = (TextView) findViewById(R.id.choed);
		phone = (TextView) findViewById(R.id.phone);
		userName = (EditText) findViewById(R.id.userName);
		// getExtras is used without a null check, so the launcher has to supply extras; a missing
		// state key reads as 0, which gives the cancellable mode.
		state = getIntent().getExtras().getInt("state");
		if (state == 1) {
			findViewById(R.id.title_img).setVisibility(View.GONE);
			findViewById(R.id.left_tv).setOnClickListener(null);
			findViewById(R.id.left_tv).setVisibility(View.GONE);
		} else {
			findViewById(R.id.title_img).setVisibility(View.GONE);
			findViewById(R.id.left_tv).setOnClickListener(this);
			findViewById(R.id.left_tv).setVisibility(View.VISIBLE);
		}
		userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns once the text reaches 15 characters; input is not trimmed or blocked,
				// and the warning repeats on every later change.
				if (userName.getText().toString().length() >= 15) {
					Toast.makeText(UserInfoActivity.this, "字数超出限制",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		birthday = (TextView) findViewById(R.id.birthday);
		email = (EditText) findViewById(R.id.email);
		rg = (RadioGroup) findViewById(R.id.sex);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		areas = (TextView) findViewById(R.id.areas);
		adder = (EditText) findViewById(R.id.adder);

		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);

		disease = (TextView) findViewById(R.id.disease);
		serinfo = (TextView) findViewById(R.id.serinfo);
		allergy = (TextView) findViewById(R.id.allergy);

		rightTv.setText("保存");
		title_name.setText("个人信息修改");

		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.llareas).setOnClickListener(this);
		findViewById(R.id.ll_serinfo).setOnClickListener(this);
		findViewById(R.id.ll_allergy).setOnClickListener(this);
		findViewById(R.id.ll_disease).setOnClickListener(this);
		findViewById(R.id.ll_birthday).setOnClickListener(this);

		// The avatar downloads asynchronously into the friends-picture folder and is decoded and
		// shown only on success; otherwise the view keeps what the layout gives it.
		if (userInfo.getHeadPortralt() != null) {
			man.download(userInfo.getHeadPortralt(),
					PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {
						@Override
						public void onDownloadSuccess(String localSavePath) {
							Bitmap bmp = BitmapFactory.decodeFile(localSavePath);

							head.setImageBitmap(bmp);
						}
					});
		}

		code.setText("健康号:" + userInfo.getCode());
		phone.setText("手机号:" + userInfo.getPhone());
		// The name field starts empty when the stored name is exactly "患者", so the user must type
		// a name before the empty-name check on save passes.
		if (!userInfo.getUserName().equals("患者")) {
			userName.setText(userInfo.getUserName());
		}

		// Shown as yyyy-MM-dd; a birthday picked later is written without zero padding, e.g.
		// 1990-3-7, and either form goes through DateUtil.birthdayToLong on save.
		birthday.setText(DateUtil
				.showDate("yyyy-MM-dd", userInfo.getBirthday()));
		email.setText(userInfo.getEmail());
		if (userInfo.getSex() == 1) {
			male.setChecked(true);
			image_sex.setImageResource(R.drawable.icon_man);

			sex = 1;
		} else if (userInfo.getSex() == 2) {
			female.setChecked(true);
			image_sex.setImageResource(R.drawable.icon_woman);
			sex = 2;
		}
		// Only updates the sex field; the sex icon set above keeps showing the stored value.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.male) {
					sex = 1;
				} else if (checkedId == R.id.female) {
					sex = 2;
				}
			}
		});
		if (provinceName != null) {

			areaText = provinceName;
		}
		if (cityName != null) {
			areaText += cityName;
		}
		if (areasName != null) {
			areaText += areasName;
		}
		// When no name was found the layout's own text stays in place.
		if (areaText != null && !"".equals(areaText)) {
			areas.setText(areaText);
		}
		adder.setText(userInfo.getAddress());
		// Zero height or weight means unset, so the field stays empty and the save check will
		// demand a value.
		if (userInfo.getBodyheight() != 0) {
			height.setText(userInfo.getBodyheight() + "");
		}
		if (userInfo.getBodyweight() != 0) {
			weight.setText(userInfo.getBodyweight() + "");
		}

		// Splits the profile's Medicine entries by extend type: 0 to medicines, 1 to allergies, 2
		// to diseases; other types are ignored. Names are joined with commas and ids go to the id
		// lists, while the m_ lists stay empty.
		List<Medicine> medicinelist = userInfo.getMedicinelist();
		if (medicinelist != null) {
			StringBuffer s_serinfo = new StringBuffer();
			StringBuffer s_allergy = new StringBuffer();
			StringBuffer s_disease = new StringBuffer();
			for (int i = 0; i < medicinelist.size(); i++) {
				Medicine medicine = medicinelist.get(i);
				if (medicine.getExtendType() == 0) {
					s_serinfo.append(medicine.getMpName() + ",");
					serInfoList.add(medicine.getMpId());
					System.out.println("---------ser" + medicine.getMpId());
				} else if (medicine.getExtendType() == 1) {
					s_allergy.append(medicine.getMpName() + ",");
					allergyList.add(medicine.getMpId());
					System.out.println("---------allr" + medicine.getMpId());
				} else if (medicine.getExtendType() == 2) {
					s_disease.append(medicine.getMpName() + ",");
					diseaseoList.add(medicine.getMpId());
					System.out.println("---------dis" + medicine.getMpId());
				}
			}
			// Drops the trailing comma, e.g. "A,B," becomes "A,B".
			if (s_serinfo.length() > 0)
				serinfo.setText(s_serinfo
						.substring(0, s_serinfo.length() - 1).toString());
			if (s_allergy.length() > 0)
				allergy.setText(s_allergy.substring(0, s_allergy.length() - 1)
						.toString());
			if (s_disease.length() > 0)
				disease.setText(s_disease
						.substring(0, s_disease.length() - 1).toString());
		}
	}

	@Override
	public void onClick(View v) {
		// One Bundle per click; only the three list rows fill it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left_tv:
			showDialogPick();
			break;
		case R.id.right_bt:
			// The wait dialog is shown before validation, so each failed check must hide it again
			// before breaking out.
			ShowDialog.showWaitting();
			if (TextUtils.isEmpty(userName.getText().toString().trim())) {
				TaostShow.showCustomToast("用户名不能为空");
				ShowDialog.hideWaitting();
				break;
			}
			if (sex < 0) {
				TaostShow.showCustomToast("请选择你的性别");
				ShowDialog.hideWaitting();
				break;
			}
			if (TextUtils.isEmpty(birthday.getText().toString().trim())) {
				TaostShow.showCustomToast("生日不能为空");
				ShowDialog.hideWaitting();
				break;
			}
			if (TextUtils.isEmpty(weight.getText().toString().trim())) {
				TaostShow.showCustomToast("体重不能为空");
				ShowDialog.hideWaitting();
				break;
			}
			if (TextUtils.isEmpty(height.getText().toString().trim())) {
				TaostShow.showCustomToast("身高不能为空");
				ShowDialog.hideWaitting();
				break;
			}
			// Disease is the only one of the three lists that is required; medicines and allergies
			// may be empty.
			if (TextUtils.isEmpty(disease.getText().toString().trim())) {
				TaostShow.showCustomToast("病种不能为空");
				ShowDialog.hideWaitting();
				break;
			}
			// Email is optional; only a non-empty value is checked, and the check uses the
			// untrimmed text.
			if (!TextUtils.isEmpty(email.getText().toString().trim())
					&& !isEmail(email.getText().toString())) {
				TaostShow.showCustomToast("邮箱格式不正确");
				ShowDialog.hideWaitting();
				break;
			}
			// Writes the form into the shared profile object before upload; the region ids were
			// already set in onActivityResult.
			userInfo.setAddress(adder.getText().toString());
			userInfo.setSex(sex);
			userInfo.setEmail(email.getText().toString());
			userInfo.setUserName(userName.getText().toString());
			userInfo.setBirthday(DateUtil.birthdayToLong(birthday.getText()
					.toString()));
			// Height and weight are parsed as whole numbers.
			userInfo.setBodyheight(Integer.parseInt(height.getText().toString()));
			userInfo.setBodyweight(Integer.parseInt(weight.getText().toString()));
			// Each of the four steps below adds one to config_count, through a server reply or
			// through its else branch, which calls saveSuccess at once; so reply order does not
			// matter and only the fourth increment completes the save. A failure hides the wait
			// dialog but does not stop the other requests.
			config_count = 0;
			// 保存个人信息
			new UserInfoUtil().uploadPatientUserInfo(userInfo,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								config_count++;
								saveSuccess();
							} else {
								ShowDialog.hideWaitting();
								Toast.makeText(UserInfoActivity.this, "保存失败",
										Toast.LENGTH_LONG).show();
							}

						}
					});
			// Medicines (extend type 0) are sent when the user picked again, or when there were
			// none to begin with, in which case the empty m_serinfo is sent; an untouched existing
			// list is not resent and just counts as done.
			if (m_serinfo.size() > 0 || serInfoList.isEmpty()) {
				// 保存药品信息
				new UserInfoUtil().updateExpandfInfo(Web.getgUserID(), 0,
						m_serinfo, new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									config_count++;
									saveSuccess();
								} else {
									ShowDialog.hideWaitting();
									Toast.makeText(UserInfoActivity.this,
											"保存失败", Toast.LENGTH_LONG).show();
								}

							}
						});
			}else{
				config_count++;
				saveSuccess();
			}
			// Unlike the other two lists, diseases (extend type 2) are sent only after a new pick;
			// an untouched list is skipped and counted.
			if (m_disease.size() > 0) {
				// 保存病种信息
				new UserInfoUtil().updateExpandfInfo(Web.getgUserID(), 2,
						m_disease, new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									config_count++;
									saveSuccess();
								} else {
									ShowDialog.hideWaitting();
									Toast.makeText(UserInfoActivity.this,
											"保存失败", Toast.LENGTH_LONG).show();
								}

							}
						});
			}else{
				config_count++;
				saveSuccess();
			}
			// Same rule as medicines, with extend type 1.
			if (m_allergy.size() > 0 || allergyList.isEmpty()) {
				// 保存过敏信息
				new UserInfoUtil().updateExpandfInfo(Web.getgUserID(), 1,
						m_allergy, new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									config_count++;
									saveSuccess();
								} else {
									ShowDialog.hideWaitting();
									Toast.makeText(UserInfoActivity.this,
											"保存失败", Toast.LENGTH_LONG).show();
								}

							}
						});
			}else{
				config_count++;
				saveSuccess();
			}
			break;
		case R.id.ll_birthday:
			// The picker opens at the stored birthday, or at today when it is 0.
			Calendar c = Calendar.getInstance();
			if (userInfo.getBirthday() != 0) {
				c.setTimeInMillis(userInfo.getBirthday());
			}

			Dialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1: choosing March gives
							// month 2, shown as 3.
							birthday.setText(year + "-" + (month + 1) + "-"
									+ dayOfMonth);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.llareas:
			// Request code 1 comes back with CITY, PROVINCE and AREA extras, handled in
			// onActivityResult.
			ActivityJump.jumpforResultActivity(this, ProvinceListActivity.class,
					1);
			break;
		// The id lists are ArrayList instances, so the cast holds; request codes 8, 6 and 7 go
		// with extend types 2, 0 and 1 for diseases, medicines and allergies.
		case R.id.ll_disease:
			// 病种
			bundle.clear();
			bundle.putInt("ExtendType", 2);
			bundle.putIntegerArrayList("MPID", (ArrayList<Integer>) diseaseoList);
			ActivityJump.jumpforResultActivity(this, MedicineActivity.class,
					bundle, 8);
			break;
		case R.id.ll_serinfo:
			// 药品
			bundle.clear();
			bundle.putInt("ExtendType", 0);
			bundle.putIntegerArrayList("MPID", (ArrayList<Integer>) serInfoList);

			ActivityJump.jumpforResultActivity(this, MedicineActivity.class,
					bundle, 6);
			break;
		case R.id.ll_allergy:
			// 过敏
			bundle.clear();
			bundle.putInt("ExtendType", 1);
			bundle.putIntegerArrayList("MPID", (ArrayList<Integer>) allergyList);
			ActivityJump.jumpforResultActivity(this, MedicineActivity.class,
					bundle, 7);
			break;
		default:
			break;
		}

	}

	/**
	 * Asks whether to cancel editing; yes dismisses and finishes the activity without saving, no
	 * only dismisses.
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_clear_cache, null);
		TextView tv = (TextView) view.findViewById(R.id.title_message);
		((TextView) view.findViewById(R.id.cancel1)).setText("否");
		((TextView) view.findViewById(R.id.sure1)).setText("是");

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dia is assigned below before show(), so it is set by the time either
						// button can be tapped.
						dia.dismiss();
					}
				});

		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
				finish();
			}
		});

		tv.setText("您确定要取消吗？");
		dia = new Dialog(this, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();

		Display display = window.getWindowManager().getDefaultDisplay();

		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Leaves 160 pixels of margin in total, e.g. a 1080-pixel display gives a 920-pixel
		// dialog.
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	/**
	 * Runs after every counted step and acts only on the fourth. It then refetches the profile
	 * from the server, replaces the application's cached copy and closes the screen; if that fetch
	 * fails the screen stays open even though the save succeeded.
	 */
	private void saveSuccess() {
		if (config_count == config_all) {
			ShowDialog.hideWaitting();
			Toast.makeText(UserInfoActivity.this, "保存成功", Toast.LENGTH_LONG)
					.show();
			new UserInfoUtil().getPatienUserInfo(Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {

							if (isSuccess) {
								PatientUserInfo u = (PatientUserInfo) obj;
								TorviZaApplication.setUser(u);
								finish();
							}
						}
					});

		}
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave all state untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				City city = (City) data.getSerializableExtra("CITY");
				Identity province = (Identity) data
						.getSerializableExtra("PROVINCE");
				Area area = (Area) data.getSerializableExtra("AREA");
				// The region ids go into the profile now but reach the server only when the user
				// saves.
				areas.setText(province.getProvinceName() + city.getCityName()
						+ area.getAreaName());
				userInfo.setCountryno(area.getAreaId());
				userInfo.setCityno(city.getCityId());
				userInfo.setProvinceno(province.getProvinceId());
				break;
			// Clearing both lists first makes the picker result replace the selection rather than
			// extend it; an empty result blanks the row.
			case 6:
				// 药品
				serInfoList.clear();
				m_serinfo.clear();
				List<Medicine> medicines1 = (List<Medicine>) data
						.getSerializableExtra("MEDICINE");

				StringBuffer s_serinfo = new StringBuffer();
				// Removes later duplicates by mpId, keeping the first: walking j down from the end
				// means a removal never shifts an index still to be checked. E.g. ids [5,3,5,5]:
				// i=0 removes indices 3 and 2, leaving [5,3].
				for (int i = 0; i < medicines1.size(); i++) {
					for (int j = medicines1.size() - 1; j > i; j--) {
						if (medicines1.get(i).getMpId() == medicines1.get(j)
								.getMpId()) {
							medicines1.remove(j);
						}
					}
				}
				for (int i = 0; i < medicines1.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					s_serinfo.append(medicines1.get(i).getMpName() + ",");
					map.put("mpId", medicines1.get(i).getMpId());
					map.put("mpName", medicines1.get(i).getMpName());
					m_serinfo.add(map);
					serInfoList.add(medicines1.get(i).getMpId());
					System.out.println("-------------medicines.get(i).getMpId():"
							+ medicines1.get(i).getMpId());
				}
				if (s_serinfo.length() > 0) {
					serinfo.setText(s_serinfo.substring(0, s_serinfo.length() - 1)
							.toString());
				} else {
					serinfo.setText("");
				}
				break;
			case 7:
				// 过敏
				allergyList.clear();
				m_allergy.clear();
				List<Medicine> medicines2 = (List<Medicine>) data
						.getSerializableExtra("MEDICINE");
				// Same duplicate removal as for medicines, then the same rebuild of ids, maps and
				// row text.
				for (int i = 0; i < medicines2.size(); i++) {
					for (int j = medicines2.size() - 1; j > i; j--) {
						if (medicines2.get(i).getMpId() == medicines2.get(j)
								.getMpId()) {
							medicines2.remove(j);
						}
					}
				}
				StringBuffer s_allergy = new StringBuffer();
				for (int i = 0; i < medicines2.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					System.out.println("-------------medicines.get(i).getMpId():"
							+ medicines2.size());
					s_allergy.append(medicines2.get(i).getMpName() + ",");
					map.put("mpId", medicines2.get(i).getMpId());
					map.put("mpName", medicines2.get(i).getMpName());
					allergyList.add(medicines2.get(i).getMpId());
					m_allergy.add(map);
				}
				if (s_allergy.length() > 0) {
					allergy.setText(s_allergy.substring(0, s_allergy.length() - 1)
							.toString());
				} else {
					allergy.setText("");
				}
				break;
			case 8:

				// 病种
				diseaseoList.clear();
				m_disease.clear();
				List<Medicine> medicines = (List<Medicine>) data
						.getSerializableExtra("MEDICINE");
				StringBuffer s_disease = new StringBuffer();
				// Same duplicate removal and rebuild, for the disease list that the save step
				// requires.
				for (int i = 0; i < medicines.size(); i++) {
					for (int j = medicines.size() - 1; j > i; j--) {
						if (medicines.get(i).getMpId() == medicines.get(j)
								.getMpId()) {
							medicines.remove(j);
						}
					}
				}
				for (int i = 0; i < medicines.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					s_disease.append(medicines.get(i).getMpName() + ",");
					System.out.println("-------------medicines.get(i).getMpId():"
							+ medicines.get(i).getMpId());
					map.put("mpId", medicines.get(i).getMpId());
					map.put("mpName", medicines.get(i).getMpName());
					diseaseoList.add(medicines.get(i).getMpId());
					m_disease.add(map);
				}
				if (s_disease.length() > 0) {
					disease.setText(s_disease.substring(0, s_disease.length() - 1)
							.toString());
				} else {
					disease.setText("");
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

}
