/*
 * Defines install, upgrade, uninstall, enable, disable, start, stop and restart actions for three
 * sub-agent types. Each action has a request-type string and a flag saying whether a checksum must
 * go with it. Callers look up an action either from a (sub-agent type, action type) pair or from a
 * request-type string. Both lookups scan values() and throw S247Exception with INVALID_PARAM when
 * nothing matches. FSO_SUPPORTED_PARAMS gathers every request type plus the URL, checksum and
 * file-name keys.
 */
package com.talrazo.plus.server.util.enums;

import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum FSOAgentAction {
    /**
     * Only the INSTALL and UPGRADE entries set the checksum flag to true, for all three
     * sub-agents.
     */
    APMINSIGHT_INSTALL(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.INSTALL, "APMONEAGENT_INSTALL", true),
    APMINSIGHT_UPGRADE(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.UPGRADE, "APMONEAGENT_UPGRADE", true),
    APMINSIGHT_UNINSTALL(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.UNINSTALL, "APMONEAGENT_UNINSTALL", false),
    APMINSIGHT_ENABLE(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.ENABLE, "APMONEAGENT_ENABLE", false),
    APMINSIGHT_DISABLE(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.DISABLE, "APMONEAGENT_DISABLE", false),
    APMINSIGHT_START(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.START, "APMINSIGHT_START", false),
    APMINSIGHT_STOP(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.STOP, "APMINSIGHT_STOP", false),
    APMINSIGHT_RESTART(SubAgentType.APM_INSIGHT_FSAGENT, FSOManagerActionTypes.RESTART, "APMINSIGHT_RESTART", false),

    /**
     * The EBPF sub-agent has no START, STOP or RESTART entry, so asking for one of those pairs
     * throws.
     */
    EBPF_ENABLE(SubAgentType.EBPF_FSAGENT, FSOManagerActionTypes.ENABLE, "EBPF_ENABLE", false),
    EBPF_DISABLE(SubAgentType.EBPF_FSAGENT, FSOManagerActionTypes.DISABLE, "EBPF_DISABLE", false),
    EBPF_INSTALL(SubAgentType.EBPF_FSAGENT, FSOManagerActionTypes.INSTALL, "EBPF_INSTALL", true),
    EBPF_UPGRADE(SubAgentType.EBPF_FSAGENT, FSOManagerActionTypes.UPGRADE, "EBPF_UPGRADE", true),
    EBPF_UNINSTALL(SubAgentType.EBPF_FSAGENT, FSOManagerActionTypes.UNINSTALL, "EBPF_UNINSTALL", false),

    /**
     * These request types use the APPLOGS prefix while the constant names use APPLOG. Lookup by
     * name matches the request type, not the constant name.
     */
    APPLOG_UNINSTALL(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.UNINSTALL, "APPLOGS_UNINSTALL", false),
    APPLOG_INSTALL(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.INSTALL, "APPLOGS_INSTALL", true),
    APPLOG_UPGRADE(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.UPGRADE, "APPLOGS_UPGRADE", true),
    APPLOG_ENABLE(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.ENABLE, "APPLOGS_ENABLE", false),
    APPLOG_DISABLE(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.DISABLE, "APPLOGS_DISABLE", false),
    APPLOG_START(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.START, "APPLOGS_START", false),
    APPLOG_STOP(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.STOP, "APPLOGS_STOP", false),
    APPLOG_RESTART(SubAgentType.APPLOGS_FSAGENT, FSOManagerActionTypes.RESTART, "APPLOGS_RESTART", false),
    ;

    private SubAgentType subAgentType;
    private FSOManagerActionTypes fsoManagerAction;
    private final String requestType;
    private boolean isChecksumRequired;

    FSOAgentAction(SubAgentType subAgentType, FSOManagerActionTypes fsoManagerAction, String requestType, boolean isChecksumRequired) {
        this.subAgentType = subAgentType;
        this.fsoManagerAction = fsoManagerAction;
        this.requestType = requestType;
        this.isChecksumRequired = isChecksumRequired;
    }

    public SubAgentType getSubAgentType() {
        return subAgentType;
    }

    public FSOManagerActionTypes getFsoManagerAction() {
        return fsoManagerAction;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean isChecksumRequired() {
        return isChecksumRequired;
    }

    public static final String FSO_ACTION_URL_KEY = "STATIC_URL";
    public static final String FSO_ACTION_CHECKSUM_KEY = "CHECKSUM";
    public static final String FSO_ACTION_FILENAME_KEY = "FILENAME";
    /**
     * Static fields in an enum are set after its constants, so values() is already filled when
     * this runs. The 21 distinct request types and the 3 keys give a set of 24 strings.
     */
    public static final Set<String> FSO_SUPPORTED_PARAMS = loadFSOSupportedParams();

    private static Set<String> loadFSOSupportedParams() {
        return Stream.concat(
                Arrays.stream(values()).map(FSOAgentAction::getRequestType),
                Stream.of(FSO_ACTION_URL_KEY, FSO_ACTION_CHECKSUM_KEY, FSO_ACTION_FILENAME_KEY)
        ).collect(Collectors.toSet());
    }

    public static FSOAgentAction getFSOAgentAction(SubAgentType subAgentType, FSOManagerActionTypes actionType) throws S247Exception {
        // Enum equals is identity, so a null subAgentType or actionType matches nothing and ends
        // in the exception. Among several matches, the first in declaration order wins.
        return Arrays.stream(FSOAgentAction.values())
                .filter(action -> action.getSubAgentType().equals(subAgentType) && action.fsoManagerAction.equals(actionType))
                .findFirst()
                .orElseThrow(() -> new S247Exception(S247ErrorCodes.INVALID_PARAM, "Invalid FSO Agent Action for subAgentType: " + subAgentType + " and actionType: " + actionType));
    }

    public static FSOAgentAction getFSOAgentActionWithName(String actionName) throws S247Exception {
        // A name that isNotEmpty rejects skips the scan and goes straight to the exception.
        if(S247ServerUtil.isNotEmpty(actionName)) {
            for(FSOAgentAction action: FSOAgentAction.values()) {
                // Matching ignores case. "applogs_install" returns APPLOG_INSTALL, but
                // "APPLOG_INSTALL" throws because no request type equals it.
                if(action.getRequestType().equalsIgnoreCase(actionName)) {
                    return action;
                }
            }
        }
        throw new S247Exception(S247ErrorCodes.INVALID_PARAM, "Invalid FSO Agent Action name: " + actionName);
    }
}
