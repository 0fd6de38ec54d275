/*
 * Carries one EventBus event: a string tag that tells receivers what happened, an optional text
 * message and an optional payload object. The string constants are the tags. A sender builds an
 * instance with one of them through a constructor, and a receiver reads getType() to pick its
 * reaction, then getMessage() or getObject() for data. The constructors set the type first and
 * then add the object and/or the message. Every field stays mutable through setters after
 * construction, so an instance that is passed around holds state any holder can change.
 */
package com.cytalin.unificationroot.event;

/**
 * @描述: EventBus的对象
 */

public class EventBusObject {
    /**
     * Tags are plain strings, so a receiver can tell events apart only by string value; a new
     * constant needs a value that no other tag here already uses.
     */
    public static final String TYPE_FINISH_ACTIVITY = "finish_activity";
    /**
     * This is concatenated at compile time, so its value is finish_activity_logout; an equality
     * test against TYPE_FINISH_ACTIVITY does not match it, and only a prefix test such as
     * startsWith would.
     */
    public static final String TYPE_FINISH_ACTIVITY_LOGOUT = TYPE_FINISH_ACTIVITY + "_logout";
    public static final String TYPE_NOTIFY_CHECK_IN = "notify_check_in";
    public static final String TYPE_NOTIFY_CHECK_OUT = "notify_check_out";
    public static final String TYPE_NOTIFY_CHECK_XIA = "notify_check_xia";
    //更新地理位置列表
    public static final String TYPE_SET_LOCATION_LIST = "set_location_list";
    //通知ui更新wifi列表
    public static final String TYPE_UPDATE_SELECTED_WIFI_LIST = "update_selected_wifi_list";
    //通知ui，更新考勤设置的节假日
    public static final String TYPE_SET_KAOQIN_HOLIDAY = "set_kaoqin_holiday";
    //通知ui，更新考勤设置的调休日
    public static final String TYPE_SET_KAOQIN_TESHU_DATE = "set_kaoqin_teshu_date";
    //通知ui，更新考勤设置的自由日或节假日
    public static final String TYPE_SET_KAOQIN_FREE_WEEK_DAY = "set_kaoqin_free_week_day";
    //通知ui，更新考勤设置的免于考勤日
    public static final String TYPE_SET_KAOQIN_NO_CHECK_DATE = "set_kaoqin_nocheck_date";
    //通知ui，更新考勤设置的班次设置-按周班次设置
    public static final String TYPE_SET_KAOQIN_WEEK_BANCI = "set_kaoqin_week_banci";
    //通知ui，更新考勤设置的班次设置-按时间班次设置
    public static final String TYPE_SET_KAOQIN_TIME_BANCI = "set_kaoqin_time_banci";
    //更新考勤班次设置
    public static final String TYPE_UPDATE_BANCI_LIST = "update_banci_list";
    /**
     * Final String constants like this one are compile-time constants, so they can serve as case
     * labels when a receiver switches on getType().
     */
    public static final String TYPE_FINISH_ADD_ATTENDGROUP_ACTIVITY = "finish_add_attendgroup_activity";
    public static final String TYPE_FINISH_ADD_ATTENDGROUP_ADDJIABAN = "finish_add_attendgroup_adjiaban";
    //更新考勤班次列表
    public static final String TYPE_UPDATE_ATTENDGROUP_LIST = "update_attendgroup_list";
    //更新考勤班次详情页
    public static final String TYPE_UPDATE_ATTENDGROUP_DETAIL = "update_attendgroup_detail";
    public static final String TYPE_NOTIFICATION_ATTEND_GROWTH_REFRESH_DATA = "notification_attend_growth_refresh_data";
    //通知更新打卡
    public static final String TYPE_UPDATE_DAKA = "upate_daka";
    //更新打卡按钮状态
    public static final String TYPE_UPDATE_DAKA_BTN_CLICKABLE = "update_daka_btn_clickable";
    //通知ui更新联系人选择列表
    public static final String TYPE_CONTACTLIST_GET_SELECTED_LIST = "contact_get_selected_list";
    public static final String TYPE_UPDATE_CONTACT_LIST_SELECTED_STATUS = "update_contact_list_selected_status";
    //董事会或项目更新卡片列表
    public static final String TYPE_UPDATE_CARD_LIST = "update_card_list";
    //通知ui更新项目或董事会详情信息
    public static final String TYPE_UPDATE_CARD_INFO = "update_cardinfo";
    //存档板块更新存档数目
    public static final String TYPE_UPDATE_ARCHIVED_CARD_LIST_FRAGMENT = "update_archived_card_list";
    //退出归档会议详情Activity
    public static final String TYPE_FINISH_ARCHIVED_CARD_DETAIL = "finish_archived_card_detail";
    //创建董事会或项目session
    public static final String TYPE_NOTIFICATION_CARD_CREATE_SESSION = "notification_card_creae_session";

