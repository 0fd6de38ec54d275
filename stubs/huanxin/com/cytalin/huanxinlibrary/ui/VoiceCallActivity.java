// Stand-in for the Huanxin (Easemob) voice-call screen VoiceCallActivity, started by name with the callee's
// IM account as extra "huanxinId": no call is placed; it shows whom it calls and hangs up on 挂断.
package com.cytalin.huanxinlibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VoiceCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("语音通话");
        title.setTextSize(20);
        root.addView(title);
        TextView callee = new TextView(this);
        callee.setText(getIntent().getStringExtra("huanxinId"));
        root.addView(callee);
        TextView state = new TextView(this);
        state.setText("正在呼叫…");
        root.addView(state);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
