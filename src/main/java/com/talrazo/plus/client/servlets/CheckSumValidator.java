/*
 * Handles checksum validation requests on GET or POST through a handler from the service factory.
 * The handler runs ops validation, request validation and processing in order, and
 * post-processing, response setting and instrumentation follow in the finally block.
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

public class CheckSumValidator extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// GET takes the POST path.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Obtained and loaded before the try, so a failure here skips the finally block.
		ServerAgentRequestInterface cvHandler = RequestServiceFactory.getServiceFactory().getChecksumValidatorImpl();

		cvHandler.loadRequestObject(request);

		cvHandler.setLogRequestId();

		try {

			cvHandler.doOpsValidation(request);

			cvHandler.validateRequest(request, response);

			cvHandler.processRequest(request, response);

		} catch (Exception e) {

			// Every failure is only logged; no handler error response is produced.
			LogsUtil.log(Level.SEVERE, "Exception in CheckSumValidator ",e);
			// The finally block still runs after this return.
			return;

		} finally {

			cvHandler.doPostProcessingActions(request, response);
			cvHandler.setResponse(request, response);

			cvHandler.doFinalInstrumentationActions(request);
		}
	}

}
