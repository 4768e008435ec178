/*
 * Launch screen. It starts three medicine list fetches, shows a three-page intro pager on first
 * run (no saved account), and starts a location client. Each location callback sets the
 * application's city name and calls toMian. For a returning user, toMian logs in with the saved
 * credentials, loads the patient info, and routes to MainActivity or LoginActivity. A first-run
 * user reaches LoginActivity by tapping the third intro page. The three medicine results are
 * merged into mList and written to the public database once all three callbacks have counted in.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalrelix.member.R;
import com.umeng.soexample.commons.Constants;
import com.jalvetra.util.MD5;
import com.torviza.adapter.WelAdapter;
import com.torviza.allmedicine.MedicineUtil;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Medicine;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.DatabaseManager;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.login.LoginUtil;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class WelcomeActivity extends Activity {

	private ViewPager viewpage;

	private LayoutInflater inflater;
	/**
	 * True when no saved account exists. toMian does nothing while it is true.
	 */
	public static boolean isFrist;

	private SharedPreferences preferences;
	private String account;
	private String password;
	private LocationClient locationClient;
	private PublicDataBaseManager pData;
	private MedicineUtil medicineUtil = new MedicineUtil();
	private List<Medicine> mList = new ArrayList<Medicine>();
	/**
	 * Counts finished medicine fetches, successful or not. insertMed acts when it reaches three.
	 */
	private int ret_count = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Chat sound preference, which defaults to on when never saved.
		Constants.isSound = preferences.getBoolean("chatsound", true);
		setContentView(R.layout.activity_welcome);
		inflater = LayoutInflater.from(this);
		viewpage = (ViewPager) findViewById(R.id.viewpage);
		account = preferences.getString("account", null);
		password = preferences.getString("password", null);
		initData();
		// With no saved account this is treated as first run: the intro pager is shown and "count"
		// is stored as "1".
		if (account == null) {
			isFrist = true;
			viewpage.setVisibility(View.VISIBLE);
			init();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("count", "1");
			editor.commit();
		} else {
			isFrist = false;
			viewpage.setVisibility(View.GONE);
		}

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setProdName("LocationDemo");
		// A scan span of 10000 ms asks for periodic fixes, so onReceiveLocation, and therefore
		// toMian, can run more than once until the client is stopped.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is only printed, and toMian is still called below.
				if (location == null)
					System.out.println(location);
				else {
					if(location.getCity() == null) {
						// Falls back to a fixed city name when the fix has no city.
						TorviZaApplication.setCityName("上海市");
					}
					else {
						TorviZaApplication.setCityName(location.getCity());
					}
							
					System.out.println("------" + location.getAddrStr() + "--"
							+ location.getCity() + "--"
							+ location.getDistrict() + "--"
							+ location.getCityCode() + "--");
				}
				toMian();
			}
		});
		locationClient.start();
		locationClient.requestLocation();

	}

	private void init() {

		viewpage.setFocusable(true);
		viewpage.requestFocus();
		viewpage.setFocusableInTouchMode(true);
		List<View> viewpages = new ArrayList<View>();
		View page_1 = inflater.inflate(R.layout.wel_page1, null);
		View page_2 = inflater.inflate(R.layout.wel_page2, null);
		View page_3 = inflater.inflate(R.layout.wel_page3, null);
		// Only the third intro page leads on. It stops location updates before opening
		// LoginActivity.
		page_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locationClient.stop();
				ActivityJump.jumpActivity(WelcomeActivity.this,
						LoginActivity.class);
				finish();
			}
		});

		viewpages.add(page_1);
		viewpages.add(page_2);
		viewpages.add(page_3);
		WelAdapter adapter = new WelAdapter(viewpages);
		viewpage.setAdapter(adapter);
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 初始化药品信息
	private void initData() {
		// Fetches categories 0, 1 and 2. Each callback tags its items with extendType equal to its
		// category before merging them into mList.
		medicineUtil.getAllMedicine(0, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					List<Medicine> list = (List<Medicine>) obj;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setExtendType(0);
						}
						mList.addAll(list);
					}
				}
				// The counter is incremented on failure too, so the database write still happens
				// after the third callback. A failed category simply adds nothing to mList.
				ret_count++;
				insertMed();
			}
		});
		medicineUtil.getAllMedicine(1, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					List<Medicine> list = (List<Medicine>) obj;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setExtendType(1);
						}
						mList.addAll(list);
					}
				}
				ret_count++;
				insertMed();
			}
		});
		medicineUtil.getAllMedicine(2, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					List<Medicine> list = (List<Medicine>) obj;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setExtendType(2);
						}
						mList.addAll(list);
					}
				}
				ret_count++;
				insertMed();
			}
		});
	}

	private void insertMed() {
		// The write runs only when the count equals exactly three, so the merged list is inserted
		// once, after all three fetches have answered.
		if (ret_count == 3) {
			pData = PublicDataBaseManager.getInstance(this);
			pData.insertMedicineList(mList);
		}
	}

	private void toMian() {
		if (!isFrist) {
			// Both credentials must be saved. If either is missing, the user goes straight to
			// LoginActivity.
			if (account != null && password != null) {
				LoginUtil loginUtil = new LoginUtil();
				// The saved password is MD5-hashed before it is sent to login.
				loginUtil.login(account, MD5.MD52String(password), 2,
						new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess, int errorCode, Object obj) {
								if (isSuccess) {
									// Opens the per-user database, named by the logged-in user id,
									// before the patient info is requested.
									DatabaseManager.init(
											TorviZaApplication.getContext(),
											Web.getgUserID() + "");
									UserInfoUtil userInfoUtil = new UserInfoUtil();
									userInfoUtil.getPatienUserInfo(Web.getgUserID(),new OnResultListener() {
										
										@Override
										public void onResult(boolean isSuccess,
												int errorCode, Object obj) {
											ShowDialog.hideWaitting();
											if (isSuccess) {
												PatientUserInfo u = (PatientUserInfo) obj;
												TorviZaApplication.setUser(u);
												// Location updates are stopped here before moving to
												// MainActivity. Other exits rely on onDestroy to
												// stop them.
												locationClient.stop();
												ActivityJump.jumpActivity(
														WelcomeActivity.this,
														MainActivity.class);
												finish();											
											} else {
												ActivityJump.jumpActivity(
														WelcomeActivity.this,
														LoginActivity.class);
												finish();
											}
										}
									});						
								} else {
									// A failed login falls back to LoginActivity.
									ActivityJump.jumpActivity(
											WelcomeActivity.this,
											LoginActivity.class);
									finish();
								}
							}
						});

			}

			else {
				ActivityJump.jumpActivity(this, LoginActivity.class);
				finish();
			}
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates on every exit path, including those that finished without calling
		// stop.
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	protected void onResume() {
		super.onResume();
		// Forwards resume and pause to the push SDK's lifecycle hooks.
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
