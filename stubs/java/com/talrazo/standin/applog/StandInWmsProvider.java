package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.interfaces.ApplogWmsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the monitoring server's agent message channel: instead of pushing to agents it
 * records what each agent was told (monitorId, agentUid, action, profileId).
 */
public class StandInWmsProvider implements ApplogWmsProvider {

    /**
     * The list is static, so records from every instance share it for the life of the JVM, and
     * nothing here clears it.
     */
    private static final List<Map<String, Object>> SENT = new CopyOnWriteArrayList<>();

    /** What the agents were told so far, oldest first. */
    public static List<Map<String, Object>> sent() {
        return new ArrayList<>(SENT);
    }

    private static void record(Long monitorId, String agentUid, String action, LogProfileSettings settings) {
        Map<String, Object> message = new HashMap<>();
        message.put("monitorId", monitorId);
        message.put("agentUid", agentUid);
        message.put("action", action);
        message.put("profileId", settings != null ? settings.getProfileId() : null);
        SENT.add(message);
    }

    public void addAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings) {
        record(monitorId, bUID, "add", logProfileSettings);
    }

    public void deleteAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings) {
        record(monitorId, bUID, "delete", logProfileSettings);
    }

    public void updateAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings) {
        record(monitorId, bUID, "update", logProfileSettings);
    }

    /**
     * Install messages carry logPath and offsetPath instead of agentUid and profileId.
     */
    public void installAppLogAgent(Long monitorId, String logPath, String offsetPath) {
        Map<String, Object> message = new HashMap<>();
        message.put("monitorId", monitorId);
        message.put("action", "install");
        message.put("logPath", logPath);
        message.put("offsetPath", offsetPath);
        SENT.add(message);
    }
}
