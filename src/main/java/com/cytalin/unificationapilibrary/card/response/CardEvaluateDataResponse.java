/*
 * Types the evaluation reply as a BaseResponse carrying one page of EvaluateData. Each evaluation
 * is a string-keyed map with Object values, and the list stays null until set.
 */
package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 卡片评价列表，分页
 */
public class CardEvaluateDataResponse extends BaseResponse<CardEvaluateDataResponse.EvaluateData, String> {

    /**
     * 评价分页数据，每条评价按服务端返回的键值读取
     */
    public static class EvaluateData extends BaseEntity {
        private List<Map<String, Object>> list;//当前页的评价

        public List<Map<String, Object>> getList() {
            return list;
        }

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }
    }
}
