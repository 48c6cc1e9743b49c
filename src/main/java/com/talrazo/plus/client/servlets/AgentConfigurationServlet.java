/*
 * Handles agent configuration requests, sending GET and POST through one flow. A handler from the
 * service factory is loaded with the request, then runs ops validation, request validation and
 * processing in that order, and a failure skips the later steps. Post-processing, response setting
 * and instrumentation run in the finally block, after success or any caught failure.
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

public class AgentConfigurationServlet extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		// Handler setup happens before the try, so an exception here leaves doGet with no finally
		// cleanup.
		ServerAgentRequestInterface acHandler = RequestServiceFactory.getServiceFactory().getAgentConfigurationServletImpl();
		acHandler.loadRequestObject(request);
		acHandler.setLogRequestId();

		try {

			acHandler.doOpsValidation(request);

			acHandler.validateRequest(request, response);
			
			acHandler.processRequest(request, response);


		} catch (S247Exception se) {

			LogsUtil.log(Level.INFO, "S247Exception: ",se);

			// Only the invalid-user and invalid-monitor codes get the handler's error response;
			// other codes are just logged before the finally block runs.
			if(S247ErrorCodes.INVALID_USER.equals(se.getErrorCode())){

				LogsUtil.log(Level.INFO, "Invalid request User does not exist");
				acHandler.handleServletException(se, request, response);

			}else if(S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode())){

				LogsUtil.log(Level.INFO,"Invalid request Monitor does not exist");
				acHandler.handleServletException(se, request, response);
			}

		} catch (Exception e) {

			LogsUtil.log(Level.SEVERE, "Exception in AgentConfigurationServlet ",e);
			
		} finally {

			acHandler.doPostProcessingActions(request, response);
			acHandler.setResponse(request, response);

			acHandler.doFinalInstrumentationActions(request);
		
		}
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// POST reuses the GET flow unchanged.
		doGet(request, response);
	}
}
