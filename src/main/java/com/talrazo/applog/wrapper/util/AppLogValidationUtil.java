/*
 * Checks log-type definitions before they are stored: field names, field data types and config
 * formats, log type names, date fields, and whole log patterns written as "$name:type[:format]$"
 * segments. validateLogPattern walks a pattern one character at a time and passes each field to
 * validateFieldName and validateFieldType. For nested pattern, keyvalue, json and json-array
 * fields it builds a sub-pattern and calls itself on it. Prefixes on the sub-pattern tell the
 * nested call to skip the date check and which json-array it is inside. Each failure is logged at
 * SEVERE on the shared logger and thrown as a Site24x7WrapperException with an error key.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class AppLogValidationUtil {

	/**
	 * Shared by every validator here, so each rejection is logged before the exception is thrown.
	 */
	private static final AppLogger WEBCLIENT = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

	public static void validateFieldName(String fieldName) throws Site24x7WrapperException {
		// A null or empty name gets the same error key as a name that fails the character check
		// below.
		if (fieldName == null || fieldName.isEmpty()) {
			WEBCLIENT.log(Level.SEVERE, "Field Name : VALIDATION_ERROR : " + fieldName + " : is Empty");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELDNAME_ONLY_STRING_ALLOWED);
		}

		// Reserved Field Names Alone Not Allowed To Add
		if (fieldName.toLowerCase().matches(
				"s247userid|s247agentuid|s247mongroupids|s247tagids|s247groupids|logtype|monitor_name|monitor_group|log_source|category|sourcehost|remotesource|hostmachine|count|limit|groupby|distinct|timeslice|and|or|histo|startswith|like|range|include|exclude|not|orderby|buckets|_field|_count|sort|asc|desc|time_histo|_zlrbm_|isempty|isnotempty|avg|AVG|sum|SUM|max|MAX|min|MIN|count_distinct|COUNT_DISTINCT|sd|SD|percentile|IsEmpty|IsNotEmpty|=|!=|>|<|<=|>=|CONTAINS|NOTCONTAINS|contains|notcontains|in|IN|notin|NOTIN|like|LIKE|STARTSWITH|startswith|logtype_name|s247agentuid|s247mongroupids|s247tagids|s247groupids|s247pattern|_zl_timestamp")) {
			WEBCLIENT.log(Level.SEVERE, "Field Name : VALIDATION_ERROR : Reserved Field(" + fieldName + ") Not Allowed to Add.");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_RESERVED_FIELD_NAME_NOT_ALLOWED, new String[] { fieldName });
		}

		// Field Names Checks For Alphanumeric, '_' Character And Length
		String fieldNameRegEx = "^[A-Za-z0-9_]{2,50}$";
		Pattern p = Pattern.compile(fieldNameRegEx);
		Matcher m = p.matcher(fieldName);

		if (!m.matches()) {
			WEBCLIENT.log(Level.SEVERE, "Field Name : VALIDATION_ERROR : " + fieldName);
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELDNAME_ONLY_STRING_ALLOWED);
		}

	}

	public static void validateFieldType(String fieldName, String fieldType, String fieldDataFormat) throws Site24x7WrapperException {
		// A null type passes. The allowed list is lowercased along with the input, so "String" and
		// "STRING" are both accepted.
		if (fieldType!=null && !fieldType.toLowerCase().matches("date|ip|number|number-array|decimal|String|string-array|word|config|json-object|pattern|string-multiline|keyvalue|json|json-array".toLowerCase())) {
			WEBCLIENT.log(Level.SEVERE, "Field Data Type : VALIDATION_ERROR : Field Type(" + fieldType + ") Not Allowed for the Field(" + fieldName + ").");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DATA_TYPE_NOT_ALLOWED, new String[] { fieldType, AppLogsUtil.getMsgResourceHostName() });
		}

		// The format is checked only for config fields with a non-null format. "@filepath" may be
		// followed by colons and digits, such as "@filepath:2".
		if (fieldType!=null && fieldType.toLowerCase().equals("config") && fieldDataFormat!=null && !fieldDataFormat.toLowerCase().matches("@filepath[:0-9]*|@file|@folder|@filedate|@ip")) {
			WEBCLIENT.log(Level.SEVERE, "Config Value Type : VALIDATION_ERROR : Config Type(" + fieldDataFormat + ") Not Allowed for the Field(" + fieldName + ").");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_CONFIG_TYPE_NOT_ALLOWED, new String[] { fieldDataFormat, AppLogsUtil.getMsgResourceHostName() });
		}

	}

	public static void validateDateField(String logPattern) throws Site24x7WrapperException {

		// A pattern with no ":date" segment is rejected outright. A null pattern throws
		// NullPointerException here.
		if (!logPattern.contains(":date")) {
			WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Date field missing : " + logPattern);
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATE_FIELD_IS_MANDATORY_IN_SAMPLELOG, new String[] { AppLogsUtil.getMsgResourceHostName() });
		}

		// When the date field has a format, the start index skips the five characters of ":date"
		// and one separator. The format runs from there to the next '$'. For
		// "$time:date:dd/MM/yyyy$", indexOf(":date") is 5, so the start is 11 and the format is
		// "dd/MM/yyyy".
		if (!logPattern.contains("date$")) {
			int dateFieldIndex = logPattern.indexOf(":date") + 6;
			String dateFormatStr = logPattern.substring(dateFieldIndex, logPattern.indexOf("$", dateFieldIndex));
			if (!dateFormatStr.contains("dd") && !dateFormatStr.contains("unix") && !dateFormatStr.contains("agent_time") && !dateFormatStr.contains("D")) {
				WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Date pattern is invalid in date field : " + dateFormatStr);
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_INVALID_DATE_FORMAT_IN_SAMPLELOG, new String[] { AppLogsUtil.getMsgResourceHostName() });
			}
			// A format starting with '@' names a source before '('. A format that starts with '@'
			// but has no '(' makes substring throw StringIndexOutOfBoundsException.
			if (dateFormatStr.startsWith("@")) {
				String dateSource = dateFormatStr.substring(0, dateFormatStr.indexOf("("));
				if (!dateSource.matches("@filepath[:0-9]*|@file|@folder|@filedate")) {
					WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Date source is invalid in date field : " + dateFormatStr);
					throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATE_SOURCE_TYPE_NOT_ALLOWED, new String[] { dateSource, AppLogsUtil.getMsgResourceHostName() });
				}
			}
		}
	}

	public static void validateLogType(String logType, boolean internal) throws Site24x7WrapperException {

		// Unlike field names, '_' is not allowed here. The regex already limits the length to 50,
		// and LOGTYPE_NAME_MAX_LENGTH is checked after it.
		String logTypeRegEx = "^[A-Za-z0-9]{2,50}$";
		Pattern p = Pattern.compile(logTypeRegEx);
		Matcher m = p.matcher(logType);

		if (!m.matches()) {
			WEBCLIENT.log(Level.SEVERE, "LogType : VALIDATION_ERROR : logType : " + logType + " : RegEx check failed.");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_ONLY_STRING_ALLOWED);
		} else if (logType.length() > AppLogConstants.LOGTYPE_NAME_MAX_LENGTH) {
			WEBCLIENT.log(Level.SEVERE, "LogType : VALIDATION_ERROR : logType : " + logType + " : Crossed Max Length");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_LENGTH_EXCEEDED, new String[] { String.valueOf(AppLogConstants.LOGTYPE_NAME_MAX_LENGTH) });
		} else if (logType.startsWith("s247") && !internal) {
			WEBCLIENT.log(Level.SEVERE, "LogType : VALIDATION_ERROR : logType : " + logType + " : reserved log type failed.");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_NOT_STARTS_S247);
		}
	}

	public static void validateLogPatternList(List<Map<String, String>> logPatternList) throws Site24x7WrapperException {
		// Each map's "pattern" entry is validated in list order, and the first invalid one stops
		// the loop with its exception.
		for (Map<String, String> LPatternMap : logPatternList) {
			String logPattern = LPatternMap.get("pattern");
			validateLogPattern(logPattern);
		}
	}

	/**
	 * Returns the first "pattern" value that appears a second time, or "" if all are distinct. An
	 * element with no "pattern" key throws NullPointerException on toString.
	 */
	public static String getDuplicateLogPattern(JSONArray lPatternArr) {
		ArrayList<String> logPatternList = new ArrayList<String>();
		for (int index = 0; index < lPatternArr.size(); index++) {
			JSONObject logPatternProps = (JSONObject) lPatternArr.get(index);
			String logPattern = logPatternProps.get("pattern").toString();
			if (!logPatternList.isEmpty() && logPatternList.contains(logPattern)) {
				return logPattern;
			}
			logPatternList.add(logPattern);
		}
		return "";
	}

	/**
	 * An empty pattern passes with no checks. jsonArrFieldName holds the names of the enclosing
	 * json-array fields, joined with '_', while nested patterns are processed.
	 */
	public static void validateLogPattern(String logPattern) throws Site24x7WrapperException {
		String jsonArrFieldName = "";
		if (!logPattern.isEmpty()) {
			// Recursive calls add this prefix so that sub-patterns are not required to carry their
			// own date field.
			if (logPattern.startsWith("NoCheckDateFieldInPattern :")) {
				logPattern = logPattern.replace("NoCheckDateFieldInPattern :", "");
				// A "json-array-<name>:" prefix after it carries the enclosing array's name into
				// this call. A non-empty name turns off the minimum-field-count check below.
				if (logPattern.startsWith("json-array-")) {
					logPattern = logPattern.replace("json-array-", "");
					jsonArrFieldName = logPattern.substring(0, logPattern.indexOf(":"));
					logPattern = logPattern.replace(jsonArrFieldName + ":", "");
				}
			} else {
				validateDateField(logPattern);
			}
			if (jsonArrFieldName.isEmpty() && AppLogParserUtil.getFieldsCount(logPattern) < AppLogConstants.LOG_MIN_FIELD_COUNT) {
				WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Minimum 2 Fields Required : " + logPattern);
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_MIN_LOG_FIELDS_REQUIRED);
			}
			List<String> fieldNames = new ArrayList<String>();
			int logPatternLength = logPattern.length();
			String fieldNameConfig = "";
			int datefieldCount = 0;
			String dateFieldName = "";
			// fieldNameConfig collects the text from an opening unescaped '$' to its closing '$',
			// for example "$level:word$". The nested-field branch may move i forward past a whole
			// sub-pattern.
			for (int i = 0; i < logPatternLength; i++) {
				// Created anew on every character, so the nested duplicate checks only compare
				// against fields collected in this same iteration.
				List<String> patternFields = new ArrayList<String>();
				char character = logPattern.charAt(i);
				boolean escapeChar = false;
				if (character == '$') {
					// A '$' is treated as escaped when it sits inside the literal "ESC($)". That
					// means the four characters before it are "ESC(" and the character after it is
					// ")".
					int startIndex = i - 4;
					int endIndex = i + 2;
					if (startIndex >= 0 && endIndex <= logPatternLength) {
						String nextChars = logPattern.substring(startIndex, endIndex);
						if ("ESC($)".equals(nextChars)) {
							escapeChar = true;
						}
					}
				}
				if (character == '$' && !escapeChar) {
					if (fieldNameConfig.isEmpty()) {
						fieldNameConfig += Character.toString(character);
					} else {
						fieldNameConfig += Character.toString(character);
						Properties fieldPatternProps = AppLogParserUtil.getFieldPatternProps(fieldNameConfig);
						String fieldName = fieldPatternProps.getProperty("fieldName");
						String fieldDataType = fieldPatternProps.getProperty("fieldDataType");
						if ("json-array".equals(fieldDataType)) {
							jsonArrFieldName = jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName + "_" + fieldName;
						}
						String fieldDataFormat = fieldPatternProps.getProperty("fieldDataFormat");
						validateFieldName(fieldName);
						validateFieldType(fieldName, fieldDataType, fieldDataFormat);

						if (fieldDataType.equals("date")) {
							datefieldCount += 1;
							dateFieldName = dateFieldName + "," + fieldName;
						}
						boolean jsonArrType = false;
						if (fieldDataType.matches("pattern|keyvalue|json|json-array")) {
							String patternFieldLogPattern = "NoCheckDateFieldInPattern :";
							if (!jsonArrFieldName.isEmpty()) {
								patternFieldLogPattern += "json-array-" + jsonArrFieldName + ":";
							}
							String patternField = "";

							// If text follows ":type:" in the collected field, i is moved back to
							// its first character, so the inner scan starts there. In the usual
							// "$msg:pattern:$..." case that text is just the '$', and i does not
							// move.
							if (!fieldNameConfig.endsWith(":" + fieldDataType + ":")) {
								String tempStr = fieldNameConfig.substring(fieldNameConfig.indexOf(":" + fieldDataType + ":") + (fieldDataType.length() + 2), fieldNameConfig.length());
								i -= (tempStr.length() - 1);
							}
							int openCase = 0, closeCase = 0;
							// i advances together with j. After the sub-pattern has been copied,
							// the outer loop resumes past it and does not read its fields a second
							// time.
							for (int j = i; j < logPatternLength; j++) {
								character = logPattern.charAt(j);
								// For json-array, parentheses are counted. The scan stops at a
								// ")$" once the number of closing parentheses equals the number of
								// opening ones.
								if (character == '(' && "json-array".equals(fieldDataType)) {
									openCase += 1;
								}
								if (character == ')' && "json-array".equals(fieldDataType)) {
									closeCase += 1;
									if (logPattern.charAt(j + 1) == '$') {
										patternFieldLogPattern += logPattern.charAt(j) + "" + logPattern.charAt(j + 1);
										i++;
										j++;
										if (closeCase != 0 && (openCase == closeCase)) {
											break;
										}
										i++;
										continue;
									}
								}
								if (character == '$') {
									// A nested date field is counted toward the single-date limit.
									// It also removes the no-check prefix, so the recursive call
									// validates that date.
									if (patternField.contains(":date")) {
										patternFieldLogPattern = patternFieldLogPattern.replace("NoCheckDateFieldInPattern :", "");
										datefieldCount += 1;
										dateFieldName = dateFieldName + "," + fieldName;
									}
									if (patternField.isEmpty()) {
										patternField += logPattern.charAt(j);
									} else if ((patternField.equals("$ ") && !"json-array".equals(fieldDataType)) || ("json-array".equals(fieldDataType) && closeCase != 0 && (openCase == closeCase))) {
										i--;
										break;
									} else {
										// The marker of an inner json-array is stripped, and both
										// indexes step back one. jsonArrType then stops the next
										// character from being copied into the sub-pattern.
										if (patternField.contains(":json-array:(")) {
											patternField = patternField.replace(":json-array:(", "");
											jsonArrType = true;
											i--;
											j--;
										}
										// Drops the leading '$' before the nested segment is
										// compared for duplicates against the top-level and nested
										// names.
										patternField = patternField.substring(1, patternField.length());
										if (fieldNames.contains(patternField) || patternFields.contains(patternField)) {
											WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Field(" + fieldName + ") Already exists in this LogPattern");
											throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_DUPLICATE_FIELD_ERROR, new String[] { fieldName });
										}
										patternFields.add(patternField);
										patternField = "";
									}
								} else if (!patternField.isEmpty()) {
									patternField += logPattern.charAt(j);
								}
								if (jsonArrType) {
									jsonArrType = false;
								} else {
									patternFieldLogPattern += logPattern.charAt(j);
								}
								i++;
							}
							// Cuts the text at the last '$' before the recursive call validates it
							// as its own pattern.
							patternFieldLogPattern = patternFieldLogPattern.substring(0, patternFieldLogPattern.lastIndexOf('$'));

							WEBCLIENT.log(Level.INFO, "SubLog pattern of 'pattern' field with name : '" + fieldName + "' : " + patternFieldLogPattern.substring(0, patternFieldLogPattern.lastIndexOf('$')));
							validateLogPattern(patternFieldLogPattern);
							if ("json-array".equals(fieldDataType)) {
								jsonArrFieldName = (!jsonArrFieldName.isEmpty() && jsonArrFieldName.contains("_")) ? jsonArrFieldName.substring(0, jsonArrFieldName.lastIndexOf("_")) : "";
							}
						}
						// json-object is rejected unless isCustomLogPattern accepts the pattern or
						// the field lies inside a json-array.
						if (fieldDataType.matches("json-object") && !AppLogParserUtil.isCustomLogPattern(logPattern) && jsonArrFieldName.isEmpty()) {
							WEBCLIENT.log(Level.SEVERE, "Field Data Type : VALIDATION_ERROR : Field Type(" + fieldDataType + ") is allowed only in json logs");
							throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DATA_TYPE_JSON_NOT_ALLOWED, new String[] { fieldDataType, AppLogsUtil.getMsgResourceHostName() });
						}

						// Duplicate top-level names are caught here across the whole pattern,
						// because fieldNames keeps every name seen in this call.
						if (fieldNames.contains(fieldName) || patternFields.contains(fieldName)) {
							WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Field(" + fieldName + ") Already exists in this LogPattern");
							throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_DUPLICATE_FIELD_ERROR, new String[] { fieldName });
						}
						fieldNames.add(fieldName);
						fieldNameConfig = "";
					}
				} else if (!fieldNameConfig.isEmpty()) {
					fieldNameConfig += Character.toString(character);
				}

			}

			// More than one date field, counting nested ones, is rejected. For example ",a,b"
			// becomes "a,b" in the error.
			if (datefieldCount > 1) {
				dateFieldName = dateFieldName.substring(1, dateFieldName.length());
				WEBCLIENT.log(Level.SEVERE, "LogPattern : VALIDATION_ERROR : Date field occured " + datefieldCount + " times : " + logPattern);
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATE_FIELD_OCCURED_MULTIPLE_TIMES, new String[] { dateFieldName });
			}
		}
	}

	/**
	 * The persistence provider carries out the whole check and throws when the display name is not
	 * accepted.
	 */
	public static void validateLogTypeDisplayName(Long logTypeId, String logDisName) throws Site24x7WrapperException {
		AppLogFactoryProvider.getPersistenceProvider().validateLogTypeDisplayName(logTypeId, logDisName);
	}

	public static boolean validateFieldDataType(String fieldValue, String fieldDataType) throws Site24x7WrapperException {

		// A null type or value, and the free-form types listed here, always pass. Types without a
		// branch below, such as "ip", also fall through to true.
		if(fieldDataType==null || fieldValue ==null || fieldDataType.matches("pattern|keyvalue|json|config|String|date")) {
			return true;
		}

		if ("word".equals(fieldDataType)) {
			if (fieldValue.contains(" ")) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		} else if ("number".equals(fieldDataType)) {
			// Any value containing '.' is rejected. Otherwise the value is tried as an Integer and
			// then as a Long, so "3000000000" fails the first parse but passes.
			if (fieldValue.contains(".")) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			} else {
				try {
					Integer.valueOf(fieldValue);
				} catch (Exception ex) {
					try {
						Long.valueOf(fieldValue);
					} catch (Exception e) {
						throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
					}
				}
			}
		} else if ("decimal".equals(fieldDataType)) {
			// Decimals must contain '.', so "5" is rejected while "5.0" passes if Double can parse
			// it.
			if (fieldValue.contains(".")) {
				try {
					Double.valueOf(fieldValue);
				} catch (Exception ex) {
					throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
				}
			} else {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		} else if ("json-object".equals(fieldDataType)) {
			try {
				AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(fieldValue);
			} catch (Exception ex) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		} else if ("json-array".equals(fieldDataType)) {
			try {
				JSONParser parser = new JSONParser();
				// The cast throws ClassCastException for JSON that is not an array, such as an
				// object. The catch turns that into a type mismatch.
				JSONArray array = (JSONArray) parser.parse(fieldValue);
			} catch (Exception ex) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		} else if ("string-array".equals(fieldDataType)) {
			// split(",") always returns at least one element, so this rejects any value that is
			// not wrapped in "[" and "]".
			if ((!fieldValue.startsWith("[") || !fieldValue.endsWith("]")) && fieldValue.split(",").length > 0) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		} else if ("number-array".equals(fieldDataType)) {
			if ((!fieldValue.startsWith("[") || !fieldValue.endsWith("]")) && fieldValue.split(",").length > 0) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
			try {
				// Every element between the brackets must be a number; "[]" has none.
				String elements = fieldValue.substring(1, fieldValue.length() - 1).trim();
				for (String element : elements.isEmpty() ? new String[0] : elements.split(",")) {
					Double.valueOf(element.trim());
				}
			} catch (Exception e) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATA_TYPE_MISMATCH, new String[] { fieldDataType, fieldValue.toString() });
			}
		}
		return true;
	}
	
	public static void validateDateRegex(String dateValue, String dateFormat) throws Site24x7WrapperException {
		// The date format is converted to a Java regex and then matched against the whole value. A
		// mismatch is logged at INFO rather than SEVERE.
		Matcher m = getSecureRegexMatcher(AppLogParserUtil.getJavaRegEx(AppLogParserUtil.getDateRegEx(dateFormat)), dateValue);
		if (!m.matches()) {
			WEBCLIENT.log(Level.INFO, "Date regex mismatch for "+dateValue+" with dateformat "+dateFormat);
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DATE_FORMAT_MISMATCH, new String[] { dateFormat, dateValue });
		}
	}
	
	/**
	 * Compiles the regex, so a malformed expression throws PatternSyntaxException before the
	 * provider's matcher is built.
	 */
	public static Matcher getSecureRegexMatcher (String regEx, String inputString) {
		return getSecureRegexMatcher(Pattern.compile(regEx), inputString);
	}

	public static Matcher getSecureRegexMatcher(Pattern regExPattern, String inputString) {
		return AppLogFactoryProvider.getUtilProvider().getSecureRegexMatcher(regExPattern, inputString);
    }

	/**
	 * Returns a new list that keeps the first occurrence of each equals-equal item, in the
	 * original order.
	 */
	public static <T> List<T> removeDuplicates(List<T> items) {
		return items.stream().distinct().collect(Collectors.toList());
	}

}
