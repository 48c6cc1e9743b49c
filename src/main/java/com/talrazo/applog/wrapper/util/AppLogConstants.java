/*
 * Holds the shared values of the application-log feature: command names, '|'-joined alternations
 * and regex fragments for parsing queries and log fields, cache key and metric name prefixes,
 * error codes, time and size units, task ids and add-on ids. Static initializers run top to
 * bottom, so LOGGER and the strings built from AppLogFactoryProvider.getConstants() exist before
 * the static block. That block reads two properties files under the product conf path and falls
 * back to defaults when a read fails. The getters hand out what the block stored; only
 * setAppLogMonitorTypes changes shared state for every caller.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Define AppLogs Constants Here
 */
public class AppLogConstants {

    /**
     * Declared first because Java runs static initializers in textual order, and the static block
     * further down logs through it when a properties file fails to load. Obtaining it already
     * calls into AppLogFactoryProvider while the class initializes, so an exception thrown there
     * makes loading of this whole class fail.
     */
    private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

    /** Constants related to URL */
    public static final String SECURED_PROTOCOL="https";
    /**
     * Both protocol values are bare scheme names with no "://" attached, so any caller that builds
     * a URL from them has to add the separator itself.
     */
    public static final String NONSECURED_PROTOCOL="http";
    public static final String HTTP_DEFAULT_CONTEXT ="default";
    public static final String AUDIT_INTERNALY_HANDLED="internally_handled";
    /**
     * Plain upper bounds: 20 recent search queries are kept per list, and the report figure is 30.
     */
    public static final int APPLOG_RECENT_SEARCH_QUERIES_LIMIT= 20;
    public static final int APPLOGS_REPORT= 30;
    public static final int ALL_LOGTYPES= 5;
    public static final int LOGTYPES_SELECTED= 6;
    /**
     * Caps on how many items may exist: 10000 resources, 100 log tag profiles and 500 log tag
     * rules in total. MAX_LOGTAG_RULES_PER_LOGTYPE near the end holds a separate bound of 10 rules
     * for each log type.
     */
    public static final int APPLOGS_MAX_RESOURCE_COUNT = 10000;
    public static final int APPLOGS_MAX_LOGTAG_PROFILE_COUNT = 100;
    public static final int APPLOGS_MAX_LOGTAG_RULE_COUNT = 500;

    /**
     * The values drop the WMS_ prefix of their constant names, and some differ further:
     * WMS_APPLOG_START_LOG_COLLECTION carries "APPLOG_START_MONITORING". Match incoming commands
     * by value, never by deriving a string from a constant name.
     */
    public static final String WMS_APPLOG_START = "APPLOG_START";
    public static final String WMS_APPLOG_STOP = "APPLOG_STOP";
    public static final String WMS_APPLOG_RESTART = "APPLOG_RESTART";
    public static final String WMS_APPLOG_START_LOG_COLLECTION = "APPLOG_START_MONITORING";
    public static final String WMS_APPLOG_STOP_LOG_COLLECTION = "APPLOG_STOP_MONITORING";
    public static final String WMS_APPLOG_START_LOGTYPE_COLLECTION = "APPLOG_START_LOGTYPE_MONITORING";
    public static final String WMS_APPLOG_STOP_LOGTYPE_COLLECTION = "APPLOG_STOP_LOGTYPE_MONITORING";
    public static final String WMS_APPLOG_RESUME_LOG_UPLOAD = "APPLOG_RESUME_LOG_UPLOAD";
    public static final String WMS_APPLOG_CONFIGURATION = "APPLOG_CONFIGURATION";
    public static final String WMS_APPLOG_RESET = "APPLOG_RESET";
    public static final String WMS_APPLOG_INSTALL_AGENT = "APPLOG_INSTALL_AGENT";
    public static final String WMS_APPLOG_UPGRADE_AGENT = "APPLOG_UPGRADE_AGENT";
    public static final String WMS_APPLOG_UPDATE_GROUP = "APPLOG_UPDATE_GROUP";
    public static final String WMS_APPLOG_DISCOVER_LOGTYPE = "APPLOG_DISCOVER_LOGTYPE";
    public static final String WMS_APPLOG_UPDATE_AGENT_CONFIG = "APPLOG_UPDATE_AGENT_CONFIG";
    /**
     * Has no WMS_ prefix in its name, yet its value is one of the commands listed in
     * APPLOG_WMS_REQUESTS, just like the WMS_ constants around it.
     */
    public static final String APPLOG_LOG_STATS = "APPLOG_LOG_STATS";
    public static final String WMS_APPLOG_ENABLE = "APPLOG_ENABLE";
    public static final String WMS_APPLOG_DISABLE = "APPLOG_DISABLE";
    public static final String WMS_APPLOG_UPDATE_LOGGING = "APPLOG_UPDATE_LOGGING_LEVEL";

    /**
     * A regex alternation of all nineteen command values above, typed out as literal text rather
     * than joined from the constants, so a new command has to be added in both places. With
     * Matcher.find, "APPLOG_START" is tried first and matches the start of
     * "APPLOG_START_MONITORING"; with String.matches the engine backtracks until the whole value
     * matches.
     */
    public static final String APPLOG_WMS_REQUESTS = "APPLOG_START|APPLOG_STOP|APPLOG_START_MONITORING|APPLOG_STOP_MONITORING|APPLOG_START_LOGTYPE_MONITORING|APPLOG_STOP_LOGTYPE_MONITORING" +
            "|APPLOG_RESTART|APPLOG_CONFIGURATION|APPLOG_RESET|APPLOG_INSTALL_AGENT|APPLOG_UPGRADE_AGENT|APPLOG_UPDATE_GROUP|APPLOG_DISCOVER_LOGTYPE|APPLOG_LOG_STATS|APPLOG_UPDATE_AGENT_CONFIG|APPLOG_RESUME_LOG_UPLOAD|APPLOG_ENABLE|APPLOG_DISABLE|APPLOG_UPDATE_LOGGING_LEVEL";



    /**
     * Five asterisks, the text shown in place of a value whose field name is in the lists below.
     */
    public static final String CLIENT_SECURED_MASK_STRING = "*****";
    public static final String CLIENT_SECURED_FIELDS_LIST = "remotePassword|remoteKeyPass|remotePassFilePass";
    /**
     * Extends the client list with two more names and gives
     * "remotePassword|remoteKeyPass|remotePassFilePass|remoteUser|remoteHosts". The user and host
     * fields are therefore covered only by the wider list, not by CLIENT_SECURED_FIELDS_LIST.
     */
    public static final String SECURED_FIELDS_LIST = CLIENT_SECURED_FIELDS_LIST+"|remoteUser|remoteHosts";

    public static final String APPLOG_AGENT_ENCRYPTION_KEY = "<APPLOG_AGENT_ENCRYPTION_KEY>";
    /**
     * These are digest algorithm names with different hyphenation: "SHA1" has no hyphen and
     * "SHA-256" has one, so copy them exactly.
     */
    public static final String APPLOG_ENCRYPTION_SHA1 = "SHA1";
    public static final String APPLOG_ENCRYPTION_SHA256 = "SHA-256";
    /**
     * Aggregate method names as an alternation, mostly given in lower and upper case; percentile
     * appears only in lower case, and IsEmpty and IsNotEmpty only in mixed case. The same list is
     * typed again inside METHODS_REGEX and RESERVED_FIELD_NAMES, so a new method needs all three.
     */
    public static final String METHODS_NAME = "avg|AVG|sum|SUM|max|MAX|min|MIN|count_distinct|COUNT_DISTINCT|sd|SD|percentile|IsEmpty|IsNotEmpty" ;
    /**
     * Operator alternation, repeated as literal text in FIELD_NAME_REGEX, RESERVED_FIELD_NAMES
     * and, split into groups, in CONDITION_FIELDS_FORMAT, so keep these in step.
     */
    public static final String CONDITION_FIELDS = "=|!=|>|<|<=|>=|CONTAINS|NOTCONTAINS|contains|notcontains|in|IN|notin|NOTIN|like|LIKE|STARTSWITH|startswith" ;
    /**
     * Has three alternatives: a comparison operator followed by a digit, '|' or double quote
     * (inside brackets '|' is literal); a text operator followed by a quote; or an in/notin
     * operator followed by '('. Spaces between are allowed. For example, 'code >= 500', 'msg
     * CONTAINS "x"' and 'id in (1,2)' each match one branch, while 'msg CONTAINS x' matches none.
     */
    public static final String CONDITION_FIELDS_FORMAT = "((=|!=|>|<|<=|>=)\\s*[\\d|\\\"])|((CONTAINS|NOTCONTAINS|contains|notcontains|like|LIKE|STARTSWITH|startswith)\\s*\\\")|((in|IN|notin|NOTIN)\\s*\\()" ;


    // Reserved Field Name Constants -- Starts here --

    public static final String LOGTYPE = "logtype";
    /**
     * Reserved field names written into every stored log record. They are joined below into
     * S247_FIELD_NAMES and RESERVED_FIELD_NAMES, so renaming one changes those strings too.
     */
    public static final String LOGFIELD_USERID = "s247userid";
    public static final String LOGFIELD_AGENTID = "s247agentuid";
    public static final String LOGFIELD_GROUPIDS = "s247groupids";
    public static final String LOGFIELD_MONITOR_GROUPIDS = "s247mongroupids";
    public static final String LOGFIELD_TAGIDS = "s247tagids";
    public static final String LOGFIELD_PATTERN = "s247pattern";
    public static final String LOGFIELD_LOGTAGS = "s247logtags";
    public static final String LOGFIELD_PROFILE_ID = "s247logprofileid";
    public static final String LOGFIELD_POSTTIMETAKEN = "s247posttimetaken";
    /**
     * Field name for a trace id, written in mixed case unlike the lower-case reserved names above;
     * LOGPROFILE_TYPE_APM is the matching profile type text.
     */
    public static final String LOGFIELD_APM_TRACEID = "APMTraceId";
    public static final String LOGPROFILE_TYPE_APM = "APM";


    /**
     * Field names used in queries and results. ZL_TIMESTAMP, with its leading underscore, is also
     * part of both reserved-name lists below.
     */
    public static final String MONITOR = "monitor";
    public static final String MONITOR_NAME = "monitor_name";
    public static final String MONITOR_GROUP = "monitor_group";
    public static final String TAGS = "tags";
    public static final String LOG_SOURCE = "log_source";
    public static final String LOGPATTERN_NAME = "logpattern_name";
    public static final String ZL_TIMESTAMP = "_zl_timestamp";
    public static final String LOGTAGS = "log_tags";

    /**
     * Built by concatenation when the class loads: agent uid, monitor group ids, tag ids, group
     * ids, pattern and timestamp, in that order, joined with '|'. The user id field is left out
     * here but is included in RESERVED_FIELD_NAMES.
     */
    public static final String S247_FIELD_NAMES = LOGFIELD_AGENTID+"|"+LOGFIELD_MONITOR_GROUPIDS+"|"+LOGFIELD_TAGIDS+"|"+LOGFIELD_GROUPIDS+"|"+LOGFIELD_PATTERN+"|"+ZL_TIMESTAMP;
    /**
     * A single '|' alternation of every name that a user field may not take. It covers query
     * keywords, method names and operators, and repeats METHODS_NAME and CONDITION_FIELDS as
     * literal text. Duplicate entries, such as the s247 names appearing twice and "like" appearing
     * twice, do not change what it matches. If used with String.matches, the name "count" is
     * refused while "count2" is accepted, because the whole name must equal one entry.
     */
    public static final String RESERVED_FIELD_NAMES = LOGFIELD_USERID+"|"+LOGFIELD_AGENTID+"|"+LOGFIELD_MONITOR_GROUPIDS+"|"+LOGFIELD_TAGIDS+"|"+LOGFIELD_GROUPIDS+"|"+LOGTYPE+"|"+MONITOR_NAME+"|"+MONITOR_GROUP+"|"+LOG_SOURCE+"|"+"category|sourcehost|remotesource|hostmachine|count|limit|groupby|distinct|timeslice|and|or|histo|startswith|like|range|include|exclude|not|orderby|buckets|_field|_count|sort|asc|desc|time_histo|_zlrbm_|isempty|isnotempty|avg|AVG|sum|SUM|max|MAX|min|MIN|count_distinct|COUNT_DISTINCT|sd|SD|percentile|IsEmpty|IsNotEmpty|=|!=|>|<|<=|>=|CONTAINS|NOTCONTAINS|contains|notcontains|in|IN|notin|NOTIN|like|LIKE|STARTSWITH|startswith|logtype_name|"+LOGFIELD_AGENTID+"|"+LOGFIELD_MONITOR_GROUPIDS+"|"+LOGFIELD_TAGIDS+"|"+LOGFIELD_GROUPIDS+"|"+LOGFIELD_PATTERN+"|"+ZL_TIMESTAMP;

    /**
     * Calls getConstantsValue three times while the class initializes and joins the results with
     * '|'. If any call returns null, Java string concatenation writes the text "null" into the
     * alternation instead of failing.
     */
    public static final String HIDDEN_MONITORS =AppLogFactoryProvider.getConstants().getConstantsValue("SERVER_INTEGRATED_AWS_MONITORTYPES")+"|"+ AppLogFactoryProvider.getConstants().getConstantsValue("SERVER_INTEGRATED_AZ_GCP_MONITORTYPES")+"|"+ AppLogFactoryProvider.getConstants().getConstantsValue("VMWAREVM");

    /**
     * Must stay below HIDDEN_MONITORS because it reads that field during initialization. It puts
     * the SERVER type value in front, giving "<server>|<hidden...>".
     */
    public static final String SERVER_AND_HIDDEN_MONITORS = AppLogFactoryProvider.getConstants().getConstantsValue("SERVER")+"|"+HIDDEN_MONITORS;


