package com.cytalin.unificationapilibrary.card.config;

/**
 * 卡片接口地址。initCardHttpConfig 运行前除 CARD_BASE_IP 外都为 null。
 * 地址为相对路径，请求时拼在业务网关地址后面。
 */
public final class CardHttpConfig {
    //拼接url：使用相对路径，前缀为空
    public static String CARD_BASE_IP = "";

    //获取卡片基本信息
    public static String CARD_BASIC_CARDINFO;
    //获取卡片的定义信息
    public static String CARD_GET_DEFINE;
    //在看板中创建卡片
    public static String CREATE_CARD_IN_BOARD;
    //获取申请卡片详情
    public static String CARD_APPLY_DETAIL_INFO;
    //为卡片添加附件
    public static String CARD_ADD_ATTACHMENT_IN_CARD;
    //按附件类型获取卡片附件列表（1 图片，2 文件）
    public static String CARD_GET_ATTACHMENT_LIST_BY_ATTACHMENTTYPE_IN_CARD;
    //创建卡片的个人清单
    public static String CREATE_INVENTORY_IN_CARD;
    //删除卡片的个人清单
    public static String DEL_INVENTORY_IN_CARD;
    //获取卡片评价列表
    public static String EVALUATE_LIST_IN_CARD;
    //添加卡片评价
    public static String EVALUATE_CREATE_IN_CARD;
    //删除卡片评价
    public static String EVALUATE_DEL_IN_CARD;
    //更新卡片信息
    public static String CARD_UPDATE_CARD_INFO;
    //修改卡片标题
    public static String CARD_UPDATE_CARD_TITLE;
    //修改卡片内容
    public static String CARD_UPDATE_CARD_DESC;
    //更新卡片开始时间
    public static String CARD_UPDATE_CARD_START_TIME;
    //更新卡片结束时间
    public static String CARD_UPDATE_CARD_END_TIME;
    //更新卡片工时
    public static String CARD_UPDATE_CARD_WORKING_HOUR;
    //更新卡片状态
    public static String CARD_UPDATE_CARD_STATUS;
    //卡片文件下载，后面直接拼文件ID
    public static String CARD_DOWNLOAD_FILE;
    //卡片图片显示，后面直接拼文件ID
    public static String CARD_SHOW_ATTACHMENT_IMG;
    //卡片文件上传
    public static String CARD_UPLOAD_FILE;
    //即时申请-跟踪-单据流转列表
    public static String CARD_APPLY_INSTANT_TRACK_LIST;
    //即时申请-流转图
    public static String CARD_APPLY_TRACE_IMG;
    //获取卡片成员列表（沟通）
    public static String CARD_MEMBER_LIST;
    //获取卡片成员列表（成员身份设置）
    public static String CARD_GET_MEMBER_LIST;
    //批量添加卡片成员
    public static String CARD_ADD_USER_BATCH;
    //删除卡片成员
    public static String CARD_DELETE_USER;
    //关注卡片
    public static String CARD_ADD_CARD_FOLLOW_IN_CARD;
    //取消关注卡片
    public static String CARD_CANCEL_CARD_FOLLOW_IN_CARD;
    //卡片归档
    public static String CARD_ARCHIVE_CARD_IN_CARD;
    //取消卡片归档
    public static String CARD_CANCEL_ARCHIVE_CARD_IN_CARD;
    //接收（认领）单个卡片
    public static String CARD_RECEIVE_CARD;
    //接收（认领）多个卡片
    public static String CARD_RECEIVE_CARD_BATCH;
    //删除卡片
    public static String CARD_DELETE_IN_CARD;
    //获取业务信息
    public static String CARD_GET_YEWU_INFO;
    //删除附件
    public static String CARD_DEL_FILE;
    //卡片解除关联
    public static String CARD_DISPOSE_RELATION;
    //卡片添加审批人
    public static String CARD_APPROVE_ADD;
    //卡片删除审批人
    public static String CARD_APPROVE_DEL;
    //标签-获取我的历史标签列表
    public static String CARD_LABEL_GET_MYLABEL_LIST;
    //标签-添加自定义标签
    public static String CARD_LABEL_ADD_LABEL;
    //标签-更新自定义标签
    public static String CARD_LABEL_UPDATE_LABEL;
    //标签-删除标签
    public static String CARD_LABEL_DEL_LABEL;
    //标签-卡片批量设置标签
    public static String CARD_LABEL_ADDLABEL_BATCH;
    //卡片提醒-新增提醒
    public static String CARD_ADD_REMIND_CONFIG;
    //卡片提醒-更新提醒
    public static String CARD_UPDATE_REMIND_CONFIG;
    //卡片提醒-删除提醒
    public static String CARD_DELETE_REMIND_CONFIG;
    //卡片提醒-获取提醒列表
    public static String CARD_REMIND_LIST;

