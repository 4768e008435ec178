/*
 * Builds a QR code from a web address that carries the signed-in user's code and shows it in an
 * ImageView when the screen is created.
 */
package com.torviza.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.PatientUserInfo;
import com.zxing.encoding.EncodingHandler;

public class QrcodeActivity extends BaseTitleActivity {
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("二维码");

		image = (ImageView) findViewById(R.id.imageview);
		CreateQRCode();
	}

	private void CreateQRCode() {
		Bitmap qrCodeBitmap;
		try {
			PatientUserInfo u = TorviZaApplication.getUserInfo();
			
			// 生成二维码图片
			qrCodeBitmap = EncodingHandler.createQRCode("http://qrcode.company.example/bcard.html?no="+u.getCode()+"&t=2", 600);
			// 在ImageView中显示生成的二维码图片
			image.setImageBitmap(qrCodeBitmap);

		} catch (WriterException e) {
			// If encoding fails the ImageView is left without an image.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
