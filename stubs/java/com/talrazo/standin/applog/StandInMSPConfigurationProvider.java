package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.MSPConfigurationProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in of the monitoring server's MSP sync scheduler: records the sync tasks it is given. */
public class StandInMSPConfigurationProvider implements MSPConfigurationProvider {

    static final List<String> TASKS = new CopyOnWriteArrayList<>();

    public void scheduleMSPConfigurationSyncTask(Long zuid, Long customerId, String configurationType, String configAction, String configValue) {
        TASKS.add(zuid + ":" + customerId + ":" + configurationType + ":" + configAction + ":" + configValue);
    }
}
