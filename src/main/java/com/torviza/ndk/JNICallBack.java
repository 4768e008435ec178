/*
 * Receives orders pushed from native code and passes each one as a message to a single shared
 * OrderHandler, so the handler, not the calling thread, parses and dispatches them.
 */
package com.torviza.ndk;

import android.os.Message;
import android.util.Log;

public class JNICallBack {
	public static final int LOGIN_CHAT		= 3;
	public static final int TEXT_MSG			= 22;
	public static final int SEND_RESPONSE	= 23;
	
    private static OrderHandler mOrderHandler = new OrderHandler();

    public static void setOnRecvOrderListener(OnRecvOrderListener listener) {
        if (mOrderHandler != null) {
            mOrderHandler.setOnRecvOrderListener(listener);
        }
    }

    /**
     * The order's type becomes the message code and its JSON text becomes the payload; a null
     * order is dropped without logging.
     */
    public static void callBackOrder(NativeOrder order)
    {
    	System.out.println("------------------------JNICallBack1");
        if(order != null)
        {
            Message msg = new Message();
            msg.what = order.type;
            msg.obj = order.json;
            System.out.println("------------------------JNICallBack");
            Log.w("JNICB",
                    "order->type:" +
                    order.type +
                    " json:" +
                    order.json);
            if (mOrderHandler != null) {
                mOrderHandler.sendMessage(msg);
            }

        }
    }
}
