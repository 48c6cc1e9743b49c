package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.api.LogProfileAPI;
import com.talrazo.applog.wrapper.config.AppLogAgentConfig;
import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.NoActiveAppAccountException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.parsers.XMLLogParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log Profile Utilities for managing log profile settings and configurations.
 * 
 * <p>This utility class provides log profile management functionality:
 * <ul>
 *   <li><b>Profile Management:</b> Creation and retrieval of log profiles</li>
 *   <li><b>Configuration Management:</b> Profile configuration retrieval for agents</li>
 *   <li><b>Monitor Association:</b> Log profile to monitor association checks</li>
 *   <li><b>Parser Configuration:</b> Parser and regex configuration</li>
 *   <li><b>Dependency Management:</b> Dependent resource management</li>
 *   <li><b>Masking Configuration:</b> Data masking and hashing configuration</li>
 *   <li><b>Derived Fields:</b> Derived field configuration</li>
 * </ul>
 * 
 * <p><b>Key Features:</b>
 * <ul>
 *   <li><b>Configuration Persistence:</b> Profile data is read and written through the persistence provider</li>
 *   <li><b>Cluster Support:</b> System-generated cluster monitor group management</li>
 * </ul>
 * 
 * @see LogProfileSettings
 * @see LogTypeConfig
 * @see AppLogConfiguration
 */
public class LogProfileUtil {

