package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestValidator;
import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.api.impl.AgentRequestFactoryCommonImpl;

import java.util.logging.Logger;

/**
 * Stand-in of the monitoring server's AgentRequestFactory: a new handler of the stand-in host for
 * each request.
 */
public class StandInRequestFactory extends AgentRequestFactoryCommonImpl {

    private static final AgentRequestValidator VALIDATOR = new StandInValidator();

    @Override
    public AgentRequestValidator getValidatorImpl() {
        return VALIDATOR;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("standin.host");
    }

    @Override
    public ServerAgentRequestInterface getRegisterAgentImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getFileCollectorImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getStatusUpdateImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getConfigurationServletImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getChildDiscoveryServletImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getInventoryReceiverImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getStatusActionCheckImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getAgentConfigurationServletImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getWMSResponseServletImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getChecksumValidatorImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getSubAgentModuleServletImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getApplogImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getLogUploadHandlerImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getAgentTroubleShootHandlerImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getWinAppsDataReceiverImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getApplicationDiscoveryHandlerImpl() {
        return null;
    }

    @Override
    public ServerAgentRequestInterface getAppDataReceiverImpl() {
        return null;
    }
}
