package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.referrals.ReferralsUitl;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

/**
 * Referral request form for the doctor passed in the "DOCTINFO" extra. The user types a reason and
 * taps send. The request carries the current user id plus the doctor's hospital id, department id
 * and user id. Success shows a toast and closes the screen; failure shows a toast and stays.
 */
public class ZhuanZhenAlrryActivity extends Activity implements View.OnClickListener{
	private DoctorUserInfo doctInfo;
	private EditText liyou;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanzhen);
		doctInfo = (DoctorUserInfo)getIntent().getSerializableExtra("DOCTINFO");
		if(doctInfo==null){
			finish();
		}
		
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		rightTv.setText("发送");
		title_name.setText("转诊申请");
		
		liyou = (EditText) findViewById(R.id.liyou);
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		liyou.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns once the text reaches 30 or more characters. This watcher does not
				// trim or block input.
				if(liyou.length()>=30){
					Toast.makeText(ZhuanZhenAlrryActivity.this, "最多只能填30个字", Toast.LENGTH_SHORT).show();	
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			// An empty reason shows a toast and sends nothing.
			if(TextUtils.isEmpty(liyou.getText().toString())){
				TaostShow.showCustomToast("理由不能为空");
			}else{
				String reason = liyou.getText().toString();
				// The reason is sent as typed, with the current user's id and the doctor's
				// hospital, department and user ids.
				new ReferralsUitl().setReferralApply(Web.getgUserID(), doctInfo.getHosPitalid(), doctInfo.getDeptid(), doctInfo.getUserId(), reason, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if(isSuccess){
							TaostShow.showCustomToast("转诊申请成功");
							finish();
						}else{
							// On failure the screen stays open, so the user can retry with the
							// same text.
							TaostShow.showCustomToast("转诊申请失败");
						}
					}
				});	
			}
			
			break;

		default:
			break;
		}
	}
}
