package com.cytalin.commonunification.utils;

/**
 * 重要方法名称
 *
 */

public final class HandlerNameConstant {
    //返回事件
    public static final String HANDLERNAME_BACK = "back";
    //重新加载h5事件
    public static final String HANDLERNAME_RELOAD = "reload";
    //跳转部门
    public static final String HANDLERNAME_JUMP_ORGAN = "jumpOrganization";
    //录音事件
    public static final String HANDLERNAME_RECORD_VOICE = "recordMethod";
    //打开文件或图片
    public static final String HANDLERNAME_OPEN_FILE = "openFileOrPicture";
    //下载文件
    public static final String HANDLERNAME_DOWNLOAD_FILE = "downLoadPageMethod";
    //页面加载完毕
    public static final String HANDLERNAME_LOAD_WEB_FINISH = "successLoadPageMethod";
    //打开选择日期框
    public static final String HANDLERNAME_OPEN_DATE_PICK = "openDatePicker";
    //提示弹出框
    public static final String HANDLERNAME_SHOW_HINT_DIALOG = "alertMsg";
    //跳转关联方法
    public static final String HANDLERNAME_GONEXTCONTAIN = "gonextcontain";
    //显示tabbar
    public static final String HANDLERNAME_TABBAR = "tabbar";
    //创建业务任务
    public static final String HANDLERNAME_CREATE_TASK = "createBusinessTaskWithNativeKey";
    //进入聊天界面
    public static final String HANDLERNAME_OPEN_CHAT_VIEW = "chatWithNativeKey";
    //打开考勤申请界面
    public static final String HANDLERNAME_OPEN_ATTEND_APPLY_VIEW = "jumpAttendApplicationNativeKey";
    //进入h5设置
    public static final String HANDLERNAME_SETTINGS = "setting";
    //进入任务详情
    public static final String HANDLERNAME_GO_TASK_DETAIL = "goTaskDetail";
    //进入聊天界面
    public static final String HANDLERNAME_GOCHATVIEW = "goChatView";
    //回调存在的方法名
    public static final class CALLHANDLERNAME {
        //上传用户信息
        public static final String CALLNAME_UPLOAD_USER_INFO = "userInfo";
        //刷新事件
        public static final String CALLNAME_REFRESHH5METHOD = "refreshH5Method";
        //键盘显示
        public static final String CALLNAME_KEYBOARD_SHOW = "keyBoardWillShow";
        //键盘隐藏
        public static final String CALLNAME_KEYBOARD_HIDDEN = "keyBoardWillHidden";
    }
}
