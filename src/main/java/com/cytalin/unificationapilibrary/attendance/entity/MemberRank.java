/*
 * One ranked member held in public fields; rankValue mixes number and unit in one string, such as
 * "3次" or "08:52".
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

/**
 * 排行榜中的成员
 */
public class MemberRank extends BaseEntity {
    public String memberName;//成员姓名
    public String memberPhoto;//成员头像
    public String memberId;//成员身份ID
    public String rankValue;//排行依据的数值文本，如"3次"、"12分钟"、"08:52"、"9.5小时"
}
