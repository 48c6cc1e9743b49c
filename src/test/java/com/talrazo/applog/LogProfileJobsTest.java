/*
 * Runs the log profile handler's jobs end to end. A @BeforeAll step starts the factory from the
 * stubs web app, registers three agents, each with a log agent, and creates one custom log type.
 * Each test builds inputs with the helpers, calls the handler, and then checks the returned
 * Properties and the notices the recording WMS provider received. These static ids are shared
 * across tests, and all notices pile up in one list. So each test creates its own profile and
 * reads notices only after a count it took beforehand.
 */
package com.talrazo.applog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.applog.wrapper.api.LogProfileAPI;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.handler.LogProfileHandler;
import com.talrazo.applog.wrapper.handler.LogTypeHandler;
import com.talrazo.applog.wrapper.util.LogProfileUtil;
import com.talrazo.standin.applog.StandInPersistence;
import com.talrazo.standin.applog.StandInUserRoles;
import com.talrazo.standin.applog.StandInWmsProvider;
import com.talrazo.standin.plus.StandInValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The log profile jobs J8-J12 through LogProfileHandler, on the stand-in host. */
class LogProfileJobsTest {

    /**
     * Monitor ids of the three agents, whose keys PROFILE-A, PROFILE-B and PROFILE-C appear in the
     * notice strings.
     */
    static long a;
    static long b;
    static long c;
    /**
     * Id of the custom type, which the handler reports by the name profileapplogs.
     */
    static Long typeId;

    @BeforeAll
    static void host() throws Exception {
        // Must run before the log type is created, since that and every handler call go through
        // the factory.
        AppLogFactoryService.initialize("stubs/webapp/WEB-INF");
        a = agent("PROFILE-A");
        b = agent("PROFILE-B");
        c = agent("PROFILE-C");
        typeId = logType("Profile App Logs");
    }

    /** A registered agent whose log agent reported its version. */
    static long agent(String key) {
        long id = StandInValidator.registerAgent(key);
        StandInPersistence.registerLogAgent(id, "1.6.0");
        return id;
    }