    /**
     * Action names carried by API requests; CREATE_SKIP_IAM is an extra create variant and needs
     * its own branch in any switch over these values.
     */
    public static final String API_ACTION_CREATE="CREATE";
    public static final String API_ACTION_CREATE_SKIP_IAM="CREATE_SKIP_IAM";
    public static final String API_ACTION_EDIT="EDIT";
    public static final String API_ACTION_DELETE="DELETE";
    public static final String API_ACTION_UNDO_DELETE="UNDO_DELETE";
    public static final String API_ACTION_ADD_UPDATE="ADD_OR_UPDATE";
    public static final String API_MOVE_TO_TRASH="MOVE_TO_TRASH";
    /**
     * Its value "default" is the same text as HTTP_DEFAULT_CONTEXT, but the two belong to separate
     * domains, so do not use one for the other.
     */
    public static final String DEFAULT_LOG_PATTERN_NAME="default";

    public static final int ZOHO_LOGS_REINDEX_PERCENTAGE = 25;

    /**
     * The action codes are not contiguous (activate 1, delete 3, suspend 5), so compare against
     * the constants rather than treating them as a range.
     */
    public static final int ACTION_ACTIVATE = 1;
    public static final int ACTION_SUSPEND = 5;
    public static final int ACTION_DELETE = 3;
    /**
     * Size rules for log type definitions: names of at most 50 characters, JSON nested at most 3
     * levels deep, and 2 fields at the least.
     */
    public static final int LOGTYPE_NAME_MAX_LENGTH = 50;
    public static final int MAX_JSON_DEPTH = 3;
    public static final int LOG_MAX_LINES_LIMIT = 10;
    public static final int LOG_MIN_FIELD_COUNT = 2;
    public static final int LOG_QUERY_MONITORS_LIMIT = 10;
    public static final int LOG_QUERY_GROUPS_LIMIT = 20;
    /**
     * Sample thresholds increase from 1 line in general, to 2 for auto discovery, to 3 lines that
     * must parse successfully.
     */
    public static final int MINIMUM_LOG_LINES_REQUIRED = 1;
    public static final int AUTODISCOVERY_MINIMUM_LOG_LINES_REQUIRED = 2;
    public static final int MINIMUM_SUCCESS_PARSING_LOG_LINES_REQUIRED = 3;
    public static final int HOURLY_LOGTYPE_VALIDATION_TASK_LIMIT = 5;

    /**
     * Resource kinds numbered 1 to 4; they are distinct from the SOURCE_MODE codes, which also
     * start at 1.
     */
    public static final int RESOURCE_TYPE_GROUP = 1;
    public static final int RESOURCE_TYPE_MONITOR = 2;
    public static final int RESOURCE_TYPE_PLUGIN = 3;
    public static final int RESOURCE_TYPE_APM = 4;

    /**
     * Built from three provider values in the same way as HIDDEN_MONITORS, giving
     * "<server>|<plugin>|<apm application>"; a null result shows up as the text "null".
     */
    public static final String LOG_PROFILE_SUPPORTED_TYPE = AppLogFactoryProvider.getConstants().getConstantsValue("SERVER")+"|"+ AppLogFactoryProvider.getConstants().getConstantsValue("PLUGIN")+"|"  +AppLogFactoryProvider.getConstants().getConstantsValue("APMINSIGHT_APPLICATION");

    public static final long DEFAULT_LOG_TYPE_ID = -1L;
    /**
     * In both plan sets storage is kept one day longer than logs stay searchable: 91 against 90 by
     * default, and 8 against 7 on the new plan.
     */
    public static final int LOCAL_GRID_LOG_SEARCHABLE_DAYS = 10;
    public static final int DEFAULT_LOG_STORAGE_DAYS = 91;
    public static final int DEFAULT_LOG_SEARCHABLE_DAYS = 90;
    public static final int NEWPLAN_DEFAULT_LOG_STORAGE_DAYS = 8;
    public static final int NEWPLAN_DEFAULT_LOG_SEARCHABLE_DAYS = 7;

    // Alert Constants
    public static final int DEFAULT_ALERT_POLLINTERVAL = 1440; // 1 Day in minutes
    /**
     * Aliases the poll interval, so both equal 1440 minutes; DEFAULT_LC_CONFIG near the end
     * carries the same figure as its alert_frequency.
     */
    public static final int DEFAULT_ALERT_INTERVAL = DEFAULT_ALERT_POLLINTERVAL;
    /**
     * Alert intervals in minutes, from 5 up to 60.
     */
    public static final int APPLOG_ALERT_FIVE_MIN = 5;
    public static final int APPLOG_ALERT_TEN_MIN = 10;
    public static final int APPLOG_ALERT_FIFTEEN_MIN = 15;
    public static final int APPLOG_ALERT_THIRTY_MIN = 30;
    public static final int APPLOG_ALERT_ONE_HOUR = 60;


    public static final String DEFAULT_CUSTOM_FIELDNAME = "UnknownField";
    /**
     * Discovery progress texts; the last one marks a run that ended with nothing found, which is
     * separate from the FAILED status.
     */
    public static final String DISCOVERY_LOGTYPE_INITIATED = "DISCOVER_LOGTYPE_STARTED";
    public static final String DISCOVERY_LOGTYPE_INPROGRESS = "DISCOVER_LOGTYPE_IN_PROGRESS";
    public static final String DISCOVERY_LOGTYPE_FAILED = "DISCOVER_LOGTYPE_FAILED";
    public static final String DISCOVERY_LOGTYPE_COMPLETED = "DISCOVER_LOGTYPE_COMPLETED";
    public static final String DISCOVERY_NO_LOGTYPE_DISCOVERED = "NO_LOGTYPE_DISCOVERED";


    // API Notification constants
    public static final String SERVLET_NOTIFICATION_TYPE_DISCOVER_LOGTYPE = "DISCOVER_LOGTYPE";
    /**
     * Notification type keys; only SERVLET_NOTIFICATION_TYPE_AGENT_NOTFOUND carries the APPLOG_
     * prefix in its value.
     */
    public static final String SERVLET_NOTIFICATION_TYPE_LOG_MONITORING = "LOG_MONITORING";
    public static final String SERVLET_NOTIFICATION_TYPE_LOG_STATS = "LOG_STATS";
    public static final String SERVLET_NOTIFICATION_TYPE_LOG_ENDPOINT_CONNECTIVITY = "LOG_ENDPOINT_CONNECTIVITY";
    public static final String SERVLET_NOTIFICATION_TYPE_AGENT_CONFIG_FILE = "AGENT_CONFIG";
    public static final String SERVLET_NOTIFICATION_TYPE_AGENT_TIMEZONE = "AGENT_TIMEZONE";
    public static final String SERVLET_NOTIFICATION_TYPE_LOG_FINDER = "LOG_FINDER";
    public static final String SERVLET_NOTIFICATION_TYPE_AGENT_NOTFOUND = "APPLOG_AGENT_NOTFOUND";
    public static final String SERVLET_NOTIFICATION_TYPE_LOG_CONFIGURATION = "LOG_CONFIGURATION";
    /**
     * Status texts compared exactly, in upper case.
     */
    public static final String SERVLET_NOTIFICATION_STATUS_SUCCESS = "SUCCESS";
    public static final String SERVLET_NOTIFICATION_STATUS_FAILURE = "FAILURE";
    /**
     * Most of these replies begin "ERROR : ", with a space on both sides of the colon. The
     * input-data, request-URI, discovery and schedule messages do not, so a prefix test on "ERROR"
     * picks out only some of them.
     */
    public static final String SERVLET_ERROR_INVALID_DEVICE_KEY ="ERROR : INVALID_DEVICE_KEY";
    public static final String SERVLET_ERROR_INVALID_MONITOR_KEY ="ERROR : INVALID_MONITOR_KEY";
    public static final String SERVLET_ERROR_INVALID_MONITOR_FOR_USER ="ERROR : MONITOR_NOT EXISTS FOR THIS USER";
    public static final String SERVLET_VALID_MONITOR_CHECK_EXCEPTION ="ERROR : EXCEPTION : VALID MONITOR_CHECK FAILED";
    public static final String SERVLET_STATUS_STOP_LOGS ="STOP_LOGS";
    public static final String SERVLET_ERROR_NO_ACTIVE_PROFILES ="ERROR : NO ACTIVE PROFILES CONFIGURED";
    public static final String SERVLET_ERROR_INVALID_INPUT_DATA ="INVALID INPUT DATA";
    public static final String SERVLET_ERROR_INVALID_REQUEST_URI ="INVALID REQUEST URI";
    public static final String SERVLET_ERROR_DISCOVERY_DATA_EMPTY ="EMPTY DISCOVERY DATA";
    public static final String SERVLET_DISCOVERY_TASK_SCHEDULE_SUCCESS ="DISCOVERY TASK SCHEDULED SUCCESSFULLY";
    public static final String SERVLET_DISCOVERY_TASK_SCHEDULE_EXCEPTION ="EXCEPTION : DISCOVERY TASK SCHEDULING FAILED";
    public static final String SERVLET_LOGS_LEFT_API_EXCEPTION ="ERROR : EXCEPTION : LOGS LEFT INFO";
    public static final String SERVLET_LOGS_ZAAID_API_EXCEPTION ="ERROR : EXCEPTION : LOGS ZAAID";
    public static final String SERVLET_ACCOUNT_CONFIG_EXCEPTION = "ERROR : EXCEPTION : ACCOUNT CONFIG";
    public static final String SERVLET_MONITOR_CONFIG_EXCEPTION = "ERROR : EXCEPTION : MONITOR CONFIG";
    public static final String SERVLET_ERROR_APPLOG_NOT_CONFIGURED ="ERROR : EXCEPTION : APPLOG NOT CONFIGURED";
    public static final String SERVLET_ERROR_AGENT_NOT_REGISTERED = "ERROR : EXCEPTION : AGENT NOT REGISTERED";
    public static final String SERVLET_LOG_TYPE_INFO_API_EXCEPTION = "ERROR : EXCEPTION : LOG TYPE INFO";
    public static final String SERVLET_LOGS_LEFT_LOGTYPE_API_EXCEPTION ="ERROR : EXCEPTION : MAX UPLOAD LIMIT IS NOT PRESENT";
    /**
     * Two property keys; the first has the same digits as API_ERROR_LOGTYPE_LIMIT_EXCEEDED but is
     * stored here as text.
     */
    public static final String[] SAMPLE_PROP_FILE_KEYS = new String[]{"100001","al.intro"};


    // Time Constants
    public static final long KB_IN_BYTES = 1024L; //bytes, kilo, mega, giga, tera
    /**
     * Binary multiples: MB is 1024², GB 1024³ and TB 1024⁴. GB_IN_BYTES_10 multiplies by a long
     * literal, so 10 × 1073741824 = 10737418240 is computed without passing through int.
     */
    public static final long MB_IN_BYTES = 1048576L;
    public static final long GB_IN_BYTES = 1073741824L;
    public static final long GB_IN_BYTES_10 = 10*1073741824L;
    public static final long TB_IN_BYTES = 1099511627776L;
    /**
     * Durations in milliseconds. Each product is worked out in int and only then widened to long.
     */
    public static final long SECOND    =  1000;  //milliseconds
    public static final long SECOND_5    =   5*1000;
    public static final long SECOND_10    =   10*1000;
    public static final long MINUTE    =  60*1000;
    public static final long MINUTE_2    =   120*1000;
    public static final long MINUTE_5    =   5*60*1000;
    public static final long MINUTE_10    =   10*60*1000;
    public static final long MINUTE_30    =  30*60*1000;
    public static final long HOUR      =  60*60*1000;
    public static final long HOUR_2      =  2*60*60*1000;
    public static final long HOUR_3      =  3*60*60*1000;
    public static final long HOUR_5      =  5*60*60*1000;
    public static final long HOUR_10      =  10*60*60*1000;
    public static final long HOUR_15      =  15*60*60*1000;
    public static final long HOUR_20      =  20*60*60*1000;
    /**
     * DAY_20 is 1728000000, which still fits in int. DAY_25 would be 2160000000, more than the int
     * maximum of 2147483647, so it and DAY_30 need the L suffix to be computed as long.
     */
    public static final long DAY       =  24*60*60*1000;
    public static final long DAY_2       =  2*24*60*60*1000;
    public static final long DAY_3       =  3*24*60*60*1000;
    public static final long DAY_5       =  5*24*60*60*1000;
    public static final long DAY_7       =  7*24*60*60*1000;
    public static final long DAY_10      = 10*24*60*60*1000;
    public static final long DAY_15      = 15*24*60*60*1000;
    public static final long DAY_20      = 20*24*60*60*1000;
    public static final long DAY_25      = 25*24*60*60*1000L;
    public static final long DAY_30      = 30*24*60*60*1000L;

    public static final int TRIAL_DAYS = 30;

    /**
     * Status codes: DOWN is 0 and UP is 1, so neither the numeric order nor zero means up.
     */
    public static final int UP = 1;
    public static final int DOWN = 0;
    public static final int TROUBLE = 2;
    public static final int CRITICAL = 3;

    public static final int INCIDENT_SEARCH_ROWS_LIMIT = 100;

    /**
     * Search row caps: 1000 by default and 10000 at most. The regex limits bound execution time
     * and allow 1000000 iterations.
     */
    public static final int LOG_SEARCH_ROWS_LIMIT = 1000;
    public static final int MAX_SEARCH_ROWS_LIMIT = 10000;
    public static final int REGEX_EXEC_TIMEOUT = 5000;
    public static final int REGEX_MAX_ITERATION_LIMIT = 1000000;


    /**
     * The same "<br/>" text is written literally by getAppLogPropsContent after each entry.
     */
    public static final String HTML_BR_TAG = "<br/>";
    public static final String EMPTY_STRING = "";
    public static final String HYPHEN = "-";
    public static final String COMMA = ",";
    public static final String SPACE = " ";
    public static final String APPLOG_UTC_TIME = "UTC";
    public static final String APPLOG_STATUS_SUCCESS = "SUCCESS";
    public static final String APPLOG_STATUS_ERROR = "ERROR";
    public static final String APPLOG_ACTION_ADD = "ADD";
    public static final String APPLOG_ACTION_REMOVE = "REMOVE";


