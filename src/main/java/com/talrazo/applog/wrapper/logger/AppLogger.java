/*
 * Logging contract: a java.util.logging Level and message, optionally with a throwable, a
 * parameter array or one parameter.
 */
package com.talrazo.applog.wrapper.logger;

import java.util.logging.Level;

public interface AppLogger {
	public abstract void log(Level level, String msg);

	public abstract void log(Level level, String msg, Throwable thrown);

	public abstract void log(Level level, String msg, Object obj[]);

	public abstract void log(Level level, String msg, Object params);
}
