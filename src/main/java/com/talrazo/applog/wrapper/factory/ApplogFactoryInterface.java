/*
 * Contract a pluggable factory meets to be loaded by AppLogFactoryService: one getter per service,
 * each reached through AppLogFactoryProvider's static methods, which forward arguments unchanged.
 * The implementing class is named in the properties file and is built through a public static
 * getInstance or a public no-argument constructor.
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

public interface ApplogFactoryInterface {

    AppLogger getLogger(LoggerType loggerType);

    UserRoles getUserRoles(Long appNo);

    UserContext getUserContext();

    /**
     * The locale can arrive as null, since Site24x7WrapperException passes null when turning an
     * error code into message text.
     */
    ResourceProvider getResourceProvider(Locale locale);

    UserCredentialProvider getUserCredentialProvider();

    UtilProvider getUtilProvider();

    MSPConfigurationProvider getMSPConfigurationProvider();

    PersistenceProvider getPersistenceProvider();

    ApplogWmsProvider getApplogWmsProvider();

    ZohoLogsAPIProvider getZohoLogsApiProvider();

    ProductConstantsProvider getProductConstants();

    S247ConstantsInterface getConstants();

    ApplogRedisUtilProvider getRedisProvider();
}
