/*
 * Parses native order messages by their type code and turns each into a call on the registered
 * listener. A login result yields a code and error text, a text message becomes a ChatMessage, and
 * a send response yields status, id, sequence and time. Handling of each message runs under a
 * private lock.
 */
package com.torviza.ndk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torviza.entity.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler extends Handler {
    private Object mOrderLocker = new Object();
    private OnRecvOrderListener listener;

    private void log(String msg) {
        Log.v("order","msg:"+msg);
    }

    /**
     * Runs on the thread whose Looper this handler was bound to when it was created. If a payload
     * is not valid JSON or lacks any key read here, a JSONException is raised and printed, and the
     * listener is not called.
     */
    @Override
    public void handleMessage(Message msg) {
        synchronized (mOrderLocker)
        {
            String json = (String) msg.obj;
            System.out.println("Order Json:" + json +
                    ",Type:" + msg.what);
            try {
                JSONObject obj;
                switch (msg.what)  {
               case JNICallBack.LOGIN_CHAT:
                   obj = new JSONObject(json);
                   int ret = obj.getInt("ret");
                   String error = obj.getString("error");
                   if (listener != null) {
                       listener.onLoginChatSvrResult(ret, error);
                   }
                   break;
               case JNICallBack.TEXT_MSG:
                   obj = new JSONObject(json);
                   ChatMessage chatMsg = new ChatMessage();
                   chatMsg.setSourceUid(obj.getInt("fromId"));
                   chatMsg.setSrctype(obj.getInt("fromType"));
                   chatMsg.setDestUid(obj.getInt("toId"));
                   chatMsg.setDesttype(obj.getInt("toType"));
                   chatMsg.setMsgtype(obj.getInt("msgtype"));
                   chatMsg.setContent(obj.getString("msg"));
                   chatMsg.setFileSize(obj.getInt("fileSize"));
                   chatMsg.setTimeLen(obj.getInt("timeLen"));
                   chatMsg.setMessageId(obj.getInt("msgId"));
                   // The incoming time is multiplied by 1000, so 1500000000 becomes 1500000000000
                   // as the creation date.
                   chatMsg.setCreateDate(obj.getLong("time") * 1000);
                   if (listener != null) {
                       listener.onRecvTextMsg(chatMsg);
                   }
                   break;
               case JNICallBack.SEND_RESPONSE:
                   obj = new JSONObject(json);
                   int status = obj.getInt("status");
                   int msgId = obj.getInt("msgId");
                   int sequence = obj.getInt("sequence");
                   // Unlike the text message case, this time is passed on unchanged.
                   long time = obj.getLong("time");
                   if (listener != null) {
                       listener.onSendMsgResponse(status, msgId, sequence, time);
                   }
                   break;
                // Unknown type codes are printed and otherwise ignored.
                default:
                    System.out.println("未处理的命令类型");
                   break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
   }

    public void setOnRecvOrderListener(OnRecvOrderListener listener) {
        this.listener = listener;
    }
}
