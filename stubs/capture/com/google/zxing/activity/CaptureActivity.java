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

import com.cytalin.instantmessage.base.utils.StartActivityTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts on a scanned code as the app's codes mean it: a user's code ({"userId","id","type":"friend"},
 * MyCodeDailog) opens that user's profile (UserProfileByQRCodeActivity with identityId and userId);
 * any other code is shown as text. The code is also the result (extra "result").
 */
public class CaptureActivity extends Activity {
    public static final String CODE_PROPERTY = "capture.code";

    private EditText et_code;
    private TextView tv_result;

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
        tv_result = new TextView(this);
        root.addView(tv_result);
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
        try {
            JSONObject json = new JSONObject(code);
            if ("friend".equals(json.optString("type"))) {
                Intent intent = StartActivityTools.getActivityIntent(this, "UserProfileByQRCodeActivity");
                intent.putExtra("identityId", json.optString("id"));
                intent.putExtra("userId", json.optString("userId"));
                startActivity(intent);
                finish();
                return;
            }
        } catch (JSONException e) {
            // not one of the app's codes
        }
        tv_result.setText("扫描结果：" + code);
    }
}
