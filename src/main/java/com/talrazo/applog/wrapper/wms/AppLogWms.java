/*
 * Each method fetches the provider from the factory on every call instead of keeping it, and hands
 * all three arguments through unchanged. Which provider gets a notice therefore depends on what
 * the factory returns at that moment.
 */
package com.talrazo.applog.wrapper.wms;

import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.ApplogWmsProvider;

/**
 * Tells an agent that a log profile of its monitor was added, changed or removed, through the
 * host's ApplogWmsProvider; does nothing when there is none.
 */
public class AppLogWms {

    public static void addAppLogConfig(Long monitorId, String agentUid, LogProfileSettings logProfileSettings) {
        ApplogWmsProvider provider = AppLogFactoryProvider.getApplogWmsProvider();
        if (provider != null) {
            // Monitor id, agent uid and settings are not checked here, so nulls reach the provider
            // as they came.
            provider.addAppLogConfig(monitorId, agentUid, logProfileSettings);
        }
    }

    public static void updateAppLogConfig(Long monitorId, String agentUid, LogProfileSettings logProfileSettings) {
        ApplogWmsProvider provider = AppLogFactoryProvider.getApplogWmsProvider();
        if (provider != null) {
            provider.updateAppLogConfig(monitorId, agentUid, logProfileSettings);
        }
    }

    public static void deleteAppLogConfig(Long monitorId, String agentUid, LogProfileSettings logProfileSettings) {
        ApplogWmsProvider provider = AppLogFactoryProvider.getApplogWmsProvider();
        if (provider != null) {
            provider.deleteAppLogConfig(monitorId, agentUid, logProfileSettings);
        }
    }
}
