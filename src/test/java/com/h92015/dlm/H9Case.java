/*
 * Before each test, H9Host.server() points the app's API addresses at the one shared local
 * OperatorServer, and app holds the running application cast to h9_application.
 */
package com.h92015.dlm;

import com.h92015.dlm.cs.h9_application;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import opserver.OperatorServer;

/**
 * Each test starts with the server stand-in running and the app's addresses pointed at it.
 */
public abstract class H9Case {
	OperatorServer server;
	h9_application app;

	@Before
	public void setUpHost() throws Exception {
		server = H9Host.server();
		app = (h9_application) RuntimeEnvironment.getApplication();
	}
}
