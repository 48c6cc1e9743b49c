/*
 * Builds a key-value log pattern from one sample line. Each key=value pair found by a regex
 * becomes a $name[:type]$ field: all-digit values are typed number, and the first value matching a
 * default date format is typed date. setLogInput does this work only while the pattern is still
 * empty, so once a pattern exists, later samples are ignored. getLogPattern returns the trimmed
 * result, prefixed with keyvalue.
 */
package com.talrazo.applog.wrapper.parsers;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class KeyValueLogParser implements LogParser {

	private static final AppLogger SERVERLOGGER = AppLogFactoryProvider.getLogger(LoggerType.SERVER);
	private String delimiter;
	private String logPattern = "";
	private boolean isLogDebugNeeded = false;
	private boolean skipDateValidation = false;
	/**
	 * Value is taken lazily up to the next whitespace-then-word= or the end of the line, so values
	 * may hold spaces: "a=1 b=x y" gives a to 1 and b to "x y".
	 */
	private static final String KV_REGEX = "(?<Key>\\b\\w+)=(?<Value>.*?(?=\\s\\w+=|$))";
	/**
	 * Insertion order matters: the first key is checked against the line start.
	 */
	private Map<String, String> keyValueMap = new LinkedHashMap<>();

	@Override
	public void enableLogDebug() {

		this.isLogDebugNeeded = true;
	}

	@Override
	public void setLogInput(String sampleLogs, String delimitter) throws Exception {

		this.delimiter = delimitter;

		if (this.logPattern.isEmpty()) {

			// Get default date formats
			JSONArray defaultDateFormats = AppLogParserUtil.getDefaultDateFormats();

			Pattern pattern = Pattern.compile(KV_REGEX);

			// Keys of an earlier rejected sample are not kept
			keyValueMap.clear();

			Matcher matcher = pattern.matcher(sampleLogs);

			while (matcher.find()) {

				String fieldName = matcher.group("Key");
				String fieldValue = matcher.group("Value");

				// A value both starting and ending with a non-alphanumeric, non-brace character
				// loses one character at each end, so "\"abc\"" becomes abc.
				if (fieldValue.matches("^[^A-Za-z0-9{](.*)[^A-Za-z0-9}]$")) {

					fieldValue = fieldValue.replaceAll("^[^A-Za-z0-9{]|[^A-Za-z0-9}]$", "");
				}

				keyValueMap.put(fieldName, fieldValue);

				// Keys with digits or underscores get an alias: user_id becomes "user_id as
				// userid".
				if (!fieldName.matches("^[a-zA-Z]*$")) {

					fieldName += " as " + fieldName.replaceAll("[^A-Za-z0-9]", "");
				}

				if (fieldName.length() == 1) {

					fieldName += " as " + fieldName + "Val";
				}

				String fieldTye = fieldValue.matches("\\d+") ? ":number" : "";

				// Only the first date-like value is typed date, because later values find :date
				// already in the pattern.
				if (!skipDateValidation && fieldTye.isEmpty() && !this.logPattern.contains(":date")) {
					String dateFormat = getDateFormat(defaultDateFormats, fieldValue);

					if (dateFormat != null) {

						fieldTye = ":date:" + dateFormat;
					}
				}

				// Construct log pattern
				logPattern += "$" + fieldName + fieldTye + "$ ";
			}

			if (!this.keyValueMap.isEmpty()) {

				String firstField = (String) this.keyValueMap.keySet().toArray()[0];

				// check first field recognised
				if (!sampleLogs.startsWith(firstField)) {

					// Text before the first pair drops the whole pattern.
					logPattern = "";
				}
			}

			// Add log parser name
			if (!logPattern.isEmpty()) {

				// With no date field, an agent_time date field is put first.
				if (!skipDateValidation && !logPattern.contains(":date")) {
					logPattern = "$DateTime:date:agent_time$ " + logPattern;
				}

				logPattern = "keyvalue " + logPattern;
			}
		}
	}

	public static String getDateFormat(JSONArray defaultDateFormats, String value) {

		try {
			Properties dataProps = AppLogParserUtil.getDateFieldProps(value, " ");

			if (dataProps == null) {
				return null;
			}

			return AppLogParserUtil.getJavaDateFormat(dataProps.getProperty("dateFormat"));
		} catch (Exception e) {
			SERVERLOGGER.log(Level.SEVERE, "Error in isDateField", e);
		}

		return null;
	}

	@Override
	public String getLogPattern() {

		// Trim drops the trailing space each field adds.
		return this.logPattern.trim();
	}

	@Override
	public String getLogTimeZone() {
		return null;
	}

	public boolean isSkipDateValidation() {
		return skipDateValidation;
	}

	public void setSkipDateValidation(boolean skipDateValidation) {
		this.skipDateValidation = skipDateValidation;
	}

	public Map<String, String> getKeyValueMap() {
		return this.keyValueMap;
	}

}
