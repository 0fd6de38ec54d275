/*
 * Loads and saves the whole ConfigEntity as one Gson JSON string under key "config" in the private
 * preferences file "imm_config".
 */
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
	private static final String DEFAULT_PREVIEW_SIZE = "640*480";

	/** 没有保存过时为默认设置，预览尺寸默认 640*480 */
	public static ConfigEntity LoadConfig(Context context) {
		String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY, null);
		// Nothing saved yet gives a new ConfigEntity; otherwise the saved JSON is parsed.
		ConfigEntity config = json == null ? new ConfigEntity() : new Gson().fromJson(json, ConfigEntity.class);
		// A missing or empty preview size falls back to 640*480, the "width*height" text
		// VidEncWindow compares against.
		if (config.previewSize == null || config.previewSize.length() == 0) {
			config.previewSize = DEFAULT_PREVIEW_SIZE;
		}
		return config;
	}

	public static void SaveConfig(Context context, ConfigEntity configEntity) {
		if (configEntity == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously; a null config was ignored above.
		sp.edit().putString(KEY, new Gson().toJson(configEntity)).commit();
	}
}
