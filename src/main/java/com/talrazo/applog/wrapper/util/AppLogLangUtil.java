/*
 * Static helpers for the web client: byte counts turned into TB/GB/MB/KB figures and localized
 * size labels, percentages, ratios and rounding, lenient string-to-number parsing, day/hour stamps
 * and ISO-8601 strings for a given time zone, numbers spelled out in words, URL encoding and
 * decoding of log lines, and conversion from a json-simple object to an org.json object. Most
 * methods are independent, but formatDataSize builds on the getSizeIn* and roundOff methods. The
 * only shared mutable state is the DecimalFormat behind formatNumber, which is guarded by a lock.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogLangUtil {
	
	 private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

    /**
     * Shared by every formatNumber call; "#.##" prints at most two fraction digits and drops
     * trailing zeros.
     */
    private static DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Binary unit divisors (powers of 1024) used by the getSizeIn* conversions.
     */
    private static BigDecimal tb_in_bytes = new BigDecimal(1024L * 1024 * 1024 * 1024);
    private static BigDecimal gb_in_bytes = new BigDecimal(1024L * 1024 * 1024);
    private static BigDecimal mb_in_bytes = new BigDecimal(1024L * 1024);
    private static BigDecimal kb_in_bytes = new BigDecimal(1024L);
    
    private static final int MAX_DIGITS_AFTER_DECIMALS = 3;
	/**
	 * roundOff leaves values at or above 1024^3 (1073741824) unrounded.
	 */
	private static final BigDecimal MAX_VALUE = new BigDecimal(1024 * 1024 * 1024);
	
	private static String iso8601Format = "yyyy-MM-dd'T'HH:mm:ssZZZZ";

    public static double getSizeInTB(long value) {

        BigDecimal rt = new BigDecimal(value);

        // ROUND_UP to two places never understates a size, e.g. 1 byte gives 0.01 TB rather than
        // 0.
        BigDecimal sizeInTB = rt.divide(tb_in_bytes, 2, BigDecimal.ROUND_UP);

        return sizeInTB.doubleValue();

    }

    public static double getSizeInGB(long value) {

        BigDecimal rt = new BigDecimal(value);

        BigDecimal sizeInGB = rt.divide(gb_in_bytes, 2, BigDecimal.ROUND_UP);

        return sizeInGB.doubleValue();

    }

    public static double getSizeInMB(long value, int digitsAfterDecimals) {
        BigDecimal rt = new BigDecimal(value);
        // Rounds away from zero at the given scale, e.g. 5500000 bytes / 1048576 = 5.245... gives
        // 5.25 with two digits.
        BigDecimal sizeInMB = rt.divide(mb_in_bytes, digitsAfterDecimals, BigDecimal.ROUND_UP);
        return sizeInMB.doubleValue();
    }

    public static int getSizeInMB(long value) {

        BigDecimal rt = new BigDecimal(value);

        // Rounds up to a whole number, so any non-zero byte count up to one MB reports as 1.
        BigDecimal sizeInMB = rt.divide(mb_in_bytes, 0, BigDecimal.ROUND_UP);

        return sizeInMB.intValue();

    }
    
    public static double getSizeInKB(long value) {

        BigDecimal rt = new BigDecimal(value);

        // Rounds up to whole kilobytes, e.g. 1536 bytes gives 2.0.
        BigDecimal sizeInKB = rt.divide(kb_in_bytes, 0, BigDecimal.ROUND_UP);

        return sizeInKB.doubleValue();

    }

    public static double getPercentage(long value, long total) {
    	return getPercentage(value, total, 2);
    }
    
    public static double getPercentage(long value, long total, int digitsAfterDecimals) {
        // A zero or negative total yields 0 instead of a division error.
        if (total <= 0) {
        	return 0d;
        }
    	BigDecimal rt = new BigDecimal(value * 100L);
        // Half-up rounding at the requested scale, e.g. value 1, total 3 gives 100/3 = 33.33 with
        // two digits.
        BigDecimal output = rt.divide(new BigDecimal(total), digitsAfterDecimals, BigDecimal.ROUND_HALF_UP);
        return output.doubleValue();
    }
    
    public static double roundOff(double value, int digitsAfterDecimals) {
    	// Building from String.valueOf keeps the decimal text shown by Java (2.345 stays 2.345)
    	// rather than the binary expansion, so half-up rounding to two digits gives 2.35.
    	BigDecimal bd = new BigDecimal(String.valueOf(value));
    	// Values with more than three requested digits, or at or above MAX_VALUE, are returned
    	// unchanged.
    	if ((digitsAfterDecimals <= MAX_DIGITS_AFTER_DECIMALS) && (bd.compareTo(MAX_VALUE) < 0)) {
            bd = bd.setScale(digitsAfterDecimals, BigDecimal.ROUND_HALF_UP);
        }
    	return bd.doubleValue();
    }

    public static double getRatio(long value1, long value2) {

        // Either operand being zero short-circuits to 0.0, so a zero divisor never reaches divide.
        if (value1 == 0 || value2 == 0) {

            return 0.0;
        }

        BigDecimal rt = new BigDecimal(value1);

        // Two decimals, half-up, e.g. 7 / 3 gives 2.33.
        BigDecimal result = rt.divide(new BigDecimal(value2), 2, BigDecimal.ROUND_HALF_UP);

        return result.doubleValue();
    }

    public static long average(long sumValue, long count) {

        if (count > 0) {

            // Integer division truncates, e.g. 10 / 4 gives 2.
            return sumValue / count;
        }

        // -1 marks "no samples" when count is zero or negative.
        return -1;
    }

    public static String trim(String str) {

        return trim(str, "");

    }

    /**
     * A null input is replaced by defaultvalue before trimming; if that also fails (null default),
     * defaultvalue itself is returned.
     */
    public static String trim(String str, String defaultvalue) {

        try {

            if (str == null) {
                str = defaultvalue;
            }

            str = str.trim();
        } catch (Exception e) {
            str = defaultvalue;
        }

        return str;
    }

    /**
     * Any failure, including null input or text such as "12.5", returns defaultvalue.
     */
    public static int parseInt(String value, int defaultvalue) {

        try {

            value = value.trim();

            return Integer.parseInt(value);

        } catch (Exception e) {

            return defaultvalue;
        }

    }

    public static double parseDouble(String value, double defaultvalue) {

        try {
            value = value.trim();
            return Double.parseDouble(value);

        } catch (Exception e) {
            return defaultvalue;
        }
    }

    /**
     * Text that is not a whole number falls back to double parsing and truncation, so "12.7" gives
     * 12; null input ends in defaultvalue through both catches.
     */
    public static long parseLong(String value, long defaultvalue) {

        try {

            value = value.trim();

            return Long.parseLong(value);

        } catch (Exception e) {

            try {

                return (long) parseDouble(value, defaultvalue);
            } catch (Exception ex) {
                return defaultvalue;
            }
        }

    }

    public static String getLogHour() {

        Calendar cal = Calendar.getInstance();

        // Builds day_month_year_hour with no zero padding; the month needs +1 because Calendar
        // months start at 0.
        return (cal.get(Calendar.DATE) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + (cal.get(Calendar.YEAR)) + "_" + cal.get(Calendar.HOUR_OF_DAY));

    }

    public static String getLogDate() {

        Date date = new Date();

        Calendar cal = Calendar.getInstance();

        if (date != null) {

            cal.setTime(date);
        }

        int day = cal.get(Calendar.DATE);

        // Same day_month_year pattern as getLogHour, without the hour.
        return (day + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + (cal.get(Calendar.YEAR)));

    }
    
	public static String convertlongtoISO8601Format(long milliseconds, String usertimezone) {
		// A new formatter per call, since SimpleDateFormat holds mutable state; an unknown zone ID
		// resolves to GMT under TimeZone.getTimeZone.
		DateFormat ISO_8601_DATE_TIME = new SimpleDateFormat(iso8601Format);
		ISO_8601_DATE_TIME.setTimeZone(TimeZone.getTimeZone(usertimezone));
		return convertlongtoISO8601Format(milliseconds,ISO_8601_DATE_TIME);
	}
	
	/**
	 * The caller's formatter is used as is, so it must not be shared across threads while this
	 * runs.
	 */
	public static String convertlongtoISO8601Format(long milliseconds, DateFormat dateFormat) {
		Date date = new Date(milliseconds);
		return dateFormat.format(date);
	}

    public static void main(String[] args) {

    }
    

	public static String formatDataSize(Long size) {
		return formatDataSize(size, AppLogFactoryProvider.getResourceProvider(AppLogFactoryProvider.getUserContext().getLocale()));
	}
	
	/**
	 * Picks the largest unit the value reaches (bytes, KB, MB, GB, TB) and appends the localized
	 * unit label from rh; null prints as zero bytes and negatives get a "- " prefix.
	 */
	public static String formatDataSize(Long size, ResourceProvider rh) {
        if (size != null) {
            if (size < 0) {
                return "- " + formatDataSize(-size, rh);
            } else if (size < 1024L) {
                return (size + " " + rh.getString("global.unit.bytes") );
            } else if (size < 1024L * 1024) {
                return  getSizeInKB(size) + " "+ rh.getString("global.unit.kb.short");
            } else if (size < 1024L * 1024 * 1024) {
            	double sizeInMB = getSizeInMB(size, 2);
            	// Whole MB values print without ".0", e.g. 5242880 bytes gives 5.0, which equals
            	// roundOff(5.0, 0), so "5" is shown.
            	if ((sizeInMB - AppLogLangUtil.roundOff(sizeInMB, 0)) != 0) {
            		return sizeInMB + " "+ rh.getString("server.unit.mb");
            	} else {
            		return (int) sizeInMB + " "+ rh.getString("server.unit.mb");
            	}
            } else if (size < 1024L * 1024 * 1024 * 1024) {
            	double sizeInGB = getSizeInGB(size);
            	// Same whole-number check for GB, whose figure is rounded up to two decimals by
            	// getSizeInGB.
            	if ((sizeInGB - AppLogLangUtil.roundOff(sizeInGB, 0)) != 0) {
            		return sizeInGB + " "+ rh.getString("esx.unit.gb");
            	} else {
            		return (int) sizeInGB + " "+ rh.getString("esx.unit.gb");
            	}
            } else {
                return getSizeInTB(size) + " "+ rh.getString("global.unit.tb.short");
            }
        }
        return ("0 " + rh.getString("global.unit.bytes"));
    }
	
	public static String formatNumber(Double value) {
		// DecimalFormat is not thread-safe, so calls serialize on the shared instance; e.g.
		// 3.14159 formats as "3.14" and 2.0 as "2".
		synchronized (df) {
			return df.format(value);
		}
	}

    /**
     * Words for 0 to 19; index 0 is empty so zero parts add no text.
     */
    public static final String NUMBER_UNITS[] = {"",
        "One",
        "Two",
        "Three",
        "Four",
        "Five",
        "Six",
        "Seven",
        "Eight",
        "Nine",
        "Ten",
        "Eleven",
        "Twelve",
        "Thirteen",
        "Fourteen",
        "Fifteen",
        "Sixteen",
        "Seventeen",
        "Eighteen",
        "Nineteen"};

    /**
     * Tens words indexed by value / 10; indexes 0 and 1 are empty because values under 20 use
     * NUMBER_UNITS.
     */
    public static final String NUMBER_TENS[] = {"",
        "",
        "Twenty",
        "Thirty",
        "Forty",
        "Fifty",
        "Sixty",
        "Seventy",
        "Eighty",
        "Ninety"};

    // Uses the Indian numbering system (Thousand, Lakh, Crore)
    public static String convertNumberToText(Integer value) {
        // Recurses on each group from largest to smallest, e.g. 123456 gives "One Lakh" + " " +
        // convert(23456) = "One Lakh Twenty Three Thousand Four Hundred Fifty Six"; zero gives an
        // empty string.
        if (value < 0) {
            return "Minus " + convertNumberToText(-value);
        }
        if (value < 20) {
            return NUMBER_UNITS[value];
        }
        if (value < 100) {
            return NUMBER_TENS[value / 10] + ((value % 10 != 0) ? " " : "") + NUMBER_UNITS[value % 10];
        }
        if (value < 1000) {
            return NUMBER_UNITS[value / 100] + " Hundred" + ((value % 100 != 0) ? " " : "") + convertNumberToText(value % 100);
        }
        if (value < 100000) {
            return convertNumberToText(value / 1000) + " Thousand" + ((value % 1000 != 0) ? " " : "") + convertNumberToText(value % 1000);
        }
        if (value < 10000000) {
            return convertNumberToText(value / 100000) + " Lakh" + ((value % 100000 != 0) ? " " : "") + convertNumberToText(value % 100000);
        }
        return convertNumberToText(value / 10000000) + " Crore" + ((value % 10000000 != 0) ? " " : "") + convertNumberToText(value % 10000000);
    }
    
	public static DateFormat getLogsUsageDateFormat(String timeZone) {
		// The time of day is a literal 00:00:00, so every instant formats as midnight of its date
		// in the zone, followed by the zone's offset.
		String iso8601Format = "yyyy-MM-dd'T'00:00:00ZZZZ";
		DateFormat dateFormat = new SimpleDateFormat(iso8601Format);
		dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		return dateFormat;
	}
	
	public static String getTimeZoneOffset(String timezone) { 
		TimeZone tz = TimeZone.getTimeZone(timezone);
		int offset = tz.getRawOffset();
		// One hour is added when the zone is in daylight time at the moment of the call, so the
		// result depends on the current date.
		if (tz.inDaylightTime(new Date())) {
		    offset  = offset + 3600000;
		}
		// Formats sign, hours and minutes from the absolute offset, e.g. 19800000 ms gives 5 hours
		// and 330 % 60 = 30 minutes, "+0530"; -18000000 gives "-0500".
		return String.format("%s%02d%02d", ((offset >=0)?"+":"-"), offset*((offset < 0)?-1:1)/3600000, offset*((offset < 0)?-1:1)/60000%60);
	}
	public static List<String> decodeString(List<String> data) {
        List<String> decodedList = new ArrayList<String>();
        for (String log : data) {
            // Each entry is URL-decoded and then passed through removeUnwantedInLogs; output order
            // matches input.
            decodedList.add(AppLogParserUtil.removeUnwantedInLogs(AppLogLangUtil.decodeString(log)));
        }
        return decodedList;
    }
    
    public static List<String> encodeString(List<String> data) {
        List<String> encodedList = new ArrayList<String>();
        for (String log : data) {
            // The single-argument encode uses the platform default charset.
            encodedList.add(URLEncoder.encode(log));
        }
        return encodedList;
    }

    public static String decodeString(String data) {
        try {
            // The single-argument decode uses the platform default charset; on failure, such as a
            // malformed % escape, the error is logged and only "%2B" is turned back into "+".
            data = URLDecoder.decode(data);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while Decode Sample Log", e);
            data = data.replaceAll("%2B", "+");
        }

        return data;
    }
    
    
    public static int daysDiff(long currentTimeMills, long pastTimeMills) {
        try {
			// -1 marks an unset past time; an unset time or one not earlier than the current time
			// gives 0.
			if ((pastTimeMills != -1) && (currentTimeMills > pastTimeMills)) {
				// Truncates to whole days, e.g. 36 hours gives 1.
				int daysDiffVal= (int) TimeUnit.MILLISECONDS.toDays(currentTimeMills - pastTimeMills); // Taking difference in days
				return daysDiffVal;
			} else {
				return 0;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while getting daysDiff : ", e);
		}
        return 0;
    }
    
	public static JSONObject convertFromSimpleJSON(org.json.simple.JSONObject simpleJSONObject) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Keys are cast to String, so a non-String key throws ClassCastException; values are
		// handed to put unchanged.
		for (Object key : simpleJSONObject.keySet()) {
			String strKey = (String) key;
			Object value = simpleJSONObject.get(key);
			jsonObject.put(strKey, value);
		}
		return jsonObject;
	}
}
