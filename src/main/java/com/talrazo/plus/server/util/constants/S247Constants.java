/*
 * Holds the constant strings and numbers shared across the server: time spans, header and request
 * field names, upgrade parameters, monitor and config keys, and default app monitoring settings.
 * Every member is static final, and the only work done at class load is reading one system
 * property.
 */
package com.talrazo.plus.server.util.constants;

public class S247Constants
{
	
	/* General Constants */
	public static final long MINUTE = 60L * 1000;
	/**
	 * All three time spans are in milliseconds and use long arithmetic; HOUR is 60 * 60 * 1000 =
	 * 3,600,000.
	 */
	public static final long SECOND = 1000L;
	public static final long HOUR = 60L * 60L * 1000;
	/**
	 * Read once when the class initializes, so changing the system property later has no effect;
	 * when the property is unset, the fallback name is used.
	 */
	public static final String REMOTEIP_HEADER_NAME = System.getProperty("com.zoho.lb.ssl.remote.ip.header","LB_SSL_REMOTE_IP");
	public static final String CONSOLIDATED_REQUESTS ="CONSOLIDATED_REQUESTS";
	public static final String GET_CONSOLIDATED_REQUESTS ="GET_CONSOLIDATED_REQUESTS";

	/*Header Constants*/
	
	public static final String HEADER_SESSION_KEY ="AGENTCOMKEY";
	/**
	 * Header name strings; within this group HEADER_TIMEDIFF is the only value in lower camel
	 * case, so a case-sensitive lookup must match it exactly.
	 */
	public static final String HEADER_ZIP_KEY ="ZKEY";
	public static final String HEADER_SEC_KEY ="SKEY";
	public static final String HEADER_TIMEDIFF ="timeDiff";
	public static final String HEADER_UPTIME_MONITOR ="UPTIME_MONITORING";
	public static final String HEADER_FAILOVER ="FAILOVER";
	public static final String HEADER_NATSERVER ="NAT_SERVER";
	public static final String HEADER_SWITCH_PRIMARY ="SWITCH_PRIMARY_HOST";
	public static final String HEADER_VALID_KEY ="VALID_KEY";
	public static final String HEADER_DISABLE_AGENT_SERVICE ="DISABLE_AGENT_SERVICE";
	public static final String HEADER_UPDATE_CONFIG ="UPDATE_CONFIG";

	public static final String PRIMARY_HOST ="primary_host";
	public static final String REQUEST_TYPE ="REQUEST_TYPE";
	public static final String AGENT_KEY ="AGENT_KEY";
	public static final String RESPONSE_NEEDED ="RESPONSE_NEEDED";
	public static final String ACTION_TO_CALL ="ACTION_TO_CALL";
	public static final String AGENT_REQUEST_ID ="AGENT_REQUEST_ID";
	/**
	 * A charset name for responses; UTF-16LE writes two bytes per basic character, low byte first,
	 * with no byte order mark.
	 */
	public static final String RESPONSE_CHARSET ="UTF-16LE";
	public static final String RESPONSE_CONTENT_JSON ="text/json";
	public static final String RESPONSE_ENCODING ="encoding";
	public static final String AGENT_PUSH_INTERVAL ="PUSH_INTERVAL";

	public static final String AGENT_UPGRADE ="AGENT_UPGRADE";
	public static final String INITIATE_AGENT_UPGRADE ="INITIATE_AGENT_UPGRADE";
	public static final String UPGRADE_URL_PARAM ="url";
	public static final String UPGRADE_CHECKSUM ="checksum";
	public static final String UPGRADE_PARAM_HEADER ="up_params";

	/**
	 * The two tags differ, so a single int can tell the two payload kinds apart.
	 */
	public static final int TYPE_JSONOBJECT =1;
	public static final int TYPE_JSONARRAY =2;
	
