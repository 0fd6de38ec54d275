/*
 * Edits the signature passed in under "signature" and hands it back to the caller. onCreate reads
 * the extra, binds the views, fills the editor and wires the listeners, in that order. A watcher
 * keeps a length counter in step with the text. Confirming returns the text under "text" with
 * RESULT_OK, while back finishes without setting a result.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

/**
 * 功能：设置个性签名
 */
@SuppressWarnings("all")
public class MySignatureActivity extends BaseActivity {
	private TextView tv_view;
	private EditText et_view;
	/**
	 * Initial signature from the starting intent; it may be null.
	 */
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mysignature);
		setImmergeState(R.id.linear_bar);
		signature= getIntent().getStringExtra("signature");
		initView();
		setData();
		setListener();
	}

	private void initView() {
		tv_view=(TextView)findViewById(R.id.tv_view);
		et_view=(EditText)findViewById(R.id.et_signature);
	}

	private void setData() {
		et_view.setText(signature);
		// The counter reads from the editor rather than the field, so a null extra shows 0/25.
		tv_view.setText(et_view.getText().length()+"/25");
	}

	private void setListener() {
		setActionBarTitle("个性签名", R.id.title);
		setActionbarIcon(R.drawable.back, R.id.left_icon,onclickListener);
		setTextViewVisibily("确定",R.id.right_text,onclickListener);
		et_view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over 25; for example, typing "hello" shows 5/25.
				tv_view.setText(s.length()+"/25");
			}
		});
	}
	private View.OnClickListener onclickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.left_icon) {
				finish();
			} else if (viewId == R.id.right_text) {
				setrelute();
			}
		}
	};
	private void setrelute() {
		// Empty text is refused with a toast and the screen stays open, so confirming never hands
		// back an empty signature.
		if (StringUtils.isEmpty(et_view.getText().toString())) {
			ToastUtil.showToast(MySignatureActivity.this, "内容不能为空");
		} else {
			Intent intent = new Intent();
			intent.putExtra("text", et_view.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
