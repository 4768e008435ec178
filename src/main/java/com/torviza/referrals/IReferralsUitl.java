/*
 * Contract for referral operations: apply, list by user, delete, process and list by doctor, each
 * reporting its outcome asynchronously through an OnResultListener.
 */
package com.torviza.referrals;

import com.torviza.web.util.OnResultListener;

public interface IReferralsUitl {
	//申请转诊
	void setReferralApply(int userId, int  targetHospitalId,int targetDeptId,int sourceDoctorId,String remark,OnResultListener listener);
	//查看转诊列表
	void seeReferralList(int userId,OnResultListener listener);
	//删除转诊申请
	void detReferralInfo(int transId,int userId,OnResultListener listener);
	//处理转诊申请
	void disposeReferralApply(int transId,int userId,int doctorId,int flag,OnResultListener listener);
	//查看医生转诊列表
	void DoctorReferralList(int doctorId,OnResultListener listener);
}
