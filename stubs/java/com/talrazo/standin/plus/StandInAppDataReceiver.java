package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AppDataReceiverHandler;
import com.talrazo.plus.server.util.enums.ServerAppMonitorType;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the monitoring server's /AppDataReceiver handler: keeps the metrics of each app
 * monitor in memory, and asks the agent to reload its config for a monitor key it does not know.
 */
public class StandInAppDataReceiver extends AppDataReceiverHandler {

    /** Metrics by monitor key, each as {"type","sct","metrics","errors"}. */
    public static final Map<String, List<JSONObject>> METRICS = new ConcurrentHashMap<>();
    /** The config-update actions sent, by agent key. */
    public static final Map<String, List<JSONObject>> CONFIG_UPDATES = new ConcurrentHashMap<>();

    @Override
    protected void processAppMonMetrics(String appMonitorId, ServerAppMonitorType appMonType, Object metricsObj, long sct, JSONArray errors, String appName) {
        if (appMonitorId == null) {
            return;
        }
        if (!StandInApplicationDiscovery.isKnownMonitorKey(appMonitorId)) {
            markConfigUpdateNeeded(appMonitorId);
        }
        JSONObject entry = new JSONObject();
        entry.put("type", appMonType.name());
        entry.put("sct", sct);
        entry.put("metrics", metricsObj);
        entry.put("errors", errors);
        METRICS.computeIfAbsent(appMonitorId, k -> new CopyOnWriteArrayList<>()).add(entry);
        LogsUtil.log(Level.INFO, "Stand-in: metrics of " + appMonitorId + ": " + entry);
    }

    @Override
    protected String getZipKey() {
        return StandInWinAppsDataReceiver.ZIP_KEY;
    }

    @Override
    protected void sendAppConfigUpdateWMS(JSONObject wmsObject) {
        CONFIG_UPDATES.computeIfAbsent(agentReqObject.getAgentKey(), k -> new CopyOnWriteArrayList<>()).add(wmsObject);
        agentReqObject.setAgentUpdateConfig(true);
    }
}
