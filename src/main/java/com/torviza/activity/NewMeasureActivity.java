/*
 * Collects one health reading of the kind given by the launching intent, checks it and sends it
 * with a chosen time. initView binds the inputs, adds decimal-limiting watchers to weight and
 * blood sugar, reads the user and meaType extras, then showView reveals only the input row for
 * that kind. Tapping the time row opens a date picker whose dismissal opens a time picker, which
 * updates cuur. The save button runs addMeasure, which range-checks the field that matches meaType
 * and passes value1, value2, meaType and cuur to MeasureUitl; on success a dialog closes the
 * screen.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.measure.MeasureUitl;
import com.torviza.uitl.DateUtil;
import com.torviza.web.util.OnResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加测量
 */
public class NewMeasureActivity extends Activity implements View.OnClickListener {
	/**
	 * Each field is read only when meaType selects it, in addMeasure; the rest stay in the layout
	 * without being read.
	 */
	private EditText mdbp, msbp, mAuxillaryTem, mPulse, mSmokeNum, mHeight,
	mWeight,bloodOxy,bloodSugar,bodyFat;
	private PatientUserInfo user;
	private Dialog dialog;
	/**
	 * Starts as the intent extra and picks both the visible row and the validation branch; for
	 * temperature the spinner rewrites it to 3, 4 or 5.
	 */
	private int meaType;
	private Calendar c;
	private TextView time;
	/**
	 * Measurement time in epoch milliseconds; it starts at the moment the screen is built and
	 * changes only when a picked time is not in the future.
	 */
	private long cuur;
	private TimePickerDialog time_dialog;
	private DatePickerDialog dialog2;
	/**
	 * Date chosen in the date picker, held until its dismiss listener opens the time picker; month
	 * is zero-based as DatePicker reports it.
	 */
	private int sl_year, sl_month, sl_dayOfMonth;
	private TextView rightTv;
	private LinearLayout ll_mea_auxillarytem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmeasure);
		initView();
	}

	private void initView() {
		rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);

		mdbp = (EditText) findViewById(R.id.dbp);
		msbp = (EditText) findViewById(R.id.sbp);
		mAuxillaryTem = (EditText) findViewById(R.id.auxillarytem);
		mPulse = (EditText) findViewById(R.id.pulse);
		mSmokeNum = (EditText) findViewById(R.id.smokenum);
		mHeight = (EditText) findViewById(R.id.height);
		mWeight = (EditText) findViewById(R.id.weight);
		// Keeps weight to at most two decimals, turns a lone leading dot into "0." and drops a
		// leading zero that is not followed by a dot; each setText fires this watcher again on the
		// corrected text.
		mWeight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
                    // Counts digits after the dot: "72.345" has 3, so it is cut to "72.34" and the
                    // cursor is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                  	  s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                  	  mWeight.setText(s);
                  	  mWeight.setSelection(s.length()); 
                    }
                }
                // A field holding only "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
              	  s = "0" + s;
              	  mWeight.setText(s);
              	  mWeight.setSelection(2);
                }

                // "05" becomes "0" while "0.5" is kept, because the second character is checked
                // for a dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                  	  mWeight.setText(s.subSequence(0, 1));
                  	  mWeight.setSelection(1);
                        return;
                    }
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
		bloodOxy = (EditText) findViewById(R.id.bloodOxy);
		
		bloodSugar = (EditText)findViewById(R.id.bloodSugar);
		// Same corrections as the weight watcher, but blood sugar keeps one decimal: "5.67"
		// becomes "5.6".
		bloodSugar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().contains(".")){
					if(s.length()-1-s.toString().indexOf(".")>1){
						s=s.toString().subSequence(0,
								s.toString().indexOf(".")+2);
						bloodSugar.setText(s);
						bloodSugar.setSelection(s.length());
					}
				}
				if(s.toString().trim().substring(0).equals(".")){
					s="0"+s;
					bloodSugar.setText(s);
					bloodSugar.setSelection(2);
				}
				
				if(s.toString().startsWith("0")&& s.toString().trim().length()>1){
					if(!s.toString().substring(1,2).equals(".")){
						bloodSugar.setText(s.subSequence(0,1));
						bloodSugar.setSelection(1);
						return;
					}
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
		bodyFat = (EditText) findViewById(R.id.bodyFat);

		user = (PatientUserInfo) getIntent().getSerializableExtra("user");
		// getExtras() returns a Bundle; meaType falls back to 0 when the key is absent, and 0
		// matches no case in showView or addMeasure.
		meaType = getIntent().getExtras().getInt("meaType");
		// Must run after meaType is read, since it chooses the row to show from it.
		showView();
		
		title_name.setText("测量");
		rightTv.setText("保存");
		
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_mea_time).setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(this);
		// Default time is now, shown in the same pattern the time picker result is later parsed
		// with.
		cuur = System.currentTimeMillis();
		time.setText(DateUtil.showDate("yyyy-MM-dd HH:mm", cuur));
	}
	private void showView() {
		ll_mea_auxillarytem = (LinearLayout) findViewById(R.id.ll_mea_auxillarytem);
		LinearLayout ll_mea_bloodOxy = (LinearLayout) findViewById(R.id.ll_mea_bloodOxy);
		LinearLayout ll_mea_bloodSugar = (LinearLayout) findViewById(R.id.ll_mea_bloodSugar);
		LinearLayout ll_mea_bodyFat = (LinearLayout) findViewById(R.id.ll_mea_bodyFat);
		LinearLayout ll_mea_dbp= (LinearLayout)findViewById(R.id.ll_mea_dbp);
		LinearLayout ll_mea_height = (LinearLayout) findViewById(R.id.ll_mea_height);
		LinearLayout ll_mea_pulse = (LinearLayout) findViewById(R.id.ll_mea_pulse);
		LinearLayout ll_mea_sbp = (LinearLayout) findViewById(R.id.ll_mea_sbp);
		LinearLayout ll_mea_smokenum = (LinearLayout) findViewById(R.id.ll_mea_smokenum);
		LinearLayout ll_mea_weight = (LinearLayout) findViewById(R.id.ll_mea_weight);
		
		// Each case makes one or two rows visible; a value with no case leaves every input row as
		// the layout defines it.
		switch (meaType) {
		case 1:
			ll_mea_dbp.setVisibility(ViewGroup.VISIBLE);
			ll_mea_sbp.setVisibility(ViewGroup.VISIBLE);
			break;
		case 2:
			ll_mea_bloodSugar.setVisibility(ViewGroup.VISIBLE);
			break;
		case 3:
			// The three labels are temperature sites; their order fixes the meaType that each
			// spinner position maps to.
			List<String> list = new ArrayList<String>();
			list.add("腋下体温");
			list.add("口腔体温");
			list.add("肛门体温");
			
			Spinner sp_tiwen = (Spinner) findViewById(R.id.sp_tiwen);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnertext, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_tiwen.setAdapter(adapter);
			sp_tiwen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0, 1 or 2 gives meaType 3, 4 or 5, all handled by the same
					// temperature branch in addMeasure.
					meaType = 3+position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			ll_mea_auxillarytem.setVisibility(ViewGroup.VISIBLE);
			break;
		case 6:
			ll_mea_pulse.setVisibility(ViewGroup.VISIBLE);
			break;
		case 7:
			ll_mea_bodyFat.setVisibility(ViewGroup.VISIBLE);
			break;
		case 8:
			ll_mea_smokenum.setVisibility(ViewGroup.VISIBLE);
			break;
		case 9:
			ll_mea_weight.setVisibility(ViewGroup.VISIBLE);
			break;
		case 10:
			ll_mea_height.setVisibility(ViewGroup.VISIBLE);
			break;
		case 11:
			ll_mea_bloodOxy.setVisibility(ViewGroup.VISIBLE);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_mea_time:
		case R.id.time:
			// c is kept in a field because showTimeDialog later reads its hour and minute as the
			// time picker's start values.
			c = Calendar.getInstance();
			c.setTimeInMillis(cuur);
			dialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					sl_year = year;
					sl_month = month;
					sl_dayOfMonth = dayOfMonth;
					dialog2.dismiss();

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			// The time picker opens from dismissal rather than from onDateSet, so it follows the
			// date dialog closing; sl_year stays 0 until a date has been set once.
			dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (sl_year != 0) {
						showTimeDialog(sl_year, sl_month, sl_dayOfMonth);
					}
				}
			});
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			addMeasure();
			break;

		}
	}

	private void showTimeDialog(final int year, final int month,
			final int dayOfMonth) {
		// Built with 24-hour mode and seeded from c, which the date-row click set to cuur.
		time_dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				time_dialog.dismiss();
				String s_d;
				// month + 1 turns the zero-based month into a calendar month; hour and minute are
				// appended without zero padding, for example "2020-3-7 9:5".
				s_d = new StringBuilder(String.valueOf(year)).append("-")
						.append(month + 1).append("-").append(dayOfMonth)
						.append(" ").append(hourOfDay).append(":").append(minute)
						.toString();
				// A time later than now is refused with a toast, and both the label and cuur stay
				// unchanged.
				if (DateUtil.birthdayToLong("yyyy-MM-dd HH:mm", s_d) > System.currentTimeMillis()) {
					Toast.makeText(NewMeasureActivity.this, "请选择正确时间", Toast.LENGTH_LONG)
							.show();
				} else {
					time.setText(s_d);
					cuur = DateUtil.birthdayToLong("yyyy-MM-dd HH:mm", s_d);
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		time_dialog.show();
	}
	private void addMeasure() {
		// value2 is filled only for blood pressure (systolic); every other kind sends 0.
		float value1 = 0;
		float value2 = 0;
		switch (meaType) {
		case 1:
			if (TextUtils.isEmpty(mdbp.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写低压数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(msbp.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写高压数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mdbp.getText().toString());
				value2 = Float.parseFloat(msbp.getText().toString());
				// Diastolic must lie in 20–280 and systolic in 30–300; either check failing
				// returns before anything is sent.
				if (value1 < 20||value1 >280) {
					Toast.makeText(NewMeasureActivity.this, "低压请填写20至280之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if (value2 < 30||value2 >300) {
					Toast.makeText(NewMeasureActivity.this, "高压请填写30至300之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			break;
		case 2:
			if (TextUtils.isEmpty(bloodSugar.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写血糖数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(bloodSugar.getText().toString());
				if (value1 < 1||value1 >50) {
					Toast.makeText(NewMeasureActivity.this, "血糖请填写1.0至50.0之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			break;
		case 3:
		case 4:
		case 5:
			// Dots are removed before the empty check, so a field holding only "." counts as
			// blank.
			if (TextUtils.isEmpty(mAuxillaryTem.getText().toString().replace(".", ""))) {
				Toast.makeText(NewMeasureActivity.this, "请填写体温数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mAuxillaryTem.getText().toString());
				if (value1 < 20||value1 >50) {
					Toast.makeText(NewMeasureActivity.this, "体温请填写20至50之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		case 6:
			if (TextUtils.isEmpty(mPulse.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写脉搏数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mPulse.getText().toString());
				if (value1 < 20||value1 >300) {
					Toast.makeText(NewMeasureActivity.this, "脉搏请填写20至300之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			break;
		case 7:
			if (TextUtils.isEmpty(bodyFat.getText().toString().replace(".", ""))) {
				Toast.makeText(NewMeasureActivity.this, "请填写体脂数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(bodyFat.getText().toString());
				if (value1 < 1||value1 >80) {
					Toast.makeText(NewMeasureActivity.this, "体脂请填写1.0至80.0之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		case 8:
			if (TextUtils.isEmpty(mSmokeNum.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写吸烟量数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mSmokeNum.getText().toString());
				if (value1 < 0||value1 >200) {
					Toast.makeText(NewMeasureActivity.this, "吸烟量请填写0至200的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		case 9:
			if (TextUtils.isEmpty(mWeight.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写体重数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mWeight.getText().toString());
				if (value1 < 5||value1 >300) {
					Toast.makeText(NewMeasureActivity.this, "体重请填写5至300之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		case 10:
			if (TextUtils.isEmpty(mHeight.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写身高数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(mHeight.getText().toString());
				if (value1 <20||value1 >300) {
					Toast.makeText(NewMeasureActivity.this, "身高请填写20至300之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		case 11:
			if (TextUtils.isEmpty(bloodOxy.getText().toString())) {
				Toast.makeText(NewMeasureActivity.this, "请填写血氧数值", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				value1 = Float.parseFloat(bloodOxy.getText().toString());
				if (value1 < 40||value1 >100) {
					Toast.makeText(NewMeasureActivity.this, "血氧请填写40至100之间的数值", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			break;
		}

		// The save button is disabled while the request runs so that a second tap cannot send the
		// same reading twice.
		findViewById(R.id.right_bt).setClickable(false);
		MeasureUitl mu = new MeasureUitl();
		// The second argument is passed as the constant 0; cuur supplies the time chosen or the
		// default set at start-up.
		mu.addMeasure(user.getUserId(), 0, value1, value2, meaType, cuur,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						// The button is enabled again on both success and failure, so the user can
						// retry after a failure.
						findViewById(R.id.right_bt).setClickable(true);
						if (!isSuccess) {
							Toast.makeText(getApplicationContext(), "添加失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						dialog = showDialog();
						dialog.show();
					}
				});
	}

	/**
	 * Its only button finishes the activity, so a successful save always ends the screen once
	 * acknowledged.
	 */
	private Dialog showDialog() {
		return new AlertDialog.Builder(NewMeasureActivity.this)
				.setMessage("测量结果保存成功").setPositiveButton("好", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				}).create();
	}
}
