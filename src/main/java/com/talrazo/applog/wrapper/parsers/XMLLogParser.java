package com.talrazo.applog.wrapper.parsers;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLLogParser implements LogParser {

	private static final AppLogger WEBCLIENT = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
	private String logPattern = "";
	private boolean isLogDebugNeeded = false;
	private String logNode;
	private JSONObject xmlToJSON = null;
	private String nameSpaceTag;

	@Override
	public void setLogInput(String sampleLog, String delimitter) throws Exception {

		try {

			sampleLog = sampleLog.trim();
			String inputSampleLog = sampleLog;

			// Check line contains xml or not
			if (!(sampleLog.startsWith("<") && sampleLog.endsWith(">"))) {

				// Non-XML lines leave all state unchanged.
				return;
			}

			JSONObject logLineObj = null;

			// Get default date formats
			JSONArray defaultDateFormats = AppLogParserUtil.getDefaultDateFormats();

			// Prepare JSON obj from xml string
			try {

				// Also sets nameSpaceTag as a side effect, before the XML is converted.
				sampleLog = this.getNameSpaceTagRemovedLogLine(sampleLog);

				// Ignore XMLNS tags
				xmlToJSON = XML.toJSONObject(sampleLog.replaceAll("xmlns?(:\\w+)?=\"(.*?)\"", ""));

				// Check the logs are written under root node or not
				if (xmlToJSON.length() > 0) {

					// The first key is taken as the root node. A root that is not an object throws
					// JSONException, which is handled below as invalid XML.
					logNode = xmlToJSON.keys().next();
					logLineObj = xmlToJSON.getJSONObject(logNode);

					// Keep the name space only if it prefixes the root node
					nameSpaceTag = (nameSpaceTag == null || inputSampleLog.contains(nameSpaceTag + ":" + logNode))
							? nameSpaceTag
							: null;

					// Get xml log Pattern (Mapping logs with compared to JSON log line)
					String pattern = getLogPattern(logLineObj, defaultDateFormats);

					// A pattern that already has a date field is kept across later calls. It is
					// replaced only when empty or dateless.
					if (logPattern.isEmpty() || !logPattern.contains(":date")) {

						logPattern = pattern;
					}
				}
			} catch (JSONException e) {

				// Not a valid xml obj
				WEBCLIENT.log(Level.SEVERE, "XMLLogParser : Not a valid xml object");
				// Only JSONException is reported as invalid XML. Other failures are logged by the
				// outer catch.
				return;
			}

			WEBCLIENT.log(Level.INFO, "XMLLogParser : valid xml log line");

		} catch (Exception e) {

			WEBCLIENT.log(Level.SEVERE, "Error in XMLLogParser", e);
		}
	}

	/**
	 * Method returns xml / json log pattern
	 * 
	 * @throws JSONException
	 */
	private String getLogPattern(JSONObject jsonLine, JSONArray defaultDateFormats) throws JSONException {

		// The "xml " prefix is four characters, matching substring(4) below.
		String logPattern = "xml ";
		List<Properties> fieldDetails = new ArrayList<>();

		// Get all fields from Json object
		AppLogParserUtil.processJsonValues(logPattern, jsonLine, null, null, fieldDetails, 0);

		Pattern pattern;
		Matcher matcher;

		for (Properties prop : fieldDetails) {

			logPattern += "$";

			if (prop.containsKey("fieldKey")) {

				logPattern += prop.getProperty("fieldKey") + " as ";
			}

			logPattern += prop.getProperty("fieldName");

			if (prop.getProperty("fieldType", "String").equals("String")) {

				// Only the first date-like String field is typed as a date.
				if (!logPattern.contains(":date")) {

					// get date field format details from default date patterns
					JSONObject dateFormatObj = AppLogParserUtil.getDateFormatObj(defaultDateFormats,
							prop.getProperty("fieldValue"));

					if (dateFormatObj != null) {

						// Compile regEx
						pattern = Pattern.compile(dateFormatObj.getString("regEx"));

						// get matcher
						matcher = pattern.matcher(prop.getProperty("fieldValue"));

						if (matcher.find()) {
							// Check field contains date then add date info in logpattern
							logPattern += ":date:"
									+ AppLogParserUtil.getJavaDateFormat(dateFormatObj.getString("pythonFormat"),
											dateFormatObj.getString("timezoneJavaFormat"));
						}
					}
				}
			} else {

				// Add fields types
				logPattern += ":" + prop.getProperty("fieldType");
			}

			logPattern += "$ ";
		}

		// Replace same date field name having one date field
		String dateFieldRegex = "\\$(?<FielName>[^$]+)\\:date\\:(?<FieldFormat>[^$]+)\\$";
		pattern = Pattern.compile(dateFieldRegex);

		// Get matcher
		matcher = pattern.matcher(logPattern);
		int count = 0;
		String lastDateField = "";

		String currentDateField;

		while (matcher.find()) {

			// For first date find not required
			if (count == 0) {

				lastDateField = matcher.group("FielName") + ":date:" + matcher.group("FieldFormat");
			} else {

				currentDateField = matcher.group("FielName") + ":date:" + matcher.group("FieldFormat");

				// Eliminate duplicate date field
				if (currentDateField.length() > lastDateField.length()) {

					logPattern = logPattern.replace(lastDateField, lastDateField.split(":")[0]);
					lastDateField = currentDateField;
				} else {

					logPattern = logPattern.replace(currentDateField, currentDateField.split(":")[0]);
				}
			}

			count++;
		}

		// Default Date field add
		if (!logPattern.contains(":date")) {

			// Inserts the placeholder right after the prefix with no space, e.g. "xml $x$" becomes
			// "xml $DateTime:date:agent_time$$x$".
			logPattern = "xml $DateTime:date:agent_time$" + logPattern.substring(4);
		}
		return logPattern.trim();
	}

	@Override
	public void enableLogDebug() {
		this.isLogDebugNeeded = true;
	}

	public JSONObject getXmlToJSON() {

		return this.xmlToJSON;
	}

	@Override
	public String getLogPattern() {

		return this.logPattern;
	}

	@Override
	public String getLogTimeZone() {

		return null;
	}

	public String getLogNode() {

		return logNode;
	}

	public String getNameSpace() {

		return this.nameSpaceTag;
	}

	/**
	 * Takes the namespace of the first prefixed tag, e.g. "ns" from "<ns:log>", and strips "<ns:"
	 * and "</ns:". Other namespace prefixes are kept.
	 */
	public String getNameSpaceTagRemovedLogLine(String sampleLog) {

		// Check line contains namespace tag
		Matcher matcher = Pattern.compile("(<|</)(\\w+:\\w+)").matcher(sampleLog);

		// Found name space tag
		if (matcher.find()) {

			// Store the name space tag
			nameSpaceTag = matcher.group(2);

			if (nameSpaceTag.contains(":")) {
				nameSpaceTag = nameSpaceTag.substring(0, nameSpaceTag.indexOf(":"));
			}

			if (sampleLog.contains("<" + nameSpaceTag + ":")) {

				sampleLog = sampleLog.replaceAll("<" + nameSpaceTag + ":", "<");
			}

			if (sampleLog.contains("</" + nameSpaceTag + ":")) {

				sampleLog = sampleLog.replaceAll("</" + nameSpaceTag + ":", "</");
			}
		}

		return sampleLog;
	}
}
