/*
 * Turns one sample JSON log line into a pattern string. AppLogParserUtil.processJsonValues
 * flattens the line into one Properties per field, and each field becomes a "$name$" token. String
 * values are checked against the default date formats until one field is marked as the date field.
 * When none matches, a DateTime field from agent time is put in front. The result is read back
 * through getLogPattern after setLogInput.
 */
package com.talrazo.applog.wrapper.parsers;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a "json " log pattern from a JSON log line: one field per (flattened) key, typed from its
 * value, the first date-like String value typed as the date field.
 */
public class JSONLogParser implements LogParser {

	private static final AppLogger WEBCLIENT = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
	private String logPattern = "";
	private boolean isLogDebugNeeded = false;

	@Override
	public void setLogInput(String sampleLog, String delimitter) throws Exception {

		sampleLog = sampleLog.trim();

		// Check line contains json or not
		if (!(sampleLog.startsWith("{") && sampleLog.endsWith("}"))) {
			// Input without braces returns early, so logPattern keeps its earlier value, which is
			// "" on a new parser.
			return;
		}

		try {

			JSONObject logLineObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(sampleLog);
			List<Properties> fieldDetails = new ArrayList<>();
			AppLogParserUtil.processJsonValues("json ", logLineObj, null, null, fieldDetails, 0);

			String pattern = "";
			JSONArray defaultDateFormats = AppLogParserUtil.getDefaultDateFormats();

			for (Properties prop : fieldDetails) {

				// With fieldKey present, the token starts "$<fieldKey> as <fieldName>", otherwise
				// "$<fieldName>".
				pattern += "$" + (prop.containsKey("fieldKey") ? prop.getProperty("fieldKey") + " as " : "") + prop.getProperty("fieldName");

				if (prop.getProperty("fieldType", "String").equals("String")) {

					// The check runs on the pattern built so far, so once a field has ":date",
					// later String values are not tested and only the first date-like value
					// becomes the date field.
					JSONObject dateFormatObj = pattern.contains(":date") ? null
							: AppLogParserUtil.getDateFormatObj(defaultDateFormats, String.valueOf(prop.get("fieldValue")));

					if (dateFormatObj != null) {
						pattern += ":date:" + AppLogParserUtil.getJavaDateFormat(dateFormatObj.getString("pythonFormat"),
								dateFormatObj.optString("timezoneJavaFormat", null));
					}
				} else {
					pattern += ":" + prop.getProperty("fieldType");
				}
				pattern += "$ ";
			}

			// Default Date field add
			if (!pattern.contains(":date")) {
				// Without a matched date field, the agent time field goes first, so the pattern
				// always has a date field.
				pattern = "$DateTime:date:agent_time$ " + pattern;
			}
			// trim drops the space left after the last "$ ".
			logPattern = ("json " + pattern).trim();

		} catch (JSONException e) {

			// Invalid JSON is only logged, and logPattern keeps its earlier value.
			WEBCLIENT.log(Level.SEVERE, "JSONLogParser : Not a valid json object");
		}
	}

	@Override
	public void enableLogDebug() {
		this.isLogDebugNeeded = true;
	}

	@Override
	public String getLogPattern() {
		return this.logPattern;
	}

	@Override
	public String getLogTimeZone() {
		return null;
	}
}
