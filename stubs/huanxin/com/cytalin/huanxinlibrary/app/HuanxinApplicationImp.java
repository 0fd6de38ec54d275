// Stand-in for the Huanxin (Easemob) IM module's entry point com.cytalin.huanxinlibrary.app.HuanxinApplicationImp: no Easemob SDK; it hangs the app's XMPP message listener on XmppTool's connection.
package com.cytalin.huanxinlibrary.app;

import com.cytalin.openfire.util.MyChatManagerListener;
import com.cytalin.openfire.util.XmppTool;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;

public class HuanxinApplicationImp extends BaseIApplicationImp {

    private static HuanxinApplicationImp instance;

    public static HuanxinApplicationImp getAppImp() {
        return instance;
    }

    @Override
    public void onCreate(BaseApplication application) {
        super.onCreate(application);
        instance = this;
    }

    /** Messages arriving on the XMPP connection (once XmppTool has one) go to MyChatManagerListener. */
    public void initXmppListener() {
        if (XmppTool.getInstance().getCon() != null) {
            XmppTool.getInstance().getCon().getChatManager().addChatListener(new MyChatManagerListener(getApplication()));
        }
    }
}
