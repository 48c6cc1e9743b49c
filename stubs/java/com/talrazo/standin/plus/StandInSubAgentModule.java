package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.SubAgentModuleServletHandler;
import com.talrazo.plus.client.util.dto.SubAgentInput;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Stand-in of the monitoring server's /RegisterSubAgentModuleServlet handler: keeps each agent's
 * sub-agents (version, user, path, state, last failed action) in memory.
 */
public class StandInSubAgentModule extends SubAgentModuleServletHandler {

    /** Sub-agents by agent key and module name ("AGENT1/applogs"). */
    public static final Map<String, SubAgentDBConfig> SUB_AGENTS = new ConcurrentHashMap<>();

    private String key(SubAgentDBConfig subAgentConfig) {
        return agentReqObject.getAgentKey() + "/" + subAgentConfig.getType().getModuleName();
    }

    @Override
    public boolean isSubAgentMapped(SubAgentInput subAgentInput, SubAgentDBConfig subAgentConfig) {
        SubAgentDBConfig stored = SUB_AGENTS.get(key(subAgentConfig));
        if (stored == null) {
            return false;
        }
        subAgentConfig.setVersion(stored.getVersion());
        subAgentConfig.setUser(stored.getUser());
        subAgentConfig.setPath(stored.getPath());
        subAgentConfig.setState(stored.getState());
        subAgentConfig.setFailedAction(stored.getFailedAction());
        subAgentConfig.setRemovedTime(stored.getRemovedTime());
        subAgentConfig.setLastUpgradedTime(stored.getLastUpgradedTime());
        subAgentConfig.setSubAgentUpgradeInfo(stored.getSubAgentUpgradeInfo());
        return true;
    }

    @Override
    public void addSubAgentMapping(SubAgentInput subAgentInput, SubAgentDBConfig subAgentConfig) {
        subAgentConfig.setVersion(subAgentInput.getSubAgentVersion());
        subAgentConfig.setUser(subAgentInput.getUser());
        subAgentConfig.setPath(subAgentInput.getPath());
        subAgentConfig.setState(subAgentInput.getState());
        subAgentConfig.setFailedAction(subAgentInput.getFailedAction());
        SUB_AGENTS.put(key(subAgentConfig), subAgentConfig);
        LogsUtil.log(Level.INFO, "Stand-in: sub-agent " + key(subAgentConfig) + " mapped: " + subAgentConfig.getVersion() + " " + subAgentConfig.getState());
    }

    @Override
    public void updateSubAgentConfigInDB(SubAgentDBConfig subAgentConfig) {
        SUB_AGENTS.put(key(subAgentConfig), subAgentConfig);
        LogsUtil.log(Level.INFO, "Stand-in: sub-agent " + key(subAgentConfig) + " updated: " + subAgentConfig.getVersion() + " " + subAgentConfig.getState());
    }
}