    /**
     * Display names of the fields that the built-in patterns produce; they are case-sensitive, for
     * example "URL" and "RequestURI".
     */
    public static final String LOGPATTERN_FIELDNAME_DATE = "Datetime";
    public static final String LOGPATTERN_FIELDNAME_MACHINE_IP = "MachineIp";
    public static final String LOGPATTERN_FIELDNAME_URL = "URL";
    public static final String LOGPATTERN_FIELDNAME_HTTP_METHOD = "HttpMethod";
    public static final String LOGPATTERN_FIELDNAME_FILENAME = "Filename";
    public static final String LOGPATTERN_FIELDNAME_LOG_LEVEL = "LogLevel";
    public static final String LOGPATTERN_FIELDNAME_MESSAGE = "Message";
    public static final String LOGPATTERN_FIELDNAME_USERAGENT = "UserAgent";
    public static final String LOGPATTERN_FIELDNAME_HTTP_PROTOCOL = "ProtocolVersion";
    public static final String LOGPATTERN_FIELDNAME_HTTP_STATUSCODE = "StatusCode";
    public static final String LOGPATTERN_FIELDNAME_HTTP_REQUESTURI = "RequestURI";
    public static final String LOGPATTERN_FIELDNAME_HTTP_REFERER = "Referer";
    /**
     * User type texts are matched exactly, including hyphenated forms such as "ALPAID-MSP".
     */
    public static final String USER_TYPE_PAID = "PAID";
    public static final String USER_TYPE_TRAIL = "TRAIL";
    public static final String USER_TYPE_APPLOG_PAID = "ALPAID";
    public static final String USER_TYPE_APPLOG_PAID_MSP = "ALPAID-MSP";
    public static final String USER_TYPE_APPLOG_PAID_BU = "ALPAID-BU";
    public static final String USER_TYPE_FREE = "FREE";
    public static final String USER_TYPE_EVAL = "EVAL";
    public static final String USER_TYPE_OTHERS = "OTHERS";
    public static final String USER_TYPE_INTERNAL = "INTERNAL";

    /** Constants related to Field Type */

    public static final String FIELDTYPE_DATE = "date";
    /**
     * Field type names. FIELDTYPE_STRING is "String" with a capital S, unlike the lower-case names
     * around it.
     */
    public static final String FIELDTYPE_IP = "ip";
    public static final String FIELDTYPE_NUMBER= "number";
    public static final String FIELDTYPE_NUMBER_ARRAY= "number-array";
    public static final String FIELDTYPE_DECIMAL_NUMBER= "decimal";
    public static final String FIELDTYPE_STRING = "String";
    public static final String FIELDTYPE_STRING_ARRAY = "string-array";
    public static final String FIELDTYPE_WORD = "word";
    public static final String FIELDTYPE_CONFIG = "config";
    public static final String FIELDTYPE_JSON_OBJECT = "json-object";
    public static final String FIELDTYPE_PATTERN = "pattern";
    public static final String FIELDTYPE_KEYVALUE = "keyvalue";
    public static final String FIELDTYPE_JSON = "json";
    public static final String FIELDTYPE_JSON_ARRAY = "json-array";
    /**
     * Gives "pattern|keyvalue|json|json-array", the types whose value is parsed further into child
     * fields.
     */
    public static final String CHILD_FIELDTYPE = AppLogConstants.FIELDTYPE_PATTERN+"|"+AppLogConstants.FIELDTYPE_KEYVALUE+"|"+AppLogConstants.FIELDTYPE_JSON+"|"+AppLogConstants.FIELDTYPE_JSON_ARRAY;
    /**
     * Gives "pattern|keyvalue|json|config|String|date"; json-array is absent here, though it is
     * present in CHILD_FIELDTYPE.
     */
    public static final String EXCLUDE_FIELD_DATA_TYPE_VALIDATION = AppLogConstants.FIELDTYPE_PATTERN+"|"+AppLogConstants.FIELDTYPE_KEYVALUE+"|"+AppLogConstants.FIELDTYPE_JSON+"|"+AppLogConstants.FIELDTYPE_CONFIG+"|"+AppLogConstants.FIELDTYPE_STRING+"|"+AppLogConstants.FIELDTYPE_DATE;
    /**
     * Reads a "name:type:" prefix. For "payload:json-array:" the engine first tries "json", fails
     * on the '-', then takes "json-array". Because \S+ is greedy, "a:b:json:" gives FieldName
     * "a:b".
     */
    public static final String CHILD_FIELDTYPE_REGEX = "(?<FieldName>\\S+)\\:(?<FieldType>("+CHILD_FIELDTYPE+"))\\:";

    /**
     * Matches xmlns="..." or xml="..." with an optional ':' suffix made of characters from the
     * class [xsd|xsi]; group 2 lazily captures the quoted value up to the first closing quote.
     */
    public static final String XML_NAMESPACE_REGEX = "xmlns?(:[xsd|xsi]+)?=\"(.*?)\"";
    /**
     * Needs whitespace before "percentile", so " percentile(bytes) percents(95)" matches, with the
     * percents part optional, while "percentile(bytes)" at the very start does not.
     */
    public static final String PERCENTILE_REGEX = "\\s+percentile\\(\\w+\\)(\\s+percents\\(\\d+\\))?";
    public static final String FIELDTYPE_STRING_MULTILINE = "string-multiline";
    /**
     * Literal list of all fifteen FIELDTYPE_ values, string-multiline included; it is not derived
     * from the constants, so a new type has to be added here too.
     */
    public static final String SUPPORTED_FIELDTYPES = "date|ip|number|number-array|decimal|String|string-array|word|config|json-object|pattern|string-multiline|keyvalue|json|json-array";
    public static final String FIELDTYPE_CONFIG_FILE_NAME = "@file";
    public static final String FIELDTYPE_CONFIG_DIR_NAME = "@folder";
    public static final String FIELDTYPE_CONFIG_FILE_PATH = "@filepath[:0-9]*";
    public static final String FIELDTYPE_CONFIG_FILE_LAST_MODIFIED_DATE = "@filedate";
    public static final String FIELDTYPE_CONFIG_IP = "@ip";

    public static final String SUPPORTED_FIELDTYPE_DATE_SOURCES = FIELDTYPE_CONFIG_FILE_PATH+"|"+FIELDTYPE_CONFIG_FILE_NAME+"|"+FIELDTYPE_CONFIG_DIR_NAME+"|"+FIELDTYPE_CONFIG_FILE_LAST_MODIFIED_DATE;
    public static final String SUPPORTED_FIELDTYPE_CONFIG_TYPE = FIELDTYPE_CONFIG_FILE_PATH+"|"+FIELDTYPE_CONFIG_FILE_NAME+"|"+FIELDTYPE_CONFIG_DIR_NAME+"|"+FIELDTYPE_CONFIG_FILE_LAST_MODIFIED_DATE+"|"+FIELDTYPE_CONFIG_IP;
    /**
     * The marker ends in a space and a colon, so a text check must include both.
     */
    public static final String SKIP_DATE_FIELD_VALIDATION = "NoCheckDateFieldInPattern :";
    public static final String LOG_PATTERN_NAME = "label";
    public static final String LOG_CONFIG_REGEX = "regex";
    public static final String LOG_CONFIG_JSON_PATH = "json_path";
    public static final String LOG_CONFIG_MLREGEX = "ml_regex";
    public static final String LOG_CONFIG_MLENDREGEX = "ml_end_regex";
    public static final String LOG_CONFIG_DATETIME_FORMAT = "datetimeFormat";
    public static final String LOG_CONFIG_CHILD_JSON_PATH = "child_json_path";
    public static final String LOG_CONFIG_CHILD_KV_LIST = "child_keyvalue_list";
    public static final String LOG_CONFIG_KV_LIST = "kv_list";
    public static final String LOG_CONFIG_XML_PATH = "xml_path";
    public static final String LOG_CONFIG_XML_ROOT_NODE = "xml_root_node";

    /**
     * Type names used by the external log store; "String" is the same text as FIELDTYPE_STRING.
     */
    public static final String ZOHOLOGS_FIELDTYPE_LONG = "Long";
    public static final String ZOHOLOGS_FIELDTYPE_DOUBLE = "Double";
    public static final String ZOHOLOGS_FIELDTYPE_JSON_ARRAY = "JSONArray";
    public static final String ZOHOLOGS_FIELDTYPE_LONG_ARRAY = "Long[]";
    public static final String ZOHOLOGS_FIELDTYPE_STRING_ARRAY = "String[]";
    public static final String ZOHOLOGS_FIELDTYPE_STRING = "String";

    /**
     * Field category codes 0 to 3, from system defined through auto defined.
     */
    public static final int ZOHOLOGS_FIELD_CATEGORY_SYSTEM_DEFINED = 0;
    public static final int ZOHOLOGS_FIELD_CATEGORY_PRE_DEFINED = 1; //User Reserved Fields
    public static final int ZOHOLOGS_FIELD_CATEGORY_USER_DEFINED = 2;
    public static final int ZOHOLOGS_FIELD_CATEGORY_AUTO_DEFINED = 3;

    /**
     * Unit codes are grouped by tens: time from 9 (micro) to 14 (days), size from 20 (bytes) to 25
     * (PB), and counts from 30 to 35, with 10 (millis) as the default.
     */
    public static final int ZOHOLOGS_FIELD_UNIT_MICRO = 9;
    public static final int ZOHOLOGS_FIELD_UNIT_MILLIS = 10; //Default
    public static final int ZOHOLOGS_FIELD_UNIT_SECONDS = 11;
    public static final int ZOHOLOGS_FIELD_UNIT_MINUTES = 12;
    public static final int ZOHOLOGS_FIELD_UNIT_HOURS = 13;
    public static final int ZOHOLOGS_FIELD_UNIT_DAYS = 14;
    public static final int ZOHOLOGS_FIELD_UNIT_BYTES = 20;
    public static final int ZOHOLOGS_FIELD_UNIT_KB = 21;
    public static final int ZOHOLOGS_FIELD_UNIT_MB = 22;
    public static final int ZOHOLOGS_FIELD_UNIT_GB = 23;
    public static final int ZOHOLOGS_FIELD_UNIT_TB = 24;
    public static final int ZOHOLOGS_FIELD_UNIT_PB = 25;
    public static final int ZOHOLOGS_FIELD_UNIT_COUNT = 30;
    public static final int ZOHOLOGS_FIELD_UNIT_THOUSANDS = 31;
    public static final int ZOHOLOGS_FIELD_UNIT_MILLIONS = 32;
    public static final int ZOHOLOGS_FIELD_UNIT_BILLIONS = 33;
    public static final int ZOHOLOGS_FIELD_UNIT_TRILLIONS = 34;
    public static final int ZOHOLOGS_FIELD_UNIT_LAKHS = 35;

    /**
     * Length cap of 200 for a groupby clause; API_ERROR_GROUPBY_MAXLEN_EXCEEDS is the matching
     * error.
     */
    public static final int ZOHOLOGS_GROUPBY_MAX_LENGTH = 200;

    public static final int ZOHOLOGS_SEARCH_TYPE_USER_SEARCH =0;
    public static final int ZOHOLOGS_SEARCH_TYPE_DB = 1;
    public static final int ZOHOLOGS_SEARCH_TYPE_METRICS = 2;
    public static final String ZOHOLOGS_KAFKA_TOPIC_DEFAULT = "s247-logtypes";
    /**
     * As a whole-string regex it covers every name that begins "s247metrics". LOGTYPE_RUM and
     * APPLOG_FREE_USER_LOGTYPES match, while LOGTYPE_APPLOG_USAGE and LOGTYPE_ONE_INDEX do not.
     */
    public static final String ZOHOLOGS_FILE_UPLOAD_NOT_SUPPORTED_LOGTYPES = "s247metrics.*";

    public static final String LOG_PATTERNS_JSON = "json ";
    public static final String LOG_PATTERNS_KEYVALUE = "keyvalue ";
    public static final String LOG_PATTERNS_XML = "xml ";
    /**
     * Each token ends in a space, giving "json |keyvalue |xml ", so a pattern text "json {...}"
     * matches while "jsonx" does not.
     */
    public static final String CUSTOM_LOG_PATTERNS = LOG_PATTERNS_JSON+"|"+LOG_PATTERNS_KEYVALUE+"|"+LOG_PATTERNS_XML ;

    // Date Format.
    public static final String DATEFORMAT_AGENT_TIME = "agent_time";

