/*
 * Binds BaseResponse's two type parameters to a list of ImSearchUserEntity and a String, adding no
 * members.
 */
package com.cytalin.unificationapilibrary.im.contact.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.contact.entity.ImSearchUserEntity;

import java.util.List;

public class ImSearchUserResponse extends BaseResponse<List<ImSearchUserEntity>, String> {
}
