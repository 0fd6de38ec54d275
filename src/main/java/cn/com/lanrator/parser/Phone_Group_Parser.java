/*
 * Turns an address-book response into a list of groups, each holding its contacts. It walks the
 * "groups" array and, inside each group, its "contacts" array, keeping the order of the JSON. Each
 * contact becomes a TelPhoneInfo appended to the group's own list.
 */
package cn.com.lanrator.parser;

import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录：{"groups":[{"name":..,"contacts":[{"name":..,"phone":..,"online":..}]}]}
 */
public class Phone_Group_Parser extends BaseParser<List<TelPhoneGroup>> {
	@Override
	public List<TelPhoneGroup> parseJSON(String json) throws JSONException {
		List<TelPhoneGroup> groups = new ArrayList<TelPhoneGroup>();
		// getJSONArray throws if "groups" is absent, so a response without it fails as a whole
		// instead of yielding an empty list.
		JSONArray arr = new JSONObject(json).getJSONArray("groups");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject g = arr.getJSONObject(i);
			TelPhoneGroup group = new TelPhoneGroup();
			group.cls_name = g.getString("name");
			JSONArray contacts = g.getJSONArray("contacts");
			for (int j = 0; j < contacts.length(); j++) {
				JSONObject c = contacts.getJSONObject(j);
				TelPhoneInfo info = new TelPhoneInfo();
				info.cls_phone_name = c.getString("name");
				info.cls_phone = c.getString("phone");
				// optInt yields 0 when "online" is missing or not a number, unlike the getString
				// calls above, which throw.
				info.is_onLine = c.optInt("online");
				// The group's list is created with the group, so contacts can be appended
				// directly.
				group.m_ArrayTelPhone.add(info);
			}
			groups.add(group);
		}
		return groups;
	}
}
