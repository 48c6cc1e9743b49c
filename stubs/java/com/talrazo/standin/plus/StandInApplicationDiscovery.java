package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.ApplicationDiscoveryHandler;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.dto.ADSInput;
import com.talrazo.plus.client.util.dto.AppMonInput;
import com.talrazo.plus.client.util.dto.GpuInput;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the monitoring server's /ApplicationDiscoveryServlet handler: looks up and adds IIS
 * monitors by agent (legacy flow) and adds a GPU monitor once per agent and GPU (API-VERSION 2),
 * kept in memory.
 */
public class StandInApplicationDiscovery extends ApplicationDiscoveryHandler {

    private static final AtomicLong NEXT_MONITOR_ID = new AtomicLong(1000);
    /** IIS monitors by agent key. */
    public static final Map<String, AppMonitorConfig> IIS_MONITORS = new ConcurrentHashMap<>();
    /** GPU monitors by agent key and GPU id ("AGENT1/gid"). */
    public static final Map<String, AppMonitorConfig> GPU_MONITORS = new ConcurrentHashMap<>();

    @Override
    protected void loadServerConfig(ADSInput adsInput, AgentRequestObject agentReqObject) {
        adsInput.setServerHostname(agentReqObject.getAgentKey());
    }

    @Override
    protected AppMonitorConfig checkAndAddMonitor(AppMonInput appMonInput, AgentRequestObject agentReqObject) {
        GpuInput gpu = (GpuInput) appMonInput.getTypeInput();
        String id = gpu.getGid() != null ? gpu.getGid() : gpu.getUuid();
        return GPU_MONITORS.computeIfAbsent(agentReqObject.getAgentKey() + "/" + id,
            k -> newMonitor(appMonInput.getMonitorType().getMonitorType().name()));
    }

    @Override
    protected AppMonitorConfig isIISMonitorAdded(ADSInput adsInput) {
        return IIS_MONITORS.get(agentReqObject.getAgentKey());
    }

    @Override
    protected AppMonitorConfig addIISMonitor(ADSInput adsInput) {
        AppMonitorConfig config = newMonitor("IIS");
        IIS_MONITORS.put(agentReqObject.getAgentKey(), config);
        return config;
    }

    private static AppMonitorConfig newMonitor(String type) {
        AppMonitorConfig config = new AppMonitorConfig();
        config.setMonitorId(NEXT_MONITOR_ID.getAndIncrement());
        config.setMonitorKey(type.toLowerCase() + "-" + config.getMonitorId());
        return config;
    }

    /** Whether one of the GPU monitors has this key. */
    static boolean isKnownMonitorKey(String monitorKey) {
        return GPU_MONITORS.values().stream().anyMatch(c -> c.getMonitorKey().equals(monitorKey));
    }
}
