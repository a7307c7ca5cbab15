package ixlavik.huachen.app.androidn.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonListUtil {

	/** A JSON array text as a list of the given bean class; null text gives null. */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