    //更新董事会或项目的评论图片或语音附件列表
    public static final String TYPE_UPDATE_CARD_IMG_LIST = "update_card_img_list";
    //发送拍照的图片或选择的图片到创建卡片的ui显示
    public static final String TYPE_SEND_BITMAP_TO_SHOW_ACTIVITY = "send_bitmap_to_show_activity";
    public static final String TYPE_NOTIFICATION_CREATE_CARD_ADD_LABEL = "notification_create_card_add_label";
    public static final String TYPE_FINISH_CARD_DETAIL_VIEW = "finish_carddetail_view";
    //更新好友联系人session
    public static final String TYPE_UPDATE_CONTACT_SESSION_LIST = "update_contact_session_list";
    //通知联系人ui当前session的名字
    public static final String TYPE_UPDATE_CONTACT_CURRENT_SESSION_INFO = "update_contact_current_session_info";
    public static final String TYPE_NOTIFICATION_CARD_FORM_VIEW = "notification_card_form_view";
    //注册后跳转下一界面成功，退出以上全部UI
    public static final String TYPE_FINISH_REGIST_NEXT_UI_ACTIVITY_WHEN_SUCCESS = "finish_regist_next_ui_activity_when_success";
    //注册公司成功后通知ui显示所在地区
    public static final String TYPE_REGIST_COMPANY_SHOW_PICKED_LOCATION = "regist_company_show_picked_location";
    public static final String TYPE_REGIST_COMPANY_SHOW_PICKED_JIEDAO = "regist_company_show_picked_jiedao";
    //注册公司成功后通知ui显示所在行业
    public static final String TYPE_REGIST_COMPANY_SHOW_PICKED_INDUSTRY = "regist_company_show_picked_industry";
    public static final String TYPE_GET_CAPTURE_CODE = "get_capture_code";

