/*
 * Static entry point that hands out the services of a single pluggable factory. Each call goes
 * through AppLogFactoryService.getInstance, which on first use runs the one-time setup that picks
 * and builds the factory from configuration, and then reads the factory it holds. The convenience
 * getters each fetch that factory afresh and pass their argument straight through, returning null
 * instead of throwing when no factory could be loaded. Because the factory is looked up on every
 * call, a reloadFactory takes effect for later calls without callers refreshing anything.
 */
package com.talrazo.applog.wrapper.factory;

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

public class AppLogFactoryProvider {
    
    /**
     * Get the factory service instance
     */
    public static AppLogFactoryService getFactoryService() {
        // Going through getInstance rather than holding a reference means configuration has been
        // resolved and a factory load attempted before anything is returned.
        return AppLogFactoryService.getInstance();
    }
    
    /**
     * Get the factory implementation
     */
    public static ApplogFactoryInterface getFactory() {
        // Null when the configured class could not be found or built, or does not implement the
        // factory interface; that load failure is only logged, never thrown.
        return getFactoryService().getFactory();
    }
    
    /**
     * Check if factory is available
     */
    public static boolean isFactoryAvailable() {
        // True once a factory object has been built, which lets callers tell a missing factory
        // apart from a provider that the factory itself returned as null.
        return getFactoryService().isFactoryAvailable();
    }
    
    /**
     * Get factory class name
     */
    public static String getFactoryClassName() {
        // Reports the runtime class of the loaded factory, which differs from the default when the
        // properties file names another class; null when no factory loaded.
        return getFactoryService().getFactoryClassName();
    }
    
    /**
     * Reload factory implementation
     */
    public static void reloadFactory() {
        // Rereads the properties file and rebuilds the factory; if the new load fails, the
        // previously loaded factory stays in place because the field is only assigned when
        // creation succeeds.
        getFactoryService().reloadFactory();
    }
    
    // ===== CONVENIENCE METHODS (DELEGATE TO FACTORY) =====
    
    public static AppLogger getLogger(LoggerType loggerType) {
        // Each convenience method reads the factory once into a local, so the null check and the
        // delegated call act on the same object even if a reload replaces it in between.
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getLogger(loggerType) : null;
    }
    
    /**
     * appNo is handed to the factory unchanged, null included.
     */
    public static UserRoles getUserRoles(Long appNo) {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getUserRoles(appNo) : null;
    }
    
    public static UserContext getUserContext() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getUserContext() : null;
    }
    
    /**
     * A null locale is passed through as is; Site24x7WrapperException calls this with null when
     * turning an error code into message text via getString.
     */
    public static ResourceProvider getResourceProvider(Locale locale) {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getResourceProvider(locale) : null;
    }
    
    public static UserCredentialProvider getUserCredentialProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getUserCredentialProvider() : null;
    }
    
    public static UtilProvider getUtilProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getUtilProvider() : null;
    }
    
    public static MSPConfigurationProvider getMSPConfigurationProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getMSPConfigurationProvider() : null;
    }
    
    public static PersistenceProvider getPersistenceProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getPersistenceProvider() : null;
    }
    
    public static ApplogWmsProvider getApplogWmsProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getApplogWmsProvider() : null;
    }
    
    public static ZohoLogsAPIProvider getZohoLogsApiProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getZohoLogsApiProvider() : null;
    }
    
    public static ProductConstantsProvider getProductConstants() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getProductConstants() : null;
    }
    
    public static S247ConstantsInterface getConstants() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getConstants() : null;
    }
    
    public static ApplogRedisUtilProvider getRedisProvider() {
        ApplogFactoryInterface factory = getFactory();
        return factory != null ? factory.getRedisProvider() : null;
    }
}
