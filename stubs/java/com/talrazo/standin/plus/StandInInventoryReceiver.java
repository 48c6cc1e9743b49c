package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /InventoryReceiver handler: keeps the agent's latest
 * inventory (a JSON object: "disks", "networks", "processes", "ports", "services" and "apps"
 * arrays) in memory; /ConfigurationServlet and /AgentConfigurationServlet build on it.
 */
public class StandInInventoryReceiver extends AgentRequestHandler {

    /** The latest inventory of each agent, by agent key. */
    static final Map<String, JSONObjectWrapper> INVENTORIES = new ConcurrentHashMap<>();

    private JSONObjectWrapper inventory;

    static JSONObjectWrapper getInventory(String agentKey) {
        JSONObjectWrapper stored = agentKey == null ? null : INVENTORIES.get(agentKey);
        return stored != null ? stored : new JSONObjectWrapper();
    }

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        String body = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
        inventory = S247ServerUtil.isNotEmpty(body) ? new JSONObjectWrapper(body, S247Util.getObjectMapper(agentReqObject)) : null;
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        if (inventory != null) {
            INVENTORIES.put(agentReqObject.getAgentKey(), inventory);
        }
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
    }
}