    //通知完成申请人员选择界面
    public static final String TYPE_CREATE_CARD_SELECT_USER_IN_ORGAN = "create_card_select_user_in_organ";
    //通知完成选择董事会参与人员界面
    public static final String TYPE_CARD_DETAIL_SELECT_USER_IN_ORGAN = "card_detail_select_user_in_organ";
    public static final String TYPE_GET_SELECTED_ORGAN_USER_LIST_FOR_APPLY = "get_selected_organ_user_list_for_apply";
    //更新登录用户头像
    public static final String TYPE_UPDATE_LOGIN_USER_AVATOR = "update_login_user_avator";
    //董事会等更新首页所在界面的布局
    public static final String TYPE_UPDATE_BOARD_DESK_DATA = "update_board_desk_data";
    //登录成功要改变主页的tab选择
    public static final String TYPE_CHANGE_HOME_BOTTOM_TAB = "change_home_bottom_tab";
    //登录成功要显示主页底部tab
    public static final String TYPE_NOTIFICATION_HOME_BOTTOM_SHOW = "notification_home_bottom_show";
    //详情界面要隐藏主页底部tab
    public static final String TYPE_NOTIFICATION_HOME_BOTTOM_HIDE = "notification_home_bottom_hide";
    //改变底tab同时更改model
    public static final String TYPE_NOTIFICATION_HOME_BOTTOM_CHANGE = "notification_home_bottom_change";
    //变更了公司信息，主页进行切换或更新
    public static final String TYPE_UPDATE_USER_CURRENT_COMPANY_INFO = "update_user_current_company_info";
    //更新看板成员
    public static final String TYPE_UPDATE_BOARD_MEMS_LIST = "update_board_mems_list";
    //已离组或已解散
    public static final String TYPE_NOTIFICATION_DISBANDED_GROUP = "notification_disbanded_group";
    public static final String TYPE_COLDCHAIN_UPDATE_NEWMSG_DOT = "coldchain_update_newmsg_dot";
    //要进入所有的功能及指南界面
    public static final String TYPE_NOTIFICATION_SHOW_GUIDE = "notification_show_guide";
    //让我的应用刷新应用首页
    public static final String TYPE_MANAGER_APP_REFRESH_APP_HOME = "manager_app_refresh_app_home";
    //我的应用管理结束，跳转回首页，刷新所有fragment
    public static final String TYPE_NOTIFICATION_UI_AFTER_HOME_MYAPP_SUCCESS = "notification_ui_after_home_myapp_success";
    //应用中心异步请求数据，显示数据
    public static final String TYPE_NOTIFICATION_UPDATE_APPINFO_DETAIL = "notification_update_appinfo_detail";
    //发起语音通话
    public static final String TYPE_NOTIFICATION_SEND_VOICE_CALL = "notification_send_voice_call";
    //发起视频通话
    public static final String TYPE_NOTIFICATION_SEND_VIDEO_CALL = "notification_send_video_call";
    public static final String TYPE_NOTIFICATION_CHAT_REFRESH_MESSAGE = "notification_chat_refresh_message";
    public static final String TYPE_NOTIFICATION_CHAT_UI_SELECT_MODE = "notification_chat_ui_select_mode";
    public static final String TYPE_NOTIFICATION_PICK_USER_UI_SELECT_COUNT = "notification_pick_user_select_count";
    //通知创建buffer 的加人卡片人员界面 要保留当前已选中项
    public static final String TYPE_NOTIFICATION_SELECTED_USER_FROM_FRIEND_ORGAN_CONTRACT = "notification_selected_user_from_friend_organ_contract";
    //通知创建buffer 的添加负责人界面 要保留当前已选中项
    public static final String TYPE_NOTIFICATION_SELECTED_FUZEREN_USER_FROM_FRIEND_ORGAN_CONTRACT = "notification_selected_fuzeren_user_from_friend_organ_contract";
    //通知创建buffer 的添加未入组人员界面 要保留当前已选中项
    public static final String TYPE_NOTIFICATION_SELECTED_NO_JOIN_USER_FROM_FRIEND_ORGAN_CONTRACT = "notification_selected_no_join_user_from_friend_organ_contract";
    //通知创建buffer 的添加归属组织界面 要保留当前已选中项
    public static final String TYPE_NOTIFICATION_SELECTED_ORGAN_FROM_COMPANY = "notification_selected_organ_from_company";
    //通知创建buffer 的完成添加选人界面
    public static final String TYPE_NOTIFICATION_ADD_BOARD_USERS_FROM_ORGAN = "notification_add_board_users";
    //已通知后台我的界面更新了数据，让我的界面获取数据
    public static final String TYPE_NOTIFICATION_NEW_MESSAGE_TO_UI = "notification_new_message_to_ui";
    //显示记录已读
    public static final String TYPE_NOTIFICATION_RECORD_READ_STATUS = "notification_record_read_status";
    public static final String TYPE_NOTIFICATION_RECORD_UPDATE = "notification_record_update";
    public static final String TYPE_NOTIFICATION_CONTACT_LIST = "notification_contact_list";
    public static final String TYPE_NOTIFICATION_NEW_SYS_MESSAGE_TO_UI = "notification_new_sys_message_to_ui";
    public static final String TYPE_FINISH_BOARD_DETAIL_UI = "finish_board_detail_ui";
    //当退出登录成功后要通知主ui进行初始化
    public static final String TYPE_NOTIFICATION_LOGIN_API = "login_api";


