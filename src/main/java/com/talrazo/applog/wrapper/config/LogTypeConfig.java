/*
 * Holds one log type's configuration and works out its parsing data: a list of labelled log
 * patterns, a regex for each label, sample log lines, date formats and per-field settings. One
 * constructor rebuilds it from a stored row map and another from request input; getUpdatedRow and
 * getRowObject write it back as row columns. setLogPatternConfig builds the pattern-derived maps
 * from logPattern and sampleLogs, so sampleLogs must be set before it runs. processFieldConfig
 * splits the fieldConfig JSON into ignored, hidden, unit, display-name, masking, hashing, filter
 * and derived-field state. getFieldDetails builds the field list once and caches it, and the
 * property and JSON views read that cache together with the field-config state.
 */
package com.talrazo.applog.wrapper.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jayway.jsonpath.JsonPath;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogValidationUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LogTypeConfig {
    private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.COMMON);

    private Long logTypeId;
    private String logType;
    private String displayName;
    private String description;
    /**
     * Each entry has a "label" and a "pattern" key, which is what setLogPatternConfig reads. The
     * list starts empty and mutable so that the row constructor can add a single old-format
     * pattern to it.
     */
    private List<Map<String, String>> logPattern = new ArrayList<Map<String, String>>();
    private String logPatternName = "default";

    /**
     * Overwritten for each pattern in setLogPatternConfig, so it ends up holding the result for
     * the last pattern processed, which may be null. The per-label values are kept in
     * customDateFormatMap.
     */
    private String customDateFormat;
    /**
     * Maps a pattern label to its regex string. setLogPatternConfig adds entries to it, while the
     * input constructor may replace the whole map.
     */
    private Map<String, String> logRegEx = new HashMap<String, String>();
    /**
     * sampleLog and sampleLogs hold the same lines as a list and as an array. Each constructor
     * rebuilds the array from the list because setLogPatternConfig and the parsers read the array.
     */
    private List<String> sampleLog;
    private String[] sampleLogs;
    private boolean isAutoDiscoveryEnabled;
    /**
     * -1 is kept when the row has no DELETED_TIME or CREATED_TIME value, and it is the value used
     * by the input constructor.
     */
    private long deletedTime = -1;
    private long createdTime = -1;

    /**
     * Cache for getFieldDetails. An empty list means it has not been built yet, so a build that
     * yields no fields is repeated on every call.
     */
    private List<Properties> fieldDetails = new ArrayList<Properties>();
    private boolean isUnicode;
    private boolean isApiUploadAllowed;
    /**
     * Reset to zero and then counted up by processFieldConfig: one per unique derived field name
     * under each parent field.
     */
    private Integer derivedFieldsCount = 0;
    /**
     * Maps a parent field name to the list of Regex strings taken from its "rules" entries, as
     * filled by processFieldConfig.
     */
    private HashMap derivedFieldRegexes;
    private boolean derivedFields = false;
	private List<Properties> derivedFieldProps;

    private boolean isS247LogType = false;
    private Integer searchableDays;
	private Integer storageDays;
    private Long maxUploadLimit;
    /**
     * JSON object text whose keys are field names and whose values hold per-field settings.
     * processFieldConfig rewrites it after normalising filters.
     */
    private String fieldConfig;
    /**
     * ignoredFields and hiddenFields are replaced with new lists each time processFieldConfig
     * runs.
     */
    private List<String> ignoredFields = new ArrayList<String>();
    private List<String> hiddenFields = new ArrayList<String>();
    private Map<String, String> fieldDisplayNames = new HashMap<String, String>();

    /**
     * Field name to unit. It also gets an entry for each derived field that declares a unit, under
     * the derived field's name.
     */
    private HashMap<String, String> unitFields = new HashMap<String, String>();
    private HashMap<String, String> customDateFormatMap = new HashMap<String, String>();
    private HashMap<String, String> logPatternNameMap = new HashMap<String, String>();
    /**
     * Result of AppLogParserUtil.getConfigTypeFieldValues over logPatternNameMap. It is replaced
     * on each setLogPatternConfig call.
     */
    private HashMap<String, HashMap<String, String>> configTypeFieldValuesMap = new HashMap<String, HashMap<String, String>>();
    /**
     * Pattern label to the sample line chosen for that pattern (the first matching line, or else
     * the first sample line).
     */
    private HashMap<String, String> pattLogLineMap = new HashMap<String, String>();
	/**
	 * maskingConfig, hashingConfig and filterConfig map a field name to a JSON string.
	 * getConfigDetailsForApiUpload includes each of them only when it is non-empty.
	 */
	private HashMap<String, String> maskingConfig = new HashMap<String, String>();
	private HashMap<String, String> hashingConfig = new HashMap<String, String>();
	private HashMap<String, String> filterConfig = new HashMap<String, String>();
    /**
     * Set by processFieldConfig when two fields share a display name, or when a display name
     * equals another field's $name$ in a pattern. It is never reset to false.
     */
    private boolean fieldNameDuplicated = false;
	/**
	 * Cache for getFieldNameList, filled on the first call that finds it empty.
	 */
	private List<String> fieldNameList = new ArrayList<String>();
    private LogTypeSettings logTypeSettings = null;
	AppLogConfiguration appLogConfiguration = null;

    /**
     * Passes a null configuration, so the main constructor tries to build one for the current user
     * before it derives storage days.
     */
    public LogTypeConfig(Map<String, Object> logTypeData) {
        this(logTypeData, null);
    }

    public LogTypeConfig(Map<String, Object> logTypeData, AppLogConfiguration appLogConfiguration) {
        this(false, logTypeData, appLogConfiguration);
    }

    /**
     * Rebuilds a config from a stored row. The column values are cast directly, so LOGTYPE_ID and
     * the time columns must be Long, the flags Boolean and SEARCH_DAYS Integer. When logTypeResrc
     * is true, LOG_REGEX is not read and setLogPatternConfig is skipped, so no regex or pattern
     * maps are built.
     */
    public LogTypeConfig(boolean logTypeResrc, Map<String, Object> logTypeRow, AppLogConfiguration appLogConfiguration) {
        this.logTypeId = (Long) logTypeRow.get("LOGTYPE_ID");
        this.logType = (String) logTypeRow.get("LOGTYPE");
        this.displayName = (String) logTypeRow.get("DISPLAYNAME");
        this.description = (String) logTypeRow.get("DESCRIPTION");
        String pattern = (String) logTypeRow.get("LOG_PATTERN");
        // A JSON array whose first key is "edit" or "pattern" is parsed as the pattern list. Any
        // other text becomes one pattern labelled "default". For example, $date$ $msg$ becomes
        // [{label: default, pattern: $date$ $msg$}].
        if (pattern.startsWith("[{\"edit") || pattern.startsWith("[{\"pattern")) {
            // If parsing fails, castLogPattern returns the current logPattern, which at this point
            // is the initial empty list.
            this.logPattern = castLogPattern(pattern);
        } else { //For Older Pattern Format
            Map<String, String> newPattern = new HashMap<String, String>();
            newPattern.put("label", "default");
            newPattern.put("pattern", pattern);
            this.logPattern.add(newPattern);
        }

        String regex = (String) logTypeRow.get("LOG_REGEX");
        if (logTypeResrc == false && regex != null) {
            // A JSON object maps labels to regexes. If parsing fails, the map stays empty and the
            // exception is dropped.
            if ((regex.startsWith("{\"")) || (regex.equals("{}"))) { //For multiLog Formatter
                try {
                    this.logRegEx = (Map<String, String>) new ObjectMapper().readValue(regex, HashMap.class);
                } catch (Exception e) {
                }
            } else {//For Older Pattern Format
                // Stored under "default" so it pairs with the "default" label given to old-format
                // patterns above.
                this.logRegEx.put("default", regex);
            }
        }
        this.isAutoDiscoveryEnabled = (Boolean) logTypeRow.get("AUTO_DISCOVERY");
        this.isApiUploadAllowed = (Boolean) logTypeRow.get("API_UPLOAD");
        // SAMPLE_LOG is stored encrypted and is decrypted with the log type id as key.
        String log = AppLogsUtil.getDecryptedData(logTypeId, (String) logTypeRow.get("SAMPLE_LOG"));
        // A value that starts with [" or ends with ]" is tried as a JSON string array. If parsing
        // fails, sampleLog stays null and the plain-text path below handles it.
        if (log.startsWith("[\"") || log.endsWith("]\"")) { //For multiLog
            try {
                this.sampleLog = (List<String>) new ObjectMapper().readValue(log, ArrayList.class);
            } catch (Exception e) {
            }
        }
        if (this.sampleLog == null) {//For Older Pattern Format, or a sample that is no JSON array
        	
        	this.sampleLog = new ArrayList<String>();
            // Header lines of the form #Name: value are skipped, and at most three other lines are
            // kept. For example, "#Version: 1\na\nb\nc\nd" yields [a, b, c].
            String[] logs = log.split("\n");
            for (String logline : logs) {
                if (!logline.matches("^#\\w+:.*") && this.sampleLog.size() < 3) { //Sample log can be max 3 lines
                    this.sampleLog.add(logline);
                }
            }
        }
        // Must come before setLogPatternConfig, which reads the array and falls back to its first
        // element.
        this.sampleLogs = sampleLog.toArray(new String[sampleLog.size()]);
        if (logTypeResrc == false) {
            try {
                // A pattern failure is logged rather than thrown, so the row still loads, possibly
                // with only some of the regex and pattern maps filled.
                setLogPatternConfig();
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, this.logTypeId + " : Exception in log pattern configuration ", ex);
            }
        }
        if (logTypeRow.get("CREATED_TIME") != null) {
            this.createdTime = (Long) logTypeRow.get("CREATED_TIME");
        }
        if (logTypeRow.get("DELETED_TIME") != null) {
            this.deletedTime = (Long) logTypeRow.get("DELETED_TIME");
        }

        this.isS247LogType = (Boolean) logTypeRow.get("INTERNAL");
        this.isUnicode = (Boolean) logTypeRow.get("UNICODE");
        this.searchableDays = (Integer) logTypeRow.get("SEARCH_DAYS");
        // With no configuration supplied, one is built for the current user when a credential
        // provider is available. Any exception leaves it null, so the default storage days apply.
        if (appLogConfiguration == null) {
            try {
                UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
                if (userCredentialProvider != null) {
					// The configuration built here is held only in the parameter and is used just
					// to read the global storage days below.
					appLogConfiguration = new AppLogConfiguration(userCredentialProvider.getUserId());
                }
            } catch (Exception ex1) {
                //Exception in userCredentialProvider
            }
        }
		int globalStorageDays = AppLogConstants.DEFAULT_LOG_STORAGE_DAYS; 
        if(appLogConfiguration != null){
            globalStorageDays = appLogConfiguration.getLogStoreDays();
        }
        // The global value wins only when it is above the default. Otherwise storage is searchable
        // days plus one. For example, with a global value at or below the default and SEARCH_DAYS
        // 30, storageDays is 31.
        if(globalStorageDays > AppLogConstants.DEFAULT_LOG_STORAGE_DAYS){
			this.storageDays = globalStorageDays;
		} else{
			this.storageDays = this.searchableDays + 1;
		}
        
        // For an internal type, the field config comes from the internal log type definition
        // matched by logType, and the FIELD_CONFIG column is not read.
        this.fieldConfig = this.isS247LogType == true ? getS247FieldConfig() : (String) logTypeRow.get("FIELD_CONFIG");
        if (this.fieldConfig != null) {
            processFieldConfig();
        }

        this.maxUploadLimit = (Long) logTypeRow.get("MAX_UPLOAD_LIMIT");
		// A non-empty LOGTYPE_CONFIG is parsed into settings. If parsing fails, the error is
		// logged and logTypeSettings stays null.
		if(logTypeRow.get("LOGTYPE_CONFIG") != null && logTypeRow.get("LOGTYPE_CONFIG").toString().length() > 0){
			try{
				logTypeSettings = new LogTypeSettings(logTypeRow.get("LOGTYPE_CONFIG").toString());
			}catch(Exception e){
				LOGGER.log(Level.SEVERE, "Exception in parsing logtype settings", e);
			}
		}
    }

    /**
     * Builds a new log type from request input. The keys "logtype", "display_name", "log_pattern"
     * and "sample_log" are read without checks. Pattern validation errors and setLogPatternConfig
     * failures propagate to the caller, whereas settings errors are only logged.
     */
    public LogTypeConfig(HashMap<String, Object> inputMap) throws Exception {
        LOGGER.log(Level.INFO, "Create Log Type : Input : " + AppLogsUtil.removeSensitiveDataInMap(inputMap));
        this.logTypeId = -1L;
        // Only the presence of the key marks the type internal; its value is not read. "unicode"
        // below works the same way.
        this.isS247LogType = inputMap.containsKey("is_s247logtype");
        // The type name is lower-cased and the display name trimmed, so stored names do not depend
        // on the caller's case or padding.
        this.logType = ((String) inputMap.get("logtype")).toLowerCase();
        this.displayName = ((String) inputMap.get("display_name")).trim();
        this.description = (String) inputMap.get("description");
        // The caller's pattern maps are trimmed in place before validation, so validation sees the
        // normalised field syntax.
        this.logPattern = (List<Map<String, String>>) inputMap.get("log_pattern");
        this.logPattern = getTrimmedLogPattern(this.logPattern);
        AppLogValidationUtil.validateLogPatternList(this.logPattern);
        if (inputMap.containsKey("auto_discovery")) {
            this.isAutoDiscoveryEnabled = (Boolean) inputMap.get("auto_discovery");
        }
        if (inputMap.containsKey("api_upload")) {
            this.isApiUploadAllowed = (Boolean) inputMap.get("api_upload");
        }
        // Sample lines are decoded before use. sampleLogs is derived from the decoded list a few
        // lines below.
        this.sampleLog = AppLogLangUtil.decodeString((List<String>) inputMap.get("sample_log"));
        if (inputMap.containsKey("unicode")) {
            this.isUnicode = true;
        }
        this.sampleLogs = sampleLog.toArray(new String[sampleLog.size()]);
        // Only when the type name has a built-in default is the sample list padded with that
        // default's sample.
        DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil.getDefaultLogTypeConfig(this.logType);
        if (defaultLogTypeConfig != null) {
            String newSampleLog = "";
            // The array has at least one slot. With no sample lines given, the second loop
            // puts the default log type's sample there. With two lines given, both are copied
            // unchanged.
            String[] newSampleLogs = new String[Math.max(this.sampleLogs.length, 1)];
            int i = 0;
            for (String sampleLog : this.sampleLogs) {
                newSampleLogs[i] = sampleLog;
                if (!newSampleLog.isEmpty()) {
                    newSampleLog += "\n";
                }
                newSampleLog += new String(sampleLog);
                i++;
            }
            for (; i < 1; i++) { //Fall back to the default sample log when none was given
                newSampleLogs[i] = defaultLogTypeConfig.getSampleLog();
                if (!newSampleLog.isEmpty()) {
                    newSampleLog += "\n";
                }
                newSampleLog += new String(defaultLogTypeConfig.getSampleLog());
            }
            this.sampleLogs = newSampleLogs;
            // Arrays.asList returns a fixed-size list backed by the array, so after this point
            // sampleLog and sampleLogs share storage.
            this.sampleLog = Arrays.asList(this.sampleLogs);
        }
        // Must run before the regex step below: getPythonRegEx there reads logPatternNameMap, which
        // this call fills.
        setLogPatternConfig();
        // Only for patterns without custom parts. The assignments below either add a "default"
        // entry to the map that setLogPatternConfig filled or replace that map completely.
        if (AppLogParserUtil.containsCustomLogPattern(logPattern) == false) {
            if (inputMap.get("logRegEx") != null) {
                // A plain string is stored under "default". A JSON object string replaces the map,
                // and a failed parse keeps the existing map. Any other value is cast directly to a
                // map.
                if (inputMap.get("logRegEx") instanceof String) {
                    String regex = (String) inputMap.get("logRegEx");
                    if (!regex.startsWith("{\"")) {
                        this.logRegEx.put("default", regex);
                    } else {
                        try {
                            this.logRegEx = (Map<String, String>) new ObjectMapper().readValue(regex, HashMap.class);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    this.logRegEx = (HashMap<String, String>) inputMap.get("logRegEx");
                }
            } else {
                // With no regex supplied, regexes are generated from every normalised pattern
                // against the sample lines.
                this.logRegEx = AppLogParserUtil.getPythonRegEx(logPatternNameMap, sampleLogs);
            }
        }
        // searchable_days sets storage to searchable days plus one, and storage_days, when
        // present, then overrides that value. For example, 7 alone gives storage 8, while 7
        // together with storage_days 30 gives 30. With neither key, storageDays stays null.
        if (inputMap.containsKey("searchable_days")) {
            this.searchableDays = Integer.parseInt(inputMap.get("searchable_days").toString());
			this.storageDays = this.searchableDays + 1;
        }if (inputMap.containsKey("storage_days")) {
            this.storageDays = Integer.parseInt(inputMap.get("storage_days").toString());
        }
        // A LinkedHashMap is serialised to JSON so the field order is kept. Any other value must
        // already be a JSON string.
        if (inputMap.get("field_config") != null) {
            if (inputMap.get("field_config") instanceof LinkedHashMap) {
                this.fieldConfig = new Gson().toJson(inputMap.get("field_config"), LinkedHashMap.class);
            } else {
                this.fieldConfig = (String) inputMap.get("field_config");
            }
            processFieldConfig();
        }
        if (inputMap.containsKey("max_upload_limit")) {
            this.maxUploadLimit = Long.parseLong(inputMap.get("max_upload_limit").toString());
        }
        try{
            // Verification is tracked only when there is exactly one pattern and its serialised
            // form mentions agent_time.
            boolean needPatternVerification = this.getLogPattern().size() == 1 && new Gson().toJson(this.getLogPattern(), new TypeToken<List<HashMap<String, String>>>(){}.getType()).contains("agent_time");
            if(inputMap.containsKey("settings")){
                // Settings may arrive as a LinkedHashMap or as any value whose toString is JSON
                // text.
                JSONObject settings = (JSONObject) new JSONParser().parse(inputMap.get("settings") instanceof LinkedHashMap ? new Gson().toJson(inputMap.get("settings"), LinkedHashMap.class) : inputMap.get("settings").toString());
                // When verification applies, an existing pattern_verifed value is kept and
                // otherwise defaults to false. When it does not apply, the key is removed.
                if(needPatternVerification){
                    settings.put("pattern_verifed", settings.getOrDefault("pattern_verifed", false));
                } else{
                    settings.remove("pattern_verifed");
                }
                logTypeSettings = new LogTypeSettings(settings);
            } else if(needPatternVerification){
                JSONObject settings = new JSONObject();
                settings.put("pattern_verifed", false);
                logTypeSettings = new LogTypeSettings(settings);
            }
        } catch(Exception e){
            // Settings errors do not stop construction. logTypeSettings stays null, or keeps the
            // value already set.
            LOGGER.log(Level.SEVERE, "Exception occurred while laoding settings", e);
        }
    }

    /**
     * Writes the editable fields into the given row in place and returns that same map. LOGTYPE,
     * INTERNAL, UNICODE and CREATED_TIME are left as they are. The sample lines are encrypted with
     * the row's own LOGTYPE_ID.
     */
    public Map<String, Object> getUpdatedRow(Map<String, Object> logTypeRow) {
        Long logTypeId = (Long) logTypeRow.get("LOGTYPE_ID");
        logTypeRow.put("DISPLAYNAME", getDisplayName());
        logTypeRow.put("DESCRIPTION", getDescription());
        // The TypeToken gives Gson the generic list-of-maps type, so each pattern map is
        // serialised as a JSON object.
        logTypeRow.put("LOG_PATTERN", new Gson().toJson(getLogPattern(), new TypeToken<List<HashMap<String, String>>>(){}.getType()));
        logTypeRow.put("LOG_REGEX", new Gson().toJson(getLogRegEx(), HashMap.class));
        logTypeRow.put("SAMPLE_LOG", AppLogsUtil.getEncryptedData(logTypeId, new Gson().toJson(getSampleLog(), ArrayList.class)));
        logTypeRow.put("AUTO_DISCOVERY", isAutoDiscoveryEnabled());
        logTypeRow.put("API_UPLOAD", isApiUploadAllowed());
        logTypeRow.put("SEARCH_DAYS", getSearchableDays());
        if (getFieldConfig() != null) {
            logTypeRow.put("FIELD_CONFIG", getFieldConfig());
            // Re-running processFieldConfig clears the ignored, hidden and derived-field state
            // before refilling it. The unit, display-name, masking, hashing and filter maps are
            // only added to.
            processFieldConfig();
        }
        logTypeRow.put("MAX_UPLOAD_LIMIT", getMaxUploadLimit());
        // With no settings, LOGTYPE_CONFIG is written as null, so the column is cleared instead of
        // keeping its old value.
        logTypeRow.put("LOGTYPE_CONFIG", (getLogTypeSettings() != null ? getLogTypeSettings().getlogTypeSettingsObj() : null));
        return logTypeRow;
    }

    /**
     * Builds a new row for insertion. uniqueId is used only as the sample encryption key, and
     * CREATED_TIME is set to the current time. No LOGTYPE_ID is included.
     */
    public Map<String, Object> getRowObject(Long uniqueId) {
        Map<String, Object> rowMap = new HashMap<String, Object>();
        rowMap.put("LOGTYPE", this.logType);
        rowMap.put("DISPLAYNAME", getDisplayName());
        rowMap.put("DESCRIPTION", getDescription());
        rowMap.put("LOG_PATTERN", new Gson().toJson(getLogPattern(), new TypeToken<List<HashMap<String, String>>>(){}.getType()));
        rowMap.put("LOG_REGEX", new Gson().toJson(getLogRegEx(), HashMap.class));
        rowMap.put("SAMPLE_LOG", AppLogsUtil.getEncryptedData(uniqueId, new Gson().toJson(getSampleLog(), ArrayList.class)));
        rowMap.put("CREATED_TIME", System.currentTimeMillis());
        rowMap.put("AUTO_DISCOVERY", isAutoDiscoveryEnabled());
        rowMap.put("API_UPLOAD", isApiUploadAllowed());
        rowMap.put("INTERNAL", this.isS247LogType);
        rowMap.put("UNICODE", this.isUnicode);
        rowMap.put("SEARCH_DAYS", getSearchableDays());
        if (getFieldConfig() != null) {
            rowMap.put("FIELD_CONFIG", getFieldConfig());
            processFieldConfig();
        }
        if (getMaxUploadLimit() != null) {
            rowMap.put("MAX_UPLOAD_LIMIT", getMaxUploadLimit());
        }
        if (getLogTypeSettings() != null) {
            rowMap.put("LOGTYPE_CONFIG", getLogTypeSettings().getlogTypeSettingsObj());
        }
        return rowMap;
    }

    public Long getLogTypeId() {
        return this.logTypeId;
    }

    public String getLogType() {
        return this.logType;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDescription() {
        return this.description;
    }

    public List<Map<String, String>> getLogPattern() {
        return this.logPattern;
    }

    public String getLogPatternName() {
        return this.logPatternName;
    }

    public Map<String, String> getLogRegEx() {
        return this.logRegEx;
    }

    public List<String> getSampleLog() {
        return this.sampleLog;
    }

    public String[] getSampleLogs() {
        return this.sampleLogs;
    }

    public String getCustomDateFormat() {
        return this.customDateFormat;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public long getDeletedTime() {
        return this.deletedTime;
    }

    public boolean isS247LogType() {
        return this.isS247LogType;
    }

    public Integer getSearchableDays() {
        return this.searchableDays;
    }
	
	public Integer getStorageDays() {
        return this.storageDays;
    }

    public boolean isUnicode() {
        return this.isUnicode;
    }

    public boolean isApiUploadAllowed() {
        return this.isApiUploadAllowed;
    }

    public String getFieldConfig() {
        return this.fieldConfig;
    }

    public List<String> getIgnoredFields() {
        return this.ignoredFields;
    }

    public HashMap<String, String> getUnitFields() {
        return this.unitFields;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public Long getMaxUploadLimit() {
        return this.maxUploadLimit;
    }

    public Map<String, String> getFieldDisplayNames() {
        return this.fieldDisplayNames;
    }

    public HashMap<String, String> getCustomDateFormatMap() {
        return this.customDateFormatMap;
    }

    public HashMap<String, String> getLogPatternNameMap() {
        return this.logPatternNameMap;
    }

    public HashMap<String, String> getPatternLogLineMap() {
        return this.pattLogLineMap;
    }

    public boolean isFieldNameDuplicated() {
        return this.fieldNameDuplicated;
    }

    public HashMap<String, HashMap<String, String>> getConfigTypeFieldValuesMap() {
        return this.configTypeFieldValuesMap;
    }

    /**
     * For each pattern, picks the sample line it matches, normalises and stores the pattern under
     * its label, generates a regex for non-custom patterns and records any custom date format.
     * Config-type field values are then computed from all stored patterns. A repeated label
     * overwrites the earlier entry in every map.
     */
    public void setLogPatternConfig() throws PatternSyntaxException {
        for (Map<String, String> patterProps : this.logPattern) {
            String pattern = patterProps.get("pattern");
            // Finds which sample line this pattern matches, so that each pattern's regex is built
            // from a line it fits.
            String matchedSampleLog = AppLogParserUtil.getMatchedLogLine(pattern, sampleLogs);
            // With no matching line, the first sample line is used. An empty sampleLogs array
            // throws here, which the row constructor logs and the input constructor passes on.
            matchedSampleLog = matchedSampleLog != null ? matchedSampleLog : this.sampleLogs[0];
            String patternName = patterProps.get("label");
            pattLogLineMap.put(patternName, matchedSampleLog);
            // The pattern stored in logPatternNameMap is the normalised and trimmed form, not the
            // raw text kept in logPattern.
            pattern = LogTypeUtil.actualLogPattern(pattern, patternName);
            pattern = AppLogLangUtil.trim(pattern);
            logPatternNameMap.put(patternName, pattern);
            // Custom patterns get no generated regex, so logRegEx holds entries only for the other
            // labels.
            if (AppLogParserUtil.isCustomLogPattern(pattern) == false) {
                this.logRegEx.put(patternName, AppLogParserUtil.getPythonRegEx(pattern, matchedSampleLog));
            }
            this.customDateFormat = AppLogParserUtil.getCustomDateFormat(pattern);
            if (this.customDateFormat != null) {
                customDateFormatMap.put(patternName, this.customDateFormat);
            }
        }
        // Computed after the loop so that it sees every label's normalised pattern.
        this.configTypeFieldValuesMap = AppLogParserUtil.getConfigTypeFieldValues(logPatternNameMap);
    }

    /**
     * Trims each pattern string in place and returns the same list instance.
     */
    private List<Map<String, String>> getTrimmedLogPattern(List<Map<String, String>> logPatternList) {
        for (Map<String, String> patternMap : logPatternList) {
            patternMap.put("pattern", getTrimmedLogPattern(patternMap.get("pattern")));
        }
        return logPatternList;
    }

    /**
     * Rebuilds the pattern with spaces removed around field parts between $ signs, while literal
     * text outside fields is copied unchanged. Name, type and format are trimmed separately, so "$
     * date : date : yyyy-MM-dd $ - $ msg $" becomes "$date:date:yyyy-MM-dd$ - $msg$". A non-empty
     * fieldNameConfig means the scan is inside a field.
     */
    private String getTrimmedLogPattern(String logPattern) {
        String newLogPattern = "";
        int logPatternLength = logPattern.length();
        String fieldNameConfig = "";
        String fieldName, fieldType, fieldFormat;
        for (int i = 0; i < logPatternLength; i++) {
            char character = logPattern.charAt(i);
            boolean escapeChar = false;
            // A $ with ESC( before it and ) after it is literal text. The window runs from i-4 to
            // i+2, so it checks exactly the six characters ESC($).
            if (character == '$' && ((i - 4) >= 0) && ((i + 2) <= logPatternLength)) {
                if ("ESC($)".equals(logPattern.substring(i - 4, i + 2))) {
                    escapeChar = true;
                }
            }
            // An opening $ moves to the next character and seeds fieldNameConfig with it, so the
            // config is non-empty while inside a field. That first character is taken whatever it
            // is.
            if (character == '$' && !escapeChar) {
                if (fieldNameConfig.isEmpty()) {
                    ++i;
                    fieldNameConfig = Character.toString(logPattern.charAt(i));
                } else {
                    // Reached at a closing $. The collected config is either a nested field
                    // (name:type: followed by an inner pattern) or a plain name[:type[:format]].
                    fieldNameConfig = fieldNameConfig.trim();
                    fieldName = fieldNameConfig.trim();
                    fieldType = "";
                    fieldFormat = "";
                    // Nested types are pattern, keyvalue, json and json-array. Their inner text is
                    // scanned separately and trimmed by a recursive call.
                    Matcher fieldMatcher = Pattern.compile("(?<FieldName>\\S+)\\:(?<FieldType>(pattern|keyvalue|json|json-array))\\:").matcher(fieldNameConfig);
                    if (fieldMatcher.find()) {
                        fieldName = fieldMatcher.group("FieldName");
                        fieldType = fieldMatcher.group("FieldType");
                        int j;
                        String patternFieldLogPattern = "";
                        String patternField = "";
                        if ("json-array".equals(fieldType)) {
                            --i;
                        } else if (!fieldNameConfig.endsWith(":" + fieldType + ":")) {
                            // When text follows the ":type:" marker, i moves back by that text's
                            // length less one, so the inner scan starts within the collected text.
                            String tempStr = fieldNameConfig.substring(fieldNameConfig.indexOf(":" + fieldType + ":") + fieldType.length() + 2, fieldNameConfig.length());
                            int backSpace = tempStr.length();
                            i -= backSpace - 1;
                        }
                        // openCase and closeCase count parentheses for json-array only. Its inner
                        // text ends at a ')' followed by '$', or at a '$', once the two counts are
                        // equal.
                        int openCase = 0;
                        int closeCase = 0;
                        for (j = i; j < logPatternLength; i++, j++) {
                            character = logPattern.charAt(j);
                            if (character == '(' && "json-array".equals(fieldType)) {
                                ++openCase;
                            }
                            if (character == ')' && "json-array".equals(fieldType)) {
                                ++closeCase;
                                if (logPattern.charAt(j + 1) == '$') {
                                    patternFieldLogPattern = patternFieldLogPattern + logPattern.charAt(j) + "" + logPattern.charAt(j + 1);
                                    ++i;
                                    ++j;
                                    if (closeCase != 0) {
                                        if (openCase == closeCase) {
                                            break;
                                        }
                                        continue;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // patternField records an inner $...$ field as it is read. It is reset
                            // to empty when that field closes.
                            if (character == '$') {
                                if (patternField.isEmpty()) {
                                    patternField = patternField + logPattern.charAt(j);
                                } else {
                                    // For non-array types, a $ that comes right after "$ " ends
                                    // the nested text. i moves back two places so the outer loop
                                    // resumes at the space. For example, "$body:pattern:$ a $$
                                    // $rest$" becomes "$body:pattern:$a$$ $rest$".
                                    if (patternField.equals("$ ") && !"json-array".equals(fieldType)) {
                                        i -= 2;
                                        break;
                                    }
                                    if ("json-array".equals(fieldType) && closeCase != 0 && openCase == closeCase) {
                                        i -= 2;
                                        break;
                                    }
                                    patternField = "";
                                }
                            } else if (!patternField.isEmpty()) {
                                patternField = patternField + logPattern.charAt(j);
                            }
                            patternFieldLogPattern = patternFieldLogPattern + logPattern.charAt(j);
                        }
                        // Cutting at the last $ removes the outer field's closing $ before the
                        // inner pattern is trimmed recursively.
                        patternFieldLogPattern = patternFieldLogPattern.substring(0, patternFieldLogPattern.lastIndexOf('$'));
                        newLogPattern = newLogPattern + "$" + fieldName + ":" + fieldType + ":" + getTrimmedLogPattern(patternFieldLogPattern) + "$";
                        fieldNameConfig = "";
                        continue;
                    }

                    // A plain field splits at the first colon into name and rest, and the rest
                    // splits at its first colon into type and format. Any later colons stay in the
                    // format.
                    if (fieldNameConfig.contains(":")) {
                        fieldName = fieldNameConfig.substring(0, fieldNameConfig.indexOf(":"));
                        String fieldTypeString = fieldNameConfig.substring(fieldNameConfig.indexOf(":") + 1);
                        if (fieldTypeString.contains(":")) {
                            fieldType = fieldTypeString.substring(0, fieldTypeString.indexOf(":"));
                            fieldFormat = fieldTypeString.substring(fieldTypeString.indexOf(":") + 1);
                        } else {
                            fieldType = fieldTypeString;
                        }
                    }
                    fieldName = fieldName.trim();
                    fieldType = fieldType.trim();
                    fieldFormat = fieldFormat.trim();
                    // Empty parts are left out. The format is appended only when a type is
                    // present, so "a::x" keeps only "a".
                    fieldNameConfig = fieldName;
                    if (!fieldType.isEmpty()) {
                        fieldNameConfig += (":" + fieldType);
                        if (!fieldFormat.isEmpty()) {
                            fieldNameConfig += (":" + fieldFormat);
                        }
                    }
                    newLogPattern = newLogPattern + "$" + fieldNameConfig + "$";
                    fieldNameConfig = "";
                }
            } else if (!fieldNameConfig.isEmpty()) {
                // Characters inside a field, including an escaped $, are collected into the config
                // and trimmed later.
                fieldNameConfig += Character.toString(character);
            } else {
                newLogPattern = newLogPattern + Character.toString(character);
            }
        }
        return newLogPattern;
    }

    /**
     * Parses a JSON array of string maps. Arrays.asList gives a fixed-size list, so entries cannot
     * be added or removed afterwards.
     */
    private List<Map<String, String>> castLogPattern(String logPattern) {
        try {
            // If parsing fails, the exception is dropped and the current logPattern is returned
            // instead.
            return Arrays.asList((HashMap<String, String>[]) new ObjectMapper().readValue(logPattern, HashMap[].class));
        } catch (Exception e) {
        }
        return this.logPattern;
    }

    /**
     * Converts the custom date format stored for the label. It returns null when the label had no
     * custom format.
     */
    public String getPythonDateFormat(String patternName) {
        if (this.customDateFormatMap.containsKey(patternName)) {
            return AppLogParserUtil.getPythonDateFormat(this.customDateFormatMap.get(patternName));
        }
        return null;
    }

    public Integer getDerivedFieldsCount() {
        return derivedFieldsCount;
    }

    public HashMap getDerivedFieldRegexes() {
        return derivedFieldRegexes;
    }

    public boolean isDerivedFields() {
        return derivedFields;
    }

    public LogTypeSettings getLogTypeSettings() {
        return logTypeSettings;
    }

    /**
     * Sets settings only if none are present yet. Later calls are ignored and do not replace
     * existing settings.
     */
    public void setLogTypeSettings(LogTypeSettings logTypeSettings) {
        if (this.logTypeSettings == null) {
            this.logTypeSettings = logTypeSettings;
        }
    }

   	public List<Properties> getFieldDetails() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        return getFieldDetails(false);
    }
        
    /**
     * Builds the list from the pattern fields plus the derived fields once, then returns the same
     * cached list. Callers that change its Properties, as the detail views do, change the cache
     * too.
     */
    public List<Properties> getFieldDetails(boolean derivedFlag) throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        // Derived fields added by a later processFieldConfig call do not appear once the cache is
        // filled.
        if (this.fieldDetails.size() <= 0) {
            this.fieldDetails = AppLogParserUtil.getFieldDetails(this.logPattern);
            if (derivedFieldProps != null && derivedFieldProps.size() > 0) {
                this.fieldDetails.addAll(derivedFieldProps);
            }
        }
        return this.fieldDetails;
    }

    public List<Properties> getZohoLogsFieldDetails() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        return getZohoLogsFieldDetails(null);
    }

    /**
     * Returns the non-ignored fields that are scalar or json-array, leaving out nested pattern,
     * keyvalue and json containers. Each one gets analysed and stats flags plus hide, unit,
     * display name and system-field values. The Properties objects are the cached ones, so these
     * flags persist.
     */
    public List<Properties> getZohoLogsFieldDetails(S247LogTypeConfig s247LogTypeConfig) throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        List<Properties> fieldDetails = new ArrayList<Properties>();
        // Parsed sample values are loaded first. This call also fills the fieldDetails cache
        // before the loop below reads it.
        Properties fieldConfigProps = getConfigWithFieldValues();
        List<String> fieldNames = (List<String>) fieldConfigProps.get("fieldNames");
        List<List<String>> fieldValues = (List<List<String>>) fieldConfigProps.get("fieldValues");
        org.json.JSONObject fieldConfigJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
        HashMap<String, String> s247SystemFields = new HashMap<String, String>();
        if(s247LogTypeConfig != null){
		    s247SystemFields = s247LogTypeConfig.getS247SystemFields();
        }
		if (this.getFieldConfig() != null) {
            fieldConfigJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(this.getFieldConfig());
        }
        for (Properties logFieldProp : getFieldDetails()) {
            if (!ignoredFields.contains(logFieldProp.getProperty("fieldName"))) {
                // String.matches checks the whole type string, so only the four nested type names
                // count as containers. json-array is explicitly let through.
                if ("json-array".equals(logFieldProp.getProperty("fieldType")) || !logFieldProp.getProperty("fieldType").matches("pattern|keyvalue|json|json-array")) {
                    String dataType = AppLogFactoryProvider.getZohoLogsApiProvider().getZohoLogsDataType(logFieldProp.getProperty("fieldType"));
					// Array subfields are renamed to their key first, so every later lookup by
					// fieldName in this loop uses the key.
					if("json-array-fields".equals(logFieldProp.getProperty("fieldDataFormat")) && logFieldProp.containsKey("fieldKey")){
						logFieldProp.put("fieldName",logFieldProp.getProperty("fieldKey"));
					}
                    // A field with its own config entry decides grouping from that entry. A
                    // derived field without one is never analysed, and any other field decides
                    // from its parsed values.
                    if (fieldConfigJson.has(logFieldProp.getProperty("fieldName"))) {
                        logFieldProp.put("analysed", !AppLogFactoryProvider.getZohoLogsApiProvider().isGroupByNeeded(logFieldProp.getProperty("fieldName"), dataType, fieldNames, fieldValues, fieldConfigJson.getJSONObject(logFieldProp.getProperty("fieldName"))));
                    } else if (logFieldProp.containsKey("derivedField")) {
                        logFieldProp.put("analysed", false);
                    } else {
                        logFieldProp.put("analysed", !AppLogFactoryProvider.getZohoLogsApiProvider().isGroupByNeeded(logFieldProp.getProperty("fieldName"), dataType, fieldNames, fieldValues));
                    }

                    // Whether stats are enabled depends only on the field's data type.
                    logFieldProp.put("stats", AppLogFactoryProvider.getZohoLogsApiProvider().isAggregationNeeded(dataType));
                    if(hiddenFields.contains(logFieldProp.getProperty("fieldName"))){
                        logFieldProp.put("hide", true);
                    }
                    if (unitFields.containsKey(logFieldProp.getProperty("fieldName"))) {
                        logFieldProp.put("unit", unitFields.get(logFieldProp.getProperty("fieldName")));
                    }
                    if (fieldDisplayNames.containsKey(logFieldProp.getProperty("fieldName"))) {
                        logFieldProp.put("display_name", fieldDisplayNames.get(logFieldProp.getProperty("fieldName")));
                    }
                    if (s247SystemFields.containsKey(logFieldProp.getProperty("fieldName"))) {
                        logFieldProp.put("system_field",s247SystemFields.get(logFieldProp.getProperty("fieldName")));
                    }
                    fieldDetails.add(logFieldProp);
                }
            }
        }
        return fieldDetails;
    }

    public boolean isAutoDiscoveryEnabled() {
        return this.isAutoDiscoveryEnabled;
    }

    public Properties getConfigInProps() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        return getConfigInProps(false);
    }

    /**
     * Collects the stored settings into Properties. The fields come from the cached field list,
     * and field_config is parsed into a LinkedHashMap so its order is kept. A parse failure is
     * logged and the key left out.
     */
    public Properties getConfigInProps(boolean derivedFlag) throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        Properties props = new Properties();
        props.setProperty("display_name", getDisplayName());
        if (getDescription() != null) {
            props.setProperty("description", getDescription());
        }
        props.setProperty("logtype", getLogType());
        props.put("log_pattern", this.getLogPattern());
        props.put("sample_log", this.getSampleLog());
        props.put("fields", this.getFieldDetails(derivedFlag));
        props.put("logtype_id", this.getLogTypeId());
        props.put("auto_discovery", this.isAutoDiscoveryEnabled());
        props.put("api_upload", this.isApiUploadAllowed());
        if (this.getSearchableDays() != null) {
            props.put("searchable_days", this.getSearchableDays());
        }
        if (this.getFieldConfig() != null) {
            try {
                props.put("field_config", new ObjectMapper().readValue(this.getFieldConfig(), LinkedHashMap.class));
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, this.getLogTypeId() + " : Error parsing field_config : " + this.getFieldConfig(), e);
            }
        }
        if (this.getMaxUploadLimit() != null) {
            props.put("max_upload_limit", this.getMaxUploadLimit());
        }
        if (this.getLogTypeSettings() != null && this.getLogTypeSettings().getlogTypeSettingsObj() != null) {
            props.put("settings", this.getLogTypeSettings().getlogTypeSettingsObj());
        }
        // Internal types also report billable, which is read from the internal log type
        // definition.
        if (this.isS247LogType() == true) {
			props.put("internal", Boolean.TRUE);
			props.put("billable", LogTypeUtil.getS247LogTypeConfig(this.getLogType()).isBillable());
        }
        return props;
    }

    public Properties getConfigWithFieldValues() throws DuplicateFieldException, Site24x7WrapperException, JSONException {
        return getConfigWithFieldValues(false);
    }

    /**
     * The order matters here: getConfigInProps fills the fieldDetails cache, which the
     * parsed-value step then reads directly. Parsed entries are added last, so they overwrite any
     * keys with the same name.
     */
    public Properties getConfigWithFieldValues(boolean derivedFlag) throws DuplicateFieldException, Site24x7WrapperException, JSONException {
        Properties props = new Properties();
        props.putAll(getConfigInProps(derivedFlag));
		props.putAll(AppLogParserUtil.getParsedFieldValues(this.fieldDetails, this.sampleLogs, this.logPattern));
        return props;
    }

    public Properties getLogTypeFieldDetails() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        return getLogTypeFieldDetails(false);
    }
        
    /**
     * When replaceSystemFieldName is true, system fields take their mapped name and keep the
     * original name as display_name. replace_id_keyval gets an empty Properties for each field
     * named in the replace config.
     */
    public Properties getLogTypeFieldDetails(boolean replaceSystemFieldName) throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        Properties props = new Properties();
        List<Properties> fieldDetails = new ArrayList<Properties>();
        props.setProperty("display_name", getDisplayName());
        if (getDescription() != null) {
            props.setProperty("description", getDescription());
        }
        props.setProperty("logtype", getLogType());
        props.put("logtype_id", getLogTypeId());
        props.put("log_pattern", this.getLogPattern());
        if (this.getSearchableDays() != null) {
            props.put("searchable_days", this.getSearchableDays());
        }
		// The internal definition is looked up only when renaming is requested. Otherwise no
		// system-field step runs.
		S247LogTypeConfig s247LogTypeConfig = replaceSystemFieldName ? LogTypeUtil.getS247LogTypeConfig(this.logType) : null;
		Properties s247LogTypesReplaceIdProps = new Properties();
        for (Properties logFieldProp : getFieldDetails()) {
            if (!ignoredFields.contains(logFieldProp.getProperty("fieldName"))) {
                if(hiddenFields.contains(logFieldProp.getProperty("fieldName"))){
                    logFieldProp.put("hide", true);
                }
                if (unitFields.containsKey(logFieldProp.getProperty("fieldName"))) {
                    logFieldProp.put("unit", unitFields.get(logFieldProp.getProperty("fieldName")));
                }
                if (fieldDisplayNames.containsKey(logFieldProp.getProperty("fieldName"))) {
                    logFieldProp.put("display_name", fieldDisplayNames.get(logFieldProp.getProperty("fieldName")));
                }
				if(s247LogTypeConfig != null){
                    HashMap<String, String> s247SystemFields = s247LogTypeConfig.getS247SystemFields();
					if (s247SystemFields.containsKey(logFieldProp.getProperty("fieldName"))) {
						logFieldProp.put("display_name",logFieldProp.containsKey("display_name") ? logFieldProp.getProperty("display_name") : logFieldProp.getProperty("fieldName"));
						logFieldProp.put("fieldName", s247SystemFields.get(logFieldProp.getProperty("fieldName")));
                    }
					// This check runs after the rename above, so the replace config is matched
					// against the mapped name.
					if(s247LogTypeConfig.getreplaceFieldConf().has(logFieldProp.getProperty("fieldName"))){
						s247LogTypesReplaceIdProps.put(logFieldProp.getProperty("fieldName"), new Properties());
                    }
                }
                fieldDetails.add(logFieldProp);
            }
        }
		props.put("replace_id_keyval", s247LogTypesReplaceIdProps);
        props.put("fields", fieldDetails);
        return props;
    }

    /**
     * Builds the JSON that API upload parsing needs, using only the first pattern and its label.
     * It includes the date field, a regex or JSON paths, the date format and, when set, derived
     * regexes, masking, hashing, filters and input fields.
     */
    public org.json.JSONObject getConfigDetailsForApiUpload() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        org.json.JSONObject props = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
        props.put("apiUpload", isApiUploadAllowed);
        props.put("logType", this.logType);
        // The date field is detected from the sample lines against the first pattern's raw text.
        Properties dateFieldDetails = AppLogParserUtil.getDateFieldDetails(getSampleLogs(), getLogPattern().get(0).get("pattern"));
        props.put("dateField", dateFieldDetails.getProperty("fieldName"));
        if (!AppLogParserUtil.containsCustomLogPattern(this.logPattern)) {
            // Converts the stored regex for the first label into Java regex syntax.
            String regEx = AppLogParserUtil.getJavaRegEx(this.getLogRegEx().get(this.logPattern.get(0).get("label")));
            props.put("regEx", regEx);
            // regExWtDate removes the date group up to the next named group. For example,
            // "(?<date>\S+) (?<msg>.*)" becomes "(?<msg>.*)". If the date group is the last one,
            // the key is left out.
            String findStr = "(?<" + dateFieldDetails.getProperty("fieldName") + ">";
            int statrIndx = regEx.indexOf(findStr);
            int endIndx = regEx.indexOf("(?<", (statrIndx + findStr.length()));
            if (endIndx > 0) {
                props.put("regExWtDate", regEx.replace(regEx.substring(statrIndx, endIndx), ""));
            }
        } else {
            props.put("json_path", LogTypeUtil.getJSONPath(this.getFieldDetails()));
        }
        // When the date field has no explicit format, one is derived from its regex, first as a
        // Python format and then converted to Java.
        String javaFormat = dateFieldDetails.getProperty("fieldDataFormat");
		if(javaFormat.isEmpty()){
			String pythonFormat = AppLogParserUtil.getPythonFormatFromRegEx(dateFieldDetails.getProperty("regEx"));
			javaFormat = AppLogParserUtil.getJavaDateFormat(pythonFormat);
		}
        if(javaFormat != null){
			// If the first sample's date ends with an offset such as +05:30, Z is replaced with X,
			// the pattern letter that accepts ISO 8601 offsets.
			if (javaFormat.contains("Z")) {
				String dateStr = "";
				if (!AppLogParserUtil.containsCustomLogPattern(this.logPattern)) {
					// The regex must match the whole first sample line. If it does not, dateStr
					// stays empty and Z is kept.
					Matcher matcher = Pattern.compile(props.getString("regEx")).matcher(sampleLogs[0]);
					if (matcher.matches()) {
						dateStr = matcher.group(props.getString("dateField"));
					}
				} else {
					try {
						// JSON logs read the date by fieldKey when one exists, and otherwise by
						// fieldName. A read error is logged and Z is kept.
						String dateFieldKey = dateFieldDetails.getProperty((dateFieldDetails.containsKey("fieldKey") ?  "fieldKey":"fieldName"));
						dateStr = JsonPath.parse(sampleLogs[0]).read(dateFieldKey);
					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Error parsing json log", e);
					}
				}
				if (dateStr.matches(".*[-+]\\d{2}:\\d{2}")) {
					javaFormat = javaFormat.replace("Z", "X");
				}
			}
            props.put("dateFormat", javaFormat);
        }
        if (isDerivedFields()) {
            props.put("derived", getDerivedFieldRegexes());
        }
		if(!this.maskingConfig.isEmpty()){
			props.put("masking", this.maskingConfig);
        }
		if(!this.hashingConfig.isEmpty()){
			props.put("hashing", this.hashingConfig);
        }
		if(!this.filterConfig.isEmpty()){
			props.put("filterConfig", this.filterConfig);
        }
		// input_fields is an array of {name, value} objects, which is flattened into a
		// name-to-value map. A repeated name keeps its last value.
		if (this.logTypeSettings!=null && this.logTypeSettings.getlogTypeSettingsObj() != null && this.logTypeSettings.getlogTypeSettingsObj().containsKey("input_fields")){
			JSONArray inputFields = (JSONArray)logTypeSettings.getlogTypeSettingsObj().get("input_fields");
			HashMap<String,String> inputConfig = new HashMap<String , String>();
			for(int i = 0; i < inputFields.size() ; i++){
				JSONObject fieldObj = (JSONObject)inputFields.get(i);
				inputConfig.put(fieldObj.get("name").toString(), fieldObj.get("value").toString());
			}
			props.put("inputConfig",inputConfig);
		}
        return props;
    }

    /**
     * Walks each field entry in fieldConfig and updates the field-state maps. It then writes the
     * JSON back, with filter values converted to strings and empty filters removed. Any exception
     * is logged, which leaves whatever state was filled up to that point.
     */
    private void processFieldConfig() {
        try {
            org.json.JSONObject fieldConfigJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(this.fieldConfig);
            String fieldName;
            ArrayList<String> fieldDisName = new ArrayList<String>();
            UserContext userContext = AppLogFactoryProvider.getUserContext();
            // Display names are keys that are resolved through the current user's locale before
            // they are stored.
            ResourceProvider resourceProvider = AppLogFactoryProvider.getResourceProvider(userContext.getLocale());
            Iterator<String> it = fieldConfigJson.keys();
            this.derivedFieldRegexes = new HashMap();
            this.derivedFieldProps = new ArrayList<Properties>();
            this.derivedFieldsCount = 0;
            this.ignoredFields = new ArrayList<String>();
            this.hiddenFields = new ArrayList<String>();
            while (it.hasNext()) {
                HashSet<String> derivedFieldNames = new HashSet<String>();
                fieldName = it.next();
                org.json.JSONObject configJson = fieldConfigJson.getJSONObject(fieldName);
                if (configJson.has("ignore") && configJson.getBoolean("ignore")) {
                    ignoredFields.add(fieldName);
                }
                if(configJson.has("hide") && configJson.getBoolean("hide")){
                    hiddenFields.add(fieldName);
                }
                if (configJson.has("unit")) {
                    unitFields.put(fieldName, configJson.getString("unit"));
                }
                // Duplicate example: if field a has the display name host and a pattern contains
                // $host$, fieldNameDuplicated becomes true.
                if (configJson.has("display_name")) {
                    String disName = resourceProvider.getString(configJson.getString("display_name"));
                    fieldDisplayNames.put(fieldName, disName);
                    if (fieldDisName.contains(disName) || (!fieldName.equals(disName) && logPattern.stream().anyMatch(p -> p.get("pattern").contains("$" + disName + "$")))) {
                        this.fieldNameDuplicated = true;
                    } else if (!fieldDisName.contains(disName)) {
                        fieldDisName.add(disName);
                    }
                }
				// Masking and hashing are recorded only when the enabled flag is true and a config
				// value is present.
				if(configJson.has("masking_enabled") && configJson.getBoolean("masking_enabled") && configJson.has("masking")){
					this.maskingConfig.put(fieldName, configJson.get("masking").toString());
                }
				if(configJson.has("hashing_enabled") && configJson.getBoolean("hashing_enabled") && configJson.has("hashing")){
					this.hashingConfig.put(fieldName, configJson.get("hashing").toString());
                }
				// A filter with a non-empty values array is stored with each value turned into a
				// string in place, so 5 becomes "5".
				if(configJson.has("filter")){
					org.json.JSONObject filter = configJson.getJSONObject("filter");
					if(filter.has("values") && filter.getJSONArray("values").length() > 0){
						org.json.JSONArray valuesArr = filter.getJSONArray("values");
						for(int i =0;i < valuesArr.length();i++){
							valuesArr.put(i,String.valueOf(valuesArr.get(i)));
                        }
						this.filterConfig.put(fieldName, filter.toString());
					} else{
						// An empty filter is removed from the JSON. The end of this method writes
						// that change back into fieldConfig.
						configJson.remove("filter");
                    }
                }
                // Fields without "rules" have no derived fields, so the rest of the loop is
                // skipped.
                if (!configJson.has("rules")) {
                    continue;
                }
                // Once any field has rules, derivedFields stays true, and
                // getConfigDetailsForApiUpload then includes the derived regexes.
                derivedFields = true;
                org.json.JSONArray derivedFieldRegex = configJson.getJSONArray("rules");
                ArrayList<String> derivedRegexList = new ArrayList<String>();
                // Each rule holds a Fields array of {name, type, optional unit} and one Regex.
                for (int each = 0; each < derivedFieldRegex.length(); each++) {
                    for (int items = 0; items < derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").length(); items++) {
                        // A name repeated across rules of one parent is added once. Each rule's
                        // Regex is still added to the list below.
                        if (!derivedFieldNames.contains(derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).getString("name"))) {
                            Properties p = new Properties();
							// A derived field is named parent_name. For example, parent url with
							// rule field path becomes url_path.
							p.setProperty("fieldName", fieldName + "_" + derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).getString("name"));
							p.setProperty("fieldType", derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).getString("type"));
			                p.put("derivedField", true);
			                if (derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).has("unit")) {
								unitFields.put(p.getProperty("fieldName"), derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).getString("unit"));
			                }
							derivedFieldNames.add(derivedFieldRegex.getJSONObject(each).getJSONArray("Fields").getJSONObject(items).getString("name"));
                            derivedFieldProps.add(p);
                            derivedFieldsCount = derivedFieldsCount + 1;
                        }
                    }
                    // The rule's Regex is added even when all of its field names were already
                    // seen.
                    derivedRegexList.add(derivedFieldRegex.getJSONObject(each).getString("Regex"));
                }
                if (derivedRegexList.size() > 0) {
                    derivedFieldRegexes.put(fieldName, derivedRegexList);
                }
            }
            // Writing the JSON back keeps the filter changes made above in fieldConfig. This also
            // means the returned config differs from the input when a filter was empty.
            this.fieldConfig = fieldConfigJson.toString();
        } catch (Exception e) {
            // Only logged. Callers receive no error, and state changed before the failure stays as
            // it is.
            LOGGER.log(Level.SEVERE, "Exception while process LogType Field Config", e);
        }
    }

	// Lower-cased names of the non-ignored fields, collected once
	public List<String> getFieldNameList(){
		// If getFieldDetails throws partway, the error is logged and the list collected so far is
		// returned.
		try{
			if(this.fieldNameList.size() <= 0){
				for(Properties logFieldProp : this.getFieldDetails()){
					if(!ignoredFields.contains(logFieldProp.getProperty("fieldName"))){
						this.fieldNameList.add(logFieldProp.getProperty("fieldName").toLowerCase());
					}
				}
			}
        } catch (Exception ex){
			LOGGER.log(Level.SEVERE, "Exception while getFieldNameList ", ex);
        }
		return this.fieldNameList;
    }

	/**
	 * Also sets fieldConfig as a side effect. On failure it returns the previous fieldConfig,
	 * which is still null when the row constructor calls it.
	 */
	public String getS247FieldConfig(){
		try{
			S247LogTypeConfig s247LogCof = LogTypeUtil.getS247LogTypeConfig(this.logType);
			this.fieldConfig = s247LogCof.getFieldConfig();
		} catch (Exception ex){
			LOGGER.log(Level.SEVERE, "Exception while getS247FieldConfig ", ex);
        }
        return this.fieldConfig;
    }

    @Override
    public String toString() {
        // Prints the id, type and pattern list, leaving out sample lines and other data.
        StringBuilder sb = new StringBuilder();
        sb.append("Id=").append(getLogTypeId());
        sb.append(",logType=").append(getLogType());
        sb.append(",Pattern=").append(getLogPattern());
        return sb.toString();
    }
}
