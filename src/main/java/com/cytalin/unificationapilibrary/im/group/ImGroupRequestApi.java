/*
 * Static wrappers that send each group-chat request to the server and hand the outcome to a
 * RequestListener. Every method joins the server URL from the given ConfigServer with a path field
 * of ImGroupHttpConfig, builds a fresh Request, and forwards the parsed response on success or
 * null on error, so each listener must accept null. ImGroupHttpConfig.initImHttp must run first:
 * until then the path fields are null, and string concatenation would put the text null after the
 * server URL. Edit and member calls send a JSONObject body by POST, while list and detail reads
 * and disbanding send String maps instead.
 */
package com.cytalin.unificationapilibrary.im.group;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.im.group.config.ImGroupHttpConfig;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupInfoResponse;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupMemResponse;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state, so each call is independent, and the token map given to every method is passed
 * straight through to Request.
 */
@SuppressWarnings("all")
public final class ImGroupRequestApi {
    /**
     * description:创建群组
     */
    public static void createGroup(@NonNull ConfigServer baseServerIp, Map<String, String> token, JSONObject object, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Only this method types its listener, expecting a BaseResponse whose data is a String
        // map. The body is the caller's JSONObject, and the second argument to loadDataJsonByPost
        // is left null, as in every JSON POST here.
        Request request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl() + ImGroupHttpConfig.IM_GROUP_CREATE_GROUP, null, object,  BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, String>, String> response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed request is reported as a null response rather than as an exception, so
                // callers tell failure from success by checking for null.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:获取群组列表
     */
    public static void getGroupList(@NonNull ConfigServer baseServerIp, Map<String, String> token,Map<String, String> map,RequestListener listener) {
        // The caller's map goes in the fifth argument of loadDataByPathQueryGet with the third
        // left null. This is the reverse of getGroupDetail and getMemListByGroup, so this map
        // travels through a different parameter of the request.
        Request<ImGroupResponse> request = new Request();
        request.loadDataByPathQueryGet(baseServerIp.getServerUrl()+ImGroupHttpConfig.IM_GROUP_LIST, ImGroupResponse.class, null,token,map, new Request.OnNetWorkListener<ImGroupResponse>() {
            @Override
            public void onSuccess(ImGroupResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:获取群组详细信息
     */
    public static void getGroupDetail(@NonNull ConfigServer baseServerIp, Map<String, String> token,Map<String,String> map, RequestListener listener) {
        // Here the map is the third argument and the fifth is null. The reply is parsed as
        // ImGroupInfoResponse and reaches a raw-typed listener, so the compiler does not check its
        // type.
        Request<ImGroupInfoResponse> request = new Request();
        request.loadDataByPathQueryGet(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_DETAIL, ImGroupInfoResponse.class,map,token, null,new Request.OnNetWorkListener<ImGroupInfoResponse>() {
            @Override
            public void onSuccess(ImGroupInfoResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:修改群内昵称
     */
    public static void updateGroupNickName(@NonNull ConfigServer baseServerIp, Map<String, String> token,JSONObject map, RequestListener listener) {
        // Same POST shape as the other JSON calls: the server URL plus IM_GROUP_UPDATE_NICKNAME,
        // the JSONObject as body, and a raw BaseResponse as the parsed type.
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_UPDATE_NICKNAME, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:设置群内昵称开关
     */
    public static void setGroupNickNameSwitch(@NonNull ConfigServer baseServerIp, Map<String, String> token, JSONObject map, RequestListener listener) {
        // Posts to IM_GROUP_SET_SHOW_SWITCH. The switch value travels inside the caller's
        // JSONObject, since this method adds nothing to the body.
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_SET_SHOW_SWITCH, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:编辑群公告
     */
    public static void editGroupAnnounce(@NonNull ConfigServer baseServerIp, Map<String, String> token, JSONObject map,  RequestListener listener) {
        // Differs from editGroupName only in the path field it appends.
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_EDIT_ANNOUNCE, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:编辑群名称
     */
    public static void editGroupName(@NonNull ConfigServer baseServerIp, Map<String, String> token, JSONObject map, RequestListener listener) {
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_EDIT_NAME, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:新增群成员
     */
    public static void addGroupMem(@NonNull ConfigServer baseServerIp, Map<String, String> token,JSONObject map, RequestListener listener) {
        // Adding and removing members both post the caller's JSONObject without change, so the
        // body alone decides which members are affected.
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_ADD_MEM, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:删除群成员
     */
    public static void deleteGroupMem(@NonNull ConfigServer baseServerIp, Map<String, String> token, JSONObject map,  RequestListener listener) {
        // Posts to IM_GROUP_DELETE_MEM with the same arguments as addGroupMem.
        Request<BaseResponse> request = new Request();
        request.loadDataJsonByPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_DELETE_MEM, null,map,BaseResponse.class, token, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:获取群组成员列表
     */
    public static void getMemListByGroup(@NonNull ConfigServer baseServerIp, Map<String, String> token, Map<String, String> map,  RequestListener listener) {
        // Like getGroupDetail, the map goes in the third argument with the fifth null, and the
        // reply is parsed as ImGroupMemResponse.
        Request<ImGroupMemResponse> request = new Request();
        request.loadDataByPathQueryGet(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_MEM_LIST_BYGROUP, ImGroupMemResponse.class, map,token,null, new Request.OnNetWorkListener<ImGroupMemResponse>() {
            @Override
            public void onSuccess(ImGroupMemResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * description:解散群
     */
    public static void disBandedGroup(@NonNull ConfigServer baseServerIp, Map<String, String> token,Map<String,String> map, RequestListener listener) {
        // The only call that uses loadDataByPathPost: it posts with the String map in the third
        // argument and a null fifth argument, rather than a JSON body.
        Request<BaseResponse> request = new Request();
        request.loadDataByPathPost(baseServerIp.getServerUrl()+ ImGroupHttpConfig.IM_GROUP_BANDED_GROUP, BaseResponse.class, map,token,null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }
}