    /**
     * Unlike the final tags, these drag and range tags are mutable statics: any code can reassign
     * them at runtime. They are not compile-time constants, so they cannot be switch case labels,
     * and a value captured earlier may no longer equal the field.
     */
    public static String SUB_DRAG_GRIDVIEW_TOUCH_EVENT_DOWN = "sub_drag_gridview_touch_event_down";
    public static String SUB_DRAG_GRIDVIEW_TOUCH_EVENT_MOVE = "sub_drag_gridview_touch_event_move";
    public static String SUB_DRAG_GRIDVIEW_TOUCH_EVENT_UP = "sub_drag_gridview_touch_event_up";
    public static String DRAG_ITEM_LONG_CLICK = "drag_item_long_click";
    /**
     * This one is final, unlike its neighbours, so it can still be used as a case label.
     */
    public static final String TYPE_SCROLL_LISTVIEW_SCROLLY = "scroll_listview_scrolly";
    public static String OVERSTEP_LEFT_RANGE = "overstep_left_range";
    public static String OVERSTEP_RIGHT_RANGE = "overstep_right_range";
    public static String CLEAR_PRE_FRAMENT_NULL_DATA = "clear_pre_fragment_null_data";
    public static final String TYPE_HTML_SUBMIT_AFTER_UPDATE = "html_submit_after_update";
    //日志或表单提交前要更新的html后，重来获取
    public static final String TYPE_HTML_SUBMITDATA_TO_HTML = "html_submitdata_to_html";
    public static final String TYPE_CHANGE_FRAGMENT_TAB = "change_fragment_tab";
    //华为推送设置token
    public static final String TYPE_HUAWEI_PUSH_TOKEN_HAS = "huawei_push_token_has";
    //极光推送设置token
    public static final String TYPE_JIGUANG_PUSH_REGISTID_REGIST = "jiguang_push_regist_id_regist";
    //服务号日志或表单，选择分类
    public static final String TYPE_COMPASS_GET_SELECTED_CATEGORY = "compass_get_selected_category";
    public static final String TYPE_COMPASS_NOTIFICATION_CUR_CATEGORY = "compass_notification_cur_category";
    //vivo推送注册成功
    public static final String TYPE_VIVO_PUSH_REGISTID_REGIST = "vivo_push_regist_id_regist";
    /**
     * Registration and unregistration use separate tags, so a receiver needs one branch per tag to
     * handle both.
     */
    public static final String TYPE_OPPO_PUSH_REGISTID_REGIST = "oppo_push_regist_id_regist";
    public static final String TYPE_XIAOMI_PUSH_REGISTID_REGIST = "xiaomi_push_regist_id_regist";
    public static final String TYPE_OPPO_PUSH_REGISTID_UNREGIST = "oppo_push_regist_id_unregist";
    /**
     * Starts empty, but every constructor overwrites it with the given type, so it is null only if
     * null is passed in or set.
     */
    private String type = "";
    /**
     * Defaults to the empty string, so getMessage() returns "" rather than null when a constructor
     * without a message is used; only passing or setting null makes it null.
     */
    private String message = "";

    /**
     * Null unless a constructor with an object or setObject() fills it; a receiver has to cast it
     * to whatever type the sender chose for that tag.
     */
    private Object object;

    /**
     * Every other constructor ends up here, either directly or through the object constructor, so
     * type is always assigned before anything else.
     */
    public EventBusObject(String type) {
        super();
        this.type = type;
    }

    /**
     * Overload resolution matters here: a String argument picks the (type, message) constructor
     * instead. For example, new EventBusObject(t, "x") sets message, while new EventBusObject(t,
     * (Object) "x") sets object, so a String payload must be cast to Object.
     */
    public EventBusObject(String type, Object object) {
        this(type);
        this.object = object;
    }
    /**
     * A bare null second argument resolves to this constructor, because String is more specific
     * than Object; new EventBusObject(t, null) therefore leaves object null and sets message to
     * null instead of "".
     */
    public EventBusObject(String type,String message) {
        this(type);
        this.message = message;
    }

    /**
     * Chains through the object constructor and then sets message, so all three fields end up with
     * the given values.
     */
    public EventBusObject(String type, String message, Object object) {
        this(type, object);
        this.message = message;
    }

    public String getType() {
        return type;
    }

    /**
     * Changing the type on an instance that is already held elsewhere changes how any later reader
     * of that same instance classifies it.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Replaces the payload without any type check; the reader's cast decides whether the new value
     * fits.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Accepts null, which overrides the empty-string default.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
