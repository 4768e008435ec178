package com.torviza.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torviza.app.TorviZaApplication;
import com.torviza.bean.PatientUserInfo;
import com.zalrelix.member.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Real pixels (native graphics): the card's QR image is saved where the scanner's camera looks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest {

    @Test
    public void cardQrCodeScansBackToTheCardUrl() throws Exception {
        PatientUserInfo user = new PatientUserInfo();
        user.setCode("100003");
        TorviZaApplication.setUser(user);
        QrcodeActivity card = Robolectric.setupActivity(QrcodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        try (FileOutputStream out = new FileOutputStream(new File(card.getFilesDir(), "capture.png"))) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CaptureActivity scan = Robolectric.setupActivity(CaptureActivity.class);
        assertEquals("http://qrcode.company.example/bcard.html?no=100003&t=2",
                shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
