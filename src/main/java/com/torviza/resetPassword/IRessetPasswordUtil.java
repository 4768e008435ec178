package com.torviza.resetPassword;

import com.torviza.web.util.OnResultListener;

/**
 * Resets a password by phone code, or changes it with the old password; both report through the
 * listener.
 */
public interface IRessetPasswordUtil {
	
	/**
	 * 重置密码
	 * @param phone　用户电话
	 * @param account　用户名
	 * @param chcode　手机验证码
	 * @param newPassword　新密码
	 * @param listener　返回参数监听器
	 */
	public void ressetPassword(long phone,String account,String chcode,String newPassword,OnResultListener listener);
	
	/**
	 * 修改密码
	 * @param account
	 * @param oldPassword
	 * @param newPassword
	 * @param listener
	 */
	public void updatePassword(String account,String oldPassword,String newPassword,OnResultListener listener);
	
}
