package com.gallelor.android.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 会议设置的读写：整份 ConfigEntity 以 JSON 存在 SharedPreferences 中
 */
public class ConfigService {
	private static final String SP_NAME = "imm_config";
	private static final String KEY = "config";

	public static ConfigEntity LoadConfig(Context context) {
		String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY, null);
		if (json == null) {
			return new ConfigEntity();
		}
		return new Gson().fromJson(json, ConfigEntity.class);
	}

	public static void SaveConfig(Context context, ConfigEntity configEntity) {
		if (configEntity == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY, new Gson().toJson(configEntity)).commit();
	}
}
