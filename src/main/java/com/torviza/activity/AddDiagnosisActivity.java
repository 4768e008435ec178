/*
 * Screen for creating, editing or viewing one diagnosis record, chosen by the integer "state"
 * extra (0 new, 1 edit, 2 view). onCreate wires the views and, for states other than 0, fills the
 * main and other diagnosis texts and the two id lists from a serialized Diagnostic extra. Each
 * selector row opens UpdateDiagonsisActivity with its current id list, and onActivityResult
 * replaces that list and its text. The time row runs a date picker and then a time picker that
 * update cuur. Save joins the ids into comma strings and sends them with cuur and diagnosisId
 * through MeasureUitl, then shows a dialog that closes the screen.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.bean.Diagnostic;
import com.torviza.bean.Diagonsis;
import com.torviza.measure.MeasureUitl;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增诊断
 */
public class AddDiagnosisActivity extends Activity implements View.OnClickListener {

	private TextView time, icList, otherList, icContent, otherContent;
	private Button cacel, save;
	private Dialog dialog;
	private TimePickerDialog time_dialog;

	/**
	 * Ids of the selected main diagnoses, shared by onCreate, the selector launch,
	 * onActivityResult and save; save refuses to run while it is empty.
	 */
	private List<Integer> id_icLsit = new ArrayList<Integer>();
	/**
	 * Ids of the selected other diagnoses; it may be empty, and save then sends null for them.
	 */
	private List<Integer> id_otherLsit = new ArrayList<Integer>();

	/**
	 * Diagnosis time in epoch milliseconds. It starts as now, changes only when the picked date
	 * and time are not in the future, and is the value save sends.
	 */
	private long cuur;
	private Calendar c;
	/**
	 * Date picked in the date dialog, kept so the dismiss listener can pass it to the time dialog;
	 * sl_year stays 0 until a date has been set, and while it is 0 no time dialog opens.
	 */
	private int sl_year, sl_month, sl_dayOfMonth;
	
