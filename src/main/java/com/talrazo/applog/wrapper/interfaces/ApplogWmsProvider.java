/*
 * Declares four void calls: three pass LogProfileSettings for a monitor ID and bUID as an add, an
 * update or a delete, and one installs an agent from a log path and an offset path.
 */
package com.talrazo.applog.wrapper.interfaces;

import com.talrazo.applog.wrapper.config.LogProfileSettings;

public interface ApplogWmsProvider {

    public void addAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings);

    public void deleteAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings);

    public void updateAppLogConfig(Long monitorId, String bUID, LogProfileSettings logProfileSettings);

    public void installAppLogAgent(Long monitorId, String logPath, String offsetPath);

}
