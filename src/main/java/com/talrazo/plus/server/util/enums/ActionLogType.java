package com.talrazo.plus.server.util.enums;

/**
 * Chooses which action log entries are fetched; ALL covers both other kinds.
 */
public enum ActionLogType {

	/**
	 * to fetch all log types.
	 */
	ALL,

	/**
	 * to fetch only upgrade log(PATCH)
	 */
	UPGRADE,

	/**
	 * to fetch only communication logs.
	 */
	COMMUNICATION;

}
