/*
 * Only the type is fixed at construction. The other fields stay null, or false for sourceAgent,
 * until the host calls the setters. getSubAgentType maps the type string back to a SubAgentType by
 * comparing it with each constant's module name.
 */
package com.talrazo.plus.server.util.dto;

import com.talrazo.plus.server.util.enums.AgentOSType;
import com.talrazo.plus.server.util.enums.SubAgentType;

/**
 * The checksum and download path of one sub-agent package, asked for by its module name and
 * filled in by the host.
 */
public class AgentChecksumObject {

    private final String type;
    private String checksum;
    private String filePath;
    private String osArch;
    private String version;
    private AgentOSType agentOSType;
    private boolean sourceAgent;

    public AgentChecksumObject(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Null when the type is no module name.
     */
    public SubAgentType getSubAgentType() {
        // This scans all constants on each call, and the first match wins. The comparison is exact
        // and case-sensitive, so "Foo" does not match "foo". A null type matches nothing, because
        // equals(null) is false.
        for (SubAgentType subAgentType : SubAgentType.values()) {
            if (subAgentType.getModuleName().equals(type)) {
                return subAgentType;
            }
        }
        return null;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AgentOSType getAgentOSType() {
        return agentOSType;
    }

    public void setAgentOSType(AgentOSType agentOSType) {
        this.agentOSType = agentOSType;
    }

    public boolean isSourceAgent() {
        return sourceAgent;
    }

    public void setSourceAgent(boolean sourceAgent) {
        this.sourceAgent = sourceAgent;
    }
}
