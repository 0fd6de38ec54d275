package com.cytalin.huanxinlibrary.app;

import android.content.Context;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.openfire.util.XmppTool;
import com.cytalin.unificationroot.app.BaseIApplicationImp;

import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 即时通讯模块入口（BaseApplication的MODULESLIST最后一项），负责openfire连接的监听
 */
public class HuanxinApplicationImp extends BaseIApplicationImp {

    /**
     * 会话监听器，和MODULESLIST一样按类名创建，缺少时不设监听
     */
    private static final String CHAT_LISTENER = "com.cytalin.openfire.util.MyChatManagerListener";

    /**
     * 设置XMPP监听：当前连接上新建的会话都交给会话监听器处理收到的消息。
     * 连接未创建（XmppTool.setConnectConfig之前）时不做处理
     */
    public void initXmppListener() {
        XMPPConnection con = XmppTool.getInstance().getCon();
        if (con == null) {
            return;
        }
        try {
            ChatManagerListener listener = (ChatManagerListener) Class.forName(CHAT_LISTENER)
                    .getConstructor(Context.class).newInstance(getApplication());
            con.getChatManager().addChatListener(listener);
        } catch (Exception e) {
            LogUtils.paintE(true, "会话监听设置失败: " + e, this);
        }
    }
}
