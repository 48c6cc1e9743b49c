package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.standin.plus.StandInValidator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the monitoring server's utilities: account keys, the per-account log settings,
 * JSON and regex helpers, and an encrypter whose output any key decrypts (the library encrypts a
 * new log type's sample with the user id and decrypts it with the log type id).
 */
public class StandInUtilProvider implements UtilProvider {

    private static final String ENC = "enc:";
    /** user id to the account's log settings, created on first use */
    private final Map<Long, Map<String, String>> accountConfigs = new ConcurrentHashMap<>();
    private final Map<String, String> systemValues = new ConcurrentHashMap<>();
    private final Set<Long> podLogClusters = ConcurrentHashMap.newKeySet();
    private final List<String> sentRequests = new CopyOnWriteArrayList<>();

    /** The customer key the stand-in validator knows for its user, a derived one otherwise. */
    public String getParentAPIKey(Long userId) {
        return userId != null && userId == StandInValidator.getUserId() ? StandInValidator.getCustomerKey() : "KEY" + userId;
    }

    public Long getUserIdFromAPIKey(String apiKey) {
        if (StandInValidator.getCustomerKey().equals(apiKey)) {
            return StandInValidator.getUserId();
        }
        // A key that starts with KEY but is not followed by digits makes Long.valueOf throw
        // NumberFormatException.
        return apiKey != null && apiKey.startsWith("KEY") ? Long.valueOf(apiKey.substring(3)) : null;
    }

    /**
     * userId is ignored, so the key depends only on the monitor id.
     */
    public String getMonitorKey(Long userId, Long monitorId) {
        return StandInPersistence.monitorKey(monitorId);
    }

    public ResourceProvider getResourceProvider(Locale locale) {
        return new StandInResourceProvider();
    }

    /**
     * Returns true only when version1 is strictly greater, and missing parts count as 0, so 1.2
     * against 1.2.0 gives false and 1.10 against 1.9 gives true.
     */
    public boolean compareVersions(String version1, String version2) {
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    public boolean isLocalGrid() {
        return true;
    }

    public String getHostName() {
        return "localhost";
    }

    public String getDBEncrypter(Long userId, String data) {
        return data == null ? null : ENC + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }

    public String getDecrypter(Long userId, String data) {
        return data != null && data.startsWith(ENC)
                ? new String(Base64.getDecoder().decode(data.substring(ENC.length())), StandardCharsets.UTF_8) : data;
    }

    /** The server a monitor runs on (itself for a server), -1 for none. */
    public Long getDependentServerId(Long monitorId, String inputSource) throws Exception {
        return StandInPersistence.dependentServerId(monitorId);
    }

    public void scheduleLogTypeDiscoveryTask(Long autoDiscoveryKey, String logPath) {
        sentRequests.add("discover:" + autoDiscoveryKey + ":" + logPath);
    }

    public boolean isRestrictedUser() {
        return false;
    }

    /** A 32-character AES key derived from the monitor id. */
    public String getServerSecretKey(Long userId) {
        // The id is zero-padded to 32 digits, so 42 becomes thirty zeros followed by 42.
        return String.format("%032d", userId);
    }

    public String getSystemValue(String key) {
        return systemValues.get(key);
    }

    public String getGlobalVariableValue(String key) {
        return systemValues.get(key);
    }

    public boolean isZohoCorpUser() {
        return false;
    }

    public String getServerType(Long clusterId) {
        Map<String, Object> row = StandInPersistence.monitor(clusterId);
        return row != null ? (String) row.get("MONITORTYPE") : null;
    }

    public List<String> getBlockedLogTypesFromCache(Long userId) throws Exception {
        // Names are split on commas without trimming, so "a, b" yields "a" and " b".
        return split(getAppLogConfigurationInRedis(userId).get("blockedLogTypes"));
    }

    public List<String> getMaxUploadLogTypesFromCache(Long userId) throws Exception {
        return split(getAppLogConfigurationInRedis(userId).get("maxUploadLogTypes"));
    }

    private static List<String> split(String names) {
        return names == null || names.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names.split(",")));
    }

    public Long getRemainingLogLimit(Long userId) throws Exception {
        return Long.parseLong(getAppLogConfigurationInRedis(userId).get("remainingLogLimit"));
    }

    public String getLogsZaaid(Long zuid) throws Exception {
        return getAppLogConfigurationInRedis(zuid).get("zaaid");
    }

    public JSONObject createOrgJSONObject(String content) {
        return new JSONObject(content);
    }

    public JSONObject createOrgJSONObject(HashMap<String, String> values) {
        return new JSONObject(values);
    }

    public JSONObject createOrgJSONObjectMap(HashMap<String, HashMap<String, String>> values) {
        return new JSONObject(values);
    }

    public JSONArray createOrgJSONArray(String content) {
        return new JSONArray(content);
    }

    public JSONObject createOrgJSONObject() {
        return new JSONObject();
    }

    public JSONArray createOrgJSONArray() {
        return new JSONArray();
    }

    public Matcher getSecureRegexMatcher(Pattern pattern, String content) {
        return pattern.matcher(content);
    }

    public boolean isPodLogsEnabledForCluster(Long clusterId) {
        return podLogClusters.contains(clusterId);
    }

    public void enablePodLogsForCluster(Long clusterId) throws Exception {
        podLogClusters.add(clusterId);
    }

    public void addResourceToAccess(Long addusrId, Long adduserresid) {
        sentRequests.add("access:" + addusrId + ":" + adduserresid);
    }

    /** The account's log settings: logs enabled, 7 searchable and 8 stored days. */
    public Map<String, String> getAppLogConfigurationInRedis(Long userId) {
        Long id = userId != null ? userId : 0L;
        // Callers get a copy, so edits to the returned map never reach the stored settings, and a
        // null user id shares the settings of id 0.
        return new HashMap<>(accountConfigs.computeIfAbsent(id, k -> {
            Map<String, String> config = new HashMap<>();
            config.put("userId", k.toString());
            config.put("zaaid", "zaaid" + k);
            config.put("isEnabled", "true");
            config.put("logSearchDays", "7");
            config.put("logStoreDays", "8");
            config.put("remainingLogLimit", "1000000000");
            return config;
        }));
    }

    public long getDashboardId(Long userId) {
        return -1L;
    }

    public boolean isAlertConfigured(Long userId) {
        return false;
    }

    public boolean isSavedSearchConfigured(Long userId) {
        return false;
    }

    public Long getUserLicense(Long userId) {
        return userId;
    }

    public JSONObject getCurrentStatus(Long currusrId, Long applogId) {
        return new JSONObject().put("userId", currusrId).put("applogId", applogId)
                .put("enabled", getAppLogConfigurationInRedis(currusrId).get("isEnabled"));
    }

    public String format(long rc, ResourceProvider resProperties) {
        return Long.toString(rc);
    }

    public void sendWmsRequest(String url, HashMap<String, Object> mergedreqMap) {
        sentRequests.add(url + " " + mergedreqMap);
    }

    public Long getMonitorConfigSyncInterval() {
        return 300L;
    }

    public Map<String, String> getAppLogConfigurationData(Long monitorId, String bUID) {
        // monitorId and bUID are ignored, so every monitor gets the settings of USER_ID.
        return getAppLogConfigurationInRedis(StandInUserCredentialProvider.USER_ID);
    }

    public List<Long> getTagIdsForMonitor(Long id) {
        return new ArrayList<>();
    }

    public HashMap<String, Properties> getAssociatedLogTags(List<Long> logProfileIds) throws Exception {
        return new HashMap<>();
    }
}