    static Long logType(String displayName) throws Exception {
        HashMap<String, Object> input = new HashMap<>();
        input.put("display_name", displayName);
        // One labelled pattern whose first field is a date in yyyy-MM-dd HH:mm:ss, matching the
        // sample line below.
        input.put("log_pattern", new ArrayList<>(List.of(new HashMap<>(Map.of("label", "default", "pattern", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ $Message$")))));
        input.put("sample_log", new ArrayList<>(List.of("2024-05-01 10:20:30 ERROR Connection refused")));
        input.put("free_user_logtype", true);
        return (Long) LogTypeHandler.createLogType(input).get("logtype_id");
    }

    static HashMap<String, Object> profile(String name, Object type, List<Long> monitors, List<Long> groups, String... files) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("display_name", name);
        // A Long type goes in as logtype_id and anything else as a logtype name, so create is
        // tested both ways. The lists are copied into mutable ArrayLists.
        input.put(type instanceof Long ? "logtype_id" : "logtype", type);
        input.put("monitors", new ArrayList<>(monitors));
        input.put("monitor_groups", new ArrayList<>(groups));
        input.put("include_filenames", new ArrayList<>(List.of(files)));
        return input;
    }

    /** An update input that names the same log type by id and name, so only monitors and files change. */
    static HashMap<String, Object> update(List<Long> monitors, String... files) {
        HashMap<String, Object> input = profile("Web", typeId, monitors, List.of(), files);
        input.put("logtype", "profileapplogs");
        return input;
    }

    static Long create(HashMap<String, Object> input) throws Exception {
        return (Long) LogProfileHandler.createLogProfile(input).get("profile_id");
    }

    /** What the agents were told about the profile since the given message count: "action agentKey". */
    static List<String> told(Long profileId, int since) {
        // Drops notices sent before since, keeps those for this profile, and renders each in send
        // order as, for example, "add PROFILE-A". Assertions can then compare ordered lists.
        return StandInWmsProvider.sent().subList(since, StandInWmsProvider.sent().size()).stream()
                .filter(m -> profileId.equals(m.get("profileId"))).map(m -> m.get("action") + " " + m.get("agentUid")).collect(Collectors.toList());
    }

    static void assertCode(int code, Executable job) {
        // assertThrows returns the thrown exception, whose error code must equal code. Any other
        // exception type, or none at all, fails the test.
        assertEquals(code, assertThrows(Site24x7WrapperException.class, job).getErrorCode());
    }

    @Test
    void j8CreatesOnACreatedTypeAndOnADefaultTypeByName() throws Exception {
        // Count taken before the job, so told sees only notices sent from here on.
        int sent = StandInWmsProvider.sent().size();
        Properties web = LogProfileHandler.createLogProfile(profile("Web", typeId, List.of(a, b), List.of(), "/var/log/web/*.log", "/var/log/web.err"));
        assertEquals("profileapplogs", web.get("logtype"));
        assertEquals(List.of(a, b), web.get("monitors"));
        assertEquals(List.of("/var/log/web/*.log", "/var/log/web.err"), web.get("include_filenames"));
        // Each directly listed monitor's agent gets one add, in the order the monitors were given.
        assertEquals(List.of("add PROFILE-A", "add PROFILE-B"), told((Long) web.get("profile_id"), sent));

        // A group holding a URL monitor on server C: the profile reaches C's agent.
        long group = StandInPersistence.addMonitorGroup(StandInPersistence.addMonitor("shop url", "URL", c));
        // A default type joins the account with its first profile, which the free account may not do.
        assertCode(100216, () -> LogProfileHandler.createLogProfile(profile("App", "log4j", List.of(), List.of(group), "/opt/app/app.log")));
        Properties log4j;
        // The paid flag is set only for this call and cleared in finally, so a failing create
        // cannot leave later tests running as paid.
        StandInUserRoles.paid = true;
        try {
            log4j = LogProfileHandler.createLogProfile(profile("App", "log4j", List.of(), List.of(group), "/opt/app/app.log"));
        } finally {
            StandInUserRoles.paid = false;
        }
        assertEquals("log4j", log4j.get("logtype"));
        assertEquals(List.of(group), log4j.get("monitor_groups"));
        // told filters by this profile's id, so the Web profile's notices in the same window are
        // not counted.
        assertEquals(List.of("add PROFILE-C"), told((Long) log4j.get("profile_id"), sent));
    }

    @Test
    void j9UpdateTellsRemovedNewAndChangedKeptMonitors() throws Exception {
        Long id = create(profile("Web", typeId, List.of(a, b), List.of(), "/var/log/web.log"));
        int sent = StandInWmsProvider.sent().size();
        // Moving from a,b to b,c removes a and adds c. b is kept with the same files and gets no
        // notice.
        Properties updated = LogProfileHandler.updateLogProfile(id, update(List.of(b, c), "/var/log/web.log"));
        // Compared as sets, since the order of the returned monitors is not asserted.
        assertEquals(Set.of(b, c), new HashSet<>((List<Long>) updated.get("monitors")));
        assertEquals(List.of("delete PROFILE-A", "add PROFILE-C"), told(id, sent));

        sent = StandInWmsProvider.sent().size();
        // Changing only the file list sends an update to every kept monitor's agent.
        LogProfileHandler.updateLogProfile(id, update(List.of(b, c), "/var/log/web-new.log"));
        assertEquals(List.of("update PROFILE-B", "update PROFILE-C"), told(id, sent));
        assertEquals(List.of("/var/log/web-new.log"), LogProfileHandler.getLogProfile(id).get("include_filenames"));
    }

    @Test
    void j10GetsAndJ11ListsProfilesWithTheirMonitors() throws Exception {
        // A group holding B, so the profile reaches B only through the group.
        long group = StandInPersistence.addMonitorGroup(b);
        Long id = create(profile("Listed", typeId, List.of(a), List.of(group), "/var/log/listed.log"));
        Properties got = LogProfileHandler.getLogProfile(id);
        assertEquals("Listed", got.get("display_name"));
        assertEquals(List.of(a), got.get("monitors"));
        assertEquals(List.of(group), got.get("monitor_groups"));
        // isMonitorPresent finds B through the group as well as A listed directly, while C stays
        // outside both.
        assertTrue(LogProfileUtil.isMonitorPresent(id, a) && LogProfileUtil.isMonitorPresent(id, b));
        assertTrue(LogProfileUtil.isMonitorGroupPresent(LogProfileUtil.getLogProfileSettings(id), group));
        assertFalse(LogProfileUtil.isMonitorPresent(id, c));

        List<Map> listed = LogProfileHandler.getLogProfileListForGivenIds(List.of(id));
        assertEquals(1, listed.size());
        // Here include_filenames compares as a plain string, unlike the list that getLogProfile
        // returns.
        assertEquals("/var/log/listed.log", listed.get(0).get("include_filenames"));
        // Monitors expand to A then B, the group's member after the direct one.
        assertEquals(List.of(a, b), ((List<Properties>) listed.get(0).get("monitors")).stream().map(p -> p.get("monitor_id")).collect(Collectors.toList()));
        assertEquals(1, LogProfileHandler.getLogProfileList().stream().filter(p -> id.equals(p.get("profile_id"))).count());
    }

    @Test
    void j11AdminListingShowsGroupMembersErrorsAsForDirectMonitors() throws Exception {
        long group = StandInPersistence.addMonitorGroup(c);
        Long id = create(profile("Watched", typeId, List.of(a), List.of(group), "/var/log/watched.log"));
        // Status JSON under two code keys, one empty and one naming the watched file; only 1002 is
        // expected back as an error code.
        String status = "{\"1000\":{},\"1002\":{\"/var/log/watched.log\":1700000000}}";
        // The same status is stored for A, listed directly, and for C, reached through the group,
        // keyed by monitor id under this profile's key.
        AppLogFactoryProvider.getRedisProvider().addMap("S247-AL-LOG-MONITORING-STATUS-" + id, Map.of(String.valueOf(a), status, String.valueOf(c), status));
        for (String agentKey : List.of("PROFILE-A", "PROFILE-C")) {
            // Upload times for the type on both agents, stored as the value "now-now".
            AppLogFactoryProvider.getRedisProvider().updateSystemMap("S247-AL-LAST-UPLOADED-TIMES-" + agentKey, "profileapplogs", System.currentTimeMillis() + "-" + System.currentTimeMillis());
        }
        List<Properties> monitors = (List<Properties>) LogProfileAPI.getLogProfilesList(true, List.of(id)).get(0).get("monitors");
        assertEquals(List.of(a, c), monitors.stream().map(m -> m.get("monitor_id")).collect(Collectors.toList()));
        for (Properties monitor : monitors) {
            assertEquals(List.of(1002), ((List<Properties>) monitor.get("status")).stream().map(p -> p.get("error_code")).collect(Collectors.toList()));
            // Both rows get the same error background, so a group member is shown like a direct
            // monitor.
            assertEquals("bgred", monitor.get("row_bg"));
        }
    }

    @Test
    void j12DeletesAndTellsTheAgentsOnce() throws Exception {
        Long id = create(profile("Gone", typeId, List.of(a), List.of(), "/var/log/gone.log"));
        int sent = StandInWmsProvider.sent().size();
        // Delete returns the removed profile's name under resource_name.
        assertEquals("Gone", LogProfileHandler.deleteLogProfile(id).get("resource_name"));
        assertEquals(List.of("delete PROFILE-A"), told(id, sent));
        // A second delete and an update of the deleted profile both fail with the same code.
        assertCode(100029, () -> LogProfileHandler.deleteLogProfile(id));
        assertCode(100029, () -> LogProfileHandler.updateLogProfile(id, update(List.of(a), "/var/log/gone.log")));
    }

    @Test
    void keptMonitorsAreToldOnlyOfChangesTheirAgentUses() throws Exception {
        Long id = create(profile("Kept", typeId, List.of(a), List.of(), "/var/log/kept.log"));
        int sent = StandInWmsProvider.sent().size();
        // Only the display name changes, and the test expects the agent needs no notice for that.
        HashMap<String, Object> renamed = update(List.of(a), "/var/log/kept.log");
        renamed.put("display_name", "Kept renamed");
        LogProfileHandler.updateLogProfile(id, renamed);
        assertEquals(List.of(), told(id, sent));
        assertEquals("Kept renamed", LogProfileHandler.getLogProfile(id).get("display_name"));

        HashMap<String, Object> zone = update(List.of(a), "/var/log/kept.log");
        // A time zone change on the same monitor does produce an update.
        zone.put("timezone", "+0530");
        LogProfileHandler.updateLogProfile(id, zone);
        // since is still the count from before the rename, so this single update is the only
        // notice across both changes.
        assertEquals(List.of("update PROFILE-A"), told(id, sent));
        // An update with no files fails with the same code as a create without files.
        assertCode(100027, () -> LogProfileHandler.updateLogProfile(id, update(List.of(a))));
    }

    @Test
    void createChecksFilesResourcesAndLogType() {
        // Each create lacks one required part: files, then any monitor or group, then a known log
        // type.
        assertCode(100027, () -> create(profile("No files", typeId, List.of(a), List.of())));
        assertCode(100025, () -> create(profile("No monitors", typeId, List.of(), List.of(), "/var/log/x.log")));
        assertCode(100028, () -> create(profile("No type", "nosuchtype", List.of(a), List.of(), "/var/log/x.log")));
    }

    @Test
    void remoteHostsGivenAsAListReachTheAgentConfigWhole() throws Exception {
        HashMap<String, Object> input = profile("Remote", typeId, List.of(a), List.of(), "/var/log/remote.log");
        // Source 5 with a source_config map in which remoteHosts is a list.
        input.put("source", 5);
        input.put("source_config", new LinkedHashMap<>(Map.of("remoteHosts", List.of("web1", "web2"), "remoteUser", "logs")));
        JSONObject config = LogProfileUtil.getProfileConfiguration(LogProfileUtil.getLogProfileSettings(create(input)), a);
        // Both hosts arrive as one JSON array of length 2, not a joined string. remoteUser and a
        // timezone sit beside it, and the config is printed if that check fails.
        assertEquals(2, config.getJSONArray("remoteHosts").length());
        assertTrue(config.has("remoteUser") && config.has("timezone"), config.toString());
    }
}
