/*
 * One statistic item held in public fields without getters; count stays decimal text, so callers
 * parse it, for example "3".
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 考勤统计项（如迟到、早退、加班），字段按服务端返回直接读取
 */
public class CheckTypeEntity extends BaseEntity {
    public String type;//统计类型
    public String name;//统计名称
    public String count;//人数或次数，十进制整数文本
    public List<String> detailList;//明细，每条一行（个人统计）
}
