/*
 * Runs a discoverable Bluetooth device that offers an OBEX Object Push service but answers every
 * OBEX connect with service unavailable, so a sender finds the service and is then refused.
 */
package com.quarelin;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/** A Bluetooth device for the tests that serves OBEX push but refuses every connection. */
public class RefusingDevice extends ServerRequestHandler {

	public int onConnect(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_UNAVAILABLE;
	}

	public static void main(String[] args) throws Exception {
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105) + ";name=OBEX Object Push");
		System.out.println("ready " + LocalDevice.getLocalDevice().getFriendlyName());
		while (true) {
			// acceptAndOpen waits for each client session and gives it a new handler; the loop
			// never ends, so the process runs until stopped.
			notifier.acceptAndOpen(new RefusingDevice());
		}
	}
}
