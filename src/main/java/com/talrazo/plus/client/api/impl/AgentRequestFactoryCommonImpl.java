/*
 * Abstract base for request factories that supplies the ops configuration and the
 * status-verification handler; each call builds a new object rather than returning a cached one.
 */
package com.talrazo.plus.client.api.impl;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.AgentRequestFactory;
import com.talrazo.plus.client.util.ServerOpsConfig;

public abstract class AgentRequestFactoryCommonImpl implements AgentRequestFactory {
	
	/**
	* Function to get the respective object for ServerOpsConfig
	*/
	@Override
	public ServerOpsConfig getServerOpsConfigImpl() {
		return new ServerOpsConfig();
	}

	@Override
	public ServerAgentRequestInterface getVerifyStatusHandlerImpl() {
		return new VerifyStatusHandlerImpl();
	}
}
