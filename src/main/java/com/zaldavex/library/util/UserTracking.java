/*
 * Reports user actions to Umeng analytics through MobclickAgent. The public tracking method turns
 * a TrackingType into an event id plus one "attribute" entry, which is either a fixed label or the
 * caller's value, and sends both in one onEvent call. The private overloads send an event with no
 * attributes or with one caller-named attribute.
 */
package com.zaldavex.library.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计展现工具
 */
public class UserTracking {

	/**
	 * Sends the event id alone, without an attribute map.
	 */
	private static void tracking(Context context, String id) {
		MobclickAgent.onEvent(context, id);
	}

	/**
	 * Builds a new single-entry map, so the event carries exactly the one given attribute.
	 */
	private static void tracking(Context context, String id, String attr_name, String attr_value) {
		HashMap<String, String> map = new HashMap<>();
		map.put(attr_name, attr_value);
		MobclickAgent.onEvent(context, id, map);
	}

	/**
	 * Several types share one id and differ only by attribute; for example, TAB_QA and TAB_SELF
	 * both send CU_0001. Fixed-label cases ignore value, so it may be null there. A null type
	 * throws NullPointerException at the switch.
	 */
	public static void tracking(Context context, TrackingType type, String value) {
		String id;
		HashMap<String, String> map = new HashMap<>();

		switch (type) {
			case TAB_PARTTIME:
				id = "CU_0001";
				map.put("attribute","找兼职");
				break;
			case TAB_PRACTICE:
				id = "CU_0001";
				map.put("attribute","找实习");
				break;
			case TAB_QA:
				id = "CU_0001";
				map.put("attribute","发现");
				break;
			case TAB_SELF:
				id = "CU_0001";
				map.put("attribute","个人中心");
				break;
			case DROPDOWN_PARTTIME_TYPE:
				id = "CU_0002";
				map.put("attribute","兼职_类型");
				break;
			case DROPDOWN_PARTTIME_REGION:
				id = "CU_0002";
				map.put("attribute","兼职_地区");
				break;
			case DROPDOWN_PARTTIME_DATE:
				id = "CU_0002";
				map.put("attribute","兼职_日期");
				break;
			case DROPDOWN_PARTTIME_SORT:
				id = "CU_0002";
				map.put("attribute","兼职_默认排序");
				break;
			case DROPDOWN_PRACTICE_TYPE:
				id = "CU_0002";
				map.put("attribute","实习_职位类别");
				break;
			case DROPDOWN_PRACTICE_REGION:
				id = "CU_0002";
				map.put("attribute","实习_地点");
				break;
			// From here on, most cases send the caller's value unchanged as the attribute instead
			// of a fixed label.
			case BANNER:
				id = "CU_0003";
				map.put("attribute",value);
				break;
			case SHARE:
				id = "CU_0004";
				map.put("attribute",value);
				break;
			case SIGNUP_TEL:
				id = "CU_0005";
				map.put("attribute","兼职_电话报名");
				break;
			case SIGNUP_SMS:
				id = "CU_0005";
				map.put("attribute","兼职_短信");
				break;
			case SIGNUP_EMAIL:
				id = "CU_0005";
				map.put("attribute","兼职_简历");
				break;
			case SIGNUP_OTHER:
				id = "CU_0005";
				map.put("attribute","兼职_其他");
				break;
			case SEARCH_PARTTIME:
				id = "CU_0006";
				map.put("attribute",value);
				break;
			case SEARCH_PRACTICE:
				id = "CU_0007";
				map.put("attribute",value);
				break;
			case ANSWER:
				id = "CU_0008";
				map.put("attribute",value);
				break;
			case DROPDOWN_PARTTIME_TYPE_SEL:
				id = "CU_0009";
				map.put("attribute",value);
				break;
			case DROPDOWN_PARTTIME_SORT_SEL:
				id = "CU_00010";
				map.put("attribute",value);
				break;
			case DROPDOWN_PRACTICE_TYPE_SEL:
				id = "CU_00011";
				map.put("attribute",value);
				break;
			// Every current constant has its own case; this branch returns without sending
			// anything.
			default:
				return;
		}

		MobclickAgent.onEvent(context, id, map);
	}

	/**
	 * Each constant selects the event id and attribute used by the public tracking method.
	 */
	public enum TrackingType {
		TAB_PARTTIME,
		TAB_PRACTICE,
		TAB_QA,
		TAB_SELF,
		DROPDOWN_PARTTIME_TYPE,
		DROPDOWN_PARTTIME_REGION,
		DROPDOWN_PARTTIME_DATE,
		DROPDOWN_PARTTIME_SORT,
		DROPDOWN_PRACTICE_TYPE,
		DROPDOWN_PRACTICE_REGION,
		BANNER,
		SHARE,
		SIGNUP_TEL,
		SIGNUP_SMS,
		SIGNUP_EMAIL,
		SIGNUP_OTHER,
		SEARCH_PARTTIME,
		SEARCH_PRACTICE,
		ANSWER,
		DROPDOWN_PARTTIME_TYPE_SEL,
		DROPDOWN_PARTTIME_SORT_SEL,
		DROPDOWN_PRACTICE_TYPE_SEL
	}
}
