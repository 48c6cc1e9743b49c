package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.interfaces.ZohoLogsAPIProvider;
import com.talrazo.applog.wrapper.zohologs.LogTypeAPIResponse;
import com.talrazo.applog.wrapper.zohologs.LogTypeConfigResponse;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the remote log store the monitoring server uploads to: it accepts every log type
 * it is told about and keeps each one's field list, per log type name, in memory.
 */
public class StandInLogsApiProvider implements ZohoLogsAPIProvider {

    private static final Logger LOGGER = Logger.getLogger(StandInLogsApiProvider.class.getName());
    /** log type name to its fields, as [{name, type, analysed, stats}] */
    private final Map<String, JSONArray> logTypes = new ConcurrentHashMap<>();

    public String getApiUploadDomain() {
        return "localhost";
    }

    public String getExternalUploadLogsDomain() {
        return "localhost";
    }

    public String getZohoLogsDataType(String fieldName) {
        if ("number".equals(fieldName)) {
            return "Long";
        } else if ("decimal".equals(fieldName)) {
            return "Double";
        } else if ("date".equals(fieldName)) {
            return "Date";
        }
        return "String";
    }

    public boolean isGroupByNeeded(String zohologs_name, String group_field, List<String> groupingSets, List<List<String>> grpFlds, JSONObject gbCountObj) {
        return isGroupByNeeded(zohologs_name, group_field, groupingSets, grpFlds);
    }

    /** Text fields are grouped on; numbers and dates are not. */
    public boolean isGroupByNeeded(String zohologs_name, String group_field, List<String> groupingSets, List<List<String>> grpFlds) {
        return "String".equals(group_field);
    }

    public boolean isAggregationNeeded(String datatype) {
        return "Long".equals(datatype) || "Double".equals(datatype);
    }

    public boolean deleteLogType(Long osUser, String orgId, Long logTypeId, String logTypeName) throws Exception {
        logTypes.remove(logTypeName);
        return true;
    }

    public LogTypeAPIResponse updateLogType(Long osUserId, LogTypeConfig configuration) {
        try {
            JSONArray fields = new JSONArray();
            for (Properties field : configuration.getFieldDetails()) {
                String type = getZohoLogsDataType(field.getProperty("fieldType"));
                fields.put(new JSONObject().put("name", field.getProperty("fieldName").toLowerCase())
                        .put("type", "Long".equals(type) || "Double".equals(type) ? type : field.getProperty("fieldType"))
                        .put("analysed", !isGroupByNeeded(null, type, null, null)).put("stats", isAggregationNeeded(type)));
            }
            logTypes.put(configuration.getLogType(), fields);
            return new LogTypeAPIResponse(new JSONObject().put("CODE", 200).put("MESSAGE", "updated").toString());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "update of " + configuration.getLogType() + " refused", e);
            return new LogTypeAPIResponse(new JSONObject().put("CODE", 400).put("MESSAGE", String.valueOf(e.getMessage())).toString());
        }
    }

    /** A log type it has not been told about yet is accepted with no fields. */
    public LogTypeConfigResponse getLogTypeConfig(Long osUserId, String orgId, String logTypeName) {
        try {
            JSONObject config = new JSONObject().put("logtype_name", logTypeName)
                    .put("fields", logTypes.getOrDefault(logTypeName, new JSONArray()));
            return new LogTypeConfigResponse(config);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "config of " + logTypeName + " unreadable", e);
            return null;
        }
    }

    /** A log type it has not been told about is answered "logtype is not available", as the log store does. */
    public String getLogTypeInfo(String orgId, String logTypeName) {
        JSONArray fields = logTypes.get(logTypeName);
        return fields == null ? new JSONObject().put("message", "logtype is not available").toString() : new JSONObject().put("logtype_name", logTypeName).put("fields", fields).toString();
    }
}
