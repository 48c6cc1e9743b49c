/*
 * Turns a log-type configuration JSON into the log type's name, its ordered field names and a
 * per-field Properties map. Both constructors keep the configuration object's text and then call
 * processResponse, which fills these; the string constructor first picks element 0 of the "result"
 * array. Any JSON error propagates to the caller instead of being logged. The getters hand back
 * the internal collections, not copies.
 */
package com.talrazo.applog.wrapper.zohologs;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogType Information.
 * Info about all fields of LogType
 */

public class LogTypeConfigResponse {

	private static final AppLogger WEBCLIENTLOGGER = AppLogFactoryProvider
			.getLogger(LoggerType.WEBCLIENT);  
	private String jsonResponse;
	private String logTypeName;
	/**
	 * Kept in the order of the "fields" array; a repeated name is listed twice here but has one
	 * map entry.
	 */
	private List<String> fieldNames = new ArrayList<>();
	/**
	 * Map FieldName to OtherInfo about the field like type,analysed,stats 
	 */
	private Map<String, Properties> fieldConfigMap = new HashMap<>();

	/**
	 * Parse the first entry of the "result" array.
	 */
	public LogTypeConfigResponse(String response) throws Exception {
        JSONObject jsonObject = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(response);
        // Only the first result is read; an empty array makes getJSONObject(0) throw, so no object
        // is built.
        JSONObject logTypeConfig = jsonObject.getJSONArray("result").getJSONObject(0);
        this.jsonResponse=logTypeConfig.toString();
        processResponse(logTypeConfig);
        WEBCLIENTLOGGER.log(Level.INFO, "Response Parsed SuccesFully. logType="+this.logTypeName+", Fields=" + this.fieldNames);
	}

    public LogTypeConfigResponse(JSONObject logTypeConfig) throws Exception {
        this.jsonResponse=logTypeConfig.toString();
        processResponse(logTypeConfig);
        WEBCLIENTLOGGER.log(Level.INFO, "Response Parsed SuccesFully. logType="+this.logTypeName+", Fields=" + this.fieldNames);
    }

    private void processResponse(JSONObject logTypeConfig) throws JSONException {
        // The upper-case key is preferred; if neither key exists, getString throws JSONException.
        this.logTypeName = logTypeConfig.has("LOGTYPE_NAME") ? logTypeConfig.getString("LOGTYPE_NAME") : logTypeConfig.getString("logtype_name");
        JSONArray logFields = logTypeConfig.getJSONArray("fields");
        int fieldLength = logFields.length();
        for (int i = 0; i < fieldLength; i++) {
            JSONObject fieldConfig = logFields.getJSONObject(i);
            String fieldName = fieldConfig.getString("name");
            this.fieldNames.add(fieldName);
            String fieldType = fieldConfig.getString("type");
            // Only two type names are renamed, "Long" to "number" and "Double" to "decimal"; every
            // other type is stored as given.
            if ("Long".equals(fieldType)) {
                fieldType = "number";
            } else if ("Double".equals(fieldType)) {
                fieldType = "decimal";
            }

            Properties fieldProps = new Properties();
            fieldProps.setProperty("fieldName", fieldName);
            fieldProps.setProperty("fieldType", fieldType);
            // The two flags are stored as Boolean objects through put, so getProperty returns null
            // for them and callers must use get.
            fieldProps.put("analysed", fieldConfig.getBoolean("analysed"));
            fieldProps.put("stats", fieldConfig.getBoolean("stats"));
            // A later field with the same name replaces the earlier Properties.
            fieldConfigMap.put(fieldName, fieldProps);
        }
    }

	public String getLogTypeName() {
		return this.logTypeName;
	}

	public List<String> getFieldNames() {
		// Returns the live list, so changes made by a caller alter this object.
		return this.fieldNames;
	}

	public Map<String, Properties> getFieldConfigMap() {
		return this.fieldConfigMap;
	}

	public String getJSONResponse() {
		return this.jsonResponse;
	}

	@Override
	public String toString() {
		return "LogTypeConfigResponse [jsonResponse=" + jsonResponse + "]";
	}
}
