package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.standin.plus.StandInValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in of the monitoring server's database: tables of rows (Map<String, Object>) kept in
 * memory, one instance per JVM. Rows go in and come out as copies, as from a real database; ids
 * are assigned on insert; a deleted log type keeps its row with DELETED_TIME set.
 */
public class StandInPersistence implements PersistenceProvider {

    /** Table name to (id to row); insertion order kept. */
    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    static final String LOGTYPE = "WM_APP_LOGTYPE_CONFIG";
    static final String PROFILE = "WM_APPLOG_PROFILE";
    static final String PROFILE_MAPPER = "WM_APPLOG_PROFILE_MAPPER";
    static final String MONITOR = "MONITOR";
    static final String GROUP_MEMBER = "MONITOR_GROUP_MEMBER";
    static final String AGENT_CONFIG = "APPLOG_AGENT_CONFIG";

    // Table helpers

    private static synchronized Map<Long, Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores a copy of the row under id and returns a copy. */
    private static synchronized Map<String, Object> put(String table, Long id, Map<String, Object> row) {
        table(table).put(id, new HashMap<>(row));
        return new HashMap<>(row);
    }

    private static synchronized Map<String, Object> get(String table, Long id) {
        Map<String, Object> row = id == null ? null : table(table).get(id);
        return row == null ? null : new HashMap<>(row);
    }

