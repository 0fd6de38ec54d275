/*
 * One named group of contacts, filled by Phone_Group_Parser.
 */
package cn.com.lanrator.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录分组
 */
public class TelPhoneGroup {
	public String cls_name;
	/**
	 * Created eagerly so a new group can take contacts without a null check.
	 */
	public List<TelPhoneInfo> m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
}
