package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /StatusActionCheckServlet handler: keeps the time and body
 * of each agent's last status/action check in memory.
 */
public class StandInStatusActionCheck extends AgentRequestHandler {

    /** "<time> <body>" of each agent's last check, by agent key. */
    static final Map<String, String> CHECKS = new ConcurrentHashMap<>();

    private String body;

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        body = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        CHECKS.put(agentReqObject.getAgentKey(), agentReqObject.getStartTime() + " " + body);
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
    }
}
