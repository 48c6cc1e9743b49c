/*
 * Receives agent log uploads that arrive as a series of zip parts. The "action" parameter must be
 * "LOGS", and its part parameters are parsed into a LogsInput that the subclass's handleZip
 * processes. When handleZip reports ZIP_COUNT_EXCEEDS, a "stopLogs" flag is stored in
 * agentReqObject, and setResponse turns it into a "stopsend: true" header. The agent key is read
 * from the lower-case "agentKey" parameter.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AgentTroubleshootHandler extends AgentRequestHandler {

    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        this.agentReqObject = AgentRequestObject.builder()
            .apiKey(req.getParameter("custID"))
            .agentKey(req.getParameter("agentKey"))
            .bno(req.getParameter("bno"))
            .build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    /**
     * Matched on the action string, not on the enum name. Each constant builds the input object
     * its handler expects.
     */
    private enum ActionType {
        SHARE_LOGS("LOGS") {
            ATInput loadInput(HttpServletRequest req) {
                return new LogsInput().loadInput(req);
            }
        };

        private final String action;
        private ActionType(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        static ActionType getActionType(String actionType) throws S247Exception {
            for (ActionType type : ActionType.values()) {
                if (type.action.equals(actionType)) {
                    return type;
                }
            }
            throw new S247Exception(S247ErrorCodes.INVALID_KEY, actionType);
        }

        abstract ATInput loadInput(HttpServletRequest req);
    }

    private ActionType action;

    /**
     * Set together with action by loadServletSpecificParams, and is always the input type built by
     * that action's constant.
     */
    private ATInput input;

    protected abstract void handleZip(HttpServletRequest req, AgentRequestObject agentReqObject, int totalZips, int currentZipIndex, boolean passwordProtected) throws S247Exception;

    protected abstract String getZipKey();

    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        String action = req.getParameter("action");
        this.action = ActionType.getActionType(action);
        // logsHandler casts this input to LogsInput, which holds because SHARE_LOGS is the only
        // constant.
        this.input = this.action.loadInput(req);
    }

    public final ActionType getActionType() {
        return this.action;
    }
    
    @Override
    public void setLogRequestId() {
        //No Impl
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);

        switch(this.action) {            
            case SHARE_LOGS:
                logsHandler(req);
                break;
            default:
                LogsUtil.log(Level.INFO, "Action not handled");
        }
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        //No Impl
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
        // Defaults to false when no flag was stored, so the header appears only after a
        // ZIP_COUNT_EXCEEDS error.
        boolean stopLogs = S247ServerUtil.getBooleanValue((String)agentReqObject.get("stopLogs"), false);
        if(stopLogs) {
            response.setHeader("stopsend", "true");
        }
    }

    private void logsHandler(HttpServletRequest req) {
        try {
            LogsInput logsInput = (LogsInput)this.input;
            // A part counts as password protected when its file name contains "Agentpp_". A
            // missing filename parameter makes this throw, and the generic catch below logs the
            // failure.
            boolean isPasswordProtected = logsInput.fileName.contains("Agentpp_");
            handleZip(req, this.agentReqObject, logsInput.totalZips, logsInput.currentZipIndex, isPasswordProtected);
        }catch (S247Exception se) {
            // Only a zip-count overflow changes the response; every other failure is just logged.
            if(S247ErrorCodes.ZIP_COUNT_EXCEEDS.equals(se.getErrorCode())) {
                agentReqObject.put("stopLogs", "true");
                LogsUtil.log(Level.INFO, "setting stop logs header "+agentReqObject.getAgentKey());
            } else {
                LogsUtil.log(Level.INFO, "Exception in logsHandler "+agentReqObject.getAgentKey(), se);
            }
        } catch (Exception e) {
            LogsUtil.log(Level.INFO, "Exception in logsHandler "+agentReqObject.getAgentKey(), e);
        }
    }

    private static abstract class ATInput {
        public abstract ATInput loadInput(HttpServletRequest req);
    }

    /**
     * Values default to part 1 of 1, and getIntValue is given 1 as its fallback for both counts.
     */
    private static class LogsInput extends ATInput {
        private int totalZips = 1;
        private int currentZipIndex = 1;
        private String fileName;
        @Override
        public ATInput loadInput(HttpServletRequest req) {
            this.fileName = req.getParameter("filename");
            this.totalZips = S247ServerUtil.getIntValue(req.getParameter("totalzip"), 1);
            this.currentZipIndex = S247ServerUtil.getIntValue(req.getParameter("currentzip"), 1);
            return this;
        }
    }
}
