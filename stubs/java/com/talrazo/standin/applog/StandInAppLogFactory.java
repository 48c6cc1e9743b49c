/*
 * Hands out one shared factory whose providers are fields built once, so those getters always
 * return the same in-memory object. Loggers, user roles and resource providers are new on each
 * call, and the appNo and locale arguments are ignored. Each JulLogger wraps a java.util.logging
 * logger named applog. plus the logger type and forwards every overload unchanged.
 */
package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.factory.ApplogFactoryInterface;
import com.talrazo.applog.wrapper.interfaces.ApplogRedisUtilProvider;
import com.talrazo.applog.wrapper.interfaces.ApplogWmsProvider;
import com.talrazo.applog.wrapper.interfaces.MSPConfigurationProvider;
import com.talrazo.applog.wrapper.interfaces.PersistenceProvider;
import com.talrazo.applog.wrapper.interfaces.ProductConstantsProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.interfaces.S247ConstantsInterface;
import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;
import com.talrazo.applog.wrapper.interfaces.UserRoles;
import com.talrazo.applog.wrapper.interfaces.UtilProvider;
import com.talrazo.applog.wrapper.interfaces.ZohoLogsAPIProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in of the monitoring server's log-management factory (named by
 * service.factory.applog.classname): one instance per JVM, handing out in-memory providers.
 * Building it touches no library class, since library classes call back into the factory when
 * they load.
 */
public class StandInAppLogFactory implements ApplogFactoryInterface {

    private static final StandInAppLogFactory INSTANCE = new StandInAppLogFactory();

    private final StandInPersistence persistence = new StandInPersistence();
    private final StandInUtilProvider utilProvider = new StandInUtilProvider();
    private final StandInUserCredentialProvider credentialProvider = new StandInUserCredentialProvider();
    private final StandInUserContext userContext = new StandInUserContext();
    private final StandInLogsApiProvider logsApiProvider = new StandInLogsApiProvider();
    private final StandInRedisProvider redisProvider = new StandInRedisProvider();
    private final StandInWmsProvider wmsProvider = new StandInWmsProvider();
    private final StandInProductConstants productConstants = new StandInProductConstants();
    private final StandInConstants constants = new StandInConstants();
    private final StandInMSPConfigurationProvider mspProvider = new StandInMSPConfigurationProvider();

    public static StandInAppLogFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AppLogger getLogger(LoggerType loggerType) {
        return new JulLogger(Logger.getLogger("applog." + loggerType));
    }

    @Override
    public UserRoles getUserRoles(Long appNo) {
        return new StandInUserRoles();
    }

    @Override
    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public ResourceProvider getResourceProvider(Locale locale) {
        return new StandInResourceProvider();
    }

    @Override
    public UserCredentialProvider getUserCredentialProvider() {
        return credentialProvider;
    }

    @Override
    public UtilProvider getUtilProvider() {
        return utilProvider;
    }

    @Override
    public MSPConfigurationProvider getMSPConfigurationProvider() {
        return mspProvider;
    }

    @Override
    public PersistenceProvider getPersistenceProvider() {
        return persistence;
    }

    @Override
    public ApplogWmsProvider getApplogWmsProvider() {
        return wmsProvider;
    }

    @Override
    public ZohoLogsAPIProvider getZohoLogsApiProvider() {
        return logsApiProvider;
    }

    @Override
    public ProductConstantsProvider getProductConstants() {
        return productConstants;
    }

    @Override
    public S247ConstantsInterface getConstants() {
        return constants;
    }

    @Override
    public ApplogRedisUtilProvider getRedisProvider() {
        return redisProvider;
    }

    /** The server's logger, here java.util.logging. */
    static class JulLogger implements AppLogger {
        private final Logger logger;

        JulLogger(Logger logger) {
            this.logger = logger;
        }

        public void log(Level level, String msg) {
            logger.log(level, msg);
        }

        public void log(Level level, String msg, Throwable thrown) {
            logger.log(level, msg, thrown);
        }

        public void log(Level level, String msg, Object[] obj) {
            logger.log(level, msg, obj);
        }

        public void log(Level level, String msg, Object params) {
            logger.log(level, msg, params);
        }
    }
}
