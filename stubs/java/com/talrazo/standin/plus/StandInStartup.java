package com.talrazo.standin.plus;

import com.talrazo.plus.client.util.RequestServiceFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Stand-in of the monitoring server's start-up: it initialises the library from the webapp's
 * WEB-INF/s247api.properties before the first request.
 */
public class StandInStartup implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        String confDir = event.getServletContext().getRealPath("/WEB-INF");
        try {
            RequestServiceFactory.initialize(confDir);
            com.talrazo.applog.wrapper.factory.AppLogFactoryService.initialize(confDir);
            StandInValidator.configure(confDir);
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in host failed to start from " + confDir, e);
        }
    }
}
