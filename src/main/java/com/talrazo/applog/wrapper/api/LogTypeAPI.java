/*
 * Holds static entry points for log types: finding a log pattern and parsed field values for
 * sample logs, and creating, updating, listing, reading and deleting log types. Pattern discovery
 * runs getLogPattern into getAllLogPatternProps, which cleans each sample and calls
 * getPatternProps once per sample, adding a generated pattern to the caller's JSONArray when no
 * pattern is given or the given ones fail. Create and update both turn an input map into a
 * LogTypeConfig, check field, regex and limit rules, and store the row through the shared
 * persistence provider. When isSite247Service() is true they also call the remote logs API
 * provider and the Redis provider, and update then tells agents through AppLogWmsUtil. All methods
 * share only the two static fields and read the current user from AppLogFactoryProvider.
 */
package com.talrazo.applog.wrapper.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.DefaultLogTypeConfig;
import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.config.S247LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.NoActiveAppAccountException;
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
import com.talrazo.applog.wrapper.parsers.AppLogParser;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogValidationUtil;
import com.talrazo.applog.wrapper.util.AppLogWmsUtil;
import com.talrazo.applog.wrapper.util.AppLogsUtil;
import com.talrazo.applog.wrapper.util.LogProfileUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;
import com.talrazo.applog.wrapper.zohologs.LogTypeAPIResponse;
import com.talrazo.applog.wrapper.zohologs.LogTypeConfigResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Has no instance state, so every method is static and gets the user, roles and providers from
 * AppLogFactoryProvider on each call.
 */
public class LogTypeAPI
{
	/**
	 * Logger for the web-client category; the create and update paths log the input map only after
	 * removeSensitiveDataInMap has filtered it.
	 */
	private static final AppLogger webClientLogger = AppLogFactoryProvider.getLogger( LoggerType.WEBCLIENT );
	/**
	 * Resolved once when the class is initialised; every method below reads and writes log type,
	 * profile and template rows through this single instance.
	 */
	private static final PersistenceProvider PERSISTENT_PROVIDER = AppLogFactoryProvider.getPersistenceProvider();
	
	/**
	 * Tries to get a matching LogPattern which matches the given SampleLog
	 * 
	 * @param sampleLogs - Sample Log. Each LogLine in sampleLogs are separated by "\n"
	 * @param logPattern - LogPattern used for parsing the SampleLogs
	 * @return Properties
	 * @throws Exception
	 */
	public static Properties getLogPattern( String sampleLogs, String logPattern) throws Exception
	{	
		// Passes an empty logType, which getAllLogPatternProps only logs and hands to
		// AppLogParserUtil.getLogPattern when it has to generate a pattern from the sample.
		return getLogPattern( sampleLogs, logPattern, "");
	}
	
	/**
	 * Tries to extract the fields in the {@code lPattern}
	 * 
	 * @param sampleLogs sample logs
	 * @param lPattern log pattern, used with the label "default"
	 * @param logType logtype
	 * @return properties containing the parsed fields
	 * @throws Exception
	 */
	public static Properties getLogPattern( String sampleLogs, String lPattern, String logType) throws Exception
	{	
		// Wraps the single pattern as a one-element array labelled "default", the shape
		// getAllLogPatternProps and getPatternProps expect. Even an empty pattern string gives a
		// non-empty array, so the "no patterns" branch there is skipped and any fallback happens
		// through the retry condition instead.
		JSONArray lPatternArr = new JSONArray();
		org.json.simple.JSONObject lPatternJson = new org.json.simple.JSONObject();
		lPatternJson.put("label", "default");
		lPatternJson.put("pattern", lPattern);
		lPatternArr.add(lPatternJson);
		
		// The list holds one sample, and getAllLogPatternProps adds exactly one entry per sample
		// (or one entry for the duplicate-pattern error), so element 0 always exists.
		return getAllLogPatternProps( Arrays.asList(sampleLogs), lPatternArr, logType).get(0);
	}
	
	/**
	 * Tries to extract the fields in the {@code JSONArray}
	 * 
	 * @param sampleLogs List of sample logs
	 * @param lPatternArr JSONArray of list of log patterns and their labels
	 * @param logType logtype (used while generating a pattern from the sample log)
	 * @return List of properties containing the parsed fields
	 * @throws Exception
	 */
	public static List<Properties> getAllLogPatternProps(List<String> sampleLogs, JSONArray lPatternArr, String logType) throws Exception
	{
		// Gets one Properties entry per sample log, in the same order as sampleLogs, unless a
		// duplicate pattern short-circuits to a single error entry.
		List<Properties> resPropsList = new ArrayList<>();

		UserContext userContext	= AppLogFactoryProvider.getUserContext();
		// The resource provider follows the user's locale and is only used for error text; a null
		// provider makes the error_message fall back to the numeric error code as a string.
		ResourceProvider resourceProvider = AppLogFactoryProvider.getResourceProvider(userContext.getLocale());
		webClientLogger.log(Level.INFO,"GetLogPattern :: logType="+logType+", Pattern="+lPatternArr+"  sampleLogs="+sampleLogs);

		// An empty list throws before any parsing. A list holding one empty string still passes
		// this check.
		if(sampleLogs.size() <= 0)
		{
			webClientLogger.log(Level.SEVERE,"Sample Logs is Empty for logtype "+logType);
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_SAMPLE_LOG_EMPTY);
		}
		
		// A non-empty result names a pattern that occurs more than once in lPatternArr; in that
		// case no sample is parsed at all.
		String duplicateLogPattern = AppLogValidationUtil.getDuplicateLogPattern(lPatternArr);

