/*
 * The two operating system kinds an AgentChecksumObject can carry.
 */
package com.talrazo.plus.server.util.enums;

public enum AgentOSType {
    WINDOWS_AGENT,
    LINUX_AGENT;
}
