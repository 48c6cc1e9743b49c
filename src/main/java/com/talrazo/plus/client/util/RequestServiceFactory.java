/*
 * Process-wide static holder for the AgentRequestFactory implementation and the startup settings.
 * initialize reads s247api.properties from a directory, instantiates the factory class named
 * there, and installs that factory's logger. It then records the service name and the default
 * product codes, and finally asks the factory for a ServerOpsConfig and loads it. Every getter
 * returns null until initialize (or setService for the factory) has run.
 */
package com.talrazo.plus.client.util;

import com.talrazo.plus.client.api.impl.AgentRequestFactoryCommonImpl;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestServiceFactory {
    
    /**
     * Assigned at most once by setService; later calls keep the first instance.
     */
    private static AgentRequestFactory factory;
    
    private static String serviceName;
    private static String defaultProdCode;
    private static String defaultProdNewCode;
    /**
     * Holds the bare file name until initialize replaces it with the directory-prefixed path.
     */
    private static String startupProprtiesPath = "s247api.properties";
    private static ServerOpsConfig serverOpsConfig;
    
    public static String getStartupProprtiesPath() {
        return startupProprtiesPath;
    }

    public static void initialize(String propFilePath) throws Exception {
        
        // For example, the directory "/opt/conf" gives "/opt/conf/s247api.properties" on a system
        // whose separator is "/".
        startupProprtiesPath = propFilePath + File.separator + "s247api.properties";
        try(FileInputStream stream = new FileInputStream(startupProprtiesPath)) 
        {            
            Properties props = new Properties();
            props.load(stream);
            serviceName = props.getProperty("service.name");
            String implClass = props.getProperty("service.factory.classname");
            // A missing class name is only logged. The factory then stays null (unless it was set
            // earlier), and initServerOpsConfig falls back to a default config.
            if( implClass != null)
            {
                setService( implClass );
                LogsUtil.log(Level.INFO, "s247ServiceFactory " + implClass);
            }
            else
            {
                LogsUtil.initialisationError( "Service factory not initialised: service.factory.classname not configured in " + propFilePath ); 
            }
            defaultProdCode = props.getProperty("default.agent.key", "MEAGENT");
            // With the default key this becomes "MEAGENTNEW".
            defaultProdNewCode = defaultProdCode + "NEW";
            // This must come after setService, because it asks the factory for its config.
            initServerOpsConfig(props);
        } catch (Exception e) {
            LogsUtil.getDefaultLogger().log(Level.SEVERE, "Exception in initializing wrapper. property file path: "+ propFilePath, e);
            // Every failure, including the RuntimeException that setService throws, is logged with
            // the path and then rethrown to the caller.
            throw e;
        }
    }
    
   
    
    public static void setService(String className) 
    {
        try
        {
            // The first successful call wins; any class name passed later is ignored without any
            // message.
            if( factory == null )
            {
                Class< ? > clazz = Class.forName(className);
                // The class needs an accessible no-argument constructor and must implement
                // AgentRequestFactory. Any failure, including ClassCastException, is wrapped in
                // the RuntimeException below.
                factory = (AgentRequestFactory) clazz.getDeclaredConstructor().newInstance();
                Logger logger = factory.getLogger();
                if(logger== null)
                {
                	logger = LogsUtil.getDefaultLogger();
                	LogsUtil.initialisationError("Logger from AgentRequestFactory is null, setting default logger");
                }
                LogsUtil.setLogger(logger);
                // Only a warning: a class that does not extend the common implementation is still
                // used.
                if(!AgentRequestFactoryCommonImpl.class.isAssignableFrom(clazz))
                {
                	LogsUtil.log(Level.WARNING, clazz.getCanonicalName() + " does not extend " + AgentRequestFactoryCommonImpl.class.getCanonicalName());
                }
            }
        }catch( Exception e)
        {
            throw new RuntimeException( "Failed to load Service factory implementation", e);
        }
    }
    
  
    
    public static AgentRequestFactory getServiceFactory() 
    {
        return factory;
    }
   
    public static ServerOpsConfig getServerOpsConfig()
    {
        return serverOpsConfig;
    }
    
    /**
     * Any exception (a null factory, a null config whose getClass call fails, or a failing
     * loadConfiguration) replaces serverOpsConfig with a fresh ServerOpsConfig. As a result, the
     * field is non-null once this method returns.
     */
    private static void initServerOpsConfig( Properties props )
    {
        try
        {
            serverOpsConfig = RequestServiceFactory.getServiceFactory().getServerOpsConfigImpl();
            LogsUtil.log( Level.INFO, "ServerOpsConfig loaded from " + serverOpsConfig.getClass());
            serverOpsConfig.loadConfiguration();
        }catch( Exception e)
        {
            serverOpsConfig = new ServerOpsConfig();
            LogsUtil.log( Level.SEVERE, "Exception in loading ServerOpsConfig ", e);
        }
    }

    public static String getServiceName() {
        return serviceName;
    }

    public static String getDefaultProdCode() {
        return defaultProdCode;
    }

    public static String getDefaultProdNewCode() {
        return defaultProdNewCode;
    }

}