		if(duplicateLogPattern.isEmpty()) {
			for (int index = 0; index < sampleLogs.size(); index++) {
				// Each sample is cleaned by the two parser helpers before matching, so the parsed
				// values may differ from the raw input text.
				String sampleLog = AppLogParserUtil.removeUnwantedInLogs(sampleLogs.get(index));
				sampleLog = AppLogParserUtil.mergeLogLinesWithOutDate(sampleLog);
	
				Properties resProps = new Properties();
				boolean isEmptyPattern = false;
				// No patterns given: a pattern is generated from the first sample with a space
				// delimiter and added to lPatternArr. The array is the caller's object and stays
				// changed, so later samples in the loop reuse this generated pattern instead of
				// generating their own.
				if (lPatternArr.isEmpty()) {
					org.json.simple.JSONObject lPatternJson = new org.json.simple.JSONObject();
					lPatternJson.put("label", "default");
					lPatternJson.put("pattern", AppLogLangUtil
							.trim(AppLogParserUtil.getLogPattern(sampleLog, " ", logType)));
					lPatternArr.add(lPatternJson);
					isEmptyPattern = true;
				}

				resProps = getPatternProps(sampleLog, lPatternArr, isEmptyPattern, resourceProvider);
				// Fallback rule: retry with a pattern generated from this sample when there is one
				// sample, or the sample and pattern counts differ, and the result is empty or
				// carries error_code. Example: two samples and one pattern; the first fails, a
				// generated pattern is added (now two patterns), and for the second sample the
				// counts match, so it gets no fallback. With two samples and two patterns, a
				// failure is returned unchanged.
				if ((sampleLogs.size() == 1 || sampleLogs.size() != lPatternArr.size())
						&& (resProps.isEmpty() || resProps.containsKey("error_code"))) {
					org.json.simple.JSONObject lPatternJson = new org.json.simple.JSONObject();
					lPatternJson.put("label", "default");
					lPatternJson.put("pattern", AppLogLangUtil
							.trim(AppLogParserUtil.getLogPattern(sampleLog, " ", logType)));
					lPatternArr.add(lPatternJson);
					isEmptyPattern = true;
					// The retry passes the whole, now longer, array, so the user patterns are
					// tried again first and the generated pattern is tried last; getPatternProps
					// returns on the first pattern that succeeds.
					resProps = getPatternProps(sampleLog, lPatternArr, isEmptyPattern, resourceProvider);
				}
				resPropsList.add(resProps);
			}
		} else {
			// The duplicate-pattern error is returned as data, not thrown, with status, message
			// and code in the same keys getPatternProps uses.
			Properties resProps = new Properties();
			resProps.setProperty("status", "PARSING_ERROR");
			// Message key "100102" gets the duplicated pattern as its argument; without a resource
			// provider, the code number is used as the message.
			resProps.setProperty("error_message", resourceProvider != null ? resourceProvider.getString("100102", new String[] { duplicateLogPattern }) : AppLogConstants.API_ERROR_LOG_PATTERN_EXISTS+"" );
			resProps.setProperty("error_code", AppLogConstants.API_ERROR_LOG_PATTERN_EXISTS+"");

			resPropsList.add(resProps);
		}
		return resPropsList;		
	}
	
	/**
	 * Creates a new LogType with the provided inputMap
	 * 
	 * @param inputMap inputs like logtype, timezone, log_pattern, source_mode etc
	 * @return Properties
	 * @throws JSONException 
	 * @throws DuplicateFieldException 
	 * @throws Site24x7WrapperException 
	 * @throws Exception
	 */
	public static Properties createLogType(HashMap<String, Object> inputMap) throws JSONException, DuplicateFieldException, Site24x7WrapperException, Exception
	{       
        // log_pattern must be a list of maps, each with a "pattern" string; a missing list fails
        // here with a NullPointerException, before any account checks.
        List<Map> lPatternList = (List<Map>) inputMap.get("log_pattern");
		// validate log pattern
		for(Map pattern : lPatternList) {
            String logPattern = (String) pattern.get("pattern");
			// Every pattern is checked before the sample log is converted and before getNewLogType
			// touches storage, so a bad pattern has no side effects.
			AppLogValidationUtil.validateLogPattern(logPattern);
		}
        // Changes inputMap in place; getNewLogType reads the converted sample log from the same
        // map.
        LogTypeUtil.checkAndConvertSampleLog(inputMap);
        // Returns the persisted config that getNewLogType builds from the stored row, not the
        // input map.
        return getNewLogType(inputMap).getConfigWithFieldValues();
	}

	/**
	 * Checks quotas and user rights, fills defaults into inputMap, validates fields and patterns
	 * against the samples, gives the name a unique value if needed, and then stores the row.
	 * inputMap is changed in place (logtype, display_name, max_upload_limit and day settings). The
	 * returned config is built from the row the persistence provider gives back, and it is also
	 * cached in Redis when API upload is allowed.
	 */
	public static LogTypeConfig getNewLogType(HashMap<String, Object> inputMap) throws Exception {
		
		UserCredentialProvider userCredentialProvider	= AppLogFactoryProvider.getUserCredentialProvider();
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();

		Map<String, Object> wmAccountRow=null;
		Long userid										= null;

		if(userCredentialProvider != null)
		{
			wmAccountRow	= userCredentialProvider.getWMAccountData();
			userid	= userCredentialProvider.getUserId(wmAccountRow);
		}

		// With no credential provider or no user id, 0 is used, so later lookups such as roles and
		// unique-name generation run with user 0.
		userid	= userid != null ? userid : 0;
		// Enforces the per-account log type count before any input is looked at, so an account at
		// its limit fails even with valid input.
		AppLogsUtil.maxResourceCountValidation("WM_APP_LOGTYPE_CONFIG", "LOGTYPE_ID", "Log Types");
		UserRoles roles = AppLogFactoryProvider.getUserRoles( userid );
		LogTypeConfig logTypeConfig = null;
		
		webClientLogger.log(Level.SEVERE,userid+" CREATE NEW LOGTYPE : "+ AppLogsUtil.removeSensitiveDataInMap(inputMap));
		// Free users may only create a log type when free_user_logtype parses as true
		// (Boolean.parseBoolean, so "TRUE" counts and any other text does not), and that log type
		// is capped to max_upload_limit 1.
		if(roles != null && roles.isFreeUser()) {
			if(!(inputMap.containsKey("free_user_logtype") && Boolean.parseBoolean(inputMap.get("free_user_logtype").toString()))){
				webClientLogger.log(Level.INFO,userid+" CREATE NEW LOGTYPE FAILED : not allowed for free user");
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FREE_USER_LOGTYPE_CREATION_NOT_ALLOWED);
			}
			inputMap.put("max_upload_limit", 1);
			webClientLogger.log(Level.INFO,userid+" CREATE NEW LOGTYPE : allowed for free user");
		}  
		try
		{
			// display_name is required; a missing key throws NullPointerException, which the catch
			// below does not handle.
			String displayName = inputMap.get("display_name").toString();
			AppLogValidationUtil.validateLogTypeDisplayName(null, displayName);  // validate the log type display name
			String logTypeName = AppLogLangUtil.trim(inputMap.get("logtype") + "",displayName);
			logTypeName = LogTypeUtil.getActualLogType(logTypeName);
			// For user-created types the stored name comes from the display name: characters other
			// than ASCII letters and digits are removed and the result is lower-cased, so "My
			// App-Log 2" becomes "myapplog2". Default and internal types keep their given name.
			if(!LogTypeUtil.isDefaultLogType(logTypeName) && !LogTypeUtil.isInternalLogType(logTypeName)){ // renaming the logtype name by displayname for user created logtypes only
				logTypeName = displayName.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
				inputMap.put("logtype", logTypeName);
			}
		}catch (Site24x7WrapperException e) {
			UserContext userContext					= AppLogFactoryProvider.getUserContext();

			// An MSP customer on a non-client request whose display name already exists continues
			// with an "MSP-" prefix on the name; the prefixed name is not checked again. Every
			// other validation error is thrown again.
			if( roles != null && roles.isMSPCustomer() && !userContext.isClientRequest() && e.getErrorCode()== AppLogConstants.API_ERROR_LOGTYPE_DISNAME_EXISTS){
				webClientLogger.log(Level.SEVERE,"Log Type display name already exists in MSP customer account so adding MSP prefix");
				inputMap.put("display_name", "MSP-" + inputMap.get("display_name"));
			} else{
				throw e;
			}
		}

		// Stays 0 when the account has no app account, so any derived field then fails the limit
		// check further down (for example 1 > 0).
		int derivedFieldsLimit = 0;
		try {
			AppLogConfiguration appLogConfiguration	= new AppLogConfiguration( userid );
			derivedFieldsLimit = appLogConfiguration.getAppLogSettings().getDerivedFieldsLimit();

			// Input values always win; the account-wide settings only fill missing keys. Auto
			// discovery is added only when enabled account-wide, and storage days only when the
			// account value is above AppLogConstants.DEFAULT_LOG_STORAGE_DAYS.
			if( !inputMap.containsKey("auto_discovery") )
            {
                webClientLogger.log(Level.INFO,"NEW LOGTYPE : Auto Discovery not comes in Input");

                if( appLogConfiguration.isAutoDiscoveryEnabled() )
                {
                    webClientLogger.log(Level.INFO,"NEW LOGTYPE : Global Auto Discovery Enabled");
                    inputMap.put("auto_discovery", true);
                }
            }

            if( !inputMap.containsKey("searchable_days") )
            {
                webClientLogger.log(Level.INFO,"NEW LOGTYPE : Searchable Days not comes in Input so taking Global Searchable Days : "+appLogConfiguration.getLogSearchDays());
                inputMap.put("searchable_days", appLogConfiguration.getLogSearchDays());
            }

            if( !inputMap.containsKey("storage_days") )
            {
                webClientLogger.log(Level.INFO,"NEW LOGTYPE : Storage Days not comes in Input");

                if( appLogConfiguration.getLogStoreDays() > AppLogConstants.DEFAULT_LOG_STORAGE_DAYS )
                {
                    webClientLogger.log(Level.INFO,"NEW LOGTYPE : Global Storage Days is higher than the default : "+appLogConfiguration.getLogStoreDays());
                    inputMap.put("storage_days", appLogConfiguration.getLogStoreDays());
                }
            }
			
		} catch (NoActiveAppAccountException e) {
			webClientLogger.log(Level.INFO,"NEW LOGTYPE : AppAccount Not Created Yet");
			 if( !inputMap.containsKey("searchable_days") )
	           {
	               inputMap.put("searchable_days", 7);
	           }
		}
		
		// The config is built only after every default has been written into inputMap, because
		// LogTypeConfig reads its settings from the map.
		logTypeConfig = new LogTypeConfig(inputMap);
		
		if(logTypeConfig.getFieldConfig() != null) {
			if(logTypeConfig.isFieldNameDuplicated()) {
				webClientLogger.log(Level.SEVERE," Field display name duplicated while creating logtype "+logTypeConfig.getFieldConfig());
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DISPLAY_NAME_DUPLICATED);
			}
		}
		
		// The group-by size cap applies only to log types that are neither in the default set nor
		// named with the "s247" prefix. Any field whose config sets groupby_max_size above
		// ZOHOLOGS_GROUPBY_MAX_LENGTH rejects the whole create.
		if(!LogTypeUtil.getDefaultLogTypes().containsKey(logTypeConfig.getLogType()) && !logTypeConfig.getLogType().startsWith("s247")) {
			JSONObject fieldConfiguration = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(AppLogLangUtil.trim(logTypeConfig.getFieldConfig(),"{}"));
			for( Properties fieldProps : logTypeConfig.getFieldDetails())
			{
				String fieldName = fieldProps.getProperty("fieldName");
				if(fieldConfiguration.has(fieldName) && fieldConfiguration.getJSONObject(fieldName).has("groupby_max_size")) {
					int groupByMaxSize =  fieldConfiguration.getJSONObject(fieldName).getInt("groupby_max_size");
					if(groupByMaxSize > AppLogConstants.ZOHOLOGS_GROUPBY_MAX_LENGTH) {
						webClientLogger.log(Level.SEVERE," Create LogType : GroupBy max limit crossed for field : "+fieldName);
						throw new Site24x7WrapperException(AppLogConstants.API_ERROR_GROUPBY_MAXLEN_EXCEEDS);
					}
				}
			}
		}

		String logType	= logTypeConfig.getLogType();
		AppLogValidationUtil.validateLogType(logType, logTypeConfig.isS247LogType());  // validate the log type

		// A live row with the same name gets a new unique name for this user; the logtype written
		// back into inputMap earlier is not changed.
		Map<String, Object> logTypeRow		= PERSISTENT_PROVIDER.getLogTypeData(logType);

		if( logTypeRow!= null )
		{
			webClientLogger.log(Level.INFO,logType+" : logType already Exists so going to create with unique name : "+ logTypeRow.get("LOGTYPE_ID"));
			logType = LogTypeUtil.getUniqueLogType(userid, logType);

			logTypeConfig.setLogType( logType );

			webClientLogger.log(Level.INFO,"New logType name : "+logType);
		}
		
		// Rows deleted earlier are kept with DELETED_TIME set (see deleteLogType), so a name that
		// matches a deleted row is also given a new unique name.
		Map<String, Object> deletedLogTypeRow		= PERSISTENT_PROVIDER.getDeletedLogTypeData( logType );

		if( deletedLogTypeRow!=null ){

			logType = LogTypeUtil.getUniqueLogType(userid, logType);

			logTypeConfig.setLogType( logType );
			Long logTypeId = (Long)deletedLogTypeRow.get("LOGTYPE_ID");
			webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : LogType Already Deleted Exists : "+logTypeId);
			String logsZaaid = utilProvider.getLogsZaaid(userid);

			// In service mode the deleted type, found by its stored LOGTYPE_ID, is also removed on
			// the remote logs side; if that call returns false, creation stops before anything is
			// stored.
			if( AppLogFactoryService.getInstance().isSite247Service() )
			{
				boolean deleteStatus = AppLogFactoryProvider.getZohoLogsApiProvider().deleteLogType(userid, logsZaaid, logTypeId, logType);

				if( !deleteStatus ) {
					webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : Deleting the Old LogType Failed.");
					throw new Site24x7WrapperException(AppLogConstants.API_ERROR_DELETE_OLD_LOGTYPE_FAILED);
				}
			}

		}

		// The catch maps a DuplicateFieldException from the config's field accessors in this block
		// to an API error that names the repeated field.
		try {
			// Needs at least two parsed fields; a pattern that yields only one field, for example
			// a single message field, is rejected.
			if( logTypeConfig.getFieldDetails().size() <= 1)
			{
				webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : Minimum 2 fields Required.("+logTypeConfig.getFieldDetails()+")");
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_MIN_LOG_FIELDS_REQUIRED);
			}
			if(logTypeConfig.getDerivedFieldsCount() > derivedFieldsLimit) {
                webClientLogger.log(Level.SEVERE, "NEW LOGTYPE ERROR : Derived Fields limit reached");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_DERIVED_FIELDS_LIMIT_REACHED);
            }
		}
		catch(DuplicateFieldException e)
		{
			webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : "+e.getFieldName()+" is defined twice in Log Pattern");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_APPLOG_LOG_FIELD_DUPLICATED, new String[]{	e.getFieldName()	}	);
		}

        // Every sample log must parse with the configured patterns; the first one that fails stops
        // the create.
        for( String sampleLog : logTypeConfig.getSampleLog() ) {
            boolean isValidLogPattern = AppLogParserUtil.isValidLogPatterns(sampleLog, logTypeConfig.getLogPattern());

            if( !isValidLogPattern )
            {
                webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : LogPattern Not Valid");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPATTERN_SAMPLELOG_PARSING_ERROR);
            }
        }

        // Passes when at least one pattern is custom or its regex, looked up by the pattern's
        // label, matches the samples; the loop stops at the first such pattern. Example: three
        // patterns where only the second matches gives false and creation continues; none matching
        // gives true and throws. An empty pattern list leaves the flag false.
        boolean isNotMatched = false;
        logTypeConfig.getPatternLogLineMap();
        for (Map<String, String> patternProps : logTypeConfig.getLogPattern()) {
            String lPatternName = patternProps.get("label");
            String logPattern = patternProps.get("pattern");
            if (!(AppLogParserUtil.isCustomLogPattern(logPattern)) && !(AppLogParserUtil.isRegExMatched(AppLogParserUtil.getJavaRegEx(logTypeConfig.getLogRegEx().getOrDefault(lPatternName, "")), logTypeConfig.getSampleLogs(), logPattern))) {
                isNotMatched = true;
            } else {
                isNotMatched = false;
                break;
            }
        }

        if (isNotMatched) {
            webClientLogger.log(Level.SEVERE,"NEW LOGTYPE ERROR : RegEx MisMatch("+logTypeConfig.getLogRegEx()+")");
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_APPLOG_LOG_PATTERN_MISMATCH);
        }

        String deviceKey = utilProvider != null ?  utilProvider.getParentAPIKey( userid ) : null;

        // The row is built for this user id and stored; the provider's returned row is wrapped
        // again so the result holds what was stored.
        Map<String, Object> row = logTypeConfig.getRowObject(userid);
        row = PERSISTENT_PROVIDER.addNewLogTypeData( row );

        LogTypeConfig newLogTypeConfig = new LogTypeConfig(row);

        // Log types that allow API upload get their upload config cached in Redis under a key made
        // from user and log type, so uploads can read it there.
        if( newLogTypeConfig.isApiUploadAllowed() )
        {
            AppLogFactoryProvider.getRedisProvider().setSystemValue(LogTypeUtil.getLogTypeInfoRedisKey
                (userid, newLogTypeConfig.getLogType()), newLogTypeConfig.getConfigDetailsForApiUpload().toString());
        }

        // A stored type whose settings say the pattern is not yet verified starts
        // pattern-verification notification; a type without settings skips it.
        if(newLogTypeConfig.getLogTypeSettings() != null && !newLogTypeConfig.getLogTypeSettings().isPatternVerified()) {
        	LogTypeUtil.nofityPatternVerification(userid, newLogTypeConfig);
        }

        return newLogTypeConfig;
	}
	
	/**
	 * Updates old LogType properties in DB & WMS Schema.
	 * 
	 * @param logTypeId id of the LogType to update
	 * @param inputMap new LogType details
	 * @return the updated LogType config
	 * @throws Exception
	 */
	public static Properties updateLogType( Long logTypeId, HashMap<String, Object> inputMap ) throws Exception{
 		// Validates the new definition against the stored one, pushes changes to the remote log
 		// store when patterns, retention or field config changed, then saves the merged row,
 		// updates related templates, parsers, upload-limit caches and agents. The remote update
 		// comes before the local save, so a remote failure leaves the stored row unchanged.
 		webClientLogger.log(Level.SEVERE,"UPDATE NEW LOGTYPE("+logTypeId+") : "+ AppLogsUtil.removeSensitiveDataInMap(inputMap));
 		// The id must point to an existing row; the whole update depends on comparing old and new
 		// configs.
 		Map<String, Object> logTypeRow		= PERSISTENT_PROVIDER.getLogTypeQueryData( logTypeId );
		
		if( logTypeRow == null )
		{
			webClientLogger.log(Level.SEVERE,logTypeId+" : Update LogType : No logType Row("+logTypeRow+").");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_NOT_EXISTS);
		}

		UserCredentialProvider userCredentialProvider	= AppLogFactoryProvider.getUserCredentialProvider();
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
		
		Long userId = null;
		if(userCredentialProvider != null)
		{
			userId	= userCredentialProvider.getUserId();
		}
		int derivedFieldsLimit = 0;
		// Unlike create, there is no NoActiveAppAccountException fallback here, so a failure to
		// load the account configuration stops the update.
		AppLogConfiguration appLogConfiguration	= new AppLogConfiguration( userId );
		derivedFieldsLimit = appLogConfiguration.getAppLogSettings().getDerivedFieldsLimit();
		LogTypeConfig oldLogTypeConfig = new LogTypeConfig( logTypeRow );
		
		// The display name is only checked again when it changed; the log type's own id is passed
		// so it does not conflict with itself.
		if(!oldLogTypeConfig.getDisplayName().equals(inputMap.get("display_name"))) {
			webClientLogger.log(Level.INFO,logTypeId+" : Update LogType : Logtype Display Name changed so vaildating disNamess");
			AppLogValidationUtil.validateLogTypeDisplayName( logTypeId, inputMap.get("display_name").toString());  // validate the log type display name
		} 

		// do not allow to edit logtype field
		if(inputMap.containsKey("logtype") && !inputMap.get("logtype").equals(oldLogTypeConfig.getLogType())) {
			webClientLogger.log(Level.SEVERE,"Param key 'logtype' of "+logTypeId+" could not be modified.");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOG_TYPE_MODIFICATION_NOT_ALLOWED);
		}
		inputMap.put("logtype", oldLogTypeConfig.getLogType()); // restore the logtype field if not sent in the input map

		// Omitted keys keep stored values only for auto discovery. For storage_days the
		// account-wide value is used only when above the default, the same rule as create.
		if(!inputMap.containsKey("auto_discovery")) {
			inputMap.put("auto_discovery", oldLogTypeConfig.isAutoDiscoveryEnabled()); // Set Existing autodiscovery settings while update, if not sent in input map
		}
		
		if( !inputMap.containsKey("storage_days") )
        {
            if( appLogConfiguration.getLogStoreDays() > AppLogConstants.DEFAULT_LOG_STORAGE_DAYS )
            {
                webClientLogger.log(Level.INFO,"Old LOGTYPE : Global Storage Days is higher than the default : "+appLogConfiguration.getLogStoreDays());
                inputMap.put("storage_days", appLogConfiguration.getLogStoreDays());
            }
        }

		// The sample log must be converted before LogTypeConfig is built from the map, as in
		// createLogType.
		LogTypeUtil.checkAndConvertSampleLog( inputMap );
		LogTypeConfig newLogTypeConfig = new LogTypeConfig(inputMap);

		// At least one sample log is required; create has no such check because it loops over the
		// samples instead.
		if( newLogTypeConfig.getSampleLogs().length < 1 ){
			webClientLogger.log(Level.SEVERE, logTypeId + " : Update LogType : SampleLog Length: " + newLogTypeConfig.getSampleLogs().length);
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_MIN_SAMPLE_LOG_NEEDED);
		}

		if( !oldLogTypeConfig.getLogType().equals(newLogTypeConfig.getLogType()) )
		{
			webClientLogger.log(Level.SEVERE, logTypeId + " : LogType Changed. Old=(" + oldLogTypeConfig.getLogType() + "), New=("+newLogTypeConfig.getLogType()+").Not Allowed.");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_CANNOT_BE_CHANGED);
		}

		if(newLogTypeConfig.getFieldConfig() != null) {
			if(newLogTypeConfig.isFieldNameDuplicated()) {
				webClientLogger.log(Level.SEVERE, logTypeId + " : Field display name duplicated Old=(" + oldLogTypeConfig.getFieldConfig()+ "), New=("+newLogTypeConfig.getFieldConfig()+").Not Allowed.");
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DISPLAY_NAME_DUPLICATED);
			}
		}
		
		// Same two-field minimum and derived-field limit as create, with DuplicateFieldException
		// mapped the same way.
		try
		{
			if( newLogTypeConfig.getFieldDetails().size() <= 1)
			{
				webClientLogger.log(Level.SEVERE, logTypeId + " : Update LogType : Minimum 2 fields Required.("+newLogTypeConfig.getFieldDetails()+")");
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_MIN_LOG_FIELDS_REQUIRED);
			}
			if(newLogTypeConfig.getDerivedFieldsCount() > derivedFieldsLimit) {
                webClientLogger.log(Level.SEVERE, "NEW LOGTYPE ERROR : Derived Fields limit reached");
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_DERIVED_FIELDS_LIMIT_REACHED);
            }
		}
		catch(DuplicateFieldException e)
		{
			webClientLogger.log(Level.SEVERE, logTypeId + " : Update LogType : "+e.getFieldName()+" is defined twice in Log Pattern");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_APPLOG_LOG_FIELD_DUPLICATED, new String[]{	e.getFieldName()	}	);
		}
		
		// ensure that all the regex specified matches with the given sample logs
		boolean isRegexMatched	= (AppLogParserUtil.isRegExMatched(newLogTypeConfig.getLogRegEx(), newLogTypeConfig.getSampleLogs(), newLogTypeConfig.getLogPattern()));
		if( !isRegexMatched ){
			webClientLogger.log(Level.SEVERE, logTypeId + " : Update LogType : RegEx MisMatch("+newLogTypeConfig.getLogRegEx()+")");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_APPLOG_LOG_PATTERN_MISMATCH);
		}
		
		boolean notifyAgent = false;

		boolean isValidLogPattern	= AppLogParserUtil.isValidLogPatterns(newLogTypeConfig.getSampleLog(), newLogTypeConfig.getLogPattern());

		if( !isValidLogPattern )
		{
			webClientLogger.log(Level.SEVERE, logTypeId + " : Update LogType : LogPattern Not Valid");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGPATTERN_SAMPLELOG_PARSING_ERROR);
		}
		
		// The remote store is updated when the patterns, searchable days or a non-null field
		// config changed. For s247 types only searchable or storage days count; for example,
		// changing only the field config of an s247 type skips the remote update.
		boolean updateInZohoLogs	= !oldLogTypeConfig.getLogPattern().equals( newLogTypeConfig.getLogPattern() )
				|| !oldLogTypeConfig.getSearchableDays().equals(newLogTypeConfig.getSearchableDays())
				|| (newLogTypeConfig.getFieldConfig() != null && !newLogTypeConfig.getFieldConfig().equals(oldLogTypeConfig.getFieldConfig()));
		
		if(newLogTypeConfig.isS247LogType()) {
			updateInZohoLogs = !oldLogTypeConfig.getSearchableDays().equals(newLogTypeConfig.getSearchableDays())
					|| !oldLogTypeConfig.getStorageDays().equals(newLogTypeConfig.getStorageDays());
		}
		
		webClientLogger.log(Level.INFO,logTypeId + ": ZohoLogs update needed : "+updateInZohoLogs);
		
		if( updateInZohoLogs)
		{
			List<Properties> oldFieldDetails	= oldLogTypeConfig.getFieldDetails();
			List<Properties> newFieldDetails	= newLogTypeConfig.getFieldDetails();
			
			Map<String, Properties> newFieldDetailsMap	= new HashMap<>();

			JSONObject newFieldConfiguration = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(AppLogLangUtil.trim(newLogTypeConfig.getFieldConfig(),"{}"));
			JSONObject oldFieldConfiguration = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(AppLogLangUtil.trim(oldLogTypeConfig.getFieldConfig(),"{}"));
			String fieldName;
			for( Properties newFieldProps : newFieldDetails)
			{
				fieldName	= newFieldProps.getProperty("fieldName");
				// Field names are validated except for fields whose parent type is json-object.
				if(!"json-object".equals(newFieldProps.getProperty("parentFieldType"))) {
					AppLogValidationUtil.validateFieldName( fieldName );
				}
				// Group-by rule for non-s247 types: reject when the old size was above the cap and
				// changes, or when the field had no size before (-1) and the new one is above the
				// cap. Example with cap C: old C+10 to new C+10 passes, old C+10 to new C+5 is
				// rejected, and no old size with new C+1 is rejected.
				if(!newLogTypeConfig.isS247LogType() && newFieldConfiguration.has(fieldName) && newFieldConfiguration.getJSONObject(fieldName).has("groupby_max_size"))
				{
					int oldGroupByMaxSize = -1;
					if(oldFieldConfiguration.has(fieldName) && oldFieldConfiguration.getJSONObject(fieldName).has("groupby_max_size"))
					{
						oldGroupByMaxSize = oldFieldConfiguration.getJSONObject(fieldName).getInt("groupby_max_size");
					}
					int groupByMaxSize =  newFieldConfiguration.getJSONObject(fieldName).getInt("groupby_max_size");
					if((oldGroupByMaxSize > AppLogConstants.ZOHOLOGS_GROUPBY_MAX_LENGTH && oldGroupByMaxSize !=  groupByMaxSize) || (oldGroupByMaxSize == -1 && groupByMaxSize > AppLogConstants.ZOHOLOGS_GROUPBY_MAX_LENGTH)) {
						webClientLogger.log(Level.SEVERE,logTypeId+" : Update LogType : GroupBy max limit crossed for field : "+fieldName);
						throw new Site24x7WrapperException(AppLogConstants.API_ERROR_GROUPBY_MAXLEN_EXCEEDS);
					}
				}
				newFieldDetailsMap.put(fieldName, newFieldProps);
			}
			
			Map<String, Properties> oldFieldDetailsMap	= new HashMap<>();

			for( Properties oldFieldProps : oldFieldDetails)
			{
				fieldName	= oldFieldProps.getProperty("fieldName");
				oldFieldDetailsMap.put(fieldName, oldFieldProps);
			}

			Properties newFieldProps;
			String oldFieldDataType;
			String newFieldDataType;
			// A field kept under the same name may only change its fieldType in ways
			// LogTypeUtil.isDataTypeChangeAllowed permits; the error includes the name and both
			// types.
			for( Properties oldFieldProps : oldFieldDetails)
			{
				fieldName	= oldFieldProps.getProperty("fieldName");
				newFieldProps	= newFieldDetailsMap.get( fieldName );
				if(newFieldProps != null){
					oldFieldDataType	= oldFieldProps.getProperty("fieldType");
					newFieldDataType	= newFieldProps.getProperty("fieldType");
					Boolean isDataTypeChangeAllowed = LogTypeUtil.isDataTypeChangeAllowed(oldFieldDataType, newFieldDataType);
					if(!isDataTypeChangeAllowed) {
						throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DATATYPE_CHANGE_NOT_ALLOWED, new String[] { fieldName, oldFieldDataType, newFieldDataType });
					}
				}
			}
			
			// Fields that are new locally may already exist in the remote log type (for example
			// after earlier edits). Field names are matched in lower case, and the remote field
			// type must allow the change to the new type.
			if(newFieldDetails.size() > 0 && AppLogFactoryService.getInstance().isSite247Service()) {
				String logsZaaid = appLogConfiguration.getLogsZaaid();
		
				LogTypeConfigResponse logTypeConfigResponse	= AppLogFactoryProvider.getZohoLogsApiProvider().getLogTypeConfig(userId,logsZaaid, oldLogTypeConfig.getLogType());

				// Without the remote config these checks cannot run, so the update stops before
				// anything is written.
				if(logTypeConfigResponse == null)
					throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_FIELDS_FETCH_ERROR);

				for( Properties newFieldProps1 : newFieldDetails)
				{
					fieldName	= newFieldProps1.getProperty("fieldName");
					Properties oldFieldProps	= oldFieldDetailsMap.get( fieldName );
					
					if( oldFieldProps == null ){
						if( logTypeConfigResponse.getFieldNames().contains(fieldName.toLowerCase()) )
						{
							webClientLogger.log(Level.INFO, "Field Name("+fieldName+") Already Exists in ZOHO Logs Side");
							String oldFieldTypeFromLogs = logTypeConfigResponse.getFieldConfigMap().get(fieldName.toLowerCase()).getProperty("fieldType");
							String newFieldType = newFieldProps1.getProperty("fieldType");
							Boolean isDataTypeChangeAllowed = LogTypeUtil.isDataTypeChangeAllowed(oldFieldTypeFromLogs, newFieldType);
							if(!isDataTypeChangeAllowed) {
								throw new Site24x7WrapperException(AppLogConstants.API_ERROR_FIELD_DATATYPE_CHANGE_NOT_ALLOWED, new String[] { fieldName, oldFieldTypeFromLogs, newFieldType });
							}
						}
						else
						{
							webClientLogger.log(Level.INFO, "Field Name("+fieldName+") Not Already Exists in ZOHO Logs Side");
						}
					}
				}
			}
			
			if( AppLogFactoryService.getInstance().isSite247Service() )
			{
				// A null response stops the update. A failed response stops it only for non-s247
				// types, which throw 5001 with the remote message; an s247 type keeps going
				// without an agent notice from this step.
				LogTypeAPIResponse	logTypeAPIResponse	= AppLogFactoryProvider.getZohoLogsApiProvider().updateLogType(userId, newLogTypeConfig);
				
				if( logTypeAPIResponse == null){
					throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_UPDATION_ERROR);
				}
				
				if( logTypeAPIResponse.isSuccess() ){
					notifyAgent	= true;
				} else {
					if(!newLogTypeConfig.isS247LogType())
					{
						throw new Site24x7WrapperException(5001, logTypeAPIResponse.getMessage() );
					}
				}
			}
		}
		
		// The new config is merged into the stored row so the columns the config does not manage
		// keep their values, then saved.
		logTypeRow	= newLogTypeConfig.getUpdatedRow( logTypeRow );
		PERSISTENT_PROVIDER.updateLogTypeConfigData(logTypeRow);

		// Saved searches and alerts keep their own copy of the display name, so a rename is also
		// written to them.
		if(!newLogTypeConfig.getDisplayName().equals(oldLogTypeConfig.getDisplayName())) {
			webClientLogger.log(Level.INFO,logTypeId+" : Log type display name changed so need to updae this in saved search and alerts");
			LogTypeUtil.updateLogTypeDisplayNameInRelatedTemplates(oldLogTypeConfig.getLogTypeId(), oldLogTypeConfig.getDisplayName(), newLogTypeConfig.getDisplayName());
		}

		if( newLogTypeConfig.getFieldConfig() != null && !(newLogTypeConfig.getFieldConfig().equals(oldLogTypeConfig.getFieldConfig())) )
		{
			notifyAgent = true;
		}
		
		//Check and  Delete existing custom parser
		if (LogTypeUtil.compareCustomParser(oldLogTypeConfig, newLogTypeConfig)) {
			LogTypeUtil.deleteCustomParser((Long) oldLogTypeConfig.getLogTypeSettings().getCustomParser().get("id"));
			notifyAgent = true;
		}

		long oldUploadLimit = 0;
		long newUploadLimit = 0;

		// A null limit counts as 0, and 0 is also the value treated as "removed" in the unblock
		// rule below.
		oldUploadLimit = oldLogTypeConfig.getMaxUploadLimit() != null ? oldLogTypeConfig.getMaxUploadLimit() : 0;
		newUploadLimit = newLogTypeConfig.getMaxUploadLimit() != null ? newLogTypeConfig.getMaxUploadLimit() : 0;

		ArrayList<String> blockedLogTypes = new ArrayList<String>(utilProvider.getBlockedLogTypesFromCache(userId));

		// A blocked type is unblocked and agents are notified when the limit is removed (0) or
		// raised. Example: old 100, new 200 unblocks; new 50 does not.
		if ((blockedLogTypes != null) && blockedLogTypes.contains(newLogTypeConfig.getLogType()) && (newUploadLimit == 0 || newUploadLimit > oldUploadLimit)) {
			webClientLogger.log(Level.INFO, "Log type max upload limit increased or removed so removing from blocked list");
			blockedLogTypes.remove(newLogTypeConfig.getLogType());
			String parentAPIKey = utilProvider != null ? utilProvider.getParentAPIKey(userId) : null;
			notifyAgent = true;
		}

		webClientLogger.log(Level.INFO, "oldUploadLimit =" + oldUploadLimit + ", newUploadLimit ="+ newUploadLimit);
		// Any limit change drops this type's entry from the Redis map keyed by the device's parent
		// API key, so the remaining-upload count is worked out again.
		if (oldUploadLimit != newUploadLimit) {
			String deviceKey = utilProvider != null ?  utilProvider.getParentAPIKey( userId ) : null;
			AppLogFactoryProvider.getRedisProvider().removeFromSystemMap("S247-AL-MAXU-LEFT-" + deviceKey, newLogTypeConfig.getLogType());
			if (AppLogFactoryService.getInstance().isSite247Service() && (oldUploadLimit == 0 || newUploadLimit == 0)) {
				ArrayList<String> maxUploadLogTypes = new ArrayList<String>(utilProvider.getMaxUploadLogTypesFromCache(userId));
				if (oldUploadLimit == 0) {
					maxUploadLogTypes.add(newLogTypeConfig.getLogType());
				} else if (newUploadLimit == 0) {
					maxUploadLogTypes.remove(newLogTypeConfig.getLogType());
				}
			}
		}

		// Outside service mode, agents are always notified of an update.
		if(!notifyAgent && !AppLogFactoryService.getInstance().isSite247Service()){
			notifyAgent = true;
		}

		if( notifyAgent )
			AppLogWmsUtil.updateLogType( userId, logTypeId, logTypeRow);

		LogTypeConfig updatedLogTypeConfig = new LogTypeConfig( logTypeRow );
		// The Redis upload config is refreshed in service mode, from the saved row, whether or not
		// API upload is allowed.
		if( AppLogFactoryService.getInstance().isSite247Service() )
		{
			AppLogFactoryProvider.getRedisProvider().setSystemValue(LogTypeUtil.getLogTypeInfoRedisKey
				(userId, updatedLogTypeConfig.getLogType()), updatedLogTypeConfig.getConfigDetailsForApiUpload().toString());
		}
		
		return updatedLogTypeConfig.getConfigInProps();
	}
 
	/**
	 * Gets the config details of the given default logtype.
	 * 
	 * @param  defaultLogTypeConfig  The default LogType config
	 * @return Properties   It returns the config with field values, or empty properties if none is given
	 * @throws Exception
	 */
	public static Properties getDefaultLogTypeConfig( DefaultLogTypeConfig defaultLogTypeConfig) throws Exception
	{
		// A null config, for example an unknown default name, gives empty properties instead of an
		// error.
		if(defaultLogTypeConfig != null) {
			return defaultLogTypeConfig.getConfigWithFieldValues();
		} else {
			return new Properties();
		}
	}
	
	/**
	 * Gets the config details of the default logtype with the given name.
	 * 
	 * @param  logType      The default logtype name
	 * @return Properties   It returns the properties containing the default LogType   
	 * @throws Exception
	 */
	public static Properties getDefaultLogTypeConfig( String logType ) throws Exception
	{
		// The name goes to LogTypeUtil.getDefaultLogTypeConfig; what comes back for an unknown
		// name decides whether the result is empty.
		DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil.getDefaultLogTypeConfig(logType);
		return getDefaultLogTypeConfig(defaultLogTypeConfig);
	}

	/**
	 * Gets all the default logtypes list
	 * 
	 * @throws Exception
	 */
	public static List<Properties> getDefaultLogTypesList() throws Exception
	{
		List<Properties> defaultLogtypes = new ArrayList<>();
		UtilProvider utilProvider	= AppLogFactoryProvider.getUtilProvider();

		// Default types marked closed beta are listed only for users isZohoCorpUser() reports true
		// for.
		boolean isZohoCorpUser		= utilProvider.isZohoCorpUser();

		Map<String, DefaultLogTypeConfig> defaultLogtypesMap	= LogTypeUtil.getDefaultLogTypes();
		// The order follows the values of the map LogTypeUtil.getDefaultLogTypes() returns.
		for (DefaultLogTypeConfig dConf : defaultLogtypesMap.values()) {
			if (!isZohoCorpUser && dConf.isClosedBeta()) {
				continue;
			}
			defaultLogtypes.add(getDefaultLogTypeConfig(dConf));
		}
		return defaultLogtypes;
	}
	
	/**
	 * Gets the specific logtype config details.
	 * 
	 * @param  logTypeId    The id of the given LogType
	 * @return Properties   It returns the properties containing LogType Details   
	 * @throws Exception
	 */
	public static Properties getLogTypeConfig( Long logTypeId) throws Exception
	{
		// Fast path without the remote lookup and monitor mapping.
		return getLogTypeConfig(logTypeId, false, false);
	}

	/**
	 * Gets the specific logtype config details.
	 * 
	 * @param  logTypeId    The id of the given LogType
	 * @param  zlogsConfig  If "true" then gets the zoho logs info about the logtype.
	 * @param  monitors     If "true" then gets the monitors mapped to logtype.
	 * @return Properties   It returns the properties containing LogType Details   
	 * @throws Exception
	 */
	public static Properties getLogTypeConfig( Long logTypeId, boolean zlogsConfig, boolean monitors) throws Exception
	{
		LogTypeConfig logTypeConfig = LogTypeUtil.getLogTypeConfig(logTypeId);
		// The "true" argument to getConfigWithFieldValues asks for the extended field view;
		// saved-search, alert and dashboard info are then added as extra keys.
		Properties logTypeProps = logTypeConfig.getConfigWithFieldValues(true);
		UtilProvider utilProvider	= AppLogFactoryProvider.getUtilProvider();
		logTypeProps.put("saved_search", utilProvider.isSavedSearchConfigured(logTypeId));
		logTypeProps.put("alerts", utilProvider.isAlertConfigured(logTypeId));
		
		Long dashboardId	= utilProvider.getDashboardId(logTypeId);
		// dashboard_id is left out when no dashboard exists, rather than stored as null.
		if(dashboardId != null) {
			logTypeProps.put("dashboard_id", dashboardId);
		}
		// The remote data-availability dates are copied only when the remote config exists and has
		// both date keys; if either is missing, neither is added.
		if(zlogsConfig){
			UserCredentialProvider userCredentialProvider   = AppLogFactoryProvider.getUserCredentialProvider();
		    Long userId = null;
		    if(userCredentialProvider != null)
		    {
		        userId  = userCredentialProvider.getUserId();
		    }
			AppLogConfiguration appLogConfiguration = new AppLogConfiguration( userId );
			LogTypeConfigResponse logTypeConfigRes = AppLogFactoryProvider.getZohoLogsApiProvider().getLogTypeConfig(userId, appLogConfiguration.getLogsZaaid(), logTypeConfig.getLogType());
			if(logTypeConfigRes != null && logTypeConfigRes.getJSONResponse() != null) {
				org.json.JSONObject logTypeConfigJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(logTypeConfigRes.getJSONResponse());
				if(logTypeConfigJson != null && logTypeConfigJson.has("_dfs_data_avl_date") && logTypeConfigJson.has("dfs_data_avl_date")) {
					logTypeProps.put("_dfs_data_avl_date", logTypeConfigJson.get("_dfs_data_avl_date"));
					logTypeProps.put("dfs_data_avl_date", logTypeConfigJson.get("dfs_data_avl_date"));
				}
			}
		}

		// The monitors key is added only when at least one monitor is mapped.
		if(monitors) {
			Map<Long, String> monitorsMap = LogProfileUtil.getMonitorsMappedToLogType(logTypeId);
			if(!monitorsMap.isEmpty()) {
				logTypeProps.put("monitors", monitorsMap);
			}
		}
		return logTypeProps;
	}
	
	/**
	 * Gets the list of logtypes allowed for the user.
	 * 
	 * @param  internal     If "true" then internal logtypes are included too.
	 * @return List<Map>    It returns list of mappings of the LogTypes   
	 * @throws Exception
	 */
	public static List<Map> getLogTypesList (boolean internal) throws Exception
	{
		List<Map> logTypesList 			= new ArrayList<>();
		Long userId = AppLogFactoryProvider.getUserContext().getUserId();
		List<LogTypeConfig> userLogTypes	= LogTypeUtil.getAllowedLogTypes();
		// Usage is keyed by log type id, with "billable" and "actual" totals per type; types with
		// no entry report 0.
		Map<Long, Map<String, Long>> usageMap = LogTypeUtil.getAllLogTypeUsage(AppLogFactoryProvider.getUtilProvider().getUserLicense(userId));
		// Roles come from the user context first, then from a lookup by user id.
		UserRoles roles 					= AppLogFactoryProvider.getUserContext().getUserRoles() != null ? AppLogFactoryProvider.getUserContext().getUserRoles() : AppLogFactoryProvider.getUserRoles(userId);
		boolean isMSPCustomer 				= roles != null && roles.isMSPCustomer();
		ArrayList<Long> mspCustomerResourceIds = null;
		if(isMSPCustomer){
			mspCustomerResourceIds = AppLogsUtil.getMSPCustomerResourceIds(userId);
		}
		for( LogTypeConfig logTypeConfig : userLogTypes) {
			boolean isAllowed = true;
			S247LogTypeConfig s247LogTypeConfig = null;
			// only user created logs will be send if internal param is false
			if(logTypeConfig.isS247LogType()){
				isAllowed = false;
			}
			try {
				// A lookup failure is only logged, and the type is listed with a null s247 config
				// passed to getZohoLogsFieldDetails.
				s247LogTypeConfig = LogTypeUtil.checkAndGetS247LogTypeConfig(logTypeConfig.getLogType());
			} catch (Site24x7WrapperException ex) {
				webClientLogger.log(Level.WARNING, userId + " : Error while getting S247LogTypeConfig for logType: " + logTypeConfig.getLogType(), ex);
			}

			// Skip internal log types unless internal param is true
			if( !internal && !isAllowed ) {
				continue;
			}

			Map<String, Object> defaultLogType = new HashMap<>();			
			defaultLogType.put("logtype", logTypeConfig.getLogType());
			defaultLogType.put("logtype_id", logTypeConfig.getLogTypeId());
			defaultLogType.put("display_name", logTypeConfig.getDisplayName());
			defaultLogType.put("log_pattern", logTypeConfig.getLogPattern());
			defaultLogType.put("log_pattern_name", logTypeConfig.getLogPatternName());
			defaultLogType.put("sample_log", logTypeConfig.getSampleLog());
			defaultLogType.put("auto_discovery", logTypeConfig.isAutoDiscoveryEnabled());
			defaultLogType.put("api_upload", logTypeConfig.isApiUploadAllowed()); 
			defaultLogType.put("searchable_days", logTypeConfig.getSearchableDays());
			defaultLogType.put("fields", logTypeConfig.getZohoLogsFieldDetails(s247LogTypeConfig));
			defaultLogType.put("log_usage", usageMap.containsKey(logTypeConfig.getLogTypeId()) ? usageMap.get(logTypeConfig.getLogTypeId()).get("billable") : Long.valueOf(0L));
			defaultLogType.put("log_usage_actual", usageMap.containsKey(logTypeConfig.getLogTypeId()) ? usageMap.get(logTypeConfig.getLogTypeId()).get("actual") : Long.valueOf(0L));
			if(logTypeConfig.getMaxUploadLimit() != null) {
				defaultLogType.put("max_upload_limit", logTypeConfig.getMaxUploadLimit());
			}
			// internal tells the caller which entries are s247 types, which only appear when
			// internal was requested.
			defaultLogType.put("internal", logTypeConfig.isS247LogType());
			logTypesList.add(defaultLogType);
		}
		return logTypesList;
	}
	
	/**
	 * Deletes the log type with the given logtypeId.
	 * @param  logTypeId    The id of the given LogType
	 * @return Properties   It returns the resource name of the deleted logtype    
	 * @throws Exception
	 */
	public static Properties deleteLogType( Long logTypeId) throws Exception
	{
		// A mapped log profile makes this delete fail, because no metric deletion or MSP sync is
		// given.
		return deleteLogType(false,logTypeId);
	}

	/**
	 * Deletes the log type with the given logtypeId.
	 * @param isMetricDeleted if true, the mapped log profiles are deleted as well
	 * @param logTypeId
	 * @return
	 * @throws Exception
	 */
	public static Properties deleteLogType(boolean isMetricDeleted, Long logTypeId) throws Exception {
		// Not an MSP sync, so profile mappings follow the isMetricDeleted rule alone.
		return deleteLogType(isMetricDeleted, logTypeId, false);
	}

	/**
	 * A log type mapped to a log profile can be deleted only when its metric was deleted, or for
	 * MSP sync, and in both cases the profiles go first. The row is then marked deleted rather
	 * than removed, which is why createLogType checks deleted rows when choosing a name. Caches,
	 * reports, custom parsers and MSP links are cleared afterwards.
	 */
	public static Properties deleteLogType(boolean isMetricDeleted, Long logTypeId, boolean isMspSync) throws Exception {
 		webClientLogger.log(Level.INFO, "DELETE LOG TYPE : WRAPPER "+logTypeId);
 		UserCredentialProvider userCredentialProvider	= AppLogFactoryProvider.getUserCredentialProvider();

		Long userid										= null;
		if(userCredentialProvider != null)
		{
			userid	= userCredentialProvider.getUserId();
		}
		boolean deleteLogProfiles = false;
		Map<String, Object> logProfileRow = PERSISTENT_PROVIDER.getLogProfileBasedLogType(logTypeId);
		
		// Without isMetricDeleted, a mapped profile blocks the delete and its display name goes
		// into the error; MSP sync deletes the profiles instead.
		if(logProfileRow != null && !isMetricDeleted){
		    String displayName	= (String) logProfileRow.get("DISPLAYNAME");
		    webClientLogger.log(Level.SEVERE,"DELETE LOG TYPE ERROR : Invalid logType("+logTypeId+").");
			if(!isMspSync) {
				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_APPLOG_LOGTYPE_MAPPED_PROFILE, new String[]{displayName});
			} else {
				deleteLogProfiles = true;
			}
		} else if(logProfileRow != null && isMetricDeleted){
			deleteLogProfiles = true;
			LogProfileAPI.deleteLogProfile((Long)logProfileRow.get("PROFILE_ID")); // should be single only, still deleting rest if any
		}

		if(deleteLogProfiles) {
			// Deletes every profile getDeletedLogProfiles returns for this log type, after the
			// mapped one found above.
			List<Map<String, Object>> logProfiles	= PERSISTENT_PROVIDER.getDeletedLogProfiles(logTypeId);
			for(Map<String, Object> logProfile : logProfiles) {
				Long profileId = (Long) logProfile.get("PROFILE_ID");
				webClientLogger.log(Level.SEVERE, "DELETEING LOG PROFILE:" + profileId);
				LogProfileAPI.deleteLogProfile(profileId);
			}
		}
		Map<String, Object> logTypeRow	= PERSISTENT_PROVIDER.getLogTypeConfigData( logTypeId );
		
		if( logTypeRow == null )
		{
			webClientLogger.log(Level.SEVERE,"DELETE LOG TYPE ERROR : No logType Row("+logTypeRow+").");
			throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_NOT_EXISTS);
		}
		
		LogTypeConfig logTypeConfig = new LogTypeConfig(logTypeRow);

		// Soft delete: the row gets the current time in DELETED_TIME and is kept, so later creates
		// with the same name pick a unique name.
		logTypeRow.put("DELETED_TIME", System.currentTimeMillis());
		PERSISTENT_PROVIDER.updateLogTypeDeletedTime( logTypeRow );

		UtilProvider utilProvider		= AppLogFactoryProvider.getUtilProvider();
		String deviceKey				= utilProvider != null ? utilProvider.getParentAPIKey(userid) : null;
		
		if( AppLogFactoryService.getInstance().isSite247Service() )
		{
			// Clears the monitor list and both info keys (by user id and by device key) plus the
			// exists key, so uploads stop finding the type in the cache.
			String []redisKeys=	{	LogTypeUtil.getLogTypeMonitorsRedisKey( deviceKey, logTypeConfig.getLogType()),
					LogTypeUtil.getLogTypeInfoRedisKey(userid.longValue(), logTypeConfig.getLogType()),
					LogTypeUtil.getLogTypeInfoRedisKey(deviceKey, logTypeConfig.getLogType())
			};
			AppLogFactoryProvider.getRedisProvider().deleteSystemEntry(redisKeys);
			AppLogFactoryProvider.getRedisProvider().deleteEntry(LogTypeUtil.getLogTypeExistsRedisKey
				(userid.longValue(), logTypeConfig.getLogType()));
		}
		AppLogsUtil.deleteMappedScheduledReports(logTypeId);
		AppLogsUtil.deleteMappedPublicReportsView(logTypeId);
		Properties resource			= new Properties();
		// Check and delete the Custom Parser
		if(logTypeConfig.getLogTypeSettings() != null && logTypeConfig.getLogTypeSettings().isCustomParserPresent()) {
			LogTypeUtil.deleteCustomParser((Long) logTypeConfig.getLogTypeSettings().getCustomParser().get("id"));
		}
		UserRoles role  = AppLogFactoryProvider.getUserRoles( userid );
		// An MSP admin's delete is scheduled for sync to customers; an MSP customer's delete
		// removes the matching admin resource link.
		if( role != null && role.isMSPAdmin() )
        {
        	webClientLogger.log(Level.INFO,"DELETE : MSP Admin logTypeId="+logTypeId);
        	MSPConfigurationProvider mspConfigProvider = AppLogFactoryProvider.getMSPConfigurationProvider();
          if(mspConfigProvider != null) {
        	mspConfigProvider.scheduleMSPConfigurationSyncTask(userid, logTypeId, "APPLOG_LOGTYPE", "DELETE", logTypeConfig.getLogType());
          }
        }else if(role != null && role.isMSPCustomer()){
          AppLogsUtil.deleteMSPAdminAppLogResource(userid, logTypeId);
        }
		// Only the log type name is returned, as resource_name.
		resource.setProperty("resource_name", logTypeConfig.getLogType());
		return resource;
	}
	
	/**
	 * This method is used to delete the related templates
	 *
	 * @param templateId
	 * @return
	 * @throws Exception
	 */
	 
	public static Properties deleteRelatedTemplate(Long templateId) throws Exception {
		 // Passes straight through to the persistence provider and returns its result.
		 return PERSISTENT_PROVIDER.deleteRelatedTemplate(templateId);
	}
	
	/**
	 * Gets all the logtypes list
	 * @return list of logtypes
	 * 
	 * @throws Exception
	 */
	public static List<Map> getAllLogTypesList () throws Exception
	{
		// Lists the user's non-s247 log types, then adds default types the user has not created
		// yet, marked with AppLogConstants.DEFAULT_LOG_TYPE_ID.
		UtilProvider utilProvider		= AppLogFactoryProvider.getUtilProvider();
		List<Map> logTypesList 			= new ArrayList<>();
		List<LogTypeConfig> userLogTypes	= LogTypeUtil.getAllowedLogTypes();
		List<String> logTypes	= new ArrayList<>();

		boolean isZohoCorpUser				= utilProvider.isZohoCorpUser();

		for( LogTypeConfig logTypeConfig : userLogTypes) {
			if(!logTypeConfig.isS247LogType()) {
				Map<String, Object> defaultLogType = logTypeConfig.getConfigInProps().entrySet()
						.stream()
						.collect(Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue()));
				// A user type whose base name (from getActualLogType) is a default type also gets
				// the default's paths, timezone and source mode.
				DefaultLogTypeConfig defaultLogTypeConfig = LogTypeUtil.getDefaultLogTypes().getOrDefault(LogTypeUtil.getActualLogType(logTypeConfig.getLogType()), null);
				if(defaultLogTypeConfig != null) {
					defaultLogType.putAll(getCommonDefaultLogTypeConfig(defaultLogTypeConfig));
				}
				logTypesList.add(defaultLogType);
				logTypes.add(logTypeConfig.getLogType());
			}
		}
		// Digits are removed from the joined list so numbered copies count as existing. Example:
		// ["weblog2"] becomes "[weblog]", so a default named "weblog" is not offered again. This
		// is a substring check on the joined text, so a default name inside a longer user name
		// also counts as present.
		String logNameWithOutNo = logTypes.toString().replaceAll("[0-9]", "");
		for (Map.Entry<String, DefaultLogTypeConfig> entry : LogTypeUtil.getDefaultLogTypes().entrySet()) {
			DefaultLogTypeConfig defaultLogTypeConfig = entry.getValue();
			// Closed-beta defaults are offered only to users isZohoCorpUser() reports true for.
			if(!logTypes.contains(entry.getKey()) && !logNameWithOutNo.contains(entry.getKey()) && (isZohoCorpUser || !defaultLogTypeConfig.isClosedBeta())) {
                Map<String, Object> defaultLogType = new HashMap<String, Object>();
				defaultLogType.put("logtype_id", AppLogConstants.DEFAULT_LOG_TYPE_ID);
                defaultLogType.put("logtype", defaultLogTypeConfig.getLogType());
				defaultLogType.put("is_access_log", defaultLogTypeConfig.isAccessLog());
                defaultLogType.put("display_name", defaultLogTypeConfig.getDisplayName());
                defaultLogType.put("log_pattern", defaultLogTypeConfig.getLogPattern());
                defaultLogType.put("sample_log", defaultLogTypeConfig.getSampleLogs());
                defaultLogType.put("api_upload", defaultLogTypeConfig.isApiUpload());
				if(defaultLogTypeConfig.getFieldConfig().length() > 0) {
	                // Read through Jackson into a LinkedHashMap so the JSON field config becomes a
	                // plain map and keeps its key order.
	                defaultLogType.put("field_config", new ObjectMapper().readValue(defaultLogTypeConfig.getFieldConfig().toString(), LinkedHashMap.class));
				}
				defaultLogType.putAll(getCommonDefaultLogTypeConfig(defaultLogTypeConfig));
                logTypesList.add(defaultLogType);
			}
		}
		return logTypesList;
	}


	/**
	 * Builds the keys shared by user and default entries. Windows paths come before Linux paths in
	 * each list; path lists and timezone are added only when present, while source_mode is always
	 * set.
	 */
	private static Map<String, Object> getCommonDefaultLogTypeConfig(DefaultLogTypeConfig defaultLogTypeConfig) {
		Map<String, Object> defaultLogType = new HashMap<String, Object>();

		if(defaultLogTypeConfig.getTimezone() != null) {
            defaultLogType.put("timezone", defaultLogTypeConfig.getTimezone());
		}
		List<String> includePath = new ArrayList<String>(defaultLogTypeConfig.getSourceFileNames("WINDOWS"));
		includePath.addAll(defaultLogTypeConfig.getSourceFileNames("LINUX"));
		if(!includePath.isEmpty()) {
			defaultLogType.put("sourcepath", includePath);
		}
		List<String> excludePath = new ArrayList<String>(defaultLogTypeConfig.getExcludedFileNames("WINDOWS"));
		excludePath.addAll(defaultLogTypeConfig.getExcludedFileNames("LINUX"));
		if(!excludePath.isEmpty()){
		 defaultLogType.put("blacklistPath", excludePath);
		}
		defaultLogType.put("source_mode", defaultLogTypeConfig.getSourceMode());

		return defaultLogType;
	}
	
	/**
	 * Tries to get a matching LogPattern which matches the given SampleLog, either with existing pattern or default pattern.
	 * 
	 * @param sampleLogs           Sample Log. Each LogLine in sampleLogs are separated by "\n"
	 * @param logPatternArr        Array of log patterns and their labels
	 * @param isEmptyPattern       If ("true"), date field names differing between patterns are aligned instead of reported
	 * @param resourceProvider     Used to get the message from the i18n.properties file
	 * @return Properties          It returns the properties containing log parsing status & display name
	 *                             A collection of FieldsDetails
	 */
	public static Properties getPatternProps( String sampleLogs, JSONArray logPatternArr, boolean isEmptyPattern, ResourceProvider resourceProvider) throws Exception
	{
		// One Properties object is shared across all patterns: an earlier failure stays until a
		// later pattern overwrites or clears it, and the first success returns at once.
		Properties props = new Properties();
		try{
			ArrayList<String> defaultPatternName = new ArrayList<>();
			// The first date field name found becomes the reference that later patterns are
			// compared with.
			String dateFieldName = "";
			for (int index = 0; index < logPatternArr.size(); index++) {
				boolean isDateFieldNameMismatch = false;
				org.json.simple.JSONObject logPatternProps = (org.json.simple.JSONObject) logPatternArr.get(index);
				String logPattern = logPatternProps.get("pattern").toString();
				String lPatternName = logPatternProps.get("label").toString();
				// Stays a space when the pattern is empty, so the parser helpers then work on the
				// sample with a space delimiter.
				String delimitter = " "; // default delimiter, replaced by the pattern's own delimiter when a pattern is given
				
				if (logPattern != null && !logPattern.isEmpty()) {
					Properties dateProps = AppLogParserUtil.getDateFieldDetails(new String[]{sampleLogs}, logPattern);
					if (dateProps != null) {
						String currDateFieldName = dateProps.getOrDefault("fieldName", "").toString();
						if (dateFieldName.isEmpty()) {
							dateFieldName = currDateFieldName;
						} else {
							// For generated patterns a different date field is renamed to the
							// reference name. Example: reference "timestamp", current "dt": "$dt:"
							// becomes "$timestamp:", or "$dt as timestamp:" for custom patterns.
							// For user patterns the mismatch is only recorded, and parsing still
							// runs below.
							if (isEmptyPattern && !currDateFieldName.equals(dateFieldName)) {  // if eachline mapped to different datefield fix the pattern
								logPattern = logPattern.replace("$" + currDateFieldName + ":", "$" + (AppLogParserUtil.isCustomLogPattern(logPattern) ? currDateFieldName + " as " : "") + dateFieldName + ":");
							} else if (!currDateFieldName.equals(dateFieldName)) {
								props.setProperty("status", "PARSING_ERROR");
								// Key "100101" gets the reference name, this pattern's date name
								// and the pattern.
								props.setProperty("error_message", resourceProvider != null ? resourceProvider.getString("100101", new String[]{dateFieldName,currDateFieldName,logPattern}) : AppLogConstants.API_ERROR_DATE_FIELD_NAME_MISMATCH+"");
								props.setProperty("error_code", AppLogConstants.API_ERROR_DATE_FIELD_NAME_MISMATCH+"");
								isDateFieldNameMismatch = true;
							}
						}
					}
					// Repeated labels starting with "default" are renamed by numbering past the
					// last one in sort order. Example: a second "default" when the list is
					// ["default"] turns "default" into "0" and gives "default1"; with
					// ["default","default1"] it gives "default2". If the last label has non-digit
					// text after "default", the name stays unchanged.
					if (lPatternName.startsWith("default")) {
					  if(!defaultPatternName.contains(lPatternName)) {
						defaultPatternName.add(lPatternName);
					  } else {
						Collections.sort(defaultPatternName);
						String lastPattern = defaultPatternName.get(defaultPatternName.size()-1).replace("default", "0");
						if(!lastPattern.isEmpty() && lastPattern.matches("\\d+")) { // To check digits alone present in the string
						  lPatternName = "default" + (Integer.parseInt(lastPattern) + 1);
						}
						defaultPatternName.add(lPatternName);
					  }
					}
					AppLogValidationUtil.validateLogPattern(logPattern);
					// A given pattern supplies its own delimiter; this must run after any
					// date-field rename so the delimiter matches the pattern that is used.
					delimitter = AppLogParserUtil.getDelimiterFromPattern(logPattern);
				} 
				
				List<AppLogParser> appLogParsers = AppLogParserUtil.getAppLogParsers(sampleLogs, delimitter, logPattern, lPatternName);
				AppLogParser appLogParser = AppLogParserUtil.getAppLogParser(appLogParsers, sampleLogs, delimitter, lPatternName);
				
				// No parser for the sample means no usable date format; key "100069" asks the user
				// to give one. A date-field mismatch already recorded takes precedence.
				if( appLogParser == null && !isDateFieldNameMismatch)
				{
					webClientLogger.log(Level.SEVERE,"Specify date format for the date field from the sample logs: "+logPattern);
					props.setProperty("status", "PARSING_ERROR");
					props.setProperty("error_message", resourceProvider != null ?resourceProvider.getString("100069",new String[] { AppLogsUtil.getMsgResourceHostName()} ) : AppLogConstants.API_ERROR_SPECIFY_DATE_FORMAT_FROM_SAMPLELOG+"" );
					props.setProperty("error_code", AppLogConstants.API_ERROR_SPECIFY_DATE_FORMAT_FROM_SAMPLELOG+"");
				}
				else if(!(AppLogLangUtil.trim(appLogParser.getLogPattern()).isEmpty()) && AppLogLangUtil.trim(appLogParser.getLogPattern()).length() >= 6)
				{
					AppLogValidationUtil.validateLogPattern( appLogParser.getLogPattern());
					
					if(AppLogParserUtil.isValidPattern(sampleLogs, appLogParser.getLogPattern(), lPatternName)) {
						// The sample parses, but the date-field mismatch error already set is
						// returned without field details.
						if(isDateFieldNameMismatch) { // date field error already set in props return here
							return props;
						}
						props.setProperty("log_pattern", appLogParser.getLogPattern());  // LogParser's return LogPattern which parses the SampleLog successfully
						props.setProperty("matched_log_pattern_name", appLogParser.getLogPatternName());
						List<Properties> fieldDetails	= appLogParser.getFieldDetailsWithValues();	// LogParser's return extracted fields from the LogParser
						props.put("fields",fieldDetails);
						// Gathers the sample lines that the chosen pattern parses on their own,
						// packed at the front of the array; the unused slots at the end stay null.
						String [] newSampleLogs=new String[appLogParsers.size()];
						int i=0;
						for(int j=0;j<appLogParsers.size();j++){
							AppLogParser newAppLogParser = new AppLogParser(appLogParsers.get(j).getSampleLog(), delimitter,appLogParser.getLogPattern(),appLogParser.getLogPatternName() );
							if(newAppLogParser.isParsedSuccessfully()){
								newSampleLogs[i]=appLogParsers.get(j).getSampleLog();
								i++;
							}
						}
						// With no line parsing on its own, field values are taken from the whole
						// sample text.
						if (i >= 1)
						{
							props.putAll(AppLogParserUtil.getParsedFieldValues(appLogParser.getFieldDetails(),newSampleLogs, appLogParser.getLogPatternList()));
						}
						else
						{
							props.putAll(AppLogParserUtil.getParsedFieldValues(appLogParser.getFieldDetails(),new String[]{sampleLogs}, appLogParser.getLogPatternList()));
						}
						// Earlier failed patterns may have left error keys; they are removed so
						// callers, which look for error_code, see a clean success.
						if(props.containsKey("error_code")){
							props.remove("error_code");
						}
						if(props.containsKey("error_message")){
							props.remove("error_message");
						}
						props.setProperty("status", "PARSING_SUCCESS");
					
						return props;
					} else {
						// This pattern parsed but failed the isValidPattern check on the sample;
						// the error stays unless a later pattern succeeds.
						props.setProperty("status", "PARSING_ERROR");
						props.setProperty("error_message", resourceProvider != null ?resourceProvider.getString("100059",new String[] { AppLogsUtil.getMsgResourceHostName()} ) : AppLogConstants.API_ERROR_UNABLE_TO_FIND_LOG_PATTERN+"" );
						props.setProperty("error_code", AppLogConstants.API_ERROR_UNABLE_TO_FIND_LOG_PATTERN+"");
					}
				}else{
					webClientLogger.log(Level.SEVERE,"Unable to find a LogPattern : "+appLogParser.getLogPattern());
					props.setProperty("status", "PARSING_ERROR");
					props.setProperty("error_message", resourceProvider != null ?resourceProvider.getString("100059",new String[] { AppLogsUtil.getMsgResourceHostName()} ) : AppLogConstants.API_ERROR_UNABLE_TO_FIND_LOG_PATTERN+"" );
					props.setProperty("error_code", AppLogConstants.API_ERROR_UNABLE_TO_FIND_LOG_PATTERN+"");
				}
			}
		}catch(Site24x7WrapperException s247ex){
			webClientLogger.log(Level.SEVERE,"Site24x7Exception in getPatternProps "+s247ex);
			props.setProperty("status", "PARSING_ERROR");
			props.setProperty("error_message",s247ex.getMessage());		
			props.setProperty("error_code",s247ex.getErrorCode()+"");
			return props;
		}
		// Reached when no pattern succeeded: props then holds the last error, or is empty when the
		// array was empty, which getAllLogPatternProps treats as a failure too.
		return props;			
	}
}
