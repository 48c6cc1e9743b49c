package com.talrazo.applog.wrapper.handler;

import com.talrazo.applog.wrapper.api.LogTypeAPI;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Static facade over LogTypeAPI that logs each successful call at INFO on the web client logger.
 * Exceptions from the API pass through to the caller unlogged; only getLogPattern catches them.
 */
public class LogTypeHandler 
{
	private static final AppLogger WEBCLIENTLOGGER = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);

	/**
	 * <br>
	 * This method creates a LogType for the specified inputs.
	 * 
	 * @params inputParams hold details about the LogType to be created.
	 * 
	 * @return Properties contains new LogType details
	 * 
	 * @throws JSONException
	 * @throws DuplicateFieldException
	 * @throws Exception
	 */
	public static Properties createLogType(HashMap<String, Object> inputParams) throws JSONException, DuplicateFieldException, Site24x7WrapperException, Exception 
	{
		//returnValue will contain the new LogType details
		Properties returnValue = LogTypeAPI.createLogType(inputParams);
		
		// Logging runs only after the API call returns, so a failed create leaves no INFO line
		// here.
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type created successfully with input: "+inputParams);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type created successfully with return value: "+returnValue);
		return returnValue;
	}
	
	/**
	 * <br>
	 * This method updates the LogType details based on the specified inputs.
	 * The LogType ID is added to inputParams before the update.
	 * 
	 * @params logTypeId, inputParams contains details about the LogType to be updated.
	 *         
	 * @return Properties contains updated LogType details
	 * 
	 * @throws Exception
	 */
	public static Properties updateLogType(Long logTypeId, HashMap<String, Object> inputParams) throws Exception
	{
		// The caller's map is changed in place: the map must be mutable, any existing "logtype_id"
		// entry is overwritten, and the caller sees the key afterwards. A null inputParams throws
		// before the API is called.
		inputParams.put("logtype_id", logTypeId);
		Properties returnValue = LogTypeAPI.updateLogType(logTypeId, inputParams);
		
		// The logged input already includes the logtype_id added above.
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type updated successfully with ID: "+logTypeId+" and input: "+inputParams);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type updated successfully with return value: "+returnValue);
		return returnValue;
	}
	
	/**
	 * <br>
	 * This method deletes the corresponding LogType based on the LogType ID.
	 * 
	 * @params logTypeId based on which the delete action is carried
	 * 
	 * @throws Exception
	 */
	public static void deleteLogType(Long logTypeId) throws Exception
	{
		LogTypeAPI.deleteLogType(logTypeId);
		
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type deleted successfully with ID: "+logTypeId);
	}
	
	/**
	 * Get LogType details
	 * 
	 * @param logTypeId
	 * @throws Exception
	 */
	public static Properties getLogType(Long logTypeId) throws Exception
	{
		Properties returnValue = LogTypeAPI.getLogTypeConfig(logTypeId);
		WEBCLIENTLOGGER.log(Level.INFO,"Log Type fetched successfully with ID: "+logTypeId+" and return value: "+returnValue);
		return returnValue;
	}
	
	/**
	 * <br>
	 * This method returns the list of LogTypes present in applog along with available details.
	 * 
	 * @return List of Map is returned with details of LogTypes present in applog
	 * 
	 * @throws Exception
	 */
	public static List<Map> getLogTypesList() throws Exception
	{
		List<Map> returnValue = LogTypeAPI.getLogTypesList(false);

		WEBCLIENTLOGGER.log(Level.INFO,"Log Type list fetched successfully");
		return returnValue;
	}
	
	/**
	 * <br>
	 * This method returns the whole list of LogTypes present in applog along with available details.
	 * 
	 * @return List of Map is returned with details of LogTypes present in applog
	 * 
	 * @throws Exception
	 */
	public static List<Map> getAllLogTypesList() throws Exception
	{
		List<Map> returnValue = LogTypeAPI.getAllLogTypesList();

		WEBCLIENTLOGGER.log(Level.INFO,"All Log Type list fetched successfully");
		return returnValue;
	}
	
	/**
	 * <br>
	 * This method returns the list of default LogTypes available in AppLog.
	 * 
	 * @return <code>List</code> of <code>Properties</code>
	 * 
	 * @throws Exception
	 */
	public static List<Properties> getDefaultLogTypeList() throws Exception
	{
	      List<Properties> returnValue = LogTypeAPI.getDefaultLogTypesList();
		
		  WEBCLIENTLOGGER.log(Level.INFO,"All Log Type list fetched successfully");
		  return returnValue;
	}
	
	 /**
     * This method is used to fetch the log pattern data for the given sample log.
     * @param requestMap => log_pattern & sample_log.
     * @return list of log pattern properties, or null if fetching fails
     */
	public static List<Properties> getLogPattern(Map<String, Object> requestMap) {
		// Null means failure and is kept apart from an empty result, so callers must check for
		// null.
		List<Properties> returnValue = null;
		try{  
            JSONParser parser = new JSONParser();
			// "sample_log" must hold a JSON array of strings. A missing key or a non-string
			// element throws inside the try, and the method returns null.
			JSONArray inputLog = (JSONArray) parser.parse(requestMap.get("sample_log").toString());
            List<String> sampleLogs = new ArrayList<String>();
            for (int index = 0; index < inputLog.size(); index++) {
                String logLine = (String)inputLog.get(index);
                // Each line is URL-decoded with the platform default charset, so '+' becomes a
                // space: "a%20b+c" becomes "a b c".
                sampleLogs.add(URLDecoder.decode(logLine));
            }
            JSONArray lPatternArr = new JSONArray();
            // "log_pattern" is optional. When it is absent or an empty string, an empty pattern
            // array is passed on.
            if(requestMap.containsKey("log_pattern") && !requestMap.get("log_pattern").toString().isEmpty()){
                JSONArray lPatternArray = (JSONArray) parser.parse(requestMap.get("log_pattern").toString());
                for (int index = 0; index < lPatternArray.size(); index++) {
                    // Each element must be a JSON object. Entries whose "label" or "pattern" is
                    // missing or empty are dropped without notice.
                    JSONObject lPatternJson = (JSONObject)lPatternArray.get(index);
                    String logPattern = lPatternJson.containsKey("pattern") ? URLDecoder.decode((String)lPatternJson.get("pattern")) : "";
                    String label = lPatternJson.containsKey("label") ? (String)lPatternJson.get("label") : "";
                    if(!label.isEmpty() && !logPattern.isEmpty())
                    {
                        // The same object is updated and forwarded, so its other keys are kept and
                        // its "pattern" now holds the decoded text.
                        lPatternJson.put("label", label);
                        lPatternJson.put("pattern", logPattern);
                        lPatternArr.add(lPatternJson);
                    }
                }
            }
			returnValue = LogTypeAPI.getAllLogPatternProps(sampleLogs, lPatternArr, "");
		} 
		catch (Exception e) 
		{
			// The failure is logged with its stack trace and swallowed, so returnValue stays null.
			WEBCLIENTLOGGER.log(Level.SEVERE, "Error while fetching log pattern: "+e.getMessage(), e);
		}
		return returnValue;
	}
	
}
