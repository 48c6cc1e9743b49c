/*
 * Monitor-related lookups for the log agent, each delegated to providers from
 * AppLogFactoryProvider: the dependent server ID and secret key of a monitor, whether a newer
 * agent version than the one in the monitor's agent config is available, and the monitor row
 * wrapped as a UserUrlMapper. The upgrade check runs only for monitors with logs enabled; any
 * failure other than AgentNotRegisteredException is logged and answered with false. The
 * mapper-based getDependentServerId returns -1 instead of throwing.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.config.AppLogAgentConfig;
import com.talrazo.applog.wrapper.exceptions.AgentNotRegisteredException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.Map;
import java.util.logging.Level;

public class AppLogMonitorUtil {

    private static final AppLogger SERVER_LOGS = AppLogFactoryProvider.getLogger(LoggerType.SERVER);
    private static final AppLogger WEBCLINT_LOGS = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

    public static Long getDependentServerId(UserUrlMapper userUrlMapper) {
        // Stays -1 if the lookup throws, so callers receive -1 instead of an exception.
        Long monitorId = -1L;
        try {
            final String monitorType = userUrlMapper.getMonitorType();
             monitorId = AppLogMonitorUtil.getDependentServerId(userUrlMapper.getMonitorId(), monitorType);
        } catch (Exception e) {
            WEBCLINT_LOGS.log(Level.SEVERE, monitorId + " : Exception while updating logs usage to db for Monitor", e);
        }
        return monitorId;
    }

    public static Long getDependentServerId(Long monitorId, final String monitorType) throws Exception {
        UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
        return utilProvider.getDependentServerId(monitorId, monitorType);
    }

    public static String getServerSecretKey(Long monitorId) {
        UtilProvider utilProvider = AppLogFactoryProvider.getUtilProvider();
        return utilProvider.getServerSecretKey(monitorId);
    }

    public static boolean isApplogAgentUpgradeAvailable(Long monitorid) throws AgentNotRegisteredException {
        try {
            String latestversion = AppLogsUtil.getAppLogAgentLatestVersion();
            AppLogAgentConfig appLogAgentConfig = new AppLogAgentConfig(monitorid);
            String currentversion = appLogAgentConfig.getVersion();
            // Versions are compared only when logs are enabled for the monitor; otherwise the
            // values are logged and false is returned.
            if (appLogAgentConfig.isLogsEnabled()) {
                SERVER_LOGS.log(Level.INFO, monitorid + ": checkAndInstallApplogAgent :  applogAgentVersion = " + currentversion + " applogGlobalVersion = " + latestversion);
                return isApplogAgentUpgradeAvailable(latestversion, currentversion);
            } else {
                SERVER_LOGS.log(Level.INFO, monitorid + ": checkAndInstallApplogAgent :  applogAgentVersion = " + currentversion + " applogGlobalVersion = " + latestversion + " but applog is disabled");
            }
            return false;
        } catch (AgentNotRegisteredException e) {
            throw e;
        } catch (Exception e) {
            WEBCLINT_LOGS.log(Level.SEVERE, monitorid + " : Exception while checking is AppLog Agent Upgrade Available", e);
        }
        return false;
    }

    public static boolean isApplogAgentUpgradeAvailable(String latestversion, String currentversion) throws AgentNotRegisteredException {
        // The answer is whatever compareVersions returns for the latest and current version
        // strings.
        return AppLogsUtil.compareVersions(latestversion, currentversion);
    }

    public static UserUrlMapper getUserUrlMapper(Long monitorId) throws Site24x7WrapperException, Exception {

        // A null or non-positive ID gets the same monitor-not-exists error as an ID with no stored
        // row.
        if (monitorId != null && monitorId > 0) {
            Map<String, Object> userUrlRow = AppLogFactoryProvider.getPersistenceProvider().getMonitorDetailsById(monitorId);

            if (userUrlRow == null) {
                throw new Site24x7WrapperException(AppLogConstants.API_ERROR_MONITOR_NOT_EXISTS);
            }

            return new UserUrlMapper(userUrlRow);
        } else {
            throw new Site24x7WrapperException(AppLogConstants.API_ERROR_MONITOR_NOT_EXISTS);
        }
    }

}
