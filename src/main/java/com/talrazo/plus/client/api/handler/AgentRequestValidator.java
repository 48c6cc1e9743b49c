package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.S247Exception;

/**
 * Checks an agent's keys; the host implements it. Each check returns normally when the key is
 * valid, after setting userId and monitorId on the request object, and throws an S247Exception
 * with the error code otherwise.
 */
public interface AgentRequestValidator {

    void isValidSessionKey(AgentRequestObject agentReqObject) throws S247Exception;

    void isValidUser(AgentRequestObject agentReqObject) throws S247Exception;

    void isValidMonitor(AgentRequestObject agentReqObject) throws S247Exception;
}