    /**
     * The epoch formats are told apart by length: 10 digits for seconds, 13–14 characters of
     * digits and dots for millis, 16–17 for micros and 19–20 for nanos. A 13-digit value with one
     * dot, 14 characters in all, still counts as millis.
     */
    public static final String DATEFORMAT_UNIX = "unix";
    public static final String DATEFORMAT_UNIX_REGEX = "[0-9]{10}";
    public static final String DATEFORMAT_UNIX_MILLIS ="unixm";
    public static final String DATEFORMAT_UNIX_MILLIS_REGEX = "[0-9.]{13,14}";
    public static final String DATEFORMAT_UNIX_MICROS = "unixu";
    public static final String DATEFORMAT_UNIX_MICROS_REGEX = "[0-9.]{16,17}";
    public static final String DATEFORMAT_UNIX_NANO = "unixn";
    public static final String DATEFORMAT_UNIX_NANO_REGEX = "[0-9.]{19,20}";
    /**
     * Needs a dot before a final "key" or "value", so "tags.key" matches and a bare "key" does
     * not.
     */
    public static final String JSON_FIELD_NAME_REGEX = ".*\\.(key|value)$";
    /**
     * The lazy ".*?" stops at the first ')', so "avg(bytes)" matches whole, while "max(len(x))"
     * matches only "max(len(x)".
     */
    public static final String METHODS_REGEX = "(?:avg|AVG|sum|SUM|max|MAX|min|MIN|count_distinct|COUNT_DISTINCT|sd|SD|percentile|IsEmpty|IsNotEmpty)\\(.*?\\)";
    /**
     * Captures the word before an operator, so "status>=500" gives field "status", and "id in (1)"
     * gives field "id" because the spaces are optional.
     */
    public static final String FIELD_NAME_REGEX = "(?<field>\\w+)[\\s]*(?:=|!=|>|<|<=|>=|CONTAINS|NOTCONTAINS|contains|notcontains|in|IN|notin|NOTIN|like|LIKE|STARTSWITH|startswith)";
    /**
     * "timeslice 15m" gives interval "15" and type "m"; the only units accepted are m, h and d, so
     * "s" is rejected.
     */
    public static final String TIMESLICE_REGEX = "timeslice (?<interval>\\d+)(?<type>m|h|d)";
    /**
     * "groupby status sort count desc" gives GroupType "groupby", GroupFiled "status", SortField
     * "count" and SortType "desc". SortField also accepts parentheses, as in "histo bytes sort
     * avg(bytes) asc".
     */
    public static final String GROUPBY_HISTRO_REGEX = "(?<GroupType>groupby|histo)\\s(?<GroupFiled>\\w+)(?:(\\ssort\\s(?<SortField>[\\w(_)]+))?)(?:(\\s(?<SortType>(asc|desc)))?)";
    /**
     * A zero-width lookahead that matches the empty position in front of each listed character
     * such as ':' or '?'. A replaceAll with it therefore inserts text before that character
     * without removing it.
     */
    public static final String SPECIAL_CHAR_REGEX="(?=[]\\[+&|!(){}^\"~*?:$#\\\\-])";
    /**
     * "| include(a,b)" gives RawQueryType "include" and InputFields "a,b". The greedy ".*" runs to
     * the last ')' in the input.
     */
    public static final String RAW_LOG_REGEX ="(\\|\\s+)?(?<RawQueryType>include|exclude|tophits)\\((?<InputFields>.*)\\)";
    public static final String LOG_PARSE_SUCCESS = "PARSING_SUCCESS";
    public static final String LOG_PARSE_ERROR = "PARSING_ERROR";
    public static final String LOG_SEARCH_ORDER_ASCENDING = "asc";
    public static final String LOG_SEARCH_ORDER_DESCENDING = "desc";

    /**
     * Names of the built-in log types, lower case and without separators.
     */
    public static final String DEFAULT_LOGTYPE_IIS_ACCESSLOG = "iisaccesslogs";
    public static final String DEFAULT_LOGTYPE_APACHE_ACCESSLOG = "apacheaccesslog";
    public static final String DEFAULT_LOGTYPE_CASSANDRA_SYSTEM = "cassandrasystem";
    public static final String DEFAULT_LOGTYPE_LOG4J = "log4j";
    public static final String DEFAULT_LOGTYPE_LOG4NET = "log4net";
    public static final String DEFAULT_LOGTYPE_LOG4PHP = "log4php";
    public static final String DEFAULT_LOGTYPE_NLOG = "nlog";
    public static final String DEFAULT_LOGTYPE_SYSLOG = "syslog";
    public static final String DEFAULT_LOGTYPE_NGINX = "nginxlog";
    public static final String DEFAULT_LOGTYPE_EVENTLOG = "windowseventlog";
    public static final String DEFAULT_LOGTYPE_KUBE_PODLOG = "kubernetespodlog";
    public static final String DEFAULT_LOGTYPE_KUBE_AUDITLOG = "kubernetesauditlogs";
    public static final String DEFAULT_LOGTYPE_GCPLOG = "gcplogs";

    //USER Reserved Field names
    public static final String LOGTYPE_ONE_INDEX ="s247oneindex";
    /**
     * Internal log type names. All those starting "s247metrics" also fall under
     * ZOHOLOGS_FILE_UPLOAD_NOT_SUPPORTED_LOGTYPES.
     */
    public static final String LOGTYPE_RUM = "s247metricsrumdata";
    public static final String LOGTYPE_RUM_RESOURCES = "s247metricsrumresources";
    public static final String LOGTYPE_RUM_WEBVITALS = "s247metricsrumwcv";
    public static final String LOGTYPE_RUM_JSERRORS = "s247metricsrumjserrors";
    public static final String LOGTYPE_RUM_EVENTS = "s247rumreplayevents";
    public static final String LOGTYPE_RUM_RECORDINGS = "s247rumreplayevents";
    public static final String LOGTYPE_MOBILE_APM = "s247metricsmobileapmperf";
    public static final String LOGTYPE_APPLOG_USAGE = "s247applogusage";
    public static final String LOGTYPE_APM_GC_STATS = "s247metricsapmgcstats";
    public static final String LOGTYPE_APM_MEMORY_STATS = "s247metricsapmmemorystats";
    public static final String LOGTYPE_APM_CPU_STATS = "s247metricsapmcpustats";
    public static final String LOGTYPE_APM_EVENTLOOP_STATS = "s247metricsapmeventloopstats";

    //AppLog Dashboard
    public static final String DASHBOARD_WIDGET_STATUS_CODES = "status_code_stats";
    public static final String DASHBOARD_WIDGET_RESPONSE_TIME = "response_time_stats";
    public static final String DASHBOARD_WIDGET_USER_AGENT = "user_agent_stats";
    public static final String DASHBOARD_WIDGET_SUDO_COMMAND = "sudo_command_stats";
    public static final String DASHBOARD_WIDGET_KEY_VALUE = "key_value";
    public static final String DASHBOARD_WIDGET_RAW_LOG = "raw_log_widget";

    //Feature Check Parameters
    public static final String DERIVED_FIELDS_LIMIT = "derived_fields_limit";
    public static final String ENABLE_LOGTYPE_PERMISSION = "enable_logtype_permission";
    public static final String ENABLE_CUSTOM_PARSER = "enable_custom_parser";
    public static final String NEW_ALERT_FLOW = "is_new_alert_flow";
    public static final String ENABLE_ALERT_CSV = "enable_alert_csv";
    public static final String ENABLE_ALERT_TEMPLATE = "enable_alert_template";
    public static final String LOG_TRUNCATE_LIMIT = "logTruncate";
    public static final String MINIMUM_ALLOWED_ALERT_FREQUENCY = "min_alert_frequency";
    public static final String PRIORITY_ZQ_TOPIC = "priority_zq_topic";
    public static final String PORT_LOG_ENABLED = "port_log_enabled";
    public static final String SKIP_NEW_DATA_DETECTION_ALERT = "skip_new_data_detection_alert";

    //LogType Configurations
    public static final String LOGTYPE_INPUT_FIELDS  = "input_fields";
    public static final String LOGTYPE_CUSTOM_PARSER = "custom_parser";
    public static final String LOGTYPE_PATTERN_VERIFIED = "pattern_verifed";
    public static final String LOGTYPE_PATTERN_VALIDATION = "log_validation";
    public static final String LOGTYPE_PRIORITY = "priority_logtype";

    // applog script type command
    public static final String APPLOG_SCRIPT = "APPLOG_SCRIPT";

    /**
     * Export actions numbered 1 to 4.
     */
    public static final int LOGS_EXPORT_API_ACTION_CREATE=1;
    public static final int LOGS_EXPORT_API_ACTION_DOWNLOAD=2;
    public static final int LOGS_EXPORT_API_ACTION_CANCEL=3;
    public static final int LOGS_EXPORT_API_ACTION_STATUS=4;

    public static final String S247_LOGTYPE_APMINSIGHT[] = {"s247apmexceptions","s247apmtraces"};
    /**
     * Wraps the public array above. Add and set calls on the list fail, but Arrays.asList is
     * backed by that array, so a write to an element of S247_LOGTYPE_APMINSIGHT shows through the
     * list.
     */
    public static final List<String> APMINSIGHT_LOGTYPES = Collections.unmodifiableList(Arrays.asList(S247_LOGTYPE_APMINSIGHT));
    /**
     * Matches four dotted groups of 1–3 digits at word boundaries, or colon-separated groups of up
     * to four hex digits or '%'.
     */
    public static final String IP_REGEX = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b|(?:[0-9a-fA-F%]{0,4}:){0,7}[0-9a-fA-F%]{0,4}";
    /**
     * Number pieces also allow '_' and '-'; the decimal form adds '.' and 'E', so "1.5E-3"
     * matches.
     */
    public static final String NUMBER_REGEX = "[0-9_\\-]+";
    public static final String DECIMAL_REGEX = "[0-9_.\\-E]+";
    public static final String WORD_REGEX = "\\S+?";
    /**
     * Needs an extension of 3–4 letters after the last dot, so "app.log" matches while "a.gz" does
     * not.
     */
    public static final String FILENAME_REGEX = "[\\w,\\s-]+\\.[A-Za-z]{3,4}";
    /**
     * The whole group is optional, so it matches either one colour escape such as ESC "[31m" or
     * nothing, and a pattern stays valid when no colour is present.
     */
    public static final String ANSI_COLOR_REGEX = "(?:(\\x1b\\[[0-9;]+m)?)";
    /**
     * Since '.' does not cross a newline, the pattern takes any number of full lines ending in
     * '\n' followed by a final line, so "a\nb" matches as one value.
     */
    public static final String STRING_ML_REGEX = "(.*\\n)*.*";
    public static final String HTTP_METHODS = "OPTIONS|GET|HEAD|POST|PUT|DELETE|TRACE|CONNECT|PATCH|COPY|LINK|UNLINK|PURGE|LOCK|UNLOCK|PROPFIND|VIEW";
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_PROTOCOL = "HTTP/\\d.\\d";
    /**
     * Only the listed status codes match, so 200 passes and 204 does not.
     */
    public static final String HTTP_STATUSCODE = "200|201|301|302|304|400|401|403|404|500|503";
    public static final String HTTP_REQUESTURI="(/[^ ]+)";
    /**
     * Level names in upper case; the nginx list that follows is in lower case with its own names
     * such as "crit" and "emerg".
     */
    public static final String LOGGER_LEVEL_OPTIONS = "FATAL|ERROR|WARN|INFO|SEVERE|DEBUG|TRACE|CRITICAL|WARNING|NOTSET";
    public static final String NGINX_LOGGER_LEVEL_OPTIONS = "debug|info|notice|warn|error|crit|alert|emerg";
    /**
     * Needs whitespace on both sides of the '|', so "x | before" matches while "x|before" does
     * not; INCLUDE_EXCLUDE_REGEX follows the same rule.
     */
    public static final String RELTIME_CHECK_REGEX = "\\s+\\|\\s+before";
    public static final String INCLUDE_EXCLUDE_REGEX = "\\s+\\|\\s+(include|exclude)";

    /** Constants related to Redis Keys */

    public static final String REDIS_APPLOG_LOGS_CONFIG = "S247-AL-LOGS-CONFIG-";
    public static final String REDIS_DISCOVERY_TASK_LOGTYPES = "S247-AL-DISC-TASK-LOGTYPES-";
    public static final String REDIS_ACCOUNT_CONFIG_COUNT = "S247-AL-ACCOUNT-CONFIG-COUNT-"; // accountID
    public static final String REDIS_INSTALL_AGENT_COUNT = "S247-AL-INSTALL-REQ-COUNT-"; // accountID
    public static final String REDIS_APPLOG_LOGS_REMAINING = "S247-AL-LOGS-REMAINING-";
    public static final String REDIS_APPLOG_LOG_PURCHASE_TIME = "S247-AL-LOGS-PURCHASE-TIME-"; // zaid
    public static final String REDIS_APPLOG_LOGS_TEMP_USAGE = "S247-AL-LOGS-TEMP-USAGE-";
    public static final String REDIS_APPLOG_AGENT_CONFIG = "S247-AL-AGENT-CONFIG-";
    public static final String REDIS_APPLOG_MONITOR_LOGTYPE_USAGE = "S247-AL-LOGTYPE-USAGE-";
    public static final String REDIS_APPLOG_INTERNAL_LOGTYPE_USAGE = "S247-AL-INTERNAL-LOGTYPE-USAGE-";
    public static final String REDIS_DISCOVER_LOGTYPE_STATUS = "S247-AL-DISCOVER-LOGTYPE-STATUS";
    public static final String REDIS_DISCOVER_LOG_ENDPOINT_STATUS = "S247-AL-DISCOVER-LOG-ENDPOINT-STATUS-";
    public static final String REDIS_APPLOG_LOG_STATS = "S247-AL-LOG-STATS-";
    public static final String REDIS_APPLOG_AGENT_CONFIG_FILE = "S247-AL-AGENT-CONFIG-FILE-"; // zaid, logtype, monitor
    public static final String REDIS_APPLOG_AGENT_UPDATE_STATUS = "S247-AL-AGENT-UPDATE-STATUS";
    public static final String REDIS_APPLOG_UPDATE_S247_LOGTYPES = "S247-AL-UPDATE-INTERNAL-LOGTYPES";
    public static final String REDIS_APPLOG_UPDATE_ALL_LOGTYPES = "S247-AL-UPDATE-ALL-LOGTYPES";
    public static final String REDIS_APPLOG_LOGTYPE_INFO = "S247-AL-LOGTYPE-INFO-";
    public static final String REDIS_APPLOG_LC_LAST_ALERTTIME = "S247-AL-LC-LAST-ALERTTIME-";//acccount Id
    public static final String REDIS_APPLOG_MAX_UPLOAD_REMAINING = "S247-AL-MAXU-LEFT-";

    /**
     * Expiries are counted in seconds, unlike the millisecond durations above: REDIS_EXPIRY_DAY is
     * 86400 and DAY_20 is 1728000.
     */
    public static final int REDIS_EXPIRY_MINUTE = 60;
    public static final int REDIS_EXPIRY_MINUTE_5 = 5*60;
    public static final int REDIS_EXPIRY_MINUTE_7 = 7*60;
    public static final int REDIS_EXPIRY_MINUTE_10 = 10*60;
    public static final int REDIS_EXPIRY_MINUTE_30 = 30*60;
    public static final int REDIS_EXPIRY_HOUR = 60*60;
    public static final int REDIS_EXPIRY_HOUR_2 = 2*60*60;
    public static final int REDIS_EXPIRY_DAY = 24*60*60;
    public static final int REDIS_EXPIRY_DAY_20 = REDIS_EXPIRY_DAY * 20;

