/*
 * Reads an application monitor request. The rediscover flag comes from a query parameter and the
 * monitor definition from a JSON body. The body's top-level key names the monitor type, and its
 * value is kept as the config object. When the type maps to a registered loader, a typed input is
 * built from that config. Callers then read the raw key, the resolved type, the config and the
 * optional typed input.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.enums.V2AppConfig;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class AppMonInput {

	/**
	 * Builds the type-specific input from the config object for one monitor type. Exceptions it
	 * throws pass out of loadFromRequestBody.
	 */
	@FunctionalInterface
	private interface AppInputLoader {
		AppTypeInput loadInput(JSONObject monitorConfig) throws Exception;
	}

	/**
	 * Only GPU has a loader, so for every other type typeInput stays null after loading.
	 */
	private static final Map<V2AppConfig, AppInputLoader> INPUT_LOADERS = new EnumMap<>(V2AppConfig.class);

	static {
		INPUT_LOADERS.put(V2AppConfig.GPU, monitorConfig -> {
			GpuInput input = new GpuInput();
			input.loadInput(monitorConfig);
			return input;
		});
	}

	private String monitorTypeKey;
	private V2AppConfig monitorType;
	private JSONObject monitorConfig;
	private AppTypeInput typeInput;
	private boolean reDiscover;

	public void loadFromRequestBody(HttpServletRequest request) throws Exception {
		String rediscover = request.getParameter("REDISCOVER") != null ? request.getParameter("REDISCOVER") : "FALSE";
		this.reDiscover = "TRUE".equalsIgnoreCase(rediscover);

		String body = S247Util.getDataFromRequest(request, PlusOperationsConfig.INPUTSTREAM_JSON);
		// A missing or whitespace-only body is rejected before any JSON parsing.
		if (body == null || body.trim().isEmpty()) {
			throw new Exception("AppMon request body is empty");
		}

		JSONObject json = new JSONObject(body);
		Iterator<String> keys = json.keys();
		if (!keys.hasNext()) {
			throw new Exception("AppMon request body has no monitor type key");
		}

		// The body is expected to hold one top-level key: its name is the monitor type key and its
		// value is the config.
		this.monitorTypeKey = keys.next();
		this.monitorType = V2AppConfig.fromTypeKey(this.monitorTypeKey);

		// A value that is not a JSON object, such as a string or an array, is replaced by an empty
		// config instead of failing.
		Object val = json.get(this.monitorTypeKey);
		if (val instanceof JSONObject) {
			this.monitorConfig = (JSONObject) val;
		} else {
			this.monitorConfig = new JSONObject();
		}

		// fromTypeKey may give null for an unknown key. The raw key and config are still kept for
		// callers.
		if (this.monitorType != null) {
			AppInputLoader loader = INPUT_LOADERS.get(monitorType);
			if (loader != null) {
				this.typeInput = loader.loadInput(this.monitorConfig);
			}
		}
	}

	public String getMonitorTypeKey() { return monitorTypeKey; }
	public V2AppConfig getMonitorType() { return monitorType; }
	public JSONObject getMonitorConfig() { return monitorConfig; }
	public AppTypeInput getTypeInput() { return typeInput; }
	public boolean isReDiscover() { return reDiscover; }
}
