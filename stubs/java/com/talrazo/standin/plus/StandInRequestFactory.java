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
        return new StandInRegisterAgent();
    }

    @Override
    public ServerAgentRequestInterface getFileCollectorImpl() {
        return new StandInFileCollector();
    }

    @Override
    public ServerAgentRequestInterface getStatusUpdateImpl() {
        return new StandInStatusUpdate();
    }

    @Override
    public ServerAgentRequestInterface getConfigurationServletImpl() {
        return new StandInConfiguration();
    }

    @Override
    public ServerAgentRequestInterface getChildDiscoveryServletImpl() {
        return new StandInChildDiscovery();
    }

    @Override
    public ServerAgentRequestInterface getInventoryReceiverImpl() {
        return new StandInInventoryReceiver();
    }

    @Override
    public ServerAgentRequestInterface getStatusActionCheckImpl() {
        return new StandInStatusActionCheck();
    }

    @Override
    public ServerAgentRequestInterface getAgentConfigurationServletImpl() {
        return new StandInAgentConfiguration();
    }

    @Override
    public ServerAgentRequestInterface getWMSResponseServletImpl() {
        return new StandInWMSResponse();
    }

    @Override
    public ServerAgentRequestInterface getChecksumValidatorImpl() {
        return new StandInChecksumValidator();
    }

    @Override
    public ServerAgentRequestInterface getSubAgentModuleServletImpl() {
        return new StandInSubAgentModule();
    }

    @Override
    public ServerAgentRequestInterface getApplogImpl() {
        return new StandInApplogHandler();
    }

    @Override
    public ServerAgentRequestInterface getLogUploadHandlerImpl() {
        return new StandInLogUpload();
    }

    @Override
    public ServerAgentRequestInterface getAgentTroubleShootHandlerImpl() {
        return new StandInAgentTroubleshoot();
    }

    @Override
    public ServerAgentRequestInterface getWinAppsDataReceiverImpl() {
        return new StandInWinAppsDataReceiver();
    }

    @Override
    public ServerAgentRequestInterface getApplicationDiscoveryHandlerImpl() {
        return new StandInApplicationDiscovery();
    }

    @Override
    public ServerAgentRequestInterface getAppDataReceiverImpl() {
        return new StandInAppDataReceiver();
    }
}
