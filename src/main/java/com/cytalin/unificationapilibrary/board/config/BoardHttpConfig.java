/*
 * Collects the request paths of the board service in mutable static strings that other code reads
 * after setup. Every path field starts as null, and only a call to initBoardHttpConfig fills them
 * by prefixing BOARD_BASE_IP to fixed path text, so that call must come before any path is read.
 * Inside that method the base is first taken from ApiApplication.COMMON_BASE_URL and then set to
 * an empty string, which leaves every stored path relative. Calling the method again recomputes
 * every field from scratch.
 */
package com.cytalin.unificationapilibrary.board.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

/**
 * The class is final and declares only static members, so every reader shares one set of values.
 */
public final class BoardHttpConfig {
    //拼接url
    public static String BOARD_BASE_IP = "http://203.0.113.10:8801";

    /**
     * Search path. Like the other path fields, it stays null until initBoardHttpConfig assigns it;
     * reading it earlier yields null, and concatenating that null into a URL produces the text
     * "null".
     */
    public static String BOARD_SEARCH;
    //首页看板列表界面 -- 我参与的
    public static String BOARD_MY_PARTY_LIST;
    //首页看板列表界面 -- 我参与的-- 按身份查询
    public static String BOARD_MY_PARTY_LIST_BY_IDENTITY;
    //首页看板列表界面 -- 最近使用的看板
    public static String BOARD_LASTEST_LIST;
    //首页看板列表界面 -- 我创建的
    public static String BOARD_MYCREATE_LIST;
    //首页看板列表界面 -- 我关注的
    public static String BOARD_MYFOLLOW_LIST;
    //首页看板列表界面 -- 归档看板列表
    public static String BOARD_GET_ARCHIVED_BOARD_LIST;
    //首页看板列表界面 -- 删除看板（彻底）
    public static String BOARD_DELETE_BOARD;
    //首页看板列表界面 -- 对已归档看板解除归档
    public static String BOARD_CANCEL_ARCHIVED_BOARD;

    //首页看板列表界面 -- 我组织的
    public static String BOARD_PUBLIC_ORGAN_LIST;

    //创建看板
    public static String BOARD_SAVE_BOARD;
    //退出看板
    public static String BOARD_QUIT_BOARD;

    //看板详情界面 -- 看板信息
    public static String BOARD_INFO;
    //看板详情界面 -- 对看板信息的更改
    public static String BOARD_UPDATE_BOARD_INFO;
    //看板详情界面 -- 对看板信息的归档
    public static String BOARD_ARCHIVE_BOARD;
    //看板详情界面 -- 卡片列表
    public static String CARD_LIST_IN_BOARD;
    //看板详情界面 -- 归档卡片列表
    public static String BOARD_ARCHIVED_CARD_LIST_IN_BOARD;
    //看板详情界面 -- 看板配置
    public static String BOARD_GET_CONFIG_IN_BOARD;
    //看板详情界面 -- 看板成员列表
    public static String BOARD_MEMBERLIST_IN_BOARD;
    //看板详情界面 -- 添加看板成员
    public static String BOARD_ADD_BOARD_USER;
    //看板详情界面 -- 看板抽屉列表查询
    public static String BOARD_GET_DRAWER_LIST;
    //看板详情界面 -- 创建看板抽屉
    public static String BOARD_CREATE_DESK;
    //看板详情界面 -- 删除看板抽屉
    public static String BOARD_DELETE_DESK;
    //看板详情界面 -- 看板抽屉列表名称修改
    public static String BOARD_UPDATE_DESK;
    //看板详情界面 -- 把看板移到某个抽屉
    public static String BOARD_MOVE_BOARD_TO_DESK;
    //看板详情界面 -- 抽屉下添加看板
    public static String BOARD_MOVE_BOARD_TO_FOLDER;
    //看板详情界面 -- 删除抽屉中的看板
    public static String BOARD_DEL_FOLDER;
    //看板详情界面 -- 抽屉层级移动
    public static String BOARD_MOVE_FOLDER_TO_DESK;
    //看板详情界面 -- 看板列表下获取看板列表
    public static String BOARD_GET_LIST_IN_BOARD;
    //看板详情界面 -- 看板列表下添加列表
    public static String BOARD_CREATE_LIST_IN_BOARD;
    //看板详情界面 -- 看板列表下修改列表名称
    public static String BOARD_EDIT_LIST_NAME_IN_BOARD;
    //看板详情界面 -- 看板列表下把全部卡片移到其它列表中
    public static String BOARD_MOVE_ALL_CARD_TO_OTHER_LIST_IN_BOARD;
    //看板详情界面 -- 看板列表归档
    public static String BOARD_ARCHIVE_LIST_IN_BOARD;
    //看板详情界面 -- 看板列表移到其它看板
    public static String BOARD_MOVE_LIST_TO_OTHER_BOARD;
    //看板详情界面 -- 看板列表删除
    public static String BOARD_DELETE_LIST_IN_BOARD;
    //看板详情界面 -- 看板列表移动（层级）
    public static String BOARD_MOVE_LIST_TO_OTHER_ORDER_IN_BOARD;
    //看板详情界面 -- 看板卡片移到其它列表
    public static String BOARD_MOVE_CARD_TO_OTHER_LIST_IN_BOARD;
    //添加关注
    public static String BOARD_SET_BOARD_FOLLOW_STATUS_IN_BOARD;
    //取消关注
    public static String BOARD_CANCEL_BOARD_FOLLOW_STATUS_IN_BOARD;
    //修改看板成员权限
    public static String BOARD_UPDATE_USER_ROLE_IN_BOARD;
    //删除看板成员
    public static String BOARD_DELETE_BOARD_USER;

