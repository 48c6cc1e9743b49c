/*
 * Receives application data from agents on GET or POST through a handler from the service factory.
 * The handler is loaded, ops-validated, request-validated and run in order, and a normal finish
 * marks the response with a SUCCESS status header. Error codes map to response headers or to the
 * handler's error output, and the finally block then runs post-processing, response setting and
 * instrumentation.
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

public class AppDataReceiver extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		ServerAgentRequestInterface handler = RequestServiceFactory.getServiceFactory().getAppDataReceiverImpl();
		
		handler.loadRequestObject(request);
		
		handler.setLogRequestId();

		try {

			handler.doOpsValidation(request);

			handler.validateRequest(request, response);
			
			handler.processRequest(request, response);
			
			// Reached only when all three steps return normally, so any failure leaves this header
			// unset.
			response.setHeader("status", "SUCCESS");

		} catch (S247Exception se) {

			// A suspended monitor gets only a SUSPEND_MONITORING=TRUE header; an invalid user,
			// monitor or session key gets the handler's error response; any other code gets
			// neither.
			if(S247ErrorCodes.SUSPENDED_MONITOR.equals(se.getErrorCode())){
				response.setHeader("SUSPEND_MONITORING","TRUE");
			}else if(S247ErrorCodes.INVALID_USER.equals(se.getErrorCode()) || 
					 S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode()) || 
					 S247ErrorCodes.INVALID_SESSIONKEY.equals(se.getErrorCode())){
			
				handler.handleServletException(se, request, response);
			}
			// Every S247Exception is logged here, with its message only.
			LogsUtil.log(Level.INFO, "S247Exception in AppDataReceiver: "+se.getMessage());
		
		} catch (Exception e) {

			LogsUtil.log(Level.SEVERE, "Exception in AppDataReceiver: ",e);
		
		} finally {
			
			handler.doPostProcessingActions(request, response);
			handler.setResponse(request, response);

			handler.doFinalInstrumentationActions(request);
		}
	}

}
