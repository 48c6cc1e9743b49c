package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.ChecksumValidatorHandler;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.dto.RaInput;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.dto.AgentChecksumObject;
import com.talrazo.plus.server.util.enums.AgentOSType;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.SubAgentType;
import com.talrazo.plus.util.dto.AgentUpgradeObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in of the monitoring server's /CheckSumValidator handler: holds one package (latest
 * version, download path, checksum) per module, records the agents' upgrade errors, and knows a
 * few automations (action type to script ids).
 */
public class StandInChecksumValidator extends ChecksumValidatorHandler {

    /** Latest version of each module, by module name. */
    static final Map<String, String> LATEST_VERSIONS = Map.of("server", "21.0.0", "apm_insight", "5.0.0", "ebpf", "2.0.0", "applogs", "3.2.0");
    /** Script ids of the automations the stand-in knows, by action type. */
    static final Map<Long, Set<Long>> AUTOMATIONS = Map.of(7L, Set.of(42L, 43L));
    /** The last upgrade error of each agent, by agent key. */
    public static final Map<String, String> UPGRADE_ERRORS = new ConcurrentHashMap<>();

    /** The download path of a module's latest package. */
    public static String packageUrl(String module) {
        return "/packages/" + module + "/" + LATEST_VERSIONS.get(module) + "/" + module + ".zip";
    }

    /** The checksum the stand-in holds for a module's latest package. */
    public static String checksum(String module) {
        return DigestUtils.sha256Hex(packageUrl(module));
    }

    @Override
    protected void loadSubAgentCheckSumDetails(AgentChecksumObject data) {
        String module = data.getType();
        if (!LATEST_VERSIONS.containsKey(module)) {
            return;
        }
        if (data.getFilePath() == null) {
            data.setFilePath(packageUrl(module));
        }
        // A path the stand-in holds no package at gets no checksum.
        if (packageUrl(module).equals(data.getFilePath())) {
            data.setChecksum(checksum(module));
        }
    }

    @Override
    protected AgentUpgradeObject getServerAgentUpgradeObject(AgentOSType osType) {
        String name = osType == AgentOSType.WINDOWS_AGENT ? "server_windows.exe" : "server_linux.zip";
        String url = packageUrl("server").replace("server.zip", name);
        return new AgentUpgradeObject(url, Collections.singletonMap(name, DigestUtils.sha256Hex(url)));
    }

    @Override
    protected String getOSType(AgentRequestObject data) {
        RaInput registration = StandInRegisterAgent.REGISTRATIONS.get(data.getAgentKey());
        return registration == null || registration.getOsType() == null ? null : registration.getOsType().toUpperCase();
    }

    @Override
    protected boolean isUpgradeAvailable(SubAgentType module, String agentVersion, AgentOSType osType) {
        return S247ServerUtil.isCurrentVersionLower(LATEST_VERSIONS.get(module.getModuleName()), agentVersion);
    }

    @Override
    protected void updateFSOServerAgentUpgradeError(String error, AgentRequestObject data) {
        UPGRADE_ERRORS.put(data.getAgentKey(), error);
    }

    @Override
    protected boolean isValidAutomation(Long actionType, Long actionUID, String reqId) throws S247Exception {
        Set<Long> scripts = AUTOMATIONS.get(actionType);
        if (scripts == null || !scripts.contains(actionUID)) {
            throw new S247Exception(S247ErrorCodes.RESOURCE_NOT_FOUND, actionType + "/" + actionUID);
        }
        return true;
    }
}