    public static final String REDIS_LOG_MONITORING_STATUS = "S247-AL-LOG-MONITORING-STATUS-";
    public static final String REDIS_APPLOG_SKIP_LT_VALIDATION = "S247-AL-SKIP-LT-VALIDATION-"; //accId
    /**
     * Held as the String "1000", while the error codes below are int values 1001–1010, so
     * comparing it with them needs a conversion. DEFAULT_LC_CONFIG lists 1004 and 1005 as strings
     * too.
     */
    public static final String LOG_MONITORING_NOERROR = "1000";
    public static final int LOG_MONITORING_ERROR_MAXUPLOAD_REACHED = 1010;
    public static final int LOG_MONITORING_ERROR_NOFILES = 1001;
    public static final int LOG_MONITORING_ERROR_NORECENT_FILES = 1002;
    public static final int LOG_MONITORING_ERROR_EMPTY_FILE = 1003;
    public static final int LOG_MONITORING_ERROR_INVALID_PATTERN = 1004;
    public static final int LOG_MONITORING_ERROR_PERMISSION_DENIED = 1005;
    public static final int LOG_MONITORING_FILTERS_CONFIGURED = 1006;





    /**
     * Per-account or per-entity key prefixes; the id named in each trailing note is appended after
     * the hyphen.
     */
    public static final String REDIS_DISCOVER_LOGTYPE = "S247-AL-DISCOVER-LOGTYPE-"; // accountID
    public static final String REDIS_APPLOG_RAWLOGS_USAGE = "S247-AL-RAWLOGS-USAGE-"; // accountID
    public static final String REDIS_APPLOG_AGENT_UPGRADE_INITIATED = "S247-AL-AGENT-UPGRADE-INITIATED-"; //Agent Unique Id
    public static final String REDIS_APPLOG_AGENT_INSTALL_INITIATED = "S247-AL-AGENT-INSTALL-INITIATED-"; //Schedule Id
    public static final String REDIS_APPLOG_LAST_UPLOADED_TIMES = "S247-AL-LAST-UPLOADED-TIMES-"; //accountid
    public static final String REDIS_APPLOG_LC_STATUS = "S247-LC-CHECK-STATUS-"; // monitor
    public static final String REDIS_APPLOG_LC_ALERT_CONFIG = "S247-LC-ALERT-CONFIG";
    public static final String REDIS_APPLOG_LAST_RESET_TIME = "S247-AL-LAST-RESET-TIME-"; // userid
    public static final String REDIS_APPLOG_LAST_RESET_TIME_ADMIN = "S247-AL-LAST-RESET-TIME-ADMIN-"; // userid
    public static final String REDIS_APPLOG_LOGTYPE_EXISTS = "S247-AL-Logtype-Exists-"; // userid
    public static final String REDIS_LAST_APPLOG_AGENT_RESTART_TIME = "S247-AL-Last-Agent-Restart-Time-"; // agentuid
    public static final String REDIS_LOGTYPE_VALIDATION_TASK_COUNT = "S247-AL-LT-Validation-Task-Count-"; // accountId
    public static final String REDIS_GROUP_NAME_ID_MAP = "S247-AL-Grp-Id-Map-"; //accountid
    public static final String REDIS_RECENT_SEARCH_QUERIES = "S247-AL-Recent-Queries-";//accountid
    public static final String REDIS_RECENT_SEARCH_RESULT = "S247-AL-Recent-Search-Result-";//accountid
    public static final String REDIS_APPLOG_SYNC_TASK_LAST_RUNNING_TIME ="S247-AL-Sync-Task-Last-Run-"; //accountId
    public static final String REDIS_INTERNAL_LOGS_ZAAID_CREATION = "S247-AL-Internal-Logs-Zaaid-Creation-"; //accountId
    public static final String REDIS_APPLOG_SYSGEN_ALERT_VALUE = "S247-AL-SysGen-Alert-Value-";//rule id
    public static final String REDIS_APPLOG_ALERTS_COUNT = "S247-AL-TOTAL-ALERTS-COUNT-"; //user id
    public static final String REDIS_SYSTEM_APPLOG_STATIC_VERSION_KEY ="S247-AL-STATIC-VERSION-";


    /**
     * Keys without an id suffix, shared by the whole system.
     */
    public static final String REDIS_SYSTEM_APPLOG_ADMIN_USERS = "S247-AL-Admin-Users"; // list of admin userids
    public static final String REDIS_SYSTEM_APPLOG_AGENT_UPDATE_PARALLEL_COUNT = "S247-AL-AGENT-PARALLEL-COUNT"; // String
    public static final String REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OLD_VERSION = "S247-AL-AGENT-UPDATE-OLD-VERSION"; // String
    public static final String REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OLD_VERSION_CONDITION = "S247-AL-AGENT-UPDATE-OLD-VERSION-COND"; // String
    public static final String REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OS_TYPE = "S247-AL-AGENT-UPDATE-OS-TYPE"; // String
    public static final String REDIS_SYSTEM_SERVER_AGENT_OLD_VERSION = "S247-AL-SERVER-AGENT-OLD-VERSION"; // String
    public static final String REDIS_SYSTEM_SERVER_AGENT_OLD_VERSION_CONDITION = "S247-AL-SERVER-AGENT-OLD-VERSION-COND"; // String

    /**
     * Groups the seven agent upgrade keys, including REDIS_APPLOG_AGENT_UPDATE_STATUS from the
     * earlier block. The array is public and mutable, so callers must not write into it.
     */
    public static final String[] REDIS_SYSTEM_APPLOG_UPGRADE_KEYS =  new String[] {
            REDIS_SYSTEM_APPLOG_AGENT_UPDATE_PARALLEL_COUNT,
            REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OS_TYPE,
            REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OLD_VERSION,
            REDIS_SYSTEM_APPLOG_AGENT_UPDATE_OLD_VERSION_CONDITION,
            REDIS_SYSTEM_SERVER_AGENT_OLD_VERSION,
            REDIS_SYSTEM_SERVER_AGENT_OLD_VERSION_CONDITION,
            REDIS_APPLOG_AGENT_UPDATE_STATUS
    };

    public static final String REDIS_SYSTEM_APPLOG_UNDER_MAINTENANCE = "S247-AL-Under-Maintenance"; // String
    public static final String REDIS_SYSTEM_DA_NEW_DISCOVERED_LOGTYPES = "S247-AL-DailyActivity-New-Discovered-LogTypes"; // list of New Discovered LogTypes
    public static final String REDIS_SYSTEM_DA_FAILED_LOGTYPES = "S247-AL-DailyActivity-Failed-LogTypes"; // list of Failed LogTypes
    public static final String REDIS_SYSTEM_DA_FAILED_LOG_USERS_COUNT = "S247-AL-DA-Failed-LogUsers"; // List Failed log Users Count
    public static final String REDIS_SYSTEM_DA_APPLOG_TOTAL_USERS = "S247-AL-DA-Users-Total-"; // hhmm
    public static final String REDIS_SYSTEM_DA_APPLOG_USERS = "S247-AL-DA-Users-"; // hhmm.userid
    public static final String REDIS_SYSTEM_DA_APPLOG_TOTAL_AGENTS = "S247-AL-DA-Agents-Total-"; // hhmm
    public static final String REDIS_SYSTEM_DA_APPLOG_AGENTS = "S247-AL-DA-Agents-"; // hhmm.userid
    public static final String REDIS_SYSTEM_DA_APPLOG_TOTAL_LOGS_USED = "S247-AL-DA-LogsUsed-Total-"; // hhmm
    public static final String REDIS_SYSTEM_DA_APPLOG_LOGS_USED = "S247-AL-DA-LogsUsed-"; // hhmm.userid
    public static final String REDIS_SYSTEM_DA_APPLOG_ADDON_PURCHASED_USERS = "S247-AL-DA-AppLog-Addon-Purchased-Users"; // Set userids
    public static final String REDIS_APPLOG_UPLOADED_FILES = "S247-AL-UPLOADED-FILES-";
    public static final String REDIS_APPLOG_FAILED_FILES = "S247-AL-FAILED-FILES-";
    public static final String REDIS_APPLOG_LOGTYPE_MONITORS = "S247-AL-LT-MONITORS-";
    public static final String REDIS_APPLOG_MIGRATE_DEFAULT_ALERTS_VERSION ="S247-AL-MIGRATE-DEFAULT-ALERTS-VERSION";
    /**
     * These prefixes lack the "S247-" start used by the keys above, so a scan by that prefix
     * misses them.
     */
    public static final String REDIS_DASHBOARD_QUERY_OUTPUT = "AL-QUERY-";
    public static final String REDIS_DASHBOARD_TIMESLICE_OUTPUT = "AL-TIME-SLICE-DATA-";
    public static final String REDIS_PLUGIN_LOGS_CONFIG = "AL-PLUGIN-LOG-CONFIG-";
    public static final String REDIS_LATEST_APPLOG_AGENT_VERSION = "APPLOGAGENTVERSION";
    public static final String REDIS_S247_LOGTYPES_CHECKSUM = "AL_S247LOGTYPES_CHECKSUM";


    // Notifications App AL Metrics Count Conditions.
    public static final String MI_METRIC_LOGTYPES = "iisaccesslogs|apacheaccesslog|log4j|log4net|windowseventlog|nginxlog|syslog|cron";

    /** Constants related to MI checks */

    public static final String MI_APPLOG_LOGS_UPLOAD_SIZE = "Logs-UploadedSize";
    /**
     * Metric names; those ending in '-' take a suffix, as their trailing notes show.
     */
    public static final String MI_APPLOG_LOGS_RECEIVED_SIZE = "Logs-ReceivedSize";
    public static final String MI_APPLOG_REDIS_HITS_READ = "AL-redis-plus-read-count";
    public static final String MI_APPLOG_REDIS_HITS_WRITE = "AL-redis-plus-write-count";
    public static final String MI_APPLOG_REDIS_HITS_DELETE = "AL-redis-plus-delete-count";
    public static final String MI_LOG_MONITORING_SEARCH_QUERY_COUNT ="AL-Monitoring-Search-Queries-Count";
    public static final String MI_LOG_MONITORING_SEARCH_QUERY_TIME ="AL-Monitoring-Search-Queries-Time";
    public static final String MI_LOG_MONITORING_SEARCH_ALERT_COUNT ="AL-Monitoring-Search-Alert-Count";
    public static final String MI_LOG_MONITORING_SEARCH_SYSTEM_ALERT_COUNT ="AL-Monitoring-Search-Alert-System-Count";

    public static final String MI_LOG_SEARCH_QUERY_COUNT = "AppLog-Search-Queries-Count";
    public static final String MI_LOG_SEARCH_QUERY_FAILURE_COUNT = "AL-Search-Queries-Failure-Count";
    public static final String MI_LOG_SEARCH_QUERY_TIMETAKEN = "AppLog-Search-Queries-Time";
    public static final String MI_LOG_DOWNLOAD_API_COUNT = "AppLog-Download-API-All-Count";
    public static final String MI_LOG_DOWNLOAD_API_TIMETAKEN = "AppLog-Download-API-All-Time";
    public static final String MI_LOG_SEARCH_JSON_PARSE_TIMETAKEN = "AppLog-Search-Json-Parse-Time";
    public static final String MI_LOG_GLOBAL_SEARCH_COUNT = "AL-Global-Search-Count";
    public static final String MI_LOG_MONITOR_SEARCH_COUNT = "AL-Monitor-Search-Count";
    public static final String MI_LOG_MONITOR_GROUP_SEARCH_COUNT = "AL-MonitorGroup-Search-Count";
    public static final String MI_NEW_APPLOG_USERS = "AppLog-New-Users"; //Daily Activity
    public static final String MI_FAILED_APPLOG_USERS = "AL-Failed-Users"; //Daily Activity
    public static final String MI_NEW_LOG_TYPES_COUNT = "AppLog-New-LogTypes-Count"; //Daily Activity
    public static final String MI_FAILED_LOG_TYPES_COUNT = "AL-Failed-LogTypes-Count"; //Daily Activity
    public static final String MI_DAILY_ACTIVITY_USERS_COUNT = "AL-DA-Users-"; //Daily Activity hhmm.type
    public static final String MI_DAILY_ACTIVITY_AGENTS_COUNT = "AL-DA-Agents-"; //Daily Activity hhmm.type
    public static final String MI_DAILY_ACTIVITY_LOGS_USED = "AL-DA-LogsUsed-"; //Daily Activity hhmm.type
    public static final String MI_DAILY_ACTIVITY_TOTAL_LOGTYPES = "AL-DA-Total-LogTypes"; //Daily Activity
    public static final String MI_DAILY_ACTIVITY_NEW_LOGTYPES = "AL-DA-New-LogTypes"; //Daily Activity
    public static final String MI_DAILY_ACTIVITY_NEW_DISCOVERED_LOGTYPES = "AL-DA-New-Disc-LogTypes"; //Daily Activity
    public static final String MI_DAILY_ACTIVITY_ADDON_COUNT = "AL-DA-AddOn-Count-"; //Daily Activity hhmm.type
    public static final String MI_DAILY_ACTIVITY_PAID_USERS_COUNT = "AL-DA-Paid-Users-Count"; //Daily Activity
    public static final String MI_LOG_SERVLET_API_URLS = "AL-Servlet-Url-";
    public static final String MI_CUSTOM_LOG_TYPES_COUNT = "AL-Custom-LogTypes-Count";
    public static final String MI_UPLOAD_LOGS_USERS_COUNT = "AL-Upload-Logs-Users-Count";
    public static final String MI_UPLOAD_LOGS_MONITORS_COUNT = "AL-Upload-Logs-Monitors-Count";
    public static final String MI_UPLOAD_LOGS_LOGTYPES_COUNT = "AL-Upload-Logs-LogTypes-Count";
    public static final String MI_SAVED_SEARCHES_COUNT = "AL-Saved-Searches-Count";
    public static final String MI_AL_ALERTS_COUNT = "AL-Alerts-Count";
    public static final String MI_AL_UPLOAD_LOGSIZE_LOGTYPE = "AL-Upload-LogSize-Logtype-";
    public static final String MI_AL_WMS = "AL-WMS-";
    public static final String MI_AL_SYNC_ACTION = "AL-SYNC-action-";
    public static final String MI_AL_REINDEX_SUCCESS_COUNT = "AL-ReIndex-Success-Count";
    public static final String MI_AL_REINDEX_FAILURE_COUNT = "AL-ReIndex-Failure-Count";
    /**
     * Metric prefixes that end in '-' and take a suffix appended.
     */
    public static final String MI_S247_DATA_INSERT_COUNT = "S247-AL-Insert-Count-";
    public static final String MI_S247_DATA_FAILURE_COUNT = "S247-AL-Failure-Count-";
    public static final String MI_S247_DATA_INSERT_TIMETAKEN = "S247-AL-Insert-Time-";
    public static final String MI_S247_DATA_INSERT_SIZE = "S247-AL-Insert-Size-";
    public static final String MI_S247_DATA_READ_COUNT = "S247-AL-Read-Count-";
    public static final String MI_S247_DATA_READ_TIMETAKEN = "S247-AL-Read-Time-";
    public static final String MI_S247_SCHEDULE_DELAY_APPLOG = "S247-AL-Sch-Delay-applog-";




