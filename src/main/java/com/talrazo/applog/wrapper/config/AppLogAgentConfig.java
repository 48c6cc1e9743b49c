/*
 * Loads one monitoring agent's registration row and keeps its monitor id, version, time zone and
 * logs flag. Each constructor gets a map row, either through the shared persistence provider or
 * from the caller, and hands it to updateRowValues, which rejects a null or empty row with
 * AgentNotRegisteredException.
 */
package com.talrazo.applog.wrapper.config;

import com.talrazo.applog.wrapper.exceptions.AgentNotRegisteredException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;

import java.util.Map;

public class AppLogAgentConfig {

    /**
     * Fetched once when the class loads and shared by every instance.
     */
    private static final PersistenceProvider PERSISTENT_PROVIDER = AppLogFactoryProvider.getPersistenceProvider();

    private String agentVersion = null;
    private String agentTimeZone = null;
    private boolean isLogsEnabled = false;
    private boolean isAppLogSupported = false;
    private Long monitorId = null;

    public AppLogAgentConfig(Long monitorId) throws AgentNotRegisteredException, Exception {

        this.monitorId = monitorId;
        Map<String, Object> agentConfigRow = null;

        // In this service mode the full agent config is loaded first; a null result means no agent
        // is registered, so it throws before the per-monitor lookup.
        if (AppLogFactoryService.getInstance().isSite247Service()) {
            Object dobj = PERSISTENT_PROVIDER.getAllAgentConfig();
            if (dobj == null) {
                throw new AgentNotRegisteredException(monitorId + " : Agent Not registered");
            }
            agentConfigRow = PERSISTENT_PROVIDER.getAgentConfigData(monitorId, dobj);
        } else {
            agentConfigRow = PERSISTENT_PROVIDER.getAgentConfigData(monitorId, null);
        }

        updateRowValues(agentConfigRow);
    }

    /**
     * monitorId is still null here, so an empty row gives the message "null : Agent Not
     * registered".
     */
    public AppLogAgentConfig(Map<String, Object> agentConfigRow) throws AgentNotRegisteredException {
        updateRowValues(agentConfigRow);
    }

    public AppLogAgentConfig(Long monitorId, Object agentConfigDobj) throws Exception {
        this.monitorId = monitorId;
        Map<String, Object> agentConfigRow = PERSISTENT_PROVIDER.getAgentConfigData(monitorId, agentConfigDobj);
        updateRowValues(agentConfigRow);
    }

    private void updateRowValues(Map<String, Object> agentConfigRow) throws AgentNotRegisteredException {
        if (agentConfigRow == null || agentConfigRow.isEmpty()) {
            throw new AgentNotRegisteredException(monitorId + " : Agent Not registered");
        }
        // The row's MONITORID replaces any id passed to the constructor.
        this.monitorId = (Long) agentConfigRow.get("MONITORID");
        // Any instance that finishes construction reports true.
        this.isAppLogSupported = true;
        this.agentVersion = (String) agentConfigRow.get("VERSION");
        this.agentTimeZone = (String) agentConfigRow.get("TIMEZONE");
        // LOGS_ENABLED must be present as a Boolean, since this cast unboxes it.
        this.isLogsEnabled = (boolean) agentConfigRow.get("LOGS_ENABLED");
    }

    public boolean isAppLogSupportedMonitor() {
        return this.isAppLogSupported;
    }

    public String getVersion() {
        return agentVersion;
    }

    public Long getMonitorId() {
        return monitorId;
    }

    public String getTimeZone() {
        return this.agentTimeZone;
    }

    public boolean isLogsEnabled() {
        return this.isLogsEnabled;
    }
}
