/*
 * Static helpers for the app-log feature. Most delegate to the persistence, util and redis
 * providers from AppLogFactoryProvider and add a little local logic: removing sensitive map keys,
 * trimming and splitting strings, AES encryption to Base64, dotted version comparison, and
 * checksums of files under two folders of the product root. The methods share no mutable state
 * beyond the two static loggers. Each handles errors its own way: some log and return null or
 * false, while others let exceptions reach the caller.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.config.AppLogAgentConfig;
import com.talrazo.applog.wrapper.exceptions.AgentNotRegisteredException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class AppLogsUtil {

	private static final AppLogger SERVER_LOGS = AppLogFactoryProvider.getLogger(LoggerType.SERVER);
	private static final AppLogger WEBCLINT_LOGS = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
    
    /**
     * Works on a shallow copy, so the caller's map keeps every key. A null inputMap makes putAll
     * throw, and the catch turns that into a null return.
     */
    public static HashMap<String, Object> removeSensitiveDataInLogProfileMap(HashMap<String, Object> inputMap){
        try {    
            HashMap<String, Object> filteredMap = new HashMap<>();
            filteredMap.putAll(inputMap);
            filteredMap.remove("sampleLog");
            String sensitiveFields = "remotePassword|remoteKeyPass|remotePassFilePass";
            // The pipe sits in a character class because a bare "|" is regex alternation and would
            // split between every character.
            String[] fields = sensitiveFields.split("[|]");
            for(String keyToRemove: fields) {
                filteredMap.remove(keyToRemove);
            }
            return filteredMap;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns null, not an empty list, when the provider throws.
     */
    public static ArrayList<Long> getMSPCustomerResourceIds(Long userId) {
		try {
			PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
			return persistenceProvider.getMSPCustomerResourceIds(userId);
		} catch (Exception e) {
			SERVER_LOGS.log(Level.SEVERE, "Exception while getting MSP admin resource for :" + userId, e);
		}
		return null;
    }

	public static void maxResourceCountValidation(
			String tableName, String columname, String resourceName)
			throws Site24x7WrapperException {
		maxResourceCountValidation(tableName, columname, resourceName, AppLogConstants.APPLOGS_MAX_RESOURCE_COUNT);
	}

	public static void maxResourceCountValidation(
			String tableName, String columname, String resourceName, int maxResourceCount)
			throws Site24x7WrapperException {

		PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
		persistenceProvider.maxResourceCountValidation(tableName, columname, resourceName, maxResourceCount);
	}
	
	public static String getMsgResourceHostName() {
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
        return "//" + utilProvider.getHostName();
    }

	public static String getEncryptedData(Long uniqueId, String log) {
		log = AppLogLangUtil.trim(log);
        // Input that trims to empty returns null without calling the provider, unlike
        // getDecryptedData, which returns "".
        if(!log.isEmpty()) {
			UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
            return utilProvider.getDBEncrypter(uniqueId, log);
        }
        return null;
    }

    public static void deleteMSPAdminAppLogResource(Long userId, Long resourceId){
        try {
			PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
			persistenceProvider.deleteMSPAdminAppLogResource(userId, resourceId);
	        WEBCLINT_LOGS.log(Level.INFO, "MSP Admin resoure mapping deleted for resource : "+ resourceId);
		} catch (Exception e) {
			// Failures are only logged, without a stack trace, so callers cannot tell whether the
			// mapping was removed.
			SERVER_LOGS.log(Level.SEVERE, "Exception in deleting MSP admin resource for :" + resourceId + " " + e);
		}
    }
    
    public static boolean isAppLogSupportedMonitor(long monitorId) throws Exception {
		try {
			AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorId);
			return appLogAgentConfig.isAppLogSupportedMonitor();
		} catch (AgentNotRegisteredException e) {
		   return Boolean.FALSE;
		}
	}
    
    public static String trim(String str){
		return trim(str,"");
	}
	
	/**
	 * Null or empty input returns defaultvalue, but whitespace-only input is trimmed to "", e.g.
	 * trim("  ", "x") returns "".
	 */
	public static String trim(String str, String defaultvalue){
		if(str==null || str.isEmpty()){
			return defaultvalue;
		}
		else{
			return str.trim();
		}
	}

	/**
	 * Appends to the caller's list in place and skips tokens already present, including entries
	 * that were there before the call. StringTokenizer drops empty tokens between adjacent commas,
	 * but a blank token trims to "" and is kept, so "a, ,a" adds "a" and "".
	 */
	public static void parseFileNames (String fileNames, List<String> fileNamesList){
        
		if(fileNames==null){
			return ;
		}
		StringTokenizer sToken = new StringTokenizer(fileNames,",");
		
		while(sToken.hasMoreTokens()){
			String fileName = trim(sToken.nextToken());
			if(!fileNamesList.contains(fileName)){
				fileNamesList.add(fileName);
			}
		}
	}

	public static String getDecryptedData(Long uniqueId, String log) {
		log = trim(log);
		if(!log.isEmpty()){
			UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
			return utilProvider.getDecrypter(uniqueId, log);
		}
		return "";
	}
    public static HashMap<String, Object> removeSensitiveDataInMap(HashMap<String, Object> inputMap){
        try {    
            HashMap<String, Object> filteredMap = new HashMap<>();
            filteredMap.putAll(inputMap);
            filteredMap.remove("sample_log");
            return filteredMap;
        } catch (Exception e) {
            return null;
        }
	}
	
	public static void deleteMappedScheduledReports(Long logTypeId) throws Exception {
		PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
		persistenceProvider.deleteMappedScheduledReports(logTypeId);
	}

	public static void deleteMappedPublicReportsView(Long logTypeId) throws Exception {
		PersistenceProvider persistenceProvider = AppLogFactoryProvider.getPersistenceProvider();
		persistenceProvider.deleteMappedPublicReportsView(logTypeId);
	}

    /**
     * Empty trimmed input is returned unencrypted. Otherwise the result is the Base64 text of the
     * AES ciphertext, or null after logging if any step throws.
     */
    public static String getEncryptedData(String data, Long monitorId){
        data = AppLogLangUtil.trim(data);
		if(!data.isEmpty()){
			try {
				UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
                String scretKey;
                // With a monitorId the key is that monitor's server secret; with null, all callers
                // share the fixed key string in this method.
                if(monitorId != null) {
                    scretKey = utilProvider.getServerSecretKey(monitorId);
                } else {
                    scretKey = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
                }
				// AES accepts only 16, 24 or 32 key bytes, so any other length makes init throw
				// and the method return null. The "AES" transformation uses the provider's default
				// mode and padding.
				SecretKeySpec skeySpec = new SecretKeySpec(scretKey.getBytes("UTF-8"), "AES");
	        	Cipher cipher = Cipher.getInstance("AES");
	        	cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        	byte[] encrypted = cipher.doFinal(data.getBytes());
	        	return Base64.encodeBase64String(encrypted).trim();
			} catch (Exception e) {
				WEBCLINT_LOGS.log(Level.SEVERE, "Problem in encrypting data", e);
				return null;
			}
		}
		return data;
    }
    public static String getAppLogAgentLatestVersion() {
		
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
		String latestAgentVersion = AppLogLangUtil.trim(utilProvider.getSystemValue("APPLOGAGENTVERSION"));
		// A blank system value falls back to the global variable, which is then stored through the
		// redis provider. If that is null too, null is returned.
		if (latestAgentVersion.isEmpty()) {
			latestAgentVersion = utilProvider.getGlobalVariableValue("APPLOGAGENTVERSION");
			if (latestAgentVersion != null) {
				AppLogFactoryProvider.getRedisProvider().setSystemValue("APPLOGAGENTVERSION", latestAgentVersion);
			} else {
				WEBCLINT_LOGS.log(Level.INFO, "Unable to get Latest AppLog Agent Version from DB");
			}
		}
		return latestAgentVersion;
	}
	
	/**
	 * Returns true only when latest is higher at the first dot-separated part that differs,
	 * comparing parts as integers. For example, 1.3 against 1.2.9 is true, while 1.2 against 1.2.5
	 * is false because the loop stops once latest runs out. Null arguments or non-numeric parts
	 * give false.
	 */
	public static boolean compareVersions(String latest, String current) {

		boolean upgradeavailable = false;
		try {
			if (latest != null && current != null) {
				String delimiter = "\\.";
				String[] latestArray = latest.split(delimiter);
				String[] currentArray = current.split(delimiter);
				int late, curr;
				int j = 0;

				for (int i = 0; i < Math.max(currentArray.length, latestArray.length); i++, j++) {
					if (j >= latestArray.length) {
						return upgradeavailable;
					}

					curr = 0;
					// A missing or empty current part counts as 0, so 1.2.1 against 1.2 compares 1
					// with 0 and reports an upgrade.
					if (i < currentArray.length && currentArray[i].length() > 0) {
						curr = Integer.parseInt(currentArray[i]);
					}
					late = Integer.parseInt(latestArray[i]);

					if (late > curr) {
						upgradeavailable = true;
						return upgradeavailable;
					} else if (late < curr) {
						return upgradeavailable;
					}
				}
			}

			return upgradeavailable;
		} catch (Exception e) {
			WEBCLINT_LOGS.log(Level.SEVERE, "Exception", e);
		}

		return upgradeavailable;
	}
	
	public static boolean isLogUploadAllowed(Long userId, Long logSize) throws Exception {
		UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
        Long logLimit = utilProvider.getRemainingLogLimit(userId);
		// Upload is allowed only when the remaining limit is non-negative and strictly above
		// logSize, so a limit equal to the size is refused. Null values throw on unboxing.
		if(logLimit > -1 && logLimit > logSize) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the lowercase hex of the file's digest, or null when the file is missing, outside
	 * both folders or unreadable. With encrypt set, even a null result is passed to
	 * getEncryptedData.
	 */
	public static String getCheckSum(String path, String algorithm, boolean encrypt, Long monitorId) {
		String checksum = null;
        FileInputStream fis = null;
  
        try {
			File file = new File(path);
			SERVER_LOGS.log(Level.INFO, "File Path : " + file.getCanonicalPath());
			// Canonical paths resolve ".." and symbolic links before the prefix test. The prefixes
			// are built by plain concatenation, so the root path is expected to end with a
			// separator.
			if (file.exists() && (file.getCanonicalPath().startsWith(AppLogFactoryProvider.getProductConstants().getRootFolderPath() +  "WEB-INF/conf/applog/") || file.getCanonicalPath().startsWith(AppLogFactoryProvider.getProductConstants().getRootFolderPath() + "applog/downloads/"))) {
				fis = new FileInputStream(file);
				MessageDigest md = MessageDigest.getInstance(algorithm);
				
				byte[] buffer = new byte[8192];
				int numOfBytesRead;
				while( (numOfBytesRead = fis.read(buffer)) > 0){
					md.update(buffer, 0, numOfBytesRead);
				}
				
				byte[] hash = md.digest();
				StringBuilder sb = new StringBuilder();
				for(byte hashByte : hash){
					// "%02X" pads each byte to two digits, e.g. 0x0A becomes "0A" and later "0a".
					sb.append(String.format("%02X", hashByte));
				}
				
				checksum = sb.toString().toLowerCase();
			}
        } catch (Exception ex) {
			SERVER_LOGS.log(Level.SEVERE, "Exception while generating  checksum", ex);
		} finally {
        	if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
        }
		if(encrypt) {
			checksum = AppLogsUtil.getEncryptedData(checksum, monitorId);
        }
        return checksum;
	}

	/**
	 * Each stored value is split on "-": "1700-1650" gives received 1700 and available 1650, while
	 * "1700" gives available -1. A non-numeric first part throws from Long.parseLong, while the
	 * second part falls back to -1.
	 */
	public static Map<String, Map<String, Long>> getAllLastLogAvailableTimeForServer(String agentUid) {
		Map<String, Map<String, Long>> logTimeMap = new HashMap<>();
		for(Map.Entry<String, String> entry : AppLogFactoryProvider.getRedisProvider().getStrValAsSystemMap("S247-AL-LAST-UPLOADED-TIMES-"+agentUid).entrySet()) {
			Map<String, Long> logtypeMap = new HashMap<>();
			String[] timeArr = entry.getValue().split("-");
			logtypeMap.put("last_log_received_time", Long.parseLong(timeArr[0]));
			logtypeMap.put("last_log_available_time", timeArr.length > 1 ? AppLogLangUtil.parseLong(timeArr[1], -1L) : -1L);
			logTimeMap.put(entry.getKey(), logtypeMap);
		}
		return logTimeMap;
    }
    
    public static boolean isLogsEnabled(long monitorId) throws Exception {
		try {
			AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorId);
			return appLogAgentConfig.isLogsEnabled();
		} catch (AgentNotRegisteredException e) {
		   return Boolean.FALSE;
		}
	}
	
	/**
	 * If the provider throws, an empty object is returned and only the exception message is
	 * logged.
	 */
	public static JSONObject getGlobalAgentConfigurations () {
		JSONObject globalConfigProps = new JSONObject();
		try {
			globalConfigProps.put("monitor_config_sync_interval", AppLogFactoryProvider.getUtilProvider().getMonitorConfigSyncInterval());
		} catch (Exception e) {
			WEBCLINT_LOGS.log(Level.SEVERE, "GET GLOBAL AGENT CONFIG : Exception : "+e.getMessage());
		}
		return globalConfigProps;
	}
}
