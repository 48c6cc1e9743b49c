/*
 * Declares calls to an external logs service: the upload domains to use, a field's data type, and
 * grouping and aggregation checks. It also declares delete, update and config or info lookups for
 * a log type, keyed by org ID and log type name.
 */
package com.talrazo.applog.wrapper.interfaces;

import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.zohologs.LogTypeAPIResponse;
import com.talrazo.applog.wrapper.zohologs.LogTypeConfigResponse;

import java.util.List;

import org.json.JSONObject;

public interface ZohoLogsAPIProvider {

    public String getApiUploadDomain();
    
    public String getExternalUploadLogsDomain();
    
    public String getZohoLogsDataType(String fieldName);
    
    /**
     * Both isGroupByNeeded overloads take grpFlds as a list of field lists next to groupingSets;
     * this one adds gbCountObj.
     */
    public boolean isGroupByNeeded(String zohologs_name, String group_field,List<String> groupingSets, List<List<String>> grpFlds, JSONObject gbCountObj);

    public boolean isGroupByNeeded(String zohologs_name, String group_field,List<String> groupingSets, List<List<String>> grpFlds);

    public boolean isAggregationNeeded(String datatype);
    
    /**
     * Returns a boolean and declares Exception, so a failed delete can surface either way.
     */
    public boolean deleteLogType(Long osUser, String orgId, Long logTypeId, String logTypeName) throws Exception;

    /**
     * Takes the LogTypeConfig type that PersistenceProvider.addMSPResourceMapping also takes. It
     * reports through a response object and declares no exceptions.
     */
    public LogTypeAPIResponse updateLogType(Long osUserId, LogTypeConfig configuration);

    public LogTypeConfigResponse getLogTypeConfig(Long osUserId, String orgId, String logTypeName);

    /**
     * Unlike getLogTypeConfig, this takes no user ID and returns a String.
     */
    public String getLogTypeInfo(String orgId, String logTypeName);
    
}
