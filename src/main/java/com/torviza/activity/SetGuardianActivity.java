/*
 * Sends a request to become the guardian of the patient passed in as the "patientuserinfo" extra;
 * without that extra the screen closes. The relation row opens a dialog that lists
 * R.array.relation, and the chosen item is written into the relation text view, which also serves
 * as the form's stored value. The send button needs a relation but accepts an empty reason.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.bean.PatientUserInfo;
import com.torviza.contacts.ContactsUitl;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

/**
 * 申请成为对方的监护人
 */
public class SetGuardianActivity extends Activity implements View.OnClickListener {
	private PatientUserInfo patiInfo;
	private TextView relation;
	private EditText liyou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setguardian);
		patiInfo = (PatientUserInfo) getIntent().getSerializableExtra("patientuserinfo");
		if (patiInfo == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.right_tv)).setText("发送");
		((TextView) findViewById(R.id.title_name)).setText("申请监护");
		relation = (TextView) findViewById(R.id.relation);
		liyou = (EditText) findViewById(R.id.liyou);
		findViewById(R.id.ll_relation).setOnClickListener(this);
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_relation:
			// items is final so that the dialog listener can index it with which.
			final String[] items = getResources().getStringArray(R.array.relation);
			new AlertDialog.Builder(this).setTitle("我是对方的")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							relation.setText(items[which]);
						}
					}).show();
			break;
		case R.id.right_bt:
			if (TextUtils.isEmpty(relation.getText().toString())) {
				TaostShow.showCustomToast("请选择关系");
				break;
			}
			// The sender is the logged-in user from Web.getgUserID(). On failure the screen stays
			// open with its input, so the user can send again.
			new ContactsUitl().setGuardians(Web.getgUserID(), patiInfo.getUserId(), relation.getText().toString(),
					liyou.getText().toString(), new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							if (isSuccess) {
								TaostShow.showCustomToast("监护申请已发送");
								finish();
							} else {
								TaostShow.showCustomToast("监护申请发送失败");
							}
						}
					});
			break;
		}
	}
}
