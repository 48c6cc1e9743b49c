package com.talrazo.applog.wrapper.parsers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a log pattern for W3C extended log lines from their "#Fields:" directive. The date and
 * time fields become one date field (the format fixes them as yyyy-MM-dd and HH:mm:ss), other
 * field names keep their letters and digits ("cs(User-Agent)" gives csUserAgent, as regex
 * group names allow no more), and a field
 * whose value in the first data line is all digits is typed as a number. A "#Fields:" line merged
 * with its one data line ("#Fields: date time c-ip 2024-05-01 10:20:30 10.0.0.1") is split in
 * half. Without a "#Fields:" line holding date and time, no pattern is given.
 */
public class W3CExtdLogParser implements LogParser {

	private static final String FIELDS_DIRECTIVE = "#Fields:";
	private String logPattern = "";
	private boolean isLogDebugNeeded = false;

	@Override
	public void setLogInput(String sampleLog, String delimitter) throws Exception {

		List<String> fields = new ArrayList<>();
		List<String> values = new ArrayList<>();

		for (String logLine : sampleLog.split("\n")) {

			logLine = logLine.trim();

			if (logLine.startsWith(FIELDS_DIRECTIVE)) {

				fields = new ArrayList<>(Arrays.asList(logLine.substring(FIELDS_DIRECTIVE.length()).trim().split("\\s+")));
				values.clear();
			} else if (!logLine.isEmpty() && !logLine.startsWith("#") && values.isEmpty()) {

				values = Arrays.asList(logLine.split("\\s+"));
			}
		}

		// Names and values merged into the directive line: the first half names the fields
		if (values.isEmpty() && fields.size() % 2 == 0 && fields.size() > 4 && fields.get(fields.size() / 2).matches("\\d{4}-\\d{2}-\\d{2}")) {

			values = new ArrayList<>(fields.subList(fields.size() / 2, fields.size()));
			fields = new ArrayList<>(fields.subList(0, fields.size() / 2));
		}

		if (!fields.contains("date") || !fields.contains("time")) {
			return;
		}

		StringBuilder pattern = new StringBuilder("$DateTime:date:yyyy-MM-dd HH:mm:ss$");

		for (int index = 0; index < fields.size(); index++) {

			String field = fields.get(index);

			if (field.equals("date") || field.equals("time")) {
				continue;
			}

			String fieldName = field.replaceAll("[^A-Za-z0-9]", "");
			String fieldType = (index < values.size() && values.get(index).matches("\\d+")) ? ":number" : "";
			pattern.append(" $").append(fieldName).append(fieldType).append("$");
		}

		logPattern = pattern.toString();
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
