/*
 * Handles an agent's periodic status report. Request parameters are loaded into agentReqObject,
 * and processRequest maps the reported status to one of the abstract update hooks. For AVAILABLE
 * it records the heartbeat time and any reported error codes. For the down, uninstall, reboot and
 * shutdown statuses it derives a downtime from the agent's timestamp, clamped against the request
 * start time. The statusAvailable flag links this to doPostProcessingActions, so processRequest
 * has to run first on the same instance.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.constants.S247Constants;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.util.dto.AgentUpgradeObject;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Handles agent's heartbeat status update to plus
 */
public abstract class StatusUpdateHandler extends AgentRequestHandler {
    /**
     * Set only in the AVAILABLE branch and never reset here; it decides whether consolidated
     * requests and upgrade instructions are added to the response.
     */
    private boolean statusAvailable; // Tells whether the agent status is available
    public static enum StatusCode {
        AVAILABLE, // Agent is available
        AGENT_DOWN, // Agent service stopped
        DEVICE_DOWN, // Agent device down
        UNINSTALL, // Agent uninstalled
        DEVICE_REBOOT,
        DEVICE_SHUTDOWN, // Agent device shutdown
        MARK_FOR_TERMINATION,
        TERMINATION_DOWN
    }

    public static enum HeartbeatErrorCode {
        DC_ERROR_DISK_READ_ONLY("100"),
        DC_ERROR_DISK_AGENT_PARTITION_FULL("101"),
        DC_ERROR_DISK_FULL("102"),
        DC_ERROR_NO_DATA_COLLECTION("104");

        private String errorCode;

        HeartbeatErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        /**
         * Linear search over the four constants using equals on the code string; a null or unknown
         * code such as "103" throws S247Exception with INVALID_STATUS instead of returning null.
         */
        public static HeartbeatErrorCode get(String errorCode) throws S247Exception {
            return Arrays.stream(HeartbeatErrorCode.values()).filter(enumValue -> enumValue.getErrorCode().equals(errorCode)).findFirst().orElseThrow(()-> new S247Exception(S247ErrorCodes.INVALID_STATUS));
        }
    }