    /**
     * 用当前的 CARD_BASE_IP 拼出各地址；之后改前缀不会影响已拼好的地址。
     */
    public static void initCardHttpConfig() {
        //获取卡片基本信息
        CARD_BASIC_CARDINFO = CARD_BASE_IP + "/card/auth/card/getBasicCardInfo";
        //获取卡片的定义信息
        CARD_GET_DEFINE = CARD_BASE_IP + "/card/auth/define/getCardDefine";
        //在看板中创建卡片
        CREATE_CARD_IN_BOARD = CARD_BASE_IP + "/card/auth/card/createCardInBoard";
        //获取申请卡片详情
        CARD_APPLY_DETAIL_INFO = CARD_BASE_IP + "/card/auth/card/getApplyCardDetailInfo";
        //为卡片添加附件
        CARD_ADD_ATTACHMENT_IN_CARD = CARD_BASE_IP + "/card/auth/attachment/addAttachment";
        //按附件类型获取卡片附件列表（1 图片，2 文件）
        CARD_GET_ATTACHMENT_LIST_BY_ATTACHMENTTYPE_IN_CARD = CARD_BASE_IP + "/card/auth/attachment/getAttachmentListByAttachType";
        //创建卡片的个人清单
        CREATE_INVENTORY_IN_CARD = CARD_BASE_IP + "/card/auth/inventory/createInventory";
        //删除卡片的个人清单
        DEL_INVENTORY_IN_CARD = CARD_BASE_IP + "/card/auth/inventory/deleteInventory";
        //获取卡片评价列表
        EVALUATE_LIST_IN_CARD = CARD_BASE_IP + "/card/auth/evaluate/getEvaluateList";
        //添加卡片评价
        EVALUATE_CREATE_IN_CARD = CARD_BASE_IP + "/card/auth/evaluate/createEvaluate";
        //删除卡片评价
        EVALUATE_DEL_IN_CARD = CARD_BASE_IP + "/card/auth/evaluate/deleteEvaluate";
        //更新卡片信息
        CARD_UPDATE_CARD_INFO = CARD_BASE_IP + "/card/auth/card/updateCardInfo";
        //修改卡片标题
        CARD_UPDATE_CARD_TITLE = CARD_BASE_IP + "/card/auth/card/updateCardTitle";
        //修改卡片内容
        CARD_UPDATE_CARD_DESC = CARD_BASE_IP + "/card/auth/card/updateCardDesc";
        //更新卡片开始时间
        CARD_UPDATE_CARD_START_TIME = CARD_BASE_IP + "/card/auth/card/updateCardStartTime";
        //更新卡片结束时间
        CARD_UPDATE_CARD_END_TIME = CARD_BASE_IP + "/card/auth/card/updateCardEndTime";
        //更新卡片工时
        CARD_UPDATE_CARD_WORKING_HOUR = CARD_BASE_IP + "/card/auth/card/updateCardWorkingHour";
        //更新卡片状态
        CARD_UPDATE_CARD_STATUS = CARD_BASE_IP + "/card/auth/card/updateCardStatus";
        //卡片文件下载，后面直接拼文件ID
        CARD_DOWNLOAD_FILE = CARD_BASE_IP + "/card/unauth/download/";
        //卡片图片显示，后面直接拼文件ID
        CARD_SHOW_ATTACHMENT_IMG = CARD_BASE_IP + "/card/unauth/showAttachmentImg/";
        //卡片文件上传
        CARD_UPLOAD_FILE = CARD_BASE_IP + "/card/auth/upload";
        //即时申请-跟踪-单据流转列表
        CARD_APPLY_INSTANT_TRACK_LIST = CARD_BASE_IP + "/card/auth/apply/getInstantTrackList";
        //即时申请-流转图
        CARD_APPLY_TRACE_IMG = CARD_BASE_IP + "/card/auth/apply/getTraceImg";
        //获取卡片成员列表（沟通）
        CARD_MEMBER_LIST = CARD_BASE_IP + "/card/auth/user/getCardMemberList";
        //获取卡片成员列表（成员身份设置）
        CARD_GET_MEMBER_LIST = CARD_BASE_IP + "/card/auth/user/getMemberList";
        //批量添加卡片成员
        CARD_ADD_USER_BATCH = CARD_BASE_IP + "/card/auth/user/addUserBatch";
        //删除卡片成员
        CARD_DELETE_USER = CARD_BASE_IP + "/card/auth/user/deleteUser";
        //关注卡片
        CARD_ADD_CARD_FOLLOW_IN_CARD = CARD_BASE_IP + "/card/auth/card/addCardFollow";
        //取消关注卡片
        CARD_CANCEL_CARD_FOLLOW_IN_CARD = CARD_BASE_IP + "/card/auth/card/cancelCardFollow";
        //卡片归档
        CARD_ARCHIVE_CARD_IN_CARD = CARD_BASE_IP + "/card/auth/card/archiveCard";
        //取消卡片归档
        CARD_CANCEL_ARCHIVE_CARD_IN_CARD = CARD_BASE_IP + "/card/auth/card/cancelArchiveCard";
        //接收（认领）单个卡片
        CARD_RECEIVE_CARD = CARD_BASE_IP + "/card/auth/card/receiveCard";
        //接收（认领）多个卡片
        CARD_RECEIVE_CARD_BATCH = CARD_BASE_IP + "/card/auth/card/receiveCardBatch";
        //删除卡片
        CARD_DELETE_IN_CARD = CARD_BASE_IP + "/card/auth/card/deleteCard";
        //获取业务信息
        CARD_GET_YEWU_INFO = CARD_BASE_IP + "/card/auth/business/getBusinessInfo";
        //删除附件
        CARD_DEL_FILE = CARD_BASE_IP + "/card/auth/attachment/deleteFile";
        //卡片解除关联
        CARD_DISPOSE_RELATION = CARD_BASE_IP + "/card/auth/card/disposeRelation";
        //卡片添加审批人
        CARD_APPROVE_ADD = CARD_BASE_IP + "/card/auth/approve/addApprove";
        //卡片删除审批人
        CARD_APPROVE_DEL = CARD_BASE_IP + "/card/auth/approve/deleteApprove";
        //标签-获取我的历史标签列表
        CARD_LABEL_GET_MYLABEL_LIST = CARD_BASE_IP + "/card/auth/label/getMyLabelList";
        //标签-添加自定义标签
        CARD_LABEL_ADD_LABEL = CARD_BASE_IP + "/card/auth/label/addLabel";
        //标签-更新自定义标签
        CARD_LABEL_UPDATE_LABEL = CARD_BASE_IP + "/card/auth/label/updateLabel";
        //标签-删除标签
        CARD_LABEL_DEL_LABEL = CARD_BASE_IP + "/card/auth/label/deleteLabel";
        //标签-卡片批量设置标签
        CARD_LABEL_ADDLABEL_BATCH = CARD_BASE_IP + "/card/auth/label/addLabelBatch";
        //卡片提醒-新增提醒
        CARD_ADD_REMIND_CONFIG = CARD_BASE_IP + "/card/auth/remind/addRemindConfig";
        //卡片提醒-更新提醒
        CARD_UPDATE_REMIND_CONFIG = CARD_BASE_IP + "/card/auth/remind/updateRemindConfig";
        //卡片提醒-删除提醒
        CARD_DELETE_REMIND_CONFIG = CARD_BASE_IP + "/card/auth/remind/deleteRemindConfig";
        //卡片提醒-获取提醒列表
        CARD_REMIND_LIST = CARD_BASE_IP + "/card/auth/remind/getRemindList";
    }
}
