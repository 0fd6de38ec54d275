/*
 * Types the server's trace reply as a BaseResponse whose data is a TraceData wrapper around an
 * untyped list of records. Each record is a map read by key, and its Object values must be cast by
 * the caller.
 */
package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 即时申请-跟踪：单据流转记录
 */
public class ApplyCardInstantTraceResponse extends BaseResponse<ApplyCardInstantTraceResponse.TraceData, String> {

    /**
     * 流转数据，每条流转记录按服务端返回的键值读取
     */
    public static class TraceData extends BaseEntity {
        /**
         * Null until set. The getter returns this reference as stored.
         */
        private List<Map<String, Object>> traceList;//流转记录

        public List<Map<String, Object>> getTraceList() {
            return traceList;
        }

        public void setTraceList(List<Map<String, Object>> traceList) {
            this.traceList = traceList;
        }
    }
}
