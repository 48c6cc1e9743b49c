package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.StatusUpdateHandler;
import com.talrazo.plus.util.dto.AgentUpgradeObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the monitoring server's /StatusUpdateServlet handler: records each agent's
 * heartbeats, reported states and error codes in memory, and hands the agent the server actions
 * and the upgrade queued for it.
 */
public class StandInStatusUpdate extends StatusUpdateHandler {

    /** Last AVAILABLE heartbeat time, by agent key. */
    static final Map<String, Long> HEARTBEATS = new ConcurrentHashMap<>();
    /** Last other state reported ("DEVICE_DOWN@<time>", ...), by agent key. */
    static final Map<String, String> STATES = new ConcurrentHashMap<>();
    /** Heartbeat error codes and the time they were reported, by agent key. */
    public static final Map<String, Map<HeartbeatErrorCode, Long>> ERROR_CODES = new ConcurrentHashMap<>();
    /** Server actions waiting for the agent's next heartbeat, by agent key. */
    static final Map<String, JSONArray> WMS_REQUESTS = new ConcurrentHashMap<>();
    static final Map<String, AgentUpgradeObject> UPGRADES = new ConcurrentHashMap<>();
    static final Map<String, Long> UPGRADE_SENT = new ConcurrentHashMap<>();

    private boolean requestsHandedOut;

    static void addWMSRequest(String agentKey, JSONObject action) {
        WMS_REQUESTS.computeIfAbsent(agentKey, k -> new JSONArray()).put(action);
    }

    static void addUpgrade(String agentKey, AgentUpgradeObject upgrade) {
        UPGRADES.put(agentKey, upgrade);
        UPGRADE_SENT.remove(agentKey);
    }

    private String agentKey() {
        return agentReqObject.getAgentKey();
    }

    private void recordState(String state, long time) {
        STATES.put(agentKey(), state + "@" + time);
    }

    @Override
    protected void updateServerDown(long downTime, HttpServletRequest req) {
        recordState("DEVICE_DOWN", downTime);
    }

    @Override
    protected void updateAgentServiceDown(long downTime, HttpServletRequest req) {
        recordState("AGENT_DOWN", downTime);
    }

    @Override
    protected void updateAgentUninstalledStatus(long downTime, HttpServletRequest req) {
        recordState("UNINSTALL", downTime);
        WMS_REQUESTS.remove(agentKey());
        StandInValidator.removeAgent(agentKey());
    }

    @Override
    protected void updateAgentRebootStatus(long downTime, HttpServletRequest req) {
        recordState("DEVICE_REBOOT", downTime);
    }

    @Override
    protected void updateAgentShutDownStatus(long downTime, HttpServletRequest req) {
        recordState("DEVICE_SHUTDOWN", downTime);
    }

    @Override
    protected void updateHeartbeatTime(long startTime) {
        HEARTBEATS.put(agentKey(), startTime);
        STATES.remove(agentKey());
    }

    @Override
    protected void updateErrorCodeStatus(HeartbeatErrorCode heartbeatErrorCode, long startTime) {
        ERROR_CODES.computeIfAbsent(agentKey(), k -> new ConcurrentHashMap<>()).put(heartbeatErrorCode, startTime);
    }

    @Override
    protected String getConsolidatedWMSRequests() {
        JSONArray requests = WMS_REQUESTS.get(agentKey());
        if (requests == null || requests.isEmpty()) {
            return null;
        }
        requestsHandedOut = true;
        return requests.toString();
    }

    @Override
    protected AgentUpgradeObject getAgentUpgradeReq(String agentKey) {
        return UPGRADE_SENT.containsKey(agentKey) ? null : UPGRADES.get(agentKey);
    }

    @Override
    protected void updateAgentUpgradeSentTime(Long sentTime) {
        UPGRADE_SENT.put(agentKey(), sentTime);
    }

    @Override
    protected void removeConsolidatedRequests() {
        WMS_REQUESTS.remove(agentKey());
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        super.doPostProcessingActions(req, response);
        if (requestsHandedOut) {
            removeConsolidatedRequests();
        }
    }
}
