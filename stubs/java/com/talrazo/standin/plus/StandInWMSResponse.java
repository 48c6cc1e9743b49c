package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Stand-in of the monitoring server's /WMSResponseServlet handler: keeps the agent's replies to
 * server actions in memory, by agent key and the reply's AGENT_REQUEST_ID.
 */
public class StandInWMSResponse extends AgentRequestHandler {

    /** Replies by "<agent key>:<AGENT_REQUEST_ID>". */
    static final Map<String, JSONObject> REPLIES = new ConcurrentHashMap<>();

    private JSONObject reply;

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        String body = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
        reply = S247ServerUtil.isNotEmpty(body) ? new JSONObject(body) : new JSONObject();
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        String requestId = reply.optString("AGENT_REQUEST_ID", "");
        REPLIES.put(agentReqObject.getAgentKey() + ":" + requestId, reply);
        response.setHeader("status", "SUCCESS");
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
    }
}
