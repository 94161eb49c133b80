package com.syratix.customerapp;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	// 호출하는 쪽이 HttpPostData 로 이미 받아 온 본문을 넘긴다. 비었거나 JSON 이 아니면 null.
	public JSONObject getJSONFromUrl(String body) {
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}
}
