/*
 * Carries a leaderboard as a single list of MemberRank in a public field.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 排行榜数据
 */
public class RankDataEntity extends BaseEntity {
    public List<MemberRank> rankList;//按名次排列的成员
}
