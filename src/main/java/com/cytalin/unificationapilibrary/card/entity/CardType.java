/*
 * Describes one option in a list-type picker as a title to show and a value to use, both held as
 * strings. Each getter passes its field through StringUtils.nullToString, and each setter stores
 * it unchanged.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 列表类型选项
 */
public class CardType extends BaseEntity {
    private String typeTitle;//类型名称
    private String typeValue;//类型值

    public String getTypeTitle() {
        return StringUtils.nullToString(typeTitle);
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getTypeValue() {
        return StringUtils.nullToString(typeValue);
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
