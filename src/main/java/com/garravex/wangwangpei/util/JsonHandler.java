/*
 * Turns JSON response text from the server into values: a whole ResponseMessage, the top-level
 * code or message, or typed objects and scalars read from the root or from its data member. Every
 * method catches every Throwable, prints it and returns a default (-1, false, empty, null or a
 * built response) instead of throwing, so callers must test for those defaults rather than catch.
 * The typed readers share one rule: once they reach data, a value whose text is exactly [] or {}
 * counts as empty and ends the lookup early.
 */
package com.garravex.wangwangpei.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.domain.ResponseMessage;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//json解析帮助类
public class JsonHandler {

	/**
	 * 解析返回的数据,形如{code:200,data:{....},message:""}<br>
	 * 异常情况下,会构造一个默认的Response<br>
	 * @param jsonDate 要解析的json数据
	 */
	public static ResponseMessage getRespose(String jsonDate) {
		ResponseMessage respose = null;
		Gson gson = new Gson();
		try {
			// Gson returns null for null or empty text, and malformed text throws; both leave
			// respose null, so the default below is built.
			respose = gson.fromJson(jsonDate, new TypeToken<ResponseMessage>() {}.getType());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		// 构造默认响应
		if (respose == null) {
			respose = new ResponseMessage();
			respose.setCode(-1);
			// Code -1 marks a local failure; the message is the fixed network-error text when
			// there was no input, else the raw text, e.g. input "oops" gives code -1 and message
			// "oops".
			if (TextUtils.isEmpty(jsonDate)) {
				respose.setMessage("网络请求错误");
			} else {
				respose.setMessage(jsonDate);
			}
		}
		return respose;
	}

	/**
	 * 获取json的message字段，解析失败时返回原始数据
	 */
	public static String getResposeMessage(String jsonData) {
		// Starts as the raw input so non-JSON text comes back unchanged; valid JSON without a
		// message field gives "" from optString, which the check below turns into the fixed
		// network-error text.
		String message = jsonData;
		try {
			JSONObject jo = new JSONObject(jsonData);
			message = jo.optString("message");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		if (TextUtils.isEmpty(message)) {
			message = "网络请求错误";
		}
		return message;
	}

	/**
	 * 获取json的code字段
	 */
	public static int getResponseCode(String jsonDate) {
		// -1 survives only when parsing throws; parsed JSON without a numeric code field gives 0
		// from optInt.
		int code = -1;
		try {
			JSONObject jo = new JSONObject(jsonDate);
			code = jo.optInt("code");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return code;
	}

	/**
	 * 获取json的data下的数据，优先返回该类型的第一条数据<br>
	 * 获取json的data下的数据，优先返回不为空的数据<br>
	 * 使用：getObject(jo, new TypeToken<List<UserInfo>>(){});<br>
	 * 使用：getObject(jo, new TypeToken<UserInfo>(){});<br>
	 */
	public static <T> T getObject(JSONObject jo, TypeToken<T> token) {
		T result = null;
		Gson gson = new Gson();
		// Only the raw type is compared, so TypeToken<List<X>> takes the list path while an
		// ArrayList token or any other type takes the object path.
		Type type = token.getRawType();
		boolean isList = type.toString().equals(List.class.toString());

		try {

			// A missing data key throws JSONException here, and the outer catch makes the method
			// return null.
			Object jsonData = jo.get("data");

			if (jsonData.toString().equals("[]") || jsonData.toString().equals("{}")) {
				return null;
			}

			//1.优先取data值
			if (isList) {
				if (jsonData instanceof JSONArray) {
					result = gson.fromJson(jsonData.toString(), token.getType());
				} else {
					//遇到包含data下的[]为数组的如data:[{recommend:[...],man:[...],busy:[...],noty:[...]}],直接从data中取目标数据
					JSONObject jsonObject = jo.optJSONObject("data");
					// Each member of data is tried in the order keys() gives, and the first array
					// that parses to non-null wins, e.g. data {count:3, items:[...]} yields the
					// parsed items.
					Iterator<String> iter = jsonObject.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						try {
							Object obj = jsonObject.get(key);
							if (obj instanceof JSONArray) {
								result = gson.fromJson(obj.toString(), token.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (result != null) {
							break;
						}
					}
				}
			} else {
				if (jsonData instanceof JSONObject) {
					//先直接解析data，解析不出时从data下的子对象中取目标数据
					result = gson.fromJson(jsonData.toString(), token.getType());
					// Data must itself be an object here, and an array leaves result null; if the
					// direct parse gives null, the first nested object member that parses non-null
					// is used.
					if (result == null) {
						try {
							JSONObject jsonObject = jo.optJSONObject("data");
							Iterator<String> iter = jsonObject.keys();
							while (iter.hasNext()) {
								String key = iter.next();
								try {
									Object obj = jsonObject.get(key);
									if (obj instanceof JSONObject) {
										result = gson.fromJson(obj.toString(), token.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (result != null) {
									break;
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取str字段,1.首先找root下的目标字段，2.否则找data下的目标字段
	 */
	public static String getStringValue(JSONObject jo, String key) {
		// An empty string at the root counts as absent, so {name:"", data:{name:"a"}} returns "a";
		// empty data returns null rather than "", and a non-object data throws inside and keeps
		// "".
		String result = "";
		try {
			if (!TextUtils.isEmpty(jo.optString(key))) {
				result = jo.optString(key);
			} else {
				Object jsonData = jo.get("data");
				if (jsonData.toString().equals("[]") || jsonData.toString().equals("{}")) {
					return null;
				} else {
					JSONObject jd = jo.optJSONObject("data");
					result = jd.optString(key);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取boolean字段,假如不存在则返回false<br>
	 * 先从根部取，没有就从data中取
	 */
	public static boolean getBooleanValue(JSONObject jo, String key) {
		boolean result = false;
		try {
			// Presence is tested with has(), so a root key holding a non-boolean still wins and
			// yields false without looking in data.
			if (jo.has(key)) {
				result = jo.optBoolean(key, false);
			} else {
				Object jsonData = jo.get("data");
				if (jsonData.toString().equals("[]") || jsonData.toString().equals("{}")) {
					return false;
				} else {
					JSONObject jd = jo.optJSONObject("data");
					result = jd.optBoolean(key, false);
				}
			}

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取int字段,假如不存在则返回-1<br>
	 * 先从根部取，没有就从data中取
	 */
	public static int getIntValue(JSONObject jo, String key) {
		int result = -1;
		try {
			// As in getBooleanValue, has() picks the branch, so a root key with a non-numeric
			// value gives -1.
			if (jo.has(key)) {
				result = jo.optInt(key, -1);
			} else {
				Object jsonData = jo.get("data");
				if (jsonData.toString().equals("[]") || jsonData.toString().equals("{}")) {
					return -1;
				} else {
					JSONObject jd = jo.optJSONObject("data");
					result = jd.optInt(key);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取data下的long字段,假如不存在则返回-1
	 */
	public static long getLongValue(JSONObject jo,String key){
		// Reads only from data, never the root; -1 comes back when data is empty, missing or not
		// an object.
		long result = -1;
		try {
			Object jsonData = jo.get("data");
			if (jsonData.toString().equals("[]") || jsonData.toString().equals("{}")) {
				return -1;
			}else {
				JSONObject jd = jo.optJSONObject("data");
				result = jd.optLong(key);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}
}
