/*
 * Loads the built-in log type catalogues once, in a static initializer, from JSON files under the
 * configured conf path, and serves them as read-only maps and lists to the static lookups below.
 * Three catalogues are kept apart: default log types, S247 log types with their derived sign-up,
 * closed-beta and monitor-type indexes, and Azure log types indexed by name and by log category.
 * The remaining methods hand per-user log type queries to the persistence provider, build cache
 * key strings, turn field details and date formats into JSON config, and rewrite or compare log
 * patterns. All state is static and is only assigned during class loading.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.api.LogTypeAPI;
import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.DefaultLogTypeConfig;
import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.config.S247LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogTypeUtil 
{
	private static AppLogger logger = null;
	/**
	 * Default log types keyed by logtype, iterated in display-name order because of the sort at
	 * the end of the static block.
	 */
	private static final Map<String, DefaultLogTypeConfig> DEFAULT_LOG_TYPES;
	private static final Map<String, S247LogTypeConfig> S247_LOG_TYPES;
	private static final List<S247LogTypeConfig> S247_SIGNUP_LOG_TYPES;
	private static final List<String> S247_CLOSED_BETA_LOGTYPES;
	/**
	 * Maps each monitor type to the S247 logtypes that list it, in file order; s247oneindex never
	 * appears in these lists.
	 */
	private static final Map<String, ArrayList<String>> S247_LOGTYPE_SUPPORTED_MONITOR_TYPES;
	private static final List<String> DEFAULT_PARSER_CLASS_NAMES;
	/**
	 * Each Azure config is stored under its own logtype and again under each of its log category
	 * names, so several keys can share one config.
	 */
	private static final Map<String, S247LogTypeConfig> AZURE_LOG_TYPES;
	/**
	 * Raw text of applog-dashboard-template.json, or null when that file is absent or an earlier
	 * step of loading failed.
	 */
	private static final String SYSTEM_DASHBOARD_TEMPLATE;
	/**
	 * Captured from the factory when the class loads; the delegating methods below use this copy,
	 * while getLogTypeConfig and getAllowedLogTypes ask the factory again at call time.
	 */
	private static PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
	
	/**
	 * Files are read in a fixed order: default, S247, Azure, then the dashboard template. A bad
	 * entry is logged and skipped by its own try, but an exception outside those (such as a
	 * missing file) stops every later file from loading. The final fields are still assigned
	 * afterwards from whatever was collected, so a failed file leaves empty or partial catalogues.
	 */
	static
	{
		logger = AppLogFactoryProvider.getLogger(LoggerType.COMMON);
		Map<String, DefaultLogTypeConfig> defaultLogTypes = new HashMap<>();
		Map<String, S247LogTypeConfig> s247LogTypes = new HashMap<>();
		List<S247LogTypeConfig> s247SignUpLogTypes = new ArrayList<>();
		List<String> s247ClosedBetaLogTypes = new ArrayList<>();
		Map<String, S247LogTypeConfig> azureLogTypes = new HashMap<>();
		Map<String, ArrayList<String>> s247LogTypeMonitorTypes = new HashMap<>();
		List<String> defaultParserClassNames = new ArrayList<>();
		FileInputStream fis = null;
		String systemDashboardTemplate = null;
		try
		{
			// The conf path is joined to the file name with no separator added, so it is expected
			// to end with one.
			String fileName = AppLogFactoryProvider.getProductConstants().getApplogConfPath()+"logTypes.json";
			fis = new FileInputStream(fileName);
			String jsonTxt = IOUtils.toString(fis);
			fis.close();
			// Host-name placeholders are substituted in the raw text before parsing, so they may
			// appear anywhere in the file, including nested values.
			jsonTxt = jsonTxt.replaceAll("STATIC_HOST_NAME", AppLogFactoryProvider.getConstants().getStaticDownloadsHostName());
			jsonTxt = jsonTxt.replaceAll("PLUS_HOST_NAME", AppLogFactoryProvider.getConstants().getPlusServerHostName());
			JSONObject jsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(jsonTxt);
			JSONArray json = jsonObj.getJSONArray("logtypes");
			int size = json.length();
			// Read once and passed to every default config built in this loop.
			String alertVersion = AppLogFactoryProvider.getUtilProvider().getSystemValue("S247-AL-MIGRATE-DEFAULT-ALERTS-VERSION");
			for (int i = 0; i < size; i++)
			{
				JSONObject jsonObject = json.getJSONObject(i);
				try
				{
					DefaultLogTypeConfig defaultLogTypeConfig = new DefaultLogTypeConfig(jsonObject,alertVersion);
					defaultLogTypes.put(defaultLogTypeConfig.getLogType(), defaultLogTypeConfig);
					// Parser class names are collected once each, in the order first seen.
					if (defaultLogTypeConfig.getParserClassName() != null && !defaultParserClassNames.contains(defaultLogTypeConfig.getParserClassName()))
					{
						defaultParserClassNames.add(defaultLogTypeConfig.getParserClassName());
					}
				}
				catch (Exception e)
				{
					logger.log(Level.SEVERE,"Exception while load default LogTypes",e);
				}	
			}
			
			fileName = AppLogFactoryProvider.getProductConstants().getApplogConfPath()+ "s247LogTypes.json";
			fis = new FileInputStream(fileName);
			jsonTxt = IOUtils.toString(fis);
			fis.close();
			jsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(jsonTxt);
			json = jsonObj.getJSONArray("s247logtypes");
			// Built as a pipe-prefixed list of distinct monitor types, e.g. configs listing A,
			// then B, then A again give |A|B.
			String monitorTypes = "";
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject jsonObject = json.getJSONObject(i);
				try
				{
					S247LogTypeConfig s247LogTypeConfig = new S247LogTypeConfig(jsonObject);
					s247LogTypes.put(s247LogTypeConfig.getLogType(), s247LogTypeConfig);
					if (s247LogTypeConfig.isSignUpLogType())
					{
						s247SignUpLogTypes.add(s247LogTypeConfig);
					}
					if (s247LogTypeConfig.isClosedBeta())
					{
						s247ClosedBetaLogTypes.add(s247LogTypeConfig.getLogType());
					}
					// An s247oneindex config stays in the main map but adds nothing to the
					// monitor-type index or the string above.
					if (!s247LogTypeConfig.getLogType().equals("s247oneindex"))
     				{
						for (String monType : s247LogTypeConfig.getMonitorTypes())
						{
							if (!s247LogTypeMonitorTypes.containsKey(monType))
							{
								ArrayList<String> logtypes = new ArrayList<>();
								logtypes.add(s247LogTypeConfig.getLogType());
								s247LogTypeMonitorTypes.put(monType, logtypes);
								monitorTypes = monitorTypes + "|" + monType;
							}
							else
							{
								s247LogTypeMonitorTypes.get(monType).add(s247LogTypeConfig.getLogType());
							}
						}
					}
				}
				catch (Exception e)
				{
					logger.log(Level.SEVERE,"Exception while loading S247 LogTypes",e);
				}
			}
			AppLogConstants.setAppLogMonitorTypes(monitorTypes);
			
			fileName = AppLogFactoryProvider.getProductConstants().getApplogConfPath()+ "azureLogTypes.json";
			fis = new FileInputStream(fileName);
			jsonTxt = IOUtils.toString(fis);
			jsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(jsonTxt);
			Iterator<String> azureLogTypeNames = jsonObj.keys();
			while (azureLogTypeNames.hasNext()) 
	        {
				String logType = azureLogTypeNames.next();
				JSONObject jsonObject = jsonObj.getJSONObject(logType);
				try
				{
					// The object's key becomes its logtype and the azure flag is set before
					// construction, so entries need not repeat either.
					jsonObject.put("logtype", logType);
					jsonObject.put("azure", true);
					S247LogTypeConfig azureLogTypeConfig = new S247LogTypeConfig(jsonObject);
					azureLogTypes.put(azureLogTypeConfig.getLogType(), azureLogTypeConfig);
					// A category name equal to another entry's logtype or category overwrites that
					// key, with the later put winning.
					for (int i = 0; i < azureLogTypeConfig.getLogCategories().length(); i++) 
					{
						azureLogTypes.put(azureLogTypeConfig.getLogCategories().getString(i), azureLogTypeConfig);
					}
				}
				catch (Exception e)
				{
					logger.log(Level.SEVERE,"Exception while loading S247 LogTypes",e);
				}
	        }
			
			// The template is optional: a missing file is not logged as an error and leaves the
			// template null.
			File file = new File(AppLogFactoryProvider.getProductConstants().getApplogConfPath()+"applog-dashboard-template.json");
			if (file.exists()) 
			{
				systemDashboardTemplate = FileUtils.readFileToString(file);
				logger.log(Level.INFO, "systemDashboardTemplate loaded");
			}
		} catch (Exception e) 
		{
			logger.log(Level.SEVERE,"Exception while loading Logtypes",e);
		} finally {
			// Closes the last stream opened, covering the case where the try ended early; closing
			// an already closed FileInputStream again has no effect.
			if (fis != null) {
				try 
				{
					fis.close();
				} 
				catch (Exception e) 
				{
					logger.log(Level.SEVERE,"Exception while closinf file",e);
				}
			}
		}
		Comparator<DefaultLogTypeConfig> comparator = Comparator.comparing(DefaultLogTypeConfig::getDisplayName).thenComparing(DefaultLogTypeConfig::getDisplayName);
        // The sorted entries are collected into a LinkedHashMap so that iteration, and with it the
        // first-match lookups below, follows display-name order; the merge function never runs
        // because the keys come from a map.
        DEFAULT_LOG_TYPES = Collections.unmodifiableMap(defaultLogTypes.entrySet().stream().sorted(Map.Entry.comparingByValue(comparator)).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new)));
        logger.log(Level.INFO,"APPLOGS : DEFAULT LOG TYPES : "+DEFAULT_LOG_TYPES);
        // W3CExtdLogParser is added only when the file did not already supply it, while the three
        // parsers after it are appended without a check.
        if (!defaultParserClassNames.contains("com.talrazo.applog.wrapper.parsers.W3CExtdLogParser"))
        {
        	defaultParserClassNames.add("com.talrazo.applog.wrapper.parsers.W3CExtdLogParser");
        }
        defaultParserClassNames.add("com.talrazo.applog.wrapper.parsers.JSONLogParser");
        defaultParserClassNames.add("com.talrazo.applog.wrapper.parsers.XMLLogParser");
        defaultParserClassNames.add("com.talrazo.applog.wrapper.parsers.KeyValueLogParser");
        DEFAULT_PARSER_CLASS_NAMES = Collections.unmodifiableList(defaultParserClassNames);
        logger.log(Level.INFO,"APPLOGS : DEFAULT PARSER CLASS NAMES : "+DEFAULT_PARSER_CLASS_NAMES);
        S247_LOG_TYPES = Collections.unmodifiableMap(s247LogTypes);
        logger.log(Level.INFO,"APPLOGS : S247 LOG TYPES : "+S247_LOG_TYPES);
        S247_SIGNUP_LOG_TYPES = Collections.unmodifiableList(s247SignUpLogTypes);
        S247_CLOSED_BETA_LOGTYPES = Collections.unmodifiableList(s247ClosedBetaLogTypes);
        S247_LOGTYPE_SUPPORTED_MONITOR_TYPES = Collections.unmodifiableMap(s247LogTypeMonitorTypes);
        logger.log(Level.INFO,"APPLOGS : S247 LOGTYPE SUPPORTED MONITOR TYPES : "+S247_LOGTYPE_SUPPORTED_MONITOR_TYPES);
        AZURE_LOG_TYPES = Collections.unmodifiableMap(azureLogTypes);
        logger.log(Level.INFO,"APPLOGS : AZURE LOG TYPES : "+AZURE_LOG_TYPES);
        SYSTEM_DASHBOARD_TEMPLATE = systemDashboardTemplate;
	}
	
	public static Map<String, DefaultLogTypeConfig> getDefaultLogTypes()
	{
		return DEFAULT_LOG_TYPES;
	}

	public static List<String> getDefaultParserClassNames()
	{
		return DEFAULT_PARSER_CLASS_NAMES;
	}
	
	public static Map<String, S247LogTypeConfig> getS247LogTypes()
	{
		return S247_LOG_TYPES;
	}
	
	public static Map<String, ArrayList<String>> getS247LogTypeMonitorTypes()
	{
		return S247_LOGTYPE_SUPPORTED_MONITOR_TYPES;
	}
	
	public static List<S247LogTypeConfig> getS247SignupLogTypes()
	{
		return S247_SIGNUP_LOG_TYPES;
	}
	
	public static List<String> getS247ClosedBetaLogtypes()
	{
		if (S247_CLOSED_BETA_LOGTYPES != null)
		{
			return S247_CLOSED_BETA_LOGTYPES;
		}
		return new ArrayList<>();
	}

	/**
	 * Membership in the S247 catalogue is what counts as internal here.
	 */
	public static boolean isInternalLogType(String logType)
	{
		return S247_LOG_TYPES.containsKey(logType);
	}
	
	public static boolean isDefaultLogType(String logType)
	{
		return DEFAULT_LOG_TYPES.containsKey(logType);
	}
	
	/**
	 * Returns null when logType is not a default key.
	 */
	public static DefaultLogTypeConfig getDefaultLogTypeConfig(String logType)
	{
		if (getDefaultLogTypes().containsKey(logType))
		{
			return getDefaultLogTypes().get(logType);
		}
		return null;
	}
	
	/**
	 * Returns the first default config, in display-name order, whose key is a prefix of logType,
	 * e.g. key apache matches apache2; with overlapping keys the order decides. logType must not
	 * be null.
	 */
	public static DefaultLogTypeConfig getDefaultLogTypeConfigByStartsWith(String logType)
	{
		for (Map.Entry<String, DefaultLogTypeConfig> logTypeConfig : getDefaultLogTypes().entrySet())
		{
			if (logType.startsWith(logTypeConfig.getKey()))
			{
				return logTypeConfig.getValue();
			} 
		}
		return null;
	}
	
	/**
	 * Display names are matched first, in display-name order; failing that, the argument is tried
	 * as a logtype key, so either form resolves.
	 */
	public static DefaultLogTypeConfig getDefaultLogTypeConfigByDisplayName(String logTypeDisplayName)
	{
		for (Map.Entry<String, DefaultLogTypeConfig> logTypeConfig : getDefaultLogTypes().entrySet())
		{
			if (logTypeConfig.getValue().getDisplayName().equals(logTypeDisplayName))
			{
				return logTypeConfig.getValue();
			} 
		}
		return (getDefaultLogTypes().containsKey(logTypeDisplayName)) ? getDefaultLogTypes().get(logTypeDisplayName) : null;
	}

	public static String getSystemDashboardTemplate()
	{
		return SYSTEM_DASHBOARD_TEMPLATE;
	}
	
	/**
	 * Get logType Config
	 * @param logTypeId 
	 * @throws Exception
	 */
	public static LogTypeConfig getLogTypeConfig(Long logTypeId) throws Exception
	{
		// An empty row means no log type has this id and yields null after a warning.
		Map<String, Object> logTypeRow = AppLogFactoryProvider.getPersistenceProvider().getLogTypeConfigData(logTypeId);
		if(logTypeRow.isEmpty())
		{
			logger.log(Level.WARNING, "LogTypeId="+logTypeId + ", DOBJ : "+logTypeRow);
			return null;
		}
		return new LogTypeConfig(logTypeRow);
	}
	
	/**
     * Get All allowed LogTypes for a user
     * @return
     * @throws Exception
     */
    public static List<LogTypeConfig> getAllowedLogTypes() throws Exception
    {
        // Uses the current user's id and a fresh configuration, passing -1 for zuid and
        // resourceType and false for logTypeResrc.
        Long userId = AppLogFactoryProvider.getUserContext().getUserId();
        AppLogConfiguration appLogConfiguration = new AppLogConfiguration(userId);
        return getAllowedLogTypes(userId, -1l, -1, appLogConfiguration, false);
    }
    
    /**
     * Any exception is logged and the list built so far is returned, so despite the throws clause
     * callers receive a partial or empty list rather than an error.
     */
    public static List<LogTypeConfig> getAllowedLogTypes(Long userId, Long zuid, int resourceType, AppLogConfiguration appLogConfiguration, boolean logTypeResrc) throws Exception
    {
    	List<LogTypeConfig> logTypesList = new ArrayList<>();
      	try
      	{
      		boolean includeAllowLogtype = false;

      		// Turning on log type permission only changes the flag passed to getLogTypesList.
      		if(appLogConfiguration.getAppLogSettings().isEnableLogTypePermission()) 
      		{
      			includeAllowLogtype = true;

      			logger.log(Level.INFO, "Showing getAllowedLogTypes "+includeAllowLogtype);
      		}
      		List<Map<String, Object>> logTypeRows = AppLogFactoryProvider.getPersistenceProvider().getLogTypesList(includeAllowLogtype);
      		if (logTypeRows != null && logTypeRows.size() > 0)
      		{
      			boolean isZohoCorpUser = AppLogFactoryProvider.getUtilProvider().isZohoCorpUser();
      			List<String> s247ClosedBetaLogtypes = getS247ClosedBetaLogtypes();
      			for (Map<String, Object> logTypeRow : logTypeRows)
      			{				
      				LogTypeConfig logTypeConfig = new LogTypeConfig(logTypeResrc, logTypeRow, appLogConfiguration);
      		        // S247 log types listed as closed beta are dropped for users the util provider
      		        // does not flag as corp users; all other rows are kept in persistence order.
      		        if (logTypeConfig.isS247LogType() && !isZohoCorpUser && s247ClosedBetaLogtypes.contains(logTypeConfig.getLogType()))
      		        {
      		            continue;
      		        }
      				logTypesList.add(logTypeConfig);
      			}
      		}
      	}
      	catch (Exception e)
      	{
      		logger.log(Level.SEVERE, userId + " : Exception while getting allowed logtypes",e);
      	}
      	return logTypesList;
    }
	
	
	public static boolean isLogTypeExists(long userid, String logType, String displayName) throws Exception
	{
		return isLogTypeExists(userid, logType, displayName, false);
	}

	/**
	 * Throws the wrapper exception when no persistence provider was available at class load,
	 * instead of failing on null.
	 */
	public static boolean isLogTypeExists(long userid, String logType, String displayName, boolean includeDeleted) throws Exception
	{
		if (persistenceProvider != null)
		{
			return persistenceProvider.isLogTypeExists(userid, logType, displayName, includeDeleted);
		}
		else
		{
			throw new Site24x7WrapperException("PersistenceProvider is not available");
		}
	}
	
	/**
	 * Builds the existence cache key, e.g. user 42 and logtype apache give
	 * S247-AL-Logtype-Exists-42-apache.
	 */
	public static String getLogTypeExistsRedisKey(long userid, String logType)
	{
		return "S247-AL-Logtype-Exists-"+userid+"-"+logType;
	}
	
	/**
	 * The key segment is the user's parent API key; with no util provider, string concatenation
	 * turns the null into the text null.
	 */
	public static String getLogTypeInfoRedisKey(long userid, String logType)
	{
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
		String parentAPIKey = utilProvider != null ? utilProvider.getParentAPIKey(userid) : null;
		return getLogTypeInfoRedisKey(parentAPIKey, logType);
	}
	
	public static String getLogTypeInfoRedisKey(String deviceKey, String logType)
	{
		return "S247-AL-LOGTYPE-INFO-"+deviceKey+"-"+logType;
	}

	public static String getLogTypeMonitorsRedisKey(String deviceKey, String logType)
	{
		return "S247-AL-LT-MONITORS-"+deviceKey+"-"+logType;
	}
	
	/**
	 * The same text as getLogTypeMonitorsRedisKey without its prefix.
	 */
	public static String getLogTypeMonitorsRedisSuffixKey(String deviceKey, String logType)
	{
		return deviceKey+"-"+logType;
	}
	
	/**
	 * Equal types are always allowed. Otherwise any change to or from number, decimal or
	 * json-object is refused, as is any change involving pattern, keyvalue, json or json-array;
	 * e.g. word to ip is allowed, word to json is not. oldDataType must not be null, because
	 * equals is called on it first.
	 */
	public static boolean isDataTypeChangeAllowed(String oldDataType, String newDataType)
	{
		if (!oldDataType.equals(newDataType)) 
		{
			if("number".equals(oldDataType) || "number".equals(newDataType))
			{
				return false;
			}
			else if ("decimal".equals(oldDataType) || "decimal".equals(newDataType))
			{
				return false;
			}	
			else if ("json-object".equals(oldDataType) || "json-object".equals(newDataType))
			{
				return false;
			}
			else if (oldDataType != null && (oldDataType.matches("pattern|keyvalue|json|json-array") || newDataType.matches("pattern|keyvalue|json|json-array")))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Prefers the Python date format stored for the first pattern's label; otherwise derives one
	 * from the date regex found by matching the sample logs against the first pattern; null when
	 * neither exists. The pattern list must have a first entry.
	 */
	public static String getPythonDateFormat(LogTypeConfig logTypeConfig)
	{
		Properties dateFieldDetails = AppLogParserUtil.getDateFieldDetails(logTypeConfig.getSampleLogs(), logTypeConfig.getLogPattern().get(0).get("pattern"));
		String pythonDateFormat = logTypeConfig.getPythonDateFormat(logTypeConfig.getLogPattern().get(0).get("label"));
		if (pythonDateFormat != null)
		{
			return pythonDateFormat;
		}
		else if (dateFieldDetails != null) 
		{
			String dateRegEx = dateFieldDetails.getProperty("regEx");
			return AppLogParserUtil.getPythonFormatFromRegEx(dateRegEx);
		}

		return null;
		
	}
	
	public static String getUniqueLogType(long userid, String logType) throws Exception
	{
		return getUniqueLogType(userid, logType, false);
	}
	
	/**
	 * Returns logType itself when free, otherwise the digit-stripped base plus the smallest free
	 * counter from 1. E.g. if apache3 is taken, the base is apache; with apache1 taken and apache2
	 * free, apache2 is returned. Deleted log types count as taken. With the external check flag
	 * set, a name free in persistence must also be free in the logs API, else it is noted as
	 * zl(name) and the counter moves on.
	 */
	public static String getUniqueLogType(long userid, String logType, boolean checkWithZohoLogs) throws Exception
	{
		String returnLogType = new String(logType);
		boolean isLogTypeExists = isLogTypeExists(userid, logType, null, true);
		String existsLogTypes = "";
		String logsZaaid = "";
		// Here and inside the loop, a null response from the logs API or one containing "logtype is
		// not available" counts as free.
		if (!isLogTypeExists && checkWithZohoLogs)
		{
			logsZaaid = new AppLogConfiguration(userid).getLogsZaaid();
			String jsonResponse = AppLogFactoryProvider.getZohoLogsApiProvider().getLogTypeInfo(logsZaaid, logType);
			if (jsonResponse != null && !jsonResponse.contains("logtype is not available"))
			{
				isLogTypeExists = true;
			}
		}		
		if (isLogTypeExists)
		{
			// The counter always starts at 1 on the stripped base, not after whatever digits
			// logType already carried.
			String actualLogType = getActualLogType(logType);
			existsLogTypes = new String(logType);
			int i = 1;
			while (isLogTypeExists)
			{
				String newLogType = actualLogType + i;
				isLogTypeExists = isLogTypeExists(userid, newLogType, null, true);
				if (!isLogTypeExists)
				{
					if (checkWithZohoLogs)
					{
						String jsonResponse = AppLogFactoryProvider.getZohoLogsApiProvider().getLogTypeInfo(logsZaaid, newLogType);
						if (jsonResponse == null || jsonResponse.contains("logtype is not available"))
						{
							returnLogType = new String(newLogType);
							
						}		
						else
						{
							existsLogTypes += ",zl(" + newLogType + ")";
							i++;
							isLogTypeExists = true;
							
						}		
					}		
					else
					{
						returnLogType = new String(newLogType);
						
					}		
					
				}		
				else
				{
					// existsLogTypes only feeds the log line below, listing each candidate found
					// taken.
					existsLogTypes += "," + newLogType;
					i++;
				}		
			}		
		}		
		logger.log(Level.INFO, "Exists LogTypes("+existsLogTypes+") : Returned Unique LogType : "+ returnLogType);
		return returnLogType;
		
	}		
	
	/**
	 * Return S247LogTypeConfig 
	 * If s247LogType not found in s247LogTypes.json throws Site24x7WrapperException.
	 * @param logType
	 * @return S247LogTypeConfig
	 * @throws Site24x7WrapperException
	 */
	public static S247LogTypeConfig getS247LogTypeConfig(String logType) throws Site24x7WrapperException
	{
		// Unlike the default lookups, an unknown name throws rather than returning null.
		if (S247_LOG_TYPES.containsKey(logType)) 
		{
			return S247_LOG_TYPES.get(logType);
		}
		logger.log(Level.INFO, "No logtype as "+logType+" present in s247LogTypes.json");
		throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_NOT_EXISTS);
	}
	
	/**
	 * Return S247LogTypeConfig 
	 * If logType not found in azureLogTypes.json throws Site24x7WrapperException.
	 * @param logType
	 * @return S247LogTypeConfig
	 * @throws Site24x7WrapperException
	 */
	public static S247LogTypeConfig getAzureLogTypeConfig(String logType) throws Site24x7WrapperException
	{
		// Keys include log category names as well as logtypes, so a category resolves to its
		// parent config.
		if (AZURE_LOG_TYPES.containsKey(logType)) 
		{
			return AZURE_LOG_TYPES.get(logType);
		}
		logger.log(Level.INFO, "No logtype as "+logType+" present in azureLogTypes.json");
		throw new Site24x7WrapperException(AppLogConstants.API_ERROR_LOGTYPE_NOT_EXISTS);
	}
	
	public static Map<String, S247LogTypeConfig> getAzureLogTypes() throws Site24x7WrapperException
	{
		return AZURE_LOG_TYPES;
	}
	
	public static boolean isAzureLogType(String logType)
	{
		return AZURE_LOG_TYPES.containsKey(logType);
	}
	
	/**
	 * Strips trailing digits, e.g. apache12 gives apache and web2b stays web2b. Returned
	 * unchanged: null, one-character values, anything starting with s247, and values
	 * AppLogLangUtil.parseLong reads as a non-negative number, such as 123.
	 */
	public static String getActualLogType(String logType)
	{
		if (logType != null && logType.length() > 1 && !logType.startsWith("s247") && AppLogLangUtil.parseLong(logType, -1L) < 0)
		{
			String newLogType = new String(logType); 
			while (true)
			{
				String lastChar = newLogType.substring(newLogType.length()-1);
				// A last character that parseInt does not read as a non-negative digit ends the
				// loop with the current string.
				if (AppLogLangUtil.parseInt(lastChar, -1) < 0)
				{
					return newLogType;
				}
				else
				{
					newLogType = newLogType.substring(0, newLogType.length()-1);
				}
			}
		}
		return logType;
	}
	
	/**
	 * Gives a fixed example value for each listed data type and a plain text phrase for any other;
	 * the json-object sample carries backslash-escaped quotes. dataType must not be null.
	 */
	public static String getSampleData(String dataType)
	{
		if(dataType.equals("number"))
		{
			return "12345";
		}														
		else if(dataType.equals("decimal"))
		{
			return "1.23";
		}													
		else if(dataType.equals("date"))
		{
			return "Sep 19 13:34:56.123";
		}												
		else if(dataType.equals("ip"))
		{
			return "2002::1fe2::4559:1fe2";
		}												
		else if(dataType.equals("word"))
		{
			return "Site24x7";
		}												
		else if(dataType.equals("json-object"))
		{
			return "{ \\\"Site24x7Key\\\" : \\\"Site24x7Value\\\"}";
		}
		else
		{
			return "Log Management";
		}
	}
	
	/**
	 * Get MI Metrics Graph needed or not
	 * @param logType
	 * @return
	 */
	public static Boolean isMIMetricsNeeded(String logType)
	{
		// True for any s247-prefixed logtype and for the exact names listed, since matches needs a
		// whole-string match; null and everything else give false.
		if (logType != null) 
		{
			if(logType.startsWith("s247"))
			{
				return true;
			}
			else if (logType.matches("iisaccesslogs|apacheaccesslog|log4j|log4net|windowseventlog|nginxlog|syslog|cron")) 
			{
				return true;
			}
		}		
		return false;
	}
	
	
	/**
	 * Reserved internal field names map to fixed column titles. Other known fields use a non-empty
	 * fieldDisplayName, else their fieldName property, and unknown fields come back unchanged.
	 */
	public static String getTitleName(Map<String, Properties> fieldDetailsMap, String fieldName)
	{
		switch (fieldName)
		{
			case "_zl_timestamp" :
				return "Time";
			case "s247agentuid" : 
				return "monitor_name";
			case "s247mongroupids" : 
				return "monitor_group";
			case "s247tagids" : 
				return "tags";
			default	:
				if (fieldDetailsMap.containsKey(fieldName))
				{
					Properties fieldProps = fieldDetailsMap.get(fieldName);
					return (fieldProps.containsKey("fieldDisplayName") && !fieldProps.getProperty("fieldDisplayName").isEmpty()) ? fieldProps.getProperty("fieldDisplayName") : fieldProps.getProperty("fieldName");
				}
		}
		return fieldName;
	}
	
	/**
	 * Maps the column titles used by getTitleName back to internal field names, with log_source as
	 * a second alias for s247agentuid; other names, Time included, pass through.
	 */
	public static String getColValue(String colName)
	{
		switch (colName)
		{
			case "monitor_name" :
				return "s247agentuid";
			case "log_source" :
				return "s247agentuid";
			case "monitor_group" :
				return "s247mongroupids";
			case "tags" :
				return "s247tagids";
		}
		return colName;
	}
	
	/**
	 * Uses a plain substring test on $ plus the field name, so field host also matches a pattern
	 * containing $hostname.
	 */
	public static List<String> getMatchedUniqueFields(String logPattern, List<String> allUniqueFields)
	{
		List<String> matchedFields = new ArrayList<>();
		try
		{
			for (String fieldName : allUniqueFields)
			{
				if (logPattern.contains("$"+fieldName))
				{
					matchedFields.add(fieldName);
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE,"Unable to get mactched unique fields",e);
		}
		return matchedFields;
	}
	
	/**
	 * For each field in fieldConfig whose filter has values, rewrites the body of the named group
	 * in the Python-style regex: match true gives an alternation of the values, match false a
	 * negative lookahead followed by a lazy wildcard. Fields absent from the regex or with empty
	 * values are left alone, and on any exception the regex as rewritten so far is returned.
	 */
	public static String applyFiltersOnRegex(String regex, String fieldConfig)
	{
		String finalRegex = regex;
		try
		{
			JSONObject fieldConfigJson = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(fieldConfig);
			for (Iterator<String> it = fieldConfigJson.keys(); it.hasNext();)
			{
				String filedName = it.next();
				JSONObject configJson = fieldConfigJson.getJSONObject(filedName);
				if (configJson.has("filter") && configJson.getJSONObject("filter").has("values"))
				{
					// join quotes each string value as JSON, so quotes are stripped, e.g. values
					// ERROR and WARN become ERROR|WARN.
					String filterValues = configJson.getJSONObject("filter").getJSONArray("values").join("|").replaceAll("\"", "");
					if (!filterValues.isEmpty())
					{
						boolean match = configJson.getJSONObject("filter").getBoolean("match");
						String toReplace = match ? "("+filterValues+")" : "(?!("+filterValues+")).*?";
						String toFind = "(?P<"+filedName+">";
						int inex = finalRegex.indexOf(toFind);
						if (inex != -1)
						{
							inex += toFind.length();
							// The old body runs up to the first closing parenthesis after the
							// name. E.g. (?P<level>\w+) becomes (?P<level>(ERROR|WARN)). When the
							// body opens with a parenthesis, as in (?P<level>(a|b)), the first
							// closing one belongs to that inner group and is skipped by the +1,
							// keeping the outer one.
							finalRegex = finalRegex.substring(0, inex) + toReplace + finalRegex.substring(finalRegex.indexOf(")", inex)+(finalRegex.charAt(inex) == '(' ? 1 : 0), finalRegex.length());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE,"Unable to get mactched unique fields",e);
		}
		return finalRegex;
	}
	
	public static Map<Long, Map<String, Long>> getAllLogTypeUsage(Long userId) throws Exception
	{
		return persistenceProvider.getAllLogTypeUsage(userId);
	}
	
	public static JSONArray getJSONPath(List<Properties> fieldDetails)
	{
		return getJSONPath(fieldDetails, "");
	}
	
	/**
	 * Builds one JSON entry per field with name, optional key, type for json-object fields and a
	 * Python regex for pattern fields. Fields whose isPatternField is true are skipped, as are the
	 * .key and .value children of the latest json-object field seen, so the order of fieldDetails
	 * matters.
	 */
	public static JSONArray getJSONPath(List<Properties> fieldDetails, String sampleLog)
	{
		String jsonFileName = "";
		JSONArray fieldsArr = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
		for (Properties prop : fieldDetails)
		{
			JSONObject fieldObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
			// The first half reduces to isPatternField being exactly true; in the second, the
			// json-object field name is used unescaped inside the regex.
			if ((prop.containsKey("isPatternField") && (!prop.containsKey("isPatternField") || prop.getProperty("isPatternField").equals("true"))) || (!jsonFileName.isEmpty() && prop.getProperty("fieldName").matches(jsonFileName+"\\.(key|value)$")))
			{
				continue;
			}
			try
			{
				fieldObj.put("name", prop.getProperty("fieldName"));
				if (prop.containsKey("fieldKey"))
				{
					fieldObj.put("key",prop.getProperty("fieldKey"));
				}
				if (prop.getProperty("fieldType").equals("json-object"))
				{
					fieldObj.put("type",prop.getProperty("fieldType"));
					jsonFileName = prop.getProperty("fieldName");
				}
				if (prop.getProperty("fieldType").equals("pattern"))
				{
					fieldObj.put("pattern", AppLogParserUtil.getPythonRegEx(prop.getProperty("logpattern"), sampleLog));
				}
			}
			catch(JSONException e) 
			{
				// ignore
			}
			// After a failed put the partly filled object is still appended.
			fieldsArr.put(fieldObj);
		}
		return fieldsArr;
	}
	
	/**
	 * Follows the same steps as getJSONPath but skips no pattern fields and adds no regexes.
	 */
	public static JSONArray getKVList(List<Properties> fieldDetails)
	{
		String jsonFileName = "";
		JSONArray fieldsArr = new JSONArray();
		for (Properties prop : fieldDetails)
		{
			JSONObject fieldObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
			if (!jsonFileName.isEmpty() && prop.getProperty("fieldName").matches(jsonFileName+"\\.(key|value)$")) 
			{
				continue;
			}
			try 
			{
				fieldObj.put("name", prop.getProperty("fieldName"));
				if (prop.containsKey("fieldKey")) 
				{
					fieldObj.put("key",prop.getProperty("fieldKey"));
				}
				if (prop.getProperty("fieldType").equals("json-object"))
				{
					fieldObj.put("type",prop.getProperty("fieldType"));
					jsonFileName = prop.getProperty("fieldName");
				}
			} 
			catch(JSONException e) 
			{
				// ignore
			}
			fieldsArr.put(fieldObj);
		}
		return fieldsArr;
	}
	
	public static void updateLogTypeDisplayNameInRelatedTemplates(Long logTypeId, String oldDisplayName, String newDisplayName)
	{
		persistenceProvider.updateLogTypeDisplayNameInRelatedTemplates(logTypeId, oldDisplayName, newDisplayName);
	}

	/**
	 * Assembles collector config: parent API key, logtype, the JSON path list, a fixed date format
	 * and date field, optional filters and the upload domain. Any failure is logged and the partly
	 * built object is returned, so keys after the failing step are missing.
	 */
	public static JSONObject getSourceConfig (LogTypeConfig logTypeConfig) 
	{
		JSONObject lambdaConfig = null;
		try 
		{
			lambdaConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
			UserCredentialProvider userCredentialProvider = AppLogFactoryProvider.getUserCredentialProvider();
			Long userId = null;
			if (userCredentialProvider != null)
			{
				userId = userCredentialProvider.getUserId();	
			}
			UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
			String parentAPIKey = utilProvider != null ? utilProvider.getParentAPIKey(userId) : null;
			lambdaConfig.put("apiKey", parentAPIKey);
			lambdaConfig.put("logType", logTypeConfig.getLogType());
			lambdaConfig.put("jsonPath", getJSONPath(logTypeConfig.getFieldDetails()));
			// The loop below prefixes each unquoted letter of this format with % and drops quote
			// marks, e.g. an input of yyyy-'T'HH would become %y%y%y%y-T%H%H.
			String dateFormat = AppLogParserUtil.getPythonDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			String newDateFormat = "";
			int counter = 0;
			boolean escapeFlag = false;
			while (counter < dateFormat.length()) 
			{
				Character c = dateFormat.charAt(counter);
				counter++;
				if(c == '\'') 
				{
					escapeFlag = !escapeFlag;
					continue;
				}
				if (!escapeFlag && String.valueOf(c).matches("[a-zA-Z]"))
				{
					newDateFormat += "%";
				}
				newDateFormat += c;
			}
			dateFormat = newDateFormat.replaceAll("%h", "%I");
			lambdaConfig.put("dateFormat", dateFormat);
			lambdaConfig.put("dateField", "time");
			String fieldConfig = logTypeConfig.getFieldConfig();
			// The config text is parsed only when it mentions filter; each field's filter object
			// is then copied under its field name into filterConfig.
			if (fieldConfig != null && fieldConfig.contains("filter")) 
			{
				JSONObject filterObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
				JSONObject fieldConfigObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(fieldConfig);
				Iterator<String> fieldNames = fieldConfigObj.keys();
				while (fieldNames.hasNext()) 
				{
					String fieldName = fieldNames.next();
					JSONObject configObj = fieldConfigObj.getJSONObject(fieldName);
					if (configObj.has("filter")) 
					{
						filterObj.put(fieldName, configObj.getJSONObject("filter"));
					}
				}
				lambdaConfig.put("filterConfig", filterObj);
			}
			lambdaConfig.put("uploadDomain", AppLogFactoryProvider.getZohoLogsApiProvider().getApiUploadDomain());
		} 
		catch (Exception e) 
		{
			logger.log(Level.SEVERE, "Exception while getting source config",e);
		}
		return lambdaConfig;
	}
	
	public static void addMSPResourceMapping(Long mspCustomerUserId, LogTypeConfig logTypeConfig)
	{
		persistenceProvider.addMSPResourceMapping(mspCustomerUserId, logTypeConfig);
	}
	
	/**
	 * Returns default when the pattern, turned into a Java regex, matches the whole sample;
	 * patterns starting with $ or json, or that do not match, fall through to the one-argument
	 * rule.
	 */
	public static String getLogPatternName(String logPattern, String sampleLog)
	{
		if (!logPattern.startsWith("$") && !logPattern.startsWith("json ") && sampleLog.matches(AppLogParserUtil.getJavaRegEx(logPattern, sampleLog)))
		{
			return "default";
		}
		return getLogPatternName(logPattern);
	}
	
	/**
	 * The name is the text before the first space, e.g. access $ip $time gives access; patterns
	 * starting with $ or json, or with no space, are named default.
	 */
	public static String getLogPatternName(String logPattern)
	{
		String patternName = "default";
		if (logPattern.contains(" ") && !logPattern.startsWith("$") && !logPattern.startsWith("json "))
		{
			patternName = logPattern.substring(0, logPattern.indexOf(" "));
		}
		return patternName;
	}
	
	/**
	 * Returns what follows the first occurrence of patternName, leading space included, e.g.
	 * access $ip with access gives a space then $ip; if the name is absent the pattern comes back
	 * whole.
	 */
	public static String actualLogPattern(String logPattern, String patternName)
	{
		if (logPattern.contains(patternName))
		{
			return logPattern.substring(logPattern.indexOf(patternName) + patternName.length());
		}
		return logPattern;
	}
	
	/**
	 * Checks only that each entry of the first map has an equal value in the second, so extra keys
	 * in the second are ignored and an empty first map gives true; a null value in the first
	 * throws, is logged, and yields false.
	 */
	public static boolean sameLogPattern(Map<String, String> firstLogPattern, Map<String, String> secondLogPattern)
	{
		boolean samePattern = false;
		try
		{
			samePattern = firstLogPattern.entrySet().stream().allMatch(e -> e.getValue().equals(secondLogPattern.get(e.getKey())));	
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Exception while comparing log pattern: "+e);
		}
		return samePattern;
	}
	
	/**
	 * When sample_log is a string that decodes to bracketed text, the brackets are removed and the
	 * inner text is URL-encoded and stored as a one-element list; any other input is left
	 * unchanged.
	 */
	public static void checkAndConvertSampleLog(HashMap<String, Object> inputMap) 
	{
		try 
		{
			if ( inputMap.containsKey("sample_log") && (inputMap.get("sample_log") instanceof String))
			{
				String decodedLogs = AppLogLangUtil.decodeString(inputMap.get("sample_log").toString());
				if(decodedLogs.startsWith("[") && decodedLogs.endsWith("]")) 
				{
					decodedLogs = decodedLogs.substring(1,decodedLogs.length()-1);
					List<String> sampleLog = new ArrayList<>();
					sampleLog.add(URLEncoder.encode(decodedLogs));
					inputMap.put("sample_log", sampleLog);
					logger.log(Level.INFO,"sample logs converted to new format");
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE,"Error in handling recevied sample logs", e);
		}
	}
	
	/**
	 * Builds the input map LogTypeAPI.getNewLogType expects from the default config, adding
	 * field_config only when it is non-empty; any failure is logged and gives null.
	 */
	public static LogTypeConfig createDefaultLogType(DefaultLogTypeConfig defaultLogTypeConfig)
	{
		try
		{
			HashMap<String,Object> logTypeInputMap = new HashMap<>();
			logTypeInputMap.put("logtype", defaultLogTypeConfig.getLogType());
			logTypeInputMap.put("display_name", defaultLogTypeConfig.getDisplayName());
			logTypeInputMap.put("log_pattern", defaultLogTypeConfig.getLogPattern());
			logTypeInputMap.put("logRegEx", defaultLogTypeConfig.getLogTypeRegEx());
			logTypeInputMap.put("sample_log", defaultLogTypeConfig.getEncodedSampleLog());
			logTypeInputMap.put("api_upload", defaultLogTypeConfig.isApiUpload());
			if (defaultLogTypeConfig.getFieldConfig().length() > 0)
			{
				logTypeInputMap.put("field_config", defaultLogTypeConfig.getFieldConfig().toString());	
			}
			logTypeInputMap.put("addLogTypeFromLogProfile", true);
			LogTypeConfig logTypeConfig =  LogTypeAPI.getNewLogType(logTypeInputMap);
			logger.log(Level.INFO,defaultLogTypeConfig.getLogType()+": New LogType created : "+logTypeConfig.getLogTypeId());
			return logTypeConfig;
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE,"Problem in creating default logtype"+defaultLogTypeConfig.getLogType(),e);
		}
		return null;
	}
	
	public static boolean deleteCustomParser(Long fileId) throws Exception
	{
		return persistenceProvider.deleteCustomParser(fileId);
	}
	
	/**
	 * True when the old config had a custom parser and the new one has none or one with a
	 * different id. False when the old config had none, even if the new one adds one, and on any
	 * exception.
	 */
	public static boolean compareCustomParser(LogTypeConfig oldConfig, LogTypeConfig newConfig)
	{
		try
		{
			if (oldConfig.getLogTypeSettings() != null && oldConfig.getLogTypeSettings().isCustomParserPresent())
			{
				if (newConfig.getLogTypeSettings() == null || !newConfig.getLogTypeSettings().isCustomParserPresent())
				{
					return true;
				}
				return !(oldConfig.getLogTypeSettings().getCustomParser().get("id").equals(newConfig.getLogTypeSettings().getCustomParser().get("id")));
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, oldConfig.getLogTypeId()+" exception in compareCustomParser",e);
		}
		return false;
	}
	
	/**
	 * Only s247-prefixed names are looked up, where an unknown one throws; any other name gives
	 * null. logType must not be null.
	 */
	public static S247LogTypeConfig checkAndGetS247LogTypeConfig(String logType) throws Site24x7WrapperException
	{
		if (logType.startsWith("s247"))
		{
			return LogTypeUtil.getS247LogTypeConfig(logType);
		}
		return null;
	}
	  
	public static void nofityPatternVerification(Long userId, LogTypeConfig logTypeConfig) 
	{
		try
		{
			if (!AppLogFactoryProvider.getConstants().isLocalGrid() && !AppLogFactoryProvider.getConstants().isZohoCorpUser(userId))
			{
				String adminLogTypeLink = "https://" + AppLogFactoryProvider.getConstants().getHostName() + "/app/applog/admin/AppLogAdminActions.do?execute=showLogTypes&userid=" + userId + "&logTypeId=" + logTypeConfig.getLogTypeId();
				StringBuffer content = new StringBuffer();
				content.append("<b>LogType</b>: ").append(logTypeConfig.getLogType()).append("<br/>").append("<br/>");
				UserContext userContext = AppLogFactoryProvider.getUserContext();
				content.append("<b>Custom</b>: ").append(userContext.isClientRequest() ? "true" : "false");
				content.append("<b>SampleLog</b>: ").append(logTypeConfig.getSampleLog()).append("<br/>").append("<br/>");
				content.append("<b>Admin Link</b>: ").append(adminLogTypeLink);
				logger.log(Level.INFO, "Going to send Log Pattern Update Email");
				String subject = AppLogFactoryProvider.getConstants().getHostName() + " - Log Pattern Update - "+ userId;
				Map<String, Object> mailAttributes = new HashMap<String, Object>();
			}
		}
		catch (Exception e)
	    {
			logger.log(Level.SEVERE,logTypeConfig.getLogTypeId()+" exception in sending log pattern update notification",e);
	    }
	}
	
	/**
	 * True when the name is a key of either the default or the S247 catalogue.
	 */
	public static boolean isDefaultOrInternalLogType(String logType)
	{
		return DEFAULT_LOG_TYPES.containsKey(logType) || S247_LOG_TYPES.containsKey(logType);
	}
}
