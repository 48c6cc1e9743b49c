package com.talrazo.applog.wrapper.logger;

// Customized logger type
public enum LoggerType {

	/**
	 * Passed to AppLogFactoryProvider.getLogger. Each parser picks one constant for its static
	 * logger.
	 */
	WEBCLIENT, //web client logger
	COMMON,
	SERVER
}
