package com.talrazo.applog.wrapper.util;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.interfaces.ResourceProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class S247LogTypeConfigUtil {

    private static final AppLogger LOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

	public static Map<String, String> getStatusCodeMap(ResourceProvider resourceProvider) {

        HashMap<String,String> statusCodeMap = new HashMap<>();

        statusCodeMap.put("1", resourceProvider.getString("al.db.ka.success.req"));
        statusCodeMap.put("2", resourceProvider.getString("al.db.ka.failed.req"));

        return statusCodeMap;
    }
    
    /**
	 * Used for general functions which takes ResourceProvider as argument and returns a Map.
	 *
	 * @param functionName Name of the method, whose output map is required
	 * @param resourceProvider Any classes implements ResourceProvider interface
	 * @return Map returned by corresponding function.
	 */
    public static Map<String, String> getStaticMapByFunction(String functionName, ResourceProvider resourceProvider) {
		try {
			if (functionName != null && !functionName.isEmpty()) {
				Method method = S247LogTypeConfigUtil.class.getDeclaredMethod(functionName, new Class[] { ResourceProvider.class });
				return (Map<String, String>) method.invoke(null, resourceProvider);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception in getStaticMapByFunction for function " + functionName, e);
		}
		return new HashMap<>();
	}
    
}
