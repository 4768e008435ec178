/* Stand-in for the camera scanner of the zxing Android sample (com.zxing.activity). The camera is a device that is
 * not here: the activity decodes, with zxing core, the image file at imagePath (null: "capture.png" in the app's
 * files folder) and returns its text under the extra "result", or cancels when it finds no code. */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {
    /** The image the camera sees. */
    public static String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(imagePath != null ? new File(imagePath)
                : new File(getFilesDir(), "capture.png")))) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // nothing in front of the camera
        }
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = new int[w * h];
            image.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(w, h, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("result", text));
            } catch (NotFoundException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
