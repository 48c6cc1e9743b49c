/*
 * Parses a JSON reply string into an error code and a message, accepting either the mixed-case or
 * the upper-case key names, and reports success for code 0 or 200. Parse failures are logged
 * rather than thrown, so the defaults stay in place.
 */
package com.talrazo.applog.wrapper.zohologs;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;

import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Response when we call any Zoho Log Store API
 */

public class LogTypeAPIResponse {
	
	private static final AppLogger LOGGER = AppLogFactoryProvider
			.getLogger(LoggerType.WEBCLIENT);

	/**
	 * Stays -1 when no code key is present or parsing fails, so isSuccess returns false for such
	 * replies.
	 */
	private int errorCode=-1;
	private String message="";
	
	/**
	 * Parse the response. It handles both field name styles:
	 *   - ErrorCode and Message
	 *   - CODE and MESSAGE
	 */
	public LogTypeAPIResponse(String response) {
		try {
            JSONObject jsonObject = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(response);

            // The mixed-case key wins when both are present; for example {"CODE":200} gives
            // errorCode 200 and isSuccess true.
            if (jsonObject.has("ErrorCode"))
                this.errorCode = jsonObject.getInt("ErrorCode");
            else if (jsonObject.has("CODE"))
                this.errorCode = jsonObject.getInt("CODE");

            if (jsonObject.has("Message"))
                this.message = jsonObject.getString("Message");
            else if (jsonObject.has("MESSAGE"))
                this.message = jsonObject.getString("MESSAGE");

        } catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception while construct LogTypeAPIResponse",e);
		}
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return (errorCode == 0 || errorCode == 200)?true:false;
	}
  
}