	public static final String MONITOR_TYPE = "MONITOR_TYPE";
	public static final String CHILD_TYPE = "CHILD_TYPE";
	public static final String MONITOR_ID = "MONITOR_ID";
	public static final String APPMON = "APPMON";
	public static final String SERVER_MONITOR = "SERVER";
	public static final String LINUX_SERVICE = "SERVICE";
	public static final String UPG_WAIT_TIME = "wait-time";
	public static final String UPG_START_AFTER = "start-after";
	public static final String UPG_ON_FAILURE = "on-failure";
	public static final String LINUX = "LINUX";
	public static final String WINDOWS = "WINDOWS";
	/**
	 * Same text as APP_MON_POLL, so both constants address the same field wherever they are used
	 * as keys.
	 */
	public static final String POLL = "poll";
	public static final String STOP_THRESHOLD_CHECK = "STOP_THRESHOLD_CHECK";
	public static final String THRESHOLD = "threshold";
	public static final String DISABLED_ALERTS ="disabled_alerts";
	public static final String ACTION = "ACTION";
	public static final String LOG_TYPE = "LOG_TYPE";
	public static final String ZIP_SIZE = "ZIP_SIZE";
	public static final String START_TIME = "START_TIME";
	public static final String END_TIME = "END_TIME";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String PASSWORD_PROTECTED = "PP";
	public static final String MONKEY = "MONKEY";
	public static final String MTYPE = "MTYPE";
	public static final String ACTION_ITEM ="ACTION_ITEM";
	public static final String ACTION_ITEM_NAME ="ACTION_ITEM_NAME";
	public static final String APPPOOLSINFO = "APPPOOLSINFO";
	public static final String LOGS_USERID_KEY = "_c_userid";

	/**
	 * Differs from APPMON only in letter case, so case-sensitive comparisons treat the two as
	 * different values.
	 */
	public static final String APP_MON_FRAMEWORK ="AppMon";
	public static final String HEADER_API_VERSION = "API-VERSION";
	public static final String HEADER_MONITOR_CODE = "monitorcode";
	
	/**
	 * Defaults kept as text, so callers parse them; for example, getIntValue(APP_MON_DEFAULT_POLL,
	 * 0) returns 300.
	 */
	public static final String APP_MON_DEFAULT_POLL ="300";
	public static final String APP_MON_DEFAULT_TIMEOUT ="120";
	
	/**
	 * APP_MON_MONKEY is "monkey" while MONKEY above is "MONKEY", so the two match only under a
	 * case-insensitive comparison.
	 */
	public static final String APP_MON_MONKEY ="monkey";
	public static final String APP_MON_POLL ="poll";
	public static final String APP_MON_TIMEOUT ="timeout";
	
	public static final String CONSOLIDATE ="CONSOLIDATE";
	
	/**
	 * POLL_INTERVAL_KEY holds "POLL_INTERVAL", not "poll", so it does not match POLL or
	 * APP_MON_POLL.
	 */
	public static final String TIMEOUT ="TIMEOUT";
	public static final String POLL_INTERVAL_KEY ="POLL_INTERVAL";
	public static final String APP_TYPES ="APP_TYPES";
	
	public static final String MONITOR_KEYS ="MONITOR_KEYS";
	
	public static final String GET_APPMON_CONFIG="GET_APPMON_CONFIG";
		
	/**
	 * Short lower-case field names; Jackson object lookups, such as getString on
	 * JSONObjectWrapper, are case-sensitive, so "mid" and "MID" differ.
	 */
	public static final String APP_MON_CONFIG_APPS="apps";
	public static final String APP_MON_CONFIG_MID="mid";
	public static final String APP_MON_CONFIG_NAME="name";
	public static final String APP_MON_CONFIG_STATUS="status";
	public static final String APP_MON_CONFIG_CHILD_KEYS="child_keys";
	public static final String APP_MON_CONFIG_CID="cid";
	
	public static final String APPMON_CONFIG_UPDATE_IDS="appMonConfigUpdateIds";
	
}
