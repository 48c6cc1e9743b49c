/*
 * Handles agent troubleshooting requests on POST only; GET just logs an error. The handler is
 * loaded, then validated and run in order, with cleanup, response setting and instrumentation in
 * an inner finally. An outer try catches what escapes, including failures from loading the handler
 * or from the finally steps, and logs them at INFO so no exception reaches the container.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentTroubleshootServlet extends HttpServlet {


	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Fetched outside both try blocks, so a factory failure propagates to the container.
		ServerAgentRequestInterface handler = RequestServiceFactory.getServiceFactory().getAgentTroubleShootHandlerImpl();
		try {

			handler.loadRequestObject(request);

			handler.setLogRequestId();

			try {

				handler.doOpsValidation(request);

				handler.validateRequest(request, response);

				handler.processRequest(request, response);

			} catch (S247Exception se) {

				LogsUtil.log(Level.INFO, "S247Exception: ",se);

				// Only these two codes trigger the handler's error response; other codes are
				// logged only.
				if(S247ErrorCodes.INVALID_USER.equals(se.getErrorCode())){

					LogsUtil.log(Level.INFO, "Invalid request User does not exist");
					handler.handleServletException(se, request, response);

				}else if(S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode())){

					LogsUtil.log(Level.INFO,"Invalid request Monitor does not exist");
					handler.handleServletException(se, request, response);
				}

			} catch (Exception e) {

				LogsUtil.log(Level.SEVERE, "Exception in AgentTroubleshootServlet ",e);
				// The inner finally still runs before this return takes effect.
				return;

			} finally {

				handler.doPostProcessingActions(request, response);
				handler.setResponse(request, response);

				handler.doFinalInstrumentationActions(request);

			}

		} catch (Exception e) {

			LogsUtil.log(Level.INFO, "Exception in AgentTroubleshootServlet ",e);

		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Nothing is written to the response here.
		LogsUtil.log(Level.SEVERE, "Get not supported");
	}
}
