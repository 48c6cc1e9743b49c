package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestValidator;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the monitoring server's agent validator: one customer key from s247api.properties,
 * and the agents registered through /RegisterAgent, kept in memory.
 */
public class StandInValidator implements AgentRequestValidator {

    private static volatile String customerKey = "TESTKEY";
    private static volatile long userId = 1L;
    private static final AtomicLong NEXT_MONITOR_ID = new AtomicLong(1);
    /** agent key to monitor id */
    private static final Map<String, Long> AGENTS = new ConcurrentHashMap<>();
    /** session key to agent key */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** agent keys of suspended monitors */
    private static final Set<String> SUSPENDED = ConcurrentHashMap.newKeySet();

    static {
        // An agent and a session known from the start.
        addSession("SESSION1", "AGENT1");
        registerAgent("AGENT1");
    }

    static void configure(String confDir) throws Exception {
        Properties props = new Properties();
        try (FileInputStream stream = new FileInputStream(confDir + File.separator + "s247api.properties")) {
            props.load(stream);
        }
        customerKey = props.getProperty("standin.customer.key", customerKey);
        userId = Long.parseLong(props.getProperty("standin.user.id", String.valueOf(userId)));
    }

    public static String getCustomerKey() {
        return customerKey;
    }

    public static long getUserId() {
        return userId;
    }

    /** Registers an agent, or returns the monitor id it already has. */
    public static long registerAgent(String agentKey) {
        return AGENTS.computeIfAbsent(agentKey, k -> NEXT_MONITOR_ID.getAndIncrement());
    }

    /** Drops an agent, e.g. when it reports that it was uninstalled. */
    public static void removeAgent(String agentKey) {
        AGENTS.remove(agentKey);
        SESSIONS.values().remove(agentKey);
    }

    public static int agentCount() {
        return AGENTS.size();
    }

    public static Long getMonitorId(String agentKey) {
        return agentKey == null ? null : AGENTS.get(agentKey);
    }

    /** The key of the agent registered with this monitor id, or null. */
    public static String getAgentKey(long monitorId) {
        return AGENTS.entrySet().stream().filter(e -> e.getValue() == monitorId).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** Suspends or resumes an agent's monitor; a suspended one fails validation with SUSPENDED_MONITOR. */
    public static void setSuspended(String agentKey, boolean suspended) {
        if (suspended) {
            SUSPENDED.add(agentKey);
        } else {
            SUSPENDED.remove(agentKey);
        }
    }

    /** Opens a session for a registered agent. */
    public static void addSession(String sessionKey, String agentKey) {
        SESSIONS.put(sessionKey, agentKey);
    }

    @Override
    public void isValidSessionKey(AgentRequestObject agentReqObject) throws S247Exception {
        String agentKey = SESSIONS.get(agentReqObject.getSessionKey());
        if (agentKey == null) {
            throw new S247Exception(S247ErrorCodes.INVALID_SESSIONKEY);
        }
        agentReqObject.setAgentKey(agentKey);
        agentReqObject.setUserId(userId);
        agentReqObject.setMonitorId(AGENTS.get(agentKey));
    }

    @Override
    public void isValidUser(AgentRequestObject agentReqObject) throws S247Exception {
        if (!customerKey.equals(agentReqObject.getApiKey())) {
            throw new S247Exception(S247ErrorCodes.INVALID_USER);
        }
        agentReqObject.setUserId(userId);
    }

    @Override
    public void isValidMonitor(AgentRequestObject agentReqObject) throws S247Exception {
        Long monitorId = getMonitorId(agentReqObject.getAgentKey());
        if (monitorId == null) {
            throw new S247Exception(S247ErrorCodes.INVALID_MONITOR);
        }
        if (SUSPENDED.contains(agentReqObject.getAgentKey())) {
            throw new S247Exception(S247ErrorCodes.SUSPENDED_MONITOR);
        }
        agentReqObject.setMonitorId(monitorId);
    }
}
