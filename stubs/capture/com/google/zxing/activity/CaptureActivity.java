// Stand-in for the QR scanner screen (zxing CaptureActivity): no camera; the code it "sees" is the system
// property capture.code, or what the user types into it.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

/**
 * Hands a scanned code to the app as the app listens for it: the get_capture_code event with the code
 * (ChatRecordListActivity opens a user's profile for a user's code), and the result (extra "result").
 */
public class CaptureActivity extends Activity {
    public static final String CODE_PROPERTY = "capture.code";

    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(18);
        root.addView(title);
        et_code = new EditText(this);
        et_code.setHint("二维码内容");
        root.addView(et_code);
        Button ok = new Button(this);
        ok.setText("识别");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(et_code.getText().toString().trim());
            }
        });
        root.addView(ok);
        setContentView(root);

        String code = System.getProperty(CODE_PROPERTY);
        if (code != null && !code.isEmpty()) {
            et_code.setText(code);
            deliver(code);
        }
    }

    private void deliver(String code) {
        if (code.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", code));
        EventBus.getDefault().post(new EventBusObject(EventBusObject.TYPE_GET_CAPTURE_CODE, code));
        finish();
    }
}
