/*
 * Lets the user score a card from 0 upward in whole steps and add a comment, then submits the
 * evaluation. The card id comes from the intent. The rating bar listener keeps ratingValue as a
 * whole number, and the submit button sends it with the comment to the gateway of the logged-in
 * user. After a valid response it posts "update_cardinfo" so other screens refresh, then closes.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class EvaluateCreateActivity extends BaseActivity {
    private Button btn_card_evaluate_create;
    private TextView tv_evaluate;
    private RatingBar rb_evaluate;
    private EditText edit_comment;
    private DbUser user;
    private String cardId;
    /**
     * Whole-number score that is sent as a string. It stays 0 if the bar is never touched.
     */
    private int ratingValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_create_layout);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(),
                XietongApplication.getAppImp().getLoginPassword());
        getIntentData();
        initView();
        setListener();
    }

    private void getIntentData() {
        cardId=getIntent().getStringExtra("cardId");
    }

    private void initView() {
        btn_card_evaluate_create=(Button)findViewById(R.id.btn_card_evaluate_create);
        tv_evaluate=(TextView) findViewById(R.id.tv_evaluate);
        rb_evaluate=(RatingBar) findViewById(R.id.rb_evaluate);
        edit_comment=(EditText) findViewById(R.id.edit_comment);

        // The bar starts at 0, and the label shows "0分" until the first change replaces it with
        // the bare number.
        rb_evaluate.setRating(0);
        tv_evaluate.setText("0分");

    }

    private void setListener() {
        setActionBarTitle("添加评价", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateCreateActivity.this.finish();
            }
        });
        //rating取整数，1代表1分，2代表2分，以此类推
        rb_evaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The int cast drops the fraction, so a half-star rating of 3.5 becomes 3. The bar
                // is then set back to that whole value.
                ratingValue = (int)(rb_evaluate.getRating() / 1);
                rb_evaluate.setRating(ratingValue);
                tv_evaluate.setText(ratingValue+"");
            }
        });
        // The listener is wrapped in ClickProxy with 500, which limits how often quick taps start
        // a submission.
        btn_card_evaluate_create.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        }, null));
    }

    private void requestData() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        String content=edit_comment.getText().toString();
        // An empty comment stops the request before any dialog is shown, so the user can fix it
        // and tap again.
        if(StringUtils.isEmpty(content)){
            ToastUtil.showToast(this,"请填写评价内容");
            return;
        }
        Map<String, Object> contentMap = new LinkedMap();
        contentMap.put("taskId", cardId);
        contentMap.put("score", ratingValue+"");
        contentMap.put("evaluateContent", content);
        JSONObject contentJson = new JSONObject(contentMap);
        // A loading dialog is shown and stays until the callback hides it.
        UIHelper.showDialogForLoading(this, null, false);
        CardRequestApi.createEvaluateInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, contentJson, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                UIHelper.hideDialogForLoading();
                // The dialog is hidden for any result. On failure the screen stays open with the
                // input kept, so the user can resend.
                if (result != null && result.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    EvaluateCreateActivity.this.finish();
                }
            }
        });
    }
}
