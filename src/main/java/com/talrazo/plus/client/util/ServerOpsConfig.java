/*
 * Holds three upload-throttling settings with defaults. loadConfiguration replaces them from the
 * startup properties file, and any key missing from the file keeps the field's current value.
 */
package com.talrazo.plus.client.util;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * When agents must hold back their data uploads. Values come from s247api.properties; a bare
 * instance keeps the defaults.
 */
public class ServerOpsConfig {

    private boolean forceDcPushDelay = false;
    private int dcPushZipsCountLimit = 5;
    private int dcPushDelayIntervalInSecs = 300;

    public void loadConfiguration() throws Exception {
        Properties props = new Properties();
        // A missing or unreadable file throws before any field changes, so the object keeps its
        // earlier values.
        try (FileInputStream stream = new FileInputStream(RequestServiceFactory.getStartupProprtiesPath())) {
            props.load(stream);
        }
        // parseBoolean does not trim: only "true" in any case gives true, so "true " with a
        // trailing space reads as false.
        forceDcPushDelay = Boolean.parseBoolean(props.getProperty("ops.dc.push.force.delay", String.valueOf(forceDcPushDelay)));
        // These values are trimmed before parsing. A non-number here throws NumberFormatException
        // after forceDcPushDelay has already been replaced.
        dcPushZipsCountLimit = Integer.parseInt(props.getProperty("ops.dc.push.zips.count.limit", String.valueOf(dcPushZipsCountLimit)).trim());
        dcPushDelayIntervalInSecs = Integer.parseInt(props.getProperty("ops.dc.push.delay.interval.secs", String.valueOf(dcPushDelayIntervalInSecs)).trim());
    }

    public boolean isForceDcPushDelay() {
        return forceDcPushDelay;
    }

    public int getDcPushZipsCountLimit() {
        return dcPushZipsCountLimit;
    }

    public int getDcPushDelayIntervalInSecs() {
        return dcPushDelayIntervalInSecs;
    }
}
