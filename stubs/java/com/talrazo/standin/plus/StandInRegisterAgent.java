package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.RaInput;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;
import com.talrazo.plus.util.dto.AgentUpgradeObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /RegisterAgent handler: registers the agent in memory (a new
 * agent key for the default key), refuses agents older than it supports or past its monitor
 * limit, and queues an upgrade for agents older than its latest version.
 */
public class StandInRegisterAgent extends AgentRequestHandler {

    static final String MIN_AGENT_VERSION = "10.0.0";
    static final String LATEST_AGENT_VERSION = "21.0.0";
    /** New agents are refused with SERVER_ADDITION_PAUSED once this many are registered. */
    static final int MAX_MONITORS = 30;
    /** The last registration of each agent, by agent key. */
    static final Map<String, RaInput> REGISTRATIONS = new ConcurrentHashMap<>();

    private RaInput raInput;
    private String registeredKey;

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        raInput = new RaInput();
        raInput.loadParams(req);
        String body = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
        if (S247ServerUtil.isNotEmpty(body)) {
            raInput.parseRequestBody(new JSONObjectWrapper(body, S247Util.getObjectMapper(agentReqObject)));
        }
        agentReqObject.setRemoteAddr(S247Util.getRemoteAddrInfo(req));
        agentReqObject.setRAHostname(raInput.getHostname());
        agentReqObject.setRAIPAddress(raInput.getIpAddress());
        agentReqObject.setRAOSType(raInput.getOsType());
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        if (S247ServerUtil.isCurrentVersionLower(MIN_AGENT_VERSION, raInput.getVersion())) {
            throw new S247Exception(S247ErrorCodes.INVALID_AGENT_VERSION);
        }
        String agentKey = agentReqObject.getAgentKey();
        if (RequestServiceFactory.getDefaultProdCode().equals(agentKey) || RequestServiceFactory.getDefaultProdNewCode().equals(agentKey)) {
            if (StandInValidator.agentCount() >= MAX_MONITORS) {
                throw new S247Exception(S247ErrorCodes.SERVER_ADDITION_PAUSED);
            }
            agentKey = UUID.randomUUID().toString().replace("-", "");
            agentReqObject.setAgentKey(agentKey);
            // A new agent is asked to fetch its configuration on its first heartbeat.
            StandInStatusUpdate.addWMSRequest(agentKey, ServerAgentWMSActions.UPDATE_CONFIG.getActionJSON(agentKey, (Long) null,
                Collections.singletonMap("UPDATE_CONFIG", "true")));
        }
        agentReqObject.setMonitorId(StandInValidator.registerAgent(agentKey));
        REGISTRATIONS.put(agentKey, raInput);
        if (S247ServerUtil.isCurrentVersionLower(LATEST_AGENT_VERSION, raInput.getVersion())) {
            String url = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + "/agent/" + LATEST_AGENT_VERSION
                + "/agent_" + raInput.getOsType() + "_" + raInput.getOsArch() + ".zip";
            StandInStatusUpdate.addUpgrade(agentKey, new AgentUpgradeObject(url, null));
        }
        registeredKey = agentKey;
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
        if (registeredKey != null) {
            response.setHeader("agentKey", registeredKey);
        }
    }
}
