/*
 * Fetches an approval definition by its code. It joins the server root from the given ConfigServer
 * with the endpoint path held in ApprovalHttpConfig and hands the header and path parameter maps
 * to Request. The outcome goes back to the caller's RequestListener: the parsed
 * ApprovalDefinitionResponse on success and null on error, so one callback carries both results.
 */
package com.cytalin.unificationapilibrary.approval;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.approval.config.ApprovalHttpConfig;
import com.cytalin.unificationapilibrary.approval.response.ApprovalDefinitionResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

/**
 * 审批模块接口
 */
public final class ApprovalRequestApi {

    /**
     * 根据审批编码获取审批详情
     *
     * @param configServer 项目服务器根路径
     * @param pathParams   连接参数
     * @param headerParams header参数
     * @param listener     请求回调，失败时回调 null
     */
    public static void getApprovalDefinitionByCode(@NonNull ConfigServer configServer, Map<String, String> pathParams, Map<String, String> headerParams, final RequestListener<ApprovalDefinitionResponse> listener) {
        // The URL is built at call time, so ApprovalHttpConfig.initApprovalHttp must have run
        // first; until then the endpoint field is null, and Java string concatenation would
        // produce the server URL followed by the text "null". With the current config the URL is
        // configServer.getServerUrl() + "/approval/auth/home/findApprovalDefinitionByCode".
        new Request<ApprovalDefinitionResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApprovalHttpConfig.APPROVAL_GET_APPROVAL_DEFINITION,
                ApprovalDefinitionResponse.class,
                headerParams,
                pathParams,
                null,
                new Request.OnNetWorkListener<ApprovalDefinitionResponse>() {
                    @Override
                    public void onSuccess(ApprovalDefinitionResponse approvalDefinitionResponse) {
                        // The parsed response is passed straight through, and listener must be
                        // non-null because neither callback checks it.
                        listener.requestCallBack(approvalDefinitionResponse);
                    }

                    @Override
                    public void onError() {
                        // Callers cannot tell a network error from a null body here, so they must
                        // null-check the result before use.
                        listener.requestCallBack(null);
                    }
                });
    }
}