    /**
     * Assigns the fields one after another, and each path reads the value BOARD_BASE_IP holds at
     * that moment. After the two base assignments below, that value is always the empty string.
     */
    public static void initBoardHttpConfig(){

        // The value of ApiApplication.COMMON_BASE_URL is overwritten by the next statement, so it
        // never reaches any path built below. While the empty-string assignment stands, every path
        // has no host.
        BOARD_BASE_IP = ApiApplication.COMMON_BASE_URL;
        //使用相对路径
        BOARD_BASE_IP = "";
        BOARD_MY_PARTY_LIST = BOARD_BASE_IP + "/board/auth/board/getMyParticipationBoardList";
        // Built without the base prefix, so it equals BOARD_MY_PARTY_LIST only while the base is
        // empty. With a non-empty base the two would differ, and this one would stay relative.
        BOARD_MY_PARTY_LIST_BY_IDENTITY=  "/board/auth/board/getMyParticipationBoardList";
        BOARD_LASTEST_LIST = BOARD_BASE_IP + "/board/auth/board/getMyLastestOperateBoardList";
        BOARD_MYCREATE_LIST = BOARD_BASE_IP + "/board/auth/board/getMyCreatedBoardList";
        BOARD_MYFOLLOW_LIST = BOARD_BASE_IP + "/board/auth/board/getMyConcernedBoardList";
        BOARD_PUBLIC_ORGAN_LIST = BOARD_BASE_IP + "/board/auth/board/getMyPublicBoardList";

        BOARD_SAVE_BOARD = BOARD_BASE_IP + "/board/auth/board/save";

        // Search and task-list paths are assigned here rather than in declaration order. The order
        // of assignment has no effect, because each statement reads only BOARD_BASE_IP.
        BOARD_SEARCH = BOARD_BASE_IP + "/board/auth/board/getSearchBoardList";
        // Uses the /board/auth/task/ prefix rather than /board/auth/board/. The card-move and
        // archived-card paths set later use the same task prefix.
        CARD_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/task/queryMyBoardTaskList";

        //获取看板基本信息
        BOARD_INFO = BOARD_BASE_IP + "/board/auth/board/get/";
        //更新看板基本信息
        BOARD_UPDATE_BOARD_INFO = BOARD_BASE_IP + "/board/auth/board/modifyBoard";
        //获取我的看板配置
        BOARD_GET_CONFIG_IN_BOARD = BOARD_BASE_IP + "/board/auth/board/getMyBoardConfig";
        // Ends with a slash, like BOARD_INFO, so text appended to it becomes the last path
        // segment: while the base is empty, appending "7" gives "/board/auth/user/listAll/7". The
        // remaining paths follow the same base-plus-literal pattern, grouped under drawer, list,
        // task and user segments.
        BOARD_MEMBERLIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/user/listAll/";
        //获取看板抽屉列表
        BOARD_GET_DRAWER_LIST = BOARD_BASE_IP + "/board/auth/drawer/rel/getMyDrawer";
        //创建看板抽屉
        BOARD_CREATE_DESK = BOARD_BASE_IP + "/board/auth/drawer/createBoardDrawer";
        //删除看板抽屉
        BOARD_DELETE_DESK = BOARD_BASE_IP + "/board/auth/drawer/delete";
        //修改看板抽屉名称
        BOARD_UPDATE_DESK = BOARD_BASE_IP + "/board/auth/drawer/modifyBoardDrawer";
        //移动看板（根节点）
        BOARD_MOVE_BOARD_TO_DESK = BOARD_BASE_IP + "/board/auth/drawer/rel/move";
        //添加看板到指定抽屉
        BOARD_MOVE_BOARD_TO_FOLDER = BOARD_BASE_IP + "/board/auth/drawer/rel/addBoardDrawerRel";
        //抽屉中删除看板
        BOARD_DEL_FOLDER = BOARD_BASE_IP + "/board/auth/drawer/rel/delete";
        //抽屉（层级）移动
        BOARD_MOVE_FOLDER_TO_DESK = BOARD_BASE_IP + "/board/auth/drawer/rel/drawer2Drawer";
        //获取列表信息
        BOARD_GET_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/board/getBoardListByBoardId";
        //创建列表
        BOARD_CREATE_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/addList";
        //编辑列表名
        BOARD_EDIT_LIST_NAME_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/modifyList";
        //移动该列表下的全部卡片至另一列表
        BOARD_MOVE_ALL_CARD_TO_OTHER_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/moveListTaskToNewList";
        //归档该列表
        BOARD_ARCHIVE_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/filedBoardList";
        //移列表到其它看板
        BOARD_MOVE_LIST_TO_OTHER_BOARD = BOARD_BASE_IP + "/board/auth/list/moveListToNewBoard";
        //删除该列表
        BOARD_DELETE_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/deleteList";
        //移动（改变顺序）列表
        BOARD_MOVE_LIST_TO_OTHER_ORDER_IN_BOARD = BOARD_BASE_IP + "/board/auth/list/moveList";
        //移动卡片（改变顺序或者改变列表）
        BOARD_MOVE_CARD_TO_OTHER_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/task/moveBoardTask";
        //添加关注
        BOARD_SET_BOARD_FOLLOW_STATUS_IN_BOARD = BOARD_BASE_IP + "/board/auth/board/concernedBoard";
        //取消关注
        BOARD_CANCEL_BOARD_FOLLOW_STATUS_IN_BOARD = BOARD_BASE_IP + "/board/auth/board/cancelConcernedBoard";
        //删除看板
        BOARD_DELETE_BOARD = BOARD_BASE_IP + "/board/auth/board/delete";
        //归档看板
        BOARD_ARCHIVE_BOARD = BOARD_BASE_IP + "/board/auth/board/filedBoard";
        //我的看板列表，删除我参与的看板
        BOARD_QUIT_BOARD = BOARD_BASE_IP + "/board/auth/board/quitBoard";
        //添加看板成员
        BOARD_ADD_BOARD_USER = BOARD_BASE_IP + "/board/auth/user/addBoardParticipantUser";
        //删除看板成员
        BOARD_DELETE_BOARD_USER = BOARD_BASE_IP + "/board//auth/user/deleteBoardUser";
        //看板下已归档卡片列表
        BOARD_ARCHIVED_CARD_LIST_IN_BOARD = BOARD_BASE_IP + "/board/auth/task/queryMyFiledBoardTaskList";
        //看板下修改看板成员权限
        BOARD_UPDATE_USER_ROLE_IN_BOARD = BOARD_BASE_IP + "/board/auth/user/modifyBoardUserRole";
        //对看板解除归档
        BOARD_CANCEL_ARCHIVED_BOARD = BOARD_BASE_IP + "/board/auth/board/unFiledBoard";
        //获取我的看板列表，归档看板列表
        BOARD_GET_ARCHIVED_BOARD_LIST = BOARD_BASE_IP + "/board//auth/board/getMyFiledBoardList";
    }
}
