/*
 * Answers whether the key in the dk parameter belongs to a known user. processRequest runs the
 * validator from RequestServiceFactory over agentReqObject, and setResponse reports the outcome in
 * the VALID_KEY header.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.RequestServiceFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class VerifyStatusHandler extends  AgentRequestHandler {


    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        this.agentReqObject = AgentRequestObject.builder().apiKey(req.getParameter("dk")).build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        AgentRequestValidator validator = RequestServiceFactory.getServiceFactory().getValidatorImpl();
        validator.isValidUser(agentReqObject);
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {

    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
        Long userId = agentReqObject.getUserId();
        // A missing, zero or negative user id yields "false"; only a positive id counts as valid.
        if (userId != null && userId > 0L) {
            response.setHeader("VALID_KEY", "true");
        } else {
            response.setHeader("VALID_KEY", "false");
        }
    }
}
