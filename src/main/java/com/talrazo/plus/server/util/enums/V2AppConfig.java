package com.talrazo.plus.server.util.enums;

/**
 * Default poll interval and timeout per app monitor type; GPU defaults to 300 and 120.
 */
public enum V2AppConfig {
    
    GPU(ServerAppMonitorType.GPU, 300, 120 );
    
    private final ServerAppMonitorType monitorType ;
    private final int defaultPoll;
    private final int defaultTimeout;
    
    private V2AppConfig(ServerAppMonitorType monitorType, int defaultPoll, int defaultTimeout) {
        this.monitorType = monitorType;
        this.defaultPoll = defaultPoll;
        this.defaultTimeout = defaultTimeout;
    }
    
    public ServerAppMonitorType getMonitorType() {
        return monitorType;
    }

    public int getDefaultPoll() {
        return defaultPoll;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Lookup the enum by the monitorType name (case-insensitive).
     * Accepts "gpu", "Gpu", "GPU", etc.
     * @return the matching value, or null if none found
     */
    public static V2AppConfig fromTypeKey(String key) {
        if (key == null) return null;
        
        for (V2AppConfig type : V2AppConfig.values()) {
            // Matches the ServerAppMonitorType constant name, not this enum's own name, so entries
            // are found by their monitor type.
            if (type.monitorType.name().equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }
}
