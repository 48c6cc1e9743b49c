/*
 * Holds the reported details of one sub-agent (type, version, user, path and state) plus an
 * optional record of an action that failed. Every field is a plain mutable property set one at a
 * time. FailedAction groups an error message and a status with the action they concern.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.server.util.enums.FSOAgentAction;
import com.talrazo.plus.server.util.enums.SubAgentState;
import com.talrazo.plus.server.util.enums.SubAgentType;

 public class SubAgentInput {
    private SubAgentType subAgentType;
    private String subAgentVersion;
    private String user;
    private String path;
    private SubAgentState state;

    /**
     * Stays null until setFailedAction is called, so callers must check for null before reading
     * the failure.
     */
    private FailedAction failedAction = null;

    /**
     * Only the constructors assign fsoAgentAction and there is no setter, so the action is fixed
     * once the object is built; only the message and status are filled in afterwards.
     */
    public static class FailedAction {
        private String errorMessage;
        private FSOAgentAction fsoAgentAction;
            private String status;

        /**
         * Leaves fsoAgentAction null. Because it is private, only code inside this class or
         * reflection can use it.
         */
        private FailedAction(){}

        public FailedAction(FSOAgentAction fsoAgentAction){
            this.fsoAgentAction = fsoAgentAction;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public FSOAgentAction getFsoAgentAction() {
            return fsoAgentAction;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public SubAgentType getSubAgentType() {
        return subAgentType;
    }

    public void setSubAgentType(SubAgentType subAgentType) {
        this.subAgentType = subAgentType;
    }

    public String getSubAgentVersion() {
        return subAgentVersion;
    }

    public void setSubAgentVersion(String subAgentVersion) {
        this.subAgentVersion = subAgentVersion;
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

    public SubAgentState getState() {
        return state;
    }

    public void setState(SubAgentState state) {
        this.state = state;
    }

    public FailedAction getFailedAction() {
        return failedAction;
    }

    public void setFailedAction(FailedAction failedAction) {
        this.failedAction = failedAction;
    }
}
