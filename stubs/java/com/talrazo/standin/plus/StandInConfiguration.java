package com.talrazo.standin.plus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.dto.AppConfigDTO;
import com.talrazo.plus.client.util.dto.ConfigurationData;
import com.talrazo.plus.client.util.dto.IISAppConfigDTO;
import com.talrazo.plus.client.util.dto.SQLAppConfigDTO;
import com.talrazo.plus.client.util.dto.ServiceConfigDTO;
import com.talrazo.plus.client.util.dto.WindowsServiceDTO;
import com.talrazo.plus.server.util.JSONArrayWrapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /ConfigurationServlet handler: the agent's configuration is
 * everything its last inventory listed (see StandInInventoryReceiver), built with ConfigurationData.
 */
public class StandInConfiguration extends AgentRequestHandler {

    private ConfigurationData config;

    /** The id the stand-in gives the n-th app (from 0) of an agent's inventory. */
    static String appMid(String agentKey, String appType, int n) {
        return agentKey + "_" + appType + "_" + (n + 1);
    }

    static ConfigurationData configurationFor(String agentKey) {
        JSONObjectWrapper inventory = StandInInventoryReceiver.getInventory(agentKey);
        ConfigurationData data = new ConfigurationData();
        if (inventory.getJSONArray("disks") != null) {
            data.setDiskInfo(inventory.getJSONArray("disks"));
        }
        if (inventory.getJSONArray("networks") != null) {
            data.setNetworkInfo(inventory.getJSONArray("networks"));
        }
        if (inventory.getJSONArray("processes") != null) {
            data.setProcessInfo(inventory.getJSONArray("processes"));
        }
        if (inventory.getJSONArray("ports") != null) {
            data.setPortInfo(inventory.getJSONArray("ports"));
        }
        List<ServiceConfigDTO> services = new ArrayList<>();
        long id = 1;
        for (JsonNode s : nodes(inventory.getJSONArray("services"))) {
            services.add(new WindowsServiceDTO(id++, s.path("sn").asText(null), s.path("dn").asText(null), s.path("pn").asText(null),
                s.path("pth").asText(null), s.path("args").asText(null), s.path("st").asInt()));
        }
        data.setServiceConfigDTOList(services);
        int n = 0;
        for (JsonNode app : nodes(inventory.getJSONArray("apps"))) {
            String type = app.path("type").asText();
            String mid = appMid(agentKey, type, n++);
            if ("IIS".equals(type)) {
                IISAppConfigDTO iis = new IISAppConfigDTO(mid);
                iis.setApplicationPools(toMap(app.get("ApplicationPools")));
                iis.setSites(toMap(app.get("Sites")));
                iis.setApplications(toMap(app.get("Applications")));
                data.addAppConfig(iis);
            } else if ("SQL".equals(type)) {
                SQLAppConfigDTO sql = new SQLAppConfigDTO(mid);
                sql.setDatabases(toMap(app.get("DATABASES")));
                sql.setUsers(toMap(app.get("USERS")));
                sql.setBackupDeviceDetails(toMap(app.get("BACKUPDEVICEDETAILS")));
                sql.setConfig(toMap(app.get("CONFIG")));
                sql.setReplMerge(toMap(app.get("REPL-MERGE")));
                data.addAppConfig(sql);
            }
        }
        return data;
    }

    static Iterable<JsonNode> nodes(JSONArrayWrapper array) {
        return array == null ? new ArrayList<>() : array.getArrayNode();
    }

    private static Map<String, String> toMap(JsonNode node) {
        Map<String, String> map = new LinkedHashMap<>();
        if (node != null) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                map.put(e.getKey(), e.getValue().asText());
            }
        }
        return map;
    }

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        config = configurationFor(agentReqObject.getAgentKey());
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
        if (config == null) {
            return;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            JSONObjectWrapper body = new JSONObjectWrapper(mapper);
            body.put("disks", config.getDiskInfo());
            body.put("networks", config.getNetworkInfo());
            body.put("processes", config.getProcessInfo());
            body.put("services", config.getServiceInfo());
            body.put("ports", config.getPortInfo());
            body.put("push_interval", config.getAgentPushInterval());
            body.put("poll", config.getPollInterval());
            JSONArrayWrapper apps = new JSONArrayWrapper(mapper);
            for (AppConfigDTO app : config.getAppKeys()) {
                apps.add(app.toJSON(mapper));
            }
            body.put("apps", apps);
            response.setContentType("text/json");
            response.setCharacterEncoding("UTF-16LE");
            response.getWriter().print(body);
        } catch (Exception e) {
            LogsUtil.log(java.util.logging.Level.SEVERE, "Stand-in: configuration reply failed", e);
        }
    }
}
