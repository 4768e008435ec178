/*
 * Fetches and uploads doctor and patient profile data through the query call inherited from Web,
 * which is built with the "/register" path. Each method packs its arguments into a WebParam
 * key-value set and sends it under one of the command codes declared below. It then turns the
 * asynchronous reply into a call on the caller's OnResultListener. A state of 0 counts as success,
 * and the fetch methods also need a non-null body before they parse a profile with fastjson. Every
 * callback checks the listener for null, so callers may pass none.
 */
package com.torviza.useinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;
import java.util.Map;

public class UserInfoUtil extends Web implements IUserInfoUtil{
	private static final String url="/register";
	/**
	 * Command codes passed to query, one per interface operation: the I-prefixed codes fetch a
	 * profile by userId alone, the plain ones fetch another user's profile by its id, and the
	 * upload codes send profile changes.
	 */
	private static final int Idoctor_cmd=10006;
	private static final int doctor_cmd=10007;
	private static final int Ipatient_cmd=10008;
	private static final int patient_cmd=10009;
	private static final int upload_dector_cmd=100010; 
	private static final int upload_patient_cmd=100011;
	private static final int up_expand_cmd=100012;
	public UserInfoUtil(){
		super(url);
	}
	@Override
	public void getDoctorUserInfo(long userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		// The reply arrives later in onResponse, so this method returns before the listener is
		// called.
		query(Idoctor_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state==0&&body!=null){
					// The profile sits as a nested JSON string under the USERINFO key, so it is
					// read out as a string and parsed a second time into the bean.
					JSONObject json = JSON.parseObject(body);
					String s = json.getString("USERINFO");
					DoctorUserInfo u = JSON.parseObject(s,DoctorUserInfo.class);
					if(listener!=null)
						listener.onResult(true, state, u);
				}
				else{
					// A non-zero state and a null body both land here, and the listener gets
					// false, the state and no data.
					System.out.println("获取用户信息失败");
					if(listener!=null)
						listener.onResult(false, state, null);
				}
			}
		});
	}
	@Override
	public void uploadDectorUserInfo(DoctorUserInfo user,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", user.getUserId());
		param.put("userName", user.getUserName());
		param.put("headPortralt", user.getHeadPortrait());
		param.put("email", user);
		param.put("sex", user.getSex());
		param.put("birthday", user);
		param.put("code", user.getCode());
		
		param.put("hospitalId", user.getHosPitalid());
		param.put("deptID", user.getDeptid());
		param.put("jobtitleId", user);
		param.put("eduDegree", user);
		param.put("introduce", user.getIntroduce());
		// Upload replies carry no data: the listener learns only success or failure from the
		// state, and the body is ignored.
		query(upload_dector_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state != 0){
					if(listener!=null)
						listener.onResult(false, state, null);
				}else{
					if(listener!=null)
						listener.onResult(true, state, null);
				}
				
			}
		});
	}
	@Override
	public void getPatienUserInfo(long userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(Ipatient_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Same parsing as getDoctorUserInfo, but the USERINFO string becomes a
				// PatientUserInfo.
				if(state==0&&body!=null){
					JSONObject json = JSON.parseObject(body);
					String s = json.getString("USERINFO");
					PatientUserInfo u = JSON.parseObject(s,PatientUserInfo.class);
					if(listener!=null)
						listener.onResult(true, state, u);
				}
				else{
					System.out.println("获取用户信息失败");
					if(listener!=null)
						listener.onResult(false, state, null);
				}
			}
		});
		
	}
	@Override
	public void uploadPatientUserInfo(PatientUserInfo user,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", user.getUserId());
		param.put("userName", user.getUserName());
		param.put("headPortrait", user.getHeadPortralt());
		param.put("email", user.getEmail());
		param.put("sex", user.getSex());
		param.put("birthday", user.getBirthday());
		// Besides the identity fields, the patient upload sends the region numbers from the bean's
		// province, city and country getters, plus the address and body measurements.
		param.put("provinceId", user.getProvinceno());
		param.put("cityId", user.getCityno());
		param.put("countryId", user.getCountryno());
		param.put("address", user.getAddress());
		param.put("bodyHeight", user.getBodyheight());
		param.put("bodyWeight", user.getBodyweight());
		query(upload_patient_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state != 0){
					if(listener!=null)
						listener.onResult(false, state, null);
				}else{
					if(listener!=null)
						listener.onResult(true, state, null);
				}
			}
		});
	}
	@Override
	public void getADoctorInfo(int userId, int userType, int doctorId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// The request carries the asking userId and userType along with doctorId, the id of the
		// profile that is wanted.
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("doctorId",doctorId);
		query(doctor_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state==0&&body!=null){
					JSONObject json = JSON.parseObject(body);
					String s = json.getString("USERINFO");
					DoctorUserInfo u = JSON.parseObject(s,DoctorUserInfo.class);
					if(listener!=null)
						listener.onResult(true, state, u);
				}
				else{
					System.out.println("获取用户信息失败");
					if(listener!=null)
						listener.onResult(false, state, null);
				}
			}
		});
		
	}
	@Override
	public void getPatienInfo(int userId, int userType, int patientId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// Built like getADoctorInfo, but with patientId, and the reply is parsed into
		// PatientUserInfo.
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("patientId",patientId);
		query(patient_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state==0&&body!=null){
					JSONObject json = JSON.parseObject(body);
					String s = json.getString("USERINFO");
					PatientUserInfo u = JSON.parseObject(s,PatientUserInfo.class);
					if(listener!=null)
						listener.onResult(true, state, u);
				}
				else{
					System.out.println("获取用户信息失败");
					if(listener!=null)
						listener.onResult(false, state, null);
				}
				
			}
		});
	}
	@Override
	public void updateExpandfInfo(int userId, int extendType,List<Map<String, Object>> map,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("extendType", extendType);
		// The whole list of maps goes under the medicineList key, whatever extendType is.
		param.put("medicineList", map);
		query(up_expand_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					System.out.println("修改信息失败");
					if(listener!=null)
						listener.onResult(false, state, null);
				}else{
					// Unlike the fetch methods, success passes a fixed message string as the
					// result instead of parsed data.
					String str = "修改信息成功";
					if(listener!=null)
						listener.onResult(true, state, str);
				}
			}
		});
	}

}
