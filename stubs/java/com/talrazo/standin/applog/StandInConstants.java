/*
 * Returns localhost for every host name, reports a local grid, and reads constants from JVM system
 * properties.
 */
package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.S247ConstantsInterface;

/** Stand-in of the monitoring server's host constants: everything runs on localhost, a local grid. */
public class StandInConstants implements S247ConstantsInterface {

    public String getStaticDownloadsHostName() {
        return "localhost";
    }

    public String getPlusServerHostName() {
        return "localhost";
    }

    public boolean isLocalGrid() {
        return true;
    }

    public boolean isZohoCorpUser(Long userId) {
        return false;
    }

    public String getHostName() {
        return "localhost";
    }

    public String getConstantsValue(String constantKey) {
        return System.getProperty(constantKey);
    }

    public String getZohoLogsLink(String zohoLogsName, String logicalName, long startTime, long endTime) {
        return "http://localhost/logs/" + zohoLogsName + "?logtype=" + logicalName + "&from=" + startTime + "&to=" + endTime;
    }
}