    /** API ERROR CODES  */

    public static final int  API_ERROR_LOGTYPE_LIMIT_EXCEEDED = 100001;
    /**
     * API error codes lie between 100001 and 100222 but are not listed in numeric order (100079
     * and 100080 come before 100072), and ranges such as 100083–100090 are unused here. Check
     * every value for a clash before adding a code.
     */
    public static final int API_ERROR_LOGTYPE_ALREADY_EXISTS = 100002;
    public static final int API_ERROR_LOGTYPE_LENGTH_EXCEEDED = 100003;
    public static final int API_ERROR_LOGTYPE_MIN_LOG_FIELDS_REQUIRED = 100004;
    public static final int API_ERROR_APPLOG_LOG_PATTERN_MISMATCH = 100005;
    public static final int API_ERROR_APPLOG_LOG_FIELD_DUPLICATED = 100006;
    public static final int API_ERROR_LOGTYPE_MIN_SAMPLE_LOG_NEEDED = 100007;
    public static final int API_ERROR_LOGTYPE_CREATION_ERROR = 100008;
    public static final int API_ERROR_APPLOG_INVALID_USER_CONTEXT = 100009;
    public static final int API_ERROR_UPGRADE_AGENT_TO_ACTIVATE_APPLOGS = 100010;
    public static final int API_ERROR_APPLOG_LOGTYPE_MAPPED_PROFILE = 100011;
    public static final int API_ERROR_LOGTYPE_CANNOT_BE_CHANGED = 100012;
    public static final int API_ERROR_LOGPATTERN_SAMPLELOG_PARSING_ERROR = 100013;
    public static final int API_ERROR_FIELD_DATATYPE_CHANGE_NOT_ALLOWED = 100014;
    public static final int API_ERROR_LOGTYPE_UPDATION_ERROR = 100015;
    public static final int API_ERROR_LOGTYPE_FIELDS_FETCH_ERROR = 100016;
    public static final int API_ERROR_AUTO_DISCOVERY_APPLOG_NOT_CONFIGURED = 100017;
    public static final int API_ERROR_MAX_MONITORS_SELECTED_IN_QUERY = 100018;
    public static final int API_ERROR_MAX_GROUPS_SELECTED_IN_QUERY = 100019;
    public static final int API_ERROR_NO_RESOURCES_SELECTED_IN_QUERY = 100020;
    public static final int API_ERROR_LOGTYPE_NOT_EXISTS = 100021;
    public static final int API_ERROR_LOGTYPE_CANNOT_BE_ASSOCIATED = 100022;
    public static final int API_ERROR_RESERVED_FIELD_NAME_NOT_ALLOWED = 100023;
    public static final int API_ERROR_DELETE_OLD_LOGTYPE_FAILED = 100024;
    public static final int API_ERROR_LOGPROFILE_NO_RESOURCES_SELECTED = 100025;
    public static final int API_ERROR_DATE_FIELD_IS_MANDATORY_IN_SAMPLELOG = 100026;
    public static final int API_ERROR_LOGPROFILE_NO_INCLUDE_FILES_SELECTED = 100027;
    public static final int API_ERROR_LOGPROFILE_INVALID_LOGTYPE = 100028;
    public static final int API_ERROR_EDIT_INVALID_LOGPROFILE = 100029;
    public static final int API_ERROR_WHILE_UPDATING_GLOBAL_CONFIGURATIONS = 100030;
    public static final int API_ERROR_DISCOVERY_UNABLE_TO_GET_LOGPATTERN = 100031;
    public static final int API_ERROR_MAX_MONITORS_IN_QUERY_USE_ALL_MONITORS = 100032;
    public static final int API_ERROR_MAX_GROUPS_IN_QUERY_USE_ALL_GROUPS = 100033;
    public static final int API_ERROR_FIELD_DATA_TYPE_NOT_ALLOWED = 100034;
    public static final int API_ERROR_LOGTYPE_MIN_SAMPLE_LOG_WITH_DATE_NEEDED = 100035;
    public static final int API_ERROR_DEFAULT_LOGPATTERN_NOT_MATCHED = 100036;
    public static final int API_ERROR_DEFAULT_FIELDNAME_NOT_ALLOWED = 100037;
    public static final int API_ERROR_LOGTYPE_ONLY_STRING_ALLOWED = 100038;
    public static final int API_ERROR_LOGPROFILE_LIMIT_EXCEEDED = 100039;
    public static final int API_ERROR_LOGTYPE_DUPLICATE_FIELD_ERROR = 100040;
    public static final int API_ERROR_MONITOR_NOT_EXISTS = 100041;
    public static final int API_ERROR_MONITOR_NOT_ALLOWED_FOR_SUBUSER = 100042;
    public static final int API_ERROR_MONITOR_GROUP_NOT_ALLOWED_FOR_SUBUSER = 100043;
    public static final int API_ERROR_FIELDNAME_ONLY_STRING_ALLOWED =100044;
    public static final int API_ERROR_SAVED_SEARCH_NOT_EXISTS =100045;
    public static final int API_ERROR_QUERY_ERROR_LOGTYPE_MISSING =100046;
    public static final int API_ERROR_APPLOG_DISABLED =100047;
    public static final int API_ERROR_LOGPROFILE_NOT_ALLOWED_AS_APPLOG_DISABLED = 100048;
    public static final int API_ERROR_LOGS_DISABLED_FOR_MONITOR = 100049;
    public static final int API_ERROR_ALERT_GROUP_EMPTY =100050;
    public static final int API_ERROR_ALERT_NOT_EXISTS =100051;
    public static final int API_ERROR_APPLOG_NOT_SUPPORTED_MONITOR =100052;
    public static final int API_ERROR_DEPENDENT_MONITOR_NOT_ALLOWED_FOR_SUBUSER =100053;
    public static final int API_ERROR_DEPENDENT_MONITOR_NOT_EXISTS = 100054;
    public static final int API_ERROR_UNABLE_TO_GET_DEPENDENT_MONITOR = 100055;
    public static final int API_ERROR_LOGTYPE_NAME_NOT_ALLOWED = 100056;
    public static final int API_ERROR_ZAAID_CREATION_FAILED = 100057;
    public static final int API_ERROR_SAVED_SEARCH_DISPLAY_NAME_EMPTY = 100058;
    public static final int API_ERROR_UNABLE_TO_FIND_LOG_PATTERN = 100059;
    public static final int API_ERROR_INVALID_JSON_KEY = 100060;
    public static final int API_ERROR_APPLOG_AWS_MAPPED_PROFILE = 100061;
    public static final int API_ERROR_APPLOG_REINDEX_FAILED = 100062;
    public static final int API_ERROR_APPLOG_REINDEX_ALREADY_RUNNING = 100063;
    public static final int API_ERROR_FIELD_CONFIG_TYPE_NOT_ALLOWED = 100064;
    public static final int API_ERROR_LOGPROFILE_NO_SOURCE_CONFIG_ADDED = 100065;
    public static final int API_ERROR_FIELD_DATA_TYPE_JSON_NOT_ALLOWED = 100066;
    public static final int API_ERROR_DATE_FIELD_OCCURED_MULTIPLE_TIMES = 100067;
    public static final int API_ERROR_INVALID_DATE_FORMAT_IN_SAMPLELOG = 100068;
    public static final int API_ERROR_SPECIFY_DATE_FORMAT_FROM_SAMPLELOG = 100069;
    public static final int API_ERROR_DATE_SOURCE_TYPE_NOT_ALLOWED = 100070;
    public static final int API_ERROR_LOG_TYPE_MODIFICATION_NOT_ALLOWED = 100071;
    public static final int API_ERROR_FIELD_DISPLAY_NAME_DUPLICATED = 100079;
    public static final int API_ERROR_INVALID_JSON_KEY_VALUE = 100080;
    public static final int API_ERROR_SAVED_SEARCH_CSV_FORMAT_NOT_EXISTS = 100072;
    public static final int API_ERROR_SAVED_SEARCH_RANGE_EXCEEDS = 100073;
    public static final int API_ERROR_GROUPBY_MAXLEN_EXCEEDS = 100074;
    public static final int API_ERROR_LOGTYPE_DISNAME_EXISTS = 100075;
    public static final int API_ERROR_LOGTYPE_NOT_STARTS_S247 =100076;
    public static final int API_ERROR_LOGTYPE_MAX_UPLOAD_REACHED = 100077;
    public static final int API_ERROR_APPLOG_UPLOAD_LIMIT_REACHED = 100078;
    public static final int API_ERROR_ALERT_CREATION_FOR_SUSPEND_MONITOR =100081;
    public static final int API_ERROR_LOGTYPE_NOT_ALLOWED =100082;
    public static final int API_ERROR_LOGTYPE_DERIVED_FIELDS_LIMIT_REACHED =100091;
    public static final int API_ERROR_INVALID_JSON_LINE =100092;
    public static final int API_ERROR_DATA_TYPE_MISMATCH = 100093;
    public static final int API_ERROR_DATE_FORMAT_MISMATCH = 100094;
    public static final int API_ERROR_DATE_FIELD_NAME_MISMATCH = 100101;
    public static final int API_ERROR_LOG_PATTERN_EXISTS = 100102;
    public static final int API_ERROR_LOGPROFILE_LOGTYPE_CHANGE_ADMIN = 100103;
    public static final int API_ERROR_LOGPROFILE_LOGTYPE_CHANGE = 100104;
    public static final int API_ERROR_APPLOG_EXPORTLOG_FAILED = 100105;
    public static final int API_ERROR_APPLOG_EXPORTLOG_ALREADY_RUNNING = 100106;
    public static final int API_ERROR_APPLOG_EXPORTLOG_LIMIT_REACHED = 100107;
    public static final int API_ERROR_SAMPLE_LOG_EMPTY = 100201;
    public static final int API_ERROR_ALERT_CHANGED_LOGTYPE = 100202;

    public static final int API_ERROR_APPLOG_LOGTYPE_VIEW_NOT_PRESENT = 100211;
    public static final int API_ERROR_LOGTYPE_VIEW_INVALID_FIELD = 100212;
    public static final int API_ERROR_APPLOG_LOGTYPE_VIEW_NAME_EXISTS = 100213;
    public static final int API_ERROR_APPLOG_LOGPATTERN_MISMATCH = 100214;
    public static final int API_ERROR_APPLOG_JSON_LEVEL_EXCEEDED = 100215;
    public static final int API_ERROR_FREE_USER_LOGTYPE_CREATION_NOT_ALLOWED = 100216;
    public static final int API_ERROR_RULE_QUERY_ALREADY_EXISTS = 100217;
    public static final int API_ERROR_DATA_RULENAME_EXISTS = 100218;
    public static final int API_ERROR_ALERT_CHECK_FREQUENCY_NOT_SUPPORTED = 100219;
    public static final int API_ERROR_MAX_RESOURCE_COUNT_REACHED = 100220;
    public static final int API_ERROR_ENTITY_NAME_EXISTS = 100221;
    public static final int API_ERROR_LOGTAG_RULE_COUNT_EXCEEDED = 100222;

    // ZohoLogs Error Codes
    public static final int ZLOGS_API_ERROR_INDEXED_LOG_NOTAVAILABLE = 1701;
    /**
     * External store error codes sit in a separate numeric space from the 1000xx API codes and the
     * 1001–1010 monitoring codes, so none of these values clash.
     */
    public static final int ZLOGS_API_ERROR_INDEXING_DELAY = 1707;
    public static final int ZLOGS_API_ERROR_INACTIVE_LOGTYPE = 1523;
    public static final int ZLOGS_API_ERROR_LOGTYPE_NOT_CONFIGURED = 205;
    public static final int ZLOGS_API_ERROR_PROJECT_NOT_AVAILABLE = 1505;
    public static final int ZLOGS_API_ERROR_PROJECT_PROJECT_INACTIVE = 12;
    public static final int ZLOGS_API_ERROR_DATASPACE_MIGRATION = 517;
    public static final int ZLOGS_API_ERROR_CRITERIA_LENGTH_EXCEEDS = 1532; // Criteria length exceeds
    public static final int ZLOGS_API_ERROR_MAX_RULE_EXCEEDS = 1533; // MAX LIMIT REACHED FOR QUERY MANAGEMENT RULES
    public static final int ZLOGS_API_ERROR_QUERY_RULE_EXISTS = 1534; // Another Rule exists for given query

    public static final int LOGS_ERROR_NOT_UPLOADED = 5001;
    /** Constants related to LOG MONITORING DISCOVERY (Field finder AND LOG Test) */

    public static final int LOG_MONITORING_TIMEDIFF_MINUTES = 5;

