/*
 * Accepts log uploads on GET or POST and registers the service factory at startup. The handler
 * runs ops validation, request validation and processing, with any exception only logged, and the
 * finally block then runs post-processing and response setting but no final instrumentation step.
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

public class LogUploadServlet extends HttpServlet {
	/**
	 * Without the s247ServiceFactory context parameter an initialisation error is logged and no
	 * factory is registered.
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

		ServerAgentRequestInterface acHandler = RequestServiceFactory.getServiceFactory().getLogUploadHandlerImpl();
		acHandler.loadRequestObject(request);
		acHandler.setLogRequestId();


		try {

			acHandler.doOpsValidation(request);

			acHandler.validateRequest(request, response);

			acHandler.processRequest(request, response);

		} catch (Exception e) {
			// No handler error response is produced for any failure, S247Exception included.
			LogsUtil.log(Level.SEVERE, "Exception in LogUploadServlet ",e);
		}  finally {

			acHandler.doPostProcessingActions(request, response);
			acHandler.setResponse(request, response);

		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// POST reuses the GET flow.
		doGet(request, response);
	}
}
