/*
 * Declares the storage calls behind log types, log profiles and their mappings to monitors and
 * monitor groups. Rows cross the interface as Map<String, Object> and lists of them, and IDs are
 * mostly Long. Several members are meant to be chained: a map or object returned by one has the
 * exact type another member accepts. Most members declare Exception. A few declare only the
 * wrapper exception type, and some declare nothing at all, which changes what their callers must
 * handle.
 */
package com.talrazo.applog.wrapper.interfaces;

import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public interface PersistenceProvider {

	void updateLogTypeDataIntoDB(Map<String, Object> logTypeData) throws Exception;

	/**
	 * getLogTypeQueryData is overloaded on Long and String. A literal null argument matches both
	 * and fails to compile, so pass a typed variable.
	 */
	Map<String, Object> getLogTypeQueryData(Long logTypeId) throws Exception;

	Map<String, Object> getLogTypeQueryData(String type) throws Exception;

	Map<String, Object> getLogProfileData(Long profileId) throws Exception;

	void updateRowData(Map<String, Object> row) throws Exception;

	List<Map<String, Object>> getGroupActiveMonitorsData(List<Long> inputMonitorGroupIds) throws Exception;

	void addLogProfileMapperData(List<Map<String, Object>> groupsAndMonitors, Map<String, Object> associatedProfileRow) throws Exception;

	void addLogProfileMapper(List<Map<String, Object>> insertRow) throws Exception;

	List<Map<String, Object>> getLogProfileMapper(Long profileId) throws Exception;

	List<Map<String, Object>> getMonitorGroupsForAssociatedProfiles(Long logProfileId) throws Exception;

	List<Map<String, Object>> getMonitorsForAssociatedProfiles(Long profileId) throws Exception;

	void deleteLogProfileMapper(Long profileId) throws Exception;

	void deleteLogTypeProfile(Long logTypeId) throws Exception;

	/**
	 * Returns a bare Object, the type getRowObjectFromDataObject takes as dataObject, so the
	 * result can be handed there along with a key to get the rows as maps.
	 */
	Object getAllAgentConfig() throws Exception;

	List<Map<String, Object>> getRowObjectFromDataObject(Object dataObject, String key) throws Exception;

	Map<String, Object> getLogTypeData(String zohoLogsName) throws Exception;

	Map<String, Object> getDeletedLogTypeData(String zohoLogsName) throws Exception;

	Map<String, Object> addNewLogTypeData(Map<String, Object> logTypeRow) throws Exception;

	public Map<String, Object> getLogTypeConfigData(Long logTypeId) throws Exception;

	public void updateLogTypeConfigData(Map<String, Object> row) throws Exception;

	public Map<String, Object> getLogProfileBasedLogType(Long logProfileId) throws Exception;

	public List<Map<String, Object>> getDeletedLogProfiles(Long logTypeId) throws Exception;

	public void updateLogTypeDeletedTime(Map<String, Object> map) throws Exception;

	/**
	 * Takes a primitive long. Passing a null Long unboxes it and throws NullPointerException
	 * before the implementation runs; isLogTypeExists and getMonitorRow behave the same way.
	 */
	public Properties deleteRelatedTemplate(long logTypeId) throws Exception;

	/*
	 * Get monitor's topology time zone where the log time is stored
	 */
    public String getMonitorLogTimeZone(Long monitorId, Long autoDiscoveryId) throws Exception;

	public List<Map<String, Object>> getLogProfilesForAssociatedLogTypes(Long logTypeId) throws Exception;

	public List<Map<String, Object>> getAllLogProfiles() throws Exception;

	public List<Map<String, Object>> getLogProfilesForGivenIds(List<Long> profileIds) throws Exception;

	/**
	 * Takes the same two values as getLogTypeRowFromProfileData below but in reverse order, the
	 * map first and then the ID, so swapping the two calls needs the arguments swapped too.
	 */
	public Map<String, Object> getLogTypeRowFromLogProfileDataObject(Map<String, Object> profileData, Long logTypeId) throws Exception;

	public List<Map<String, Object>> getLogProfilesMappedMonitorGroup(List<Long> profileIds) throws Exception;

	public List<Map<String, Object>> getLogProfilesMappedMonitors(List<Long> profileIds) throws Exception;

	public List<Map<String, Object>> getLogProfilesWithLogTypes(List<Long> profileIds) throws Exception;

	public Map<String, Object> getLogTypeRowFromProfileData(Long logTypeId, Map<String, Object> logProfileData) throws Exception;

	public Map<String, Object> getLogProfileSettings(Long profileId) throws Exception;

	public boolean isMonitorPresent(Long monitorId, Long profileId, boolean compareTag) throws Exception;

	public boolean isMonitorGroupPresent(Long monitorGroupId, Long profileId) throws Exception;

	public boolean isPluginAssociated(Long aggregatorKey, Long inputKey) throws Exception;

	public String getLogTimeZone(Long monitorId) throws Exception;

	Map<String, Object> getDfsFileInfo(Long fileId) throws Exception;

	Map<Long, String> getMonitorsMappedToLogType(Long serverType) throws Exception;

	/**
	 * The returned map has the type of the dependentLogProfileWithMapping parameter in
	 * deleteDependentResourceProfileMappings and getDependentResourceIds, so one fetched map can
	 * feed both.
	 */
	public Map<String, Object> getDependentLogProfilesWithMapping(Long inputId) throws Exception;

	public Set<Long> deleteDependentResourceProfileMappings(Long logTypeId, List<Long> monitorGroups, Long profileId, List<String> types, Map<String, Object> dependentLogProfileWithMapping) throws Exception;

	/**
	 * The mapping type here is a single int, while deleteDependentResourceProfileMappings takes
	 * types as a List<String>.
	 */
	public Map<String, Object> addOrUpdateDependentProfileConfig(Long profileId, List<Long> addedLogTypes, Long mapKey, int type, List<String> inputMonitorGroups) throws Exception;

	public Map<Long, List<String>> getDependentResourceIds(Map<String, Object> dependentLogProfileWithMapping, List<Long> inputMonitorGroups) throws Exception;

	public List<Map<String, Object>> getSysGenClusterGroups(List<Long> clusterGroupIds) throws Exception;

	public List<Map<String, Object>> getClusterIdOfServerMonitors(List<Long> clusterChildIds) throws Exception;

	public Map<String, Object> getAgentConfigData(Long monitorId, Object bUID) throws Exception;
	
    public Map<Long, Map<String, Long>> getAllLogTypeUsage(Long appId) throws Exception;

	public ArrayList<Long> getMSPCustomerResourceIds(Long customerId) throws Exception;

	/**
	 * Declares only the wrapper exception type rather than Exception, so callers handle that one
	 * type.
	 */
	public void maxResourceCountValidation(String resourceType, String mspCustAccId, String accId, int addedResourceCount) throws Site24x7WrapperException;

	public void deleteMSPAdminAppLogResource(Long mspAdminAccId, Long monitorId) throws Exception;

	/**
	 * Declares no exceptions, so implementations cannot throw checked exceptions from it. The same
	 * holds for updateLogTypeDisplayNameInRelatedTemplates, getMonitorRow and most of the monitor
	 * and profile lookups at the end.
	 */
	void addMSPResourceMapping(Long userId, LogTypeConfig logTypeConfig);

	void deleteMappedScheduledReports(Long logTypeId) throws Exception;

	void deleteMappedPublicReportsView(Long logTypeId) throws Exception;

	boolean deleteCustomParser(Long logTypeId) throws Exception;
	
	public void updateLogTypeDisplayNameInRelatedTemplates(Long logTypeId, String displayName, String logDispName);
	
	 public boolean isLogTypeExists(long logTypeId, String logTypeName, String zohoLogsName, boolean includeDeleted) throws Exception;

	 /**
	  * Takes both the new and the old ID lists; getOldMonitorIds below has the same shape for
	  * monitors.
	  */
	 public List<Map<String, Object>> getOldMonitorGroupIds(List<Long> newMonitorGroupIds, List<Long> oldMonitorGroups) throws Exception;

	 public List<Map<String, Object>> getOldMonitorIds(List<Long> newMonitorIds, List<Long> oldMonitorIds) throws Exception;
	 
	 public Map<String, Object> getMonitorRow(long userId);

	public void validateLogTypeDisplayName(Long parentId, String displayName) throws Site24x7WrapperException;

	public Map<String, Object> addProfileDataRow(Map<String, Object> row) throws Site24x7WrapperException;

	public List<Map<String, Object>> getLogTypesList(boolean getDeleted) throws Site24x7WrapperException;

	public List<Map<String, Object>> getLogTypeProfilesWithMapper() throws Site24x7WrapperException;

	public List<Map<String, Object>> getLogProfilesGroupMonitorList();

	List<Map<String, Object>> getAllAgentConfigData();

	public Map<String, Object> getMonitorDetailsById(Long monitorId);

	public List<Long> getMonitorGroupIds(Long userId) throws Exception;

	public List<Map<String, Object>> getProfilesForMonitor(Long monitorId, List<Long> associatedGroupIds);

	public List<Map<String, Object>> getProfilesForMonitorGroups(Long groupId, List<Long> associatedGroupIds);

	public List<Map<String, Object>> getLogProfilesForDependentMonitorQuery(Long sysCreatedClusterId, List<Long> logProfileIds);


}
