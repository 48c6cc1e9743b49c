/*
 * Serves log profile requests in two ways: static wrappers that pass create, update, delete and
 * fetch calls to LogProfileAPI and log the result, and two builders that turn stored settings into
 * JSON strings for an agent. getMonitorConfig describes one monitor: its mapped profiles, group
 * ids, tag ids, log tags, date formats, upload endpoint and global settings. getAccountConfig
 * lists the user profiles and default log types an agent may discover, filtered by Redis discovery
 * state, a Redis call counter, the agent version and the server's OS type. Both builders turn
 * exceptions into marker strings such as "STOP_LOGS" or an "ERROR : EXCEPTION" text, so callers
 * must check the string before parsing it as JSON.
 */
package com.talrazo.applog.wrapper.handler;

import com.talrazo.applog.wrapper.api.LogProfileAPI;
import com.talrazo.applog.wrapper.config.AppLogAgentConfig;
import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.DefaultLogTypeConfig;
import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.exceptions.AgentNotRegisteredException;
import com.talrazo.applog.wrapper.exceptions.NoActiveAppAccountException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogMonitorUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;
import com.talrazo.applog.wrapper.util.LogProfileUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;
import com.talrazo.applog.wrapper.util.UserUrlMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static and shares only the logger below.
 */
public class LogProfileHandler {

	/**
	 * Every method writes its INFO and WARNING messages through this one web-client logger,
	 * including full input maps and the built JSON.
	 */
	private static final AppLogger WEBCLIENTLOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
	
	/**
	 * Returns whatever LogProfileAPI returns; the success line is logged only after the call
	 * returns, so an exception reaches the caller with nothing logged here.
	 */
	public static Properties createLogProfile(HashMap<String, Object> inputParams) throws Exception {
		Properties prop = LogProfileAPI.createLogProfile(inputParams);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile created successfully with input: " + inputParams);
		return prop;
	}

	/**
	 * The profile id is written into the caller's map under "profile_id" before delegation, so the
	 * API gets it both as an argument and in the map, and the caller's map keeps that entry
	 * afterwards.
	 */
	public static Properties updateLogProfile(Long profileId,HashMap<String, Object> inputParams) throws Exception {
		inputParams.put("profile_id", profileId);
		Properties prop = LogProfileAPI.updateLogProfile(profileId,inputParams);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile updated successfully with ID: " + profileId + " and input: " + inputParams);
		return prop;
	}

	public static Properties deleteLogProfile(Long profileId) throws Exception {
		Properties prop = LogProfileAPI.deleteLogProfile(profileId);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile deleted successfully with ID: " + profileId);
		return prop;
	}

	/**
	 * Fetches through getLogProfileConfig in the API and hands the Properties back without
	 * changing them.
	 */
	public static Properties getLogProfile(Long profileId) throws Exception {
		Properties prop = LogProfileAPI.getLogProfileConfig(profileId);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile fetched successfully with ID: " + profileId);
		return prop;
	}
	/*
	*This method fetch the list of log profiles for the given profile ids
	 */
	public static List<Map> getLogProfileListForGivenIds(List<Long> profileIds) throws Exception {
		// The logged count is the size of the returned list, not of profileIds.
		List<Map> prop = LogProfileAPI.getLogProfilesListForGivenIds(profileIds);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile list fetched successfully : " + prop.size() + " profiles found.");
		return prop;
	}

	/**
	 * Unfiltered counterpart of the method above, with the same logging.
	 */
	public static List<Map> getLogProfileList() throws Exception {
		List<Map> prop = LogProfileAPI.getLogProfilesList();
		WEBCLIENTLOGGER.log(Level.INFO,"Log Profile list fetched successfully : " + prop.size() + " profiles found.");
		return prop;
	}
	
