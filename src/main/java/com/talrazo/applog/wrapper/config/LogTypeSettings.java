/*
 * Reads a log type's settings JSON into typed fields: input fields, a custom parser, and the
 * pattern_verifed, log_validation and priority_logtype flags, which default to true, true and
 * false when absent. The object itself is kept for getlogTypeSettingsObj, and setPriorityLogType
 * updates both the flag and that object.
 */
package com.talrazo.applog.wrapper.config;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LogTypeSettings {
	
	private JSONArray inputFields;
	private JSONObject logTypeSettingsObj;
	private JSONObject customParser;
	private boolean isPatternVerified = true;
	private boolean isLogValidationNeeded = true;
	private boolean priorityLogType = false; 
	
	public LogTypeSettings(String logTypeSettings) throws Exception {
	  // The text must parse to a JSON object. A valid array or scalar fails the cast with a
	  // ClassCastException, and invalid text throws the parser's ParseException.
	  this((JSONObject) new JSONParser().parse(logTypeSettings));
	}

	/**
	 * Keeps a reference to the given object, not a copy, so setPriorityLogType writes into the
	 * caller's JSON, or into a new object when the given one is empty. Flag values must be
	 * Booleans for the casts to succeed.
	 */
	public LogTypeSettings(JSONObject logTypeSettings) throws Exception {

  	if (logTypeSettings.containsKey("input_fields")){
  		this.inputFields = (JSONArray) logTypeSettings.get("input_fields");
  		logTypeSettings.put("input_fields", this.inputFields);
  	}
		if (logTypeSettings.containsKey("custom_parser")) {
			this.customParser = (JSONObject) logTypeSettings.get("custom_parser");
			logTypeSettings.put("custom_parser", this.customParser);
		}
		if (logTypeSettings.containsKey("pattern_verifed")) {
			this.isPatternVerified = (boolean) (logTypeSettings.get("pattern_verifed"));
		}
		if(logTypeSettings.containsKey("log_validation")) {
			this.isLogValidationNeeded = (boolean) logTypeSettings.get("log_validation");
		}
		if(logTypeSettings.containsKey("priority_logtype")) {
			this.priorityLogType = (boolean) logTypeSettings.get("priority_logtype");
		}
		// An empty settings object is stored as null, so getlogTypeSettingsObj returns null until
		// setPriorityLogType creates a fresh object.
		this.logTypeSettingsObj = logTypeSettings.isEmpty() ? null : logTypeSettings;

	}

	public JSONObject getCustomParser() {
		return customParser;
	}
	
	public boolean isLogValidationNeeded() {
		return isLogValidationNeeded;
	}
	
	/**
	 * A custom parser object without an id key counts as absent.
	 */
	public boolean isCustomParserPresent() {
		return customParser != null && customParser.containsKey("id");
	}

	public JSONObject getlogTypeSettingsObj()
	{
		return this.logTypeSettingsObj;
	}
	
	public boolean isPatternVerified() {
		return isPatternVerified;
	}
	
	public boolean isPriorityLogType() {
		return priorityLogType;
	}

	public void setPriorityLogType(boolean priorityLogType) {
		this.priorityLogType = priorityLogType;
		if (this.logTypeSettingsObj == null) {
			this.logTypeSettingsObj = new JSONObject();
		}
		// Writing into the stored object keeps its priority_logtype key in step with the flag for
		// anyone reading getlogTypeSettingsObj.
		this.logTypeSettingsObj.put("priority_logtype", priorityLogType); 
	}
}
