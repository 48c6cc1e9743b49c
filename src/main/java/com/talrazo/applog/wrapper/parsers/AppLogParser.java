package com.talrazo.applog.wrapper.parsers;

import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.LogFieldsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.json.JSONException;

/**
 * Builds a $Field$ log pattern from one sample line unless a usable pattern is given. A missing
 * pattern is constructed lazily on the first getLogPattern or getLogPatternList call.
 */
public class AppLogParser {

	private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.COMMON);
	private final String sampleLog;
	private String logPattern;
	private String logRegEx;
	private String delimitter;
	private String logPatternName;
	private List<Properties> fieldDetails = new ArrayList<>();

	public AppLogParser(String sampleLog, String delimitter, String logPattern) {
		this(sampleLog, delimitter, logPattern, "default");
	}

	public AppLogParser(String sampleLog, String delimitter, String logPattern, String logPatternName) {

		String newSampleLog = AppLogLangUtil.trim(sampleLog);
		this.delimitter = delimitter;
		this.logPatternName = logPatternName;
		this.sampleLog = AppLogLangUtil.trim(newSampleLog);

		// No need to construct if a log pattern is specified
		if (AppLogLangUtil.trim(logPattern).length() > 5) {
			// Only trimmed patterns longer than five characters are kept. Shorter ones leave
			// logPattern null, so it is derived from the sample on first access.
			this.logPattern = AppLogLangUtil.trim(logPattern);
		}
		return;
	}

	/**
	 * Method is used to construct log pattern from sample log
	 */

	private void constructLogPattern() {

		// initiate local variables
		String dateValueStart = "";
		String dateValue = "";
		String dateFormat = "";

		// Get detailed date formats
		Properties dateFieldProps = AppLogParserUtil.getDateFieldProps(sampleLog, delimitter);

		// Null means no date was found. dateValueStart then stays empty and the date branch below
		// never matches.
		if (dateFieldProps != null) {

			dateValueStart = dateFieldProps.getProperty("startValue");
			dateValue = dateFieldProps.getProperty("dateValue");
			dateFormat = AppLogParserUtil.getJavaDateFormat(dateFieldProps.getProperty("dateFormat"));
		}

		String logPattern = "";
		StringTokenizer logWords = new StringTokenizer(sampleLog, delimitter);
		// Unknown fields are numbered from 1. Once i passes 10, the rest of the line becomes
		// $Message$.
		int i = 1; // Common number variable (unknown field counter)
		// URL and IP share one counter, so the second machine field is numbered whatever its kind,
		// e.g. $URL$ then $MachineIp1$.
		int machineFieldCounter = 0; // url , ip fields counter
		int dateFieldCounter = 0; // date field counter
		int httpMethodFieldCounter = 0;

		// Loop for each word in sample log
		while (logWords.hasMoreTokens()) {

			// get tokenized word
			String word = logWords.nextToken();

			Properties logFieldProps = AppLogParserUtil.getLogFieldProps(word);
			String openBrace = logFieldProps.getProperty("openBrace");
			String closeBrace = logFieldProps.getProperty("closeBrace");
			String logFieldValue = logFieldProps.getProperty("logFieldvalue");
			Boolean isBraceClosed = (Boolean) logFieldProps.get("isBraceClosed");
			String fieldName = "";

			// A date can span several tokens. Further tokens are consumed until the rebuilt text
			// contains dateValue, e.g. start "2016-11-04" pulls in "02:14:23,172". The tokenizer
			// drops delimiters, so tokens are rejoined with one space, or with two where dateValue
			// itself has two.
			if (!dateValueStart.isEmpty() && logFieldValue.equals(dateValueStart)) {

				String tempDateValue = new String(logFieldValue);

				while (!tempDateValue.contains(dateValue)) {

					// Assumes the remaining tokens complete dateValue. nextToken throws
					// NoSuchElementException otherwise.
					String tempWord = logWords.nextToken();

					if (dateValue.startsWith(tempDateValue + "  " + tempWord)) {

						tempDateValue += "  " + tempWord;
					} else {

						tempDateValue += " " + tempWord;
					}

					// Records a brace opened by the date being closed here, so the brace-skipping
					// loop below does not consume further words.
					if (!isBraceClosed && !openBrace.isEmpty() && tempWord.endsWith(closeBrace)) {

						isBraceClosed = true;
					}
				}

				// Set field name
				if (dateFieldCounter == 0) {

					// Only the first date carries the Java format. Later dates get numbered,
					// untyped names.
					fieldName = "$Datetime:date:" + dateFormat + "$";
				} else {

					fieldName = "$Datetime" + dateFieldCounter + ":date" + "$";
				}

				// Increment counter
				dateFieldCounter++;
			}

			else if (LogFieldsUtil.isURLField(logFieldValue)) {

				// set field name
				if (machineFieldCounter == 0) {

					fieldName = "$URL$";
				} else {

					fieldName = "$URL" + machineFieldCounter + "$";
				}

				// Increment counter
				machineFieldCounter++;
			}

			else if (LogFieldsUtil.isIPField(logFieldValue)) {

				// set field name
				if (machineFieldCounter == 0) {

					fieldName = "$MachineIp$";
				} else {

					fieldName = "$MachineIp" + machineFieldCounter + "$";
				}

				// Increment counter
				machineFieldCounter++;
			}

			else if (LogFieldsUtil.isHttpMethodField(logFieldValue)) {

				if (httpMethodFieldCounter == 0) {

					fieldName = "$HttpMethod$";
				} else {

					fieldName = "$HttpMethod" + httpMethodFieldCounter + "$";
				}

				// Increment counter
				httpMethodFieldCounter++;
			}

			else if (LogFieldsUtil.isHttpProtocolField(logFieldValue)) {

				fieldName = "$ProtocolVersion$";
			}

			else if (LogFieldsUtil.isHttpStatusField(logFieldValue) && logPattern.contains("$HttpMethod$")) {

				// A status code is only recognised after an $HttpMethod$ field has been emitted.
				// Other bare numbers fall through to the number branches.
				fieldName = "$StatusCode:number$";
			}

			else if (LogFieldsUtil.isUserAgentField(logFieldValue)) {

				fieldName = "$UserAgent$";
			}

			else if (LogFieldsUtil.isRequestURIField(logFieldValue)) {

				// check previous fields contains http method

				if (logPattern.endsWith("$HttpMethod$")) {

					// A URI right after the method is the request path, and later ones become
					// $Referer$. With no method the name stays empty and becomes $UnknownField$
					// below.
					fieldName = "$RequestURI$";
				} else if (logPattern.contains("$HttpMethod$")) {

					fieldName = "$Referer$";
				}

			}

			else if (LogFieldsUtil.isLogLevelField(logFieldValue)) {

				fieldName = "$LogLevel$";
			}

			else if (LogFieldsUtil.isDecimalNumberField(logFieldValue)) {

				fieldName = "$UnknownField" + i + ":" + "decimal" + "$";
				i++;
			}

			else if (LogFieldsUtil.isNumberField(logFieldValue)) {

				fieldName = "$UnknownField" + i + ":" + "number" + "$";
				i++;
			}

			else {

				// Check already previous field is unknownField then ignore
				if (logPattern.endsWith("$UnknownField" + (i - 1) + "$")) {
					// Consecutive unrecognised words collapse into one field. This only happens
					// when the pattern ends with the plain numbered field, e.g. i=3 and
					// "...$UnknownField2$".
					continue;
				}

				// Default name for unknownField
				fieldName = "$UnknownField$";
			}

			// Eliminate duplicate field name conflicts
			if (!fieldName.equals("$UnknownField$") && logPattern.contains(fieldName)) {

				// Duplicate names are demoted to an unknown field. An empty name also lands here,
				// since contains("") is always true.
				fieldName = "$UnknownField$";
			}

			// Wrap the field name with the braces of the word
			if (!openBrace.isEmpty()) {

				// Field is already with :type
				if (fieldName.contains("UnknownField") && fieldName.indexOf(":") > 0) {

					// Unnumbered unknown field gets the counter, otherwise just add braces
					if (fieldName.replace("UnknownField", "").indexOf(":") == 0) {
						fieldName = openBrace + fieldName.replace("UnknownField", "UnknownField" + i) + closeBrace;
						i++;
					} else {
						fieldName = openBrace + fieldName + closeBrace;
					}
				} else {
					// The counter advances for every braced field, even when the name has no
					// UnknownField to number, e.g. "[$LogLevel$]".
					fieldName = openBrace + fieldName.replace("UnknownField", "UnknownField" + i) + closeBrace;
					i++;
				}

				// If brace is not closed keep skipping remaining words
				while (!isBraceClosed && logWords.hasMoreTokens()) {

					// A braced value with spaces becomes one field. The words up to the closing
					// brace produce no fields of their own.
					String word2 = logWords.nextToken();
					// Check close brace of the word
					if (word2.endsWith(closeBrace)) {
						break;
					}
				}
			}

			// Final level name validation, if still unnamed set as numbered unknown field
			if (fieldName.equals("$UnknownField$")) {

				// Braced unknown fields were already numbered above, so only unwrapped ones reach
				// this point.
				fieldName = "$UnknownField" + i + "$";
				i++;
			}

			// Add Empty or quotes
			if (word.startsWith(" ")) {

				// Literal spaces or quotes at the token edges are kept outside the field name, so
				// the pattern still lines up with the raw text.
				fieldName = " " + fieldName;
			} else if (word.startsWith("\"")) {

				fieldName = "\"" + fieldName;
			}

			// Add Empty or quotes
			if (word.endsWith(" ")) {

				fieldName = fieldName + " ";
			} else if (word.endsWith("\"")) {

				fieldName = fieldName + "\"";
			}

			// Add fields details into log pattern

			// Check for first field in the log
			if (logPattern.isEmpty()) {

				logPattern = fieldName;
			}

			// Add next fields with delimitter
			else {

				// StringTokenizer splits on each character of the delimiter. The escaped pipe form
				// is written into the pattern as a single "|".
				if (delimitter.equals("\\|")) {
					logPattern += "|" + fieldName;
				} else {
					logPattern += delimitter + fieldName;
				}
			}

			// Check unknown field count > 10 then add remaining as message
			if (i > 10) {

				// Reached when i becomes 11. Remaining tokens are not examined.
				if (delimitter.equals("\\|")) {
					logPattern += "|$Message$";
				} else {
					logPattern += delimitter + "$Message$";
				}
				break;
			}

		}

		// JSON Logs
		if (delimitter.equals("][")) {

			// The tokenizer split on either ']' or '[', which removed the outer brackets. They are
			// restored around the whole pattern.
			logPattern = "[" + logPattern + "]";
		}

		logPattern = AppLogParserUtil.removeLastDefaultFieldNames(logPattern);

		// Check last field not contains $
		if (!logPattern.endsWith("$")) {

			// Drops text after the last '$', such as a trailing quote. With no '$' at all,
			// lastIndexOf gives -1 and the pattern becomes "".
			logPattern = logPattern.substring(0, logPattern.lastIndexOf('$') + 1);
		}

		// Any "date" substring counts, including "$Datetime:date:...$". Otherwise the agent time
		// placeholder is prepended.
		if (!logPattern.contains("date")) {

			logPattern = "$DateTime:date:agent_time$ " + logPattern;
		}

		this.logPattern = logPattern;

		return;
	}

	/**
	 * Methods returns sample log
	 */
	public String getSampleLog() {

		return this.sampleLog;
	}

	/**
	 * Always one entry labelled "default", regardless of logPatternName.
	 */
	public List<Map<String, String>> getLogPatternList() {

		List<Map<String, String>> patterList = new ArrayList<>();
		Map<String, String> patterProps = new HashMap<>();

		// Check log pattern already specified
		if (this.logPattern == null) {

			constructLogPattern();
		}

		patterProps.put("label", "default");
		patterProps.put("pattern", this.logPattern);

		patterList.add(patterProps);
		return patterList;
	}

	/**
	 * Returns log pattern string
	 */
	public String getLogPattern() {

		if (this.logPattern == null) {

			constructLogPattern();
		}
		return this.logPattern;
	}

	/**
	 * Returns log pattern label
	 */
	public String getLogPatternName() {

		return this.logPatternName;
	}

	/**
	 * Returns Python regular expression for specified pattern
	 */
	public String getLogRegEx() {

		if (this.logRegEx == null) {

			// A pattern not supplied is derived from the sample first.
			this.logRegEx = AppLogParserUtil.getPythonRegEx(getLogPattern(), this.sampleLog);
		}
		return this.logRegEx;
	}

	/**
	 * returns log field properties (using this method you can generate agent
	 * configuration)
	 * 
	 * @throws DuplicateFieldException
	 * @throws JSONException
	 */
	public List<Properties> getFieldDetails() throws DuplicateFieldException, JSONException {

		// An empty list means not yet computed. A non-empty result is cached and reused.
		if (fieldDetails.size() <= 0) {

			fieldDetails = AppLogParserUtil.getFieldDetails(getLogPattern());
		}

		return fieldDetails;
	}

	public List<Properties> getFieldDetailsWithValues() throws DuplicateFieldException, Site24x7WrapperException {

		// If field details already constructed
		if (fieldDetails.size() > 0) {

			// Cached details are reused only if the first entry already has a fieldValue.
			// Otherwise they are rebuilt against the sample line.
			Properties firstProps = fieldDetails.get(0);

			// Get first field value
			String logFieldValue = firstProps.getProperty("fieldValue");
			if (logFieldValue != null) {
				return fieldDetails;
			}
		}

		fieldDetails = AppLogParserUtil.getFieldDetails(getLogPatternList(), new String[] { sampleLog });
		return fieldDetails;
	}

	/**
	 * Methods returns whether the sample log was parsed (after apply parsing )
	 * 
	 * @throws DuplicateFieldException
	 * @throws Site24x7WrapperException
	 */
	public boolean isParsedSuccessfully() throws DuplicateFieldException, Site24x7WrapperException {

		fieldDetails = getFieldDetailsWithValues();

		// An empty details list throws IndexOutOfBoundsException here. A "-NULL-" value counts as
		// not parsed.
		Properties firstProps = fieldDetails.get(0);
		String logFieldValue = firstProps.getProperty("fieldValue");

		if (logFieldValue != null && !"-NULL-".equals(logFieldValue)) {
			return true;
		}

		return false;
	}

	/**
	 * Methods returns un-structured data (after apply parsing )
	 * 
	 * @throws Exception
	 */
	public String getUnParsedData() throws Exception {

		// Get field details with values
		if (fieldDetails.size() <= 0) {

			getFieldDetailsWithValues();
		} else {

			// Check first property having values or not
			Properties fieldProps = fieldDetails.get(0);

			if (!fieldProps.containsKey("fieldValue")) {

				getFieldDetailsWithValues();
			}
		}

		int fieldsCount = fieldDetails.size();

		if (fieldsCount > 0) {

			// Get last field
			Properties lastProps = fieldDetails.get((fieldsCount - 1));

			String logFieldValue = lastProps.getProperty("fieldValue");
			// A value missing from the line, such as "-NULL-", leaves the whole line unparsed.
			if (logFieldValue == null || !this.sampleLog.contains(logFieldValue)) {

				return this.sampleLog;
			}
			// Unparsed data is the text after the last occurrence of the final field's value, e.g.
			// value "b" in "a b extra text" leaves " extra text". Remainders of five characters or
			// fewer count as fully parsed.
			int logFieldValueLength = logFieldValue.length();

			// substring unParsed data
			String unParsedLogData = this.sampleLog
					.substring(this.sampleLog.lastIndexOf(logFieldValue) + logFieldValueLength);

			// some time after last field some remaining space or - or null string
			// extend 5
			if (unParsedLogData.length() > 5) {

				return unParsedLogData;
			}
		}

		// Log fully parsed
		return "";

	}

	public static void main(String[] args) {

		try {

			AppLogParserUtil.getDefaultDateFormats();

			String logPattern = null;
			String sampleLog = "INFO [main] {45} 172.20.22.23 2016-11-04 02:14:23,172 -0800 -0800 CassandraDaemon.java (line 141) Logging initialized";
			sampleLog = "INFO [main] 18/Sep/2011:19:18:28 -0400 CassandraDaemon.java (line 141) Logging initialized";
			sampleLog = "172.21.163.159 - - [07/Jun/2017:19:51:21 +0530] \"GET / HTTP/1.1\" 403 5039 \"-\" \"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36\"";
			logPattern = "$RemoteHost$ $RemoteLogName$ $RemoteUser$ [$DateTime:date$] \"$RequestFirstLine$\"! $Status$! $ResponseSize:long$ \"$Referer$\" \"$UserAgent$\"";
			String s = " ";
		} catch (Exception e) {

			LOGGER.log(Level.SEVERE, "Exception in ApacheLogParser main", e);
		}
	}
}
