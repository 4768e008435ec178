/*
 * Shows a long toast centred vertically, inflating the toast_view layout with the given text from
 * the application context.
 */
package com.torviza.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;

public class TaostShow {

	public static void showCustomToast(String tost){
		  View view = LayoutInflater.from(TorviZaApplication.getContext()).inflate(R.layout.toast_view, null);
		    TextView textview =(TextView) view.findViewById(R.id.toast_text);
		    textview.setText(tost);
		    Toast toast = new Toast(TorviZaApplication.getContext());
		    toast.setDuration(Toast.LENGTH_LONG);
		    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		    toast.setView(view);
		    toast.show();// 显示
	}
}
