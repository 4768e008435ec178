package com.torviza.login;

import com.torviza.web.util.OnResultListener;

/***
 * login
 */
public abstract interface ILoginUtil {

    /**
     * 登录
     *
     * @param unionid     用户名
     * @param password 密码
     * @param login_type
     */
    public abstract void login(String unionid, String password, int login_type, OnResultListener listener);

    /**
     * Registers a device token for the user; the outcome arrives only through the listener.
     */
    public abstract void setPhone(int userId, int type, String deviceToken, OnResultListener listener);

}
