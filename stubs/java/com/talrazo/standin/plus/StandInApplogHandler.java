package com.talrazo.standin.plus;

import com.talrazo.applog.wrapper.handler.LogProfileHandler;
import com.talrazo.plus.client.api.handler.ApplogHandler;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.standin.applog.StandInPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's handler of the log agent's requests: the log configuration
 * of the agent's monitor comes from the log profiles (LogProfileHandler), the version it reports
 * keeps its log agent's config, and notifications are kept in memory per monitor.
 */
public class StandInApplogHandler extends ApplogHandler {

    /** monitor id to the notifications its agent sent, each {type, message, status} */
    private static final Map<Long, List<Map<String, String>>> NOTIFICATIONS = new ConcurrentHashMap<>();
    /** monitors whose agent has already fetched the account configuration */
    private static final Set<Long> ACCOUNT_CONFIG_SENT = ConcurrentHashMap.newKeySet();

    public static List<Map<String, String>> getNotifications(Long monitorId) {
        return new ArrayList<>(NOTIFICATIONS.getOrDefault(monitorId, new ArrayList<>()));
    }

    /** Every request of the log agent tells its version: its agent config row is kept up to date. */
    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        StandInPersistence.registerLogAgent(getAgentReqObject().getMonitorId(), getAgentReqObject().getApplogVersion());
        super.processRequest(req, response);
    }

    @Override
    public String getMonitorConfig() {
        AgentRequestObject request = getAgentReqObject();
        return LogProfileHandler.getMonitorConfig(request.getUserId(), request.getApiKey(), request.getMonitorId(), request.getAgentKey());
    }

    @Override
    public String getAccountConfig() {
        AgentRequestObject request = getAgentReqObject();
        // An agent is new until its first account configuration request.
        boolean isNewAgent = ACCOUNT_CONFIG_SENT.add(request.getMonitorId());
        return LogProfileHandler.getAccountConfig(request.getUserId(), request.getApiKey(), request.getMonitorId(), request.getAgentKey(), isNewAgent);
    }

    @Override
    public String receiveApplogNotification() {
        AgentRequestObject request = getAgentReqObject();
        Map<String, String> notification = new ConcurrentHashMap<>();
        for (String key : new String[] {"type", "message", "status"}) {
            if (request.get(key) != null) {
                notification.put(key, (String) request.get(key));
            }
        }
        NOTIFICATIONS.computeIfAbsent(request.getMonitorId(), k -> new CopyOnWriteArrayList<>()).add(notification);
        return notification.toString();
    }
}
