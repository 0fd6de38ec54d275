/*
 * ORMLite DAO service that stores the expand state of the card detail forms, one row per login
 * user, card and save type. query looks up the row for that combination, and inserts writes an
 * entity back. SQL errors are logged and swallowed, so callers see null from query and nothing
 * from inserts.
 */
package com.cytalin.unificationxietongmodule.ui.card.dbservice;

import android.content.Context;

import com.cytalin.instantmessage.base.ormlite.DaoService;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.card.entity.CardExpandStatusEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 卡片详情中各表单展开状态的本地库服务：每个登录用户、卡片、保存类型一行
 */
public class CardDbService extends DaoService<CardExpandStatusEntity> {

    public CardDbService(Context context, Class<CardExpandStatusEntity> mClazz) {
        super(context, mClazz);
    }

    /**
     * 查询展开状态
     *
     * @return 没有记录时返回null
     */
    public CardExpandStatusEntity query(String loginUserId, String cardId, String saveType) {
        try {
            // The string column names must match the entity's column names, and all three
            // conditions must hold for a row to match.
            List<CardExpandStatusEntity> list = dao.queryBuilder().where()
                    .eq("loginUserId", loginUserId).and()
                    .eq("cardId", cardId).and()
                    .eq("saveType", saveType).query();
            // If more than one row matches, only the first is returned.
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            LogUtils.paintE(LogUtils.DEBUG, "查询数据失败", this);
            return null;
        }
    }

    /**
     * 新增或更新（按id）
     */
    public void inserts(CardExpandStatusEntity entity) {
        try {
            // createOrUpdate updates the row when an entity with the same id exists and creates
            // one otherwise. To change an existing state, pass the entity returned by query so its
            // id is kept.
            dao.createOrUpdate(entity);
        } catch (SQLException e) {
            LogUtils.paintE(LogUtils.DEBUG, "更新数据库失败", this);
        }
    }
}
