/*
 * Serves agent log-configuration requests. The request object is built from the deviceKey,
 * monitorKey and applogVersion parameters. processRequest picks an action from a substring of the
 * servlet path. setResponse later writes any config string that action stored in responseData as a
 * UTF-8 JSON body, so processRequest must run before setResponse on the same instance.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ApplogHandler extends AgentRequestHandler{
    /**
     * Set by processRequest for the two config paths and read by setResponse; it stays null for
     * notifications or unmatched paths, and then no body is written.
     */
    private String responseData = null;

    public String sKey = null;

    /**
     * @param req
     * @implNote {@link AgentRequestHandler#loadRequestObject}
     */
    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        agentReqObject = AgentRequestObject.builder()
                .apiKey(req.getParameter("deviceKey"))
                .agentKey(req.getParameter("monitorKey"))
                .applogVersion(req.getParameter("applogVersion"))
                .build();

        checkAndSetSessionKey(req, agentReqObject);
    }

    /**
     * @implNote re-used {@link AgentRequestHandler#setLogRequestId()} to modify the prefix of each log requestID for AppLog requests
     */
    @Override
    public void setLogRequestId(){
        // For agent key k1 and start time 100 the id is RA_k1_100; the previous id is reset before
        // the new one is set.
        String reqId = String.format("RA_%s_%s", getAgentReqObject().getAgentKey(), getAgentReqObject().getStartTime());
        LogsUtil.resetRequestID();
        LogsUtil.setRequestId(reqId);
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {

    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {

    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        String path = req.getServletPath();
        // Checks run in order on substrings, so a path containing more than one keyword takes the
        // first match; a null path matches nothing and the request does nothing.
        if(path != null && path.contains("get_monitor_config")) {
            responseData = getMonitorConfig();
        }
        else if(path != null && path.contains("get_account_config")) {
            responseData = getAccountConfig();
        }
        else if(path != null && path.contains("send_notification")) {
            // The notification fields reach receiveApplogNotification only through the request
            // object, and its returned string is not used.
            agentReqObject.put("type", req.getParameter("type"));
            agentReqObject.put("message", req.getParameter("message"));
            agentReqObject.put("status", req.getParameter("status"));
            receiveApplogNotification();
        }
    }

    public abstract String getMonitorConfig();
    public abstract String getAccountConfig();
    public abstract String receiveApplogNotification();

    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        try {
            if (responseData != null) {
                response.setHeader("LOG_CONFIG_DATA", "True");
                response.setContentType("application/json");
                response.setCharacterEncoding("UTF-8");
                response.getWriter().print(responseData);
            }
        }
        catch(Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in setResponse", e);
        }

    }
}