	/**
	 * Runs its checks in a fixed order: account logs enabled, monitor still known, monitor active,
	 * agent logs enabled. The first check that fails decides the returned marker.
	 */
	public static String getMonitorConfig(long userid, String deviceKey, Long monitorid, String monitorKey) {
		List<LogProfileSettings> logProfilesList = null;
		try {
			AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userid, deviceKey);
			// The account-wide switch is checked first, so a disabled account gets "STOP_LOGS"
			// without any monitor lookup.
			if (!appLogConfiguration.isLogsEnabled()) {
				WEBCLIENTLOGGER.log(Level.INFO, userid + " : ERROR : getMonitorLogProfiles : Logs Not Enabled : ");
				return "STOP_LOGS";
			}
			try {
				// Collects the distinct log type ids of this monitor's profiles as input for the
				// logTags lookup; it stays empty for a suspended monitor.
				List<Long> mappedLogTypeIds = new ArrayList<>();
				// A wrapper exception from this lookup is caught below and read as a deleted
				// monitor.
				UserUrlMapper urlMapper = AppLogMonitorUtil.getUserUrlMapper(monitorid);
				JSONObject monitorConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
				JSONArray allLogProfiles = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
				// Only a monitor whose status equals ACTIVE_MONITORS gets profiles; any other
				// status goes to the else branch, which still sends every other field but with an
				// empty logTypes array.
				if (urlMapper.getStatus() == AppLogConstants.ACTIVE_MONITORS) {
					AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorid);
					if (!appLogAgentConfig.isLogsEnabled()) {
						WEBCLIENTLOGGER.log(Level.WARNING,
								userid + " : SENDING STOP LOGS : Logs Disabled for this Monitor(" + monitorid + ")");
						return "STOP_LOGS";
					}
					// Each profile mapped to the monitor becomes one logTypes entry, built by
					// getProfileConfiguration with the account configuration.
					logProfilesList = LogProfileUtil.getLogProfileConfig(monitorid);
					if (logProfilesList.size() > 0) {
						for (LogProfileSettings logProfileSettings : logProfilesList) {
							allLogProfiles.put(LogProfileUtil.getProfileConfiguration(logProfileSettings,
									monitorid, appLogConfiguration));
							// Keeps ids distinct in first-seen order, e.g. profiles with type ids
							// 5, 5, 7 give [5, 7].
							if (!mappedLogTypeIds.contains(logProfileSettings.getLogTypeId())) {
								mappedLogTypeIds.add(logProfileSettings.getLogTypeId());
							}
						}
					}
				} else {
					WEBCLIENTLOGGER.log(Level.WARNING, userid
							+ " : Sending empty log types list because Monitor is Suspended state(" + monitorid + ")");
				}
				monitorConfig.put("logTypes", allLogProfiles);
				monitorConfig.put("groupIds", LogProfileUtil.getMonitorGroupIds(monitorid));
				monitorConfig.put("tagIds", AppLogFactoryProvider.getUtilProvider().getTagIdsForMonitor(monitorid));
				monitorConfig.put("logTags", AppLogFactoryProvider.getUtilProvider().getAssociatedLogTags(mappedLogTypeIds));
				monitorConfig.put("dateFormats", AppLogParserUtil.getDefaultDateFormats());
				List<String> domainsList = new ArrayList<>();
				// The endpoint list holds exactly one entry, the external upload domain.
				domainsList.add(AppLogFactoryProvider.getZohoLogsApiProvider().getExternalUploadLogsDomain());
				monitorConfig.put( "logEndPoints", domainsList );
				monitorConfig.put( "globalSettings", AppLogsUtil.getGlobalAgentConfigurations() );
				WEBCLIENTLOGGER.log(Level.INFO, userid + " : getMonitorConfig(" + monitorid + ") : " + monitorConfig);
				return monitorConfig.toString();
			} catch (Site24x7WrapperException e) {
				WEBCLIENTLOGGER.log(Level.WARNING,
						userid + " : SENDING STOP LOGS : Monitor Already Deleted(" + monitorid + ")");
				return "STOP_LOGS";
			}

		} catch (NoActiveAppAccountException e) {
			// A missing app account and an unregistered agent each get their own fixed error text.
			WEBCLIENTLOGGER.log(Level.INFO, userid + " : AppLog Not Configured : " + e.getMessage());
			return "ERROR : EXCEPTION : APPLOG NOT CONFIGURED";
		} catch (AgentNotRegisteredException e) {
			WEBCLIENTLOGGER.log(Level.INFO, userid + " : Agent Not Registered : " + e.getMessage());
			return "ERROR : EXCEPTION : AGENT NOT REGISTERED";
		} catch (Exception e) {
			// Any other exception is logged with its stack trace and becomes the generic MONITOR
			// CONFIG error.
			WEBCLIENTLOGGER.log(Level.INFO, "Exception while getting Monitor Config", e);
			return "ERROR : EXCEPTION : MONITOR CONFIG";
		}
	}

	/**
	 * Entries come from two loops, user profiles first and then default log types. The first loop
	 * fills logTypes and configuredLogTypePattern, and the second loop reads them so the same log
	 * type is not sent twice.
	 */
	public static String getAccountConfig(long userid, String deviceKey, Long monitorid, String monitorKey,boolean isNewAgent) {

		try {
			// This stays null when the agent is not registered. That exception is swallowed, so
			// the discovery and call-count block below is skipped, and the version checks below
			// treat the agent as a current one.
			AppLogAgentConfig appLogAgentConfig = null;
			try {
				// The result is discarded; the call only checks that the monitor still exists, and
				// its wrapper exception means the monitor was deleted.
				AppLogMonitorUtil.getUserUrlMapper(monitorid);
			} catch (Site24x7WrapperException e) {
				WEBCLIENTLOGGER.log(Level.WARNING,
						userid + " : SENDING STOP LOGS : Monitor Already Deleted(" + monitorid + ")");
				return "STOP_LOGS";
			}
			try {
				appLogAgentConfig = new AppLogAgentConfig(monitorid);
				if (!appLogAgentConfig.isLogsEnabled()) {
					WEBCLIENTLOGGER.log(Level.WARNING,
							userid + " : SENDING STOP LOGS : Logs Disabled for this Monitor(" + monitorid + ")");
					return "STOP_LOGS";
				}
			} catch (AgentNotRegisteredException e) {

			}
			// An empty list means discovery puts no restriction on the output: every filter below
			// that reads this list applies only when the list has entries.
			List<String> discoveryTaskLogTypesList = new ArrayList<>();
			boolean isLogTypesInfoNeeded = true;
			// Discovery state and call counting apply only to a registered agent that is not
			// flagged as new; otherwise the list stays empty and the counter is neither read nor
			// written.
			if (appLogAgentConfig != null && !isNewAgent) {
				String monitorLogDiscoveryStatus = AppLogLangUtil.trim(AppLogFactoryProvider.getRedisProvider()
						.getValue("S247-AL-DISCOVER-LOGTYPE-STATUS" + monitorid));
				WEBCLIENTLOGGER.log(Level.INFO, monitorid + " : Log Discovery Status=" + monitorLogDiscoveryStatus);
				// The user's discovery list is read only when the monitor's discovery status is
				// neither STARTED nor IN_PROGRESS.
				if (!("DISCOVER_LOGTYPE_STARTED".equals(monitorLogDiscoveryStatus)
						|| "DISCOVER_LOGTYPE_IN_PROGRESS".equals(monitorLogDiscoveryStatus))) {
					String discoveryTaskLogTypesInRedis = AppLogLangUtil
							.trim(AppLogFactoryProvider.getRedisProvider()
									.getValue("S247-AL-DISC-TASK-LOGTYPES-" + userid));
					if (!discoveryTaskLogTypesInRedis.isEmpty()) {
						// Splits the comma list and drops empty items and repeats, e.g. "a,,b,a"
						// yields [a, b].
						String[] discoveryTaskLogTypesArray = discoveryTaskLogTypesInRedis.split(",");
						for (String discoveryTaskLogType : discoveryTaskLogTypesArray) {
							if (!discoveryTaskLogType.isEmpty()
									&& !discoveryTaskLogTypesList.contains(discoveryTaskLogType)) {
								discoveryTaskLogTypesList.add(discoveryTaskLogType);
							}
						}
					}
					WEBCLIENTLOGGER.log(Level.INFO,
							monitorid + " : LogTypes Send in Discovery Task Req : " + discoveryTaskLogTypesList);
				}
				// The counter gate runs only in production, outside the local grid, and when no
				// discovery list was found, so a pending discovery list always gets the log types.
				if (AppLogFactoryProvider.getProductConstants().isProduction()
						&& !AppLogFactoryProvider.getUtilProvider().isLocalGrid()
						&& discoveryTaskLogTypesList.size() <= 0) {
					// Send the log types only on the first AccountConfig call while the call counter is set
					int getAccountConfigCallCount = AppLogLangUtil.parseInt(
							AppLogFactoryProvider.getRedisProvider()
									.getValue("S247-AL-ACCOUNT-CONFIG-COUNT-" + monitorid),
							0);
					// With 0 as the fallback value, the first call writes the counter and keeps
					// the log types, while any later call that finds a positive count gets an
					// empty logTypes array.
					if (getAccountConfigCallCount > 0) {
						isLogTypesInfoNeeded = false;
						WEBCLIENTLOGGER.log(Level.INFO, monitorid
								+ " : Going to return Empty LogTypes List as AccountConfig Aleready Called once in a Day.");
					} else {
						AppLogFactoryProvider.getRedisProvider().setValue(
								"S247-AL-ACCOUNT-CONFIG-COUNT-" + monitorid,
								getAccountConfigCallCount + 1 + "");
					}
				}
			}

			// Maps the actual log type of each profile mapped to this monitor to its pattern-name
			// map; a later profile with the same actual type replaces the earlier entry. User
			// profiles whose type is a key here are skipped below, and a default type is skipped
			// when its pattern matches the stored map.
			Map<String, Map<String, String>> configuredLogTypePattern = new HashMap<>();
			for (LogProfileSettings logProfileSettings : LogProfileUtil.getLogProfileConfig(monitorid)) {
				configuredLogTypePattern.put(
						LogTypeUtil.getActualLogType(logProfileSettings.getLogTypeConfig().getLogType()),
						logProfileSettings.getLogTypeConfig().getLogPatternNameMap());
			}
			JSONObject accountConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
			JSONArray allLogProfiles = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
			// When this is false, logTypes is sent as an empty array, while dateFormats and
			// logEndPoints are still filled.
			if (isLogTypesInfoNeeded) {
				String osType = AppLogFactoryProvider.getUtilProvider().getServerType(monitorid);

				// Iterate user configured log profiles
				List<LogProfileSettings> logProfilesList = LogProfileUtil.getAllLogProfiles();
				// logTypes records each log type a user profile reached, so the second loop does
				// not send a default entry for it. The two maps hold, per log type, the last
				// accepted include and exclude lists for the duplicate check further down.
				List<String> logTypes = new ArrayList<String>();
				Map<String, List<String>> incSourceFileMap = new HashMap<String, List<String>>();
				Map<String, List<String>> excSourceFileMap = new HashMap<String, List<String>>();

				for (LogProfileSettings logProfileSettings : logProfilesList) {
					// Profiles with source type 3 or above never enter the account config.
					if (logProfileSettings.getSourceType() >= 3) {
						continue;
					}
					if (discoveryTaskLogTypesList.size() > 0
							&& !discoveryTaskLogTypesList.contains(logProfileSettings.getLogType())) {
						WEBCLIENTLOGGER.log(Level.INFO, monitorid + " : Logtype(" + logProfileSettings.getLogType()
								+ ") is not opted for Discovery. So Ignoring this LogType in AccountConfig Request");
						// The skipped type's pattern is still recorded, so later checks against
						// configuredLogTypePattern treat it as configured.
						configuredLogTypePattern.put(
								LogTypeUtil.getActualLogType(logProfileSettings.getLogTypeConfig().getLogType()),
								logProfileSettings.getLogTypeConfig().getLogPatternNameMap());
						continue;
					}
					// Types already mapped to this monitor are left out; the same
					// getLogProfileConfig(monitorid) list feeds getMonitorConfig.
					if (configuredLogTypePattern.containsKey(
							LogTypeUtil.getActualLogType(logProfileSettings.getLogTypeConfig().getLogType()))) {
						WEBCLIENTLOGGER.log(Level.INFO, monitorid + " : Logtype(" + logProfileSettings.getLogType()
								+ ") is already configured. So Ignoring this LogType in AccountConfig Request");
						continue;
					}
					JSONObject logProfileConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
					logProfileConfig.put("profileId", logProfileSettings.getProfileId());
					logProfileConfig.put("logtype", logProfileSettings.getLogType());
					if (logProfileSettings.getSourceType() == 3) {
						continue;
					}
					logProfileConfig.put("sourceMode", logProfileSettings.getSourceType());
					// The type is added before the empty-source and duplicate checks, so a profile
					// dropped by those checks still keeps a default entry of its type out of the
					// second loop.
					if (!logTypes.contains(logProfileSettings.getLogType())) {
						logTypes.add(logProfileSettings.getLogType());
					}
					List<String> defaultSourcePath = null;
					List<String> defaultExcludePath = null;
					DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil
							.getDefaultLogTypeConfig(LogTypeUtil.getActualLogType(logProfileSettings.getLogType()));
					// The default settings for the profile's actual type supply script paths,
					// checksums and default include and exclude paths for the server's OS type;
					// when there are none, both default lists stay null.
					if (defaultLogTypeConfig != null) {
						List<String> scriptPath = defaultLogTypeConfig.getScriptPath(osType);
						logProfileConfig.put("scriptPath", scriptPath);
						Properties checkSumProperties = new Properties();
						for (String path : scriptPath) {
							// Takes the text after the last slash, e.g. "x/y/run.sh" gives
							// "run.sh"; a path with no slash is used whole because lastIndexOf
							// returns -1.
							String scriptFileName = path.substring(path.lastIndexOf("/") + 1);
							// Script paths that share a file name get one checksum, computed from
							// the copy under the root folder's applog/downloads/scripts directory.
							if (!checkSumProperties.containsKey(scriptFileName)) {
								// The checksum algorithm follows the agent version: SHA1 when
								// compareVersions with "1.4.8" is true, otherwise SHA-256. The
								// monitor id is passed to getCheckSum only when compareVersions
								// with "1.6.2" is false. An unregistered agent gets SHA-256 and
								// the monitor id.
								String algorithm = appLogAgentConfig != null && AppLogFactoryProvider.getUtilProvider().compareVersions("1.4.8",appLogAgentConfig.getVersion()) ? "SHA1" : "SHA-256";
								checkSumProperties.put(scriptFileName, AppLogsUtil.getCheckSum(AppLogFactoryProvider.getProductConstants().getRootFolderPath() + File.separator
									+ "applog" + File.separator + "downloads"
									+ File.separator + "scripts" + File.separator + scriptFileName, algorithm,true,appLogAgentConfig == null || !AppLogFactoryProvider.getUtilProvider().compareVersions("1.6.2",appLogAgentConfig.getVersion())?monitorid:null));
							}
						}
						logProfileConfig.put("scriptCheckSum",checkSumProperties);
						defaultSourcePath = defaultLogTypeConfig.getSourceFileNames(osType);
						defaultExcludePath = defaultLogTypeConfig.getExcludedFileNames(osType);
					}
					// A null default list means there are no defaults and the profile continues; a
					// non-null but empty source list for this OS drops the profile.
					if (defaultSourcePath != null && defaultSourcePath.isEmpty()) {
						continue;
					}
					// Only the first pattern entry decides between the regex form and the JSON
					// field form.
					if (!AppLogParserUtil.isCustomLogPattern(
							logProfileSettings.getLogTypeConfig().getLogPattern().get(0).get("pattern"))) {
						// The regex is looked up by the label of that first pattern.
						String regex = logProfileSettings.getLogTypeRegEx().get(logProfileSettings
								.getLogTypeConfig().getLogPattern().get(0).get("label"));
						if (regex.contains("\\<NewLine\\>")) { 
                            // The replaceAll doubles each backslash, so the split pattern matches
                            // the literal marker text \<NewLine\>. For "A\<NewLine\>B", ml_regex
                            // is "A", the entry gets ml_regex "A$", and regex becomes
                            // "\<NewLine\>B".
                            String ml_regex = regex.split("\\<NewLine\\>".replaceAll("\\\\","\\\\\\\\"))[0];
                            logProfileConfig.put("ml_regex", ml_regex + "$");
                            regex = regex.replace(ml_regex, "");
                        }
						// The end anchor is appended only when compareVersions with "1.3.0"
						// returns false for this agent version, or the agent is not registered.
						if(appLogAgentConfig == null || !AppLogFactoryProvider.getUtilProvider().compareVersions("1.3.0", appLogAgentConfig.getVersion())) { 
                            regex = regex + '$'; 
                        } 
						logProfileConfig.put("regex", regex);
					} else {
						// JSON-pattern types send a list of field names instead of a regex.
						JSONArray fieldsArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
						List<Properties> fieldDetails = logProfileSettings.getLogTypeConfig()
								.getFieldDetails();
						fieldDetails.forEach((prop) -> {
							JSONObject fieldObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
							try {
								// Fields of type "config" are left out, and each other field sends
								// its name plus its key when one is present. A JSONException while
								// building a field leaves that field out.
								if (!prop.getProperty("fieldType").equals("config")) {
									fieldObj.put("name", prop.getProperty("fieldName"));
									if (prop.containsKey("fieldKey")) {
										fieldObj.put("key", prop.getProperty("fieldKey"));
									}
									fieldsArr.put(fieldObj);
								}
							} catch (JSONException e) {

							}
						});
						logProfileConfig.put("json_path", fieldsArr);
					}
					if (defaultExcludePath != null) {
						// Default excludes are appended to the profile's exclude list before it is
						// sent as blacklistPath; default includes are appended the same way before
						// sourcePath is sent.
						logProfileSettings.getExcludeFileNamesList().addAll(defaultExcludePath);
					}
					logProfileConfig.put("blacklistPath", logProfileSettings.getExcludeFileNamesList());
					if (defaultSourcePath != null) {
						logProfileSettings.getIncludeFileNamesList().addAll(defaultSourcePath);
						// defaultLogTypeConfig is non-null here, because defaultSourcePath is set
						// only inside the branch that checked it.
						if (defaultLogTypeConfig.isDynamicSourcePath()) {
							logProfileConfig.put("dynamicSource", true);
						}
					}
					// If there is another logprofile with same logtype and path values then don't
					// add it to account config.
					if (incSourceFileMap.containsKey(logProfileSettings.getLogType())
							&& incSourceFileMap.get(logProfileSettings.getLogType())
									.containsAll(logProfileSettings.getIncludeFileNamesList())
							&& excSourceFileMap.containsKey(logProfileSettings.getLogType())
							&& excSourceFileMap.get(logProfileSettings.getLogType())
									.containsAll(logProfileSettings.getExcludeFileNamesList())) {
						WEBCLIENTLOGGER.log(Level.INFO,
								"Existing LogProfile with same logtype and exclude file path configurations."
										+ "Hence excluding profile : " + logProfileSettings.getProfileId());
						continue;
					}
					// These puts replace any earlier lists for this log type, so the check above
					// compares only with the most recently accepted profile. For example, after
					// one profile with include [/a, /b] and exclude [], a second one with include
					// [/a] and exclude [] is skipped because both of its lists are contained.
					excSourceFileMap.put(logProfileSettings.getLogType(), logProfileSettings.getExcludeFileNamesList());
					incSourceFileMap.put(logProfileSettings.getLogType(), logProfileSettings.getIncludeFileNamesList());
					logProfileConfig.put("sourcePath", logProfileSettings.getIncludeFileNamesList());
					allLogProfiles.put(logProfileConfig);
				}

				// Iterate default log types enabled for agent discovery
				boolean isZohoCorpUser = AppLogFactoryProvider.getConstants().isZohoCorpUser(userid);
				// Adds default log types not covered by the user profiles when discovery allows
				// them.
				for (Map.Entry<String, DefaultLogTypeConfig> entry : LogTypeUtil.getDefaultLogTypes().entrySet()) {
					DefaultLogTypeConfig defaultLogTypeConfig = entry.getValue();
					if (discoveryTaskLogTypesList.size() > 0
							&& !discoveryTaskLogTypesList.contains(defaultLogTypeConfig.getLogType())) {
						WEBCLIENTLOGGER.log(Level.INFO,
								monitorid + " : Def.Logtype(" + defaultLogTypeConfig.getLogType()
										+ ") is not opted for Discovery. So Ignoring this LogType in AccountConfig Request");
						continue;
					}

					// A default is skipped only when the monitor already has this type and
					// sameLogPattern finds that the stored pattern map matches the default's.
					if (configuredLogTypePattern.containsKey(defaultLogTypeConfig.getLogType())
							&& LogTypeUtil.sameLogPattern(
									configuredLogTypePattern.get(defaultLogTypeConfig.getLogType()),
									defaultLogTypeConfig.getPattNamePatternMap())) {
						WEBCLIENTLOGGER.log(Level.INFO, monitorid + " : Def.Logtype("
								+ defaultLogTypeConfig.getLogType()
								+ ") Logtype with same pattern already configured. So Ignoring this LogType in AccountConfig Request");
						continue;
					}

					if (!logTypes.contains(defaultLogTypeConfig.getLogType())
							&& defaultLogTypeConfig.isAgentDiscoveryEnabled()
							&& (isZohoCorpUser || !defaultLogTypeConfig.isClosedBeta())) { // Closed beta log types only for corp users
						JSONObject logProfileConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
						logProfileConfig.put("logtype", defaultLogTypeConfig.getLogType());
						// A default with source mode 3 or above is dropped here, after its object
						// was created, so that object is never sent.
						if (defaultLogTypeConfig.getSourceMode() >= 3) {
							continue;
						}
						logProfileConfig.put("sourceMode", defaultLogTypeConfig.getSourceMode());
						if (!AppLogParserUtil
								.isCustomLogPattern(defaultLogTypeConfig.getLogPattern().get(0).get("pattern"))) {
							// The newline split and end-anchor rule are the same as in the profile
							// loop.
							String regex = defaultLogTypeConfig.getLogTypeRegEx();
							if (regex.contains("\\<NewLine\\>")) { 
                                String ml_regex = regex.split("\\<NewLine\\>".replaceAll("\\\\","\\\\\\\\"))[0];
                                logProfileConfig.put("ml_regex", ml_regex + "$");
                                regex = regex.replace(ml_regex, "");
                            }
                            if(appLogAgentConfig == null || !AppLogFactoryProvider.getUtilProvider().compareVersions("1.3.0", appLogAgentConfig.getVersion())) { 
                                regex = regex + '$'; 
                            } 
							logProfileConfig.put("regex", regex);
						} else {
							JSONArray fieldsArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
							List<Properties> fieldDetails = defaultLogTypeConfig.getFieldDetails();
							fieldDetails.forEach((prop) -> {
								JSONObject fieldObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
								try {
									if (!prop.getProperty("fieldType").equals("config")) {
										fieldObj.put("name", prop.getProperty("fieldName"));
										if (prop.containsKey("fieldKey")) {
											fieldObj.put("key", prop.getProperty("fieldKey"));
										}
										fieldsArr.put(fieldObj);
									}
								} catch (JSONException e) {

								}
							});
							logProfileConfig.put("json_path", fieldsArr);
						}
						List<String> scriptPath = defaultLogTypeConfig.getScriptPath(osType);
						logProfileConfig.put("scriptPath", scriptPath);
						Properties checkSumProperties = new Properties();
						for (String path : scriptPath) {
							String scriptFileName = path.substring(path.lastIndexOf("/")+1);
							if(!checkSumProperties.containsKey(scriptFileName)) {
								String algorithm = appLogAgentConfig != null && AppLogFactoryProvider.getUtilProvider().compareVersions("1.4.8",appLogAgentConfig.getVersion()) ? "SHA1" : "SHA-256";
								checkSumProperties.put(scriptFileName, AppLogsUtil.getCheckSum(AppLogFactoryProvider.getProductConstants().getRootFolderPath() + File.separator
										+ "applog" + File.separator + "downloads"
										+ File.separator + "scripts" + File.separator + scriptFileName, algorithm,true,appLogAgentConfig == null || !AppLogFactoryProvider.getUtilProvider().compareVersions("1.6.2",appLogAgentConfig.getVersion())?monitorid:null));
							}
						}
						logProfileConfig.put("scriptCheckSum",checkSumProperties);
						logProfileConfig.put("sourcePath", defaultLogTypeConfig.getSourceFileNames(osType));
						logProfileConfig.put("blacklistPath", defaultLogTypeConfig.getExcludedFileNames(osType));
						// The entry is added only when the OS has source files or scripts for this
						// type.
						if (!defaultLogTypeConfig.getSourceFileNames(osType).isEmpty()
								|| !defaultLogTypeConfig.getScriptPath(osType).isEmpty()) {
							allLogProfiles.put(logProfileConfig);
						}
						if (defaultLogTypeConfig.isDynamicSourcePath()) {
							logProfileConfig.put("dynamicSource", true);
						}
					}
				}
			}

			// logTypes holds the entries from both loops, or none when the counter gate turned
			// them off.
			accountConfig.put("logTypes", allLogProfiles);
			accountConfig.put("dateFormats", AppLogParserUtil.getDefaultDateFormats());

			List<String> domainsList = new ArrayList<>();
			domainsList.add(AppLogFactoryProvider.getZohoLogsApiProvider().getExternalUploadLogsDomain());
			accountConfig.put("logEndPoints", domainsList);
			
			return accountConfig.toString();
		} catch (Exception e) {
			// Every exception, including those from Redis and checksum calls, ends here as the
			// generic ACCOUNT CONFIG error.
			WEBCLIENTLOGGER.log(Level.INFO, "Exception while getting Account Config", e);
			return "ERROR : EXCEPTION : ACCOUNT CONFIG";
		}
	}
}
