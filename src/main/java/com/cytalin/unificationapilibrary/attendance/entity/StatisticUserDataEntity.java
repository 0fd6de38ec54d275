/*
 * Holds one member's monthly attendance: a nested MemberInfo with group name, name and photo, and
 * the list of CheckTypeEntity items that make up the statistics.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 个人月度考勤统计
 */
public class StatisticUserDataEntity extends BaseEntity {
    public MemberInfo memberInfo;//成员信息
    public List<CheckTypeEntity> memberList;//各统计项

    /**
     * 统计对象的成员信息
     */
    public static class MemberInfo extends BaseEntity {
        public String attendgroupName;//所属考勤组
        public String memberName;//姓名
        public String memberPhoto;//头像
    }
}