    /**
     * Monitoring progress states numbered 0 to 5; FILE_NOT_FOUND (2) lies between files found (1)
     * and reading (3).
     */
    public static final int APPLOG_LOG_MONITORING_INITIATED = 0;
    public static final int APPLOG_LOG_MONITORING_FILES_FOUND = 1;
    public static final int APPLOG_LOG_MONITORING_FILE_NOT_FOUND = 2;
    public static final int APPLOG_LOG_MONITORING_READING_LOGS = 3;
    public static final int APPLOG_LOG_MONITORING_INDEXING_LOGS = 4;
    public static final int APPLOG_LOG_MONITORING_LOGS_INDEXED = 5;

    /** Constants related to ALERTS */
    public static final int APPLOG_ALERT_ATTR_TYPE_COUNT = 0;
    /**
     * Alert attribute codes run from 0 (count) to 8 (sd). Codes 6 and 7 are the difference kinds,
     * not aggregates.
     */
    public static final int APPLOG_ALERT_ATTR_TYPE_SUM = 1;
    public static final int APPLOG_ALERT_ATTR_TYPE_AVG = 2;
    public static final int APPLOG_ALERT_ATTR_TYPE_MIN = 3;
    public static final int APPLOG_ALERT_ATTR_TYPE_MAX = 4;
    public static final int APPLOG_ALERT_ATTR_TYPE_COUNT_DISTINCT = 5;
    public static final int APPLOG_ALERT_ATTR_DIFF_VALUE = 6;
    public static final int APPLOG_ALERT_ATTR_DIFF_PERCENT = 7;
    public static final int APPLOG_ALERT_ATTR_TYPE_SD = 8;
    /**
     * A free user may hold one log type; APPLOG_FREE_USER_LOGTYPES names it, and it begins with
     * "s247metrics".
     */
    public static final int APPLOG_FREE_USER_LOGTYPE_MAX_LIMIT = 1;
    public static final String APPLOG_FREE_USER_LOGTYPES = "s247metricscainternal";
    public static final String APPLOG_TYPE_COUNT = "count";
    public static final String APPLOG_TYPE_RATIO = "ratio";
    public static final String APPLOG_TYPE_PERCENTAGE = "percentage";
    public static final String APPLOG_TYPE_PERCENTILE = "percentile";
    public static final String APPLOG_TYPE_TIMESLICE = "timeslice";
    public static final String APPLOG_TYPE_GROUPBY = "groupby";
    public static final String APPLOG_TYPE_HISTO = "histo";
    public static final String APPLOG_METHOD_MIN = "min";
    public static final String APPLOG_METHOD_MAX = "max";
    public static final String APPLOG_METHOD_AVG = "avg";
    public static final String APPLOG_METHOD_SUM = "sum";
    public static final String APPLOG_METHOD_COUNT_DISTINCT = "count_distinct";
    public static final String APPLOG_METHOD_DISTINCT = "distinct";
    public static final String APPLOG_TYPE_DIFF_VALUE = "Differnce value";
    public static final String APPLOG_TYPE_DIFF_PER = "Differnce percentage";
    public static final String APPLOG_TYPE_SD = "sd";
    /**
     * Itself a regex: "percentile\\d" needs a digit after the word, so "percentile9" matches and a
     * bare "percentile" does not.
     */
    public static final String TYPE_NOT_SUPPORTED_IN_CACHE= "rawlogs|groupby2|histo|percentile\\d";
    /**
     * Response keys read from search results.
     */
    public static final String ZL_RESP_NUMFOUND = "numFound";
    public static final String ZL_RESP_ISCOUNT = "isCount";
    public static final String ZL_RESP_ISPERCENTAGE = "isPercentage";
    public static final String ZL_RESP_ISAGGR = "isAggregation";
    public static final String ZL_RESP_DOCS = "docs";
    public static final String ZL_RESP_TABLE_HEADER = "tableHeader";
    public static final String ZL_RESP_TABLE_VALUES ="tableValues";
    /**
     * Needs " ratio" at the end, optionally followed by " timeslice" and one digit plus a unit
     * letter. "x ratio timeslice 5m" matches; a two-digit interval such as "15m" does not.
     */
    public static final String APPLOG_QUERY_REGEX_RATIO = ".*\\sratio(?:\\stimeslice\\s\\d[h|m|s])?$";
    /**
     * Compiled once when the class loads; each use calls matcher() and gets its own state. For
     * 'logtype="a" code=500 percentage timeslice 5m', group 1 is the text up to and including the
     * space before "percentage", group 3 is "percentage timeslice 5m" and group 4 is "timeslice
     * 5m".
     */
    public static final Pattern APPLOG_QUERY_REGEX_PERCENTAGE = Pattern.compile("((logtype=\".*\"\\s).*\\s)(percentage(?:\\s(timeslice\\s\\d[h|m|s]))?)$") ;
    /**
     * The order follows attribute codes 1 to 5, so code 3 pairs with index 2, "min"; count (0) and
     * sd (8) have no entry.
     */
    public static final String[] APPLOG_ALERT_ATTR_TYPENAMES = {"sum", "avg", "min", "max", "count_distinct"};
    public static final String APPLOG_ALERT_RESULT_KEY = "AL-Alert-Result";
    public static final String APPLOG_ALERT_PERCENTAGE_VALUE= "AL-Alert-Percentage-Value";
    public static final String APPLOG_ALERT_MOVING_AVERAGE_KEY = "AL-Alert-Moving-Average-"; //accountId_monid
    /**
     * Alert kinds numbered 0 to 2.
     */
    public static final int TREND_BASED_ALERT = 0;
    public static final int COUNT_BASED_ALERT = 1;
    public static final int ANALYSIS_BASED_ALERT = 2;
    /**
     * The first six conditions are the same text as the comparison operators in CONDITION_FIELDS.
     */
    public static final String APPLOG_ALERT_CONDITION_LT = "<";
    public static final String APPLOG_ALERT_CONDITION_LT_EQUAL = "<=";
    public static final String APPLOG_ALERT_CONDITION_GT = ">";
    public static final String APPLOG_ALERT_CONDITION_GT_EQUAL = ">=";
    public static final String APPLOG_ALERT_CONDITION_EQUAL = "=";
    public static final String APPLOG_ALERT_CONDITION_NOT_EQUAL = "!=";
    public static final String APPLOG_ALERT_CONDITION_INCREASES_BY = "Increases by";
    public static final String APPLOG_ALERT_CONDITION_DECREASES_BY = "Decreases by";

    public static final String APPLOG_ALERT_CONDITION_INCREASES_BY_OR_DECREASES_BY = "Increases (or) Decreases by";

    // parentheses escaped so the regex matches the literal condition text
    public static final String APPLOG_ALERT_TREND_CONDITION_REGEX = "Increases \\(or\\) Decreases by"+"|"+APPLOG_ALERT_CONDITION_INCREASES_BY+"|"+APPLOG_ALERT_CONDITION_DECREASES_BY;
    /**
     * Keeps the 5 most recent results.
     */
    public static final int APPLOG_ALERT_RECENT_RESULT_LIMIT = 5;



    /**
     * Reindex control commands; "DELETE" is the same text as API_ACTION_DELETE.
     */
    public static final String APPLOG_REINDEX_STOP = "STOP";
    public static final String APPLOG_REINDEX_RESUME = "RESUME";
    public static final String APPLOG_REINDEX_DELETE = "DELETE";

    // Agent SOURCE MODES

    public static final int SOURCE_MODE_LOCAL = 1; //Default Value;
    /**
     * Source mode codes 1 to 8; local (1) is the default.
     */
    public static final int SOURCE_MODE_EVENTLOG = 2;
    public static final int SOURCE_MODE_AWS = 3;
    public static final int SOURCE_MODE_AWS_LAMBDA = 4;
    public static final int SOURCE_MODE_REMOTE =5;
    public static final int SOURCE_MODE_AZURE_FUNCTIONS = 6;
    public static final int SOURCE_MODE_LOG_COLLECTORS = 7;
    public static final int SOURCE_MODE_TCP_UDP = 8;

    public static final String THIRDPARTY_LOG_SOURCES = SOURCE_MODE_AWS_LAMBDA+"|"+SOURCE_MODE_AZURE_FUNCTIONS+"|"+SOURCE_MODE_LOG_COLLECTORS; //4,6,7
    public static final String INCLUDE_FILE_NEEDED_SOURCES = SOURCE_MODE_LOCAL+"|"+SOURCE_MODE_EVENTLOG+"|"+SOURCE_MODE_REMOTE; //1,2,5
    /**
     * Gives "3|5". Remote (5) is also in INCLUDE_FILE_NEEDED_SOURCES, so a remote source needs
     * both a source config and include files.
     */
    public static final String SOURCE_CONFIG_NEEDED_SOURCES = SOURCE_MODE_AWS+"|"+SOURCE_MODE_REMOTE;


    /**
     * Named booleans for endpoint reachability.
     */
    public static final boolean APPLOG_LOG_ENDPOINT_REACHABLE = true;
    public static final boolean APPLOG_LOG_ENDPOINT_NOT_REACHABLE = false;


    ////////////////AppLog Task Schedular IDs //////////////////////////////



    public static final String SCHEDULE_NAME_10_MIN = "10MinuteSchedule";
    public static final String SCHEDULE_NAME_30_MIN = "30MinuteSchedule";

    /**
     * Task ids are 10001 and then 10101 to 10110 in sequence; a new task needs an id outside
     * these.
     */
    public static final int APPLOG_MONITORING_TASK_ID = 10001;
    public static final String APPLOG_MONITORING_TASK_NAME = "AppLogMonitoringTask";
    public static final int LOGS_SETUP_FOLLOWUP_TASK_ID = 10101;
    public static final String LOGS_SETUP_FOLLOWUP_TASK_NAME = "LogSetupFollowUpTask";
    public static final int APPLOG_AGENT_UPDATE_TASK_ID = 10102;
    public static final String APPLOG_AGENT_UPDATE_TASK_NAME = "AppLogAgentUpdateTask";
    public static final int APPLOG_DAILY_ACTIVITIES_TASK_ID = 10103;
    public static final String APPLOG_DAILY_ACTIVITIES_TASK_NAME = "AppLogDailyActivitiesTask";
    public static final int APPLOGS_CLEANUP_TASK_ID = 10104;
    public static final String CLEANUP_TASK_NAME = "AppLogsCleanUpTask";
    public static final int LOG_TYPE_DISCOVERY_TASK_ID = 10105;
    public static final String LOG_TYPE_DISCOVERY_TASK_NAME = "LogTypeDiscoveryTask";
    public static final int APPLOG_LOGTYPE_VALIDATION_TASK_ID = 10106;
    public static final String APPLOG_LOGTYPE_VALIDATION_TASK_NAME = "LogTypeValidationTask";
    public static final int LOGS_USAGE_SYNC_TASK_ID = 10107;
    public static final String LOGS_USAGE_SYNC_TASK_NAME = "LogsUsageSyncTask";
    public static final int REINDEX_STATUS_CHECK_TASK_ID = 10108;
    public static final String REINDEX_STATUS_CHECK_TASK_NAME = "ReIndexStatusCheckTask";
    public static final int APPLOG_REPORTS_TASK_ID = 10109;
    public static final String APPLOG_REPORTS_TASK_NAME = "ApplogReportsTask";

    public static final int APPLOG_AGENT_NOTIFICATION_TASK_ID = 10110;
    public static final String APPLOG_AGENT_NOTIFICATION_TASK_NAME = "ApplogAgentNotificationTask";

    ///////////////////// APM ALERTS////////////////////
    public static final String APM_ALERT  = "APM_ALERT_";

    /**
     * Blank finals, each assigned exactly once inside the static block below; the compiler refuses
     * a second assignment or a path that skips one.
     */
    private static final Boolean IS_APP_LOGS_SUPPORTED;
    private static final String PLUS_DOMAIN;
    /**
     * Created at its declaration, so it is never null, even when the applog properties file cannot
     * be read; lookups then return null or the defaults given.
     */
    private static final Properties APPLOG_PROPERTIES = new Properties();
    /**
     * Not final because the static block assigns them in two branches, one for production and one
     * otherwise.
     */
    private static String PROPS_APPLOG_TEAM_EMAILS;
    private static String PROPS_ZOHOLOGS_TEAM_EMAILS;
    private static final String APP_SERVER_GROUP_NAME;
    private static final String PROPS_APPLOG_STATIC_RESOURCE_VERSION;
    private static final String PROPS_STATIC_VERSION_SUBDOMAINS;
    private static final int PROPS_LOGTYPE_DELETE_DAYS_LIMIT;

    /**
     * Add-on ids: 51–55 in the first family, 701–704 in the second, and 56–57 for the storage
     * add-ons.
     */
    public static final Integer ADDON_ID_APPLOGS_10_GB = 51;
    public static final Integer ADDON_ID_APPLOGS_1_GB = 52;
    public static final Integer ADDON_ID_APPLOGS_100_MB = 53;
    public static final Integer ADDON_ID_APPLOGS_100_GB = 54;
    public static final Integer ADDON_ID_APPLOGS_1_TB = 55;
    public static final Integer NP_ADDON_ID_APPLOGS_10_GB = 701;
    public static final Integer NP_ADDON_ID_APPLOGS_100_GB = 702;
    public static final Integer NP_ADDON_ID_APPLOGS_1_TB = 703;
    public static final Integer NP_ADDON_ID_APPLOGS_1_GB = 704;
    public static final Integer ADDON_ID_APPLOGS_10_GB_6MSTORAE = 56;
    public static final Integer ADDON_ID_APPLOGS_1_GB_6MSTORAE = 57;

    /**
     * Nine ids, both families included; the two storage add-ons live only in
     * APPLOG_STORAGE_ADDONS.
     */
    private static final Integer[] APPLOG_ADDONS =  new Integer[] {
            ADDON_ID_APPLOGS_10_GB,
            ADDON_ID_APPLOGS_1_GB,
            ADDON_ID_APPLOGS_100_MB,
            ADDON_ID_APPLOGS_100_GB,
            ADDON_ID_APPLOGS_1_TB,
            NP_ADDON_ID_APPLOGS_10_GB,
            NP_ADDON_ID_APPLOGS_100_GB,
            NP_ADDON_ID_APPLOGS_1_TB,
            NP_ADDON_ID_APPLOGS_1_GB
    };

