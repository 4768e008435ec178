/*
 * Sends one chat message end to end against the stub server. A raw socket logs in on the chat port
 * as user 2. The app logs the patient in over HTTP, fetches the profile and joins the chat through
 * JNICallbackService. SendMsg then sends the text. The test expects both the acknowledgement to
 * the sender and the line pushed to the raw socket, and matches the two by msgId. Each step waits
 * until a callback overwrites a sentinel value, either null or -9.
 */
package com.torviza.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvetra.util.MD5;
import com.torviza.ServerTest;
import com.torviza.bean.PatientUserInfo;
import com.torviza.login.LoginUtil;
import com.torviza.ndk.JNICallbackService;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.web.util.Web;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

public class SendMsgTest extends ServerTest {

    @Test
    public void messageReachesTheOtherUserAndTheSenderGetsItsAck() throws Exception {
        // the doctor (user 2) is online on a second connection to the chat server
        server.users.get(2).put("chcode", "doctor-session");
        // The chat server speaks newline-delimited JSON. The read timeout makes a missing line
        // fail the test instead of blocking it.
        Socket doctor = new Socket("127.0.0.1", server.chat.port());
        doctor.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(doctor.getInputStream(), UTF_8));
        doctor.getOutputStream().write("{\"op\":\"login\",\"userId\":2,\"chcode\":\"doctor-session\"}\n".getBytes(UTF_8));
        // The test treats a ret of 0 in the first reply as a successful login.
        assertEquals(0, JSON.parseObject(in.readLine()).getIntValue("ret"));

        // the patient logs in as LoginActivity does, and joins the chat as MainActivity does
        Robolectric.setupService(JNICallbackService.class);
        final Object[] user = new Object[1];
        // The profile request runs inside the login callback. It ignores ok, so it runs whenever
        // login answers, and it reads the user id from Web at that moment.
        new LoginUtil().login("13800138000", MD5.MD52String("123456"), 2, (ok, state, obj) ->
                new UserInfoUtil().getPatienUserInfo(Web.getgUserID(), (ok2, state2, u) -> user[0] = u));
        waitFor(() -> user[0] != null);
        final int[] login = {-9};
        // The listener is set before initLogin so that the login result cannot arrive unobserved.
        JNICallbackService.setOnLoginChatSvrListener((ret, error) -> login[0] = ret);
        JNICallbackService.initLogin((PatientUserInfo) user[0]);
        waitFor(() -> login[0] != -9);
        assertEquals(0, login[0]);

        // The first slot holds the status and stays -9 until the acknowledgement comes. The second
        // slot holds the msgId that the acknowledgement reports, which is later compared with the
        // pushed message.
        final long[] ack = {-9, 0};
        SendMsg.getInstance().sendMsg((status, msgId, sequence, time) -> {
            ack[0] = status;
            ack[1] = msgId;
        }, 2, 1, 0, "医生您好", 0, 0, 1);
        waitFor(() -> ack[0] != -9);
        assertEquals(0, ack[0]);

        // The pushed line is read only after the acknowledgement has arrived. If the push never
        // comes, the socket's 10-second timeout ends the read.
        JSONObject got = JSON.parseObject(in.readLine());
        assertEquals(22, got.getIntValue("type"));
        assertEquals(3, got.getIntValue("fromId"));
        assertEquals("医生您好", got.getString("msg"));
        assertEquals(ack[1], got.getIntValue("msgId"));
        doctor.close();
    }
}
