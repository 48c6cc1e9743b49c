/*
 * Drives the log agent's endpoints through StandInWebapp. An agent registers, then a log type and
 * a profile that ties it to the agent's monitor are created, and get_monitor_config,
 * get_account_config and send_notification are checked. config() fetches a path with the device
 * key, agent version and monitor key, requires LOG_CONFIG_DATA to be True, and parses the UTF-8
 * body. Other tests call LogProfileHandler directly, for an agent with no registered log agent and
 * for an unknown monitor.
 */
package com.talrazo.plus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.applog.wrapper.handler.LogProfileHandler;
import com.talrazo.applog.wrapper.handler.LogTypeHandler;
import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.applog.StandInPersistence;
import com.talrazo.standin.plus.StandInApplogHandler;
import com.talrazo.standin.plus.StandInValidator;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The log agent's endpoints: its monitor's log configuration from the profiles, and its notifications. */
class ApplogConfigTest {

    /**
     * The string ends with monitorKey= so that the agent key can be appended directly after it.
     */
    static final String QUERY = "?deviceKey=TESTKEY&applogVersion=1.6.0&monitorKey=";

    static JSONObject config(String path, String agentKey) throws Exception {
        HttpResponse<byte[]> response = StandInWebapp.get(path + QUERY + agentKey);
        // The expected header value is True with a capital T; a reply without the header fails
        // here.
        assertEquals("True", response.headers().firstValue("LOG_CONFIG_DATA").orElse(null));
        return new JSONObject(new String(response.body(), StandardCharsets.UTF_8));
    }

    @Test
    void agentGetsTheProfileOfItsMonitorAndItsNotificationsAreKept() throws Exception {
        StandInWebapp.baseUrl();
        long monitorId = StandInValidator.registerAgent("LOGAGENT-1");
        // A newly registered agent has no profile yet, so it has no log types.
        assertEquals(0, config("/get_monitor_config", "LOGAGENT-1").getJSONArray("logTypes").length());

        HashMap<String, Object> type = new HashMap<>();
        type.put("display_name", "Agent Config Logs");
        type.put("log_pattern", new ArrayList<>(List.of(new HashMap<>(Map.of("label", "default", "pattern", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ $Message$")))));
        type.put("sample_log", new ArrayList<>(List.of("2024-05-01 10:20:30 ERROR Connection refused")));
        type.put("free_user_logtype", true);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("display_name", "Agent files");
        // The new type's id ties the profile to the log type, and monitors ties it to this agent.
        profile.put("logtype_id", LogTypeHandler.createLogType(type).get("logtype_id"));
        profile.put("monitors", new ArrayList<>(List.of(monitorId)));
        profile.put("include_filenames", new ArrayList<>(List.of("/var/log/agent/*.log")));
        Object profileId = LogProfileHandler.createLogProfile(profile).get("profile_id");

        JSONObject monitorConfig = config("/get_monitor_config", "LOGAGENT-1");
        JSONObject logType = monitorConfig.getJSONArray("logTypes").getJSONObject(0);
        // profileId comes back as a string, so the id is compared in its string form.
        assertEquals(String.valueOf(profileId), logType.getString("profileId"));
        assertEquals("agentconfiglogs", logType.getString("logtype"));
        assertEquals("/var/log/agent/*.log", logType.getJSONArray("sourcePath").getString(0));
        // The date format reaches the agent in the letter form Y-m-d H:M:S, not in the pattern's
        // Java form.
        assertEquals("Y-m-d H:M:S", logType.getJSONArray("datetimeFormat").getJSONObject(0).getString("format"));
        assertTrue(monitorConfig.getJSONArray("dateFormats").length() > 0);

        JSONObject accountConfig = config("/get_account_config", "LOGAGENT-1");
        JSONArray offered = accountConfig.getJSONArray("logTypes");
        assertTrue(accountConfig.getJSONArray("logEndPoints").length() > 0);
        for (int i = 0; i < offered.length(); i++) {
            // A log type already on the monitor is not offered again.
            assertTrue(!"agentconfiglogs".equals(offered.getJSONObject(i).getString("logtype")));
        }

        // The message is URL-encoded in the query. It is stored decoded, and status is kept as the
        // string 1.
        StandInWebapp.get("/send_notification" + QUERY + "LOGAGENT-1&type=FILE_NOT_FOUND&message=%2Fvar%2Flog%2Fagent&status=1");
        assertEquals(List.of(Map.of("type", "FILE_NOT_FOUND", "message", "/var/log/agent", "status", "1")), StandInApplogHandler.getNotifications(monitorId));
    }

    @Test
    void accountConfigReachesAnAgentWhoseLogAgentIsNotRegistered() throws Exception {
        StandInWebapp.baseUrl();
        long withProfile = StandInValidator.registerAgent("LOGAGENT-2");
        // Only LOGAGENT-2 gets a registered log agent, and that agent's profile makes the new type
        // appear among the account's log types.
        StandInPersistence.registerLogAgent(withProfile, "1.6.0");
        HashMap<String, Object> type = new HashMap<>();
        type.put("display_name", "Unregistered Agent Logs");
        type.put("log_pattern", new ArrayList<>(List.of(new HashMap<>(Map.of("label", "default", "pattern", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ $Message$")))));
        type.put("sample_log", new ArrayList<>(List.of("2024-05-01 10:20:30 ERROR Connection refused")));
        type.put("free_user_logtype", true);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("display_name", "Unregistered agent files");
        profile.put("logtype_id", LogTypeHandler.createLogType(type).get("logtype_id"));
        profile.put("monitors", new ArrayList<>(List.of(withProfile)));
        profile.put("include_filenames", new ArrayList<>(List.of("/var/log/other/*.log")));
        LogProfileHandler.createLogProfile(profile);

        long monitorId = StandInValidator.registerAgent("LOGAGENT-3");
        // LOGAGENT-3 has neither a profile nor a registered log agent. Its account config is
        // fetched through the handler directly rather than over HTTP.
        JSONArray offered = new JSONObject(LogProfileHandler.getAccountConfig(StandInValidator.getUserId(), "TESTKEY", monitorId, "LOGAGENT-3", false)).getJSONArray("logTypes");
        JSONObject logType = null;
        // The loop keeps the last matching entry. If nothing matches, logType stays null and the
        // next line throws a NullPointerException.
        for (int i = 0; i < offered.length(); i++) {
            if ("unregisteredagentlogs".equals(offered.getJSONObject(i).getString("logtype"))) {
                logType = offered.getJSONObject(i);
            }
        }
        assertEquals("/var/log/other/*.log", logType.getJSONArray("sourcePath").getString(0));
        // The regex uses Python-style named groups, and Message is the final catch-all group.
        assertTrue(logType.getString("regex").endsWith("(?P<Message>.*)$"), logType.toString());
    }

    @Test
    void unknownMonitorIsToldToStopLogs() throws Exception {
        StandInWebapp.baseUrl();
        // An unknown monitor id gets the plain string STOP_LOGS from both handler calls.
        assertEquals("STOP_LOGS", LogProfileHandler.getMonitorConfig(StandInValidator.getUserId(), "TESTKEY", 999999L, "NOAGENT"));
        assertEquals("STOP_LOGS", LogProfileHandler.getAccountConfig(StandInValidator.getUserId(), "TESTKEY", 999999L, "NOAGENT", false));
        // Over HTTP, the same case comes back without the LOG_CONFIG_DATA header.
        assertTrue(StandInWebapp.get("/get_monitor_config" + QUERY + "NOAGENT").headers().firstValue("LOG_CONFIG_DATA").isEmpty());
    }
}
