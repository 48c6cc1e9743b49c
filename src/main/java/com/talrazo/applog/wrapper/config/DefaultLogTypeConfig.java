/*
 * Turns one predefined log-type definition, given as JSON, into a Java object that the rest of the
 * wrapper reads through getters. The constructor does all the work in one pass. It folds a single
 * "pattern" or a "multi_log_pattern" array into one list of pattern entries, collects every sample
 * line, and checks each sample line against its regex and pattern, throwing if one does not match.
 * It then reads the per-OS path lists, the alerts (filtered by mandatory fields), and the optional
 * settings. Field details are computed lazily and cached, and getConfigWithFieldValues relies on
 * getConfigInProps having filled that cache first. The getters hand out the live lists and maps
 * rather than copies.
 */
package com.talrazo.applog.wrapper.config;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultLogTypeConfig {
    private String logType;
    private String displayName;
    private boolean isAccessLog = false;
    /**
     * One map per pattern entry, each with a "label" (the pattern name) and a "pattern" string,
     * kept in the order of multiLogJson.
     */
    private List<Map<String, String>> logPattern = new ArrayList<Map<String, String>>();
    /**
     * "default" is the name given to a pattern read from the top-level "pattern" key; after the
     * constructor's loop this holds the pattern_name of the last entry.
     */
    private String logPatternName = "default";
    /**
     * Holds the last regex read: the top-level "regex", overwritten inside the loop by any entry's
     * log_regex that belongs to a non-JSON pattern.
     */
    private String logRegEx;
    /**
     * All sample lines of all entries, flattened in entry order; stays null when the JSON has
     * neither "pattern" nor "multi_log_pattern", so the sample-log getters need one of them.
     */
    private String []sampleLog;
    private String timezone = null;
    private Integer sourceMode = AppLogConstants.SOURCE_MODE_LOCAL;
    private String parserClassName = null;
    private String iconCss = null;
    private boolean agentDiscovery = true;
    private List<String> linuxScriptPathList = new ArrayList<String>();
    private List<String> windowsScriptPathList = new ArrayList<String>();
    private List<String> windowsSourceFilesList = new ArrayList<String>();
    private List<String> linuxSourceFilesList = new ArrayList<String>();
    private List<String> windowsExcludeFilesList = new ArrayList<String>();
    private List<String> linuxExcludeFilesList = new ArrayList<String>();
    private List<String> additionalPatternsList = new ArrayList<String>();
    private List<JSONObject> defaultAlertsList = new ArrayList<JSONObject>();
    private List<JSONObject> defaultAlertsVersionList = new ArrayList<JSONObject>();
    private JSONObject defaultDashboardWidgets = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
    private Boolean closedBeta = false;
    /**
     * Cache filled on first call to getFieldDetails; starts empty.
     */
    private List<Properties> fieldDetails = new ArrayList<Properties>();
    private JSONArray logTypeViewArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
    private Properties agentParserProps = new Properties();
    private Boolean apiUpload = false;
    private JSONObject fieldConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
    private boolean dynamicSourcePath = false;
    private Boolean logProfileUnnecessary = false;
    private JSONObject logtypeCreatedConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
    private List<String> logPatternNameList = new ArrayList<String>();
    /**
     * Either built from the top-level pattern keys or replaced wholesale by "multi_log_pattern";
     * when both are present the array wins.
     */
    private JSONArray multiLogJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
    /**
     * The three maps below are keyed by pattern name, so a repeated name overwrites the earlier
     * entry while logPattern and logPatternNameList keep both.
     */
    private HashMap<String, String> pattNameLogLineMap = new HashMap<String, String>();
    private HashMap<String, String> pattNamePatternMap = new HashMap<String, String>();
    private HashMap<String, String> pattNameRegexMap = new HashMap<String, String>();
    /**
     * Stays null unless the JSON has a "settings" key.
     */
    private LogTypeSettings logTypeSettings = null;
    /**
     * Stays null unless the JSON has a "meta_fields" key.
     */
    private JSONArray metaFields=null;

    private boolean skipLogCollectionAlert = false;

    /**
     * Passing a null alert version means defaultAlertsVersionList always stays empty.
     */
    public DefaultLogTypeConfig(JSONObject offlineLogTypeJson) throws Exception {
        this(offlineLogTypeJson,null);
    }

    /**
     * "logtype" and "display_name" are required, since getString throws JSONException when a key
     * is missing; a sample line that fails validation throws and aborts construction.
     */
    public DefaultLogTypeConfig(JSONObject offlineLogTypeJson,String alertVersion) throws Exception {
        logType = offlineLogTypeJson.getString("logtype");
        displayName = offlineLogTypeJson.getString("display_name");
        if(offlineLogTypeJson.has("is_access_log")) {
            isAccessLog = offlineLogTypeJson.getBoolean("is_access_log");
        }

        // Wraps the single top-level pattern in the same shape as a multi_log_pattern entry, so
        // that one loop below handles both forms.
        if(offlineLogTypeJson.has("pattern")) {
            //For singleLog in offline json
            JSONObject singlePattJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
            // "samplelog" takes precedence; "sample_logs_array" is copied only when it is absent.
            if(offlineLogTypeJson.has("samplelog")) {
                singlePattJson.put("sample_log", offlineLogTypeJson.getString("samplelog"));
            }else if(offlineLogTypeJson.has("sample_logs_array")){
                singlePattJson.put("sample_logs_array", offlineLogTypeJson.get("sample_logs_array"));
            }
            singlePattJson.put("log_pattern", offlineLogTypeJson.getString("pattern"));
            if(offlineLogTypeJson.has("regex")) {
                logRegEx = offlineLogTypeJson.getString("regex");
                singlePattJson.put("log_regex", logRegEx);
            }
            singlePattJson.put("pattern_name", logPatternName);
            // Writes index 0 of the initially empty array, giving a one-entry array.
            multiLogJson.put(0, singlePattJson);
        }

        if(offlineLogTypeJson.has("skip_logcollection_alert")) {
            skipLogCollectionAlert = offlineLogTypeJson.getBoolean("skip_logcollection_alert");
        }

        // Runs after the single-pattern block, so it discards what that block built.
        if(offlineLogTypeJson.has("multi_log_pattern")) {
            multiLogJson = offlineLogTypeJson.getJSONArray("multi_log_pattern"); //NO I18N
        }

        if( multiLogJson.length()>0 ){
            List<String> sampleLogList = new ArrayList<String>();
            for(int index=0;index<multiLogJson.length();index++){
                JSONObject logConfArr = multiLogJson.getJSONObject(index);
                String patternName = logConfArr.getString("pattern_name");//NO I18N
                // Overwritten on each pass, so after the loop it names the last entry.
                logPatternName = patternName;
                JSONArray logLineArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
                // A single sample_log is wrapped into a one-element array; with neither key the
                // array stays empty and getString(0) further down throws JSONException, so every
                // entry needs at least one sample line.
                if(logConfArr.has("sample_log")) {
                    logLineArr.put(logConfArr.getString("sample_log"));//NO I18N
                }else if(logConfArr.has("sample_logs_array")){
                    logLineArr = logConfArr.getJSONArray("sample_logs_array");
                }
                String logPatternStr = logConfArr.getString("log_pattern");//NO I18N

                //fill logpattern
                Map<String, String> pattern = new HashMap<String, String>();
                pattern.put("label",logPatternName);//NO I18N
                pattern.put("pattern",logPatternStr);//NO I18N
                logPattern.add(pattern);

                // Every sample line is validated, not only the first; for example, an entry with
                // three lines and a regex triggers three checks.
                for (int ind = 0; ind < logLineArr.length() ; ind++) {
                    String logLine = logLineArr.getString(ind);
                    sampleLogList.add(logLine);

                    //Get RegEx if default log pattern is not a JSON.
                    if(logConfArr.has("log_regex") && !AppLogParserUtil.isJsonLogPattern(logPatternStr)) {//NO I18N
                        logRegEx = logConfArr.getString("log_regex");//NO I18N
                        //Patterns using the agent time get a fixed epoch-millis prefix on the sample line
                        isValidDefaultRegex(logPatternStr,  logPatternStr.contains(":date:agent_time")?"1669032934176 "+logLine:logLine);
                        pattNameRegexMap.put(patternName, logRegEx);
                    }
                }
                logPatternNameList.add(patternName);
                // The first sample line stands for the pattern in this map.
                pattNameLogLineMap.put(patternName, logLineArr.getString(0));
                pattNamePatternMap.put(patternName, logPatternStr);
            }
            // Built only when at least one entry exists; otherwise sampleLog keeps its null
            // default.
            sampleLog = sampleLogList.toArray(new String[sampleLogList.size()]);
        }

        if(offlineLogTypeJson.has("parserClassName")) {
            parserClassName = offlineLogTypeJson.getString("parserClassName");
        }

        if(offlineLogTypeJson.has("timezone")) {
            timezone = offlineLogTypeJson.getString("timezone");
        }

        if (offlineLogTypeJson.has("source_mode")) {
            sourceMode = offlineLogTypeJson.getInt("source_mode");
        }

        if(offlineLogTypeJson.has("closed_beta")){
            closedBeta = offlineLogTypeJson.getBoolean("closed_beta");
        }

        if (offlineLogTypeJson.has("agent_discovery")) {
            agentDiscovery = offlineLogTypeJson.getBoolean("agent_discovery");
        }

        if(offlineLogTypeJson.has("agent_parser")){
            String parserFileName = offlineLogTypeJson.getString("agent_parser");
            // Hashes the named parser file with SHA-256 under the product root's
            // applog/downloads/parsers folder.
            String checksum = AppLogsUtil.getCheckSum(AppLogFactoryProvider.getProductConstants().getRootFolderPath() + File.separator + "applog" + File.separator + "downloads" + File.separator + "parsers" + File.separator + parserFileName, "SHA-256", false, null);//NO I18N
            // The parser is recorded only when the checksum is non-blank after trimming, so
            // getAgentParserProps can stay empty even when "agent_parser" is set.
            if(!AppLogLangUtil.trim(checksum).isEmpty()){
                agentParserProps.put("file", parserFileName);//NO I18N
                agentParserProps.put("checksum", checksum);//NO I18N
            }
        }

        // Each path list drops duplicates while keeping first-seen order; for example,
        // ["a","b","a"] becomes ["a","b"].
        if (offlineLogTypeJson.has("scriptPath_Windows")) {
            JSONArray scriptPaths = offlineLogTypeJson.getJSONArray("scriptPath_Windows");
            int scriptPathSize = scriptPaths.length();
            for (int i = 0; i < scriptPathSize ; i++) {
                String scriptPath = scriptPaths.getString(i);
                if(!windowsScriptPathList.contains(scriptPath)){
                    windowsScriptPathList.add(scriptPath);
                }
            }
        }

        if (offlineLogTypeJson.has("scriptPath_Linux")) {
            JSONArray scriptPaths = offlineLogTypeJson.getJSONArray("scriptPath_Linux");
            int scriptPathSize = scriptPaths.length();
            for (int i = 0; i < scriptPathSize ; i++) {
                String scriptPath = scriptPaths.getString(i);
                if(!linuxScriptPathList.contains(scriptPath)){
                    linuxScriptPathList.add(scriptPath);
                }
            }
        }

        if (offlineLogTypeJson.has("sourcePath_Linux")) {
            JSONArray linuxSourcePaths = offlineLogTypeJson.getJSONArray("sourcePath_Linux");
            int linuxSourcePathSize = linuxSourcePaths.length();
            for (int i = 0; i < linuxSourcePathSize ; i++) {
                String sourcePath = linuxSourcePaths.getString(i);
                if(!linuxSourceFilesList.contains(sourcePath)){
                    linuxSourceFilesList.add(sourcePath);
                }
            }
        }

        if (offlineLogTypeJson.has("excludePath_Linux")) {
            JSONArray linuxSourcePaths = offlineLogTypeJson.getJSONArray("excludePath_Linux");
            int linuxSourcePathSize = linuxSourcePaths.length();
            for (int i = 0; i < linuxSourcePathSize ; i++) {
                String sourcePath = linuxSourcePaths.getString(i);
                if(!linuxExcludeFilesList.contains(sourcePath)){
                    linuxExcludeFilesList.add(sourcePath);
                }
            }
        }

        if (offlineLogTypeJson.has("sourcePath_Windows")) {
            JSONArray windowsSourcePaths = offlineLogTypeJson.getJSONArray("sourcePath_Windows");
            int windowsSourcePathSize = windowsSourcePaths.length();
            for (int i = 0; i < windowsSourcePathSize ; i++) {
                String sourcePath = windowsSourcePaths.getString(i);
                if(!windowsSourceFilesList.contains(sourcePath)){
                    windowsSourceFilesList.add(sourcePath);
                }
            }
        }

        if (offlineLogTypeJson.has("excludePath_Windows")) {
            JSONArray windowsSourcePaths = offlineLogTypeJson.getJSONArray("excludePath_Windows");
            int windowsSourcePathSize = windowsSourcePaths.length();
            for (int i = 0; i < windowsSourcePathSize ; i++) {
                String sourcePath = windowsSourcePaths.getString(i);
                if(!windowsExcludeFilesList.contains(sourcePath)){
                    windowsExcludeFilesList.add(sourcePath);
                }
            }
        }

        if (offlineLogTypeJson.has("additional_Patterns")) {
            JSONArray additionalPatterns = offlineLogTypeJson.getJSONArray("additional_Patterns");
            for (int i = 0; i < additionalPatterns.length(); i++) {
                String additionalPattern = additionalPatterns.getString(i);
                if(!additionalPatternsList.contains(additionalPattern)){
                    additionalPatternsList.add(additionalPattern);
                }
            }
        }

        // Only the key's presence matters; its value is never read.
        if (offlineLogTypeJson.has("dynamicSource")) {
            dynamicSourcePath = true;
        }

        // Must run after the pattern loop, because it checks fields against getLogPattern(). For
        // example, an alert with mandatory_fields ["status","bytes"] is dropped when no pattern
        // defines "bytes". An alert with no mandatory_fields is always kept.
        if (offlineLogTypeJson.has("alerts")) {
            JSONArray alertConfigs = offlineLogTypeJson.getJSONArray("alerts");
            for (int i = 0; i < alertConfigs.length(); i++) {
                JSONObject alertJson = alertConfigs.getJSONObject(i);
                boolean isAllFieldExist = true;//No I18N
                if(alertJson.has("mandatory_fields")){//No I18N
                    JSONArray mandatoryFields = alertJson.getJSONArray("mandatory_fields");//No I18N
                    for (int j = 0; j < mandatoryFields.length(); j++) {
                        String fieldName = mandatoryFields.getString(j);
                        if (!AppLogParserUtil.isFieldNameAlreadyExistsInPattern(fieldName, getLogPattern())) {
                            isAllFieldExist = false;
                            break;
                        }
                    }
                }
                if(isAllFieldExist){
                    defaultAlertsList.add(alertJson);
                    // The version list is a subset of the kept alerts, holding those whose
                    // alert_version equals the requested one exactly.
                    if ( alertVersion!=null && alertJson.has("alert_version") && alertJson.getString("alert_version").equals(alertVersion) ) {//No I18N
                        defaultAlertsVersionList.add(alertJson);
                    }
                }
            }
        }

        if (offlineLogTypeJson.has("dashboard_widgets")) {
            defaultDashboardWidgets = offlineLogTypeJson.getJSONObject("dashboard_widgets");
        }

        if(offlineLogTypeJson.has("api_upload")){
            apiUpload = offlineLogTypeJson.getBoolean("api_upload");
        }

        if (offlineLogTypeJson.has("field_config")) {
            fieldConfig = offlineLogTypeJson.getJSONObject("field_config");
        }

        if (offlineLogTypeJson.has("logtype_created_config")) {
            logtypeCreatedConfig = offlineLogTypeJson.getJSONObject("logtype_created_config");
        }

        if(offlineLogTypeJson.has("log_profile_unnecessary")){
            logProfileUnnecessary = offlineLogTypeJson.getBoolean("log_profile_unnecessary");
        }

        if(offlineLogTypeJson.has("icon")) {
            iconCss = offlineLogTypeJson.getString("icon");
        }

        if(offlineLogTypeJson.has("logtype_view")){
            logTypeViewArr = offlineLogTypeJson.getJSONArray("logtype_view");
        }

        if (offlineLogTypeJson.has("settings")) {//No I18N
            // The value is stringified first, so both a JSON object and a JSON string are accepted
            // here.
            logTypeSettings = new LogTypeSettings(offlineLogTypeJson.get("settings").toString());//No I18N
        }

        if (offlineLogTypeJson.has("meta_fields")) {//No I18N
            metaFields = offlineLogTypeJson.getJSONArray("meta_fields");//No I18N
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAccessLog() {
        return isAccessLog;
    }

    public String getLogType() {
        return logType;
    }
    public String getLogTypeRegEx() {
        return logRegEx;
    }

    public List<Map<String, String>> getLogPattern() {
        return logPattern;
    }

    public String getLogPatternName() {
        return logPatternName;
    }

    /**
     * Needs sampleLog to be non-null and non-empty.
     */
    public String getSampleLog() {
        return sampleLog[0];
    }

    public String[] getSampleLogs() {
        return sampleLog;
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset; each line is encoded
     * separately, keeping order.
     */
    public List<String> getEncodedSampleLog() {
        List<String> encodedLogs = new ArrayList<String>();
        for (String logLine : sampleLog) {
            encodedLogs.add(URLEncoder.encode(logLine));
        }
        return encodedLogs;
    }

    public String getParserClassName() {
        return parserClassName;
    }

    public boolean isAgentDiscoveryEnabled() {
        return agentDiscovery;
    }

    /**
     * osType must be exactly "WINDOWS" or "LINUX" (case-sensitive); any other value gets a fresh
     * empty list, while the two known values get the live internal list.
     */
    public List<String> getScriptPath(String osType) {
        if ("WINDOWS".equals(osType)) {
            return windowsScriptPathList;
        } else if ("LINUX".equals(osType)) {
            return linuxScriptPathList;
        }
        return new ArrayList<String>();
    }

    /**
     * "ALL" works only for dynamic-source log types and returns a new list with the Linux paths
     * first, then the Windows paths, without removing paths common to both.
     */
    public List<String> getSourceFileNames(String osType) {
        if ("WINDOWS".equals(osType)) {
            return windowsSourceFilesList;
        } else if ("LINUX".equals(osType)) {
            return linuxSourceFilesList;
        } else if ("ALL".equals(osType) && dynamicSourcePath) {
            ArrayList<String> srcFileList = new ArrayList<String>();
            srcFileList.addAll(linuxSourceFilesList);
            srcFileList.addAll(windowsSourceFilesList);
            return srcFileList;
        }
        return new ArrayList<String>();
    }

    public List<String> getExcludedFileNames(String osType) {
        if ("WINDOWS".equals(osType)) {
            return windowsExcludeFilesList;
        } else if ("LINUX".equals(osType)) {
            return linuxExcludeFilesList;
        }
        return new ArrayList<String>();
    }

    public List<String> getAdditionalPatterns() {
        return additionalPatternsList;
    }

    public List<JSONObject> getDefaultAlertsList() {
        return defaultAlertsList;
    }

    public List<JSONObject> getDefaultAlertsVersionList() {
        return defaultAlertsVersionList;
    }

    public JSONObject getDefaultDashboardWidgets() {
        return defaultDashboardWidgets;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getSourceMode() {
        return sourceMode;
    }

    public Boolean isClosedBeta() {
        return closedBeta;
    }

    public Properties getAgentParserProps() {
        return agentParserProps;
    }

    public Boolean isApiUpload() {
        return apiUpload;
    }

    public Boolean skipLogCollectionAlert() {
        return skipLogCollectionAlert;
    }

    public JSONObject getFieldConfig() {
        return fieldConfig;
    }

    public JSONObject getLogtypeCreatedConfig() {
        return logtypeCreatedConfig;
    }

    public Boolean isLogProfileUnnecessary() {
        return logProfileUnnecessary;
    }

    public String getIconCss() {
        return iconCss;
    }

    public LogTypeSettings getLogTypeSettings() {
        return logTypeSettings;
    }

    /**
     * Treats an empty cache as "not computed", so a computation that yields no fields is repeated
     * on every call.
     */
    public List<Properties> getFieldDetails() throws DuplicateFieldException, JSONException, Site24x7WrapperException {
        if(fieldDetails.size()<=0) {
            fieldDetails = AppLogParserUtil.getFieldDetails(logPattern,true);
        }
        return fieldDetails;
    }

    /**
     * Mixes String values with lists, arrays, Booleans and maps, so callers must use get(), since
     * Properties.getProperty returns null for non-String values.
     */
    public Properties getConfigInProps() throws DuplicateFieldException, JSONException, Site24x7WrapperException, JsonParseException, JsonMappingException, IOException {
        Properties props = new Properties();
        props.setProperty("display_name",getDisplayName());//NO I18N
        props.put("description",getDisplayName());//NO I18N
        // The key is added only when the flag is true, so its absence means false.
        if(isLogProfileUnnecessary()){
            props.put("log_profile_unnecessary",isLogProfileUnnecessary());//NO I18N
        }
        props.setProperty("logtype",getLogType());//NO I18N
        props.put("log_pattern",getLogPattern());//NO I18N
        props.setProperty("log_pattern_name",getLogPatternName());//NO I18N
        // Stores the array itself, not a copy; it is null when no patterns were defined.
        props.put("sample_log",sampleLog);//NO I18N
        props.put("fields",getFieldDetails());//NO I18N
        props.put("auto_discovery",Boolean.FALSE);//NO I18N
        props.put("api_upload",isApiUpload());//NO I18N
        int searchable_days = AppLogConstants.DEFAULT_LOG_SEARCHABLE_DAYS;
        // Any failure while reading the user's search days is swallowed and the default constant
        // is kept.
        try{
            searchable_days = new AppLogConfiguration(AppLogFactoryProvider.getUserContext().getUserId()).getLogSearchDays();
        }catch (Exception e){

        }
        props.put("searchable_days",searchable_days); //No I18N
        if(getFieldConfig().length()>0) {
            // Jackson's conversion into a LinkedHashMap keeps the JSON key order of field_config.
            props.put("field_config", new ObjectMapper().readValue(getFieldConfig().toString(), LinkedHashMap.class)); //No I18N
        }
        if(getLogtypeCreatedConfig().length()>0) {
            props.put("logtype_created_config", new ObjectMapper().readValue(getLogtypeCreatedConfig().toString(), LinkedHashMap.class)); //No I18N
        }

        // Falls back to "icon-syslog" when the JSON had no "icon".
        props.put("icon_css", getIconCss() != null ? getIconCss() : "icon-syslog");
        if (getLogTypeSettings() != null) {
            props.put("settings", getLogTypeSettings().getlogTypeSettingsObj()); //NO I18N
        }
        return props;
    }

    /**
     * Passes the fieldDetails field directly, which works because getConfigInProps, run first, has
     * already filled it through getFieldDetails. Parsed values added second overwrite any config
     * key of the same name.
     */
    public Properties getConfigWithFieldValues() throws DuplicateFieldException, Site24x7WrapperException, JsonMappingException, JSONException, IOException {
        Properties props = new Properties();
        props.putAll(getConfigInProps());
        props.putAll(AppLogParserUtil.getParsedFieldValues(fieldDetails,getSampleLogs(), getLogPattern()));
        return props;
    }

    public boolean isDynamicSourcePath() {
        return dynamicSourcePath;
    }

    public List<String> getLogPatternNameList() {
        return logPatternNameList;
    }

    public HashMap<String, String> getPattNameLogLineMap() {
        return pattNameLogLineMap;
    }

    public HashMap<String, String> getPattNamePatternMap(){
        return pattNamePatternMap;
    }

    public HashMap<String, String> getPattNameRegexMap(){
        return pattNameRegexMap;
    }

    public JSONArray getDefaultLogTypeViewArray(){
        return logTypeViewArr;
    }

    public JSONArray getMetaFields(){
        return metaFields;
    }

    /**
     * Runs two full-line checks (matches(), not find()), each throwing with the log type, line and
     * regex in the message. The first uses the logRegEx field rather than a parameter, so the
     * caller must set that field before calling. The second converts the log pattern into a
     * Python-style regex for this line, then into a Java regex.
     */
    private void isValidDefaultRegex(String logPatStr,  String logLine) throws Exception {
        String javaRegEx = AppLogParserUtil.getJavaRegEx(logRegEx);
        Pattern p = Pattern.compile(javaRegEx);
        Matcher m = p.matcher(logLine);
        boolean isMatches = m.matches();
        if (!isMatches) {
            throw new Exception("DEFAULT LOGTYPE ERROR(" + logType + ") : SampleLog(" + logLine + ") & Regex(" + javaRegEx + ") Not Matched");
        }

        //Match pattern with samplelog
        String logPatternRegEx = AppLogParserUtil.getJavaRegEx(AppLogParserUtil.getPythonRegEx(logPatStr, logLine));
        Pattern p1 = Pattern.compile(logPatternRegEx);
        Matcher m1 = p1.matcher(logLine);
        boolean isMatches1 = m1.matches();
        if (!isMatches1) {
            throw new Exception("DEFAULT LOGTYPE ERROR(" + logType + ") : LogPattern(" + logPatStr + ") & SampleLog(" + logLine + ") not Matched for RegEx(" + logPatternRegEx + ")");
        }
    }

    /**
     * Lists regex, pattern JSON and paths in full but gives only counts for additional patterns,
     * alerts and dashboard widgets; empty sections are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LogType=").append(logType);//NO I18N
        sb.append(", RegEx=(").append(logRegEx).append(")");//NO I18N

        if (multiLogJson.length() > 0) {
            sb.append(", LogType Config JSON =(").append(multiLogJson).append(")");
        }

        if(windowsScriptPathList.size()>0){
            sb.append(", Script_Win=(").append(windowsScriptPathList).append(")");//NO I18N
        }

        if(linuxScriptPathList.size()>0) {
            sb.append(", Script_Lin=(").append(linuxScriptPathList).append(")");//NO I18N
        }

        if(windowsSourceFilesList.size()>0) {
            sb.append(", WinInclude=(").append(windowsSourceFilesList).append(")");//NO I18N
        }

        if(linuxSourceFilesList.size()>0) {
            sb.append(", LinuxInclude=(").append(linuxSourceFilesList).append(")");//NO I18N
        }

        if(windowsExcludeFilesList.size()>0) {
            sb.append(", WinExclude=(").append(windowsExcludeFilesList).append(")");//NO I18N
        }

        if(linuxExcludeFilesList.size()>0) {
            sb.append(", LinuxExclude=(").append(linuxExcludeFilesList).append(")");//NO I18N
        }

        if(additionalPatternsList.size()>0) {
            sb.append(", AddPatern=").append(additionalPatternsList.size());//NO I18N
        }

        if(defaultAlertsList.size()>0) {
            sb.append(", Alerts=").append(defaultAlertsList.size());//NO I18N
        }
        if(defaultDashboardWidgets.length()>0) {
            sb.append(", DashboardWidgets=").append(defaultDashboardWidgets.length());//NO I18N
        }

        return sb.toString();
    }
}
