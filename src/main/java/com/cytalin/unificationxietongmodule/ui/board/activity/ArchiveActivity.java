/*
 * Shows a board's archived cards. It hosts a CardFragment built from the boardId and listId extras
 * and re-queries that fragment whenever the search field's text changes. The fragment owns loading
 * and display; the activity only passes the trimmed keyword and triggers the reload.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.ui.card.CardFragment;

/**
 * 工作板中已归档的卡片（extra "boardId"、"listId"），可按标题搜索
 */
public class ArchiveActivity extends BaseActivity {
    private CardFragment cardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_layout);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("已归档卡片", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras are passed through as read, so an absent extra reaches the fragment as null.
        cardFragment = CardFragment.newInstance(getIntent().getStringExtra("boardId"), getIntent().getStringExtra("listId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_archive, cardFragment).commit();
        ClearEditText et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //按标题重新从第一页查
                cardFragment.setKeyWord(s.toString().trim());
                // Runs after every edit, clearing the field included; setKeyWord must come before
                // archivedcardList so the request uses the new keyword.
                cardFragment.archivedcardList();
            }
        });
    }
}
