/*
 * Stand-in that joins MicroEmulator's Connector to BlueCove: MicroEmulator has no btgoep:
 * protocol, so its Connector finds this class and hands the URL on to BlueCove's connector.
 */
package org.microemu.cldc.btgoep;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ConnectionImplementation {

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return MicroeditionConnector.open(name, mode, timeouts);
	}
}
