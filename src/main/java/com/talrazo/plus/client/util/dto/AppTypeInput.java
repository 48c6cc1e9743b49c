/*
 * Base for per-monitor-type inputs that fill themselves from JSON.
 */
package com.talrazo.plus.client.util.dto;

import org.json.JSONObject;

public abstract class AppTypeInput {

	public abstract void loadInput(JSONObject monitorConfig) throws Exception;
}