	/**
	 * Stays 0 for a new record; in states 1 and 2 it is copied from the passed Diagnostic and sent
	 * on save.
	 */
	private int diagnosisId =0 ;
	//状态  0 表示新增数据   1表示修改数据   2表示查看数据
	private int state ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddiagnosis);
		
		// The launching intent must carry extras; a missing "state" key reads as 0, the new-record
		// mode.
		state =getIntent().getExtras().getInt("state");
		
		TextView title_name = (TextView) findViewById(R.id.title_name);
		
		title_name.setText("新增诊断");
		this.icList=(TextView) findViewById(R.id.selec_iclist);
		this.otherList=(TextView) findViewById(R.id.selec_otherlist);
		this.icContent=(TextView) findViewById(R.id.ic_content);
		this.otherContent=(TextView) findViewById(R.id.other_content);
		
		this.icList.setOnClickListener(this);
		this.otherList.setOnClickListener(this);
		
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(this);
		cuur = System.currentTimeMillis();
		time.setText(DateUtil.showDate("yyyy-MM-dd HH:mm", cuur));
		findViewById(R.id.back).setOnClickListener(this);
		cacel = (Button) findViewById(R.id.cancel);
		cacel.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		
		// State 1 keeps editing enabled under a new title; state 2 hides save, cancel and both
		// selectors and detaches their listeners and the time row's, leaving a read-only view.
		switch (state) {
		case 0:
			break ;
			
		case 1:
			title_name.setText("修改诊断");
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(this);
			cacel.setOnClickListener(this);
			cacel.setVisibility(View.VISIBLE);
			break;
		case 2:
			title_name.setText("诊断详情");
			save.setVisibility(View.GONE);
			save.setOnClickListener(null);
			cacel.setOnClickListener(null);
			cacel.setVisibility(View.GONE);
			time.setOnClickListener(null);
			icList.setVisibility(View.GONE);
			icList.setOnClickListener(null);
			otherList.setVisibility(View.GONE);
			otherList.setOnClickListener(null);
			break;
		}
		
		// Edit and view modes load the existing record: names are joined with commas and no
		// trailing comma, so names A, B and C give "A,B,C", and the ids go into the lists in the
		// same order.
		if (state!=0) {
			id_icLsit.clear();;
			id_otherLsit.clear();
			
			Diagnostic diagno=(Diagnostic)getIntent().getExtras().getSerializable("Diagnostic");
			List<Diagonsis> icList = diagno.getIcList();
			List<Diagonsis> otherList = diagno.getOtherList();
			
			StringBuffer icName=new StringBuffer();
			StringBuffer otherName=new StringBuffer();
			// The text is rewritten on every pass, so the view ends up holding the full joined
			// string; an empty list leaves the text as it was.
			for (int i = 0; i < icList.size(); i++) {
				if (i==icList.size()-1) {
					icName.append(icList.get(i).getIcName());
				}else {
					icName.append(icList.get(i).getIcName()+",");
				}
				icContent.setText(icName.toString());
				id_icLsit.add(icList.get(i).getIcId());
			}
			
			if (otherList.size()>0) {
				for (int i = 0; i < otherList.size(); i++) {
					if (i==otherList.size()-1) {
						otherName.append(otherList.get(i).getIcName());
					}else {
						otherName.append(otherList.get(i).getIcName()+",");
					}
					otherContent.setText(otherName.toString());
					id_otherLsit.add(otherList.get(i).getIcId());
				}
			}
			
			diagnosisId=diagno.getDiagnosisId();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			selectTime();
			break;
		case R.id.selec_iclist:
			// Both selectors use request code 0, so onActivityResult tells their results apart by
			// the returned "type" (0 main, 1 other).
			Intent intent=new Intent(AddDiagnosisActivity.this, UpdateDiagonsisActivity.class);
			Bundle bundle=new Bundle();
			bundle.putIntegerArrayList("IDLIST", (ArrayList<Integer>) id_icLsit);
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.selec_otherlist:
			Intent intent1=new Intent(AddDiagnosisActivity.this, UpdateDiagonsisActivity.class);
			Bundle bundle1=new Bundle();
			bundle1.putIntegerArrayList("IDLIST", (ArrayList<Integer>)id_otherLsit);
			bundle1.putInt("type", 1);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 0);
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			// A main diagnosis is required; without one, saving stops here with a toast.
			if (id_icLsit.size()==0) {
				TaostShow.showCustomToast("主诊断不能为空");
				break;
			}
			// Every main id gets a trailing comma, which the substring in the request strips: ids
			// 3 and 7 build "3,7," and send "3,7".
			StringBuffer icIds =new StringBuffer();
			for (int i = 0; i < id_icLsit.size(); i++) {
					icIds.append(id_icLsit.get(i)+",");
			}
			// Other ids are joined without a trailing comma, or become null when there are none,
			// so the request carries null rather than an empty string.
			StringBuffer otherIds =new StringBuffer();
			if (id_otherLsit.size()==0) {
				otherIds =null;
			}else {
				for (int i = 0; i < id_otherLsit.size(); i++) {
					if (i==id_otherLsit.size()-1) {
						otherIds.append(id_otherLsit.get(i));
					}else {
						otherIds.append(id_otherLsit.get(i)+",");
					}
				}
			}
			String s=(otherIds==null) ? null : otherIds.toString();
			
			// Save stays unclickable and a wait dialog stays up until the callback, which
			// re-enables the button on both success and failure.
			save.setClickable(false);
			ShowDialog.showWaitting();
			
			new MeasureUitl().updateDiagonsis(Web.getgUserID(),diagnosisId, icIds.substring(0, icIds.length()-1).toString(), s, cuur, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					ShowDialog.hideWaitting();
					save.setClickable(true);
					if (isSuccess) {
						// The success dialog cannot be cancelled, and its only button finishes the
						// activity.
						Dialog dialog=showDialog();
						dialog.show();
					}else {
						TaostShow.showCustomToast("保存诊断失败");
					}
				}
			});
			break;
		case R.id.back:
			finish();
			break;
		}
	}


	/**
	 * Two-step picker: the date dialog opens at cuur's date and stores the chosen day, and its
	 * dismiss listener then opens the time dialog.
	 */
	private void selectTime() {
		c = Calendar.getInstance();
		c.setTimeInMillis(cuur);
		dialog = new DatePickerDialog(AddDiagnosisActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						sl_year = year;
						sl_month = month;
						sl_dayOfMonth = dayOfMonth;
						// Dismissing here fires the dismiss listener set below, which chains to
						// the time picker.
						dialog.dismiss();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (sl_year != 0)
					showTimeDialog(sl_year, sl_month, sl_dayOfMonth);
			}
		});
	}
	
	private void showTimeDialog(final int year, final int month,
			final int dayOfMonth) {
		// Opens at the hour and minute of c, which selectTime set from cuur, in 24-hour mode.
		time_dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view,
							int hourOfDay, int minute) {
						time_dialog.dismiss();
						// Builds an unpadded string with a 1-based month; month index 0, day 5 and
						// 9:07 end it with "-1-5 9:7", which DateUtil.birthdayToLong then parses
						// with the yyyy-MM-dd HH:mm pattern.
						String s_d = year + "-" + (month + 1) + "-"
								+ dayOfMonth + " " + hourOfDay + ":"
								+ minute;

						// A time later than now is refused with a toast, and the time text and
						// cuur stay unchanged.
						if (DateUtil.birthdayToLong("yyyy-MM-dd HH:mm",
								s_d) > System.currentTimeMillis()) {
							Toast.makeText(AddDiagnosisActivity.this,
									"请选择正确时间", Toast.LENGTH_LONG).show();
						} else {
							time.setText(s_d);
							cuur = DateUtil.birthdayToLong(
									"yyyy-MM-dd HH:mm", s_d);
						}
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		time_dialog.show();
	}
	
	private Dialog showDialog() {
		Dialog dialog = new AlertDialog.Builder(AddDiagnosisActivity.this)
				.setMessage("保存诊断成功")
				.setPositiveButton("好", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				}).setCancelable(false).create();
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("------------------onActivityResult");
		// Only an OK result that carries data is applied; the returned "type" picks which list and
		// text to replace.
		if (resultCode == Activity.RESULT_OK) {
			if (data!=null) {
				Bundle bun=data.getExtras();
				int type=bun.getInt("type");
				String content=bun.getString("content");
				System.out.println("---------------type"+type);
				if (type==0) {
					// Drops the last character of the returned content before showing it.
					icContent.setText(content.substring(0, content.length()-1));
					id_icLsit.clear();
					// The whole id list is replaced with the selector's IDLIST, not merged with
					// it.
					id_icLsit.addAll(bun.getIntegerArrayList("IDLIST"));
				}else if (type==1) {
					otherContent.setText(content.substring(0, content.length()-1));
					id_otherLsit.clear();
					id_otherLsit.addAll(bun.getIntegerArrayList("IDLIST"));
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
