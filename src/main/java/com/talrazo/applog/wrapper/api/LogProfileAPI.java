/*
 * Creates, edits, deletes and lists log profiles. Each profile is a stored row tied to a log type
 * and a source type, with either file names or an encrypted source config, plus mapper rows that
 * link it to monitors and monitor groups. Create and update look up the log type by id or by name,
 * and build a new one from the built-in defaults when none is stored. They then expand groups into
 * their dependent servers, write the profile and mapper rows through the shared
 * persistenceProvider, and send add, update or delete messages to each server's agent through
 * AppLogWms. Update must read the old settings and dependent resources before it rewrites the
 * profile row and deletes the mapper rows, because the old-versus-new monitor diff decides which
 * message each agent gets. The list method loads all mapper and agent rows once, groups them per
 * profile in memory, and for admin callers adds collection status, timings and a row colour for
 * each monitor.
 */
package com.talrazo.applog.wrapper.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.talrazo.applog.wrapper.config.AppLogAgentConfig;
import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.DefaultLogTypeConfig;
import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.AgentNotRegisteredException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.interfaces.MSPConfigurationProvider;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.interfaces.UserRoles;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogMonitorUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;
import com.talrazo.applog.wrapper.util.LogProfileUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;
import com.talrazo.applog.wrapper.util.UserUrlMapper;
import com.talrazo.applog.wrapper.wms.AppLogWms;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class LogProfileAPI {

    private static AppLogger logger = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
    /**
     * Resolved once when the class loads and shared by create, update and delete.
     * getLogProfilesList instead asks AppLogFactoryProvider for a provider on each query.
     */
    private static PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();

    //EDIT
    public static Properties updateLogProfile(Long profileId, HashMap<String, Object> inputMap) throws Exception {
        // Edits an existing profile in place. It validates the profile and the caller's
        // permissions, then looks up or creates the log type and computes the old and new monitor
        // sets. It writes the profile row, sends delete, add or update messages to agents
        // according to the monitor diff, rebuilds every mapper row, and returns the new settings
        // as Properties. The input map is logged only after sensitive fields are stripped by
        // removeSensitiveDataInLogProfileMap.
        logger.log(Level.SEVERE, "UPDATE LOG PROFILE(" + profileId + ") : INPUT : " + AppLogsUtil.removeSensitiveDataInLogProfileMap(inputMap));
        
        UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
        UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
        // userid stays null when no credential provider is registered. The null is still passed on
        // to AppLogConfiguration, getUserRoles, getMonitorKey and the discovery task.
        Long userid = null;
        if (userCredentialProvider != null) {
            userid = userCredentialProvider.getUserId();
        }
        String displayname = (String) inputMap.get("display_name");
        // Missing keys fall back to an empty log type name, AppLogConstants.DEFAULT_LOG_TYPE_ID
        // and SOURCE_MODE_LOCAL. The casts require the caller to put a Long for logtype_id and an
        // Integer for source, otherwise a ClassCastException is thrown before any work is done.
        String logType = (String) inputMap.getOrDefault("logtype", "");
        Long logTypeId = (Long) inputMap.getOrDefault("logtype_id", AppLogConstants.DEFAULT_LOG_TYPE_ID);
        String timezone = (String) inputMap.get("timezone");
        Integer sourceType = (Integer) inputMap.getOrDefault("SOURCE".toLowerCase(), AppLogConstants.SOURCE_MODE_LOCAL);

        // The profile must already exist. A null or empty row stops the edit here with
        // API_ERROR_EDIT_INVALID_LOGPROFILE, before anything is read or written elsewhere.
        Map<String, Object> logProfileData = persistenceProvider.getLogProfileData(profileId);
        if (logProfileData == null || logProfileData.isEmpty()) {
            //Invalid Profile Id
            logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR : Invalid Profile(" + profileId + ").");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_EDIT_INVALID_LOGPROFILE);
        }

        // The log type id currently stored on the profile. It is used only by the MSP check below,
        // which compares it with the requested logtype_id.
        Long logTypeIdOfProfile = (Long) logProfileData.get("LOGTYPE_ID");

        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userid);
        UserRoles roles = AppLogFactoryProvider.getUserRoles(userid);
        UserContext userContext = AppLogFactoryProvider.getUserContext();

        // Editing is refused only when three things hold together: the factory service check
        // passes, logs are disabled for the user, and the request is a client request or comes
        // from a user who is not an MSP customer. For example, an MSP customer whose request is
        // not a client request can still edit while logs are disabled.
        if (AppLogFactoryService.getInstance().isSite247Service() && !appLogConfiguration.isLogsEnabled() && (userContext.isClientRequest() || roles == null || !roles.isMSPCustomer())) {
            logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR(" + profileId + ") : AppLog Disabled. So LogProfile Updation Not Allowed");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NOT_ALLOWED_AS_APPLOG_DISABLED);
        }
        
        // For MSP roles, changing the log type id, for example from a stored 9 to a requested 12,
        // always fails for an MSP admin. For a client request it fails only when the profile id is
        // among the MSP customer resource ids. In every other case the change is merely logged and
        // the edit goes on.
        if (roles != null && roles.isMSP() && !logTypeId.equals(logTypeIdOfProfile)) {
            logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR(" + profileId + ") :Change of logType from " + logTypeIdOfProfile + " to " + logTypeId + " is not allowed");
            if(roles.isMSPAdmin()) {
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_LOGTYPE_CHANGE_ADMIN);
            } else if (userContext.isClientRequest()){
                ArrayList<Long> mspCustomerResourceIds = AppLogsUtil.getMSPCustomerResourceIds(userContext.getUserId());
                if (mspCustomerResourceIds.contains(profileId)) {
                    throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_LOGTYPE_CHANGE);
                }
            }
        }
        
        //LogType Data
        Map<String, Object> logTypeData = logTypeId > 0 ? persistenceProvider.getLogTypeQueryData(logTypeId) : persistenceProvider.getLogTypeQueryData(logType);
        // logTypeData was looked up by logtype_id when that id is positive, otherwise by the
        // logtype name. A non-empty result becomes the LogTypeConfig directly.
        LogTypeConfig logTypeConfig = null;
        if (logTypeData != null && !logTypeData.isEmpty()) {
            logTypeConfig = new LogTypeConfig(logTypeData);
        } else {
            // When no log type is stored, the built-in default for the given name is used as a
            // template. A new log type is then created through LogTypeAPI.getNewLogType with the
            // default display name, pattern, regex, field config and API-upload flag.
            DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil.getDefaultLogTypeConfig(logType);

            if (logTypeConfig == null && defaultLogTypeConfig != null) {
                List<String> sampleLog = defaultLogTypeConfig.getEncodedSampleLog();
                // A sample_log supplied in the input replaces the default's encoded sample log. It
                // is cast to List<String>, so callers must pass a list of strings.
                if (inputMap.get("sample_log") != null) {
                    sampleLog = (List<String>) inputMap.get("sample_log");
                }
                HashMap<String, Object> logTypeInputMap = new HashMap<>();
                logTypeInputMap.put("logtype", logType);
                logTypeInputMap.put("display_name", defaultLogTypeConfig.getDisplayName());
                logTypeInputMap.put("log_pattern", defaultLogTypeConfig.getLogPattern());
                logTypeInputMap.put("logRegEx", defaultLogTypeConfig.getLogTypeRegEx());
                logTypeInputMap.put("sample_log", sampleLog);
                logTypeInputMap.put("api_upload", defaultLogTypeConfig.isApiUpload());
                // field_config is passed only when the default has a non-empty field config, and
                // it is converted to its string form first.
                if (defaultLogTypeConfig.getFieldConfig().length() > 0) {
                    logTypeInputMap.put("field_config", defaultLogTypeConfig.getFieldConfig().toString());
                }
                logTypeInputMap.put("addLogTypeFromLogProfile", true);

                //if source is api/cloud, we will explicitly set  API_Upload true. Because cloud uses api.
                if (sourceType.toString().matches("4|6|7")) {
                    // For source types 4, 6 and 7, api_upload is forced to true, overriding the
                    // default's isApiUpload value.
                    logTypeInputMap.put("api_upload", true);
                }

                logTypeConfig = LogTypeAPI.getNewLogType(logTypeInputMap);
            }
        }

        // Reached when neither a stored log type nor a built-in default exists for the given name.
        // Nothing has been written yet, so the profile stays as it was.
        if (logTypeConfig == null) {
            logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR : Invalid logType(" + logType + ").");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_INVALID_LOGTYPE);
        }

        // Old settings are read before the profile row is updated below. They are the only
        // record of the previous files, source type, timezone and resources used for the change
        // flags and the monitor diff.
        LogProfileSettings oldLogProfileSettings = LogProfileUtil.getLogProfileSettings(profileId);
        // For MSP customers outside a client request, the requested monitors and groups are
        // replaced by the stored ones, so such callers keep the profile's current resources. Note
        // that this changes the caller's inputMap.
        if(roles != null && roles.isMSPCustomer() && !userContext.isClientRequest()) {
            inputMap.put("monitors", oldLogProfileSettings.getMonitorIds());
            inputMap.put("monitor_groups", oldLogProfileSettings.getMonitorGroupIds());
        }
        ArrayList<Long> monitorIds = new ArrayList<>();
        ArrayList<Long> monitorGroupIds = new ArrayList<>();
        // Absent monitors or monitor_groups keys give empty lists. Present values are cast to
        // ArrayList<Long>, and the lists are then changed in place below.
        if (inputMap.get("monitor_groups") != null) {
            monitorGroupIds = (ArrayList<Long>) inputMap.get("monitor_groups");
        }
        if (inputMap.get("monitors") != null) {
            monitorIds = (ArrayList<Long>) inputMap.get("monitors");
        }
        // For log types starting with the kubernetespodlog prefix, the system-generated cluster
        // group ids of the chosen monitors are added to the groups without duplicates. Example:
        // monitors [5], returned groups [20, 21] and requested groups [21] give groups [21, 20].
        if (monitorIds.size() > 0 && logTypeConfig.getLogType().startsWith("kubernetespodlog")) {
            List<Long> sysGenClusGrps = LogProfileUtil.getSysGenClusterGrpIds(logTypeConfig.getLogType(), monitorIds);
            for (Long sysGenClusGrp : sysGenClusGrps) {
                if (!monitorGroupIds.contains(sysGenClusGrp)) {
                    monitorGroupIds.add(sysGenClusGrp);
                }
            }
        }
        // Unlike createLogProfile, an edit with no monitors and no groups is only logged. The
        // update continues and will remove the profile from every old monitor.
        if (monitorGroupIds.size() <= 0 && monitorIds.size() <= 0) {
            logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR : Resources empty");
        }

        // allMonitorIds holds the direct monitors first, then each dependent server found under
        // the groups. getDependentServerId returns -1 for rows that resolve to no server, and
        // those are skipped, as are ids already present.
        ArrayList<Long> allMonitorIds = new ArrayList<>();

        if (monitorIds.size() > 0) {
            allMonitorIds.addAll(monitorIds);
        }
        if (monitorGroupIds.size() > 0) {
            List<Map<String, Object>> groupMonitorIter = persistenceProvider.getOldMonitorGroupIds(monitorGroupIds, allMonitorIds);
            if (groupMonitorIter != null && groupMonitorIter.size() > 0) {
                for (Map<String, Object> oldGroupMonitor : groupMonitorIter) {
                    Long monitorId = AppLogMonitorUtil.getDependentServerId(new UserUrlMapper(oldGroupMonitor));
                    if (monitorId != -1 && !allMonitorIds.contains(monitorId)) {
                        allMonitorIds.add(monitorId);
                    }
                } 
            }
        }

        // The old monitor set is built the same way from the saved settings, so both sides of the
        // diff below mix direct and group-derived servers alike.
        ArrayList<Long> oldAllMonitorIds = new ArrayList<>();
        if (oldLogProfileSettings.getMonitorIds() != null) {
            oldAllMonitorIds.addAll(oldLogProfileSettings.getMonitorIds());
        }
        // Maps each old monitor id to its dependent entries in "id_type" form. These are re-added
        // as mapper rows for monitors the edit keeps.
        HashMap<Long, ArrayList<String>> oldDependentResourceIds = LogProfileUtil.getDependentResourceIds(oldLogProfileSettings, oldAllMonitorIds);
        logger.log(Level.INFO, "oldDependentResourceIds : "+oldDependentResourceIds);
        if(oldLogProfileSettings.getMonitorGroupIds() != null && oldLogProfileSettings.getMonitorGroupIds().size() > 0) {
            List<Map<String, Object>> oldGroupMonitorMap = persistenceProvider.getOldMonitorGroupIds(oldLogProfileSettings.getMonitorGroupIds(), oldAllMonitorIds);
            for (Map<String, Object> oldGroupMonitor : oldGroupMonitorMap) {
                Long monitorId = AppLogMonitorUtil.getDependentServerId(new UserUrlMapper(oldGroupMonitor));
                if (monitorId != -1 && !oldAllMonitorIds.contains(monitorId)) {
                    oldAllMonitorIds.add(monitorId);
                }
            }
        }

        // The log type change compares the stored log type name with the raw logtype input string.
        // The source type change compares Integer values, so an old 1 and a new 1 count as
        // unchanged.
        boolean isLogTypeChanged = !oldLogProfileSettings.getLogType().equals(logType);
        boolean isSourceTypeChanged = !oldLogProfileSettings.getSourceType().equals(sourceType); 
        boolean isFilesChanged = false;

        // logProfileData is the loaded row edited in place. Columns not overwritten here keep
        // their stored values when updateRowData writes the row.
        logProfileData.put("DISPLAYNAME", displayname);
        logProfileData.put("LOGTYPE_ID", logTypeConfig.getLogTypeId());
        
        boolean isTimeZoneChanged = false;
        // With no timezone given, a log type whose date format contains the quoted 'Z' literal
        // gets UTC. Otherwise the given null or empty value is stored as is.
        if(timezone == null || timezone.isEmpty()) {
            String pythonDateFormat = LogTypeUtil.getPythonDateFormat(logTypeConfig);
            if (pythonDateFormat != null && pythonDateFormat.contains("'Z'")) {
                timezone = "UTC";
            }
        } 
        logProfileData.put("LOG_TIMEZONE", timezone);
        logProfileData.put("SOURCE", sourceType);
        // Example: an old value of "UTC" with a new null counts as changed, and an old null with a
        // new null does not. The second check overrides the first whenever an old value exists.
        isTimeZoneChanged = oldLogProfileSettings.getTimeZone() == null && timezone != null;
        
        if(oldLogProfileSettings.getTimeZone() != null) {
            isTimeZoneChanged = !oldLogProfileSettings.getTimeZone().equals(timezone);
        }

        // Source types 1, 2 and 5 need at least one include file. Any other source type clears
        // both file columns.
        if (String.valueOf(sourceType).matches("1|2|5")) {
            //FILE
            ArrayList<String> includeFileNamesList = new ArrayList<>();
            if (inputMap.get("include_filenames") != null) {
                includeFileNamesList = (ArrayList<String>) inputMap.get("include_filenames");
            }
            ArrayList<String> excludeFileNamesList = new ArrayList<>();
            if (inputMap.get("exclude_filenames") != null) {
                excludeFileNamesList = (ArrayList<String>) inputMap.get("exclude_filenames");
            }
            // The error message is filled in with the host name from getMsgResourceHostName. The
            // row has not been written yet at this point.
            if (includeFileNamesList.size() <= 0) {
                logger.log(Level.SEVERE, "EDIT LOG PROFILE ERROR : FileNames empty");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NO_INCLUDE_FILES_SELECTED, new String[]{AppLogsUtil.getMsgResourceHostName()});
            }

            String includeFileNames = getFileNames(includeFileNamesList);
            String excludeFileNames = getFileNames(excludeFileNamesList);

            // The change test ignores order. The joined name strings are written only when either
            // list changed, otherwise the stored columns are left untouched.
            boolean includeFilesChanged = isBothListValueDiffers(oldLogProfileSettings.getIncludeFileNamesList(), includeFileNamesList);
            boolean excludeFilesChanged = isBothListValueDiffers(oldLogProfileSettings.getExcludeFileNamesList(), excludeFileNamesList);

            if (includeFilesChanged || excludeFilesChanged) {
                isFilesChanged = true;
                logProfileData.put("INCLUDE_FILES", includeFileNames);
                logProfileData.put("EXCLUDE_FILES", excludeFileNames);
            }
            // A change of source type while staying on a file source clears SOURCE_CONFIG. The
            // source_config block below may still set a new value.
            if (isSourceTypeChanged) {
                logProfileData.put("SOURCE_CONFIG", null);
            }
        } else {
            logProfileData.put("INCLUDE_FILES", null);
            logProfileData.put("EXCLUDE_FILES", null);
        }

        // A LinkedHashMap value is turned into JSON with Gson, and any other value is taken from
        // its toString. In both cases the result is parsed with createOrgJSONObject, so it must be
        // valid JSON.
        if (inputMap.containsKey("SOURCE_CONFIG".toLowerCase())) {
            String sourceConfig = "";
            if (inputMap.get("SOURCE_CONFIG".toLowerCase()) instanceof LinkedHashMap) {
                sourceConfig = new Gson().toJson((LinkedHashMap) inputMap.get("SOURCE_CONFIG".toLowerCase()), LinkedHashMap.class);
            } else {
                sourceConfig = inputMap.get("SOURCE_CONFIG".toLowerCase()).toString();
            }
            
            JSONObject newSourceConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(sourceConfig);
          
            boolean isUpdate = true;
            // Masked secrets sent back as "*****" are restored from the old config, so returning
            // the masked form does not count as a change. The two configs are compared as Jackson
            // trees, which ignores key order. Example: old {"remotePassword":"x","host":"h"} and
            // new {"remotePassword":"*****","host":"h"} become equal, so isUpdate is false.
            if(oldLogProfileSettings.getSourceConfig() != null && !oldLogProfileSettings.getSourceConfig().isEmpty()) {
                //For Checking old and new source config are same including masked field.
                JSONObject oldSourceConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(AppLogsUtil.trim(oldLogProfileSettings.getSourceConfig()));
                
                String[] maskedKeyNames="remotePassword|remoteKeyPass|remotePassFilePass".split("[|]");
                for (String maskedKey : maskedKeyNames) {
                    if(oldSourceConfig.has(maskedKey)) {
                        if(newSourceConfig.has(maskedKey) && newSourceConfig.get(maskedKey).equals("*****")) {
                            newSourceConfig.put(maskedKey, oldSourceConfig.get(maskedKey));
                        }
                    }
                }
                ObjectMapper mapper = new ObjectMapper();
                isUpdate = !mapper.readTree(oldSourceConfig.toString()).equals(mapper.readTree(newSourceConfig.toString()));
            }
            
            if (isUpdate) {
                isFilesChanged = true;
                // A changed source config is stored encrypted for this profile id. It also sets
                // isFilesChanged, so agents on kept monitors receive an update.
                logProfileData.put("SOURCE_CONFIG", AppLogsUtil.getEncryptedData(profileId, newSourceConfig.toString()));
            }
        } else {
            // With no source_config key in the input, the stored source config is cleared,
            // whatever the source type.
            logProfileData.put("SOURCE_CONFIG", null);
        }

        // The profile row is saved before any agent message is sent or any mapper row is changed.
        // A failure after this point leaves the new row together with the old mappings.
        persistenceProvider.updateRowData(logProfileData);

        // When source type 4, 6 or 7 is used with a log type that does not allow API upload, the
        // log type is switched to API_UPLOAD true. It is written through both persistence calls,
        // and its API-upload config details are cached in the key-value store under the user's log
        // type key.
        if (sourceType.toString().matches("4|6|7") && !logTypeConfig.isApiUploadAllowed()) {
            logTypeData.put("API_UPLOAD", true);
            LogTypeConfig updatedLogTypeConfig = new LogTypeConfig(logTypeData);
            persistenceProvider.updateRowData(logTypeData);
            persistenceProvider.updateLogTypeDataIntoDB(logTypeData);
            AppLogFactoryProvider.getRedisProvider().setSystemValue(LogTypeUtil.getLogTypeInfoRedisKey(userid, updatedLogTypeConfig.getLogType()), updatedLogTypeConfig.getConfigDetailsForApiUpload().toString());
        }

        // Built from the updated row and the resolved log type. Every add, update and delete
        // message below carries these new settings.
        LogProfileSettings logProfileSettings = new LogProfileSettings(logProfileData, logTypeConfig);

        // Example: old set [1, 2, 3] and new set [2, 3, 4] give sameMonitors [2, 3], newMonitors
        // [4] and removedMonitors [1].
        ArrayList<Long> newMonitors = new ArrayList<>();
        ArrayList<Long> removedMonitors = new ArrayList<>();
        ArrayList<Long> sameMonitors = new ArrayList<>();

        for (Long monitorId : allMonitorIds) {
            if (oldAllMonitorIds.contains(monitorId)) {
                sameMonitors.add(monitorId);
            } else {
                newMonitors.add(monitorId);
            }
        }
        for (Long monitorId : oldAllMonitorIds) {
            if (!allMonitorIds.contains(monitorId)) {
                removedMonitors.add(monitorId);
            }
        }
        
        List<Map<String, Object>> profileMapperData = new ArrayList<>();
        // Delete messages go only to monitors for which isAppLogSupportedMonitor holds and a
        // monitor key is found. The call is not wrapped in try/catch, so a failure here leaves the
        // method after the profile row has been saved.
        for (Long monitorId : removedMonitors) {
            boolean isSupported = AppLogsUtil.isAppLogSupportedMonitor(monitorId);
            if(isSupported) {
                String agentuid = utilProvider != null ? utilProvider.getMonitorKey(userid, monitorId) : null;
                if (agentuid != null) {
                    //No need to check log enabled monitors for Update & Delete. Always send WMS to agents.
                    AppLogWms.deleteAppLogConfig(monitorId, agentuid, logProfileSettings);
                }
            }
        }

        // Each new monitor is handled in its own try/catch, so one failing agent does not stop the
        // others. Mapper rows are created only for direct monitors, because group-derived servers
        // are covered by the group rows added later.
        for (Long monitorId : newMonitors) {
            try {
                AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorId);
                //Send Only If Log Enabled. Otherwise dont send WMS. Already removed WMS sent above.
                if (appLogAgentConfig.isLogsEnabled()) {
                    String agentuid = utilProvider != null ? utilProvider.getMonitorKey(userid, monitorId) : null;
                    if (agentuid != null) {
                        AppLogWms.addAppLogConfig(monitorId, agentuid, logProfileSettings);
                    }
                } else {
                    logger.log(Level.INFO, monitorId + " : Log Disabled for this Monitor. No WMS Sent.");
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception", e);
            }
            if (monitorIds.contains(monitorId)) {
                Map<String, Object> profileMapperRow = new HashMap<>();
                profileMapperRow.put("PROFILE_ID", profileId);
                profileMapperRow.put("RESOURCE_ID", monitorId);
                profileMapperRow.put("RESOURCE_TYPE", AppLogConstants.RESOURCE_TYPE_MONITOR);
                profileMapperData.add(profileMapperRow);
            }
        }
        
        // Kept monitors get an update message only if the log type, files or source config, source
        // type or timezone changed. An unregistered agent is logged at INFO and the loop moves on.
        for (Long monitorId : sameMonitors) {
            if (isLogTypeChanged || isFilesChanged || isSourceTypeChanged || isTimeZoneChanged) {
                String agentuid = utilProvider != null ? utilProvider.getMonitorKey(userid, monitorId) : null;
                if (agentuid != null) {
                    try {
                        AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorId);
                        if (appLogAgentConfig.isLogsEnabled()) {
                            AppLogWms.updateAppLogConfig(monitorId, agentuid, logProfileSettings);
                        } else {
                            logger.log(Level.INFO, monitorId + " : Log Disabled for this Monitor. No WMS Sent.");
                        }
                    } catch (AgentNotRegisteredException ar) {
                        logger.log(Level.INFO, monitorId + " : Agent Not Registered so going to install agent");
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Exception", e);
                    }
                }
            }
            //Server Mapping
            if (monitorIds.contains(monitorId)) {
                // Kept direct monitors get their own row plus one row for each dependent entry
                // recorded before the edit.
                Map<String, Object> profileMapperRow = new HashMap<>();
                profileMapperRow.put("PROFILE_ID", profileId);
                profileMapperRow.put("RESOURCE_ID", monitorId);
                profileMapperRow.put("RESOURCE_TYPE", AppLogConstants.RESOURCE_TYPE_MONITOR);
                profileMapperData.add(profileMapperRow);
                if(oldDependentResourceIds.containsKey(monitorId)) {
                    for (String dependentEntry : oldDependentResourceIds.get(monitorId)) {
                        try {
                            // Each entry is split on "_" into id and type. For example, "123_4"
                            // gives RESOURCE_ID 123 and RESOURCE_TYPE 4. Malformed entries are
                            // logged and skipped.
                            String[] dependentArr = dependentEntry.split("_");
                            Map<String, Object> dependentProfileMapperRow = new HashMap<>();
                            dependentProfileMapperRow.put("PROFILE_ID", profileId);
                            dependentProfileMapperRow.put("RESOURCE_ID", Long.parseLong(dependentArr[0]));
                            dependentProfileMapperRow.put("RESOURCE_TYPE", Integer.parseInt(dependentArr[1]));
                            profileMapperData.add(dependentProfileMapperRow);
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "Exception", e);
                        }
                    }
                }
            }
        }

        // Every mapper row of the profile is deleted here and the collected rows are re-added
        // below. oldDependentResourceIds must be read (above) before this point, or dependent
        // rows for kept monitors would be lost.
        persistenceProvider.deleteLogProfileMapper(profileId);

        // Group rows are added after the existing mappings are deleted, so the final mapper set is
        // the direct, dependent and group rows collected in this call.
        for (Long resourceId : monitorGroupIds) {
            Map<String, Object> profileMapperRow = new HashMap<>();
            profileMapperRow.put("PROFILE_ID", profileId);
            profileMapperRow.put("RESOURCE_ID", resourceId);
            profileMapperRow.put("RESOURCE_TYPE", AppLogConstants.RESOURCE_TYPE_GROUP);
            profileMapperData.add(profileMapperRow);
        }

        if (!profileMapperData.isEmpty()) {
            // Nothing is inserted when the list is empty. In that case the profile is left with no
            // mapper rows at all.
            persistenceProvider.addLogProfileMapperData(profileMapperData, logProfileData);
        }
        // Attaches the new mapper rows so that the returned Properties reflect the resources
        // actually saved.
        logProfileSettings.setResourceDobj(profileMapperData);
        // Log type discovery is rescheduled only when the log type or the files and source config
        // changed. Source type or timezone changes alone do not trigger it.
        if (isLogTypeChanged || isFilesChanged) {
            //Log type discovery
            utilProvider.scheduleLogTypeDiscoveryTask(userid, logProfileSettings.getLogType());
        }
        // Returns the updated settings rendered as Properties by LogProfileSettings.
        return logProfileSettings.getConfigInProps();
    }

    //ADD
    public static Properties createLogProfile(HashMap<String, Object> inputMap) throws Exception {
        // Creates a new profile. It checks the resource limit and whether logs are enabled, looks
        // up or creates the log type, and builds the monitor set. It then inserts the profile row,
        // sends add messages to agents on servers with logs enabled, inserts the mapper rows and
        // schedules log type discovery.
        UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();

        logger.log(Level.SEVERE, "ADD LOG PROFILE : INPUT : " + AppLogsUtil.removeSensitiveDataInLogProfileMap(inputMap));

        //validate max resource count
        AppLogsUtil.maxResourceCountValidation("WM_APP_LOGTYPE_PROFILE", "PROFILE_ID", "Log Profile");

        // The same input keys and defaults as the edit path: an empty name, DEFAULT_LOG_TYPE_ID
        // and SOURCE_MODE_LOCAL, with casts to String, Long and Integer.
        String displayname = (String) inputMap.get("display_name");
        String logType = (String) inputMap.getOrDefault("logtype", "");
        Long logTypeId = (Long) inputMap.getOrDefault("logtype_id", AppLogConstants.DEFAULT_LOG_TYPE_ID);
        String timezone = (String) inputMap.get("timezone");
        Integer sourceType = (Integer) inputMap.getOrDefault("SOURCE".toLowerCase(), AppLogConstants.SOURCE_MODE_LOCAL);
        // The windowseventlog type is moved to SOURCE_MODE_EVENTLOG unless the source type is 4, 6
        // or 7. Example: windowseventlog with source 1 is stored with the event-log source.
        if (!sourceType.toString().matches("4|6|7") && logType.equals("windowseventlog")) {
            sourceType = AppLogConstants.SOURCE_MODE_EVENTLOG;
        }

        UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
        Long userid = null;
        if (userCredentialProvider != null) {
            userid = userCredentialProvider.getUserId();
        }

        UserRoles roles = AppLogFactoryProvider.getUserRoles(userid);
        UserContext userContext = AppLogFactoryProvider.getUserContext();
        // Only a refusal raised as the wrapper exception stops creation. Any other failure while
        // reading the configuration is logged and creation continues.
        try {
            AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userid);

            if (AppLogFactoryService.getInstance().isSite247Service() && !appLogConfiguration.isLogsEnabled() && (userContext.isClientRequest() || roles == null || !roles.isMSPCustomer())) {
                logger.log(Level.SEVERE, "ADD LOG PROFILE ERROR : AppLog Disabled. So LogProfile Creation Not Allowed");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NOT_ALLOWED_AS_APPLOG_DISABLED);
            }

        } catch (Site24x7WrapperException e) {
            logger.log(Level.SEVERE, "Exception", e);
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception", e);
        }

        //LogType Data
        Map<String, Object> logTypeData = logTypeId > 0 ? persistenceProvider.getLogTypeQueryData(logTypeId) : persistenceProvider.getLogTypeQueryData(logType);
        LogTypeConfig logTypeConfig = null;

        // When a stored log type is found, logType is replaced by its stored name, so the default
        // lookup and the kubernetespodlog check use that name.
        if (logTypeData != null && !logTypeData.isEmpty()) {
            logTypeConfig = new LogTypeConfig(logTypeData);
            logType = logTypeConfig.getLogType();
        }

        // The default template is looked up by the name returned from
        // LogTypeUtil.getActualLogType, not by the raw input name.
        DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil.getDefaultLogTypeConfig(LogTypeUtil.getActualLogType(logType));

        if (logTypeConfig == null && defaultLogTypeConfig != null) {
            List<String> sampleLog = defaultLogTypeConfig.getEncodedSampleLog();
            // checkAndConvertSampleLog runs before sample_log is read, so the value used is
            // whatever that call leaves in inputMap.
            LogTypeUtil.checkAndConvertSampleLog(inputMap);
            if (inputMap.get("sample_log") != null) {
                sampleLog = (List<String>) inputMap.get("sample_log");
            }

            HashMap<String, Object> logTypeInputMap = new HashMap<>();
            logTypeInputMap.put("logtype", logType);
            logTypeInputMap.put("display_name", defaultLogTypeConfig.getDisplayName());
            logTypeInputMap.put("log_pattern", defaultLogTypeConfig.getLogPattern());
            logTypeInputMap.put("logRegEx", defaultLogTypeConfig.getLogTypeRegEx());
            logTypeInputMap.put("sample_log", sampleLog);
            logTypeInputMap.put("api_upload", defaultLogTypeConfig.isApiUpload());
            if (defaultLogTypeConfig.getFieldConfig().length() > 0) {
                logTypeInputMap.put("field_config", defaultLogTypeConfig.getFieldConfig().toString());
            }
            //if source is api/cloud, we will explicitly set  API_Upload true. Because cloud uses api.
            if (sourceType.toString().matches("4|6|7")) {
                logTypeInputMap.put("api_upload", true);
            }
            logTypeInputMap.put("addLogTypeFromLogProfile", true);

            logTypeConfig = LogTypeAPI.getNewLogType(logTypeInputMap);

            // A log type created here is mapped as an MSP resource for MSP customers. For
            // restricted users it is added to their access, using a null zuid when no credential
            // provider exists.
            UserRoles currentUserRoles = AppLogFactoryProvider.getUserRoles(userid);
            if (currentUserRoles != null && currentUserRoles.isMSPCustomer()) {
                LogTypeUtil.addMSPResourceMapping(userid, logTypeConfig);
            }

            if (utilProvider.isRestrictedUser()) {
                // adding it to access
                Long zuid = null;
                if (userCredentialProvider != null) {
                    zuid = userCredentialProvider.getZuid();
                }
                AppLogFactoryProvider.getUtilProvider().addResourceToAccess(zuid, logTypeConfig.getLogTypeId());
            }
        }
        // Reached when neither a stored log type nor a built-in default matches. No profile row
        // exists yet.
        if (logTypeConfig == null) {
            logger.log(Level.SEVERE, "ADD LOG PROFILE ERROR : Invalid logType(" + logType + ").");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_INVALID_LOGTYPE);
        }

        //servers validation
        ArrayList<Long> monitorIds = new ArrayList<>();
        ArrayList<Long> allMonitorIds = new ArrayList<>();
        ArrayList<Long> monitorGroupIds = new ArrayList<>();

        if (inputMap.get("monitor_groups") != null) {
            monitorGroupIds = (ArrayList<Long>) inputMap.get("monitor_groups");
        }
        if (inputMap.get("monitors") != null) {
            monitorIds = (ArrayList<Long>) inputMap.get("monitors");
        }
        // Same cluster-group expansion as in updateLogProfile: the system-generated group ids for
        // the chosen monitors are added without duplicates.
        if (monitorIds.size() > 0 && logTypeConfig.getLogType().startsWith("kubernetespodlog")) {
            List<Long> sysGenClusGrps = LogProfileUtil.getSysGenClusterGrpIds(logTypeConfig.getLogType(), monitorIds);
            for (Long sysGenClusGrp : sysGenClusGrps) {
                if (!monitorGroupIds.contains(sysGenClusGrp)) {
                    monitorGroupIds.add(sysGenClusGrp);
                }
            }
        }
        
        Object targetScope = inputMap.get("target_scope");
        // && binds tighter than ||, so the first clause means no roles, or neither MSP admin nor
        // MSP customer. The error is raised only when such a caller also uses a source type other
        // than 4, 6 or 7 and gives no groups, no monitors and no target_scope. Example: a plain
        // user with source 1 and empty lists is rejected.
        if ((roles == null || !roles.isMSPAdmin() && !roles.isMSPCustomer()) && !sourceType.toString().matches("4|6|7") && monitorGroupIds.size() <= 0 && monitorIds.size() <= 0 && targetScope == null) {
            logger.log(Level.SEVERE, "ADD LOG PROFILE ERROR : Resources empty ");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NO_RESOURCES_SELECTED);
        }

        if (monitorIds.size() > 0) {
            allMonitorIds.addAll(monitorIds);
        }
        
        if (monitorGroupIds.size() > 0) {
            // Groups are expanded through their active monitors. Ids of -1 and duplicates are
            // skipped, so allMonitorIds lists each server once.
            List<Map<String, Object>> groupMonitorDataIter = persistenceProvider.getGroupActiveMonitorsData(monitorGroupIds);
            for(Map<String, Object> groupMonitorData : groupMonitorDataIter) {
                Long monitorId = AppLogMonitorUtil.getDependentServerId(new UserUrlMapper(groupMonitorData));
                if (monitorId != -1 && !allMonitorIds.contains(monitorId)) {
                    allMonitorIds.add(monitorId);
                }
            }
        }
        
        Map<String, Object> profileData = new HashMap<>();
        profileData.put("DISPLAYNAME", displayname);
        profileData.put("LOGTYPE_ID", logTypeConfig.getLogTypeId());
        // Creation time is stored as epoch milliseconds taken from System.currentTimeMillis.
        profileData.put("CREATED_TIME", System.currentTimeMillis());
        
        // Same timezone rule as the edit path: a missing timezone becomes UTC only for date
        // formats containing the quoted 'Z' literal.
        if(timezone == null || timezone.isEmpty()) {
            String pythonDateFormat = LogTypeUtil.getPythonDateFormat(logTypeConfig);
            if (pythonDateFormat != null && pythonDateFormat.contains("'Z'")) {
                timezone = "UTC";
            }    
        }
        profileData.put("LOG_TIMEZONE", timezone);
        profileData.put("SOURCE", sourceType);
        
        // File sources need at least one include file. Without exclusions, getFileNames returns
        // null, so EXCLUDE_FILES is stored as null.
        if (String.valueOf(sourceType).matches("1|2|5")) {
            //FILE
            ArrayList<String> includeFileNamesList = new ArrayList<>();
            ArrayList<String> excludeFileNamesList = new ArrayList<>();
            if (inputMap.get("include_filenames") != null) {
                includeFileNamesList = (ArrayList<String>) inputMap.get("include_filenames");
            }
            if (inputMap.get("exclude_filenames") != null) {
                excludeFileNamesList = (ArrayList<String>) inputMap.get("exclude_filenames");
            }
            if (includeFileNamesList.size() <= 0) {
                logger.log(Level.SEVERE, "ADD LOG PROFILE ERROR : FileNames empty");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NO_INCLUDE_FILES_SELECTED, new String[]{AppLogsUtil.getMsgResourceHostName()});
            }
            profileData.put("INCLUDE_FILES", getFileNames(includeFileNamesList));
            profileData.put("EXCLUDE_FILES", getFileNames(excludeFileNamesList));
        }

        // A supplied source config is stored encrypted through getEncryptedData with the log type
        // id. Without one, source types 3 and 5 are rejected before any row is inserted.
        if (inputMap.containsKey("SOURCE_CONFIG".toLowerCase())) {
            String sourceConfig = "";
            if (inputMap.get("SOURCE_CONFIG".toLowerCase()) instanceof LinkedHashMap) {
                sourceConfig = new Gson().toJson((LinkedHashMap) inputMap.get("SOURCE_CONFIG".toLowerCase()), LinkedHashMap.class);
            } else {
                sourceConfig = inputMap.get("SOURCE_CONFIG".toLowerCase()).toString();
            }
            profileData.put("SOURCE_CONFIG", AppLogsUtil.getEncryptedData(logTypeConfig.getLogTypeId(), sourceConfig));
        } else if (String.valueOf(sourceType).matches("3|5")) {
            //For Agentless
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPROFILE_NO_SOURCE_CONFIG_ADDED, new String[]{AppLogsUtil.getMsgResourceHostName()});
        }

        // The row returned by addProfileDataRow replaces the local map. Every mapper row below
        // reads PROFILE_ID from it.
        profileData = persistenceProvider.addProfileDataRow(profileData);

        List<Map<String, Object>> profileMapperData = new ArrayList<>();
        // Same API-upload switch as in updateLogProfile, applied once the new profile row exists.
        if (sourceType.toString().matches("4|6|7") && !logTypeConfig.isApiUploadAllowed()) {
            logTypeData.put("API_UPLOAD", true);
            LogTypeConfig updatedLogTypeConfig = new LogTypeConfig(logTypeData);
            persistenceProvider.updateRowData(logTypeData);
            persistenceProvider.updateLogTypeDataIntoDB(logTypeData);
            AppLogFactoryProvider.getRedisProvider().setSystemValue(LogTypeUtil.getLogTypeInfoRedisKey(userid, updatedLogTypeConfig.getLogType()), updatedLogTypeConfig.getConfigDetailsForApiUpload().toString());
        }
        LogProfileSettings logProfileSettings = new LogProfileSettings(profileData, logTypeConfig);
        // Add messages are sent only where a monitor key exists and the agent has logs enabled.
        // Failures are caught per monitor and logged, so every monitor still gets its mapper
        // check.
        for (Long monitorId : allMonitorIds) {
            String agentuid = utilProvider != null ? utilProvider.getMonitorKey(userid, monitorId) : null;
            if (agentuid != null) {
                try {
                    AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorId);
                    if (appLogAgentConfig.isLogsEnabled()) {
                        AppLogWms.addAppLogConfig(monitorId, agentuid, logProfileSettings);
                    } else {
                        logger.log(Level.INFO, monitorId + " : Log Disabled for this Monitor. No WMS Sent.");
                    }
                } catch (AgentNotRegisteredException ar) {
                    logger.log(Level.INFO, monitorId + " : Agent Not Registered so going to install agent");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Exception", e);
                }
            }
            // Only direct monitors get monitor rows. Servers found through groups are represented
            // by the group rows that follow.
            if (monitorIds.contains(monitorId)) {
                Map<String, Object> profileMapperRow = new HashMap<>();
                profileMapperRow.put("PROFILE_ID", profileData.get("PROFILE_ID"));
                profileMapperRow.put("RESOURCE_ID", monitorId);
                profileMapperRow.put("RESOURCE_TYPE", AppLogConstants.RESOURCE_TYPE_MONITOR);
                profileMapperData.add(profileMapperRow);
            }
        }

        for (Long resourceId : monitorGroupIds) {
            Map<String, Object> profileMapperRow = new HashMap<>();
            profileMapperRow.put("PROFILE_ID", profileData.get("PROFILE_ID"));
            profileMapperRow.put("RESOURCE_ID", resourceId);
            profileMapperRow.put("RESOURCE_TYPE", AppLogConstants.RESOURCE_TYPE_GROUP);
            profileMapperData.add(profileMapperRow);
        }
        // An extra mapper row is added only when both resource_id and resource_type are present.
        // They are cast to Long and Integer.
        if (inputMap.get("resource_id") != null && inputMap.get("resource_type") != null) {
            Long resourceId = (Long) inputMap.get("resource_id");
            Integer resourceType = (Integer) inputMap.get("resource_type");

            Map<String, Object> profileMapperRow = new HashMap<>();
            profileMapperRow.put("PROFILE_ID", profileData.get("PROFILE_ID"));
            profileMapperRow.put("RESOURCE_ID", resourceId);
            profileMapperRow.put("RESOURCE_TYPE", resourceType);
            profileMapperData.add(profileMapperRow);
        }
        if (!profileMapperData.isEmpty()) {
            // Unlike the edit path, this uses addLogProfileMapper without the profile row.
            persistenceProvider.addLogProfileMapper(profileMapperData);
        }
        logProfileSettings.setResourceDobj(profileMapperData);
        // Discovery is scheduled on every successful create, for the log type name held by the new
        // settings.
        utilProvider.scheduleLogTypeDiscoveryTask(userid, logProfileSettings.getLogType());
        return logProfileSettings.getConfigInProps();
    }

    //Delete
    public static Properties deleteLogProfile(Long profileId) throws Exception {

        // Removes a profile. It loads the profile and its log type into settings, sends delete
        // messages to agents when logs are enabled for the user, deletes the mapper rows, the
        // profile and its status key, then runs the MSP follow-up for the caller's role. It
        // returns Properties holding only resource_name.
        logger.log(Level.WARNING, "deleteLogProfile : profileId=" + profileId);
        Properties resource = new Properties();
        Map<String, Object> logProfileData = persistenceProvider.getLogProfileData(profileId);
        if (logProfileData == null || logProfileData.isEmpty()) {
            logger.log(Level.SEVERE, "DELETE LOG PROFILE ERROR : Invalid Profile(" + profileId + ").");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_EDIT_INVALID_LOGPROFILE);
        }
        Long logTypeId = (Long) logProfileData.get("LOGTYPE_ID");
        Map<String, Object> logTypeData = persistenceProvider.getLogTypeConfigData(logTypeId);
        // A missing log type is only logged. The settings are still built from whatever the lookup
        // returned, and deletion goes on.
        if (logTypeData == null || logTypeData.isEmpty()) {
            logger.log(Level.WARNING, "LogTypeId=" + logTypeId + ", logTypeData : " + logTypeData);
        }
        LogProfileSettings logProfileSettings = new LogProfileSettings(logProfileData, logTypeData);

        // resource_name is both returned and passed to the MSP sync task below.
        resource.put("resource_name", logProfileSettings.getDisplayName());

        UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
        Long userId = null;
        if (userCredentialProvider != null) {
            userId = userCredentialProvider.getUserId();
        }

        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userId);
        // Agents are told to drop the profile only when logs are enabled for the user. The rows
        // and the status key are removed in every case.
        if (appLogConfiguration.isLogsEnabled()) {
            List<Map<String, Object>> profileGroups = persistenceProvider.getMonitorGroupsForAssociatedProfiles(profileId);
            for (Map<String, Object> profileGroupSql : profileGroups) {
                UserUrlMapper userUrlMapper = new UserUrlMapper(profileGroupSql);
                // Group rows resolving to -1 are skipped. When the dependent server differs from
                // the row's monitor, the mapper is rebuilt for that server so its own id and key
                // are used.
                Long monitorId = AppLogMonitorUtil.getDependentServerId(userUrlMapper);
                if (monitorId == -1) continue;
                if(monitorId != userUrlMapper.getMonitorId()) {
                    userUrlMapper = new UserUrlMapper(monitorId);
                }
                boolean isSupported = AppLogsUtil.isAppLogSupportedMonitor(userUrlMapper.getMonitorId());
                if (isSupported) {
                    String agentuid = userUrlMapper.getMonitorKey();
                    AppLogWms.deleteAppLogConfig(userUrlMapper.getMonitorId(), agentuid, logProfileSettings);
                }
            }

            List<Map<String, Object>> profileMonitor = persistenceProvider.getMonitorsForAssociatedProfiles(profileId);
            for (Map<String, Object> profileMonitorRow : profileMonitor) {
                UserUrlMapper userUrlMapperProvider = new UserUrlMapper(profileMonitorRow);
                boolean isSupported = AppLogsUtil.isAppLogSupportedMonitor(userUrlMapperProvider.getMonitorId());
                if (isSupported) {
                    String agentuid = userUrlMapperProvider.getMonitorKey();
                    AppLogWms.deleteAppLogConfig(userUrlMapperProvider.getMonitorId(), agentuid, logProfileSettings);
                    // For direct monitors, the profile id is also removed from that monitor's log
                    // monitoring status map in the key-value store.
                    AppLogFactoryProvider.getRedisProvider().removeFromStrConvertedMap("S247-AL-LOG-MONITORING-STATUS-" + userUrlMapperProvider.getMonitorId(), profileId.toString());
                }
            }
        }
        // Mapper rows are removed before the profile row, then the profile's own status entry is
        // dropped.
        persistenceProvider.deleteLogProfileMapper(profileId);
        persistenceProvider.deleteLogTypeProfile(profileId);
        AppLogFactoryProvider.getRedisProvider().deleteEntry("S247-AL-LOG-MONITORING-STATUS-" + profileId);

        //Delete for MSP
        UserRoles role = AppLogFactoryProvider.getUserRoles(userId);
        // MSP admins get a DELETE sync task scheduled when an MSP configuration provider exists.
        // MSP customers instead have the matching MSP admin resource removed.
        if(role != null && role.isMSPAdmin()) {
            logger.log(Level.INFO, "DELETE : MSP Admin profileId="+profileId);
            MSPConfigurationProvider mspConfigProvider = AppLogFactoryProvider.getMSPConfigurationProvider();
            if(mspConfigProvider != null) {
                mspConfigProvider.scheduleMSPConfigurationSyncTask(userId, profileId, "APPLOG_LOGPROFILE", "DELETE", resource.getProperty("resource_name"));
            }
        }else if (role != null && role.isMSPCustomer()) { 
            //delete MSP Admin AppLogResource
            AppLogsUtil.deleteMSPAdminAppLogResource(userId, profileId);
        }

        return resource;
    }

    /**
     * Joins names with ", ". For example, ["a.log", "b.log"] gives "a.log, b.log" and ["a.log"]
     * gives "a.log". An empty list returns null, not an empty string.
     */
    private static String getFileNames(List<String> filesList) {
        String fileNames = null;
        for (String fileName : filesList) {
            if (fileNames != null) {
                fileNames += ", " + fileName;
            } else {
                fileNames = fileName;
            }
        }
        return fileNames;
    }

    /**
     * Order is ignored: sizes are compared first, then each old value is looked up in the new
     * list. Example: [a, b] against [b, a] gives false. Because only old values are checked, [a,
     * a] against [a, b] also gives false.
     */
    private static boolean isBothListValueDiffers(List<String> oldList, List<String> newList) {
        if (oldList.size() != newList.size()) {
            return true;
        }
        for (String oldValue : oldList) {
            if (!newList.contains(oldValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the stored settings for one profile and returns them as Properties.
     */
    public static Properties getLogProfileConfig(Long profileId) throws Exception {
        return LogProfileUtil.getLogProfileSettings(profileId).getConfigInProps();
    }

    public static List<Map> getLogProfilesListForGivenIds(List<Long> logProfileIds) throws Exception {
        // Plain listing of only the given profiles, without the admin-only status and timing
        // fields.
        return getLogProfilesList(false, logProfileIds);
    }

    public static List<Map> getLogProfilesList() throws Exception {
        // Plain listing of every profile, without the admin-only fields.
        return getLogProfilesList(false, null);
    }

    /**
     * Builds one map per profile with its basic fields, a source config with the secrets removed,
     * and the monitors reached directly or through groups, each listed once. When fromAdmin is
     * true, each monitor also gets collection errors, upload timings, a logs link, endpoint status
     * and a row colour.
     */
    public static List<Map> getLogProfilesList(boolean fromAdmin, List<Long> logProfileIds) throws Exception {
        List<Map> logTypeProfilesList = new ArrayList<>();
        List<LogProfileSettings> allLogProfiles = null;
        
        // A null or empty id list means all profiles.
        if (logProfileIds != null && !logProfileIds.isEmpty()) {
            allLogProfiles = LogProfileUtil.getProfilesFromGivenIds(logProfileIds);
        } else {
            allLogProfiles = LogProfileUtil.getAllLogProfiles();
        }

        // Mapper, group and agent rows are loaded once and reused for every profile in the loop
        // below.
        List<Map<String, Object>> logMonitorSqlDobj = AppLogFactoryProvider.getPersistenceProvider().getLogTypeProfilesWithMapper();
        List<Map<String, Object>> logGroupMonitorSqlDobj = AppLogFactoryProvider.getPersistenceProvider().getLogProfilesGroupMonitorList();
        List<Map<String, Object>> appLogAgentConfigObj = AppLogFactoryProvider.getPersistenceProvider().getAllAgentConfigData();

        // The MSP customer resource ids are loaded only for MSP customers and read only when that
        // flag is true.
        boolean isMSPCustomer = AppLogFactoryProvider.getUserContext().getUserRoles() != null ? AppLogFactoryProvider.getUserContext().getUserRoles().isMSPCustomer() : false;
        ArrayList<Long> mspCustomerResourceIds = null;
        if (isMSPCustomer) {
            mspCustomerResourceIds = AppLogsUtil.getMSPCustomerResourceIds(AppLogFactoryProvider.getUserCredentialProvider().getUserId());
        }

        // Each value is stored as "key:display name" and split on ":" later. For example,
        // "abc:web-1" gives the key "abc" and the name "web-1". Group rows are put after direct
        // rows, so they win for the same monitor id.
        Map<Long, String> urlMap = new HashMap<>(); //monitorId, monitorKey:displayName
        if(logMonitorSqlDobj != null) {
            for (Map<String, Object> row : logMonitorSqlDobj) {
                UserUrlMapper userUrlMapper = new UserUrlMapper(row);
                urlMap.put(userUrlMapper.getMonitorId(), userUrlMapper.getMonitorKey() + ":" + userUrlMapper.getDisplayName());
            }
        }
        if(logGroupMonitorSqlDobj != null) {
            for (Map<String, Object> row : logGroupMonitorSqlDobj) {
                UserUrlMapper userUrlMapper = new UserUrlMapper(row);
                urlMap.put(userUrlMapper.getMonitorId(), userUrlMapper.getMonitorKey() + ":" + userUrlMapper.getDisplayName());
            }
        }

        // Rows are grouped under the profile id's string form. Every lookup below converts the id
        // with String.valueOf to match.
        Map<String, List<Map<String, Object>>> profileWithMonitorMapping = new HashMap<>();
        //group profile mapper rows by profile
        if (logMonitorSqlDobj != null && !logMonitorSqlDobj.isEmpty()) {
            for (Map<String, Object> row : logMonitorSqlDobj) {
                Long profileId = (Long) row.get("PROFILE_ID");
                if (profileWithMonitorMapping.containsKey(String.valueOf(profileId))) {
                    profileWithMonitorMapping.get(String.valueOf(profileId)).add(row);
                } else {
                    List<Map<String, Object>> monitorList = new ArrayList<>();
                    monitorList.add(row);
                    profileWithMonitorMapping.put(String.valueOf(profileId), monitorList);
                }
            }
        }
        
        Map<String, List<Map<String, Object>>> profileWithGroupMonitorMapping = new HashMap<>();
        //group profile mapper rows by profile
        if (logGroupMonitorSqlDobj != null && !logGroupMonitorSqlDobj.isEmpty()) {
            for (Map<String, Object> row : logGroupMonitorSqlDobj) {
                Long profileId = (Long) row.get("PROFILE_ID");
                if (profileWithGroupMonitorMapping.containsKey(String.valueOf(profileId))) {
                    profileWithGroupMonitorMapping.get(String.valueOf(profileId)).add(row);
                } else {
                    List<Map<String, Object>> groupMonitorList = new ArrayList<>();
                    groupMonitorList.add(row);
                    profileWithGroupMonitorMapping.put(String.valueOf(profileId), groupMonitorList);
                }
            }
        }
        
        // Per-server last-received and last-available times, fetched once per monitor key and
        // shared by all profiles in this call.
        Map<String, Map<String, Map<String, Long>>> lastCtMap = new HashMap<>();
        
        // The locale and resource provider are fetched once and used for the error titles and for
        // formatting durations.
        Locale locale = AppLogFactoryProvider.getUserCredentialProvider().getLocale();
        ResourceProvider rh = AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale);
        Long userid = AppLogFactoryProvider.getUserCredentialProvider().getUserId();
        
        for (LogProfileSettings logProfileSettings : allLogProfiles) {
            Map<String, Object> logProfileConfig = new HashMap<>();
            logProfileConfig.put("profile_id", logProfileSettings.getProfileId());
            logProfileConfig.put("display_name", logProfileSettings.getDisplayName());
            logProfileConfig.put("profile_name", logProfileSettings.getDisplayName());
            logProfileConfig.put("logtype_id", logProfileSettings.getLogTypeId());
            logProfileConfig.put("logtype", logProfileSettings.getLogType());
            logProfileConfig.put("logtype_display_name", logProfileSettings.getLogTypeDisplayName());
            logProfileConfig.put("source", logProfileSettings.getSourceType());
            // Marks profiles that belong to the MSP customer's resource set.
            if (isMSPCustomer && mspCustomerResourceIds.contains(logProfileSettings.getProfileId())) {
                logProfileConfig.put("msp_resource", true);
            }
            // Status is read only for admin calls. Otherwise the map stays empty and is never
            // consulted.
            Map<String, String> monitorsStausMap = new HashMap<>();
            if (fromAdmin) {
                monitorsStausMap = AppLogFactoryProvider.getRedisProvider().getStrValAsMap("S247-AL-LOG-MONITORING-STATUS-" + logProfileSettings.getProfileId());
            }

            if (logProfileSettings.getIncludeFileNames() != null) {
                logProfileConfig.put("include_filenames", logProfileSettings.getIncludeFileNames());
            }
            if (logProfileSettings.getExcludeFileNames() != null) {
                logProfileConfig.put("exclude_filenames", logProfileSettings.getExcludeFileNames());
            }

            // The source config is returned with the three password keys removed, so those values
            // never appear in the list.
            if (logProfileSettings.getSourceConfig() != null && !logProfileSettings.getSourceConfig().isEmpty()) {
                JSONObject sourceConig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(logProfileSettings.getSourceConfig());
                for (String maskedKey : "remotePassword|remoteKeyPass|remotePassFilePass".split("[|]")) {
                    sourceConig.remove(maskedKey);
                }
                logProfileConfig.put("source_config", sourceConig.toString());
            }
            
            // For source types 4, 6 and 7, cloud_source_config is copied from the profile's
            // Properties when it is present.
            if (logProfileSettings.getSourceType().toString().matches("4|6|7")) {
                Properties configProps = logProfileSettings.getConfigInProps();
                if(configProps.containsKey("cloud_source_config")) {
                    logProfileConfig.put("cloud_source_config", configProps.getProperty("cloud_source_config"));
                }
            }
            logProfileConfig.put("created_time", new Date(logProfileSettings.getCreatedTime()));

            List<Properties> monitors = new ArrayList<>();
            List<Long> monitorsIds = new ArrayList<>();
            // Direct monitors are handled first. monitorsIds prevents a monitor from being listed
            // twice, including when it also appears through a group.
            if (profileWithMonitorMapping != null && profileWithMonitorMapping.get(String.valueOf(logProfileSettings.getProfileId())) != null) {
                for (Iterator<Map<String, Object>> profileMonitorIter = profileWithMonitorMapping.get(String.valueOf(logProfileSettings.getProfileId())).iterator(); profileMonitorIter.hasNext();) {
                    Map<String, Object> mapperMonitorRow = profileMonitorIter.next();
                   
                    Long monitorId = (Long) mapperMonitorRow.get("URLID");
                    Boolean isAgentRegistered = true;
                    
                    String agentUid = urlMap.get(monitorId).split(":")[0];
                    String displayName = urlMap.get(monitorId).split(":")[1];
                    
                    if (displayName != null && !monitorsIds.contains(monitorId)) {
                        Properties monitorProps = new Properties();
                        monitorProps.setProperty("display_name", displayName);
                        monitorProps.put("monitor_id", monitorId);
                        monitorProps.put("monitor_key", agentUid);
                        
                        if (fromAdmin) {
                            // The link covers the last day.
                            monitorProps.put("monitor_logs_link", AppLogFactoryProvider.getConstants().getZohoLogsLink("AgentKey", String.valueOf(agentUid), System.currentTimeMillis() - AppLogConstants.DAY, System.currentTimeMillis()));
                            // Only the exact value FAILURE sets log_endpoint_connectivity to
                            // false. Any other stored value leaves the property unset.
                            String logEndPoitStatus = AppLogLangUtil.trim(AppLogFactoryProvider.getRedisProvider().getValue("S247-AL-DISCOVER-LOG-ENDPOINT-STATUS-" + monitorId), "SUCCESS");
                            if (logEndPoitStatus.equals("FAILURE")) {
                               monitorProps.setProperty("log_endpoint_connectivity", "false");
                            }
                            // The agent config is built from the preloaded rows. When the agent is
                            // not registered, the config stays null and isAgentRegistered is
                            // false.
                            AppLogAgentConfig appLogAgentConfig = null;
                            try {
                            	appLogAgentConfig = new AppLogAgentConfig(monitorId, appLogAgentConfigObj);
                            }catch(AgentNotRegisteredException ex) {
                                isAgentRegistered = false;
                            }
                           
                            // The status JSON maps error codes to per-file details. Each code
                            // other than 1000 becomes an entry with error_code, a localized
                            // al.lc.error title and one entry per file. Details that cannot be
                            // read give an empty error_reason, and a file whose value cannot be
                            // read is skipped.
                            String monitorStatus = AppLogLangUtil.trim(monitorsStausMap.get(String.valueOf(monitorId)));
                            ArrayList<Properties> statusList = new ArrayList<>();
                            monitorProps.put("status", statusList);
                            String bgColor = "bggreen";
                            if (!monitorStatus.isEmpty()) {
                                JSONObject statusObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(monitorStatus);
                                statusObj.keys().forEachRemaining(key -> {
                                    if (!key.toString().equals("1000")) {
                                        Properties logCollectionProps = new Properties();
                                        logCollectionProps.put("error_code", Integer.parseInt(key.toString()));
                                        logCollectionProps.put("error_title", rh.getString("al.lc.error." + key.toString()));
                                        try {
                                            JSONObject detailsObj = statusObj.getJSONObject(key.toString());
                                            ArrayList<Properties> detailsList = new ArrayList<>();
                                            detailsObj.keys().forEachRemaining(fileName -> {
                                                try {
                                                    Properties detailsProps = new Properties();
                                                    detailsProps.put("fileName", fileName.toString());
                                                    if (key.toString().equals("1002")) {
                                                        Long lmtTime = detailsObj.getLong(fileName.toString());
                                                        // Values under 1002 are treated as seconds and
                                                        // multiplied by 1000. For example, a value 1,000
                                                        // seconds before now yields a difference of
                                                        // 1,000,000 ms passed to format.
                                                        detailsProps.put("lmt", AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lmtTime * 1000), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago");
                                                    } else if(key.toString().equals("1004")){
                                                        detailsProps.put("logs", detailsObj.getString(fileName.toString()));
                                                    }
                                                    detailsList.add(detailsProps);
                                                } catch (JSONException e) {
                                                }
                                            });
                                            logCollectionProps.put("error_reason", detailsList);
                                        } catch (JSONException e) {
                                            logCollectionProps.put("error_reason", new ArrayList<>());
                                        }
                                        statusList.add(logCollectionProps);
                                    }
                                });
                                // Any listed error turns the base colour from bggreen to bgred.
                                bgColor = statusList.isEmpty() ? bgColor : "bgred";
                            }

                            Long lastUploadTime = -1L;
                            Long lastLogAvailableTime = -1L;
                            String monitorKey = urlMap.get(monitorId).split(":")[0];

                            // The times for this server are fetched once and then reused for other
                            // profiles on the same key.
                            if (!lastCtMap.containsKey(monitorKey)) {
                                lastCtMap.put(monitorKey, AppLogsUtil.getAllLastLogAvailableTimeForServer(monitorKey));
                            }

                            // Both times stay -1 when the server has no entry for this profile's
                            // log type.
                            lastUploadTime = lastCtMap.get(monitorKey).containsKey(logProfileSettings.getLogType()) ? lastCtMap.get(monitorKey).get(logProfileSettings.getLogType()).get("last_log_received_time") : -1L;
                            lastLogAvailableTime = lastCtMap.get(monitorKey).containsKey(logProfileSettings.getLogType()) ? lastCtMap.get(monitorKey).get(logProfileSettings.getLogType()).get("last_log_available_time") : -1L;

                            // Durations are formatted relative to now with "ago" appended. A
                            // missing time shows "-".
                            monitorProps.setProperty("last_communicated_duration", lastUploadTime != -1 ? AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lastUploadTime), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago" : "-");
                            monitorProps.setProperty("last_log_available_time", lastLogAvailableTime != -1 ? AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lastLogAvailableTime), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago" : "-");

                            boolean uploadDelay = ((System.currentTimeMillis() - lastUploadTime > AppLogConstants.DAY) || (System.currentTimeMillis() - lastLogAvailableTime > AppLogConstants.DAY));
                            // With a last upload time, the colour is bgred when either time is
                            // more than AppLogConstants.DAY old, otherwise the status colour.
                            // Without one, it is bgyellow for a registered agent with logs
                            // enabled, bggrey for one with logs disabled, and bgblue for an
                            // unregistered agent.
                            monitorProps.setProperty("row_bg", lastUploadTime != -1 ? (uploadDelay ? "bgred" : bgColor) : (isAgentRegistered ? (appLogAgentConfig.isLogsEnabled() ? "bgyellow" : "bggrey") : "bgblue"));
                            if (uploadDelay) {
                                // For delayed uploads, the monitor's current status is checked,
                                // and its "-1" entry reporting AppLogConstants.DOWN sets isDown to
                                // "true".
                                JSONObject currentStatusObj = AppLogFactoryProvider.getUtilProvider().getCurrentStatus(userid, monitorId);
                                logger.log(Level.INFO, monitorId + ": currentStatusObj : " + currentStatusObj);
                                if (currentStatusObj != null && currentStatusObj.has(monitorId.toString()) && currentStatusObj.getJSONObject(monitorId.toString()).has("-1")) {
                                    JSONObject monitorGlobalStatusObj = currentStatusObj.getJSONObject(monitorId.toString()).getJSONObject("-1");
                                    if (monitorGlobalStatusObj.getInt("status") == AppLogConstants.DOWN) {
                                        monitorProps.setProperty("isDown", "true");
                                        logger.log(Level.INFO, monitorId + ": isDown");
                                    }
                                }
                            }
                        }
                        monitors.add(monitorProps);
                        monitorsIds.add(monitorId);
                    }
                }
            }
            // Group rows resolve to their dependent servers, and -1 results are skipped. These
            // entries carry no monitor_key, logs link or endpoint status, unlike direct monitors.
            if (profileWithGroupMonitorMapping != null && profileWithGroupMonitorMapping.get(String.valueOf(logProfileSettings.getProfileId())) != null) {
                for (Iterator<Map<String, Object>> groupMonitorIter = profileWithGroupMonitorMapping.get(String.valueOf(logProfileSettings.getProfileId())).iterator(); groupMonitorIter.hasNext();) {
                    Map<String, Object> groupMapperRow = groupMonitorIter.next();
                    UserUrlMapper userUrlMapper = new UserUrlMapper(groupMapperRow);
                    Long monitorId = AppLogMonitorUtil.getDependentServerId(userUrlMapper);
                    Boolean isAgentRegistered = true;
                    
                    if (monitorId != -1) {
                        // When the dependent server differs from the group row's monitor, the
                        // mapper is rebuilt so that the display name and key belong to the server.
                        if(monitorId != userUrlMapper.getMonitorId()) {
                            userUrlMapper = new UserUrlMapper(monitorId);
                        }
                        if (!monitorsIds.contains(monitorId)) {
                            Properties monitorProps = new Properties();
                            monitorProps.setProperty("display_name", userUrlMapper.getDisplayName());
                            monitorProps.put("monitor_id", monitorId);
                            
                            if (fromAdmin) {
                                AppLogAgentConfig appLogAgentConfig =null;
                                try {
                                    appLogAgentConfig = new AppLogAgentConfig(monitorId, appLogAgentConfigObj);	
                                }catch(AgentNotRegisteredException ex) {
                                    isAgentRegistered = false;
                                }
                            	
                                String monitorStatus = AppLogLangUtil.trim(monitorsStausMap.get(String.valueOf(monitorId)));

                                ArrayList<Properties> statusList = new ArrayList<>();
                                monitorProps.put("status", statusList);
                                String bgColor = "bggreen";
                                if (!monitorStatus.isEmpty()) {
                                    JSONObject statusObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(monitorStatus);
                                    statusObj.keys().forEachRemaining(key -> {
                                        // As for direct monitors, code 1000 is left out of the list.
                                        if (key.toString().equals("1000")) {
                                            return;
                                        }
                                        Properties logCollectionProps = new Properties();
                                        logCollectionProps.put("error_code", Integer.parseInt(key.toString()));
                                        logCollectionProps.put("error_title", rh.getString("al.lc.error." + key.toString()));
                                        try {
                                            JSONObject detailsObj = statusObj.getJSONObject(key.toString());
                                            ArrayList<Properties> detailsList = new ArrayList<>();
                                            detailsObj.keys().forEachRemaining(fileName -> {
                                                try {
                                                    Properties detailsProps = new Properties();
                                                    detailsProps.put("fileName", fileName.toString());
                                                    if (key.toString().equals("1002")) {
                                                        Long lmtTime = detailsObj.getLong(fileName.toString());
                                                        detailsProps.put("lmt", AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lmtTime * 1000), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago");
                                                    } else if (key.toString().equals("1004")) {
                                                        detailsProps.put("logs", detailsObj.getString(fileName.toString()));
                                                    }
                                                    detailsList.add(detailsProps);
                                                } catch (JSONException e) {
                                                }
                                            });
                                            logCollectionProps.put("error_reason", detailsList);
                                        } catch (JSONException e) {
                                            logCollectionProps.put("error_reason", new ArrayList<>());
                                        }
                                        statusList.add(logCollectionProps);
                                    });
                                    bgColor = statusList.isEmpty() ? bgColor : "bgred";
                                }

                                Long lastUploadTime = -1L;
                                Long lastLogAvailableTime = -1L;
                                
                                // Shares the per-key cache with direct monitors, keyed by the
                                // server's monitor key.
                                if (!lastCtMap.containsKey(userUrlMapper.getMonitorKey())) {
                                    lastCtMap.put(userUrlMapper.getMonitorKey(), AppLogsUtil.getAllLastLogAvailableTimeForServer(userUrlMapper.getMonitorKey()));
                                }
                                lastUploadTime = lastCtMap.get(userUrlMapper.getMonitorKey()).containsKey(logProfileSettings.getLogType()) ? lastCtMap.get(userUrlMapper.getMonitorKey()).get(logProfileSettings.getLogType()).get("last_log_received_time"): -1L;
                                lastLogAvailableTime = lastCtMap.get(userUrlMapper.getMonitorKey()).containsKey(logProfileSettings.getLogType()) ? lastCtMap.get(userUrlMapper.getMonitorKey()).get(logProfileSettings.getLogType()).get("last_log_available_time") : -1L;

                                monitorProps.setProperty("last_communicated_duration", lastUploadTime != -1 ? AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lastUploadTime), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago" : "-");
                                monitorProps.setProperty("last_log_available_time", lastLogAvailableTime != -1 ? AppLogFactoryProvider.getUtilProvider().format((System.currentTimeMillis() - lastLogAvailableTime), AppLogFactoryProvider.getUtilProvider().getResourceProvider(locale)) + "ago" : "-");

                                boolean uploadDelay = (System.currentTimeMillis() - lastUploadTime > AppLogConstants.DAY) || (System.currentTimeMillis() - lastLogAvailableTime > AppLogConstants.DAY);
                                // Same colour rules as for direct monitors: timings first, then
                                // the agent's registration and logs-enabled state.
                                monitorProps.setProperty("row_bg", lastUploadTime != -1 ? (uploadDelay ? "bgred" : bgColor) : (isAgentRegistered ? (appLogAgentConfig.isLogsEnabled() ? "bgyellow" : "bggrey") : "bgblue"));

                                if (uploadDelay) {
                                    JSONObject currentStatusObj = AppLogFactoryProvider.getUtilProvider().getCurrentStatus(userid, monitorId);
                                    logger.log(Level.INFO, monitorId + ": currentStatusObj : " + currentStatusObj);
                                    if (currentStatusObj != null && currentStatusObj.has(monitorId.toString()) && currentStatusObj.getJSONObject(monitorId.toString()).has("-1")) {
                                        JSONObject monitorGlobalStatusObj = currentStatusObj.getJSONObject(monitorId.toString()).getJSONObject("-1");
                                        if (monitorGlobalStatusObj.getInt("status") == AppLogConstants.DOWN) {
                                            monitorProps.setProperty("isDown", "true");
                                            logger.log(Level.INFO, monitorId + ": isDown");
                                        }
                                    }
                                }
                            }
                            monitors.add(monitorProps);
                            monitorsIds.add(monitorId);
                        }
                    }
                }
            }
            logProfileConfig.put("monitors", monitors);
            // The count is the number of distinct monitors listed, direct and group-derived
            // together.
            logProfileConfig.put("monitors_count", monitorsIds.size());
            logTypeProfilesList.add(logProfileConfig);
        }
        return logTypeProfilesList;
    }
}
