/*
 * Implements referral operations as web queries under the "/trans" path, each identified by its
 * own command number. Every method puts its arguments into a key-value parameter set, sends it
 * with query and translates the response state, where zero counts as success and anything else as
 * failure. Apply, delete and process pass a fixed message string on success. The two list methods
 * parse the body into Referral objects.
 */
package com.torviza.referrals;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Referral;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

public class ReferralsUitl extends Web implements IReferralsUitl{

	public ReferralsUitl() {
		super("/trans");
	}
	private static final int apply_cmd = 40001; // 申请转诊
	private static final int list_cmd = 40002;// 查看转诊列表
	private static final int del_cmd = 40003;// 删除转诊申请
	private static final int dispose_cmd = 40004;// 处理转诊申请
	private static final int doctor_cmd = 40005;// 医生转诊列表
	
	private static final String url ="/trans";

	@Override
	public void setReferralApply(int userId, int targetHospitalId,
			int targetDeptId, int sourceDoctorId, String remark,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("hospitalId", targetHospitalId);
		param.put("deptId", targetDeptId);
		// The source doctor is sent under the key "objectiveId", not a doctor key.
		param.put("objectiveId", sourceDoctorId);
		param.put("reason", remark);
		query(apply_cmd, param, new CustomRequest.OnRespListener()  {
					@Override
					public void onResponse(int cmd, int state,
							String msg, String body) {
						// A nonzero state gives the listener false, that state and a null result.
						// Success gives state 0 and a fixed confirmation text rather than the
						// response body.
						if (state != 0) {
							System.out.println("转诊申请失败");
							if (listener != null) {
								 listener.onResult(false, state, null);
							}
						} else {
							String str ="转诊申请成功";
							if (listener != null) {
								listener.onResult(true, state, str);
							}									
							}
						}
					});
	}

	@Override
	public void seeReferralList(int userId, final OnResultListener listener) {
		 IWebKVParam param = new WebParam();
		  param.put("userId", userId);
		  query(list_cmd, param, new CustomRequest.OnRespListener()  {
							@Override
							public void onResponse(int cmd, int state,
									String msg, String body) {
								// A missing body is treated as failure even when the state is
								// zero.
								if (state != 0
										|| body == null) {
									System.out.println("获取转诊列表失败");
									if(listener!=null){
									  listener.onResult(false,state,null);
								      }
								} else {
									// The body is read as a JSON object whose "REFERRAL" field
									// holds the list as a JSON array string. That string is parsed
									// into Referral objects and passed on as the result.
									String s = JSON.parseObject(body)
											.getString("REFERRAL");
									List<Referral> list = JSON
											.parseArray(s, Referral.class);
									if(listener!=null){
									  listener.onResult(true,state,list);
								      }
								   }	
								}
				});
	}

	@Override
	public void detReferralInfo(int transId, int userId,final OnResultListener listener) {
		 IWebKVParam param = new WebParam();
		 param.put("transId", transId);
		 param.put("userId", userId);
		 query(del_cmd, param, new CustomRequest.OnRespListener()  {
				@Override
				public void onResponse(int cmd, int state,
						String msg, String body) {
					// Same outcome mapping as the apply call: a nonzero state gives false and
					// null, and zero gives true with a fixed text.
					if (state != 0) {
						System.out.println("删除转诊申请失败");
						if (listener != null) {
							 listener.onResult(false, state, null);
						}
					} else {
						String str ="删除转诊申请成功";
						if (listener != null) {
							listener.onResult(true, state, str);
						}									
						}
					}
				});		
	}

	/**
	 * The interface names the fourth argument flag; here it is sent to the server under the key
	 * "status".
	 */
	@Override
	public void disposeReferralApply(int transId, int userId,
			int doctorId, int status,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("transId", transId);
		param.put("userId", userId);
		param.put("doctorId", doctorId);
		param.put("status", status);
		query(dispose_cmd, param, new CustomRequest.OnRespListener()  {
			@Override
			public void onResponse(int cmd, int state,
					String msg, String body) {
				if (state != 0) {
					System.out.println("处理转诊申请失败");
					if (listener != null) {
						 listener.onResult(false, state, null);
					}
				} else {
					String str ="处理转诊申请成功";
					if (listener != null) {
						listener.onResult(true, state, str);
					}									
				}
			}
	});		

	}

	/**
	 * Mirrors seeReferralList but sends the doctor's id under "doctorId" and uses the doctor list
	 * command. The response is parsed the same way from the "REFERRAL" field.
	 */
	@Override
	public void DoctorReferralList(int doctorId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("doctorId", doctorId);	
		query(doctor_cmd, param,
				new CustomRequest.OnRespListener() {					
					@Override
					public void onResponse(int cmd, int state, String msg, String body) {
						if (state != 0 || body == null) {
							System.out.println("获取转诊列表失败");
							if(listener!=null){
							  listener.onResult(false,state,null);
						     }
						} else {
							String s = JSON.parseObject(body)
									.getString("REFERRAL");
							List<Referral> list = JSON
									.parseArray(s, Referral.class);
							if(listener!=null){
							  listener.onResult(true, state, list);
						     }
						}	
					}
				});
		
	}
	
}
