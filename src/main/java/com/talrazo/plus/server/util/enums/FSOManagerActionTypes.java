package com.talrazo.plus.server.util.enums;

/**
 * What the agent's sub-agent manager is asked to do with a sub-agent.
 */
public enum FSOManagerActionTypes {
    INSTALL,
    UPGRADE,
    UNINSTALL,
    ENABLE,
    DISABLE,
    START,
    STOP,
    RESTART;
}
