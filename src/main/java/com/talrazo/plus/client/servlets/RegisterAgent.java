/*
 * Handles agent registration requests. init reads the "s247ServiceFactory" context parameter and
 * passes it to RequestServiceFactory, and each GET or POST then takes a register-agent handler
 * from that factory and runs its steps in a fixed order: load request object, set log request id,
 * ops validation, validation, processing and post-processing. When every step returns, the
 * response gets a SUCCESS status header. An S247Exception is turned into response headers
 * according to its error code, and any other exception is only logged. Whatever the outcome, the
 * finally block has the handler write the response and record instrumentation.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterAgent extends HttpServlet
{
	@Override
	public void init() throws ServletException 
	{
		// Without this parameter the factory class is not set here, and only an initialisation
		// error is logged.
		String serviceClass = getServletContext().getInitParameter("s247ServiceFactory");
		if(serviceClass != null)
		{
			RequestServiceFactory.setService(serviceClass);
			LogsUtil.log(Level.INFO, "s247ServiceFactory " + serviceClass);
		}
		else
		{
			LogsUtil.initialisationError("Service factory not initialised");
		}
	}
	
  public void doPost(HttpServletRequest request,  HttpServletResponse response) throws ServletException,IOException
  {
    // POST and GET take the same path.
    doGet(request,response);
  }
    
  public void doGet(HttpServletRequest request,  HttpServletResponse response) throws IOException,ServletException
	{      
    // loadRequestObject and setLogRequestId run before the try, so an exception from either one is
    // not caught here and the finally block does not run either.
    ServerAgentRequestInterface raHandler = RequestServiceFactory.getServiceFactory().getRegisterAgentImpl();
    raHandler.loadRequestObject(request);
    raHandler.setLogRequestId();
    try 
    {
			// Each step runs only if the one before it returned, so processing never sees a
			// request that failed validation.
			raHandler.doOpsValidation(request);
			raHandler.validateRequest(request, response);
			raHandler.processRequest(request, response);
      raHandler.doPostProcessingActions(request, response);
      // Post-processing and this header are both skipped when any earlier step throws.
      response.setHeader("status", "SUCCESS");
    } 
    catch (S247Exception se) {
    	String agentIdString = agentIdentifierString(raHandler, request);
		LogsUtil.log(Level.INFO, "S247Exception: AgentIdentifier: " + agentIdString, se);
		// Invalid user, monitor or session key, and a deleted monitor: the handler builds the
		// error response and the request is logged as invalid.
		if(  S247ErrorCodes.INVALID_USER.equals(se.getErrorCode()) || S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode()) 
				|| S247ErrorCodes.INVALID_SESSIONKEY.equals(se.getErrorCode()) || S247ErrorCodes.DELETED_MONITOR.equals(se.getErrorCode()) )
		{
			raHandler.handleServletException(se, request, response);
			LogsUtil.log(Level.INFO, "Invalid request:  AgentIdentifier: " + agentIdString);
		}
		else if(S247ErrorCodes.SERVER_ADDITION_PAUSED.equals(se.getErrorCode()))
		{
			raHandler.handleServletException(se, request, response);
			// The STOP_MONITORING request type is used as the header name, with the value TRUE.
			response.setHeader(ServerAgentWMSActions.STOP_MONITORING.getRequestType(), "TRUE");
		}
		else if(S247ErrorCodes.INVALID_AGENT_VERSION.equals(se.getErrorCode())) 
		{
			raHandler.handleServletException(se, request, response);
			// An agent version that is not accepted tells the agent to delete monitoring and turn
			// off its service.
			response.setHeader(ServerAgentWMSActions.DELETE_MONITORING.getRequestType(), "TRUE");
			response.setHeader("DISABLE_AGENT_SERVICE", "TRUE");
		}
		else
		{
			// Any other S247Exception code sets no status header: the agent gets the agent key, the
			// error code and the clock offset.
			response.setHeader("agentKey", raHandler.getAgentReqObject().getAgentKey());
			response.setHeader("errorCode", String.valueOf(se.getErrorCode()));
			String timestamp = request.getParameter("timeStamp");
			// The pattern allows an optional minus sign and at most 18 digits, so parseLong cannot
			// overflow. For example, server time 1700000005000 and agent time 1700000000000 give
			// timeDiff 5000, which means the agent clock is 5 s behind. A missing or non-numeric
			// value gives "0".
			if(timestamp != null && timestamp.matches("-?\\d{1,18}"))
			{
				Long agentTime = Long.parseLong(timestamp);
				Long serverTime = System.currentTimeMillis();
				response.setHeader("timeDiff", String.valueOf(serverTime - agentTime));			//in millis
			}
			else
			{
				response.setHeader("timeDiff", "0");
			}
		}
    }
    catch (Exception e) 
    {
    	String agentIdString = agentIdentifierString(raHandler, request);
		// For other exceptions nothing but this log entry is added; no status header is set.
		LogsUtil.log(Level.INFO, "Exception: AgentIdentifier: " + agentIdString, e);
	}
	finally
	{
		// This runs on success and on every failure, after any headers set above.
		raHandler.setResponse(request, response);
		raHandler.doFinalInstrumentationActions(request);
	}
  }
  
  /**
   * Builds "AgentKey:<key> Host:<host> osType:<os>" from the handler's request object, or from the
   * monagentKey, monagentDNS and osName parameters when no object is loaded, in which case a
   * missing parameter shows as "null". If anything throws, the exception is logged and the text
   * built so far is returned, so failure logging never fails because of this helper.
   */
  private static String agentIdentifierString(ServerAgentRequestInterface raHandler, HttpServletRequest request)
  {
    StringBuilder idString = new StringBuilder("AgentKey:"); 
    try{
    		if(raHandler.getAgentReqObject() != null)
    		{
		    	AgentRequestObject requestObject = raHandler.getAgentReqObject();
		        idString.append(requestObject.getAgentKey());
		        idString.append(" Host:").append(requestObject.getRAHostname());
		        idString.append(" osType:").append(requestObject.getRAOSType());
    		}
    		else
    		{
    			idString.append(request.getParameter("monagentKey"));
		        idString.append(" Host:").append(request.getParameter("monagentDNS"));
		        idString.append(" osType:").append(request.getParameter("osName"));
    		}
    	}catch(Exception e)
    	{
    		LogsUtil.log(Level.INFO, "Exception in agentIdentifierString ", e);
    	}
    return idString.toString();
  }
}
