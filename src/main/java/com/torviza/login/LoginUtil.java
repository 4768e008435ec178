/*
 * Sends login and device-token requests to the "/register" endpoint through the inherited query
 * call, each tagged with its own command number, and reports outcomes to an OnResultListener. On a
 * successful login the user id and check code from the response are stored through inherited
 * setters, then the id is posted to a handler that binds it as a push alias. When that binding
 * succeeds, the handler stores the push registration id in Common.RegistrationID and sends it back
 * with setPhone, so login, alias binding and device registration run as one chain.
 */
package com.torviza.login;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.app.TorviZaApplication;
import com.torviza.uitl.Common;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.Set;

/**
 * login
 * 用户登录/注册
 */
public class LoginUtil extends Web implements ILoginUtil {

    /**
     * Both commands share this path; the command number picks which operation runs.
     */
    private static final String url = "/register";
    private static final int cmd = 10003;
    private static final int setPhonecmd = 100013;

    public LoginUtil() {
        super(url);
    }

    /**
     * A failed state or a missing body ends with onResult(false, state, msg); success reports the
     * user id as the result object rather than a message.
     */
    @Override
    public void login(final String unionid, String password, int login_type, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("account", unionid);
        kvParam.put("password", password);
        kvParam.put("userType", login_type);
        query(cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null) {
                    System.out.println("登录失败");
                    if (msg != null) {
                        // Messages that start with a java.net exception name or a header parse
                        // error are replaced with a generic network-error text before they reach
                        // the listener; other messages pass through unchanged.
                        if (msg.startsWith("java.net") || msg.startsWith("parse head error")) {
                            msg = "网络异常";
                        }
                    }
                    if (listener != null)
                        listener.onResult(false, state, msg);
                    return;
                }
                JSONObject obj = JSON.parseObject(body);
                // fastjson's getIntValue yields 0 when USERID is absent, so a body without it
                // still counts as success, with user id 0.
                int userid = obj.getIntValue("USERID");
                String chcode = obj.getString("CHCODE");
                setCheckCode(chcode);
                setUserID(userid);
                setUserName(unionid);
                System.out.println("开始绑定");
                // The id is turned into a String because the handler casts msg.obj to String;
                // passing the Integer would throw ClassCastException there.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userid + ""));
                if (listener != null)
                    listener.onResult(true, state, userid);
            }
        });
    }

    /**
     * Unlike login, a zero state succeeds even with a null body, and both outcomes hand the
     * listener the server message.
     */
    @Override
    public void setPhone(final int userId, int type, String deviceToken, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("userId", userId);
        kvParam.put("deviceType", type);
        kvParam.put("deviceToken", deviceToken);
        query(setPhonecmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    if (listener != null)
                        listener.onResult(false, state, msg);
                    return;
                }
                if (listener != null)
                    listener.onResult(true, state, msg);
            }
        });
    }


    private static final int MSG_SET_ALIAS = 1001;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so the
     * push calls below run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.resumePush(TorviZaApplication.getApplication());
                    JPushInterface.setAliasAndTags(TorviZaApplication.getContext(), ((String) msg.obj),
                            null, new TagAliasCallback() {
                                @Override
                                public void gotResult(int code, String alias, Set<String> tags) {
                                    if (code == 0) {
                                        // The registration id is read only after the alias call
                                        // returns code 0, and is then sent as device type 2 for
                                        // the user id stored at login.
                                        Common.RegistrationID = JPushInterface.getRegistrationID
                                                (TorviZaApplication.getContext());
                                        setPhone(getgUserID(), 2, Common.RegistrationID, new OnResultListener() {
                                            @Override
                                            public void onResult(boolean isSuccess, int errorCode, Object obj) {
                                                if (isSuccess) {
                                                    System.out.println("设置成功");
                                                }
                                            }
                                        });
                                        System.out.println("绑定成功" + JPushInterface.getRegistrationID(TorviZaApplication.getContext()));
                                    } else {
                                        // On any non-zero code the alias is logged and no
                                        // registration id is sent.
                                        System.out.println("绑定" + alias);
                                    }
                                }
                            });
                    break;
                default:
            }
        }
    };
}
