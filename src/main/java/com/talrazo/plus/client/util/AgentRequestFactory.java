/*
 * Contract for the pluggable implementation that RequestServiceFactory loads by class name. The
 * factory hands out a validator, the handlers for each kind of agent request, a logger and a
 * ServerOpsConfig; RequestServiceFactory reads the logger and the config right after it creates
 * the instance.
 */
package com.talrazo.plus.client.util;

import com.talrazo.plus.client.api.handler.AgentRequestValidator;
import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;

import java.util.logging.Logger;

public interface AgentRequestFactory {

    public AgentRequestValidator getValidatorImpl();
    public ServerAgentRequestInterface getRegisterAgentImpl();
    public ServerAgentRequestInterface getFileCollectorImpl();
    public ServerAgentRequestInterface getStatusUpdateImpl();
    public ServerAgentRequestInterface getConfigurationServletImpl();
    public ServerAgentRequestInterface getChildDiscoveryServletImpl();
    public ServerAgentRequestInterface getInventoryReceiverImpl();
    public ServerAgentRequestInterface getStatusActionCheckImpl();
    /**
     * When this returns null, RequestServiceFactory.setService logs an initialisation error and
     * installs LogsUtil's default logger instead.
     */
    public Logger getLogger();
    public ServerAgentRequestInterface getAgentConfigurationServletImpl();
    public ServerAgentRequestInterface getWMSResponseServletImpl();
    /**
     * RequestServiceFactory calls loadConfiguration on the result; if this returns null or
     * anything throws, a plain ServerOpsConfig is used instead.
     */
    public ServerOpsConfig getServerOpsConfigImpl();
    public ServerAgentRequestInterface getChecksumValidatorImpl();
    public ServerAgentRequestInterface getSubAgentModuleServletImpl();
    public ServerAgentRequestInterface getVerifyStatusHandlerImpl();
    public ServerAgentRequestInterface getApplogImpl();
    public ServerAgentRequestInterface getLogUploadHandlerImpl(); 
    public ServerAgentRequestInterface getAgentTroubleShootHandlerImpl();
    public ServerAgentRequestInterface getWinAppsDataReceiverImpl();
    public ServerAgentRequestInterface getApplicationDiscoveryHandlerImpl(); 
    public ServerAgentRequestInterface getAppDataReceiverImpl();
}
