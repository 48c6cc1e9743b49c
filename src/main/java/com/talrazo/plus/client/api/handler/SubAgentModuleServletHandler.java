/*
 * Processes requests from sub-agent modules, choosing by the action parameter between registering
 * a module and acknowledging an action sent to it. getData builds a SubAgentInput from the pn and
 * pv parameters and the JSON body. processRequest then creates a SubAgentDBConfig holding only the
 * module type and passes it to the abstract mapping hooks. Registration adds a mapping when none
 * exists, or else copies a changed version, user, path or state onto the config. Acknowledgement
 * copies a failed action when its status counts as a failure, and isValueUpdated ensures
 * updateSubAgentConfigInDB is called once and only when something differed.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.SubAgentInput;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.FSOAgentAction;
import com.talrazo.plus.server.util.enums.FSOManagerActionTypes;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;
import com.talrazo.plus.server.util.enums.SubAgentState;
import com.talrazo.plus.server.util.enums.SubAgentType;

import java.util.Objects;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public abstract class SubAgentModuleServletHandler extends AgentRequestHandler {
    private Action action;
    private SubAgentInput subAgentInput;
    /**
     * Dirty flag set by the check methods and cleared just before each database write, so it does
     * not carry over into another write on this instance.
     */
    private boolean isValueUpdated = false;
    /**
     * Taken when the handler is created, so removedTime and lastUpgradedTime written during one
     * request share the same value.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Used as a regular expression with String.matches, so the whole status must equal one of the
     * three alternatives: "FAILED" matches, while "FAILED_RETRY" or "failed" do not.
     */
    private static final String ACK_FAILED_STATUS = "FAILED|"+SubAgentState.INSTALLATION_ERROR.name()+"|"+SubAgentState.UNINSTALLED.name();
    private enum Action {
        REGISTER("register"),
        ACK("action_ack");
        private final String action;

        Action(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        /**
         * Compares case-insensitively against the wire names, so "ACTION_ACK" yields ACK; null,
         * empty or unrecognised values fall back to REGISTER instead of failing.
         */
        public static Action getAction(String action) {
            if (S247ServerUtil.isNotEmpty(action)) {
                for (Action subAgentAction : Action.values()) {
                    if (subAgentAction.action.equalsIgnoreCase(action)) {
                        return subAgentAction;
                    }
                }
            }
            return REGISTER;
        }

    }

   /**
    * Its result chooses between adding a mapping and updating one during registration, and decides
    * whether anything is written during an acknowledgement. The later comparisons read fields from
    * the same config object, so they compare against whatever values it holds after this call.
    */
   public abstract boolean isSubAgentMapped(SubAgentInput subAgentInput, SubAgentDBConfig subAgentConfig);

   public abstract void addSubAgentMapping(SubAgentInput subAgentInput, SubAgentDBConfig subAgentConfig) ;

   public abstract void updateSubAgentConfigInDB(SubAgentDBConfig subAgentConfig);


    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        this.agentReqObject = AgentRequestObject.builder().apiKey(req.getParameter("custID"))
                .agentKey(req.getParameter("monagentKey"))
                .bno(req.getParameter("bno"))
                .build();
        checkAndSetSessionKey(req, agentReqObject);
    }

    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        // The action is resolved first because getData switches on it when reading the body.
        this.action = Action.getAction(req.getParameter("action"));
        subAgentInput = getData(req);
    }

    @Override
    public void setLogRequestId() {
    }


    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);

        // If getData left the module type null, build throws S247Exception with PARAMETER_MISSING
        // before either action runs.
        SubAgentDBConfig subAgentConfig = SubAgentDBConfig.builder().subAgentType(subAgentInput.getSubAgentType()).build();
        switch (action) {
            case REGISTER:
                processSubmoduleAgentRequest(subAgentConfig);
                break;
            case ACK:
                processSubmoduleAgentAcknowledgement(subAgentConfig);
                break;
            default:
                throw new S247Exception(S247ErrorCodes.INVALID_PARAM, action.getAction());
        }
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {

    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response){

    }

    /**
     * pn and pv are read for every request, so without a body the input carries only type and
     * version. With a body, REGISTER reads user, path and state. ACK turns the body into a failed
     * action, whose status later decides whether it is stored.
     */
    private SubAgentInput getData(HttpServletRequest req) throws Exception {
        SubAgentInput input = new SubAgentInput();
        input.setSubAgentType(SubAgentType.getInstanceFromName(req.getParameter("pn")));
        input.setSubAgentVersion(req.getParameter("pv"));
        String dataStr = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
        if (S247ServerUtil.isNotEmpty(dataStr)) {
            if (isDebugEnabled(agentReqObject)) {
                LogsUtil.log(Level.INFO, String.format("Data received in  RegisterSubAgentModuleServletHandler(action= %s) : %s", action.getAction(), dataStr));
            }
            JSONObject data = new JSONObject(dataStr);
            // The null default keeps an absent state as null, which the later checks treat as no
            // change rather than as an empty value.
            String state = data.optString("state", null);
            switch (action) {
                case REGISTER:
                    input.setUser(data.optString("user", null));
                    input.setPath(data.optString("path", null));
                    if (state != null) {
                        input.setState(SubAgentState.getStateFromName(state));
                        parseInstallationErrorInRegisteration(input, data);
                    }
                    break;
                case ACK:
                    if (data.has("REQUEST_TYPE")) {
                        String requestType = data.getString("REQUEST_TYPE");
                        SubAgentInput.FailedAction failedAction = null;
                        // An upgrade request type maps to this module's UPGRADE action; any other
                        // request type is looked up as an action name.
                        if (ServerAgentWMSActions.FSO_AGENT_UPGRADE.getRequestType().equals(requestType)) {
                            LogsUtil.log(Level.INFO, "FSO upgrade Ack " + input.getSubAgentType().getModuleName());
                            failedAction = new SubAgentInput.FailedAction(FSOAgentAction.getFSOAgentAction(input.getSubAgentType(), FSOManagerActionTypes.UPGRADE));
                        } else {
                            FSOAgentAction fsoAgentAction = FSOAgentAction.getFSOAgentActionWithName(requestType);
                            failedAction = new SubAgentInput.FailedAction(fsoAgentAction);
                        }
                        if (failedAction != null) {
                            failedAction.setErrorMessage(data.optString("msg", null));
                            failedAction.setStatus(data.optString("STATUS", null));
                            input.setFailedAction(failedAction);
                            if (state != null) {
                                input.setState(SubAgentState.getStateFromName(state));
                            }
                        }
                    }else {
                        LogsUtil.log(Level.INFO, "Request type not present in action_ack, probable install action error" + agentReqObject.getAgentKey());
                        SubAgentInput.FailedAction failedAction = new SubAgentInput.FailedAction(FSOAgentAction.getFSOAgentAction(input.getSubAgentType(), FSOManagerActionTypes.INSTALL));
                        failedAction.setErrorMessage(data.optString("msg", null));
                        if(data.has("STATUS")){
                            failedAction.setStatus(data.getString("STATUS"));
                        }else if(data.has("state")) {
                            input.setState(SubAgentState.getStateFromName(data.getString("state")));
                            failedAction.setStatus(input.getState().name());
                        }
                        input.setFailedAction(failedAction);
                    }
                    break;
            }
        }
        return input;
    }

    /**
     * Records an install failure only when the state resolved to INSTALLATION_ERROR and a msg is
     * present. Errors are logged, so registration continues with the state alone.
     */
    private void parseInstallationErrorInRegisteration(SubAgentInput input, JSONObject data) {
        try {
            if (SubAgentState.INSTALLATION_ERROR.equals(input.getState()) && data.has("msg")) {
                SubAgentInput.FailedAction failedAction = new SubAgentInput.FailedAction(FSOAgentAction.getFSOAgentAction(input.getSubAgentType(), FSOManagerActionTypes.INSTALL));
                failedAction.setErrorMessage(data.getString("msg"));
                failedAction.setStatus(SubAgentState.INSTALLATION_ERROR.name());
                input.setFailedAction(failedAction);
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in parseInstallationErrorInRegisteration for agentKey: " + agentReqObject.getAgentKey(), e);
        }
    }

    /**
     * An unmapped module is added as sent. A mapped one runs the version check before the field
     * checks and is written once if either changed. Exceptions, including those from the hooks,
     * are logged rather than rethrown, so the request still completes.
     */
    private void processSubmoduleAgentRequest(SubAgentDBConfig subAgentConfig) {
        try {
            boolean isAdded = isSubAgentMapped(subAgentInput, subAgentConfig);
            if (!isAdded) {
                addSubAgentMapping(subAgentInput, subAgentConfig);
            } else {
                checkAndUpdateVersion(subAgentConfig);
                checkAndUpdateSubAgentConfigurations(subAgentConfig);
                if (isValueUpdated) {
                    isValueUpdated = false;
                    updateSubAgentConfigInDB(subAgentConfig);
                }
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in processSubmoduleAgentRequest for agentKey: " + agentReqObject.getAgentKey(), e);
        }
    }


    /**
     * Null input values never overwrite stored ones. A state change to INSTALLATION_ERROR also
     * stores the failed action, and a change to UNINSTALLED stamps removedTime; an unchanged state
     * touches neither. Example: stored path "/a", input path "/b" and state null gives path "/b"
     * with the flag set and the state kept.
     */
    private void checkAndUpdateSubAgentConfigurations(SubAgentDBConfig subAgentConfig) {
        if (subAgentInput.getUser() != null && !Objects.equals(subAgentInput.getUser(), subAgentConfig.getUser())) {
            isValueUpdated = true;
            subAgentConfig.setUser(subAgentInput.getUser());
        }
        if (subAgentInput.getPath() != null && !Objects.equals(subAgentInput.getPath(), subAgentConfig.getPath())) {
            isValueUpdated = true;
            subAgentConfig.setPath(subAgentInput.getPath());
        }

        if (subAgentInput.getState() != null && !Objects.equals(subAgentInput.getState(), subAgentConfig.getState())) {
            isValueUpdated = true;
            subAgentConfig.setState(subAgentInput.getState());
            if (SubAgentState.INSTALLATION_ERROR.equals(subAgentInput.getState()) && subAgentInput.getFailedAction() != null) {
                subAgentConfig.setFailedAction(subAgentInput.getFailedAction());
            }

            if (subAgentConfig.getState().equals(SubAgentState.UNINSTALLED)) {
                subAgentConfig.setRemovedTime(startTime);
            }
        }
    }

    /**
     * Writes only for a mapped module whose failed action status matches ACK_FAILED_STATUS; a
     * STATUS of "SUCCESS", for example, leaves the stored config untouched.
     */
    private void processSubmoduleAgentAcknowledgement(SubAgentDBConfig subAgentConfig) {
        try {
            boolean isAdded = isSubAgentMapped(subAgentInput, subAgentConfig);
            if (isAdded) {
                if (subAgentInput.getFailedAction() != null && subAgentInput.getFailedAction().getStatus() != null && subAgentInput.getFailedAction().getStatus().matches(ACK_FAILED_STATUS)) {
                    checkAndUpdateErrorMessage(subAgentConfig);
                }
                if (isValueUpdated) {
                    isValueUpdated = false;
                    updateSubAgentConfigInDB(subAgentConfig);
                }
            } else {
                LogsUtil.log(Level.SEVERE, "SubAgent not mapped for agentKey: " + agentReqObject.getAgentKey());
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in processSubmoduleAgentAcknowledgement for agentKey: " + agentReqObject.getAgentKey(), e);
        }
    }

    private void checkAndUpdateErrorMessage(SubAgentDBConfig subAgentConfig) {
        try {
            subAgentConfig.setFailedAction(subAgentInput.getFailedAction());
            isValueUpdated = true;
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in checkAndUpdateErrorMessage for agentKey: " + agentReqObject.getAgentKey(), e);
        }
    }

    /**
     * A null or "NA" version counts as unknown and never triggers an update. Any other differing
     * value marks the config dirty and stamps lastUpgradedTime.
     */
    private void checkAndUpdateVersion(SubAgentDBConfig subAgentConfig) {
        try {
            String version = subAgentInput.getSubAgentVersion();
            if (version != null && !"NA".equals(version) && !Objects.equals(version, subAgentConfig.getVersion())) {
                isValueUpdated = true;
                subAgentConfig.upgradeVersion(version);
                subAgentConfig.setLastUpgradedTime(startTime);
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in checkAndUpdateVersion for agentKey: " + agentReqObject.getAgentKey(), e);
        }
    }


    /**
     * Mutable view of a stored sub-agent record; the builder sets only type and state, and the
     * rest are filled through setters.
     */
    public static class SubAgentDBConfig {
        private SubAgentType type;
        private SubAgentState state;
        private String version;
        private String user;
        private String path;
        private Long removedTime;
        private Long lastUpgradedTime;
        private SubAgentInput.FailedAction failedAction;
        private SubAgentUpgradeInfo subAgentUpgradeInfo;

        private SubAgentDBConfig() {
        }

        public static class Builder {
            SubAgentDBConfig configObj = new SubAgentDBConfig();

            private Builder() {
            }

            /**
             * A builder is single-use: configObj is cleared after a successful build, so a second
             * build or setter call on the same builder throws NullPointerException. A null type
             * throws PARAMETER_MISSING and leaves the builder usable.
             */
            public SubAgentDBConfig build() throws S247Exception {
                if (configObj.isValid()) {
                    SubAgentDBConfig toRet = configObj;
                    configObj = null;
                    return toRet;
                } else {
                    throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING, "SubAgentType");
                }
            }

            public Builder subAgentType(SubAgentType type) {
                configObj.type = type;
                return Builder.this;
            }

            public Builder state(SubAgentState state) {
                configObj.state = state;
                return Builder.this;
            }
        }

        public static Builder builder() {
            return new Builder();
        }

        public SubAgentType getType() {
            return type;
        }

        public SubAgentState getState() {
            return state;
        }

        public void setState(SubAgentState state) {
            this.state = state;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Long getRemovedTime() {
            return removedTime;
        }

        public void setRemovedTime(Long removedTime) {
            this.removedTime = removedTime;
        }

        public Long getLastUpgradedTime() {
            return lastUpgradedTime;
        }

        public void setLastUpgradedTime(Long lastUpgradedTime) {
            this.lastUpgradedTime = lastUpgradedTime;
        }

        public SubAgentInput.FailedAction getFailedAction() {
            return failedAction;
        }

        public void setFailedAction(SubAgentInput.FailedAction failedAction) {
            this.failedAction = failedAction;
        }

        private boolean isValid() {
            return this.type != null;
        }

        public void setType(SubAgentType type) {
            this.type = type;
        }

        public SubAgentUpgradeInfo getSubAgentUpgradeInfo() {
            return subAgentUpgradeInfo;
        }

        public void setSubAgentUpgradeInfo(SubAgentUpgradeInfo subAgentUpgradeInfo) {
            this.subAgentUpgradeInfo = subAgentUpgradeInfo;
        }

        /**
         * Records an upgrade only when a version is already stored. With "1.0" stored,
         * upgradeVersion("1.1") keeps current "1.0" and toUpgrade "1.1" and sets version to "1.1".
         * With no stored version nothing changes, not even version itself.
         */
        public void upgradeVersion(String version) {
            if (this.version != null) {
                subAgentUpgradeInfo = new SubAgentUpgradeInfo(this.version, version);
                this.version = version;
            }
        }
    }

    /**
     * Holds the version pair of the latest recorded upgrade, as set by upgradeVersion.
     */
    public static class SubAgentUpgradeInfo {
        private String currentVersion;
        private String versionToUpgrade;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getVersionToUpgrade() {
            return versionToUpgrade;
        }

        public void setVersionToUpgrade(String versionToUpgrade) {
            this.versionToUpgrade = versionToUpgrade;
        }


        public SubAgentUpgradeInfo(String currentVersion, String versionToUpgrade) {
            this.currentVersion = currentVersion;
            this.versionToUpgrade = versionToUpgrade;
        }
    }


}
