/*
 * A small popup with a single delete entry for one attachment of a card. The constructor keeps the
 * card and file ids and wires the entry's click to delAttachment, and setLayoutParam sizes the
 * window relative to the screen.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

public class AttachmentDelPop extends BasePopWindow {
    private TextView tv_attachment_del;

    private String fileId;
    private String cardId;

    public AttachmentDelPop(Context context, String cardId, String fileId) {
        super(context, R.layout.attachment_option_layout);

        this.fileId = fileId;
        this.cardId = cardId;

        setListener();
    }

    @Override
    public void initView(View view) {
        tv_attachment_del = (TextView) view.findViewById(R.id.tv_attachment_del);
    }

    /**
     * Must run only after initView has assigned tv_attachment_del, or the listener call
     * dereferences null. The constructor calls it after handing the layout to super.
     */
    private void setListener() {
        tv_attachment_del.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAttachment();
            }
        }, null));
    }


    @Override
    public void setLayoutParam() {
        // Size is a fraction of the screen. On a 1080 x 1920 display the popup is 324 x 153
        // pixels, because the cast truncates 1920 * 0.08 = 153.6.
        setWidth((int) (DisplayUtil.widthPixels * 0.3));
        setHeight((int) (DisplayUtil.heightPixels * 0.08));
        setOutsideTouchable(true);// 设置其他地方可以取消
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unification_resource_module_TRANSPARENT));
    }

    private void delAttachment() {
        Map<String, String> params = XietongApplication.getAppImp().getParams();
        params.put("cardId", cardId);
        params.put("id", fileId);
    }


}
