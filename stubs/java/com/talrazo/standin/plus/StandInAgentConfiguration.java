package com.talrazo.standin.plus;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrazo.plus.client.api.handler.AgentConfigurationServletHandler;
import com.talrazo.plus.client.util.dto.AppMonConfigEntry;
import com.talrazo.plus.client.util.dto.ConfigurationData;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.enums.ServerMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /AgentConfigurationServlet handler: one metric and threshold
 * profile for all agents, the stand-in itself as primary host, and the app monitors of the
 * agent's last inventory.
 */
public class StandInAgentConfiguration extends AgentConfigurationServletHandler {

    static final List<ServerMetrics> METRIC_PROFILE = Arrays.asList(ServerMetrics.CPU_USED, ServerMetrics.MEMORY_USED,
        ServerMetrics.DISK_USED, ServerMetrics.A_CPU, ServerMetrics.A_MEM);
    /** Threshold of each metric key, in percent. */
    static final Map<String, Integer> THRESHOLDS = Map.of("cper", 90, "mper", 90, "duper", 85);

    private String host;

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        // getPrimaryHost returns the server name and port of the last request, or null before any
        // request, and concurrent requests overwrite this one field.
        host = req.getServerName() + ":" + req.getServerPort();
        super.processRequest(req, response);
    }

    @Override
    public List<ServerMetrics> getSelectedMetrics() {
        return METRIC_PROFILE;
    }

    @Override
    public Map<String, Object> getThresholdProfileData() {
        JSONObjectWrapper threshold = new JSONObjectWrapper();
        THRESHOLDS.forEach(threshold::put);
        ConfigurationData config = StandInConfiguration.configurationFor(agentReqObject.getAgentKey());
        Map<String, Object> data = new HashMap<>();
        data.put("threshold", threshold);
        data.put("poll", config.getPollInterval());
        data.put("PUSH_INTERVAL", config.getAgentPushInterval());
        return data;
    }

    @Override
    public boolean isFailoverDomainUpdateAllowed() {
        return true;
    }

    @Override
    public String getPrimaryHost() {
        return host;
    }

    @Override
    protected List<AppMonConfigEntry> loadAppMonConfig(List<String> appTypes, List<String> monitorKeys) {
        List<AppMonConfigEntry> entries = new ArrayList<>();
        String agentKey = agentReqObject.getAgentKey();
        int n = 0;
        for (JsonNode app : StandInConfiguration.nodes(StandInInventoryReceiver.getInventory(agentKey).getJSONArray("apps"))) {
            String type = app.path("type").asText();
            // n counts every app, not only the apps that match, so a monitor key stays tied to the
            // app's position in the inventory.
            String mid = StandInConfiguration.appMid(agentKey, type, n++);
            if ((appTypes == null || appTypes.contains(type)) && (monitorKeys == null || monitorKeys.contains(mid))) {
                AppMonConfigEntry entry = new AppMonConfigEntry(type, mid, app.path("name").asText(type), 1);
                entry.setPollInterval(StandInConfiguration.configurationFor(agentKey).getPollInterval());
                entries.add(entry);
            }
        }
        return entries;
    }
}
