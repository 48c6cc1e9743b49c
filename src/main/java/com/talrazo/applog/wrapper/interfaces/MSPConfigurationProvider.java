/*
 * Declares a call that schedules a configuration sync task. Its constants are implicitly public
 * static final and supply values for the configurationType and configAction strings.
 */
package com.talrazo.applog.wrapper.interfaces;

public interface MSPConfigurationProvider {

    String CONFIG_TYPE_APPLOG_LOGTYPE = "APPLOG_LOGTYPE";
    String CONFIG_TYPE_APPLOG_LOGPROFILE = "APPLOG_LOGPROFILE";
    String CONFIG_ACTION_ADD_OR_UPDATE = "ADD_OR_UPDATE";
    String CONFIG_ACTION_DELETE = "DELETE";

    public void scheduleMSPConfigurationSyncTask(Long zuid, Long customerId, String configurationType, String configAction, String configValue);
}
