/*
 * Wraps one monitor row, a map from column name to value held by reference, and exposes typed
 * getters over it. The map constructor reads URLID, MONITORTYPE and DISPLAYNAME and fills the
 * three numeric columns with defaults up front. Other getters cast row values on each call, so a
 * column of an unexpected type throws ClassCastException only when read. The Long constructor
 * first loads the row through the persistence provider.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;

import java.util.Map;

public class UserUrlMapper {

	private Map<String, Object> userUrlRow;

	private String monitorType;
	private Long urlid;
	private String displayName;
	private Boolean isChild = Boolean.FALSE;
	private long parentId;
	private Float weightage;
	private Float additionalWeightage;
	private Integer licenseTypeId;

	
	public UserUrlMapper(Map<String, Object> row)
	{
		userUrlRow = row;

		urlid       = (Long)userUrlRow.get("URLID");
		monitorType  = (String) userUrlRow.get("MONITORTYPE");
		displayName =  (String) userUrlRow.get("DISPLAYNAME");
		// String.valueOf turns a missing or null value into "null", which gives the default 0.
		// Other values are parsed from their text, e.g. Double 2.5 becomes 2.5f, and non-numeric
		// text makes the constructor throw.
		if(String.valueOf(userUrlRow.get("WEIGHTAGE")).matches("null")){
			weightage = 0f;
		}
		else{
			weightage = Float.parseFloat(String.valueOf(userUrlRow.get("WEIGHTAGE")));
		}
		if(String.valueOf(userUrlRow.get("ADDITIONAL_WEIGHTAGE")).matches("null")){
			additionalWeightage = 0f;
		}
		else{
			additionalWeightage = Float.parseFloat(String.valueOf(userUrlRow.get("ADDITIONAL_WEIGHTAGE")));
		}
		// An absent license type becomes -1.
		if(String.valueOf(userUrlRow.get("LICENSE_TYPE_ID")).matches("null")){
			licenseTypeId = -1;
		}
		else{
			licenseTypeId = Integer.parseInt(String.valueOf(userUrlRow.get("LICENSE_TYPE_ID")));
		}
	}

	public UserUrlMapper(Long urlid) {
		
		this(AppLogFactoryProvider.getPersistenceProvider().getMonitorRow(urlid.longValue()));
	}


	public Long getUserId() 
	{
		return (Long)userUrlRow.get("USER_ID");
	}

	public Long getMonitorId()
	{
		return urlid;
	}

	public Long getStatus()
	{
		return (Long)userUrlRow.get("TYPE");
	}


	public String getDisplayName()
	{
		return displayName;
	}

	public String getMonitorType()
	{
		return monitorType;
	}

	public String getMonitorKey()
	{
		return (String)userUrlRow.get("MONITOR_KEY");
	}
	
	public Long getLastUpdatedTime()
	{
		return (Long)userUrlRow.get("UPDATEDTIME");
	}
	
	public Long getDCStartTime()
	{
		return (Long)userUrlRow.get("DCSTARTTIME");
	}
	
	public Boolean isHiddenMonitorType() {
        
        Object  isHiddenMonitor = userUrlRow.get("HIDDEN_MONITOR");

        // Only an Integer equal to 1 counts; a value of another type throws ClassCastException.
        return isHiddenMonitor != null && ((Integer)isHiddenMonitor).equals(1) ? Boolean.TRUE : Boolean.FALSE;
    }

	public Long getMonitorPollId() 
	{
		Long monitorPollId ;
		// A non-Long value falls back to parsing its text, e.g. Integer 7 becomes 7L; a null value
		// stays null.
		try {
			monitorPollId = (Long)userUrlRow.get("MONITOR_POLL_ID");
		}
		catch(Exception e)
		{
			monitorPollId =   Long.parseLong( "" +  userUrlRow.get("MONITOR_POLL_ID"));
		}

		return monitorPollId;
	}
	
	public Long getParentId() 
	{
		
		// The parent id is the row's USER_ID.
		return getUserId();
	}
	
	public void  setChild(boolean isChild ) {
		
		this.isChild = isChild;
	
	}

	public boolean isChild() {
		
		return isChild;
	}
	
	public Float getWeightage(){
		return weightage == null ? 0f : weightage;
	}
	
	public Float getAdditonalWeightage(){
		return additionalWeightage == null ? 0f : additionalWeightage;
	}
	
	public Integer getLicenseTypeId(){
		return licenseTypeId == null ? -1 : (int)licenseTypeId;
	}

	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();
		builder.append("UserUrlMapper{userUrlRow=");
		builder.append(userUrlRow);
		builder.append("}");
		return builder.toString();
	}
}
