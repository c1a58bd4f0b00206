/*
 * Stand-in for the ad network's start and exit class (outside code that is not to be had).
 * It shows no ad: showAtStart sets the MIDlet going, showAtEnd ends it.
 */
package com.quarelin;

import java.util.Hashtable;

public class VSERV_BCI_CLASS_000 {
	private BankCardManagerMidlet midlet;

	public VSERV_BCI_CLASS_000(BankCardManagerMidlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		this.midlet.constructorMainApp();
		this.midlet.startMainApp();
	}

	public void showAtEnd() {
		this.midlet.notifyDestroyed();
	}
}
