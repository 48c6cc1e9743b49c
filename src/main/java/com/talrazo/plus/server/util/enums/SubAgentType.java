package com.talrazo.plus.server.util.enums;

import com.talrazo.plus.server.util.S247Exception;

/**
 * Module ids and names must stay unique, because both lookups return the first match in
 * declaration order.
 */
public enum SubAgentType {
    SERVER(0,"server",true),
	APM_INSIGHT_FSAGENT(1,"apm_insight"),
	EBPF_FSAGENT(2,"ebpf"),
	APPLOGS_FSAGENT(3,"applogs",true);

    private final Integer moduleId;
    private final String moduleName;
    private final boolean sourceAgentSupported;

    public Integer getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isSourceAgentSupported() {
        return sourceAgentSupported;
    }

    /**
     * Entries built with this constructor, APM_INSIGHT_FSAGENT and EBPF_FSAGENT, have source agent
     * support off.
     */
    private SubAgentType(int moduleId, String moduleName){
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.sourceAgentSupported = false;
    }
	
	private SubAgentType(int moduleId, String moduleName,boolean sourceAgentSupported){
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.sourceAgentSupported = sourceAgentSupported;
    }
	
    /**
     * get the sub agent type whose module name matches the given name
     *
     * @param moduleName module name of the sub agent
     * @return matching SubAgentType enum object
     * @throws S247Exception if module not valid
     */
    public static SubAgentType getInstanceFromName(String moduleName) throws S247Exception {
        for (SubAgentType subAgentType : SubAgentType.values()) {
            // Matching is exact and case-sensitive; a null name matches nothing and ends in the
            // exception, since equals is called on the stored name.
            if (subAgentType.moduleName.equals(moduleName)) {
                return subAgentType;
            }
        }
        throw new S247Exception(S247ErrorCodes.INVALID_KEY, moduleName);
    }
	
	/**
     * get the sub agent type whose module id matches the given id
     *
     * @param moduleType module id of the sub agent
     * @return matching SubAgentType enum object
     * @throws S247Exception if module not valid
     */
    public static SubAgentType getInstanceFromModuleId(int moduleType) throws S247Exception {
        for (SubAgentType subAgentType : SubAgentType.values()) {
            // moduleId is an Integer, so == unboxes it and compares values, not references.
            if (subAgentType.moduleId == moduleType) {
                return subAgentType;
            }
        }
        throw new S247Exception(S247ErrorCodes.INVALID_KEY, String.valueOf(moduleType));
    }
}
