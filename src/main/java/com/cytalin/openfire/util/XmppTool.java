/*
 * Holds one shared XMPPConnection behind a lazily created instance. Call setConnectConfig first to
 * build the connection from a host and port; any earlier connection is closed before it is
 * replaced. Then login connects and authenticates, and registerListener hands listener setup to
 * the application object. Until setConnectConfig has run, the connection is null, so isLogin
 * returns false and login fails inside its connect step and returns false.
 */
package com.cytalin.openfire.util;

import com.cytalin.huanxinlibrary.app.HuanxinApplicationImp;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

//单例访问的XMPP连接工具
public class XmppTool {
    public XmppTool() {
        try {
            //强制先加载该类
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setConnectConfig(String serverIp,int port) {
        ConnectionConfiguration config = new ConnectionConfiguration(serverIp, port);
        config.setSendPresence(true);
        config.setReconnectionAllowed(true);
        config.setSASLAuthenticationEnabled(true);
        LogUtils.paintE(true, "server="+config.getHost()+":"+config.getPort(), this);
        // The old connection is shut down before the field is overwritten, so it is not left open
        // after it is replaced.
        disconnectAccount();
        this.con = new XMPPConnection(config);
    }

    private static XmppTool instance;
    private XMPPConnection con;

    public XMPPConnection getCon() {
        return con;
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static XmppTool getInstance() {
        if (instance == null)
            instance = new XmppTool();
        return instance;
    }

    /*
     * 关闭连接
     */
    public boolean disconnectAccount() {
        // Returns true only when a connected connection was sent an unavailable presence and then
        // closed; any exception is ignored and gives false.
        boolean flag = false;
        try {
            if (con != null && con.isConnected()) {
                Presence presence = new Presence(Presence.Type.unavailable);
                con.sendPacket(presence);
                con.disconnect();
                LogUtils.paintE(true, "断开连接", this);
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /*
     * 判断用户是否登录或连接状态
     */
    public boolean isLogin() {
        if (con == null) {
            return false;
        }
        if (!con.isConnected()) {
            return false;
        }

        // Being logged in needs all three: the connection exists, it is connected, and it is
        // authenticated.
        if (this.con.isAuthenticated())
            return true;
        else
            return false;
    }

    /*
     * 根据用户名，密码 登录
     */
    public boolean login(String name, String password) {
        boolean flag = false;
        try {
            // If the user is already logged in, nothing is done and the method returns false, not
            // true.
            if (!isLogin()) {
                // 连接到服务器
                boolean isConnect = true;
                try {
                    con.connect();

                } catch (Exception e) {
                    isConnect = false;
                    LogUtils.paintE(true, "连接失败 1, error="+e.getMessage(), this);
                }
                if (isConnect) {
                    try {
                        // The resource is the MD5 of a random number, so each login uses a new
                        // resource string.
                        con.login(name, password, StringUtils.getMD5(String.valueOf(Math.random())));
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setMode(Presence.Mode.available);
                        con.sendPacket(presence);
                        flag = true;
                    } catch (Exception e) {
                        LogUtils.paintE(true, "连接失败 2, error="+e.getMessage(), this);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.paintE(true, "登录失败1"+e.getMessage(), this);
        }
        return flag;
    }

    /**
     * 设置XMPP监听
     */
    public void registerListener() {
        HuanxinApplicationImp.getAppImp().initXmppListener();
    }

}
