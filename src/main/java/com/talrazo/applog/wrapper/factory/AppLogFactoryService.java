/*
 * Holds the one process-wide factory object and decides which class it is. The properties file
 * path comes from setPropertiesPath, from initialize (a directory plus s247api.properties), or, on
 * the first getInstance when neither set it, from a reflective call into RequestServiceFactory.
 * That file supplies the factory class name and a service name, with a default for each. The named
 * class is loaded and built through a public static getInstance method or its no-argument
 * constructor. A path set after the first getInstance only takes effect through reloadFactory or
 * initialize, since the lazy setup runs once.
 */
package com.talrazo.applog.wrapper.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppLogFactoryService {
    
    private static final Logger LOGGER = Logger.getLogger(AppLogFactoryService.class.getName());
    /**
     * Created eagerly, but the constructor does nothing, so no configuration is read until
     * getInstance or initialize runs.
     */
    private static final AppLogFactoryService INSTANCE = new AppLogFactoryService();
    
    // Factory implementation
    private ApplogFactoryInterface factoryImplementation;

    /**
     * Static and volatile so a path set before setup is seen by whichever thread later runs
     * ensureInitialized.
     */
    private static volatile String propertiesPath;
    /**
     * Set after a load attempt whether or not it succeeded, so a failed load is not retried
     * automatically; only initialize or reloadFactory try again.
     */
    private volatile boolean initialized = false;
    
    private static final String FACTORY_IMPLEMENTATION_CLASS_KEY = "service.factory.applog.classname";
    private static final String SERVICE_NAME_KEY ="service.name";
    /**
     * Filled only when the properties file is read; stays null when no path is known or reading
     * fails, and isSite247Service then treats the service as the default.
     */
    private String serviceName;
    
    private static final String DEFAULT_SERVICE_NAME="SITE24X7";
    private static final String DEFAULT_FACTORY_CLASS = "com.talrazo.applog.wrapper.factory.AppLogFactory";

    public static String getDefaultServiceName(){
	return DEFAULT_SERVICE_NAME;
    }

    /**
     * Null or empty counts as the default and gives true; otherwise the match is exact and
     * case-sensitive, e.g. "SITE24X7" gives true but "site24x7" gives false.
     */
    public boolean isSite247Service(){

	if(this.serviceName!=null&& !serviceName.isEmpty())
	    return this.serviceName.equals(getDefaultServiceName());

	return true;
    }

    public String getServiceName(){
	return this.serviceName;
    }

    public void setServiceName(String name){
	this.serviceName = name;

    }

    private AppLogFactoryService() {
    }
    public static void setPropertiesPath(String path) {
        propertiesPath = path;
        LOGGER.log(Level.INFO, "AppLogFactoryService :: properties path set");
    }

    /**
     * Overwrites any earlier path, loads at once and marks the service initialized, even if
     * getInstance already ran; e.g. "/opt/conf" on Unix becomes "/opt/conf/s247api.properties".
     */
    public static void initialize(String implementationSource) {
        propertiesPath = implementationSource + File.separator + "s247api.properties";
        INSTANCE.loadFactoryImplementation();
        INSTANCE.initialized = true;
        LOGGER.log(Level.INFO, "AppLogFactoryService :: initialized successfully");
    }
    
    public static AppLogFactoryService getInstance() {
        INSTANCE.ensureInitialized();
        return INSTANCE;
    }

    /**
     * Runs under the instance lock so concurrent first callers trigger a single load; any
     * reflection failure is logged and leaves propertiesPath null, which falls through to the
     * default factory class.
     */
    private synchronized void ensureInitialized() {
        if (initialized)
            return;

        // Resolve properties path from RequestServiceFactory if available
        if (propertiesPath == null) {
            try {
                // Looked up by name, so this class works whether or not RequestServiceFactory is
                // on the classpath; invoke(null) requires getStartupProprtiesPath to be static.
                Class<?> rsfClass = Class.forName("com.talrazo.plus.client.util.RequestServiceFactory");
                Method getPath = rsfClass.getMethod("getStartupProprtiesPath");
                propertiesPath = (String) getPath.invoke(null);
                LOGGER.log(Level.INFO, "AppLogFactoryService :: properties path loaded from RequestServiceFactory via reflection");
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "AppLogFactoryService :: RequestServiceFactory not available, using default factory", e);
            }
        }
        loadFactoryImplementation();
        initialized = true;
    }
    
    /**
     * Load factory implementation based on configuration
     */
    private void loadFactoryImplementation() {
        // Creation exceptions are caught here, so factoryImplementation keeps its previous value,
        // which is null on the first load.
        String factoryClassName = loadFactoryClassName();
        
        try {
            factoryImplementation = createFactoryInstance(factoryClassName);
            LOGGER.log(Level.INFO, "Factory implementation loaded successfully: ");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to load factory implementation: " + factoryClassName, e);
        }
    }
    
    /**
     * Load factory class name from properties file
     */
    private String loadFactoryClassName() {
        if (propertiesPath == null) {
            LOGGER.log(Level.WARNING, "No properties path configured, using default factory class");
            return DEFAULT_FACTORY_CLASS;
        }
        
        // A missing or unreadable file makes FileInputStream throw, which reaches the catch below
        // and returns the default class.
        try (InputStream input = new FileInputStream(propertiesPath)) {
            Properties props = new Properties();
            if (input != null) {
                props.load(input);
                String factoryClassName = props.getProperty(FACTORY_IMPLEMENTATION_CLASS_KEY, DEFAULT_FACTORY_CLASS);
                // Set as a side effect of reading the class name; on a read failure serviceName
                // keeps whatever value it had before.
                serviceName = props.getProperty(SERVICE_NAME_KEY, DEFAULT_SERVICE_NAME);
                
                // The default rules out null here, so the warning branch runs only when the file
                // sets the key to an empty value.
                if(serviceName != null && !serviceName.isEmpty()){
                    LOGGER.log(Level.INFO, "Service name loaded from properties: ");
                }
                else{
                    LOGGER.log(Level.WARNING, "No service name found in properties, using default: SITE24x7");
                }
                
                LOGGER.log(Level.INFO, "Factory configuration loaded: " );
                return factoryClassName;
            } else {
                LOGGER.log(Level.SEVERE, "No factory configuration file found, using default: " );
                return DEFAULT_FACTORY_CLASS;
            }
            
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to load factory configuration, using default: " + DEFAULT_FACTORY_CLASS, e);
            return DEFAULT_FACTORY_CLASS;
        }
    }
    
    /**
     * Create factory implementation instance using reflection
     */
    private ApplogFactoryInterface createFactoryInstance(String factoryClassName) throws Exception {
        // ClassNotFoundException and other reflection errors propagate to
        // loadFactoryImplementation, which logs them.
        Class<?> factoryClass = Class.forName(factoryClassName);
        
        // Try to get singleton instance first
        Object factoryInstance;
        try {
            // getMethod finds only public methods; a static getInstance lets a singleton factory
            // share its own instance, while a non-static one is ignored in favour of a new object
            // from the no-argument constructor.
            Method getInstanceMethod = factoryClass.getMethod("getInstance");
            if (Modifier.isStatic(getInstanceMethod.getModifiers())) {
                factoryInstance = getInstanceMethod.invoke(null);
            } else {
                factoryInstance = factoryClass.newInstance();
            }
        } catch (NoSuchMethodException e) {
            // Fall back to default constructor
            factoryInstance = factoryClass.newInstance();
        }
        
        // Checked after construction, so a wrongly named class still runs its constructor or
        // getInstance before being rejected.
        if (!(factoryInstance instanceof ApplogFactoryInterface)) {
            throw new IllegalArgumentException("Class does not implement AppLogFactoryInterface: " + factoryClassName);
        }
        
        return (ApplogFactoryInterface) factoryInstance;
    }
    
    /**
     * Get the loaded factory implementation
     */
    public ApplogFactoryInterface getFactory() {
        return factoryImplementation;
    }
    
    /**
     * Check if factory implementation is available
     */
    public boolean isFactoryAvailable() {
        return factoryImplementation != null;
    }
    
    /**
     * Get factory implementation class name
     */
    public String getFactoryClassName() {
        if (factoryImplementation != null) {
            return factoryImplementation.getClass().getName();
        }
        return null;
    }
    
    /**
     * Reload factory implementation (useful for configuration changes)
     */
    public synchronized void reloadFactory() {
        // Leaves the path and the initialized flag alone, so it reuses whatever path was resolved
        // earlier and reads that file again.
        LOGGER.log(Level.INFO, "Reloading factory implementation...");
        loadFactoryImplementation();
    }
}
