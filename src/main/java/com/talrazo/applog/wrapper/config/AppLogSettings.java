/*
 * Reads a JSON settings object, copying each recognised key into a typed field and keeping
 * built-in defaults for absent keys. The String constructor parses the text with json-simple and
 * delegates to the JSONObject constructor. That constructor writes each converted value back into
 * the object it was given before keeping it as appLogSettingsObj. As a result the passed object is
 * changed in place and holds the normalised values.
 */
package com.talrazo.applog.wrapper.config;

import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class AppLogSettings{
    /**
     * These defaults apply whenever the matching key is missing: 100 derived fields, the new alert
     * flow on, and a minimum alert frequency of 5.
     */
    private Integer derivedFieldsLimit = 100;
    private boolean enableLogTypePermission = false;
    private boolean isNewAlertFlow = true; // Enable new Alert Flow by default
    private boolean isAlertCSVEnabled = false;
    private boolean isAlertTemplateEnabled = false;
    private boolean isCustomParserEnabled = false;
    private Long  logTruncationLimit = null;
    private JSONObject appLogSettingsObj;
    private ArrayList<Long> metricMonLogTypeIds = new ArrayList<>();
    private Integer minAlertFrequency = 5;
    private String priorityZQTopic;
    private boolean excludeDeletedMonitors = false;
    private boolean portLogEnabled = false;

    public AppLogSettings(String appLogSettings) throws Exception {
        // A top-level JSON value that is not an object fails this cast, and text that is not valid
        // JSON makes parse throw.
        this((JSONObject) new JSONParser().parse(appLogSettings));
    }

    public AppLogSettings(JSONObject appLogSettings) throws Exception
    {
        // Boolean keys are cast directly, so their values must be JSON booleans.
        if(appLogSettings.containsKey("enable_logtype_permission")) {
            enableLogTypePermission = (boolean) appLogSettings.get("enable_logtype_permission");
            appLogSettings.put("enable_logtype_permission",enableLogTypePermission);
        }
        
        if(appLogSettings.containsKey("derived_fields_limit")) {
            // Parsed from the value's text, so both 250 and "250" give Integer 250, which replaces
            // the stored value.
            derivedFieldsLimit = Integer.parseInt(appLogSettings.get("derived_fields_limit").toString());
            appLogSettings.put("derived_fields_limit", derivedFieldsLimit);
        }

        if(appLogSettings.containsKey("is_new_alert_flow") ){
            isNewAlertFlow = (boolean) appLogSettings.get("is_new_alert_flow");
            appLogSettings.put("is_new_alert_flow", isNewAlertFlow);

            // Metric log types are read only when is_new_alert_flow is present and false;
            // json-simple parses arrays as JSONArray, an ArrayList subclass, with whole numbers as
            // Long.
            if(!isNewAlertFlow && appLogSettings.containsKey("metric_logtypes")) {
                metricMonLogTypeIds = (ArrayList<Long>) appLogSettings.get("metric_logtypes");
                appLogSettings.put("metric_logtypes", metricMonLogTypeIds);
            }

        }

        if(appLogSettings.containsKey("enable_custom_parser") ){
            isCustomParserEnabled = (boolean) appLogSettings.get("enable_custom_parser");
            appLogSettings.put("enable_custom_parser", isCustomParserEnabled);
        }
        if(appLogSettings.containsKey("logTruncate")){
            // json-simple yields Long for whole numbers, which this cast requires.
            logTruncationLimit = (Long)(appLogSettings.get("logTruncate"));
            appLogSettings.put("logTruncate", logTruncationLimit);
        }

        if(appLogSettings.containsKey("enable_alert_csv")){
            isAlertCSVEnabled = (boolean) appLogSettings.get("enable_alert_csv");
            appLogSettings.put("enable_alert_csv", isAlertCSVEnabled);
        }

        if(appLogSettings.containsKey("enable_alert_template")){
            isAlertTemplateEnabled = (boolean) appLogSettings.get("enable_alert_template");
            appLogSettings.put("enable_alert_template", isAlertTemplateEnabled);
        }

        if(appLogSettings.containsKey("min_alert_frequency")){
            // A parsed 10 (a Long) is narrowed to int 10 and stored back as an Integer.
            minAlertFrequency = ((Long)appLogSettings.get("min_alert_frequency")).intValue();
            appLogSettings.put("min_alert_frequency", minAlertFrequency);
        }

        if(appLogSettings.containsKey("priority_zq_topic")){
            // toString accepts any JSON value, so a number 7 becomes "7".
            priorityZQTopic = appLogSettings.get("priority_zq_topic").toString();
            appLogSettings.put("priority_zq_topic", priorityZQTopic);
        }

        if(appLogSettings.containsKey("exclude_deleted_monitors")){
            excludeDeletedMonitors = (boolean) appLogSettings.get("exclude_deleted_monitors");
            appLogSettings.put("exclude_deleted_monitors", excludeDeletedMonitors);
        }

        if(appLogSettings.containsKey("port_log_enabled")){
            portLogEnabled = (boolean) appLogSettings.get("port_log_enabled");
            appLogSettings.put("port_log_enabled", portLogEnabled);
        }

        this.appLogSettingsObj=appLogSettings;
    
    }

    public Integer getDerivedFieldsLimit() {
        return derivedFieldsLimit;
    }

    public boolean isEnableLogTypePermission() {
        return enableLogTypePermission;
    }

    public boolean isNewAlertFlow() {
        return isNewAlertFlow;
    }

    public boolean isCustomParserEnabled() {
        return isCustomParserEnabled;
    }

    public Long getLogTruncationLimit() {
        return logTruncationLimit;
    }
    public boolean isAlertCSVEnabled() {
        return isAlertCSVEnabled;
    }

    public boolean isAlertTemplateEnabled() {
        return isAlertTemplateEnabled;
    }

    /**
     * Returns the live, normalised object, so any changes made through it show up in later reads.
     */
    public JSONObject getAppLogSettingsObj() {
        return appLogSettingsObj;
    }

    public ArrayList<Long> getMetricMonitorLogTypes() {
        return metricMonLogTypeIds;
    }

    public Integer getMinAlertFrequency() {
        return minAlertFrequency;
    }

    public String getPriorityZQTopic() {
        return priorityZQTopic;
    }

    public boolean excludeDeletedMonitors() {
        return this.excludeDeletedMonitors;
    }
}
