package com.talrazo.plus.server.util.enums;

import com.talrazo.plus.server.util.S247Exception;

/**
 * The states a sub-agent reports in its registration and acknowledgements.
 */
public enum SubAgentState {
    INSTALLED,
    INSTALLATION_ERROR,
    RUNNING,
    STOPPED,
    ENABLED,
    DISABLED,
    UNINSTALLED;

    /**
     * @throws S247Exception if the name is null or no state
     */
    public static SubAgentState getStateFromName(String name) throws S247Exception {
        for (SubAgentState state : SubAgentState.values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        throw new S247Exception(S247ErrorCodes.INVALID_PARAM, name);
    }
}
