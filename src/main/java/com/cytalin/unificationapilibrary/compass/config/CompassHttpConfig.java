/*
 * Holds the Compass task-centre endpoint strings as public static fields that the rest of the app
 * reads. Every field starts out null and gets its value only when initCompassHttp runs, so that
 * method must be called before any field is used. Each value is a base string followed by a fixed
 * "/task/auth/center" path. Because the base is set to an empty string before any endpoint is
 * built, every endpoint ends up as a bare path starting with "/task".
 */
package com.cytalin.unificationapilibrary.compass.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

public class CompassHttpConfig {
    private static String COMPASS_BASE_IP = "http://192.168.2.159:8801";

    /**
     * Builds every endpoint field in one pass; calling it again rebuilds the same values.
     */
    public static void initCompassHttp() {
        COMPASS_BASE_IP = ApiApplication.COMMON_BASE_URL;
        
        // This empty base replaces the value read on the line above, so the concatenations below
        // use only the path, for example "" + "/task/auth/center/getMyTaskSummary" gives
        // "/task/auth/center/getMyTaskSummary".
        COMPASS_BASE_IP = "";

        COMPASS_GET_TASK_COUNT = COMPASS_BASE_IP + "/task/auth/center/getMyTaskSummary";
        // Unlike the other endpoints, this one is assigned with no base prefix, so it stays a bare
        // path whatever COMPASS_BASE_IP holds; with the empty base it equals
        // COMPASS_GET_TASK_COUNT.
        COMPASS_GET_TASK_COUNT_BY_IDENTITY = "/task/auth/center/getMyTaskSummary";
        COMPASS_MYCREATE_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyCreateTaskList";
        COMPASS_UNDO_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyUndoTaskList";
        COMPASS_ALLOT_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyUnAllocateTaskList";
        COMPASS_ONDOING_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyOngoingTaskList";
        COMPASS_DONE_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyFinishedTaskList";
        COMPASS_FOLLOW_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyConcernedTaskList";
        COMPASS_MYUNREAD_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMyUnreadTaskList";
        COMPASS_SUSPEND_TASK_LIST = COMPASS_BASE_IP + "/task/auth/center/getMySuspendTaskList";

        COMPASS_FOLLOW_TASK = COMPASS_BASE_IP + "/task/auth/center/addTaskConcerned";
        COMPASS_FOLLOW_TASK_BATCH = COMPASS_BASE_IP + "/task/auth/center/batchTaskConcerned";
        COMPASS_CANCEL_FOLLOW_TASK = COMPASS_BASE_IP + "/task/auth/center/cancelTaskConcerned";
        COMPASS_CANCEL_FOLLOW_TASK_BATCH = COMPASS_BASE_IP + "/task/auth/center/cancelTaskConcerned";

        // The category endpoints all share the extra "/category" segment;
        // COMPASS_TASK_LIST_BY_CATEGORY below is the exception and sits directly under
        // "/task/auth/center".
        COMPASS_CREATE_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/category/addNewCategory";
        COMPASS_UPDATE_CATEGORY_NAME = COMPASS_BASE_IP + "/task/auth/center/category/modifyCategoryName";
        COMPASS_DEL_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/category/delete";
        COMPASS_CATEGORY_LIST = COMPASS_BASE_IP + "/task/auth/center/category/getMyCategoryList";

        COMPASS_TASK_LIST_BY_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/getMyTaskListByCategoryId";
        COMPASS_DEL_TAST_TO_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/category/removeTaskFromCategory";
        COMPASS_DEL_TAST_TO_CATEGORY_BATCH = COMPASS_BASE_IP + "/task/auth/center/category/removeTaskBatchFromCategory";
        COMPASS_COPY_TAST_TO_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/category/copyTaskToCategory";
        COMPASS_MOVE_FROM_CATEGORY_TO_NEW_CATEGORY = COMPASS_BASE_IP + "/task/auth/center/category/moveTaskFromCategoryToNewCategory";
    }

    //获取聚合的任务数量（消息面板）
    public static String COMPASS_GET_TASK_COUNT;
    /**
     * Gets its value from initCompassHttp like the other fields and stays null until that call.
     */
    public static String COMPASS_GET_TASK_COUNT_BY_IDENTITY;
    //获取我的任务列表，我创建的
    public static String COMPASS_MYCREATE_TASK_LIST;
    //获取我的任务列表，我未完成的
    public static String COMPASS_UNDO_TASK_LIST;
    //获取我的任务列表，我未分配的
    public static String COMPASS_ALLOT_TASK_LIST;
    //获取我的任务列表，我进办的
    public static String COMPASS_ONDOING_TASK_LIST;
    //获取我的任务列表，我完成的
    public static String COMPASS_DONE_TASK_LIST;
    //获取我的任务列表，我关注的
    public static String COMPASS_FOLLOW_TASK_LIST;
    //获取我的任务列表，我未读的
    public static String COMPASS_MYUNREAD_TASK_LIST;
    //获取我搁置的任务列表
    public static String COMPASS_SUSPEND_TASK_LIST;

    //关注任务
    public static String COMPASS_FOLLOW_TASK;
    //批量关注任务
    public static String COMPASS_FOLLOW_TASK_BATCH;
    ///取消关注任务
    public static String COMPASS_CANCEL_FOLLOW_TASK;
    //批量取消关注任务
    public static String COMPASS_CANCEL_FOLLOW_TASK_BATCH;

    //创建任务分类
    public static String COMPASS_CREATE_CATEGORY;
    //修改任务分类名称
    public static String COMPASS_UPDATE_CATEGORY_NAME;
    //删除任务分类
    public static String COMPASS_DEL_CATEGORY;
    //获取我的任务分类
    public static String COMPASS_CATEGORY_LIST;
    //获取对应分类的任务
    public static String COMPASS_TASK_LIST_BY_CATEGORY;
    //从分类中删除任务
    public static String COMPASS_DEL_TAST_TO_CATEGORY;
    //批量从分类中删除任务
    public static String COMPASS_DEL_TAST_TO_CATEGORY_BATCH;
    //复制任务到分类
    public static String COMPASS_COPY_TAST_TO_CATEGORY;
    //将任务从分类移动到新分类
    public static String COMPASS_MOVE_FROM_CATEGORY_TO_NEW_CATEGORY;

}
