/*
 * Sends updated log-type configuration to every monitor under the log profiles associated with the
 * log type. For each profile it builds one LogProfileSettings from the profile row and the log
 * type row. It then walks the profile's mapped resources. A monitor resource is updated directly.
 * A group resource is expanded into the dependent servers of its active monitors, and only those
 * with logs enabled are updated. Any exception is logged and swallowed, so the remaining profiles
 * are skipped and the caller sees no failure.
 */
package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.config.LogProfileSettings;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.wms.AppLogWms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class AppLogWmsUtil {

    /**
     * All outcomes, including skips and failures, are logged through this one logger.
     */
    private static final AppLogger WEBCLINT_LOGS = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

    public static void updateLogType(Long userId, Long logTypeId, Map<String, Object> logTypeRow) {
        try {
            // Get Applicable Log Profiles
            List<Map<String, Object>> logProfileList = AppLogFactoryProvider.getPersistenceProvider().getLogProfilesForAssociatedLogTypes(logTypeId);
            if (logProfileList != null && !logProfileList.isEmpty()) {
                // Send WMS For Applicable Log Profile
                for (Map<String, Object> logProfileRow : logProfileList) {
                    // Cleared for each profile, so a monitor reached through several groups gets
                    // one update per profile but can be updated again under another profile.
                    ArrayList<Long> wmsSentMonitors = new ArrayList<>();
                    LogProfileSettings logProfileSettings = new LogProfileSettings(logProfileRow, logTypeRow);
                    // Get Log Profile Mapping Details
                    List<Map<String, Object>> logProfileMapperList = AppLogFactoryProvider.getPersistenceProvider().getLogProfileMapper(Long.parseLong(logProfileRow.get("PROFILE_ID").toString()));
                    for (Map<String, Object> logProfileMapperRow : logProfileMapperList) {
                        // These casts need the mapper rows to hold Long and Integer values. Any
                        // other type throws ClassCastException, which the outer catch logs.
                        Long resourceId = (Long) logProfileMapperRow.get("RESOURCE_ID");
                        Integer resourceType = (Integer) logProfileMapperRow.get("RESOURCE_TYPE");
                        if (resourceType == AppLogConstants.RESOURCE_TYPE_MONITOR) {
                            String agentuid = AppLogFactoryProvider.getUtilProvider().getMonitorKey(userId, resourceId);
                            AppLogWms.updateAppLogConfig(resourceId, agentuid, logProfileSettings);
                            wmsSentMonitors.add(resourceId);
                        } else if(resourceType == AppLogConstants.RESOURCE_TYPE_GROUP) {
                            List<Long> monitorGroupIds = new ArrayList<>();
                            monitorGroupIds.add(resourceId);
                            List<Map<String, Object>> groupMapperList = AppLogFactoryProvider.getPersistenceProvider().getGroupActiveMonitorsData(monitorGroupIds);
                            for (Map<String, Object> groupMapperRow : groupMapperList) {
                                // The group type is passed on to resolve the dependent server. A
                                // result of -1 skips the row.
                                Long monitorId = AppLogMonitorUtil.getDependentServerId((Long) groupMapperRow.get("URLID"), groupMapperRow.get("GROUP_TYPE").toString());
                                // Monitors already updated directly or through an earlier group in
                                // this profile are not sent a second time.
                                if (monitorId != -1 && !(wmsSentMonitors.contains(monitorId))) {
                                    // Only monitors with logs enabled
                                    if(AppLogsUtil.isLogsEnabled(monitorId)) {
                                        String agentuid = AppLogFactoryProvider.getUtilProvider().getMonitorKey(userId, monitorId);
                                        AppLogWms.updateAppLogConfig(monitorId, agentuid, logProfileSettings);
                                        wmsSentMonitors.add(monitorId);
                                    }
                                }
                            }
                        } else {
                            WEBCLINT_LOGS.log(Level.INFO, "Invalid Resource Type(" + resourceType + "). So No WMS Sent");
                        }
                    }
                }
            } else {
                WEBCLINT_LOGS.log(Level.INFO, "No Log Profiles found for LogType(" + logTypeId + "). So No WMS Sent");
            }
        } catch (Exception e) {
            WEBCLINT_LOGS.log(Level.SEVERE, "Exception while sending update LogType WMS", e);
        }
    }

}
