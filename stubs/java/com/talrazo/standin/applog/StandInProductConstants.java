package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.ProductConstantsProvider;

import java.io.File;
import java.net.URL;

/**
 * Stand-in of the monitoring server's product settings. The log-management conf folder is the
 * class-path folder holding dateRegEx.json and logTypes.json (src/main/resources, copied to the
 * build's classes folder), so it is found the same way in tests and under jetty:run.
 */
public class StandInProductConstants implements ProductConstantsProvider {

    public boolean isProduction() {
        return false;
    }

    public String getRootFolderPath() {
        return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
    }

    public Long getDemoUserId() {
        return -1L;
    }

    public String getThirdPartyDomainName(String keyName) {
        return "localhost";
    }

    public String getApplogConfPath() {
        URL url = StandInProductConstants.class.getClassLoader().getResource("dateRegEx.json");
        if (url == null) {
            return getRootFolderPath();
        }
        try {
            return new File(url.toURI()).getParent() + File.separator;
        } catch (Exception e) {
            throw new IllegalStateException("dateRegEx.json is not a plain file: " + url, e);
        }
    }
}
