/*
 * Receives inventory data on GET or POST and registers the service factory at startup. The handler
 * is loaded, ops-validated, request-validated and run in order, and a normal finish sets a SUCCESS
 * status header. An S247Exception is logged and passed to the handler's error response, other
 * exceptions are only logged, and the finally block completes the handler after either outcome.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InventoryReceiver extends HttpServlet {
	
	
	/**
	 * A missing s247ServiceFactory parameter logs an initialisation error and registers nothing.
	 */
	public void init() throws ServletException {
		
		String serviceClass = this.getServletContext().getInitParameter("s247ServiceFactory");
		if(serviceClass != null) {
			
			RequestServiceFactory.setService(serviceClass);
			LogsUtil.log(Level.INFO, "s247ServiceFactory " + serviceClass);
			
		} else {
						 
			LogsUtil.initialisationError("Service factory not initialised");
			
		}
	}
	
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}


	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		// Obtained and loaded before the try, so a failure here skips the finally block.
		ServerAgentRequestInterface fcHandler = RequestServiceFactory.getServiceFactory().getInventoryReceiverImpl();
		
		fcHandler.loadRequestObject(request);
		
		fcHandler.setLogRequestId();

		try {

			fcHandler.doOpsValidation(request);

			fcHandler.validateRequest(request, response);
			
			fcHandler.processRequest(request, response);
			
			response.setHeader("status", "SUCCESS");
			
		} catch(S247Exception se) {
			
			// Handled the same way for every error code.
			LogsUtil.log(Level.WARNING,"Inventory request failed : ",se);
			fcHandler.handleServletException(se, request, response);
			
		} catch (Exception e) {
			LogsUtil.log(Level.SEVERE,"Exception in InventoryReceiver: ",e);
		} finally {				 
									
			// Runs after success and after every caught failure; a failure leaves the status header unset.
			fcHandler.doPostProcessingActions(request, response);
			fcHandler.setResponse(request, response);

			fcHandler.doFinalInstrumentationActions(request);
		
		}
	}
		
	

}