    private static synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        return table(table).values().stream().filter(where).map(HashMap::new).collect(Collectors.toList());
    }

    private static synchronized void delete(String table, Predicate<Map<String, Object>> where) {
        table(table).values().removeIf(where);
    }

    private static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static long nextId() {
        return NEXT_ID.incrementAndGet();
    }

    private static boolean live(Map<String, Object> row) {
        return row.get("DELETED_TIME") == null;
    }

    private static Predicate<Map<String, Object>> eq(String column, Object value) {
        return row -> Objects.equals(row.get(column), value);
    }

    // Log types

    @Override
    public void updateLogTypeDataIntoDB(Map<String, Object> logTypeData) throws Exception {
        updateLogTypeConfigData(logTypeData);
    }

    @Override
    public Map<String, Object> getLogTypeQueryData(Long logTypeId) throws Exception {
        Map<String, Object> row = get(LOGTYPE, logTypeId);
        return row != null && live(row) ? row : null;
    }

    @Override
    public Map<String, Object> getLogTypeQueryData(String type) throws Exception {
        return getLogTypeData(type);
    }

    @Override
    public Map<String, Object> getLogTypeData(String zohoLogsName) throws Exception {
        return first(select(LOGTYPE, eq("LOGTYPE", zohoLogsName).and(StandInPersistence::live)));
    }

    @Override
    public Map<String, Object> getDeletedLogTypeData(String zohoLogsName) throws Exception {
        return first(select(LOGTYPE, eq("LOGTYPE", zohoLogsName).and(row -> !live(row))));
    }

    @Override
    public Map<String, Object> addNewLogTypeData(Map<String, Object> logTypeRow) throws Exception {
        Map<String, Object> row = new HashMap<>(logTypeRow);
        long id = nextId();
        row.put("LOGTYPE_ID", id);
        row.put("USER_ID", StandInUserCredentialProvider.USER_ID);
        return put(LOGTYPE, id, row);
    }

    @Override
    public Map<String, Object> getLogTypeConfigData(Long logTypeId) throws Exception {
        return getLogTypeQueryData(logTypeId);
    }

    @Override
    public void updateLogTypeConfigData(Map<String, Object> row) throws Exception {
        Long id = (Long) row.get("LOGTYPE_ID");
        Map<String, Object> stored = get(LOGTYPE, id);
        if (stored == null) {
            throw new Site24x7WrapperException("No log type row " + id);
        }
        stored.putAll(row);
        put(LOGTYPE, id, stored);
    }

    @Override
    public void updateLogTypeDeletedTime(Map<String, Object> map) throws Exception {
        Long id = (Long) map.get("LOGTYPE_ID");
        Map<String, Object> stored = get(LOGTYPE, id);
        if (stored != null) {
            stored.put("DELETED_TIME", map.getOrDefault("DELETED_TIME", System.currentTimeMillis()));
            put(LOGTYPE, id, stored);
        }
    }

    @Override
    public Properties deleteRelatedTemplate(long logTypeId) throws Exception {
        Properties props = new Properties();
        props.setProperty("logtype_id", Long.toString(logTypeId));
        props.setProperty("deleted_templates", "0");
        return props;
    }

    @Override
    public List<Map<String, Object>> getLogTypesList(boolean getDeleted) throws Site24x7WrapperException {
        return select(LOGTYPE, StandInPersistence::live);
    }

    @Override
    public boolean isLogTypeExists(long logTypeId, String logTypeName, String zohoLogsName, boolean includeDeleted) throws Exception {
        return !select(LOGTYPE, row -> (includeDeleted || live(row))
                && (Objects.equals(row.get("LOGTYPE"), logTypeName) || (zohoLogsName != null && zohoLogsName.equals(row.get("DISPLAYNAME"))))).isEmpty();
    }

    /** A display name may be used by one live log type only (any letter case). */
    @Override
    public void validateLogTypeDisplayName(Long parentId, String displayName) throws Site24x7WrapperException {
        boolean taken = !select(LOGTYPE, row -> live(row) && !Objects.equals(row.get("LOGTYPE_ID"), parentId)
                && displayName != null && displayName.trim().equalsIgnoreCase(String.valueOf(row.get("DISPLAYNAME")))).isEmpty();
        if (taken) {
            throw new Site24x7WrapperException(100075);
        }
    }

    /** Counts the live rows of the table; maxResourceCount or more refuses one more. */
    @Override
    public void maxResourceCountValidation(String resourceType, String mspCustAccId, String accId, int addedResourceCount) throws Site24x7WrapperException {
        if (select(resourceType, StandInPersistence::live).size() >= addedResourceCount) {
            throw new Site24x7WrapperException(accId + " limit of " + addedResourceCount + " reached");
        }
    }

    @Override
    public Map<Long, Map<String, Long>> getAllLogTypeUsage(Long appId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public ArrayList<Long> getMSPCustomerResourceIds(Long customerId) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public void deleteMSPAdminAppLogResource(Long mspAdminAccId, Long monitorId) throws Exception {
    }

    @Override
    public void addMSPResourceMapping(Long userId, LogTypeConfig logTypeConfig) {
    }

    @Override
    public void deleteMappedScheduledReports(Long logTypeId) throws Exception {
    }

    @Override
    public void deleteMappedPublicReportsView(Long logTypeId) throws Exception {
    }

    @Override
    public boolean deleteCustomParser(Long logTypeId) throws Exception {
        return false;
    }

    @Override
    public void updateLogTypeDisplayNameInRelatedTemplates(Long logTypeId, String displayName, String logDispName) {
    }

    @Override
    public Map<String, Object> getDfsFileInfo(Long fileId) throws Exception {
        return null;
    }

    // Log profiles, monitors, groups and agent configs
    //
    // The monitors are the agents the plus validator knows (a server each, keyed by its agent
    // key) and the monitors added on them (addMonitor: no agent of their own, their server's).
    // A group's members are monitors; a member counts for the server it runs on.

    /** A monitor that runs on a registered agent's server (e.g. a URL or process monitor); returns its id. */
    public static synchronized long addMonitor(String name, String monitorType, long serverId) {
        Map<String, Object> monitor = new HashMap<>();
        long id = nextId();
        monitor.put("URLID", id);
        monitor.put("USER_ID", StandInUserCredentialProvider.USER_ID);
        monitor.put("DISPLAYNAME", name);
        monitor.put("MONITORTYPE", monitorType);
        monitor.put("SERVER_ID", serverId);
        monitor.put("TYPE", 0L);
        put(MONITOR, id, monitor);
        return id;
    }

    /** A monitor group of the given monitors; returns its id. */
    public static synchronized long addMonitorGroup(Long... monitorIds) {
        long groupId = nextId();
        for (Long monitorId : monitorIds) {
            Map<String, Object> member = new HashMap<>();
            member.put("GROUPID", groupId);
            member.put("URLID", monitorId);
            put(GROUP_MEMBER, nextId(), member);
        }
        return groupId;
    }

    /**
     * The log agent of a registered agent's monitor reports its version: its config row is
     * created (logs enabled) or its version updated.
     */
    public static synchronized void registerLogAgent(Long monitorId, String version) {
        if (monitorId == null || version == null || StandInValidator.getAgentKey(monitorId) == null) {
            return;
        }
        Map<String, Object> agent = get(AGENT_CONFIG, monitorId);
        if (agent == null) {
            agent = new HashMap<>();
            agent.put("MONITORID", monitorId);
            agent.put("LOGS_ENABLED", true);
        }
        agent.put("VERSION", version);
        put(AGENT_CONFIG, monitorId, agent);
    }

    /** The agent uid of a monitor: its own agent's key, or its server's. */
    static String monitorKey(Long monitorId) {
        Map<String, Object> monitor = monitor(monitorId);
        return monitor != null ? (String) monitor.get("MONITOR_KEY") : null;
    }

    /** A registered agent's server (URLID, DISPLAYNAME and MONITOR_KEY the agent key, MONITORTYPE SERVER), or an added monitor. */
    static Map<String, Object> monitor(Long monitorId) {
        if (monitorId == null) {
            return null;
        }
        String agentKey = StandInValidator.getAgentKey(monitorId);
        if (agentKey != null) {
            Map<String, Object> server = new HashMap<>();
            server.put("URLID", monitorId);
            server.put("USER_ID", StandInValidator.getUserId());
            server.put("DISPLAYNAME", agentKey);
            server.put("MONITORTYPE", "SERVER");
            server.put("MONITOR_KEY", agentKey);
            server.put("TYPE", 0L);
            return server;
        }
        Map<String, Object> monitor = get(MONITOR, monitorId);
        if (monitor != null) {
            monitor.put("MONITOR_KEY", StandInValidator.getAgentKey((Long) monitor.get("SERVER_ID")));
        }
        return monitor;
    }

    /** The server a monitor runs on: itself for an agent's server, -1 when its server has no agent. */
    static long dependentServerId(Long monitorId) {
        Map<String, Object> monitor = monitor(monitorId);
        if (monitor == null || monitor.get("MONITOR_KEY") == null) {
            return -1L;
        }
        return monitor.get("SERVER_ID") != null ? (Long) monitor.get("SERVER_ID") : monitorId;
    }

    /** Member rows: the monitor row with GROUPID and GROUP_TYPE (its MONITORTYPE). */
    private static List<Map<String, Object>> groupMembers(Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> member : select(GROUP_MEMBER, where)) {
            Map<String, Object> monitor = monitor((Long) member.get("URLID"));
            if (monitor != null) {
                monitor.put("GROUPID", member.get("GROUPID"));
                monitor.put("GROUP_TYPE", monitor.get("MONITORTYPE"));
                rows.add(monitor);
            }
        }
        return rows;
    }

    /** Mapper rows of a resource type (1 a group, 2 a monitor), for one profile or (null) all. */
    private static List<Map<String, Object>> mappers(Long profileId, int resourceType) {
        return select(PROFILE_MAPPER, row -> Objects.equals(row.get("RESOURCE_TYPE"), resourceType)
                && (profileId == null || profileId.equals(row.get("PROFILE_ID"))));
    }

    /** The profile rows behind the mapper rows, each once, of the given log types (none given: all). */
    private static List<Map<String, Object>> profilesOf(List<Map<String, Object>> mapperRows, List<Long> logTypeIds) {
        Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> mapper : mapperRows) {
            Map<String, Object> profile = get(PROFILE, (Long) mapper.get("PROFILE_ID"));
            if (profile != null && (logTypeIds == null || logTypeIds.isEmpty() || logTypeIds.contains(profile.get("LOGTYPE_ID")))) {
                rows.putIfAbsent((Long) profile.get("PROFILE_ID"), profile);
            }
        }
        return new ArrayList<>(rows.values());
    }

    @Override
    public Map<String, Object> getLogProfileData(Long profileId) throws Exception {
        return get(PROFILE, profileId);
    }

    /** Stores a changed profile row (it has PROFILE_ID) or log type row. */
    @Override
    public void updateRowData(Map<String, Object> row) throws Exception {
        if (row.get("PROFILE_ID") != null) {
            Long id = (Long) row.get("PROFILE_ID");
            Map<String, Object> stored = get(PROFILE, id);
            if (stored != null) {
                stored.putAll(row);
                put(PROFILE, id, stored);
            }
        } else if (row.get("LOGTYPE_ID") != null) {
            updateLogTypeConfigData(row);
        }
    }

    @Override
    public Map<String, Object> addProfileDataRow(Map<String, Object> row) throws Site24x7WrapperException {
        Map<String, Object> stored = new HashMap<>(row);
        long id = nextId();
        stored.put("PROFILE_ID", id);
        return put(PROFILE, id, stored);
    }

    @Override
    public List<Map<String, Object>> getGroupActiveMonitorsData(List<Long> inputMonitorGroupIds) throws Exception {
        return groupMembers(row -> inputMonitorGroupIds.contains(row.get("GROUPID")));
    }

    @Override
    public void addLogProfileMapperData(List<Map<String, Object>> groupsAndMonitors, Map<String, Object> associatedProfileRow) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : groupsAndMonitors) {
            Map<String, Object> mapper = new HashMap<>(row);
            mapper.putIfAbsent("PROFILE_ID", associatedProfileRow.get("PROFILE_ID"));
            rows.add(mapper);
        }
        addLogProfileMapper(rows);
    }

    /** Rows of PROFILE_ID, RESOURCE_ID and RESOURCE_TYPE (1 a group, 2 a monitor). */
    @Override
    public void addLogProfileMapper(List<Map<String, Object>> insertRow) throws Exception {
        for (Map<String, Object> row : insertRow) {
            put(PROFILE_MAPPER, nextId(), row);
        }
    }

    @Override
    public List<Map<String, Object>> getLogProfileMapper(Long profileId) throws Exception {
        return select(PROFILE_MAPPER, eq("PROFILE_ID", profileId));
    }

    /** The members of the profile's groups. */
    @Override
    public List<Map<String, Object>> getMonitorGroupsForAssociatedProfiles(Long logProfileId) throws Exception {
        Set<Object> groups = mappers(logProfileId, 1).stream().map(row -> row.get("RESOURCE_ID")).collect(Collectors.toSet());
        return groupMembers(row -> groups.contains(row.get("GROUPID")));
    }

    /** The monitor rows of the profile's own monitors. */
    @Override
    public List<Map<String, Object>> getMonitorsForAssociatedProfiles(Long profileId) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mapper : mappers(profileId, 2)) {
            Map<String, Object> monitor = monitor((Long) mapper.get("RESOURCE_ID"));
            if (monitor != null) {
                rows.add(monitor);
            }
        }
        return rows;
    }

    @Override
    public void deleteLogProfileMapper(Long profileId) throws Exception {
        delete(PROFILE_MAPPER, eq("PROFILE_ID", profileId));
    }

    /** Called with a profile id: removes that profile. */
    @Override
    public void deleteLogTypeProfile(Long logTypeId) throws Exception {
        delete(PROFILE, eq("PROFILE_ID", logTypeId));
    }

    /** The agent config table, or null when no log agent is registered. */
    @Override
    public Object getAllAgentConfig() throws Exception {
        List<Map<String, Object>> rows = select(AGENT_CONFIG, row -> true);
        return rows.isEmpty() ? null : rows;
    }

    @Override
    public List<Map<String, Object>> getRowObjectFromDataObject(Object dataObject, String key) throws Exception {
        if (dataObject instanceof List) {
            return new ArrayList<>((List<Map<String, Object>>) dataObject);
        }
        if (dataObject instanceof Map && ((Map<?, ?>) dataObject).get(key) instanceof List) {
            return new ArrayList<>((List<Map<String, Object>>) ((Map<?, ?>) dataObject).get(key));
        }
        return new ArrayList<>();
    }

    /** Called with a log type id: the first profile still using it, or null. */
    @Override
    public Map<String, Object> getLogProfileBasedLogType(Long logProfileId) throws Exception {
        return first(select(PROFILE, eq("LOGTYPE_ID", logProfileId)));
    }

    @Override
    public List<Map<String, Object>> getDeletedLogProfiles(Long logTypeId) throws Exception {
        return select(PROFILE, eq("LOGTYPE_ID", logTypeId));
    }

    @Override
    public String getMonitorLogTimeZone(Long monitorId, Long autoDiscoveryId) throws Exception {
        Map<String, Object> agent = get(AGENT_CONFIG, monitorId);
        return agent != null ? (String) agent.get("TIMEZONE") : null;
    }

    @Override
    public List<Map<String, Object>> getLogProfilesForAssociatedLogTypes(Long logTypeId) throws Exception {
        return select(PROFILE, eq("LOGTYPE_ID", logTypeId));
    }

    @Override
    public List<Map<String, Object>> getAllLogProfiles() throws Exception {
        return select(PROFILE, row -> true);
    }

    @Override
    public List<Map<String, Object>> getLogProfilesForGivenIds(List<Long> profileIds) throws Exception {
        return select(PROFILE, row -> profileIds.contains(row.get("PROFILE_ID")));
    }

    @Override
    public Map<String, Object> getLogTypeRowFromLogProfileDataObject(Map<String, Object> profileData, Long logTypeId) throws Exception {
        return getLogTypeQueryData(logTypeId);
    }

    /** Mapper rows of the monitors among monitorIds that are mapped to a profile themselves. */
    @Override
    public List<Map<String, Object>> getLogProfilesMappedMonitors(List<Long> profileIds) throws Exception {
        return select(PROFILE_MAPPER, row -> Objects.equals(row.get("RESOURCE_TYPE"), 2) && profileIds.contains(row.get("RESOURCE_ID")));
    }

    /** Member rows (URLID) of the monitors among monitorIds that are in a group mapped to a profile. */
    @Override
    public List<Map<String, Object>> getLogProfilesMappedMonitorGroup(List<Long> profileIds) throws Exception {
        Set<Object> groups = mappers(null, 1).stream().map(row -> row.get("RESOURCE_ID")).collect(Collectors.toSet());
        return groupMembers(row -> groups.contains(row.get("GROUPID")) && profileIds.contains(row.get("URLID")));
    }

    @Override
    public List<Map<String, Object>> getLogProfilesWithLogTypes(List<Long> profileIds) throws Exception {
        return getLogProfilesForGivenIds(profileIds);
    }

    @Override
    public Map<String, Object> getLogTypeRowFromProfileData(Long logTypeId, Map<String, Object> logProfileData) throws Exception {
        return getLogTypeQueryData(logTypeId);
    }

    /** {PROFILE_ROW, LOGTYPE_ROW, DATAOBJECT (its mapper rows)}, or null for no such profile. */
    @Override
    public Map<String, Object> getLogProfileSettings(Long profileId) throws Exception {
        Map<String, Object> profile = get(PROFILE, profileId);
        if (profile == null) {
            return null;
        }
        Map<String, Object> settings = new HashMap<>();
        settings.put("PROFILE_ROW", profile);
        settings.put("LOGTYPE_ROW", getLogTypeQueryData((Long) profile.get("LOGTYPE_ID")));
        settings.put("DATAOBJECT", getLogProfileMapper(profileId));
        return settings;
    }

    /** Mapped directly, or (compareTag) through one of its groups. */
    @Override
    public boolean isMonitorPresent(Long monitorId, Long profileId, boolean compareTag) throws Exception {
        if (mappers(profileId, 2).stream().anyMatch(row -> Objects.equals(row.get("RESOURCE_ID"), monitorId))) {
            return true;
        }
        if (compareTag) {
            for (Long groupId : getMonitorGroupIds(monitorId)) {
                if (isMonitorGroupPresent(groupId, profileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isMonitorGroupPresent(Long monitorGroupId, Long profileId) throws Exception {
        return mappers(profileId, 1).stream().anyMatch(row -> Objects.equals(row.get("RESOURCE_ID"), monitorGroupId));
    }

    @Override
    public boolean isPluginAssociated(Long aggregatorKey, Long inputKey) throws Exception {
        return false;
    }

    /** Called with a profile id: the profile's time zone. */
    @Override
    public String getLogTimeZone(Long monitorId) throws Exception {
        Map<String, Object> profile = get(PROFILE, monitorId);
        return profile != null ? (String) profile.get("LOG_TIMEZONE") : null;
    }

    /** Monitor id to name, for the servers of the log type's profiles (directly or through groups). */
    @Override
    public Map<Long, String> getMonitorsMappedToLogType(Long serverType) throws Exception {
        Map<Long, String> monitors = new LinkedHashMap<>();
        for (Map<String, Object> profile : select(PROFILE, eq("LOGTYPE_ID", serverType))) {
            Long profileId = (Long) profile.get("PROFILE_ID");
            List<Map<String, Object>> rows = getMonitorsForAssociatedProfiles(profileId);
            rows.addAll(getMonitorGroupsForAssociatedProfiles(profileId));
            for (Map<String, Object> row : rows) {
                Map<String, Object> server = monitor(dependentServerId((Long) row.get("URLID")));
                if (server != null) {
                    monitors.put((Long) server.get("URLID"), (String) server.get("DISPLAYNAME"));
                }
            }
        }
        return monitors;
    }

    @Override
    public Map<String, Object> getDependentLogProfilesWithMapping(Long inputId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Set<Long> deleteDependentResourceProfileMappings(Long logTypeId, List<Long> monitorGroups, Long profileId, List<String> types, Map<String, Object> dependentLogProfileWithMapping) throws Exception {
        return new HashSet<>();
    }

    @Override
    public Map<String, Object> addOrUpdateDependentProfileConfig(Long profileId, List<Long> addedLogTypes, Long mapKey, int type, List<String> inputMonitorGroups) throws Exception {
        return new HashMap<>();
    }

    /** No plugin or application resources depend on the servers here. */
    @Override
    public Map<Long, List<String>> getDependentResourceIds(Map<String, Object> dependentLogProfileWithMapping, List<Long> inputMonitorGroups) throws Exception {
        return new HashMap<>();
    }

    @Override
    public List<Map<String, Object>> getSysGenClusterGroups(List<Long> clusterGroupIds) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public List<Map<String, Object>> getClusterIdOfServerMonitors(List<Long> clusterChildIds) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Object> getAgentConfigData(Long monitorId, Object bUID) throws Exception {
        return get(AGENT_CONFIG, monitorId);
    }

    /** Member rows of the given groups, leaving out the monitors in oldMonitorGroups. */
    @Override
    public List<Map<String, Object>> getOldMonitorGroupIds(List<Long> newMonitorGroupIds, List<Long> oldMonitorGroups) throws Exception {
        List<Map<String, Object>> rows = getGroupActiveMonitorsData(newMonitorGroupIds);
        rows.removeIf(row -> oldMonitorGroups != null && oldMonitorGroups.contains(row.get("URLID")));
        return rows;
    }

    @Override
    public List<Map<String, Object>> getOldMonitorIds(List<Long> newMonitorIds, List<Long> oldMonitorIds) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Long monitorId : newMonitorIds) {
            Map<String, Object> monitor = monitor(monitorId);
            if (monitor != null && (oldMonitorIds == null || !oldMonitorIds.contains(monitorId))) {
                rows.add(monitor);
            }
        }
        return rows;
    }

    @Override
    public Map<String, Object> getMonitorRow(long userId) {
        return monitor(userId);
    }

    /** The profiles' own monitors: each monitor row with PROFILE_ID. */
    @Override
    public List<Map<String, Object>> getLogTypeProfilesWithMapper() throws Site24x7WrapperException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mapper : mappers(null, 2)) {
            Map<String, Object> monitor = monitor((Long) mapper.get("RESOURCE_ID"));
            if (monitor != null) {
                monitor.put("PROFILE_ID", mapper.get("PROFILE_ID"));
                rows.add(monitor);
            }
        }
        return rows;
    }

    /** The members of the profiles' groups: each member row with PROFILE_ID. */
    @Override
    public List<Map<String, Object>> getLogProfilesGroupMonitorList() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mapper : mappers(null, 1)) {
            for (Map<String, Object> member : groupMembers(eq("GROUPID", mapper.get("RESOURCE_ID")))) {
                member.put("PROFILE_ID", mapper.get("PROFILE_ID"));
                rows.add(member);
            }
        }
        return rows;
    }

    @Override
    public List<Map<String, Object>> getAllAgentConfigData() {
        return select(AGENT_CONFIG, row -> true);
    }

    @Override
    public Map<String, Object> getMonitorDetailsById(Long monitorId) {
        return monitor(monitorId);
    }

    /** Called with a server's id: the groups that have it or a monitor on it as a member. */
    @Override
    public List<Long> getMonitorGroupIds(Long userId) throws Exception {
        return select(GROUP_MEMBER, row -> Objects.equals(dependentServerId((Long) row.get("URLID")), userId)).stream()
                .map(row -> (Long) row.get("GROUPID")).distinct().collect(Collectors.toList());
    }

    /** Profiles (of the given log types; none given: all) mapped to the monitor itself. */
    @Override
    public List<Map<String, Object>> getProfilesForMonitor(Long monitorId, List<Long> associatedGroupIds) {
        return profilesOf(select(PROFILE_MAPPER, eq("RESOURCE_TYPE", 2).and(eq("RESOURCE_ID", monitorId))), associatedGroupIds);
    }

    /** Called with a server's id: profiles (of the given log types) mapped to a group that has the server or a monitor on it. */
    @Override
    public List<Map<String, Object>> getProfilesForMonitorGroups(Long groupId, List<Long> associatedGroupIds) {
        try {
            Set<Long> groups = new HashSet<>(getMonitorGroupIds(groupId));
            return profilesOf(select(PROFILE_MAPPER, row -> Objects.equals(row.get("RESOURCE_TYPE"), 1) && groups.contains(row.get("RESOURCE_ID"))), associatedGroupIds);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<Map<String, Object>> getLogProfilesForDependentMonitorQuery(Long sysCreatedClusterId, List<Long> logProfileIds) {
        return new ArrayList<>();
    }
}