    private static final Integer[] APPLOG_STORAGE_ADDONS =  new Integer[] {
            ADDON_ID_APPLOGS_10_GB_6MSTORAE ,
            ADDON_ID_APPLOGS_1_GB_6MSTORAE
    };

    /**
     * Gives "51|54|55|701|702|703", the 10 GB, 100 GB and 1 TB ids of both families; the 1 GB and
     * 100 MB ids are left out.
     */
    public static final String APPLOG_STORE_ADDONS = ADDON_ID_APPLOGS_10_GB+"|"+ADDON_ID_APPLOGS_100_GB+"|"+ADDON_ID_APPLOGS_1_TB+"|"+
            NP_ADDON_ID_APPLOGS_10_GB+"|"+NP_ADDON_ID_APPLOGS_100_GB+"|"+NP_ADDON_ID_APPLOGS_1_TB;
    /**
     * Starts as "SERVER"; setAppLogMonitorTypes appends to it in place.
     */
    private static String applogMonitors="SERVER";

    /**
     * Public and starts empty; nothing in this class adds to it.
     */
    public static List<String> completedDb = new ArrayList<String>();
    static {
        // Local properties from the first file. If that read fails the object stays empty and
        // every getProperty below returns its default.
        Properties props = new Properties();
        // The file name is appended to getApplogConfPath() with no separator, so that path must
        // already end with one.
        try (FileInputStream fs247Prop = new FileInputStream(AppLogFactoryProvider.getProductConstants().getApplogConfPath()+"site24x7.properties")) {
            props.load(fs247Prop);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while Loading Site24x7.properties",e);

        }

        // Boolean.valueOf is true only for "true" in any case: "TRUE" gives true, "yes" gives
        // false, and a missing key gives true.
        IS_APP_LOGS_SUPPORTED=Boolean.valueOf(props.getProperty("applogs.enabled", "true"));
        APP_SERVER_GROUP_NAME = props.getProperty("app.server.group.name", "APPLOG");
        // Defaults to an empty string rather than null, so getPlusDomain never returns null.
        PLUS_DOMAIN = props.getProperty("plus.server", "");


        // A failed load is again only logged, and APPLOG_PROPERTIES then yields null or the
        // defaults given below.
        try (FileInputStream fs247Prop = new FileInputStream(AppLogFactoryProvider.getProductConstants().getApplogConfPath()+"applog.properties")) {
            APPLOG_PROPERTIES.load(fs247Prop);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while loading applog.properties",e);

        }
        // Both may be null when the keys are missing; getStaticVersionSubDomains handles that,
        // while getStaticResourceVersion passes the null on.
        PROPS_APPLOG_STATIC_RESOURCE_VERSION = APPLOG_PROPERTIES.getProperty("static.resource.version.applog");
        PROPS_STATIC_VERSION_SUBDOMAINS = APPLOG_PROPERTIES.getProperty("static.version.subdomains");
        // On a local grid the value is fixed at 3; otherwise the property is parsed with 15 passed
        // as the fallback argument.
        PROPS_LOGTYPE_DELETE_DAYS_LIMIT = AppLogFactoryProvider.getConstants().isLocalGrid() ? 3 : AppLogLangUtil.parseInt(APPLOG_PROPERTIES.getProperty("al.cleanup.logtype.days"),15);
        // Logged at SEVERE on every class initialization as a report of the chosen value, not as
        // an error.
        LOGGER.log(Level.SEVERE, "AppLog Props : LogType Delete Days :"+PROPS_LOGTYPE_DELETE_DAYS_LIMIT);

        if(AppLogFactoryProvider.getProductConstants().isProduction()) {
            String zohoLogsTeamEmail = APPLOG_PROPERTIES.getProperty("zohologs.team.mail","-NULL-");
            PROPS_APPLOG_TEAM_EMAILS = APPLOG_PROPERTIES.getProperty("applog.team.mail","applogs-team@company.example");

            // A value counts as usable only if it contains '@'. The "-NULL-" default has none, so
            // a missing key falls back to the fixed team address.
            if(!zohoLogsTeamEmail.contains("@")) {
                PROPS_ZOHOLOGS_TEAM_EMAILS ="logs-owner@company.example";
            }
            else {
                PROPS_ZOHOLOGS_TEAM_EMAILS = zohoLogsTeamEmail;
            }
        }
        else {
            PROPS_APPLOG_TEAM_EMAILS = props.getProperty("team.mail","team@company.example");
            // Outside production this is null, and getZohoLogsTeamEmailIds returns null.
            PROPS_ZOHOLOGS_TEAM_EMAILS = null;
        }

        // Read from the first file in every mode. Outside production it reads the same key with
        // the same default as PROPS_APPLOG_TEAM_EMAILS, so both hold the same text there.
        TEAM_EMAILS = props.getProperty("team.mail","team@company.example");
    }


    /**
     * Declared after the block that assigns it; Java allows that forward assignment, and the
     * block's single assignment is the only one permitted.
     */
    private static final String TEAM_EMAILS;
    /**
     * Builds one "(key=value)<br/>" piece for each loaded property, trimming values through
     * AppLogLangUtil. With no properties loaded it returns an empty string.
     */
    public static String getAppLogPropsContent() {
        // Iteration follows the hash table behind Properties, not the order of lines in the file.
        Iterator propKeys = APPLOG_PROPERTIES.keySet().iterator();
        StringBuilder applogPropsContent = new StringBuilder();
        while(propKeys.hasNext()) {
            // Properties.load stores keys as Strings, so this cast holds for anything read from
            // the file.
            String propKey = (String) propKeys.next();
            String propValue = AppLogLangUtil.trim(APPLOG_PROPERTIES.getProperty(propKey));
            applogPropsContent.append("(").append(propKey).append("=").append(propValue).append(")").append("<br/>");
        }

        return applogPropsContent.toString();
    }

    /**
     * Unboxes a field that Boolean.valueOf always set, so this cannot throw a
     * NullPointerException.
     */
    public static boolean isAppLogSupported() {
        return IS_APP_LOGS_SUPPORTED;
    }

    public static String getPlusDomain() {
        return PLUS_DOMAIN;
    }

    /**
     * Returns the configured value or a fixed default; it is never null after the static block.
     */
    public static String getApplogTeamEmailIds() {
        return PROPS_APPLOG_TEAM_EMAILS;
    }

    public static String getZohoLogsTeamEmailIds() {
        return PROPS_ZOHOLOGS_TEAM_EMAILS;
    }


    public static String getAppServerGroupName() {
        return APP_SERVER_GROUP_NAME;
    }

    public static String getStaticResourceVersion() {
        return PROPS_APPLOG_STATIC_RESOURCE_VERSION;
    }

    public static String[] getStaticVersionSubDomains() {
        // "a,b" gives {"a","b"}; without static.version.subdomains in applog.properties there are none.
        return PROPS_STATIC_VERSION_SUBDOMAINS == null ? new String[0] : PROPS_STATIC_VERSION_SUBDOMAINS.split(",");
    }
    /**
     * Taken from the first properties file whether or not the system runs in production.
     */
    public static String getTeamEmailIds() {
        return TEAM_EMAILS;
    }

    /**
     * 3 on a local grid, otherwise the parsed property with 15 as the fallback.
     */
    public static int getLogTypeDeleteDays() {
        return PROPS_LOGTYPE_DELETE_DAYS_LIMIT;
    }

    public static String getAppLogMonitorTypes() {
        return applogMonitors;
    }

    /**
     * Appends with no separator: after setAppLogMonitorTypes("|X") the value is "SERVER|X", so
     * callers supply the '|'. Each call adds again, and repeated calls pile up.
     */
    public static void setAppLogMonitorTypes(String monitorTypes) {
        applogMonitors += monitorTypes;
    }

    /**
     * Returns the array held by this class, not a copy, so callers must not change its elements.
     */
    public static Integer[] getAppLogAddons() {
        return APPLOG_ADDONS;
    }

    public static Integer[] getAppLogStorageAddons() {
        return APPLOG_STORAGE_ADDONS;
    }

    public static String getAppLogStoreAddons() {
        return APPLOG_STORE_ADDONS;
    }


    /**
     * "--NULL--" with two hyphens on each side is a different text from the "-NULL-" default used
     * when reading the team mail property.
     */
    public static final String ADMIN_NULL_VALUE = "--NULL--";
    public static final String APPLOG_AGENT_UPDATE_STATUS_STOP = "STOP-APPLOG-AGENT-UPDATE";
    /**
     * A regex with escaped angle brackets that matches the literal text "<NewLine>", for example
     * as a split delimiter.
     */
    public static final String MULTI_LINE_DELIMITER ="\\<NewLine\\>";

    /**
     * SMS template codes in two sets of four, one each for count, method, groupby and groupby with
     * method; the CNDC set mirrors the first.
     */
    public static final String ALIBABA_SMS_CODE_COUNT  = "SMS_10840327";
    public static final String ALIBABA_SMS_CODE_METHOD  = "SMS_10840334";
    public static final String ALIBABA_SMS_CODE_GROUPBY  = "SMS_10845336";
    public static final String ALIBABA_SMS_CODE_GROUPBY_METHOD  = "SMS_10840333";

    public static final String ALIBABA_SMS_CNDC_CODE_COUNT  = "SMS_205820337";
    public static final String ALIBABA_SMS_CNDC_CODE_METHOD  = "SMS_205820356";
    public static final String ALIBABA_SMS_CNDC_CODE_GROUPBY  ="SMS_205820063";
    public static final String ALIBABA_SMS_CNDC_CODE_GROUPBY_METHOD  = "SMS_205815387";


    /**
     * Names of the resource types a change notification is sent for.
     */
    public static final String NOTIFY_RESOURCE_APPLOGS_GLOBAL = "APPLOGS_GLOBAL_SETTINGS";
    public static final String NOTIFY_RESOURCE_LOG_TYPE = "LOG_TYPE";
    public static final String NOTIFY_RESOURCE_LOG_PROFILE = "LOG_PROFILE";
    public static final String NOTIFY_RESOURCE_LOGTAG_GROUP = "LOGTAG_GROUP";
    public static final String NOTIFY_RESOURCE_LOGTAG_RULE = "LOGTAG_RULE";

    public static final String TIME_FIELD = "Time";

    public static final double APP_AL_METRIC_WEIGHTAGE = 0.1;

    /**
     * A JSON default with threshold "24", error codes "1004" and "1005" (invalid pattern and
     * permission denied), and an alert frequency of "1440", all held as strings.
     */
    public static final String DEFAULT_LC_CONFIG = "{\"lc_threshold\":\"24\",\"include_error_codes\":[\"1004\",\"1005\"],\"enabled\":true,\"alert_frequency\":\"1440\",\"supported\":true}";

    /**
     * An anonymous HashMap subclass filled by an instance initializer, mapping twelve unit keys to
     * their short message keys. The map is public and can be changed.
     */
    public static final HashMap<String, String> FIELD_UNITS_SHORT = new HashMap<String, String>() {{
        put("percent", "al.unit.short.percent");
        put("iops", "al.unit.short.iops");

        put("count", "al.unit.short.count");
        put("bytes", "al.unit.short.bytes");
        put("kilo_bytes", "al.unit.short.kilo_bytes");
        put("mega_bytes", "al.unit.short.mega_bytes");
        put("giga_bytes", "al.unit.short.giga_bytes");
        put("micro_seconds", "al.unit.short.micro_seconds");
        put("milli_seconds", "al.unit.short.milli_seconds");
        put("seconds", "al.unit.short.seconds");
        put("minutes", "al.unit.short.minutes");
        put("hours", "al.unit.short.hours");
    }};

    /**
     * Both keys come from the provider when the class loads. If the two lookups return the same
     * string, the second put replaces the first and the map holds one entry.
     */
    public static final HashMap<String, String> SERVER_REQUIRED_DETAILS_PAGE_TABS = new HashMap<String, String>() {{
        put(AppLogFactoryProvider.getConstants().getConstantsValue("KUBERNETES_NODE"), "PodLogs");
        put(AppLogFactoryProvider.getConstants().getConstantsValue("KUBERNETES_POD"), "PodLogs");
    }};

    /**
     * Names three keys of search data.
     */
    public static final String[] REMOVE_ZOHOLOGS_SEARCH_KEYS = { "dcDetails","esEndPoint","esBoolQuery" };

    /**
     * Names of the usage and time fields in a metric record.
     */
    public static final String APPLOGMETRICS = "APPLOGMETRICS";
    public static final int CHILD_MO_TYPE_APLG = 701;
    public static final int APPLOGMETRICID = 4501;
    public static final String LAST_LOG_RECEIVED_TIME="last_log_received_time";
    public static final String LAST_LOG_AVAILABLE_TIME="last_log_available_time";
    public static final String ACTUAL_LOGS_USAGE="actual_log_usage";
    public static final String LICENSED_LOGS_USAGE="licensed_log_usage";
    /**
     * Bulk alert actions: 0 deletes and 1 updates.
     */
    public static final int APPLOG_ALERT_BULK_ACTION_DELETE = 0;
    public static final int APPLOG_ALERT_BULK_ACTION_UPDATE = 1;
    public static final int MAX_LOGTAG_RULES_PER_LOGTYPE = 10;
    public static final int DEFAULT_MONITOR_CONFIG_SYNC_INTERVAL = 6;
    /**
     * VMWAREVM is the lookup key passed to getConstantsValue in HIDDEN_MONITORS, not the value
     * that lookup returns.
     */
    public static final String VMWAREVM  = "VMWAREVM";
    public static final String SERVER_LINUX = "LINUX";
    public static final String SERVER_WINDOWS = "WINDOWS";

    public static final int ACTIVE_MONITORS = 0;


}
