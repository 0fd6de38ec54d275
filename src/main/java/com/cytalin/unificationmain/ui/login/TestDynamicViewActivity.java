/*
 * Builds this screen from a JSON layout asset through json2view, binds the view with id "title"
 * into a holder, and makes a tap on it show a toast and replace its text. The action bar height is
 * then set from a layout id.
 */
package com.cytalin.unificationmain.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avocarrot.json2view.DynamicView;
import com.avocarrot.json2view.DynamicViewId;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.oppomodule.R;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

public class TestDynamicViewActivity extends BaseActivity {

    // Filled by json2view: fields are bound by the ids declared in the JSON layout
    private static class ActionbarHolder {
        @DynamicViewId(id = "title")
        public TextView title;

        public ActionbarHolder() {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder class is passed so json2view can create it and bind its annotated fields. A
        // null result skips all of the view setup below.
        final View testDynamicView = DynamicView.createView(this, "jsonView/header/actionbar.json", ActionbarHolder.class);
        if (testDynamicView != null) {
            setContentView(testDynamicView);
            // The tag is the holder instance json2view filled, so its title field refers to the
            // inflated view.
            final ActionbarHolder testDynamicViewHolder = (ActionbarHolder) testDynamicView.getTag();
            testDynamicViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(TestDynamicViewActivity.this, "获取了组件实例");
                    testDynamicViewHolder.title.setText("ccccccccccccccccccccccccccccccc");
                }
            });
        }
        // Runs whether or not inflation succeeded, so it also runs when no content view was set
        // above.
        setActionbarHeight(R.id.linear_actionbar_root);
    }
}