    /** Application logger instance for common operations */
    private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.COMMON);
    
    
    /** Persistence provider for database operations */
    private static PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();

    /**
     * Gets the monitor log time zone by monitor and profile IDs.
     * 
     * @param profileId The profile ID
     * @param monitorId The monitor ID
     * @return The log time zone as a string
     * @throws Exception if the time zone cannot be retrieved
     */
    public static String getMonitorLogTimeZone(Long profileId, Long monitorId) throws Exception {
        return persistenceProvider.getMonitorLogTimeZone(profileId, monitorId);
    }

    /**
     * Gets all log profiles for a specific log type configuration.
     * 
     * @param logTypeConfig The log type configuration
     * @return A list of LogProfileSettings objects
     * @throws Exception if data retrieval fails
     */
    public static List<LogProfileSettings> getAllLogProfiles(LogTypeConfig logTypeConfig) throws Exception {
        List<LogProfileSettings> logProfilesList = new ArrayList<>();
        if (persistenceProvider == null) {
            throw new RuntimeException("PersistenceProvider not available");
        }
        List<Map<String, Object>> profilesData = persistenceProvider.getLogProfilesForAssociatedLogTypes(logTypeConfig.getLogTypeId());
        // Null rows are skipped; every profile is built against the caller's log-type
        // configuration.
        for (Map<String, Object> profileData : profilesData) {
            if (profileData != null) {
                LogProfileSettings logProfileSettings = new LogProfileSettings(profileData, logTypeConfig);
                logProfilesList.add(logProfileSettings);
            }
        }
        return logProfilesList;
    }

    /**
     * Gets all log profiles with their associated log type information.
     * 
     * @return A list of LogProfileSettings objects
     * @throws Exception if data retrieval fails
     */
    public static List<LogProfileSettings> getAllLogProfiles() throws Exception {
        ArrayList<LogProfileSettings> logProfilesList = new ArrayList<>();
        if (persistenceProvider == null) {
            throw new RuntimeException("PersistenceProvider not available");
        }
        List<Map<String, Object>> profiles = persistenceProvider.getAllLogProfiles();
        UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
        // Without a credential provider the configuration is built with a null user id. One
        // configuration is shared by every profile in the result.
        Long userId = userCredentialProvider != null ? userCredentialProvider.getUserId() : null;
        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userId);
        for (Map<String, Object> profileData : profiles) {
            if(profileData != null) {
                Long logTypeId = (Long) profileData.get("LOGTYPE_ID");
                Map<String, Object> logTypeData = null;
                // On the site24x7 service the log-type row comes from the profile data itself.
                // Elsewhere it is queried separately for each profile, and profiles without a
                // log-type row are dropped.
                if (AppLogFactoryService.getInstance().isSite247Service()) {
                	logTypeData = persistenceProvider.getLogTypeRowFromLogProfileDataObject(profileData, logTypeId);
                }
                else {
	                logTypeData = persistenceProvider.getLogTypeQueryData(logTypeId);
                }
                if(logTypeData != null) {
                    LogProfileSettings logProfileSettings = new LogProfileSettings(profileData, logTypeData, appLogConfiguration);
                    logProfilesList.add(logProfileSettings);
                }
            }
        }
        return logProfilesList;
    }

    /**
     * Gets log profiles from a list of profile IDs.
     * 
     * @param logProfileIds A list of profile IDs
     * @return A list of LogProfileSettings objects
     * @throws Exception if data retrieval fails
     */
    public static List<LogProfileSettings> getProfilesFromGivenIds(List<Long> logProfileIds) throws Exception {
        ArrayList<LogProfileSettings> logProfilesList = new ArrayList<>();
        if (persistenceProvider == null) {
            throw new RuntimeException("PersistenceProvider not available");
        }
        List<Map<String, Object>> profiles = persistenceProvider.getLogProfilesForGivenIds(logProfileIds);
        
        UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
        Long userId = userCredentialProvider != null ? userCredentialProvider.getUserId() : null;
        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userId);
        for (Map<String, Object> profileData : profiles) {
            if(profileData != null) {
                Long logTypeId = (Long) profileData.get("LOGTYPE_ID");
                Map<String, Object> logTypeData = null;
                // Same log-type lookup as getAllLogProfiles(); profiles with no log-type row are
                // left out.
                if (AppLogFactoryService.getInstance().isSite247Service()) {
                	logTypeData = persistenceProvider.getLogTypeRowFromLogProfileDataObject(profileData, logTypeId);
                }
                else {
	                logTypeData = persistenceProvider.getLogTypeQueryData(logTypeId);
                }
                if(logTypeData != null) {
                    LogProfileSettings logProfileSettings = new LogProfileSettings(profileData, logTypeData, appLogConfiguration);
                    logProfilesList.add(logProfileSettings);
                }
            }
        }
        return logProfilesList;
    }

    /**
     * Gets the monitors among the given ones that are mapped to a log profile,
     * either directly or through a monitor group.
     * 
     * @param monitorIds A list of monitor IDs to check
     * @return A list of monitor IDs mapped to log profiles
     * @throws Exception if data retrieval fails
     */
    public static List<Long> getLogProfilesMappedMonitors(List<Long> monitorIds) throws Exception {
        List<Long> monitorsList = new ArrayList<>();
        List<Map<String, Object>> mapperData = persistenceProvider.getLogProfilesMappedMonitors(monitorIds);
        for (Map<String, Object> mapperRow : mapperData) {
            Long monitorId = (Long) mapperRow.get("RESOURCE_ID");
            // Rows without a RESOURCE_ID are skipped, and each monitor is listed once.
            if (monitorId != null && !monitorsList.contains(monitorId)) {
                monitorsList.add(monitorId);
            }
        }
        // When every requested monitor is mapped directly, the group query is skipped. Otherwise
        // only the monitors not found directly are looked up through their groups. Duplicate input
        // ids keep the sizes from matching, so the group query still runs.
        if (monitorIds.size() == monitorsList.size()) {
            return monitorsList;
        } else {
            List<Long> remainingMonitorIds = new ArrayList<>(monitorIds);
            remainingMonitorIds.removeAll(monitorsList);
            List<Map<String, Object>> monIter = persistenceProvider.getLogProfilesMappedMonitorGroup(remainingMonitorIds);
            for (Map<String, Object> monRow : monIter) {
                Long monitorId = (Long) monRow.get("URLID");
                if (!monitorsList.contains(monitorId)) {
                    monitorsList.add(monitorId);
                }
            }
        }
        return monitorsList;
    }

    /**
     * Gets a map of profile IDs to LogProfileSettings objects for the given profile IDs.
     * 
     * @param profileIds A list of profile IDs to retrieve
     * @return A map where keys are profile IDs and values are LogProfileSettings objects
     * @throws Exception if data retrieval fails
     */
    public static Map<Long, LogProfileSettings> getLogProfilesMap(List<Long> profileIds) throws Exception {
        Map<Long, LogProfileSettings> logProfilesMap = new HashMap<>();
        if (persistenceProvider == null) {
            throw new RuntimeException("PersistenceProvider not available");
        }
        // The result is keyed by PROFILE_ID. If two rows share an id, the later row wins. Rows
        // without a log-type row are left out.
        List<Map<String, Object>> profilesData = persistenceProvider.getLogProfilesWithLogTypes(profileIds);
        for (Map<String, Object> profileData : profilesData) {
            Long logTypeId = (Long) profileData.get("LOGTYPE_ID");
            Map<String, Object> logTypeRow = persistenceProvider.getLogTypeRowFromProfileData(logTypeId, profileData);
            if(logTypeRow != null) {
                LogProfileSettings logProfileSettings = new LogProfileSettings(profileData, logTypeRow);
                logProfilesMap.put((Long) profileData.get("PROFILE_ID"), logProfileSettings);
            }
        }
        return logProfilesMap;
    }

    /**
     * Gets log profile settings for a specific profile ID.
     * 
     * @param profileId The profile ID
     * @return LogProfileSettings object, or null if not found
     * @throws Exception if data retrieval fails
     */
    public static LogProfileSettings getLogProfileSettings(Long profileId) throws Exception {
        // Delegates with no application log configuration.
        return getLogProfileSettings(profileId, null);
    }

    /**
     * Gets log profile settings for a specific profile ID with application log configuration.
     * 
     * @param profileId The profile ID
     * @param appLogConfiguration The application log configuration
     * @return LogProfileSettings object, or null if not found
     * @throws Exception if data retrieval fails
     */
    public static LogProfileSettings getLogProfileSettings(Long profileId, AppLogConfiguration appLogConfiguration) throws Exception {
        if (persistenceProvider == null) {
            throw new RuntimeException("PersistenceProvider not available");
        }
        // The provider returns a bundle holding the profile row, the log-type row and a resource
        // object under fixed keys. A missing key becomes null rather than an error.
        Map<String, Object> profileData = persistenceProvider.getLogProfileSettings(profileId);
        if(profileData != null) {
            Map<String, Object> logTypeRow = profileData.containsKey("LOGTYPE_ROW")?(Map<String, Object>) profileData.get("LOGTYPE_ROW"):null;
            Map<String, Object> profileRow = profileData.containsKey("PROFILE_ROW")?(Map<String, Object>) profileData.get("PROFILE_ROW"):null;
            Object monitorSqlDobj = profileData.containsKey("DATAOBJECT") ? profileData.get("DATAOBJECT") : null;
            LogProfileSettings logProfileSettings = new LogProfileSettings(profileRow, logTypeRow);
            logProfileSettings.setResourceDobj(monitorSqlDobj);
            return logProfileSettings;
        }
        return null;
    }

    /**
     * Checks if a file name matches any pattern in a list of file names.
     * 
     * @param fileNames A list of file name patterns
     * @param fileName The file name to check
     * @return Boolean indicating if the file name matches any pattern
     */
    private static Boolean isFilePatternPresent(List<String> fileNames, String fileName) {
        // An exact name match is tried first. Otherwise each list entry is matched as a regex in
        // which each "*" becomes "(.*)".
        if(fileNames.contains(fileName)) {
            return true;
        }
        for(String listFileName: fileNames) {
            String regEx = new String(listFileName);
            if(regEx.contains("*")) {
                regEx = regEx.replace("*", "(.*)");
            }
            // Two adjacent stars would produce "(.*)(.*)", which is folded into a single group.
            if(regEx.contains("(.*)(.*)")) {
                regEx = regEx.replace("(.*)(.*)", "(.*)");
            }
            // Backslashes are doubled so Windows paths match literally. Other characters keep
            // their regex meaning, for example "." matches any character. matches() needs the
            // whole name to fit, so "app*.log" matches "app-1.log" but not "x/app-1.log.gz".
            Pattern p = Pattern.compile(regEx.replaceAll("\\\\", "\\\\\\\\"));
            Matcher m = p.matcher(fileName);
            boolean isMatches = m.matches();
            if(isMatches) {
                LOGGER.log(Level.INFO, "FileName("+fileName+") matches with OldFile("+listFileName+") : RegEx("+regEx+")");
                return true;
            }
        }
        LOGGER.log(Level.INFO, "FileName("+fileName+") Not Present in the List("+fileNames+")");
        return false;
    }

    /**
     * Checks if a monitor is present in a log profile with group checking enabled.
     * 
     * @param profileId The profile ID
     * @param monitorId The monitor ID to check
     * @return Boolean indicating if the monitor is present in the profile
     * @throws Exception if data retrieval fails
     */
    public static boolean isMonitorPresent(Long profileId, Long monitorId) throws Exception {
        return isMonitorPresent(profileId, monitorId, true);
    }

    /**
     * Checks if a monitor is present in a log profile with optional group checking.
     * 
     * @param profileId The profile ID
     * @param monitorId The monitor ID to check
     * @param checkInGroup Boolean indicating if group checking should be performed
     * @return Boolean indicating if the monitor is present in the profile
     * @throws Exception if data retrieval fails
     */
    public static boolean isMonitorPresent(Long profileId, Long monitorId, boolean checkInGroup) throws Exception {
        // With no persistence provider, presence is reported as false rather than failing.
        if(persistenceProvider != null) {
            return persistenceProvider.isMonitorPresent(monitorId, profileId, checkInGroup);
        }
        return false;
    }

    /**
     * Checks if a monitor group is present in a log profile.
     * 
     * @param logProfileSettings The log profile settings
     * @param monGrpId The monitor group ID to check
     * @return Boolean indicating if the monitor group is present in the profile
     * @throws Exception if data retrieval fails
     */
    public static boolean isMonitorGroupPresent(LogProfileSettings logProfileSettings, Long monGrpId) throws Exception {
        // With no persistence provider the group is reported as absent.
        if(persistenceProvider != null) {
            return persistenceProvider.isMonitorGroupPresent(monGrpId, logProfileSettings.getProfileId());
        }
        return false;
    }

    /**
     * Checks if a plugin is associated with a log profile.
     * 
     * @param logProfileSettings The log profile settings
     * @param pluginId The plugin ID to check
     * @return Boolean indicating if the plugin is associated with the profile
     * @throws Exception if data retrieval fails
     */
    public static boolean isPluginAssociated(LogProfileSettings logProfileSettings, Long pluginId) throws Exception {
        // With no persistence provider the plugin is reported as not associated.
        if(persistenceProvider != null) {
            return persistenceProvider.isPluginAssociated(logProfileSettings.getProfileId(), pluginId);
        }
        return false;
    }

    /**
     * Gets the log time zone for a specific profile ID.
     * 
     * @param profileId The profile ID
     * @return The log time zone as a string
     * @throws Exception if data retrieval fails
     */
    public static String getLogTimeZone(Long profileId) throws Exception {
        // Returns null when no persistence provider is available.
        if(persistenceProvider != null) {
            return persistenceProvider.getLogTimeZone(profileId);
        }
        return null;
    }

    /**
     * Gets the complete profile configuration for a log profile and monitor ID.
     * 
     * @param logProfileSettings The log profile settings
     * @param monitorId The monitor ID
     * @return Profile configuration as a JSONObject
     * @throws NoActiveAppAccountException if no active app account is found
     * @throws Exception if configuration generation fails
     */
    public static JSONObject getProfileConfiguration(LogProfileSettings logProfileSettings, Long monitorId) throws NoActiveAppAccountException, Exception {
        // The user id comes from the user context first, with the credential provider as a
        // fallback. It may stay null.
        UserContext userContext = AppLogFactoryProvider.getUserContext();
        Long userId = userContext.getUserId();
        if(userId == null) {
            UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
            if(userCredentialProvider != null) {
                userId = userCredentialProvider.getUserId();
            }
        }
        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userId);
        return getProfileConfiguration(logProfileSettings, monitorId, appLogConfiguration);
    }

    /**
     * Gets the complete profile configuration for a log profile and monitor ID with application log configuration.
     * 
     * @param logProfileSettings The log profile settings
     * @param monitorId The monitor ID
     * @param appLogConfiguration The application log configuration
     * @return Profile configuration as a JSONObject
     */
    public static JSONObject getProfileConfiguration(LogProfileSettings logProfileSettings, Long monitorId, AppLogConfiguration appLogConfiguration){
        // Everything below runs inside one try block. Any failure is logged and the partly built
        // object is returned, so callers never see an exception from this method.
        JSONObject logProfileConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
        try {
            logProfileConfig.put("profileId", String.valueOf(logProfileSettings.getProfileId()));
            logProfileConfig.put("logtype", logProfileSettings.getLogType());
            logProfileConfig.put("sourceMode", logProfileSettings.getSourceType());
            String timeZone = AppLogLangUtil.trim(logProfileSettings.getTimeZone());
            boolean sendFilterConfig = false;
            LogTypeConfig logTypeConfig = logProfileSettings.getLogTypeConfig();
            Map<String, String> logRegExMap = logTypeConfig.getLogRegEx();
            HashMap<String, String> pattLogLineMap = logTypeConfig.getPatternLogLineMap();
            List<Properties> fieldDetails = AppLogParserUtil.getFieldDetails(logTypeConfig.getLogPattern(), false);
            JSONObject regExJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject mlRegExJsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject mlEndRegExJsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject jsonPathObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject childJsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject childKVObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject kvListObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject xmlPathtObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONObject xmlRootNodeObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            JSONArray dateFormatJsonArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
            // Without a monitor the agent version is "", and the version-gated branches that also
            // test monitorId are skipped.
            String agentVersion = (monitorId == null) ? "" : new AppLogAgentConfig(monitorId).getVersion();
            for (Map<String, String> patternProps : logTypeConfig.getLogPattern()) {
                String patternName = patternProps.get("label");
                String logPattern = patternProps.get("pattern");
                if(!AppLogParserUtil.isCustomLogPattern(logPattern)) {
                    // update regex
                    String regex = logRegExMap.getOrDefault(patternName, "");
                    // The stored regex marks a multiline entry with the literal text \<NewLine\>.
                    // The part before the first marker becomes ml_regex, with "$" appended.
                    if(regex.contains("\\<NewLine\\>")) {
                        // The marker text has its backslashes doubled so split() matches it
                        // literally rather than as a regex escape.
                        String mlRegex = regex.split("\\<NewLine\\>".replaceAll("\\\\", "\\\\\\\\"))[0];
                        // A trailing "(?:" belongs to the group that wraps the marker, so it is
                        // dropped from the start-of-entry regex.
                        if(mlRegex.endsWith("(?:")) {
                            mlRegex = mlRegex.substring(0, mlRegex.lastIndexOf("(?:"));
                        }
                        mlRegExJsonObj.put(patternName, mlRegex + "$");
                        regex = regex.replace(mlRegex, "");
                        // When the pattern does not end in "$" or "!", whatever follows the last
                        // field's "(?P<name>.*)" is sent separately as ml_end_regex. The main
                        // regex is then cut right after that field. This relies on fieldDetails
                        // being non-empty and on the last field's capture appearing verbatim in
                        // the regex.
                        if(!logPattern.endsWith("$") && !logPattern.endsWith("!")) {
                            String lastFieldName = fieldDetails.get(fieldDetails.size()-1).getProperty("fieldName");
                            String lastFieldRegEx = "(?P<" + lastFieldName +">.*)";
                            String mlEndRegex = regex.substring(regex.indexOf(lastFieldRegEx) + lastFieldRegEx.length());
                            mlEndRegExJsonObj.put(patternName, mlEndRegex.replaceFirst("\\<NewLine\\>".replaceAll("\\\\", "\\\\\\\\"),""));
                            regex = regex.substring(0, regex.indexOf(lastFieldRegEx) + lastFieldRegEx.length());
                        }
                    }
                    if(monitorId != null) {
                        UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
                        // Whether a trailing "$" anchor is added depends on how the agent version
                        // compares with 1.3.0. This only happens when a monitor is given.
                        if( utilProvider != null && !utilProvider.compareVersions("1.3.0", agentVersion)) {
                            regex += "$";
                        }
                    }
                    if(logTypeConfig.getFieldConfig()!=null) {
                        // If applying the field filters changes the regex, filterConfig is sent in
                        // every case. The filtered regex replaces the plain one only when the
                        // 1.5.7 comparison returns true.
                        String newRegex = LogTypeUtil.applyFiltersOnRegex(regex, logTypeConfig.getFieldConfig());
                        if(!regex.equals(newRegex)) {
                            sendFilterConfig = true;
                            UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
                            if(utilProvider != null && utilProvider.compareVersions("1.5.7", agentVersion)) {
                            	regex = newRegex;
                            }
                        }
                    }
                    regExJson.put(patternName, regex);
                    // Finds the first nested field written as "name:type:", where type is pattern,
                    // keyvalue, json or json-array. Only that first match is considered, and it
                    // pairs with the first field of the same type.
                    String keyValueRegex = "(?<FieldName>\\S+)\\:(?<FieldType>(pattern|keyvalue|json|json-array))\\:";
                    Matcher matcher = Pattern.compile(keyValueRegex).matcher(logPattern);
                    if(matcher.find()){
                        for(Properties properties : AppLogParserUtil.getFieldDetails(logPattern,false)) {
                            if(properties.get("fieldType").equals(matcher.group("FieldType"))) {
                                JSONObject childsList = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                                List<Properties> childFieldDetails = AppLogParserUtil.getFieldDetails(properties.getProperty("logpattern"));
                                // For keyvalue, children become a key/value list. For the other
                                // types, children become JSON paths, resolved against this
                                // pattern's sample log line.
                                childsList.put(properties.get("fieldName").toString(), matcher.group("FieldType").equals("keyvalue")?LogTypeUtil.getKVList(childFieldDetails):LogTypeUtil.getJSONPath(childFieldDetails, pattLogLineMap.get(patternName)));
                                if(matcher.group("FieldType").equals("json")) {
                                    childJsonObj.put(patternName, childsList);
                                }else if(matcher.group("FieldType").equals("keyvalue")) {
                                    childKVObj.put(patternName, childsList);
                                }
                                break;
                            }
                        }
                    }
                }else if(AppLogParserUtil.isJsonLogPattern(logPattern)){
                    jsonPathObj.put(patternName, LogTypeUtil.getJSONPath(AppLogParserUtil.getFieldDetails(logPattern,false)));
                    sendFilterConfig = true;
                }else if(AppLogParserUtil.isKeyValueLogPattern(logPattern)){
                    kvListObj.put(patternName, LogTypeUtil.getKVList(AppLogParserUtil.getFieldDetails(logPattern)));
                    sendFilterConfig = true;
                }else if(AppLogParserUtil.isXmlLogPattern(logPattern)){
                    // The XML parser exposes element text as "#text", so "content" references are
                    // rewritten to that path before the field details are built.
                    String replacedPatt = logPattern;
                    if(logPattern.contains("$content$")) {
                        replacedPatt = replacedPatt.replace("$content$", "$#text as content$");
                    }
                    if(logPattern.contains(".content as")) {
                        replacedPatt = replacedPatt.replaceAll(".content as", ".#text as");
                    }
                    xmlPathtObj.put(patternName, LogTypeUtil.getJSONPath(AppLogParserUtil.getFieldDetails(replacedPatt,false)));
                    XMLLogParser xmlParser = new XMLLogParser();
                    // The root node is read from the first sample log, which must exist. When a
                    // namespace is present, it is sent as "namespace:node".
                    xmlParser.setLogInput(logTypeConfig.getSampleLog().get(0), "");
                    xmlRootNodeObj.put(patternName, (xmlParser.getNameSpace()!=null)?xmlParser.getNameSpace()+":"+xmlParser.getLogNode():xmlParser.getLogNode());
                    sendFilterConfig = true;
                }
                // One entry is added per pattern, even when no date information is found. That
                // keeps the array aligned with the pattern order, and index 0 below relies on it.
                JSONObject dateFormatJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                String[] logLines = new String[] {pattLogLineMap.get(patternName)};
                Properties dateFieldDetails = AppLogParserUtil.getDateFieldDetails(logLines, logPattern);
                String pythonDateFormat = logTypeConfig.getPythonDateFormat(patternName);
                // An explicitly configured Python date format takes precedence. Otherwise the
                // format is derived from the date field's regex. If neither exists, the entry
                // holds only pattern_name.
                if(pythonDateFormat != null) {
                    dateFormatJson.put("type", "custom");
                    dateFormatJson.put("format", pythonDateFormat);
                    if(dateFieldDetails != null) {
                        dateFormatJson.put("dateField", dateFieldDetails.getProperty("fieldName"));
                        dateFormatJson.put("regex", dateFieldDetails.getProperty("regEx"));
                        for(String key : new String[] {"language", "dateSource", "dateRegEx"}) {
                            if(dateFieldDetails.containsKey(key)) {
                                dateFormatJson.put(key, dateFieldDetails.get(key));
                            }
                        }
                    }
                } else if(dateFieldDetails != null) {
                    dateFormatJson.put("type", "custom");
                    String dateRegEx = dateFieldDetails.getProperty("regEx");
                    dateFormatJson.put("format", AppLogParserUtil.getPythonFormatFromRegEx(dateRegEx));
                    dateFormatJson.put("dateField", dateFieldDetails.getProperty("fieldName"));
                    dateFormatJson.put("regex", dateRegEx);
                }
                dateFormatJson.put("pattern_name", patternName);
                dateFormatJsonArr.put(dateFormatJson);
            }
            
            UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
			// Single-pattern form: used when a monitor is given and the 1.5.6 check returns true,
			// or when no UtilProvider exists. Only one value per setting is sent. Child JSON,
			// key/value and XML settings are left out, and configTypes carries only the "default"
			// entry.
			if(monitorId != null && (utilProvider == null || utilProvider.compareVersions("1.5.6", agentVersion))) {
                if(regExJson.length() > 0) {
                    JSONObject regExObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                    regExObj.put("type", "custom");
                    // Only one regex is sent: the value under the first key the iterator yields.
                    regExObj.put("regex", regExJson.get(regExJson.keys().next()));
                    addLogConfig(logProfileConfig, regExObj, "regex", true);
                }
                addLogConfig(logProfileConfig, jsonPathObj, "json_path", false);
                addLogConfig(logProfileConfig, mlRegExJsonObj, "ml_regex", false);
                addLogConfig(logProfileConfig, mlEndRegExJsonObj, "ml_end_regex", false);
                addLogConfig(logProfileConfig, dateFormatJsonArr.getJSONObject(0), "datetimeFormat", true);
                if(!logTypeConfig.getConfigTypeFieldValuesMap().isEmpty()) {
                    logProfileConfig.put("configTypes", AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(logTypeConfig.getConfigTypeFieldValuesMap().get("default")));
                }
            }else {
                // Full form: each setting is sent as an object keyed by pattern name, and
                // datetimeFormat as the whole array.
                addLogConfig(logProfileConfig, regExJson, "regex", true);
                addLogConfig(logProfileConfig, jsonPathObj, "json_path", true);
                addLogConfig(logProfileConfig, mlRegExJsonObj, "ml_regex", true);
                addLogConfig(logProfileConfig, mlEndRegExJsonObj, "ml_end_regex", true);
                addLogConfig(logProfileConfig, childJsonObj, "child_json_path", true);
                addLogConfig(logProfileConfig, childKVObj, "child_keyvalue_list", true);
                addLogConfig(logProfileConfig, kvListObj, "kv_list", true);
                addLogConfig(logProfileConfig, xmlPathtObj, "xml_path", true);
                addLogConfig(logProfileConfig, xmlRootNodeObj, "xml_root_node", true);
                logProfileConfig.put("datetimeFormat", dateFormatJsonArr);
                if(!logTypeConfig.getConfigTypeFieldValuesMap().isEmpty()) {
                    logProfileConfig.put("configTypes", AppLogFactoryProvider.getUtilProvider().createOrgJSONObjectMap(logTypeConfig.getConfigTypeFieldValuesMap()));
                }
            }
            // Source types 1 and 5 send include and exclude paths; type 2 sends the same include
            // list as channelList. This check must stay ahead of the filterConfig step below,
            // because type 2 turns on filterConfig.
            if(logProfileSettings.getSourceType().toString().matches("1|5")) {
                logProfileConfig.put("sourcePath", logProfileSettings.getIncludeFileNamesList());
                logProfileConfig.put("blacklistPath", logProfileSettings.getExcludeFileNamesList());
            } else if(logProfileSettings.getSourceType().equals(AppLogConstants.SOURCE_MODE_EVENTLOG)) {
                logProfileConfig.put("channelList", logProfileSettings.getIncludeFileNamesList());
                sendFilterConfig = true;
            }
            if(logProfileSettings.getSourceConfig() != null) {
                JSONObject sourceConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(logProfileSettings.getSourceConfig());
                // Each source-config key is copied separately, so one bad key is logged and
                // skipped without losing the others. utilProvider, agentVersion and monitorId are
                // used inside this lambda and must stay effectively final.
                sourceConfig.keys().forEachRemaining(key -> {
                    try {
                        // These credential and host keys are never sent in plain text. Whether
                        // monitorId is passed as the encryption key depends on the 1.6.2
                        // comparison.
                        if(key.toString().matches("remotePassword|remoteKeyPass|remotePassFilePass|remoteUser|remoteHosts")) {
                            boolean useSkey = (utilProvider != null && !utilProvider.compareVersions("1.6.2", agentVersion));
                            Object value = sourceConfig.get(key);
                            // A JSON array, or a string shaped like "[...]", is parsed as a JSON
                            // array and each element is encrypted separately, so the agent receives
                            // a list. If parsing fails, the key is left out.
                            if(value instanceof JSONArray || (value instanceof String && value.toString().matches("\\[.*\\]"))) {
                                try {
                                    JSONArray jsonArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray(value.toString());
                                    ArrayList<String> encryptedList = new ArrayList<String>();
                                    for(int i=0 ; i<jsonArr.length() ; i++) {
                                        encryptedList.add(AppLogsUtil.getEncryptedData(jsonArr.getString(i), (useSkey) ? monitorId : null));
                                    }
                                    logProfileConfig.put(key, encryptedList);
                                }catch(Exception e) {
                                    LOGGER.log(Level.SEVERE,"Error while converting to json array for key :"+key,e);
                                }
                            }else {
                                logProfileConfig.put(key, AppLogsUtil.getEncryptedData(String.valueOf(value), (useSkey) ? monitorId : null));
                            }
                        }else {
                            logProfileConfig.put(key, sourceConfig.get(key));
                        }
                    } catch (JSONException e) {
                        LOGGER.log(Level.SEVERE,"Invalid source config object for key :"+key,e);
                    }
                });
            }
            if(logTypeConfig.isUnicode()) {
                logProfileConfig.put("unicode", "True");
            }
            if(logTypeConfig.getIgnoredFields().size() > 0) {
                logProfileConfig.put("ignoredFields", logTypeConfig.getIgnoredFields());
            }
            JSONObject timezoneJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            // A blank zone tells the agent to use its default. A value already in "+hhmm" or
            // "-hhmm" form, such as "+0530", is sent as is. Any other value is converted to an
            // offset.
            if(timeZone.isEmpty()) {
                timezoneJson.put("type", "default");
            } else {
                timezoneJson.put("type", "custom");
                timezoneJson.put("value", timeZone.matches("[+-]\\d{4}") ? timeZone : AppLogLangUtil.getTimeZoneOffset(timeZone));
            }
            logProfileConfig.put("timezone", timezoneJson);
            if(logTypeConfig.getFieldConfig() != null) {
                JSONObject filterObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                JSONObject maskingObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                JSONObject hashingObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                JSONObject derivedObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
                JSONObject fieldConfigObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(logTypeConfig.getFieldConfig());
                Iterator<String> fieldNames = fieldConfigObj.keys();
                while (fieldNames.hasNext()) {
                    String fieldName = fieldNames.next();
                    JSONObject configObj = fieldConfigObj.getJSONObject(fieldName);
                    if(configObj.has("filter")) {
                        JSONObject filter = configObj.getJSONObject("filter");
                        if(filter.has("values") && filter.getJSONArray("values").length() > 0){
                            JSONArray valuesArr  = filter.getJSONArray("values");
                            for(int i=0; i <valuesArr.length(); i++){
                                // Filter values are rewritten in place as strings, so 5 becomes
                                // "5". A filter with no values is not sent.
                                valuesArr.put(i, String.valueOf(valuesArr.get(i)));
                            }
                            filterObj.put(fieldName, filter);
                        }
                    }
                    if(configObj.has("masking_enabled") && configObj.getBoolean("masking_enabled") && configObj.has("masking")) {
                        Object maskingObject = configObj.get("masking");
                        
                        // Agents for which no upgrade past 1.6.5 is reported take a list of
                        // masking rules. A single rule is wrapped in an array for them. Older
                        // agents get a lone object, and a list is cut down to its first rule.
                        boolean multiMaskingSupported = (agentVersion != null && !AppLogMonitorUtil.isApplogAgentUpgradeAvailable("1.6.5", agentVersion));
                        if(maskingObject instanceof JSONObject) {
                            maskingObj.put(fieldName, (multiMaskingSupported) ? new JSONArray().put(maskingObject) : maskingObject);
                        } else if (maskingObject instanceof JSONArray) {
                            maskingObj.put(fieldName, (multiMaskingSupported) ? maskingObject : ((JSONArray)maskingObject).get(0) );
                        }
                    }
                    if(configObj.has("hashing_enabled") && configObj.getBoolean("hashing_enabled") && configObj.has("hashing")) {
                        Object hashingObject = configObj.get("hashing");
                        
                        // Same version split as masking: list form for newer agents, and the first
                        // rule only for older ones.
                        boolean multiHashingSupported = (agentVersion != null && !AppLogMonitorUtil.isApplogAgentUpgradeAvailable("1.6.5", agentVersion));
                        if(hashingObject instanceof JSONObject) {
                            hashingObj.put(fieldName, (multiHashingSupported) ? new JSONArray().put(hashingObject) : hashingObject);
                        } else if (hashingObject instanceof JSONArray) {
                            hashingObj.put(fieldName, (multiHashingSupported) ? hashingObject : ((JSONArray)hashingObject).get(0) );
                        }
                    }
                    if(configObj.has("rules")) {
                        namedCapturedGroupConversion(configObj, derivedObj, fieldName);
                    }
                }
                if(maskingObj.length() > 0) {
                    logProfileConfig.put("maskingConfig", maskingObj);
                }
                if(hashingObj.length() > 0) {
                    logProfileConfig.put("hashingConfig", hashingObj);
                }
                if(derivedObj.length() > 0) {
                    logProfileConfig.put("derivedConfig", derivedObj);
                }
                // filterConfig is added only when some step above set the flag, even if filterObj
                // is empty. Every step that sets the flag must run before this point.
                if(sendFilterConfig) {
                    logProfileConfig.put("filterConfig", filterObj);
                }
            }
            String actualLogType = LogTypeUtil.getActualLogType(logTypeConfig.getLogType());
            if(LogTypeUtil.isDefaultLogType(actualLogType)) {
                // The default parser properties are copied into a new Properties object, so
                // encrypting the checksum changes only what is sent.
                Properties agentParser = new Properties();
                agentParser.putAll(LogTypeUtil.getDefaultLogTypeConfig(actualLogType).getAgentParserProps());
                if(!agentParser.isEmpty()) {
                    if(utilProvider != null && utilProvider.compareVersions("1.6.2", agentVersion)) {
                        agentParser.put("checksum", AppLogsUtil.getEncryptedData(agentParser.getProperty("checksum"), null));
                    }
                    logProfileConfig.put("custom_parser", agentParser);
                }
            }
            // A custom parser from the log-type settings replaces any default custom_parser put
            // above, because it is written under the same key later. If the DFS lookup fails or
            // finds nothing, the earlier value stays.
            if(logTypeConfig.getLogTypeSettings() != null) {
                if(logTypeConfig.getLogTypeSettings().getCustomParser() != null) {
                    org.json.simple.JSONObject customParser = logTypeConfig.getLogTypeSettings().getCustomParser();
                    Long dfsId = (Long)customParser.get("id");
                    if(persistenceProvider != null) {
                        try {
                            Map<String, Object> dfsInfo = persistenceProvider.getDfsFileInfo(dfsId);
                            if(dfsInfo != null) {
                                Properties agentParser = new Properties();
                                agentParser.put("dfs_id", dfsId);
                                agentParser.put("dfs_bid", dfsInfo.get("BLOCKID"));
                                agentParser.put("dfs_path", dfsInfo.get("FILENAME"));
                                agentParser.put("checksum", dfsInfo.get("CHECKSUM"));
                                agentParser.put("file", customParser.get("name"));
                                logProfileConfig.put("custom_parser", agentParser);
                            }
                        } catch (Exception e) {
                            LOGGER.log(Level.SEVERE, "Error getting DFS file info for ID: " + dfsId, e);
                        }
                    }
                }
                // log_validation is sent only to switch validation off. Its absence means
                // validation stays on.
                if(!logTypeConfig.getLogTypeSettings().isLogValidationNeeded()) {
                    logProfileConfig.put("log_validation", "False");
                }
            }
            if(appLogConfiguration != null && appLogConfiguration.getAppLogSettings().getLogTruncationLimit() != null) {
                logProfileConfig.put("logTruncate", appLogConfiguration.getAppLogSettings().getLogTruncationLimit());
            }
            if(logProfileSettings.getLogTagObj() != null && logProfileSettings.getLogTagObj().size()>0) {
                logProfileConfig.put("logTagConfig", logProfileSettings.getLogTagObj());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in getting profile configuration", e);
        }
        return logProfileConfig;
    }

    /**
     * Empty settings are never written. With sendAll false, only the value under the first key is
     * sent instead of the whole object.
     */
    private static void addLogConfig(JSONObject logProfileConfig, JSONObject configJson, String configKey, boolean sendAll) throws JSONException {
        if(configJson.length() > 0) {
            logProfileConfig.put(configKey, sendAll ? configJson : configJson.get(configJson.keys().next()));
        }
    }

    /**
     * Gets all monitors mapped to a specific log type.
     * 
     * @param logTypeId The log type ID
     * @return A map keyed by monitor ID, or null on error
     */
    public static Map<Long, String> getMonitorsMappedToLogType(Long logTypeId) {
        // Returns null on any error, so callers must handle null. The elapsed time is logged on
        // both success and failure.
        long startTime = System.currentTimeMillis();
        try {
            return persistenceProvider.getMonitorsMappedToLogType(logTypeId);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while getting monitors for log type", e);
        } finally {
            LOGGER.log(Level.INFO, "Time Taken to collect monitors {0} ms", (System.currentTimeMillis() - startTime));
        }
        return null;
    }

    /**
     * Gets dependent log profiles with mappings for a specific resource.
     * 
     * @param resourceId The resource ID
     * @return A map containing profiles and mappings
     * @throws Exception if retrieval fails
     */
    public static Map<String, Object> getDependentLogProfilesWithMapping(Long resourceId) throws Exception {
        // Without a provider, empty lists are returned under both "profiles" and "mappings", so
        // callers can read either key.
        if(persistenceProvider != null) {
            return persistenceProvider.getDependentLogProfilesWithMapping(resourceId);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("profiles", new ArrayList<LogProfileSettings>());
        result.put("mappings", new ArrayList<Map<String, Object>>());
        return result;
    }

    /**
     * Deletes dependent resource profile mappings.
     * 
     * @param userid The user ID
     * @param serverMonitorIds List of server monitor IDs
     * @param resourceId The resource ID
     * @param excludeProfiles JSON array of profiles to exclude from deletion
     * @param logProfileData Map containing log profile data
     * @return Set of existing profile IDs
     */
    public static Set<Long> deleteDependentReourceProfileMappings(Long userid, List<Long> serverMonitorIds, Long resourceId, JSONArray excludeProfiles, Map<String, Object> logProfileData) {
        Set<Long> existingProfiles = new HashSet<>();
        try {
            if(persistenceProvider != null) {
                List<String> excludeProfilesList = new ArrayList<>();
                // Excluded profiles are passed on as strings. A missing provider or any error
                // gives an empty set.
                for (int i = 0; i < excludeProfiles.length(); i++) {
                    excludeProfilesList.add(excludeProfiles.getString(i));
                }
                return persistenceProvider.deleteDependentResourceProfileMappings(userid, serverMonitorIds, resourceId, excludeProfilesList, logProfileData);
            } else {
                LOGGER.log(Level.WARNING, "PersistenceProvider not available");
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while deletePluginProfileConfig", ex);
        }
        return existingProfiles;
    }

    /**
     * Adds or updates dependent profile configuration.
     * 
     * @param userid The user ID
     * @param serverMonIds List of server monitor IDs
     * @param resourceId The resource ID
     * @param resourceType The resource type ID
     * @param profilesArray JSON array of profiles
     * @return Properties containing resource information
     */
    public static Properties addOrUpdateDependentProfileConfig(Long userid, List<Long> serverMonIds, Long resourceId, int resourceType, JSONArray profilesArray) {
        LOGGER.log(Level.INFO, resourceId+" : serverMonIds :"+serverMonIds+", resourceType : " +resourceType + ", profilesArray : " +profilesArray);
        Properties resourceProps = new Properties();
        try {
            // Returns empty Properties when no provider is available.
            if(persistenceProvider == null) return resourceProps;
            List<String> profilesList = new ArrayList<>();
            for(int i=0; i<profilesArray.length();i++) {
                profilesList.add(profilesArray.getString(i));
            }
            Map<String, Object> result = persistenceProvider.addOrUpdateDependentProfileConfig(userid, serverMonIds, resourceId, resourceType, profilesList);
            // Properties rejects null keys and values. Such an entry throws, the exception is
            // caught below, and only the entries copied so far are returned.
            if(result != null) {
                for(Map.Entry<String, Object> entry : result.entrySet()) {
                    resourceProps.put(entry.getKey(), entry.getValue());
                }
            }
            LOGGER.log(Level.INFO, "resourceProps : "+resourceProps);
            return resourceProps;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while addOrUpdateDependentProfileConfig : ", e);
        }
        return resourceProps;
    }

    /**
     * Creates a log profile with the given parameters.
     * 
     * @param userId The user ID
     * @param monitorIds List of monitor IDs
     * @param logTypeConfig The log type configuration
     * @param sampleLogs Sample log content
     * @param timeZone The time zone
     * @param includeFileNamesList List of file names to include
     * @param resourceProvider The resource provider
     * @return Properties containing profile information
     * @throws Exception if profile creation fails
     */
    public static Properties createLogProfile(Long userId, List<Long> monitorIds, LogTypeConfig logTypeConfig, String sampleLogs, String timeZone, List<String> includeFileNamesList, ResourceProvider resourceProvider) throws Exception {
        // Creates the profile without a resource link, so no resource_id or resource_type is sent.
        return createLogProfile(userId, monitorIds, null, null, logTypeConfig, sampleLogs, timeZone, includeFileNamesList, resourceProvider);
    }

    /**
     * Creates a log profile with the given parameters.
     * 
     * @param userId The user ID
     * @param monitorIds List of monitor IDs
     * @param resourceId The resource ID
     * @param resourceType The resource type ID
     * @param logTypeConfig The log type configuration
     * @param sampleLogs Sample log content
     * @param timeZone The time zone
     * @param includeFileNamesList List of file names to include
     * @param resourceProvider The resource provider
     * @return Properties containing profile information
     * @throws Exception if profile creation fails
     */
    public static Properties createLogProfile(Long userId, List<Long> monitorIds, Long resourceId, Integer resourceType, LogTypeConfig logTypeConfig, String sampleLogs, String timeZone, List<String> includeFileNamesList, ResourceProvider resourceProvider) throws Exception {
        HashMap<String, Object> profileInputMap = new HashMap<>();
        profileInputMap.put("display_name", logTypeConfig.getDisplayName());
        profileInputMap.put("logtype", logTypeConfig.getLogType());
        // Sample logs are split into one entry per line, so "a\nb" becomes ["a", "b"].
        if (sampleLogs != null) {
            profileInputMap.put("sample_log", Arrays.asList(sampleLogs.split("\n")));
        }
        profileInputMap.put("include_filenames", includeFileNamesList);
        // Monitors are always given as an explicit list with selection_type 2. Cluster groups are
        // added only for Kubernetes pod log types.
        profileInputMap.put("selection_type", 2);
        profileInputMap.put("monitors", monitorIds);
        List<Long> monitorGrpIds = getSysGenClusterGrpIds(logTypeConfig.getLogType(), monitorIds);
        if(monitorGrpIds.size() > 0) {
            profileInputMap.put("monitor_groups", monitorGrpIds);
        }
        timeZone = AppLogLangUtil.trim(timeZone);
        // With no zone given, a date format containing the literal 'Z' means the timestamps are
        // UTC. If that does not apply, no timezone key is sent.
        if (timeZone.isEmpty()) {
            String pythonDateFormat = AppLogLangUtil.trim(LogTypeUtil.getPythonDateFormat(logTypeConfig));
            if (pythonDateFormat.contains("'Z'")) {
                timeZone = "UTC";
            }
        }
        if(timeZone != null && !timeZone.isEmpty()) {
            profileInputMap.put("timezone", timeZone);
        }
        // The resource link is sent only when both id and type are present.
        if(resourceId != null && resourceType != null) {
            profileInputMap.put("resource_id", resourceId);
            profileInputMap.put("resource_type", resourceType);
        }
        return LogProfileAPI.createLogProfile(profileInputMap);
    }

    /**
     * Gets dependent resource IDs for log profile settings and server IDs.
     * 
     * @param logProfileSettings The log profile settings
     * @param serverIds List of server IDs
     * @return Map of server IDs to dependent resource IDs
     */
    public static HashMap<Long, ArrayList<String>> getDependentResourceIds(LogProfileSettings logProfileSettings, ArrayList<Long> serverIds) {
        HashMap<Long, ArrayList<String>> dependentResourceIds = new HashMap<Long, ArrayList<String>>();
        try {
            // A missing provider is thrown and caught like any other error, so the caller always
            // receives a map, empty on failure. Each list is copied into an ArrayList.
            if (persistenceProvider == null) {
                throw new RuntimeException("PersistenceProvider not available");
            }
            Map<String, Object> logProfileSettingsMap = new HashMap<>();
            logProfileSettingsMap.put("pluginIds", logProfileSettings.getPluginIds());
            logProfileSettingsMap.put("apmAppIds", logProfileSettings.getApmAppIds());
            List<Long> serverIdsList = new ArrayList<>(serverIds);
            Map<Long, List<String>> result = persistenceProvider.getDependentResourceIds(logProfileSettingsMap, serverIdsList);
            if (result != null && !result.isEmpty()) {
                for (Map.Entry<Long, List<String>> entry : result.entrySet()) {
                    dependentResourceIds.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Exception while getting dependent resource for servers : ", e);
        }
        return dependentResourceIds;
    }

    /**
     * Converts named captured groups in regex rules for derived configurations.
     * 
     * @param configObj The configuration JSON object
     * @param derivedObj The derived configuration JSON object
     * @param fieldName The field name
     * @throws JSONException if JSON processing fails
     */
	public static void namedCapturedGroupConversion(JSONObject configObj, JSONObject derivedObj, String fieldName) throws JSONException {
		ArrayList<String> regexes = new ArrayList<String>();
		// Every "<word>" in a rule regex gets the field name plus "_" inserted after the "<",
		// whether or not it opens a group. With field "msg", "(?<code>\d+)-(?<lvl>\w+)" becomes
		// "(?<msg_code>\d+)-(?<msg_lvl>\w+)".
		String capturingRegex = "\\(?\\<(\\w+)+\\>";
		Pattern pattern = Pattern.compile(capturingRegex);
		for (int each = 0; each < configObj.getJSONArray("rules").length(); each++) {
			String inputRegex = configObj.getJSONArray("rules").getJSONObject(each).getString("Regex");
			// The matcher keeps scanning the unmodified rule text, so its positions do not include
			// the prefixes already inserted.
			Matcher m = pattern.matcher(inputRegex);
			String parent = fieldName + "_";
			int cp = parent.length();
			int c = 0;
			while (m.find()) {
				if (c == 0) {
					inputRegex = insertString(inputRegex, parent, m.start(1) - 1);
				} else {
					// Each earlier insertion shifted later text right by the prefix length. In the
					// example above, "lvl" starts at 16 in the original and 16 + 4 * 1 = 20 in the
					// rewritten string.
					inputRegex = insertString(inputRegex, parent, m.start(1) - 1 + cp * c);
				}
				c++;
			}
			regexes.add(inputRegex);
		}
		derivedObj.put(fieldName, regexes);
	}

    /**
     * Inserts a string at a specific position in another string.
     * 
     * @param originalString The original string
     * @param stringToBeInserted The string to be inserted
     * @param index The position to insert at
     * @return The modified string
     */
    public static String insertString(String originalString, String stringToBeInserted, int index) {
        StringBuffer newString = new StringBuffer(originalString);
        newString.insert(index + 1, stringToBeInserted);
        return newString.toString();
    }

	/**
	 * Check if the input log pattern contains default log file pattern or not
	 * @param defaultLogPattern The default log patterns
	 * @param inputLogPattern The input log patterns
	 * @return true if any default pattern is present in the input patterns
	 */
	public static boolean isContainsDefaultPattern(List<Map<String, String>> defaultLogPattern,List<Map<String, String>> inputLogPattern) {
		boolean isDefaultPatternPresent = false;
		// The break leaves only the inner loop. The result is true once any default pattern equals
		// any input pattern. Every map on both sides must hold a "pattern" entry.
		Iterator defPatt = defaultLogPattern.iterator();
		while (defPatt.hasNext()) {
			Map<String, String> defaPatMap=(Map<String, String>) defPatt.next();
			String defPattern=defaPatMap.get("pattern").toString();
			LOGGER.log(Level.INFO, "Log print default pattern : "+defPattern);
			Iterator inputPatt = inputLogPattern.iterator();
			while(inputPatt.hasNext()) {
				Map<String, String> inputPattMap=(Map<String, String>) inputPatt.next();
				LOGGER.log(Level.INFO, "Log print input pattern : "+inputPattMap.get("pattern")+" : "+inputPattMap.get("pattern").equals(defPattern));
				if(inputPattMap.get("pattern").equals(defPattern)) {
					isDefaultPatternPresent = true;
					break;

				}
			}
		}
		return isDefaultPatternPresent;
	}
    /**
     * Gets system-generated cluster monitor group IDs for a given log type and monitors.
     * 
     * @param logtype The log type
     * @param monitors List of monitor IDs
     * @return List of cluster monitor group IDs
     */
	public static List<Long> getSysGenClusterGrpIds(String logtype, List<Long> monitors) {
		try {
			if (logtype.startsWith("kubernetespodlog")) {
				if (persistenceProvider == null) {
					throw new RuntimeException("PersistenceProvider not available for cluster operations");
				}
				// Pod logs are enabled for the monitors' clusters as a side effect of building
				// this log message. Removing or lowering the log call would stop clusters from
				// being enabled.
				LOGGER.log(Level.INFO, "Enabling Cluster Pod Logs for input monitors " + checkAndEnableKubernetesClusterLog(monitors));
				List<Map<String, Object>> clusterGroups = persistenceProvider.getSysGenClusterGroups(monitors);
				if(clusterGroups == null || clusterGroups.isEmpty()) {
					return new ArrayList<>();
				}
				List<Long> monitorGrps = new ArrayList<>();
				for(Map<String, Object> groupData : clusterGroups) {
					Long monitorGrpId = (Long) groupData.get("GROUPID");
					if(!monitorGrps.contains(monitorGrpId)) {
						monitorGrps.add(monitorGrpId);
					}
				}
				LOGGER.log(Level.SEVERE, "Adding SysGenCluster Monitor Groups for " + logtype + " : " + monitorGrps);
				return monitorGrps;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.INFO, "Exception in getSysGenClusterGrpIds for logtype " + logtype + " with monitors " + monitors + " : ", ex);
		}
		return new ArrayList<>();
	}
	
	private static boolean checkAndEnableKubernetesClusterLog(List<Long> monitors) {
	    try {
	        if(persistenceProvider == null) {
	            LOGGER.log(Level.WARNING, "PersistenceProvider not available for cluster operations");
	            return false;
	        }
	        List<Map<String, Object>> clusterData = persistenceProvider.getClusterIdOfServerMonitors(monitors);
	        if(clusterData == null || clusterData.isEmpty()) {
	            return false;
	        }
	        ArrayList<Long> clusterIds = new ArrayList<>();
	        for(Map<String, Object> clusterRow : clusterData) {
	            Long clusterId = (Long) clusterRow.get("CHILD_ID");
	            if(!clusterIds.contains(clusterId) && !AppLogFactoryProvider.getUtilProvider().isPodLogsEnabledForCluster(clusterId)) {
	                AppLogFactoryProvider.getUtilProvider().enablePodLogsForCluster(clusterId);
	                clusterIds.add(clusterId);
	            }
	        }
	        if(clusterIds.size() > 0) {
	            return true;
	        }
	    } catch (Exception ex) {
	        LOGGER.log(Level.SEVERE, "Exception in checkAndEnableKubernetesClusterLog: ", ex);
	    }
	    return false;
	}

	/**
	 * Looks up the persistence provider on each call instead of using the one held by the class.
	 */
	public static List<Long> getMonitorGroupIds(Long monitorId)  throws Exception {
		return AppLogFactoryProvider.getPersistenceProvider().getMonitorGroupIds(monitorId);
	}

	public static List<LogProfileSettings> getLogProfileConfig(long monitorid) throws Exception {
		return getLogProfileConfig(monitorid, new ArrayList<Long>(), null);
	}

	public static List<LogProfileSettings> getLogProfileConfig(long monitorid, Map<String, Object> logTypeDobj) throws Exception {
		return getLogProfileConfig(monitorid, new ArrayList<Long>(), logTypeDobj);
	}
	
	public static List<LogProfileSettings> getLogProfileConfig(long monitorid, Long logTypeId) throws Exception {
		return getLogProfileConfig(monitorid, logTypeId, null);
	}

	/**
	 * A null log type id produces an empty id list.
	 */
	public static List<LogProfileSettings> getLogProfileConfig(long monitorid, Long logTypeId, Map<String, Object> logTypeDobj) throws Exception {
		ArrayList<Long> logTypeIds = new ArrayList<Long>();
		if(logTypeId != null) {
			logTypeIds.add(logTypeId);
		}
		return getLogProfileConfig(monitorid, logTypeIds, logTypeDobj);
	}
	
	/**
	 * Profiles mapped through monitor groups are used only when the monitor has no directly mapped
	 * profiles. Each profile id is listed once, and each log-type row is fetched once per log type
	 * id.
	 */
	public static List<LogProfileSettings> getLogProfileConfig(long monitorid, ArrayList<Long> logTypeIds, Map<String, Object> logTypeDobj) throws Exception {
		List<LogProfileSettings> logProfilesList = new ArrayList<>();
		List<Map<String, Object>> monitorSqlRows = AppLogFactoryProvider.getPersistenceProvider().getProfilesForMonitor(monitorid, logTypeIds);
		List<Map<String, Object>> monitorGroupSqlRows = AppLogFactoryProvider.getPersistenceProvider().getProfilesForMonitorGroups(monitorid, logTypeIds);
		int i = 0;
		HashMap<Long, Map<String, Object>> logTypeRowMap = new HashMap<Long, Map<String, Object>>();
		HashMap<Long, Map<String, Object>> logProfileRowMap = new HashMap<Long, Map<String, Object>>();
		if (monitorSqlRows == null || monitorSqlRows.isEmpty()) {
			monitorSqlRows = monitorGroupSqlRows;
			i++;
		}
		if(monitorSqlRows != null && !monitorSqlRows.isEmpty()) {
			for (Map<String, Object> profileRow : monitorSqlRows) {
				Long logProfileLogTypeId = (Long) profileRow.get("LOGTYPE_ID");
				Long profileId = (Long) profileRow.get("PROFILE_ID");
				if(logProfileRowMap.get(profileId) == null){
					if(logTypeRowMap.get(logProfileLogTypeId) == null){
						Map<String, Object> logTypeRow = AppLogFactoryProvider.getPersistenceProvider().getLogTypeQueryData(logProfileLogTypeId);
						logTypeRowMap.put(logProfileLogTypeId, logTypeRow);
					}
					LogProfileSettings logProfileSettings = new LogProfileSettings(profileRow, logTypeRowMap.get(logProfileLogTypeId));
					logProfileRowMap.put(profileId, profileRow);
					logProfilesList.add(logProfileSettings);
				}
			}
			// Profiles found through dependent monitors are appended after the others, skipping
			// profile ids already collected.
			List<Map<String, Object>> dependentMonitroSqlDobj = AppLogFactoryProvider.getPersistenceProvider().getLogProfilesForDependentMonitorQuery(monitorid, logTypeIds);
			if(dependentMonitroSqlDobj != null && dependentMonitroSqlDobj.size() > 0){
				for (Map<String, Object> profileRow : dependentMonitroSqlDobj) {
					Long logProfileLogTypeId = (Long) profileRow.get("LOGTYPE_ID");
					Long profileId = (Long) profileRow.get("PROFILE_ID");
					if(logProfileRowMap.get(profileId) == null){
						if(logTypeRowMap.get(logProfileLogTypeId) == null){
							Map<String, Object> logTypeRow = AppLogFactoryProvider.getPersistenceProvider().getLogTypeQueryData(logProfileLogTypeId);
							logTypeRowMap.put(logProfileLogTypeId, logTypeRow);
						}
						LogProfileSettings logProfileSettings = new LogProfileSettings(profileRow, logTypeRowMap.get(logProfileLogTypeId));
						logProfileRowMap.put(profileId, profileRow);
						logProfilesList.add(logProfileSettings);
					}
				}
			}
		}
		return logProfilesList ;
	}
}
