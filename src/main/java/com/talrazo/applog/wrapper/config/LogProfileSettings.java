/*
 * Builds a log profile from a map of profile columns plus its log type settings, and turns it into
 * a Properties view for callers. A constructor fills the scalar fields and parses the include and
 * exclude file-name strings into lists. setResourceDobj must then be called to fill the monitor,
 * group, plugin and APM id lists that getConfigInProps reads. getConfigInProps masks credential
 * fields in the decrypted source config. For source types 4, 6 or 7 it also builds a
 * Base64-encoded JSON config from the profile configuration.
 */
package com.talrazo.applog.wrapper.config;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;
import com.talrazo.applog.wrapper.util.LogProfileUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LogProfileSettings {
	
	/**
	 * Static logger shared by all instances, used by getLogTagObj and getConfigInProps for info
	 * and severe messages.
	 */
	private static final AppLogger WEBCLIENTLOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
	private Long profileId;
	private Integer sourceType;
	private String displayName;
	private LogTypeConfig logTypeConfig;
	private String includeFileNames;
	private String excludeFileNames;
	/**
	 * Holds the decrypted text of the SOURCE_CONFIG column, or null when that column is absent;
	 * getConfigInProps masks a parsed copy of it, never this field.
	 */
	private String sourceConfig;
	/**
	 * Filled by AppLogsUtil.parseFileNames from the raw include and exclude strings, which are
	 * kept alongside and returned by their own getters.
	 */
	private List<String> includeFileNamesList;
	private List<String> excludeFileNamesList;
	/**
	 * These id lists start empty and are filled only by setResourceDobj; the getters return the
	 * live lists, so changes by callers show up here.
	 */
	private List<Long> monitorIds;
	private List<Long> monitorGroupIds;
	private List<Long> pluginIds;
	private List<Long> apmAppIds;
	private JSONArray logTagObj = null;
	/**
	 * Stays null when the object is built by the LogTypeConfig constructor or the two-map
	 * constructor; getConfigInProps then takes the upload domain from the factory provider.
	 */
	AppLogConfiguration appLogConfiguration = null;
	
	private Long createdTime;
	private String timeZone;
	
	/**
	 * Uses the given LogTypeConfig as is. The casts require PROFILE_ID to be a Long, SOURCE an
	 * Integer and the name, file and timezone columns Strings, or a ClassCastException escapes. A
	 * null map throws after only the empty lists are set.
	 */
	public LogProfileSettings(Map<String, Object> profileData, LogTypeConfig logTypeConfig) throws Exception {
		this.includeFileNamesList = new ArrayList<>();
		this.excludeFileNamesList = new ArrayList<>();
		this.monitorIds = new ArrayList<>();
		this.monitorGroupIds = new ArrayList<>();
		this.pluginIds = new ArrayList<>();
		this.apmAppIds = new ArrayList<>();

		if (profileData == null) {
			throw new Exception("LogProfileSettings : ProfileData is Null");
		}
		this.logTypeConfig = logTypeConfig;
		this.profileId = (Long) profileData.get("PROFILE_ID");
		this.displayName = (String) profileData.get("DISPLAYNAME");
		this.includeFileNames = (String) profileData.get("INCLUDE_FILES");
		AppLogsUtil.parseFileNames(includeFileNames, includeFileNamesList);
		this.excludeFileNames = (String) profileData.get("EXCLUDE_FILES");
		AppLogsUtil.parseFileNames(excludeFileNames, excludeFileNamesList);
		
		Object createdTimeObj = profileData.get("CREATED_TIME");
		// A missing CREATED_TIME gives -1. Any other value is parsed from its string form, so a
		// Long 1700 and the string "1700" both give 1700, with -1L passed as the fallback.
		this.createdTime = createdTimeObj != null ? AppLogLangUtil.parseLong(String.valueOf(createdTimeObj), -1L) : -1;
		this.sourceType = (Integer) (profileData.get("SOURCE"));
		if(profileData.get("SOURCE_CONFIG") != null) {
			// Decryption is keyed by profileId, which is why PROFILE_ID must be read before this
			// step.
			this.sourceConfig = AppLogsUtil.getDecryptedData(this.profileId, (String) profileData.get("SOURCE_CONFIG"));
		}
		
		if (profileData.get("LOG_TIMEZONE") != null) {
			this.timeZone = (String) profileData.get("LOG_TIMEZONE");
		}
		
	}
	
	public LogProfileSettings(Map<String, Object> profileData, Map<String, Object> logTypeData) throws Exception {
		this(profileData, logTypeData, null);
	}

	/**
	 * Builds its own LogTypeConfig from logTypeData with the same AppLogConfiguration, then reads
	 * the profile columns the same way the first constructor does.
	 */
	public LogProfileSettings(Map<String, Object> profileData, Map<String, Object> logTypeData, AppLogConfiguration appLogConfiguration) throws Exception {

		this.includeFileNamesList = new ArrayList<>();
		this.excludeFileNamesList = new ArrayList<>();
		this.monitorIds = new ArrayList<>();
		this.monitorGroupIds = new ArrayList<>();
		this.pluginIds = new ArrayList<>();
		this.apmAppIds = new ArrayList<>();

		if ((logTypeData == null) || (profileData == null)) {
			throw new Exception("LogProfileSettings : Profile/LogType Data is Null");
		}
		this.appLogConfiguration = appLogConfiguration;
		this.logTypeConfig = new LogTypeConfig(logTypeData, appLogConfiguration);
		this.profileId = (Long) profileData.get("PROFILE_ID");
		this.displayName = (String) profileData.get("DISPLAYNAME");
		this.includeFileNames = (String) profileData.get("INCLUDE_FILES");
		AppLogsUtil.parseFileNames(includeFileNames, includeFileNamesList);
		this.excludeFileNames = (String) profileData.get("EXCLUDE_FILES");
		AppLogsUtil.parseFileNames(excludeFileNames, excludeFileNamesList);
		Object createdTimeObj = profileData.get("CREATED_TIME");
		this.createdTime = createdTimeObj != null ? AppLogLangUtil.parseLong(String.valueOf(createdTimeObj), -1L) : -1;
		this.sourceType = (Integer) (profileData.get("SOURCE"));
		if(profileData.get("SOURCE_CONFIG") != null) {
			this.sourceConfig = AppLogsUtil.getDecryptedData(this.profileId, (String) profileData.get("SOURCE_CONFIG"));
		}
		if (profileData.get("LOG_TIMEZONE") != null) {
			this.timeZone = (String) profileData.get("LOG_TIMEZONE");
		}
	}
	
	/**
	 * Sorts mapper rows into the four id lists by RESOURCE_TYPE. Rows missing either the id or the
	 * type are skipped, and types outside the four constants are ignored. Ids are appended without
	 * clearing, so a second call adds them again. When the service check is true, a List argument
	 * is used directly and anything else is converted from its WM_APPLOG_PROFILE_MAPPER rows.
	 * Otherwise the argument is ignored and rows are loaded by profileId.
	 */
	public void setResourceDobj(Object profileMapperData) throws Exception {
		List<Map<String,Object>> profileMapperDataList = null;
		PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();

		if (AppLogFactoryService.getInstance().isSite247Service()) {
			if(profileMapperData != null && profileMapperData instanceof List) {
				profileMapperDataList = (List<Map<String, Object>>) profileMapperData;
			}
			else {
				profileMapperDataList = persistenceProvider.getRowObjectFromDataObject(profileMapperData, "WM_APPLOG_PROFILE_MAPPER");
			}
		}
		else {
			profileMapperDataList = persistenceProvider.getLogProfileMapper(this.profileId);
		}
		
		for (Map<String, Object> a_profileMapperData : profileMapperDataList) {
			
			Long _resoureceId = (Long) a_profileMapperData.get("RESOURCE_ID");
			Integer _resourceType = (Integer) a_profileMapperData.get("RESOURCE_TYPE");
			
			if (_resoureceId == null || _resourceType == null) {
				continue;
			}
			
			switch(_resourceType) {
			
				case AppLogConstants.RESOURCE_TYPE_GROUP: //Monitor_Group Ids
					this.monitorGroupIds.add(_resoureceId);
					break;
				case AppLogConstants.RESOURCE_TYPE_MONITOR: //Monitor Ids
					this.monitorIds.add(_resoureceId);
					break;
				case AppLogConstants.RESOURCE_TYPE_PLUGIN: //Plugin Ids
					this.pluginIds.add(_resoureceId);
					break;
				case AppLogConstants.RESOURCE_TYPE_APM: //Apm App Ids
					this.apmAppIds.add(_resoureceId);
					break;
			}
		}
	}

	/**
	 * Returns the field as is. When it is null this only logs an info line and returns null, and
	 * the catch covers only that logging call.
	 */
	public JSONArray getLogTagObj() {

		if(this.logTagObj == null) {

			try {

				WEBCLIENTLOGGER.log(Level.INFO, "call setLogTagObj from outside");
			}
			catch (Exception e) {
				WEBCLIENTLOGGER.log(Level.SEVERE,"Exception in getLogTagIds", e);
			}
		}

		return this.logTagObj;
	}

	public List<Long> getMonitorIds(){
		return this.monitorIds;
	}
	
	public List<Long> getMonitorGroupIds(){
		return this.monitorGroupIds;
	}
		
	public LogTypeConfig getLogTypeConfig() {
		
		return this.logTypeConfig;
	}
	
	/**
	 * These delegate to logTypeConfig, so they throw NullPointerException when the first
	 * constructor was given a null LogTypeConfig.
	 */
	public Long getLogTypeId() {
		
		return this.logTypeConfig.getLogTypeId();
	}
	
	public String getDisplayName() {
		
		return this.displayName;
	}
	
	public Long getProfileId() {
		
		return this.profileId;
	}
	
	public String getLogType() {
		
		return this.logTypeConfig.getLogType();
	}
	
	public String getLogTypeDisplayName() {
		
		return this.logTypeConfig.getDisplayName();
	}
	
	public Map<String,String> getLogTypeRegEx() {
		
		return this.logTypeConfig.getLogRegEx();
	}

	public String getIncludeFileNames() {
		return includeFileNames;
	}

	public String getExcludeFileNames() {
		return excludeFileNames;
	}
	
	public List<String> getIncludeFileNamesList(){
		return this.includeFileNamesList;
	}
	
	public List<String> getExcludeFileNamesList(){
		return this.excludeFileNamesList;
	}
	public Long getCreatedTime() {
		return createdTime;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	
	public Integer getSourceType() {
		return sourceType;
	}

	public String getSourceConfig() {
		return sourceConfig;
	}
	
	public List<Long> getPluginIds(){
		return this.pluginIds;
	}
	
	public List<Long> getApmAppIds(){
		return this.apmAppIds;
	}
	
	/**
	 * Properties rejects null values. Display name, profile id, log type, the pattern fields,
	 * sample log and source type must therefore be non-null, or a NullPointerException escapes.
	 * Only timezone and source config are checked for null first.
	 */
	public Properties getConfigInProps() {
		
		UserContext userContext = AppLogFactoryProvider.getUserContext();
		// The user context's id takes precedence, and the credential provider is asked only when
		// it is null; userId can still end up null.
		Long userId = userContext.getUserId();
		if (userId == null) {
			UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
			if (userCredentialProvider != null) {
				userId = userCredentialProvider.getUserId();
			}
		}
		
		Properties props = new Properties();
		
		props.setProperty("display_name", this.getDisplayName());
		props.put("profile_id", this.getProfileId());
		props.setProperty("logtype", this.getLogType());
		props.put("log_pattern", this.getLogTypeConfig().getLogPattern());
		props.put("log_pattern_name", this.getLogTypeConfig().getLogPatternName());
		props.put("sample_log", this.getLogTypeConfig().getSampleLog());
		props.put("monitors", this.getMonitorIds());
		props.put("monitor_groups", this.getMonitorGroupIds());
		props.put("include_filenames", this.getIncludeFileNamesList());
		props.put("exclude_filenames", this.getExcludeFileNamesList());
		if (this.getTimeZone() != null) {
			props.put("timezone", this.getTimeZone());
		}
		props.put("source",this.getSourceType());

		if (this.getSourceConfig() != null) {
			try {
				// A parse failure is logged and source_config is left out. Valid JSON that is not
				// an object fails the cast with a ClassCastException, which this catch does not
				// handle.
				JSONObject sourceConfig = (JSONObject)new JSONParser().parse(this.getSourceConfig());
				// Mask credential fields before exposing the source config
				for(String keyToMask: "remotePassword|remoteKeyPass|remotePassFilePass".split("[|]")) {
					// Each of the three keys that is present is replaced by five asterisks in this
					// parsed copy only.
					if(sourceConfig.containsKey(keyToMask)) {
						sourceConfig.put(keyToMask, "*****");
					}	
				}
				props.put("source_config", sourceConfig);
			} catch (ParseException e) {
				WEBCLIENTLOGGER.log(Level.SEVERE, "Unable to parse souce config json", e);
			}
		}
		
		UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
		// A user counts as a read-only demo user only when the id equals the demo user id and a
		// credential provider reports a demo OAuth token read request; such users never get
		// cloud_source_config.
		boolean isDemoROUser = userId != null && userId.equals(AppLogFactoryProvider.getProductConstants().getDemoUserId()) && (userCredentialProvider != null && userCredentialProvider.isReadDemoOAuthTokenRequest(null));
		
		// The regex must match the whole string, so only 4, 6 and 7 pass; 14 or 40 do not.
		if (this.getSourceType().toString().matches("4|6|7") && !isDemoROUser) {
			
			// Any failure in this block, such as a missing datetimeFormat array or a pattern name
			// absent from the regex map, is logged. cloud_source_config is then left out, while
			// the other properties are still returned.
			try {
				org.json.JSONObject configObj = LogProfileUtil.getProfileConfiguration(this, null, null);
				org.json.JSONObject lambdaConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
				
				UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
				String parentAPIKey = utilProvider != null ? utilProvider.getParentAPIKey(userId) : null;
				lambdaConfig.put("apiKey", parentAPIKey);
				lambdaConfig.put("logType", this.getLogType());

				// The first datetimeFormat entry supplies the pattern name. That name is the key
				// into the json_path, regex, ml_regex, ml_end_regex and configTypes maps.
				org.json.JSONObject dateFormatObj = configObj.getJSONArray("datetimeFormat").getJSONObject(0);
				String logPatternName = dateFormatObj.getString("pattern_name");

				// JSON-path profiles get only jsonPath. Otherwise regex is required, and the
				// multi-line start and end regexes are added only when present.
				if (configObj.has("json_path")) {
					lambdaConfig.put("jsonPath", configObj.getJSONObject("json_path").get(logPatternName));
				}
				else {
					lambdaConfig.put("regex", configObj.getJSONObject("regex").getString(logPatternName));

					if (configObj.has("ml_regex")) {
						lambdaConfig.put("ml_regex", configObj.getJSONObject("ml_regex").getString(logPatternName));
					}
					if (configObj.has("ml_end_regex")) {
						lambdaConfig.put("ml_end_regex", configObj.getJSONObject("ml_end_regex").getString(logPatternName));
					}
				}

				String dateFormat = dateFormatObj.getString("format");

				// Convert the Java date pattern to a %-prefixed format, dropping quote markers
				if (!dateFormat.contains("unix") && !dateFormat.contains("agent_time")) {
					String newDateFormat = "";
					int counter = 0;
					boolean escapeFlag = false;

					while (counter < dateFormat.length()) {
						Character c = dateFormat.charAt(counter++);

						// A doubled quote toggles literal mode twice and so emits nothing.
						if (c == '\'') {
							escapeFlag = !escapeFlag;
							continue;
						}

						if (!escapeFlag && String.valueOf(c).matches("[a-zA-Z]")) {
							newDateFormat += "%";
						}

						newDateFormat += c;
					}

					dateFormat = newDateFormat.replaceAll("%h", "%I");
				}

				lambdaConfig.put("dateFormat", dateFormat);
				lambdaConfig.put("dateField", dateFormatObj.getString("dateField"));
				lambdaConfig.put("dateRegex", dateFormatObj.getString("regex"));

				if (configObj.has("timezone") && configObj.getJSONObject("timezone").has("value")) {
					lambdaConfig.put("timezone", configObj.getJSONObject("timezone").getString("value"));
				}

				if (configObj.has("ignoredFields")) {
					lambdaConfig.put("ignoredFields", configObj.get("ignoredFields"));
				}

				if (configObj.has("filterConfig")) {
					lambdaConfig.put("filterConfig", configObj.get("filterConfig"));
				}

				if (configObj.has("derivedConfig")) {
					lambdaConfig.put("derivedConfig", configObj.get("derivedConfig"));
				}

				if (configObj.has("hashingConfig")) {
					lambdaConfig.put("hashingConfig", configObj.get("hashingConfig"));
				}
                if (configObj.has("maskingConfig")) {
                    lambdaConfig.put("maskingConfig", configObj.get("maskingConfig"));
                }
				
				// The upload domain comes from the AppLogConfiguration when one was passed in,
				// otherwise from the factory provider's API provider.
				lambdaConfig.put("uploadDomain", appLogConfiguration != null ? appLogConfiguration.getApiUploadDomain() : AppLogFactoryProvider.getZohoLogsApiProvider().getApiUploadDomain());
				
				// configTypes is added whenever the map has any entry, using the entry stored for
				// this pattern name.
				if (!this.logTypeConfig.getConfigTypeFieldValuesMap().isEmpty()) {
					lambdaConfig.put("configTypes", AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(this.logTypeConfig.getConfigTypeFieldValuesMap().get(logPatternName)));
				}

				// Log collector sources get URL-safe Base64, using - and _ in place of + and /;
				// other matched types use the standard alphabet. getBytes uses the platform
				// default charset.
				Base64.Encoder encoder = this.getSourceType() == AppLogConstants.SOURCE_MODE_LOG_COLLECTORS ? Base64.getUrlEncoder() : Base64.getEncoder();
							
				props.put("cloud_source_config", encoder.encodeToString(lambdaConfig.toString().getBytes()));
			}
			catch (Exception e) {
				WEBCLIENTLOGGER.log(Level.SEVERE, "Unable to generate lambda config", e);				
			}
		}

		return props;
	}

}
