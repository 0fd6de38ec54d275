/*
 * Groups a month's statistic items with two member rankings, overtime and lateness, all held in
 * public list fields.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 月度统计数据
 */
public class MonthStatisticDataEntity extends BaseEntity {
    public List<CheckTypeEntity> statisticsList;//各统计项
    public List<MemberRank> overList;//加班排名
    public List<MemberRank> lateList;//迟到排名
}
