/*
 * Ties each child type of a monitored parent service to its parent monitor type and to two labels.
 * At class load it groups the constants by parent type, so callers can list the children of a
 * parent. Each group keeps declaration order, so IISSERVER yields sites, then applications, then
 * application pools.
 */
package com.talrazo.plus.server.util.enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child types of a parent service (e.g. GPU process).
 */
public enum AppChildType {

    GPU_PROCESS("PROCESS", "prcs", ServerAppMonitorType.GPU),

    IIS_SITES("Sites", "Sites", ServerAppMonitorType.IISSERVER),

    IIS_APPS("Applications", "Applications", ServerAppMonitorType.IISSERVER),

    IIS_APPPOOLS("ApplicationPools", "ApplicationPools", ServerAppMonitorType.IISSERVER);

    private final String childType;

    private final String dcNode;

    private final ServerAppMonitorType monitorType; //MainType of this SubChildType

    AppChildType(String childType, String dcNode, ServerAppMonitorType monitorType) {
        this.childType = childType;
        this.dcNode = dcNode;
        this.monitorType = monitorType;
    }

    public String getChildType() {
        return childType;
    }

    public String getDcNode() {
        return dcNode;
    }

    public ServerAppMonitorType getMonitorType() {
        return monitorType;
    }


    // Static constant map
    private static final Map<ServerAppMonitorType, List<AppChildType>> BY_MONITOR_TYPE;

    static {
        // This runs after every constant exists. Grouping by monitorType puts GPU_PROCESS alone
        // under GPU and the three IIS constants under IISSERVER.
        Map<ServerAppMonitorType, List<AppChildType>> m = new HashMap<>();
        for (AppChildType ct : values()) {
            m.computeIfAbsent(ct.monitorType, k -> new ArrayList<>()).add(ct);
        }
        BY_MONITOR_TYPE = Collections.unmodifiableMap(m);
    }

    /**
     * @param type MonitorType
     * @return The associated ChildTypes, otherwise empty list.
     */
    public static List<AppChildType> getChildTypesFor(ServerAppMonitorType type) {
        List<AppChildType> list = BY_MONITOR_TYPE.get(type);
        // A parent type with no children, or null, gives an immutable empty list rather than null.
        return list != null ? list : Collections.emptyList();
    }

}
