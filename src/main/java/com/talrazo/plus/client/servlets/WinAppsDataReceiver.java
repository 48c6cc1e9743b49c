/*
 * Receives Windows application data from agents over GET or POST. A handler from
 * RequestServiceFactory loads the request and log id, then runs ops validation, validation and
 * processing, and a SUCCESS status header is set when all three return. An S247Exception is mapped
 * to response changes by its error code and then logged, and any other exception is logged as
 * severe. The finally block always runs post-processing, writes the response and records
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

public class WinAppsDataReceiver extends HttpServlet
{
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
	{
		doPost( request, response);
	}
	        	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
	{
		// Exceptions from loadRequestObject or setLogRequestId escape before the try, and the
		// finally block is skipped.
		ServerAgentRequestInterface wadrHandler = RequestServiceFactory.getServiceFactory().getWinAppsDataReceiverImpl();
		wadrHandler.loadRequestObject(request);
		wadrHandler.setLogRequestId();
		try
		{
			wadrHandler.doOpsValidation(request);
			wadrHandler.validateRequest(request, response);
			wadrHandler.processRequest(request, response);
			response.setHeader("status", "SUCCESS");
		}
		catch (S247Exception se)
		{
			// A suspended monitor only gets a header that tells the agent to suspend monitoring;
			// handleServletException is not called.
			if(S247ErrorCodes.SUSPENDED_MONITOR.equals(se.getErrorCode()))
			{
				response.setHeader("SUSPEND_MONITORING", "TRUE");		
			}
			else if(S247ErrorCodes.INVALID_USER.equals(se.getErrorCode()) || S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode()) 
					|| S247ErrorCodes.INVALID_SESSIONKEY.equals(se.getErrorCode()))
			{
				wadrHandler.handleServletException(se, request, response);
			}
			// This logs every S247Exception, including the codes handled above, but only its
			// message and not the stack trace; codes not listed above change nothing in the
			// response.
			LogsUtil.log(Level.INFO, "S247Exception in WinAppsDataReceiver: "+se.getMessage());
		} 
		catch (Exception e)
		{
			LogsUtil.log(Level.SEVERE, "Exception in WinAppsDataReceiver: ", e);
		}
		finally
		{
			// Post-processing runs here even after a failure, and before setResponse, so its
			// effects are in place when the response is written.
			wadrHandler.doPostProcessingActions(request, response);
			wadrHandler.setResponse(request, response);
			wadrHandler.doFinalInstrumentationActions(request);
		}
		
	}
}
