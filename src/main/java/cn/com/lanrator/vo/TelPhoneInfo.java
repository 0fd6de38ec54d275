/*
 * One contact entry with name, number, online flag and a selection mark.
 */
package cn.com.lanrator.vo;

/**
 * 通讯录中的一个联系人
 */
public class TelPhoneInfo {
	public String cls_phone_name;
	public String cls_phone;
	/**
	 * Filled by optInt, so a missing value arrives as 0.
	 */
	public int is_onLine;
	/**
	 * Not set by the parser; it stays false until UI code changes it.
	 */
	public boolean isSelect;
}
