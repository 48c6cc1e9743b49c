/*
 * Handles app log requests on GET and POST, and registers the service factory at startup. Each
 * request runs through a handler's ops validation, request validation and processing, then
 * post-processing, response setting and instrumentation in the finally block.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApplogServlet extends HttpServlet {
	
	/**
	 * Registers the factory class named by the s247ServiceFactory context parameter; when the
	 * parameter is absent, an initialisation error is logged and nothing is registered.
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
		
		ServerAgentRequestInterface acHandler = RequestServiceFactory.getServiceFactory().getApplogImpl();
		acHandler.loadRequestObject(request);
		acHandler.setLogRequestId();

		try {

			acHandler.doOpsValidation(request);

			acHandler.validateRequest(request, response);
			
			acHandler.processRequest(request, response);

		} catch (Exception e) {

			// All failures, S247Exception included, are only logged; the handler's error response
			// is not invoked.
			LogsUtil.log(Level.SEVERE, "Exception in ApplogServlet ",e);
			// The finally block still runs after this return.
			return;

		} finally {

			acHandler.doPostProcessingActions(request, response);
			acHandler.setResponse(request, response);
			acHandler.doFinalInstrumentationActions(request);

		}
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doGet(request, response);
	}    
}
