/*
 * Turns one JSON log-type definition into the settings a log type needs: a sample log line, a
 * "json" parse pattern, per-field properties, a field-config string and several field-replacement
 * maps. The constructor does all the parsing in one pass over the field list, so each field's
 * sample text, pattern token and properties come out in the same order. Azure definitions get
 * three fixed leading fields and a nested "properties" object for the rest. The getters mostly
 * return the built state, and getSampleLog, getLogPattern and getConfigForLogType wrap it in the
 * list and map shapes that AppLogParserUtil and callers read.
 */
package com.talrazo.applog.wrapper.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.LogTypeUtil;
import com.talrazo.applog.wrapper.util.S247LogTypeConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class S247LogTypeConfig {
  private String logType;
  private String displayName;
  private String description;
  /**
   * Starts as an open JSON object; each field appends a quoted key, value and a trailing ", " that
   * the next close step or the constructor's end strips with substring(length - 2).
   */
  private String sampleLog = "{";
  /**
   * Space-separated "$name$" or "$name:type$" tokens follow this prefix; the constructor trims the
   * trailing space at the end.
   */
  private String logPattern = "json ";
  private Integer searchableDays;
  private Integer storageDays;
  /**
   * One Properties per field, in field order, with fieldName, fieldType, fieldDataFormat, stats,
   * analysed and fieldWidth; getZohoLogsFieldDetails overwrites stats and analysed in these same
   * objects.
   */
  private List<Properties> fieldDetails = new ArrayList<Properties>();
  private List<String> monitorTypes = new ArrayList<String>();
  private boolean isApiUploadAllowed = Boolean.FALSE;
  private boolean isAutoDiscoveryEnabled = Boolean.FALSE;
  private Long logTypeId = -1L;
  private JSONObject defaultDashboardWidgets = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
  private String fieldConfig;
  private boolean isAzure = false;

  private boolean isBillable = Boolean.FALSE;
  private boolean showInClient = Boolean.TRUE;
  private JSONObject dcMigrationFields = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
  private JSONArray logCategories = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
  private boolean isFreeUserAllowedLogType = false;
  private JSONObject replaceFieldConf = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
  private Properties replaceStaticMapFuncFieldsConf = new Properties();
  private Properties replaceS247SystemFieldsConf = new Properties();
  private JSONObject replaceCustomFieldConf = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
  private HashMap<String, String> replaceFieldDisNameMap = new HashMap<String, String>();
  /**
   * Maps a field name, as renamed for Azure, to its system_field value, for the six system names
   * accepted in the constructor.
   */
  private HashMap<String, String> s247SystemFields = new HashMap<String, String>();
  private String searchEndPoint = null;
  private boolean runtimeCreationAllowed = false;
  private boolean isSignUpLogType = false;
  private boolean isClosedBeta = false;
  private boolean isMSPLogType = false;

  /**
   * Required keys are logtype, display_name and fields, plus description, searchable_days and
   * storage_days when there is no "azure" key; a missing one makes org.json throw. For Azure
   * definitions description, searchableDays and storageDays stay null.
   */
  public S247LogTypeConfig(JSONObject configObj) throws Exception
  {
	this.logType = configObj.getString("logtype");
	this.displayName = configObj.getString("display_name");
	ResourceProvider resourceProvider = null;

	JSONArray fields = null;
	// Index in fields of the first Azure property field; it stays 0 for non-Azure definitions,
	// where the isAzure checks keep it unused.
	int propertyIndex = 0;
	if (configObj.has("azure")){
		this.isAzure = true;
		// Every Azure type starts with these three fixed fields, which stay outside the
		// "properties" object in the sample log.
		fields = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray("[{\"name\": \"time as Time\", \"type\": \"date\"},{\"name\": \"resourceId as ResourceId\", \"type\": \"string\", \"config\": {\"groupby_max_size\" : 200}},{\"name\": \"category as LogCategory\", \"type\": \"string\"}]");
		JSONArray propBasedFields = configObj.getJSONArray("fields");
		for (int i = 0; i < propBasedFields.length(); i++) {
			JSONObject fieldsObj = propBasedFields.getJSONObject(i);
			// Fields with property_field false go before the properties section, and unflagged
			// fields and fields with property_field true after it.
			if (fieldsObj.has("property_field") && !fieldsObj.getBoolean("property_field")){
				fields.put(propBasedFields.getJSONObject(i));
			}
		}
		// Fixed fields plus those flagged property_field false; with two such flagged fields this
		// is 5, so index 5 onward gets the "properties" treatment.
		propertyIndex = fields.length();
		for (int i = 0; i < propBasedFields.length(); i++) {
			JSONObject fieldsObj = propBasedFields.getJSONObject(i);
			if (!fieldsObj.has("property_field") || fieldsObj.getBoolean("property_field")){
				fields.put(propBasedFields.getJSONObject(i));
			}
		}
		if (configObj.has("log_category")){
		this.logCategories = configObj.getJSONArray("log_category");
		}
	}

	if (!this.isAzure){
		this.description = configObj.getString("description");
		this.searchableDays = configObj.getInt("searchable_days");
		this.storageDays = configObj.getInt("storage_days");
		if (configObj.has("monitor_type")) {
		  this.monitorTypes = new Gson().fromJson(configObj.getJSONArray("monitor_type").toString(),
			  new TypeToken<List<String>>() {
			  }.getType());
		}
		fields = configObj.getJSONArray("fields");
	}

    JSONObject fieldConfig = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject();
    // Holds the first segment of the dotted field currently open as a nested sample object; empty
    // means no nested object is open.
    String jsonKey = "";
    for (int i = 0; i < fields.length(); i++) {
	  JSONObject fieldsObj = fields.getJSONObject(i);
	  String fieldName = fieldsObj.getString("name");
	  String dataType = fieldsObj.has("type") ? fieldsObj.getString("type") : "string";
	  
	  // Opens the Azure "properties" object exactly once, just before the first property field is
	  // written.
	  if (i == propertyIndex && this.isAzure)
	    {
	    	// A dotted object still open is closed before "properties" opens.
	    	if (!jsonKey.isEmpty()) {
	    		jsonKey = "";
	    		this.sampleLog = this.sampleLog.substring(0, this.sampleLog.length() - 2) +"},";
	    	}
	    	this.sampleLog += "\"properties\":{";
	    }

	  if(fieldName.contains(".")){ // Json field
	    // Consecutive fields sharing a prefix share one nested object. Fields a, b.x, b.y, c give
	    // {"a": v, "b":{"x": v, "y": v},"c": v} once the end of the constructor closes the text; v
	    // is LogTypeUtil.getSampleData for the type.
	    if (!fieldName.split("[.]")[0].equals(jsonKey)) {
	      if (!jsonKey.isEmpty()) {
	        this.sampleLog = this.sampleLog.substring(0, this.sampleLog.length() - 2) +"},";
	      }
	      jsonKey = fieldName.split("[.]")[0];
	      this.sampleLog += "\"" + jsonKey + "\":{";
	    }
	  }
		else {
			if (!jsonKey.isEmpty())
			{
				jsonKey = "";
				this.sampleLog = this.sampleLog.substring(0, this.sampleLog.length() - 2) +"},";
			}
		}
	  
	  	if (!dataType.equals("json-array")) {
		  // Only the text before the first space is used as the key, so "time as Time" shows as
		  // "time"; for dotted names only the second segment is kept.
		  String sampleLogKey = fieldName.split(" ")[0];
          this.sampleLog +="\"" + (sampleLogKey.contains(".") ? sampleLogKey.split("[.]")[1] : sampleLogKey)  + "\": \"" + LogTypeUtil.getSampleData(dataType) + "\", ";
	 	}
	
	  // Renaming happens after the sample key was written, so the sample log keeps the raw name
	  // while the pattern, field details and config maps below use the renamed one.
	  if (i > (propertyIndex - 1) && this.isAzure)
	    {
	    	// A name that lower-cases to one of these reserved words gets a "Value" suffix on its
	    	// alias, so "count" becomes "properties.count as countValue".
	    	String log_field_sufixz = fieldName.toLowerCase().matches("s247userid|s247agentuid|s247mongroupids|s247tagids|s247groupids|logtype|monitor_name|monitor_group|log_source|category|sourcehost|remotesource|hostmachine|count|limit|groupby|distinct|timeslice|and|or|histo|startswith|like|range|include|exclude|not|orderby|buckets|_field|_count|sort|asc|desc|time_histo|_zlrbm_|isempty|isnotempty|avg|AVG|sum|SUM|max|MAX|min|MIN|count_distinct|COUNT_DISTINCT|sd|SD|percentile|IsEmpty|IsNotEmpty|=|!=|>|<|<=|>=|CONTAINS|NOTCONTAINS|contains|notcontains|in|IN|notin|NOTIN|like|LIKE|STARTSWITH|startswith|logtype_name|s247agentuid|s247mongroupids|s247tagids|s247groupids|s247pattern|_zl_timestamp") ? "Value" : "";
	    	if (fieldName.contains(" as "))
	    		{
	    			fieldName = "properties." +  fieldName;
				}
	    	else
		    	{
		    		// The alias drops every character outside letters, digits and underscore:
		    		// "user-id" becomes "properties.user-id as userid".
		    		fieldName = "properties." +  fieldName + " as " +  fieldName.replaceAll("[^A-Za-z0-9_]", "") + log_field_sufixz;
				}
	    }

	  if (fieldsObj.has("dc_migration")) {
		dcMigrationFields.put(fieldName, fieldsObj.getJSONObject("dc_migration"));
	  }
	  
	  // Only these six system_field values count; any other value leaves the field out of all
	  // three system-field maps.
	  if(fieldsObj.has("system_field") && fieldsObj.getString("system_field").matches("s247agentuid|s247mongroupids|s247tagids|s247groupids|s247pattern|_zl_timestamp")){
		this.s247SystemFields.put(fieldName, fieldsObj.getString("system_field"));
		this.replaceS247SystemFieldsConf.put(fieldName, new Properties());
		this.replaceFieldConf.put(fieldsObj.getString("system_field"), fieldsObj);
	  }
	  
	  if (fieldsObj.has("config")) {
        fieldConfig.put(fieldName, fieldsObj.getJSONObject("config"));
        // Runs after the system-field block of the same iteration, so a system field's display
        // name is keyed by its system name and not its field name.
        if(fieldsObj.getJSONObject("config").has("display_name"))
        this.replaceFieldDisNameMap.put(this.s247SystemFields.containsKey(fieldName) ? this.s247SystemFields.get(fieldName) : fieldName, fieldsObj.getJSONObject("config").getString("display_name"));
  	  }
	  
	  // A json-array field writes its sample and pattern here instead of through the plain path,
	  // which the check above skips for this type.
	  if (dataType.equals("json-array")) {
        JSONArray jsonarray = fieldsObj.getJSONArray("json-array-fields");
        String jsonFieldpattern = ""; String jsonSamplePattern = "";
        for (int j = 0; j < jsonarray.length(); j++) {
          JSONObject ele = jsonarray.getJSONObject(j);
          String fieldname = ele.getString("name");
          String datatype = ele.has("type") ? ele.getString("type") : "string";

          // Inner fields share one placeholder value and are listed in a single object inside a
          // one-element array.
          jsonSamplePattern += " \"" + fieldname + "\" : \"Site24x7JsonValue\","; 
          jsonFieldpattern +=  "$" + fieldname + (datatype.equals("string") ? "" : ":" + datatype)+ "$ ";
          if (ele.has("config")) {
            // Inner field configs are keyed by the inner name alone, in the same map as top-level
            // fields, so a matching name overwrites the earlier entry.
            fieldConfig.put(fieldname, ele.getJSONObject("config"));
          }
        }
        // An empty json-array-fields list adds nothing to the sample or pattern, though the field
        // still gets its properties below. Inner fields a (string) and n (int) under "items" give
        // "$items:json-array:($a$ $n:int$)$".
        if (!jsonFieldpattern.isEmpty())
        {
          this.sampleLog += "\"" + fieldName + "\":[{" + jsonSamplePattern.substring(0, jsonSamplePattern.length() - 1) + "}], ";
          this.logPattern += "$" + fieldName + ":" + dataType + ":(" + jsonFieldpattern.substring(0, jsonFieldpattern.length() -1) +")$ ";
        }
      } 
      else {
        this.logPattern += "$" + fieldName + (dataType.equals("string") ? "" : ":" + dataType) + "$ ";
      }

      Properties fieldProperties = new Properties();
      fieldProperties.setProperty("fieldName", fieldName);
      fieldProperties.setProperty("fieldType", dataType);
      fieldProperties.setProperty("fieldDataFormat", "");

      boolean groupBy = false;
      if (fieldsObj.has("groupby")) {
        // groupby is read with getString and parsed, so the result is true only for a string that
        // reads "true" ignoring case.
        groupBy = Boolean.valueOf(fieldsObj.getString("groupby"));
      }
      boolean stats = false;
      if (fieldsObj.has("stats")) {
        // stats goes through toString, so a JSON boolean or the string "true" both give true.
        stats = Boolean.valueOf(fieldsObj.get("stats").toString());
      }
      // Unless set explicitly, a group-by field is not analysed and every other field is.
      boolean analysed = !groupBy;
      if (fieldsObj.has("analysed")) {
        analysed = Boolean.valueOf(fieldsObj.getString("analysed"));
      }
      fieldProperties.put("stats", stats);
      fieldProperties.put("analysed", analysed);
      fieldProperties.put("fieldWidth", 6);

      fieldDetails.add(fieldProperties);

      if(fieldsObj.has("replace_id_conf")) {
        replaceFieldConf.put(fieldsObj.has("system_field") ? fieldsObj.getString("system_field") : fieldName, fieldsObj);
        if(fieldsObj.getJSONObject("replace_id_conf").has("static_map")) {
          String replaceStaticMapFuncName = fieldsObj.getJSONObject("replace_id_conf").getString("static_map");
          if(replaceStaticMapFuncName != null) {
        	UserContext userContext = AppLogFactoryProvider.getUserContext();
            // The resource provider is fetched once, for the current user's locale, and reused for
            // later static_map fields in this constructor.
            resourceProvider = (resourceProvider == null) ? AppLogFactoryProvider.getResourceProvider(userContext.getLocale()) : resourceProvider;
        	// Keyed by the lower-cased field name, unlike the other replacement maps.
        	replaceStaticMapFuncFieldsConf.put(fieldName.toLowerCase(), S247LogTypeConfigUtil.getStaticMapByFunction(replaceStaticMapFuncName, resourceProvider));
          }
        }
        else if (!fieldsObj.has("system_field")) {
          this.replaceCustomFieldConf.put(fieldName, fieldsObj);
        }
      }
	}
    
    this.logPattern = this.logPattern.trim();
    if (this.isAzure){
    	// Strips the last ", " and closes the objects left open: the root, the Azure "properties"
    	// object and, if the last field was dotted, its nested object.
    	this.sampleLog = this.sampleLog.substring(0, this.sampleLog.length() - 2) + (!jsonKey.isEmpty() ? "}}}" : "}}");
    }
    else{
		// One brace closes the root and a second closes a nested object still open after a dotted
		// last field.
		this.sampleLog = this.sampleLog.substring(0, this.sampleLog.length() - 2) + (!jsonKey.isEmpty() ? "}}" : "}");
	}
    if (configObj.has("dashboard_widgets")) {
      this.defaultDashboardWidgets = configObj.getJSONObject("dashboard_widgets");
    }
    if (fieldConfig.length() > 0) {
      // Left null when no field had a config, and getConfigForLogType then leaves out
      // field_config.
      this.fieldConfig = fieldConfig.toString();
    }
    if (configObj.has("api_upload")) {
      this.isApiUploadAllowed = configObj.getBoolean("api_upload");
    }

    // Matches only a JSON boolean true; the string "true" leaves the type non-billable.
    if (configObj.has("billable") && configObj.get("billable").equals(Boolean.TRUE)){
      this.isBillable = Boolean.TRUE;
    }
    // Only a JSON boolean false hides the type; any other value keeps the default true.
    if (configObj.has("show_in_client") && configObj.get("show_in_client").equals(Boolean.FALSE)){
      this.showInClient = Boolean.FALSE;
    }
    if(configObj.has("free_user_logtype") && (configObj.get("free_user_logtype")).equals(Boolean.TRUE)) {
  	  this.isFreeUserAllowedLogType = Boolean.TRUE;
    }
    if (configObj.has("search_end_point")) {
        this.searchEndPoint = configObj.getString("search_end_point");
    }
    if(configObj.has("runtime_creation")){
      this.runtimeCreationAllowed = configObj.getBoolean("runtime_creation");
    }
    if(configObj.has("is_signup_logtype")){
      this.isSignUpLogType = configObj.getBoolean("is_signup_logtype");
    }
    if(configObj.has("closed_beta")){
      this.isClosedBeta = configObj.getBoolean("closed_beta");
    }
    if(configObj.has("is_msp_logtype")){
	  this.isMSPLogType = configObj.getBoolean("is_msp_logtype");
	}
  }

  public Long getLogTypeId(){
    return this.logTypeId;
  }
  
  public String getLogType(){
    return this.logType;
  }
  
  public String getDisplayName(){
    return this.displayName;
  }
  public Integer getSearchableDays(){
    return this.searchableDays;
  }
  
  public Integer getStorageDays(){
    return this.storageDays;
  }
  
  public List<Properties> getFieldDetails(){
    return this.fieldDetails;
  }
  
  public String getDescription() {
	  return this.description;
  }

  /**
   * Wrapped as a single-entry list because the parser and config map take a list of samples.
   */
  public List<String> getSampleLog(){
    List<String> sampleLogList = new ArrayList<String>();
    sampleLogList.add(this.sampleLog);
    return sampleLogList;
  }

  /**
   * Always one pattern, labelled "default".
   */
  public List<Map<String,String>> getLogPattern(){
    List<Map<String,String>> logPatternList = new ArrayList<Map<String,String>>();
    Map<String,String> logPatternMap = new HashMap<String,String>();
    logPatternMap.put("label","default");
    logPatternMap.put("pattern", this.logPattern);
    logPatternList.add(logPatternMap);
    return logPatternList;
    }
  
  public List<String> getMonitorTypes(){
    return this.monitorTypes;
  }

  public boolean isApiUploadAllowed(){
    return this.isApiUploadAllowed;
  }
  
  public boolean isAutoDiscoveryEnabled(){
      return this.isAutoDiscoveryEnabled;
  }

  public JSONObject getDefaultDashboardWidgets(){
    return this.defaultDashboardWidgets;
  }
  
  public String getFieldConfig(){
    return this.fieldConfig;
  }

  public boolean isBillable(){
    return this.isBillable;
  }

  public boolean showInClient(){
    return this.showInClient;
  }

  public JSONObject getDcMigrationFields(){
    return this.dcMigrationFields;
  }
  
  public JSONArray getLogCategories(){
	    return this.logCategories;
	  }

  public boolean isFreeUserAllowedLogType()
  {
	  return this.isFreeUserAllowedLogType;
  }
  
  public Boolean isSignUpLogType() {
		return isSignUpLogType;
	}
  
  public boolean isClosedBeta() {
	return isClosedBeta;
  }
  
  public boolean isMSPLogType() {
      return isMSPLogType;
  }

  /**
   * The configured endpoint replaces the default only when one is configured and viewName is
   * non-null and non-empty; otherwise the default is returned unchanged.
   */
  public String getSearchEndPoint(String viewName,String defaultEndPoint) {
    if (this.searchEndPoint != null && viewName != null) {
        defaultEndPoint = viewName.isEmpty() ? defaultEndPoint : this.searchEndPoint;
    }
    return defaultEndPoint;
  }
  
  /**
   * Parses the sample log with the pattern to get the field names and sample values, then lets the
   * Zoho Logs API provider decide each field's group-by and aggregation from its mapped data type.
   * The returned list is the stored fieldDetails, so these changes stay on the object and are seen
   * by later getFieldDetails calls.
   */
  public List<Properties> getZohoLogsFieldDetails() throws DuplicateFieldException, Site24x7WrapperException {
	    List<Properties> fieldDetails = getFieldDetails();
	    Properties configWithFieldValues = getConfigWithFieldValues();
	    List<String> fieldNames = (List<String>) configWithFieldValues.get("fieldNames");
	    @SuppressWarnings("unchecked")
		List<List<String>> fieldValues = (List<List<String>>) configWithFieldValues.get("fieldValues");
	    for(Properties logFieldProp : fieldDetails) {
	    	String fieldDataType = AppLogFactoryProvider.getZohoLogsApiProvider().getZohoLogsDataType(logFieldProp.getProperty("fieldType"));
		    // analysed is the opposite of whether grouping is needed, matching the default rule
		    // set in the constructor.
		    logFieldProp.put("analysed", !AppLogFactoryProvider.getZohoLogsApiProvider().isGroupByNeeded(logFieldProp.getProperty("fieldName"), fieldDataType, fieldNames, fieldValues));
		    logFieldProp.put("stats", AppLogFactoryProvider.getZohoLogsApiProvider().isAggregationNeeded(fieldDataType));  
	    }
	    return fieldDetails;
	  }
  
  public Properties getConfigWithFieldValues() throws DuplicateFieldException, Site24x7WrapperException {
	    Properties configWithFieldValues = new Properties();
	    // Runs the parser over the one built sample line; DuplicateFieldException and
	    // Site24x7WrapperException from it pass straight to the caller.
	    configWithFieldValues.putAll(AppLogParserUtil.getParsedFieldValues(getFieldDetails(), new String[] {this.sampleLog}, getLogPattern()));
	    return configWithFieldValues;
  }
  
  public JSONObject getreplaceFieldConf() {
	return this.replaceFieldConf;
  }

  public HashMap<String, String> getReplaceFieldDisNameMap() {
	return this.replaceFieldDisNameMap;
  }
  
  public HashMap<String, String> getS247SystemFields() {
	return this.s247SystemFields;
  }

  public JSONObject getReplaceCustomFieldConf(){
	return this.replaceCustomFieldConf;
  }
  
  public Properties getReplaceStaticMapFuncFieldsConf(){
	return this.replaceStaticMapFuncFieldsConf;
  }
  
  public Properties getReplaceS247SystemFieldsConf(){
	return this.replaceS247SystemFieldsConf;
  }

  public boolean isRuntimeCreationAllowed() {
    return runtimeCreationAllowed;
  }

  /**
   * Builds a fresh map on each call, using the same keys as the input definition where they exist,
   * so later changes to it do not touch this object.
   */
  public HashMap<String, Object> getConfigForLogType() {
      HashMap<String,Object> configMap = new HashMap<String, Object>();
      configMap.put("log_pattern", this.getLogPattern());
      configMap.put("logtype", this.getLogType());
      configMap.put("display_name", this.getDisplayName());
      configMap.put("description", this.getDescription());
      configMap.put("sample_log", this.getSampleLog());
      configMap.put("api_upload", this.isApiUploadAllowed());
      configMap.put("free_user_logtype", this.isFreeUserAllowedLogType());
      configMap.put("is_s247logtype", "true");
      configMap.put("is_signup_logtype", this.isSignUpLogType());
      configMap.put("closed_beta", this.isClosedBeta());
      UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
      // On a local grid the configured retention is replaced by the constant searchable days and a
      // fixed 11 storage days.
      if (!utilProvider.isLocalGrid()) {
      configMap.put("searchable_days", this.getSearchableDays());
      configMap.put("storage_days", this.getStorageDays());
      }
      else {
        configMap.put("searchable_days", AppLogConstants.LOCAL_GRID_LOG_SEARCHABLE_DAYS);
        configMap.put("storage_days", 11);
      }
      if(this.getFieldConfig() != null) {
        configMap.put("field_config", this.getFieldConfig());
      }
      return configMap;
    }
  
  @Override
  public String toString() {
    // Summarises the type for logging; fields not listed here, such as the field details and
    // replacement maps, are left out.
    StringBuilder logTypeInfo = new StringBuilder();
    logTypeInfo.append("S247LogType=" + this.getLogType());
    logTypeInfo.append(",DisplayName=" + this.getDisplayName());
    logTypeInfo.append(",Pattern=" + this.getLogPattern());
    logTypeInfo.append(",SampleLog=" + this.getSampleLog());
    logTypeInfo.append(",Billable=" + this.isBillable());
    logTypeInfo.append(",dc_migration=" + this.getDcMigrationFields());
    logTypeInfo.append(",isFreeUserAllowedLogType=" + this.isFreeUserAllowedLogType());
    return logTypeInfo.toString();
  }

}
