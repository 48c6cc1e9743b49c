/*
 * Declares assorted helpers the wrapper calls through: API keys, per-user encryption, cache and
 * global values, log limits, and org.json object builders. Some members chain with one another,
 * such as getResourceProvider feeding format. Only a few members declare Exception; the rest
 * declare none.
 */
package com.talrazo.applog.wrapper.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public interface UtilProvider {
	
	public String getMonitorKey(Long userId, Long monitorId);
	
	public String getParentAPIKey(Long userId);
	
	public Long getUserIdFromAPIKey(String apiKey);
	
	/**
	 * Returns the ResourceProvider that format(long, ResourceProvider) takes, so a caller can
	 * fetch one for a Locale and pass it on.
	 */
	public ResourceProvider getResourceProvider(Locale locale);
	
	public boolean compareVersions(String version1, String version2);
	
	/**
	 * isLocalGrid and getHostName repeat signatures in S247ConstantsInterface. A class
	 * implementing both interfaces satisfies each pair with a single method.
	 */
	public boolean isLocalGrid();
	
	public String getHostName();
	
	/**
	 * getDBEncrypter and getDecrypter both take a user ID alongside the data string and return a
	 * String.
	 */
	public String getDBEncrypter(Long userId, String data);
	
	public String getDecrypter(Long userId, String data);
	
	public Long getDependentServerId(Long monitorId, String inputSource) throws Exception;
	
	public void scheduleLogTypeDiscoveryTask(Long autoDiscoveryKey, String logPath);
	
	public boolean isRestrictedUser();
	
	public String getServerSecretKey(Long userId);
	
	public String getSystemValue(String key);
	
	public String getGlobalVariableValue(String key);
	
	public boolean isZohoCorpUser();
	
	public String getServerType(Long clusterId);

    public List<String> getBlockedLogTypesFromCache(Long userId) throws Exception;

    public List<String> getMaxUploadLogTypesFromCache(Long userId) throws Exception;
	
    public Long getRemainingLogLimit(Long userId) throws Exception;
	
    public String getLogsZaaid(Long zuid) throws Exception;

    /**
     * createOrgJSONObject is overloaded on String, HashMap<String, String> and no arguments, and a
     * literal null matches both one-argument forms and fails to compile. These return org.json
     * types, not the json-simple types LogTypeHandler parses with.
     */
    public JSONObject createOrgJSONObject(String content);

    public JSONObject createOrgJSONObject(HashMap<String, String> values);

    public JSONObject createOrgJSONObjectMap(HashMap<String, HashMap<String, String>> values);

    /**
     * Like createOrgJSONObject, this builds an org.json array from a String, with a no-argument
     * form below.
     */
    public JSONArray createOrgJSONArray(String content);

    public JSONObject createOrgJSONObject();

    public JSONArray createOrgJSONArray();

    /**
     * Takes a compiled Pattern and returns a java.util.regex.Matcher, leaving calls such as find()
     * to the caller.
     */
    public Matcher getSecureRegexMatcher(Pattern pattern, String content);

    public boolean isPodLogsEnabledForCluster(Long clusterId);

    public void enablePodLogsForCluster(Long clusterId) throws Exception;

    public void addResourceToAccess(Long addusrId ,Long adduserresid);

    public Map<String, String> getAppLogConfigurationInRedis(Long userId);

    public long getDashboardId(Long userId);

    public boolean isAlertConfigured(Long userId);

    public boolean isSavedSearchConfigured(Long userId);

    public Long getUserLicense(Long userId);

    public JSONObject getCurrentStatus(Long currusrId, Long applogId);

    /**
     * rc is a primitive long, so a null Long unboxes to a NullPointerException.
     */
    public String format(long rc, ResourceProvider resProperties);

    public void sendWmsRequest(String url, HashMap<String, Object> mergedreqMap);

    public Long getMonitorConfigSyncInterval();

    public Map<String, String> getAppLogConfigurationData(Long monitorId, String bUID);

    public List<Long> getTagIdsForMonitor(Long id);

    /**
     * Returns a HashMap of Properties keyed by String for the given list of profile IDs, and
     * declares Exception.
     */
    public HashMap<String, Properties> getAssociatedLogTags(List<Long> logProfileIds) throws Exception;

}
