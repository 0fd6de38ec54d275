package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.FileDataEntity;

/**
 * 文件内容
 */
public class FileDataResponse extends BaseResponse<FileDataEntity, String> {
}
