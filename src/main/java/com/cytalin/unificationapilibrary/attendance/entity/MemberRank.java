package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

/**
 * 排行榜中的成员
 */
public class MemberRank extends BaseEntity {
    public String memberName;//成员姓名
    public String memberPhoto;//成员头像
}
