/*
 * Android service that connects the native chat library to the app. On create it registers itself
 * as the order listener. It then forwards login results and send responses to statically held
 * listeners, and passes received messages to the chat manager. The native side is released when
 * the service is destroyed.
 */
package com.torviza.ndk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torviza.bean.PatientUserInfo;
import com.torviza.db.ChatManager;
import com.torviza.entity.ChatMessage;
import com.torviza.listener.ISendMsg;
import com.torviza.listener.OnLoginChatSvrListener;
import com.torviza.web.util.Web;

public class JNICallbackService extends Service implements OnRecvOrderListener {

	public static boolean isOpenGlEs20 = true;
	public static String CTRL_ACCESSSERVER_IP = "chat.example";
	public static int CTRL_ACCESSSERVER_PORT = 5800;
	private static OnLoginChatSvrListener onLoginChatSvrListener;
	private static ISendMsg iSendMsg;

	public JNICallbackService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JNICallBack.setOnRecvOrderListener(this);
	}

	/**
	 * Connects to the configured server before logging in. The login time is divided by 1000, so
	 * 1500000000123 becomes the whole number 1500000000 passed to login.
	 */
	public static void initLogin(PatientUserInfo user) {
		JNI.initJNI(CTRL_ACCESSSERVER_IP, CTRL_ACCESSSERVER_PORT, isOpenGlEs20);
		final int timestmap = (int) (user.getLoginTime() / 1000);
		JNI.login(user.getUserId(), 2, user.getUserName(),
				Web.getChcode(), timestmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JNI.releaseJNI();
	}

	@Override
	public void onLoginChatSvrResult(int ret, String info) {
		// Login results are dropped when no listener has been set.
		if (onLoginChatSvrListener != null) {
			onLoginChatSvrListener.onLogin(ret, info);
		}
	}

	@Override
	public void onRecvTextMsg(ChatMessage chatMsg) {
		ChatManager.getInstance().receiveChatMessage(chatMsg);
	}

	public static void setOnLoginChatSvrListener(OnLoginChatSvrListener listener) {
		onLoginChatSvrListener = listener;
	}

	public static void setISendMsgListener(ISendMsg listener) {
		iSendMsg = listener;
	}

	@Override
	public void onSendMsgResponse(int status, int msgId, int sequence, long time) {
		if (iSendMsg != null) {
			iSendMsg.handleMsgResp(status, msgId, sequence, time);
		}
	}
}
