/*
 * Orders friends by sort letter with "#" after every letter, and otherwise by String.compareTo:
 * "B" comes before "C", "Z" before "#", and two "#" entries compare as equal.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import com.cytalin.unificationapilibrary.im.contact.entity.ImFriendEntity;

import java.util.Comparator;

/**
 * 好友按首字母排序，"#"排在最后
 */
public class ImContactComparator implements Comparator<ImFriendEntity> {

    @Override
    public int compare(ImFriendEntity o1, ImFriendEntity o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if ("#".equals(l1) && !"#".equals(l2)) {
            return 1;
        }
        if (!"#".equals(l1) && "#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
