/*
 * Lists help-guide items carried in a chat message passed by intent under "msg", with a "helpUrl"
 * extra handed to both list adapters. setData parses the message content as JSON, collects the
 * objects of its ldspRegistryUserhelpChildMetaList array, and picks one of two adapters by the
 * message content type. The extras are read before initView because the adapters receive helpUrl
 * there.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.NewUserGuide22ListAdapter;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.NewUserGuideListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpListActivity extends BaseActivity {
    private ImChatMessageEntity message;
    private String helpUrl;
    private ListView listview_newuser_guide;
    private NewUserGuideListAdapter newUserGuideListAdapter;
    private NewUserGuide22ListAdapter newUserGuide22ListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_list_layout);
        setActionbarHeight(R.id.linear_actionbar_root);
        helpUrl = getIntent().getStringExtra("helpUrl");
        // The message must be present: setData dereferences it without a null check.
        message = (ImChatMessageEntity) getIntent().getSerializableExtra("msg");
        initView();
        setListener();
        setData();
    }

    private void initView() {
        setActionBarTitle("帮助指南", R.id.title);
        listview_newuser_guide = (ListView) findViewById(R.id.listview_newuser_guide);
        newUserGuideListAdapter = new NewUserGuideListAdapter(this);
        newUserGuide22ListAdapter = new NewUserGuide22ListAdapter(this);
        // Both adapters get the URL so that either one can be chosen later in setData.
        newUserGuideListAdapter.setHelpUrl(helpUrl);
        newUserGuide22ListAdapter.setHelpUrl(helpUrl);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setData() {
        String messageContent = message.getMessageContent();
        JsonValidator validator = new JsonValidator();
        // Content that is not a JSON object is skipped, leaving the list view with no adapter.
        if (validator.isJsonObject(messageContent)) {
            try {
                JSONObject jsonObject = new JSONObject(messageContent);
                JSONArray jsonArray = jsonObject.optJSONArray("ldspRegistryUserhelpChildMetaList");
                List<JSONObject> list = new ArrayList();
                // A missing array gives an empty list; optJSONObject yields null for any element
                // that is not an object, and that null is added as it is.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.optJSONObject(i));
                    }
                }

                // Content type "21" uses NewUserGuideListAdapter; every other type, null included,
                // uses NewUserGuide22ListAdapter.
                if ("21".equals(message.getMessageContentType())) {
                    listview_newuser_guide.setAdapter(newUserGuideListAdapter);
                    newUserGuideListAdapter.clear();
                    newUserGuideListAdapter.addData(list);
                } else {
                    listview_newuser_guide.setAdapter(newUserGuide22ListAdapter);
                    newUserGuide22ListAdapter.clear();
                    newUserGuide22ListAdapter.addData(list);
                }
            } catch (Exception e) {
            }
        }
    }
}
