/*
 * Base class for agent-facing request handlers. It builds an AgentRequestObject from request
 * parameters and headers, validates it with the validator supplied by RequestServiceFactory, and
 * offers hooks that subclasses override for failover hosts, debug logging and instrumentation. The
 * agentReqObject field is the state every later step reads. loadRequestObject must therefore run
 * before validateRequest or doOpsValidation, both of which throw when it is null. Helper methods
 * also set the failover switch header and the upload-suspension headers from server ops config.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AgentRequestHandler implements ServerAgentRequestInterface {

    private static final String LOGS_CUSTOMFIELD_KEY = "c_f_m";
    private static final String CUSTOM_FIELDS = "_custom_fields";

    /**
     * Replaced on each loadRequestObject call; subclasses and the helpers below read and write
     * request-scoped values through its get and put methods.
     */
    protected AgentRequestObject agentReqObject;

    @Override
    public AgentRequestObject getAgentReqObject() {
        return this.agentReqObject;
    }
    
    public void loadRequestObject(HttpServletRequest req) {
        this.agentReqObject = AgentRequestObject.builder()
            .apiKey(req.getParameter("custID"))
            .agentKey(req.getParameter("AGENTKEY"))
            .bno(req.getParameter("bno"))
            .build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    /**
     * Each header is applied only when present. Because this runs after the builder, a
     * "customer-id" header overrides the api key taken from the parameters.
     */
    protected final void checkAndSetSessionKey(HttpServletRequest req, AgentRequestObject agentReqObject){
        if (req.getHeader("AGENTCOMKEY") != null) {
            agentReqObject.setSessionKey(req.getHeader("AGENTCOMKEY"));
        }
        if (req.getHeader("customer-id") != null) {
            agentReqObject.setApiKey(req.getHeader("customer-id"));
        }
        if(req.getHeader("ch")!= null)
        {
            agentReqObject.setHostUrl(req.getHeader("ch"));
        }

    }

    /**
     * The value is parsed with Integer.parseInt after trimming, and a non-numeric value throws
     * NumberFormatException to the caller.
     */
    protected final void checkAndSetZipsInBuffer(HttpServletRequest request, AgentRequestObject agentReqObject){
        //check Upload Buffer
        if (S247ServerUtil.isNotEmpty(request.getParameter("ZIPS_IN_BUFFER"))) {
            agentReqObject.setZipsInBuffer(Integer.parseInt(S247ServerUtil.trim((request.getParameter("ZIPS_IN_BUFFER")), "0")));
        }
    }

    @Override
    public void doOpsValidation(HttpServletRequest req) throws Exception {
        if  (agentReqObject == null) {
            throw new Exception("AgentRequestObject is Null");
        }
    }

    @Override
    public final void validateRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        if  (agentReqObject == null) {
            throw new Exception("AgentRequestObject is Null");
        }
        AgentRequestValidator validator = getValidatorImpl();
        // When a session key is present, only the session is checked, and a missing user id or
        // monitor id is just logged as a warning. Otherwise the user is checked, and the monitor
        // is checked too, except for RegisterAgent calls whose agent key is one of the default
        // product codes, which the log describes as a new monitor.
        if (S247ServerUtil.isNotEmpty(agentReqObject.getSessionKey())) {
            validator.isValidSessionKey(agentReqObject);
            if (agentReqObject.getUserId() == null) {
                LogsUtil.log(Level.WARNING,"Warning: UserId not set in AgentRequestObject : " + req.getRequestURI());
            }
            if (agentReqObject.getMonitorId() == null) {
                LogsUtil.log(Level.WARNING,"Warning: monitorId not set in AgentRequestObject : " + req.getRequestURI());
            }
        } else {
            validator.isValidUser(agentReqObject);
            if (req.getRequestURI().contains("RegisterAgent")) {
                if (RequestServiceFactory.getDefaultProdCode().equals(agentReqObject.getAgentKey()) || RequestServiceFactory.getDefaultProdNewCode().equals(agentReqObject.getAgentKey())){
                    LogsUtil.log(Level.INFO, " : " + agentReqObject.getAgentKey() + " : Validate Request Completed for new Monitor");
                } else {
                    validator.isValidMonitor(agentReqObject);
                }
            } else {
                validator.isValidMonitor(agentReqObject);
            }

        }
        // Reached only when none of the validator calls threw.
        response.setHeader("SUSPEND_MONITORING", "FALSE");
        doPostValidationActions();
    }
    
    protected AgentRequestValidator getValidatorImpl() {
        return RequestServiceFactory.getServiceFactory().getValidatorImpl();
    }

    public void doPostValidationActions() {
    }

    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
    }

    @Override
    public void handleServletException(S247Exception s247Exception, HttpServletRequest req, HttpServletResponse response) {
        // No implementation
    }

    public abstract void loadServletSpecificParams(HttpServletRequest req) throws Exception;

    @Override
    public abstract void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception;
    
    /**
     * Requires the FAILOVER header to be exactly "1" and the subclass to allow failover updates;
     * an empty primary host sends nothing.
     */
    protected final void handleFailoverHeader(HttpServletRequest req, HttpServletResponse response){
        if ((req.getHeader("FAILOVER") != null && req.getHeader("FAILOVER").equals("1")) && isFailoverDomainUpdateAllowed()){
            String primaryHost = getPrimaryHost();
            if (S247ServerUtil.isNotEmpty(primaryHost)) {
                response.setHeader("SWITCH_PRIMARY_HOST", primaryHost);
            }
        }
    }

    /**
     * The defaults in this group turn failover off. A subclass must override these methods for the
     * failover header or failover config to carry any data.
     */
    public boolean isFailoverDomainUpdateAllowed() {
        return false;
    }

    public String getPrimaryHost() {
        return null;
    }

    public String[] getFailoverHosts() {
        return null;
    }

    public String getNatServerHost() {
        return null;
    }

    /**
     * For example, with a limit of 5, a buffer count of 6 triggers the suspend headers and a count
     * of 5 does not. When forced delay is on, the limit becomes 0 and the headers are sent
     * whatever the count, even when none was reported. Failures are only logged.
     */
    protected final void handleZipsInBuffer(HttpServletRequest req, HttpServletResponse response){
        try{
            if(agentReqObject.getZipsInBuffer() != null){
                int failedZipCount = agentReqObject.getZipsInBuffer().intValue();

                int limit = RequestServiceFactory.getServerOpsConfig().isForceDcPushDelay() ? 0 : RequestServiceFactory.getServerOpsConfig().getDcPushZipsCountLimit();
                if(failedZipCount > limit || RequestServiceFactory.getServerOpsConfig().isForceDcPushDelay()){
                    response.setHeader("SUSPEND_UPLOAD_FLAG", "true");
                    response.setHeader("SUSPEND_UPLOAD_TIME", RequestServiceFactory.getServerOpsConfig().getDcPushDelayIntervalInSecs()+"");
                }
            } else if(RequestServiceFactory.getServerOpsConfig().isForceDcPushDelay()){
                response.setHeader("SUSPEND_UPLOAD_FLAG", "true");
                response.setHeader("SUSPEND_UPLOAD_TIME", RequestServiceFactory.getServerOpsConfig().getDcPushDelayIntervalInSecs()+"");
            }
        }catch (Exception e){
            LogsUtil.log(Level.SEVERE,"PlusException: Exception in handleZipsInBuffer ", e);
        }
    }

    protected boolean isDebugEnabled(AgentRequestObject requestObject){
        //No impl
        return false;
    }

    protected ServerAgentWMSActions getActionForInvalidAgent(S247Exception s247Exception, HttpServletResponse response) {
        return ServerAgentWMSActions.STOP_MONITORING;
    }

    protected void instrumentRequest(){
    }

    /**
     * The map is created lazily and stored under "c_f_m", so callers add fields to the same map on
     * every call. If that key holds a non-Map value, the cast fails and the value is replaced with
     * a fresh map.
     */
    public Map<String, Object> getCustomFieldsForRequest(){
        Map<String, Object> customFields;
        try{
            customFields = (Map<String, Object>) agentReqObject.get(LOGS_CUSTOMFIELD_KEY);
            if(customFields == null){
                customFields = new HashMap<String, Object>();
                agentReqObject.put(LOGS_CUSTOMFIELD_KEY, customFields);
            }
        } catch (Exception e){
            customFields = new HashMap<String, Object>();
            agentReqObject.put(LOGS_CUSTOMFIELD_KEY, customFields);
        }
        return customFields;
    }
    
    @Override
    public final void doFinalInstrumentationActions(HttpServletRequest req) {
        try{
            instrumentRequest();
            if(!getCustomFieldsForRequest().isEmpty()){
                req.setAttribute(CUSTOM_FIELDS, getCustomFieldsForRequest());
            }
        } catch (Exception e) {
            /* Ignore instrumentation failure to not impact the service. */
        }
    }
}
