/*
 * The start command's launcher (host side, not part of the app): starts the server stand-in on 127.0.0.1, points the
 * app's settings at it, starts the app through its manifest under Robolectric (the Application, then the launcher
 * activity) and prints what each screen shows, following the screens the app opens on its own (a returning user,
 * -Dtorviza.account and -Dtorviza.password: WelcomeActivity, login, MainActivity). Run by the README's start command.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torviza.ndk.JNICallbackService;
import com.zalrelix.member.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void server() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("torviza.server", server.baseUrl());
        JNICallbackService.CTRL_ACCESSSERVER_IP = "127.0.0.1";
        JNICallbackService.CTRL_ACCESSSERVER_PORT = server.chat.port();
        System.out.println("Server stand-in on " + server.baseUrl() + ", chat on port " + server.chat.port());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) { // Robolectric only records them
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
        }
        if (System.getProperty("torviza.account") != null) { // a returning user: what an earlier login left on the device
            app.getSharedPreferences("userInfo", 0).edit().putString("account", System.getProperty("torviza.account"))
                    .putString("password", System.getProperty("torviza.password")).commit();
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity;
        do { // the launcher, then each screen the one before opened as it finished
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Screen " + activity.getClass().getName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && activity.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        System.out.println("Toast: " + (text != null ? text.getText() : ShadowToast.getTextOfLatestToast()));
        System.out.println("Started next: " + (next == null ? null : next.getComponent().getClassName()));
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0x7f000000 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof ViewPager) {
            text = " page " + (((ViewPager) v).getCurrentItem() + 1) + " of " + ((ViewPager) v).getAdapter().getCount();
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
