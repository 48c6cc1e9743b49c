package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;

import java.util.Map;

/**
 * The configuration of one application monitor, sent to the agent as JSON.
 */
public abstract class AppConfigDTO {

	private final String mid;

	public AppConfigDTO(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}

	public abstract JSONObjectWrapper toJSON(ObjectMapper objectMapper);

	/**
	 * A null or empty map gives an empty object.
	 */
	protected static JSONObjectWrapper mapToJSON(Map<String, String> map, ObjectMapper objectMapper) {
		JSONObjectWrapper json = new JSONObjectWrapper(objectMapper);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		}
		return json;
	}
}
