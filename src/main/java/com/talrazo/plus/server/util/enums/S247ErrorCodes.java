/*
 * Lists the error codes passed to S247Exception, as with INVALID_PARAM in the FSOAgentAction
 * lookups. The trailing numbers count positions from one, so each ordinal() is one less than its
 * number.
 */
package com.talrazo.plus.server.util.enums;

public enum S247ErrorCodes {

	INVALID_USER, // 1

	INVALID_MONITOR, // 2

	INVALID_SESSIONKEY, // 3

	SUSPENDED_MONITOR, // 4

	LICENSE_EXCEEDS, // 5

	SERVER_ADDITION_PAUSED, // 6

	FILE_SIZE_EXCEPTION,// 7

	FILE_COUNT_EXCEEDS,// 8

	INVALID_STATUS,// 9

	UPGRADE_URL_INVALID, // 10

	UPGRADE_CHECKSUM_INVALID, // 11

	INVALID_KEY, // 12

	INVALID_AGENT_VERSION, // 13

	PARAMETER_MISSING, // 14

	INVALID_PARAM,     // 15

	SUSPECTED_VALIDATION_ERROR_PROPAGATION,		// 16

	DELETED_MONITOR,		// 17

	MAINTENANCE_MONITOR, //18

	RESOURCE_NOT_FOUND,

	INVALID_JSON_FORMAT,
	
	ZIP_COUNT_EXCEEDS;
}
