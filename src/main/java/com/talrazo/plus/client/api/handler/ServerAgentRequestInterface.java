/*
 * Declares the hooks a servlet calls on the handler of one agent request, from filling the
 * AgentRequestObject that getAgentReqObject returns, through validation and processing, to the
 * reply and instrumentation. Call order is set by the calling servlet, not here.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.S247Exception;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The steps a servlet runs on the handler of one agent request.
 */
public interface ServerAgentRequestInterface {

    AgentRequestObject getAgentReqObject();

    void loadRequestObject(HttpServletRequest req);

    void setLogRequestId();

    void doOpsValidation(HttpServletRequest req) throws Exception;

    void validateRequest(HttpServletRequest req, HttpServletResponse response) throws Exception;

    void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception;

    /**
     * Gets the failure as an S247Exception, whose error code, when set, picks the reply headers;
     * the message-only and cause-only constructors leave that code null.
     */
    void handleServletException(S247Exception s247Exception, HttpServletRequest req, HttpServletResponse response);

    void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response);

    void setResponse(HttpServletRequest req, HttpServletResponse response);

    void doFinalInstrumentationActions(HttpServletRequest req);
}
