package com.quarelin;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

/** A Bluetooth device for the tests that can be found but serves no OBEX push. */
public class SilentDevice {

	public static void main(String[] args) throws Exception {
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		System.out.println("ready " + LocalDevice.getLocalDevice().getFriendlyName());
		Thread.sleep(Long.MAX_VALUE);
	}
}
