package com.torviza.useinfo;

import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.web.util.OnResultListener;

import java.util.List;
import java.util.Map;

/**
 * Every method is void; each outcome reaches the caller only through the listener. The
 * implementation accepts a null listener and then drops the result. Fetch methods pass the parsed
 * bean as data, and upload methods pass null.
 */
public interface IUserInfoUtil {
	/**
	 * 获取医生基本信息
	 * @param userId 用户ID
	 * @param listener 回调接口
	 */
	public void getDoctorUserInfo(long userId,OnResultListener listener);
	/**
	 * 获取医生的其他医生信息 -->个人介绍
	 * @param userId 领用户ID
	 * @param userType 用户类型
	 * @param doctorId 医生ID
	 * @param listener 回调接口
	 */
	public void getADoctorInfo(int userId,int userType,int doctorId,OnResultListener listener);
	/**
	 * 获取病人基本资料
	 * @param userId 用户ID
	 * @param listener 回调接口
	 */
	public void getPatienUserInfo(long userId,OnResultListener listener);
	/**
	 * 上传医生资料
	 * @param user 用户数据
	 * @param listener 回调接口
	 */
	public void uploadDectorUserInfo(DoctorUserInfo user,OnResultListener listener);
	/**
	 * 上传病人资料
	 * @param user 用户数据
	 * @param listener 回调接口
	 */
	public void uploadPatientUserInfo(PatientUserInfo user,OnResultListener listener);
	/**
	 * 
	 * @param userId 用户ID
	 * @param userType 用户类型
	 * @param patientId 病人ID
	 * @param listener 回调接口
	 */
	public void getPatienInfo(int userId,int userType,int patientId,OnResultListener listener);
	/**
	 * 
	 * @param userId 用户ID
	 * @param extendType 用户类型
	 * @param listener 回调接口
	 */
	public void updateExpandfInfo(int userId,int extendType,List<Map<String, Object>> map,OnResultListener listener);
}