    protected abstract void updateServerDown(long downTime, HttpServletRequest req);
    protected abstract void updateAgentServiceDown(long downTime, HttpServletRequest req);
    protected abstract void updateAgentUninstalledStatus(long downTime, HttpServletRequest req);
    protected abstract void updateAgentRebootStatus(long downTime, HttpServletRequest req);
    protected abstract void updateAgentShutDownStatus(long downTime, HttpServletRequest req);
    protected abstract void updateHeartbeatTime(long startTime);
    protected abstract void updateErrorCodeStatus(HeartbeatErrorCode heartbeatErrorCode, long startTime);
    protected abstract String getConsolidatedWMSRequests();
    protected abstract AgentUpgradeObject getAgentUpgradeReq(String agentKey);
    protected abstract void updateAgentUpgradeSentTime(Long sentTime);
    protected abstract void removeConsolidatedRequests();

    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        agentReqObject = AgentRequestObject.builder().apiKey(req.getParameter("CUSTOMERID"))
                .agentKey(req.getParameter("agentKey"))
                .bno(req.getParameter("bno"))
                .build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        // Writes into agentReqObject, so loadRequestObject must have populated it first. A
        // malformed err value makes the JSONObject constructor throw, and that propagates out of
        // processRequest.
        agentReqObject.put("status", req.getParameter("agentStatus"));
        agentReqObject.put("timeStamp", req.getParameter("timeStamp"));
        if (S247ServerUtil.isNotEmpty(req.getParameter("err"))) {
            agentReqObject.put("errorCode", new JSONObject(req.getParameter("err")));
        }
    }

    @Override
    public void setLogRequestId() {
    }


    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        String status = (String) agentReqObject.get("status");
        // valueOf throws IllegalArgumentException for text that names no constant, and
        // NullPointerException when agentStatus is missing. MARK_FOR_TERMINATION and
        // TERMINATION_DOWN have no case and only reach the warning log.
        switch(StatusCode.valueOf(status)) {
            case AVAILABLE:
                statusAvailable = true;
                // The heartbeat time is stored before error codes are handled, so it is kept even
                // when handling an error code fails.
                updateHeartbeatTime(agentReqObject.getStartTime());
                if (agentReqObject.get("errorCode") != null) {
                    handleErrorCode((JSONObject) agentReqObject.get("errorCode"));
                }
                break;
            case AGENT_DOWN:
                updateAgentServiceDown(getDowntime(agentReqObject), req);
                break;
            case DEVICE_DOWN:
                updateServerDown(getDowntime(agentReqObject), req);
                break;
            case UNINSTALL:
                updateAgentUninstalledStatus(getDowntime(agentReqObject), req);
                break;
            case DEVICE_REBOOT:
                updateAgentRebootStatus(getDowntime(agentReqObject), req);
                break;
            case DEVICE_SHUTDOWN:
                updateAgentShutDownStatus(getDowntime(agentReqObject), req);
                break;
            default:
                LogsUtil.log(Level.WARNING, "Unknown status code received from agent " +
                        agentReqObject.getAgentKey() + " status: " + status);
        }
    }


    /**
     * Walks the constants in declaration order and calls updateErrorCodeStatus for each code
     * present as a key. For {"104":y,"101":x} that is two calls, 101 then 104; keys outside the
     * four codes are ignored. Any exception ends the loop silently, and earlier calls stay
     * applied.
     */
    private void handleErrorCode(JSONObject errorCodeJson) {
        try {
            for (HeartbeatErrorCode hbErrorCode : HeartbeatErrorCode.values()) {
                if (errorCodeJson.has(hbErrorCode.getErrorCode())) {
                    updateErrorCodeStatus(hbErrorCode, agentReqObject.getStartTime());
                }
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Uses the agent's timeStamp when given, else the request start time. A timestamp more than 5
     * * S247Constants.MINUTE past start S is replaced by S and logged: S + 6*MINUTE becomes S,
     * while S - 60*MINUTE is kept as sent. A non-numeric timeStamp makes parseLong throw
     * NumberFormatException.
     */
    private static long getDowntime(AgentRequestObject agentReqObject) {
        Long downTime = agentReqObject.getStartTime();
        if(S247ServerUtil.isNotEmpty((String) agentReqObject.get("timeStamp"))) {
            downTime = Long.parseLong((String) agentReqObject.get("timeStamp"));
            if(downTime > (agentReqObject.getStartTime() + (5 * S247Constants.MINUTE))) {
                downTime = agentReqObject.getStartTime();
                LogsUtil.log(Level.INFO, agentReqObject.getAgentKey() + " Future DownTime from agent skipped: " + agentReqObject.get("timeStamp") + " updating down for "+downTime);
            }
        }
        return downTime;
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        if (statusAvailable) {
            String consolidatedWMSRequests = getConsolidatedWMSRequests();
            if (S247ServerUtil.isNotEmpty(consolidatedWMSRequests)) {
                LogsUtil.log(Level.INFO, String.format("Setting consolidated wms %s : %s",
                        getAgentReqObject().getAgentKey(), consolidatedWMSRequests));

                // The literal "true" only tells the agent to fetch its requests itself; any other
                // value is the payload and is written into the body.
                if ("true".equals(consolidatedWMSRequests)) {
                    response.setHeader("GET_CONSOLIDATED_REQUESTS", "true");
                } else {
                    try {
                        response.setHeader("CONSOLIDATED_REQUESTS", "true");
                        // The character encoding is set before getWriter is called, because the
                        // servlet writer fixes its encoding when it is created; the encoding
                        // header repeats it for the agent.
                        response.setCharacterEncoding("UTF-16LE");
                        response.setHeader("encoding", "UTF-16LE");
                        response.getWriter().print(consolidatedWMSRequests);
                    } catch (Exception e) {
                        LogsUtil.log(Level.SEVERE, String.format("Exception in setting consolidated wms %s : %s",
                                getAgentReqObject().getAgentKey(), e.getMessage()));
                    }
                }
            }
            checkAndSetUpgrade(response);
        }
    }

    /**
     * Headers are added only when getAgentUpgradeReq returns an upgrade. up_params carries JSON
     * such as {"url":...,"checksum":{"k":"v"}}, built from the download URL and every checksum
     * entry. The sent time is recorded only after the headers are set, and any exception,
     * including one from the lookup, is logged without failing the response.
     */
    private void checkAndSetUpgrade(HttpServletResponse response) {
        try {
            AgentUpgradeObject obj = getAgentUpgradeReq(agentReqObject.getAgentKey());
            if (obj != null) {
                JSONObject upgradeParams = new JSONObject();
                upgradeParams.put("url", obj.getDownloadURL());
                JSONObject checksums = new JSONObject();
                for (Map.Entry<String, String> entry : obj.getChecksumMap().entrySet()) {
                    checksums.put(entry.getKey(), entry.getValue());
                }
                upgradeParams.put("checksum", checksums);
                response.setHeader("up_params", upgradeParams.toString());
                response.setHeader("AGENT_UPGRADE", "TRUE");
                response.setHeader("INITIATE_AGENT_UPGRADE", "TRUE");
                LogsUtil.log(Level.INFO, "Upgrade Agent Request sent to agent " + agentReqObject.getAgentKey());
                updateAgentUpgradeSentTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in setting agent upgrade request " + agentReqObject.getAgentKey(), e);
        }
    }

    /**
     * Final, so subclasses cannot change this step; it only handles the failover header.
     */
    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        handleFailoverHeader(req, response);
    }
}
