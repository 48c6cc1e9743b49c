/*
 * Parsers take a sample log and delimiter, then report a derived pattern and time zone.
 */
package com.talrazo.applog.wrapper.parsers;

import java.util.List;

public interface LogParser {

	public void enableLogDebug();

	public void setLogInput(String sampleLog, String delimitter) throws Exception;

	/**
	 * Does nothing unless overridden.
	 */
	public default void setLogInput(List<String> sampleLogs, String delimitter) throws Exception {
		// default implementation ignored
	}

	public String getLogPattern();

	public String getLogTimeZone();

}
