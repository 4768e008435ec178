/*
 * Screen showing one fixed image under the title "检查"; it fills the shared activity_auxiliary
 * layout with the assessment drawable and the back title icon.
 */
package com.torviza.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalrelix.member.R;

public class TherapyJianChaActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auxiliary);
        setTitltImg(R.drawable.icon_txldh_back);
        setTitleName("检查");
        ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.medical_assessment);
    }
}
