/*
 * Serves agent configuration requests. The "type" parameter picks one of four actions, and
 * processRequest runs the matching handler. Each handler stores its outcome in the shared
 * agentReqObject: a "true"/"false" flag under the action name, and the JSON payload under the name
 * plus "_rsd". setResponse later reads those keys back to set a header and write the body, so it
 * relies on processRequest having run first on the same instance. Subclasses supply the data
 * through abstract methods and the failover hooks of the base class, and an error stored by
 * handleServletException reaches the body as "errormsg".
 */
package com.talrazo.plus.client.api.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.AppMonConfigEntry;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.JSONArrayWrapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerMetrics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AgentConfigurationServletHandler extends AgentRequestHandler {

    /**
     * The constant names serve both as accepted "type" values and as key prefixes in
     * agentReqObject. getActionType matches names exactly and is case-sensitive, so
     * "metric_profile", an unknown value or null all throw INVALID_KEY carrying the received
     * value.
     */
    private enum ActionType {
        METRIC_PROFILE, THRESHOLD_PROFILE, FAILOVER_CONFIG, GET_APPMON_CONFIG;
        static ActionType getActionType(String actionType) throws S247Exception {
            for(ActionType type: ActionType.values()) {
                if(type.name().equals(actionType)) {
                    return type;
                }
            }
            throw new S247Exception(S247ErrorCodes.INVALID_KEY, actionType);
        }
    }

    /**
     * Null until loadServletSpecificParams parses the "type" parameter; setResponse checks for
     * null so that a failed parse still produces a body.
     */
    private ActionType action;

    /**
     * Only these keys of the threshold profile map become response headers, and only when their
     * value is non-null.
     */
    private static final String[] THRESHOLD_HEADER_KEYS = {"poll", "PUSH_INTERVAL", "STOP_THRESHOLD_CHECK"};
    /**
     * Returning null skips the metric profile entirely, so no METRIC_PROFILE header is sent. A
     * list whose constructed JSON is empty yields the header "false".
     */
    public abstract List<ServerMetrics> getSelectedMetrics();

    /**
     * Values under "threshold" and "disabled_alerts" must be JSONObjectWrapper instances because
     * thresholdProfileHandler casts them; the keys in THRESHOLD_HEADER_KEYS are read as plain
     * objects.
     */
    public abstract Map<String, Object> getThresholdProfileData();

    /**
     * Reads the customer id from "CUSTOMERID" rather than the base class's "custID". The
     * header-based overrides are applied afterwards, so a "customer-id" header still wins.
     */
    public final void loadRequestObject(HttpServletRequest req) {
        this.agentReqObject = AgentRequestObject.builder()
                .apiKey(req.getParameter("CUSTOMERID"))
                .agentKey(req.getParameter("AGENTKEY"))
                .bno(req.getParameter("bno"))
                .build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        String action = req.getParameter("type");
        this.action = ActionType.getActionType(action);
    }

    public final ActionType getActionType() {
        return action;
    }

    @Override
    public void setLogRequestId() {
        //No Impl
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        // The action is parsed here rather than earlier. A missing or unknown type throws before
        // any handler runs, so no action flag is stored.
        loadServletSpecificParams(req);
        switch(this.action) {
            case METRIC_PROFILE:
                metricProfileHandler();
                break;
            case FAILOVER_CONFIG:
                loadFailoverConfig();
                break;
            case THRESHOLD_PROFILE:
                thresholdProfileHandler(response);
                break;
            case GET_APPMON_CONFIG:
                handleGetAppMonConfig(req);
                break;
            default:
        }
    }

    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        ActionType type = this.action;
        JSONObjectWrapper responseData = new JSONObjectWrapper();
        try {
            // The header value is the "true"/"false" flag written by updateResponseData. The JSON
            // payload is attached only if a "_rsd" entry exists, and that entry exists only for
            // non-empty data.
            if(type != null && agentReqObject.get(type.name()) != null) {
                response.setHeader(type.name(), agentReqObject.get(type.name()).toString());
                if (agentReqObject.get(type.name()+"_rsd") != null &&  agentReqObject.get(type.name()+"_rsd") instanceof JSONObjectWrapper) {
                    JSONObjectWrapper actionResponseData =  (JSONObjectWrapper)agentReqObject.get(type.name()+"_rsd");
                    // Content type and UTF-16LE encoding are set only when there is a payload; a
                    // body carrying just "errormsg" keeps the container defaults.
                    response.setContentType("text/json");
                    response.setCharacterEncoding("UTF-16LE");
                    // For FAILOVER_CONFIG with bno "21000" the body is the bare config, such as
                    // {"SWITCH_PRIMARY_HOST":"h"}. With bno "22000" the same config is wrapped as
                    // {"FAILOVER_CONFIG":{...}}.
                    if (!isV1Action(type)) {
                        responseData.put(type.name(), actionResponseData);
                    } else {
                        responseData = actionResponseData;
                    }
                }
            }
            // In the V1 case responseData is the same object as the stored payload, so this put
            // adds "errormsg" into that payload object itself.
            if(agentReqObject.get("errormsg") != null) {
                responseData.put("errormsg", agentReqObject.get("errormsg").toString());
            }
            response.getWriter().print(responseData);
            if(isDebugEnabled(agentReqObject)){
                LogsUtil.log(Level.INFO, "UPDATE_CONFIG :: Syncing data!!!. Data : "+ responseData.toString());
            }
        }catch (Exception e){
            // Any failure while writing is only logged, and the request ends with whatever was
            // already written.
            LogsUtil.log(Level.SEVERE, "Exception in setting response "+ agentReqObject.getAgentKey(),e);
        }
    }

    /**
     * GET_APPMON_CONFIG is always sent unwrapped. FAILOVER_CONFIG is unwrapped only when bno
     * parses below 22000. A null or non-numeric bno makes parseLong throw, which is logged, so the
     * result is false and the payload is wrapped.
     */
    private boolean isV1Action(ActionType type){
        if (ActionType.GET_APPMON_CONFIG.equals(type)){
            return true;
        }
        try {
            if (ActionType.FAILOVER_CONFIG.equals(type) && Long.parseLong(agentReqObject.getBno()) < 22000L) {
                return true;
            }
        }catch (Exception e){
            LogsUtil.log(Level.INFO, "Exception in isV1Action ", e);
        }
        return false;
    }


    /**
     * A null error code stores nothing, so no "errormsg" appears in the body. INVALID_USER and
     * INVALID_MONITOR get fixed texts; every other code uses the exception message.
     */
    public void handleServletException(S247Exception s247Exception, HttpServletRequest req, HttpServletResponse response) {
        if (s247Exception.getErrorCode() != null) {
            String message = null;
            if (s247Exception.getErrorCode().equals(S247ErrorCodes.INVALID_USER)) {
                message = "User does not exist";
            } else if (s247Exception.getErrorCode().equals(S247ErrorCodes.INVALID_MONITOR)) {
                message = "Monitor does not exist";
            } else {
                message = s247Exception.getMessage();
            }
            // header and response Data for the Exception is set here
            agentReqObject.put("errormsg", message);
        }
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        // Not required for the Config Servlet
    }

    private void metricProfileHandler() {
        List<ServerMetrics> selectedMetrics = getSelectedMetrics();
        if (selectedMetrics != null) {
            JSONObjectWrapper metricsJson = getMetricsJSON(selectedMetrics);
            updateResponseData(ActionType.METRIC_PROFILE, metricsJson);
        }
    }

    /**
     * Unlike the other actions, the threshold headers are written to the response here, during
     * processing, rather than in setResponse. They are added even when neither JSON section is
     * present, in which case the flag becomes "false".
     */
    private void thresholdProfileHandler(HttpServletResponse response) {
        Map<String, Object> thresholdData = getThresholdProfileData();
        if(thresholdData != null){
            JSONObjectWrapper thresholdJson = new JSONObjectWrapper();
            if(thresholdData.get("threshold") != null){
                thresholdJson.put("threshold", (JSONObjectWrapper)thresholdData.get("threshold"));
            }
            if(thresholdData.get("disabled_alerts") != null){
                thresholdJson.put("disabled_alerts", (JSONObjectWrapper)thresholdData.get("disabled_alerts"));
            }
            addThresholdHeaders(thresholdData, response);
            updateResponseData(ActionType.THRESHOLD_PROFILE, thresholdJson);
        }
    }

    private void  addThresholdHeaders(Map<String, Object> thresholdData, HttpServletResponse response){
        for(String key : THRESHOLD_HEADER_KEYS){
            Object value = thresholdData.get(key);
            if(value != null){
                response.setHeader(key, String.valueOf(value));
            }
        }
    }

    /**
     * The flag is always written, but the payload only when non-empty. For example, an empty
     * failover config stores "FAILOVER_CONFIG"="false" and no "_rsd" entry, so setResponse sends
     * the header "false" with an empty body "{}".
     */
    private void updateResponseData(ActionType type, JSONObjectWrapper data){
        boolean isUpdate = false;
        if (data != null && !data.isEmpty()) {
            isUpdate = true;
            agentReqObject.put(type.name()+"_rsd", data);
        }
        agentReqObject.put(type.name(), Boolean.toString(isUpdate));
    }

    private JSONObjectWrapper getMetricsJSON(List<ServerMetrics> selectedMetrics) {
        return S247Util.constructMetricsJson(selectedMetrics);
    }

    /**
     * With the base class defaults (update not allowed, null hosts), the config stays empty and
     * the flag is "false". Failover hosts are keyed by 1-based position, so ["a","b"] becomes
     * {"1":"a","2":"b"}. The NAT server is included only when a primary host is present.
     */
    private void loadFailoverConfig(){
        ObjectMapper objectMapper = S247Util.getObjectMapper(agentReqObject);
        JSONObjectWrapper config = new JSONObjectWrapper(objectMapper);
        if(isFailoverDomainUpdateAllowed()){
            String primary = getPrimaryHost();
            if(S247ServerUtil.isNotEmpty(primary)){
                config.put("SWITCH_PRIMARY_HOST", primary);

                String[] failoverHosts = getFailoverHosts();
                if(failoverHosts != null){
                    JSONObjectWrapper failoverObj = new JSONObjectWrapper(objectMapper);
                    for(int i = 0; i < failoverHosts.length; i++){
                        failoverObj.put( (i+1) +"", failoverHosts[i]);
                    }
                    config.put("FAILOVER", failoverObj);
                }

                String natServer = getNatServerHost();
                if(S247ServerUtil.isNotEmpty(natServer)){
                    config.put("NAT_SERVER", natServer);
                }
            } else{
                LogsUtil.log(Level.INFO, "Primary host details not available "+ agentReqObject.getAgentKey());
            }
        }
        updateResponseData(ActionType.FAILOVER_CONFIG, config);
    }

    /**
     * Expects a body such as {"WMS":{"APP_TYPES":[...],"MONITOR_KEYS":[...]}}. An absent array is
     * passed on as null, not as an empty list. Entries are grouped by app type in first-seen
     * order, and entries with a null app type are dropped. The result always contains an "apps"
     * key, so the flag is "true" even with no entries. Any exception, including a non-string array
     * element, is logged and leaves no GET_APPMON_CONFIG flag, so setResponse sends no header for
     * it.
     */
    private void handleGetAppMonConfig(HttpServletRequest req) {
        try {
            String payload = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
            List<String> appTypes = null;
            List<String> monitorKeys = null;
            if (S247ServerUtil.isNotEmpty(payload)) {
                JSONObject body = new JSONObject(payload);
                JSONObject wmsJson = body.optJSONObject("WMS");
                if (wmsJson != null) {
                    JSONArray appTypesArr = wmsJson.optJSONArray("APP_TYPES");
                    if (appTypesArr != null) {
                        appTypes = new ArrayList<>();
                        for (int i = 0; i < appTypesArr.length(); i++) {
                            appTypes.add(appTypesArr.getString(i));
                        }
                    }
                    JSONArray monitorKeysArr = wmsJson.optJSONArray("MONITOR_KEYS");
                    if (monitorKeysArr != null) {
                        monitorKeys = new ArrayList<>();
                        for (int i = 0; i < monitorKeysArr.length(); i++) {
                            monitorKeys.add(monitorKeysArr.getString(i));
                        }
                    }
                }
            }
            List<AppMonConfigEntry> entries = loadAppMonConfig(appTypes, monitorKeys);
            ObjectMapper mapper = S247Util.getObjectMapper(agentReqObject);

            Map<String, List<AppMonConfigEntry>> byType = new LinkedHashMap<>();
            if (entries != null) {
                for (AppMonConfigEntry entry : entries) {
                    if (entry != null && entry.getAppType() != null) {
                        byType.computeIfAbsent(entry.getAppType(), k -> new ArrayList<>()).add(entry);
                    }
                }
            }
            JSONObjectWrapper appsMap = new JSONObjectWrapper(mapper);
            for (Map.Entry<String, List<AppMonConfigEntry>> te : byType.entrySet()) {
                JSONArrayWrapper arr = new JSONArrayWrapper(mapper);
                for (AppMonConfigEntry entry : te.getValue()) {
                    arr.add(entry.toJSON(mapper));
                }
                appsMap.put(te.getKey(), arr);
            }

            JSONObjectWrapper configData = new JSONObjectWrapper(mapper);
            configData.put("apps", appsMap);
            updateResponseData(ActionType.GET_APPMON_CONFIG, configData);
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in handleGetAppMonConfig " + agentReqObject.getAgentKey(), e);
        }
    }

    /**
     * Either filter list may be null when the request did not supply it. Entries returned with a
     * null app type are ignored by the caller.
     */
    protected abstract List<AppMonConfigEntry> loadAppMonConfig(List<String> appTypes, List<String> monitorKeys);

}
