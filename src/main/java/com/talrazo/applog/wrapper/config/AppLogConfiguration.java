/*
 * Builds an immutable snapshot of an account's app-log settings from a string map of configuration
 * values. The constructor looks the map up by unique id through getAppLogConfigurationInRedis.
 * When that yields nothing and AppLogFactoryService is not in its service mode, it falls back to
 * getAppLogConfigurationData. It then parses each entry, using a default for missing keys, and
 * wraps the appLogSettings JSON in AppLogSettings. getConfigForAdmin formats the stored values
 * into Properties for display.
 */
package com.talrazo.applog.wrapper.config;

import com.talrazo.applog.wrapper.exceptions.NoActiveAppAccountException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppLogConfiguration {
    private final String zaaid;

    private final boolean isEnabled;
    private final boolean logsInNewTab;

    private final boolean autoDiscovery;
    private final String agentUploadDomain;
    private final String apiUploadDomain;
    private final Long createdTime;
    private final long trialEndTime;
    private final int logSearchDays;
    private final int logStoreDays;
    private final int esAnalyzer;
    private final String accountTimeZone;
    private final Long userId;
    private final String reminderUserIds;
    private final String activeReIndexIds;
    private final String lcAlertConfig;
    private final AppLogSettings appLogSettings;
    private final String blockedLogTypes;
    private final String maxUploadLogTypes;
    private final String activeLogTypes;
    private final String priorityLogTypes;

    public AppLogConfiguration(Long uniqueId) throws NoActiveAppAccountException, Exception {
        this(uniqueId, null);
    }

    /**
     * With only a device key the cache lookup is skipped, so the data comes from the fallback
     * query, or stays empty in the service mode.
     */
    public AppLogConfiguration(String deviceKey) throws NoActiveAppAccountException, Exception {
        this(null, deviceKey);
    }

    public AppLogConfiguration(Long uniqueId, String deviceKey) throws NoActiveAppAccountException, Exception {

        // Starts empty so that a null uniqueId skips the cache lookup and still reaches the
        // fallback check.
        Map<String, String> configMap = new HashMap<>();

        if (uniqueId != null) {
            configMap = AppLogFactoryProvider.getUtilProvider().getAppLogConfigurationInRedis( uniqueId);
        }

        // A null cache result is treated like a miss.
        configMap = configMap != null ? configMap : new HashMap<>();
        // In the service mode an empty map is kept, and every field below then takes its default.
        if ( !AppLogFactoryService.getInstance().isSite247Service() && configMap.isEmpty() ) {
            configMap = AppLogFactoryProvider.getUtilProvider().getAppLogConfigurationData(uniqueId, deviceKey);
        }

        if( configMap.get("zaaid") == null && deviceKey != null && uniqueId == null){
            uniqueId = AppLogFactoryProvider.getUtilProvider().getUserIdFromAPIKey(deviceKey);
        }


        // Missing numeric keys get the defaults passed here: -1 for the id and times, the plan
        // constants for the day counts, and 0 for esAnalyzer.
        userId = AppLogLangUtil.parseLong(configMap.get("userId"), -1L);
        zaaid = configMap.get("zaaid");
        // Boolean.valueOf gives false for null or for any text other than "true" (case ignored),
        // so a missing flag means disabled.
        isEnabled = Boolean.valueOf(configMap.get("isEnabled"));

        autoDiscovery = Boolean.valueOf(configMap.get("autoDiscovery"));
        createdTime = AppLogLangUtil.parseLong(configMap.get("createdTime"), -1L);
        trialEndTime = AppLogLangUtil.parseLong(configMap.get("trialEndTime"), -1L);
        logSearchDays = AppLogLangUtil.parseInt(configMap.get("logSearchDays"), AppLogConstants.NEWPLAN_DEFAULT_LOG_SEARCHABLE_DAYS);
        logStoreDays = AppLogLangUtil.parseInt(configMap.get("logStoreDays"), AppLogConstants.NEWPLAN_DEFAULT_LOG_STORAGE_DAYS);
        // Both domains come from the API provider, not from the map, so they are filled even when
        // the map is empty.
        agentUploadDomain = AppLogFactoryProvider.getZohoLogsApiProvider().getExternalUploadLogsDomain();
        apiUploadDomain = AppLogFactoryProvider.getZohoLogsApiProvider().getApiUploadDomain();
        esAnalyzer = AppLogLangUtil.parseInt(configMap.get("esAnalyzer"), 0);
        reminderUserIds = configMap.get("reminderUserIds");
        lcAlertConfig = configMap.get("lcAlertConfig");
        // These log-type and re-index lists default to an empty string, whereas reminderUserIds,
        // lcAlertConfig and accountTimeZone stay null when absent.
        activeReIndexIds = configMap.getOrDefault("activeReIndexIds", "");
        blockedLogTypes = configMap.getOrDefault("blockedLogTypes", "");
        maxUploadLogTypes = configMap.getOrDefault("maxUploadLogTypes", "");
        // A missing settings entry parses as "{}", which gives AppLogSettings with all its
        // defaults; malformed JSON makes this constructor throw.
        appLogSettings = new AppLogSettings(configMap.getOrDefault("appLogSettings", "{}"));
        accountTimeZone = configMap.get("accountTimeZone");
        if(configMap.containsKey("activeLogTypes")){
            activeLogTypes = configMap.get("activeLogTypes");
        } else {
            activeLogTypes = "";
        }

        if(configMap.containsKey("priorityLogTypes")){
            priorityLogTypes = configMap.get("priorityLogTypes");
        } else {
            priorityLogTypes = "";
        }

        // Not read from the map, so every instance reports that logs open in a new tab.
        logsInNewTab = true;
    }

    public String getLogsZaaid() {
        return zaaid;
    }

    public boolean isLogsEnabled() {
        return isEnabled;
    }

    public boolean isOpenLogsInNewTab() {
        return logsInNewTab;
    }

    public String getAgentUploadDomain() {
        return agentUploadDomain;
    }

    public String getApiUploadDomain() {
        return apiUploadDomain;
    }

    public boolean isAutoDiscoveryEnabled() {
        return autoDiscovery;
    }

    public int getLogSearchDays() {
        return logSearchDays;
    }

    public int getLogStoreDays() {
        return logStoreDays;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public long getTrialEndTime() {
        return trialEndTime;
    }

    public String getAccountTimeZone(){
        return accountTimeZone;
    }

    public int getEsAnalyzer() {
        return esAnalyzer;
    }

    public Long getUserId() {
        return userId;
    }

    public String getReminderUserIds() {
        return reminderUserIds;
    }

    public String getActiveReIndexIds() {
        return activeReIndexIds;
    }

    public String getLcAlertConfig() {
        return lcAlertConfig;
    }

    public AppLogSettings getAppLogSettings() {
        return appLogSettings;
    }

    public String getBlockedLogTypes() {
        return blockedLogTypes;
    }

    public String getMaxUploadLogTypes() {
        return maxUploadLogTypes;
    }

    public String getActiveLogTypes() {
        return activeLogTypes;
    }

    public String getPriorityLogTypes() {
        return priorityLogTypes;
    }

    /**
     * Builds one Properties entry per group, each a single readable string that concatenates the
     * getters' values.
     */
    public Properties getConfigForAdmin(){
        Properties props = new Properties();
        props.put("AppLogConfig", 
                    "LogsEnabled=" + this.isLogsEnabled() +
                    "  |   AutoDisc=" + this.isAutoDiscoveryEnabled() +
                    " |   Lc-Alert=" + this.getLcAlertConfig() +
                    " | Common Settins =" + this.getAppLogSettings().getAppLogSettingsObj()
                    );
        // With the -1 default these times render as one millisecond before the epoch.
        props.put("TimeConfig",
                    "Created=" + new Date(this.getCreatedTime()) +
                    ", TrialEnd=" + new Date(this.getTrialEndTime())
                    );
        // The link uses the part of zaaid before the first underscore, so "123_9" gives
        // "/app/123/"; a zaaid without one is used whole, and a null zaaid prints as "null".
        props.put("ZOHOLogs Link",
                    this.getLogsZaaid()+"|"+ "https" +"://"
                    + AppLogFactoryProvider.getProductConstants().getThirdPartyDomainName("applogs")
                    + "/app/" + (this.getLogsZaaid() != null && this.getLogsZaaid().contains("_") ? this.getLogsZaaid().split("_")[0] : this.getLogsZaaid())
                    + "/zlogs.zl#/zlh/" + this.getUserId() + "/search/query"
                    );
        props.put("ZohoLogs - Settings",
                    "Search=" + this.getLogSearchDays() + 
                    ", Store=" + this.getLogStoreDays() + 
                    ", EsAnalyzer="+ this.getEsAnalyzer()
                    );
        props.put("ZohoLogs - Upload",
                     "Upload=" + this.getAgentUploadDomain() + 
                     ", API=" + this.getApiUploadDomain()
                     );

        return props;
    }  
}
