/*
 * Keeps one SQLite helper per process for the database file. It creates each entity's table
 * lazily, the first time that entity's Dao is requested, and records the class so the table can be
 * rebuilt. When the stored version differs from DATABASE_VERSION, onUpgrade or onDowngrade drops
 * every user table listed in sqlite_master. onCreate then recreates only the classes recorded so
 * far in this process; the remaining tables come back on their next getTableDao call.
 */
package com.cytalin.instantmessage.base.ormlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库帮助类：表在第一次使用时创建；版本号变化时删除已有的表并重建用到的表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "unification.db";

    /** 数据库版本，由BaseApplication按配置文件设置，需在第一次使用数据库前设置 */
    public static int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    /** 本进程中已创建过表的实体类 */
    private final Set<Class<?>> tableClasses = new LinkedHashSet<Class<?>>();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Stores the application context rather than the caller's, because the instance lives for the
     * whole process; synchronized ensures only one instance is ever built.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 取实体的Dao，表不存在时先创建
     */
    public synchronized <T> Dao<T, Integer> getTableDao(Class<T> clazz) throws SQLException {
        // The class is recorded only after the create succeeds, so a failing create throws
        // SQLException and leaves the set unchanged.
        TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        tableClasses.add(clazz);
        return getDao(clazz);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Covers only classes already recorded by getTableDao in this process; any other table is
        // created later by its own getTableDao call.
        for (Class<?> clazz : tableClasses) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        dropAllTables(database);
        onCreate(database, connectionSource);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db);
        // 打开数据库过程中不能用本帮助类的连接，直接用db建连接
        onCreate(db, new AndroidConnectionSource(db));
    }

    private void dropAllTables(SQLiteDatabase database) {
        List<String> tables = new ArrayList<String>();
        // Skips SQLite's internal tables and Android's android_metadata table, so only application
        // tables are dropped.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // All names are collected and the cursor is closed before any DROP runs, so the query is
        // not being read while the schema changes; backticks quote each name.
        for (String table : tables) {
            database.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }
}
