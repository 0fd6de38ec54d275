package com.cytalin.unificationapilibrary.compass.resonance;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;

import java.util.List;

/**
 * 我的任务分类列表
 */
public class CompassCategoryResponse extends BaseResponse<List<CompassCategory>, String> {
}
