/*
 * Enumerates units for server metric values: counts, sizes, rates, percentages, times and load.
 */
package com.talrazo.plus.server.util.enums;

public enum ServerMetricUnit {
	NONE,
	COUNT,
	BYTES,
	KB,
	MB,
	BYTES_PER_SEC,
	KILO_BYTES_PER_SEC,
	KILO_BITS_PER_SEC,
	PERCENTAGE,
	UNIX_TIME,
	COUNT_PER_SEC,
	MICROSECONDS,
	MILLISECONDS,
	SECONDS,
	PACKETS,
	LOAD;
}
