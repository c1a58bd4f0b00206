/*
 * Drives the emulated MIDlet with key codes and checks which screen the canvas shows: a first
 * start reaches a sign-up form after the splash, and the help and about screens each return to the
 * screen they were opened from.
 */
package com.quarelin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.BankCardCanvas;

public class StartTest {

	@Test
	public void firstStartShowsSignUpAfterSplash() {
		Emulator.start();
		assertEquals("Sign up", ((Form) Emulator.firstScreen).get(0).getLabel());
	}

	@Test
	public void mainMenuHelpAndAboutReturn() {
		BankCardCanvas home = Emulator.home();
		assertEquals(BankCardCanvas.MAIN_MENU, home.screen);
		Emulator.keys(-4, -4, -4, -4, -4);
		// Five presses move the selection from 1 to 6; the sixth wraps back to 1.
		assertEquals(6, home.menuSelection);
		Emulator.keys(-4);
		assertEquals("six items, then back to the first", 1, home.menuSelection);

		Emulator.keys(-6);
		assertEquals(BankCardCanvas.HELP, home.screen);
		assertEquals("BankCardsManager Version1.0", home.helpTitle);
		Emulator.keys(-7);
		assertEquals(BankCardCanvas.MAIN_MENU, home.screen);

		Emulator.keys(-5);
		Emulator.menu(7);
		assertEquals("help for the card list", BankCardCanvas.HELP, home.screen);
		assertEquals("This menu encapsulates tasks related to cards", home.helpTitle);
		Emulator.keys(-7);
		assertEquals(BankCardCanvas.CARD_LIST, home.screen);

		Emulator.keys(-7, -3, -5);
		assertEquals(BankCardCanvas.ABOUT, home.screen);
		Emulator.keys(-7);
		assertEquals(BankCardCanvas.MAIN_MENU, home.screen);
		// The display still holds the same canvas, so moving between these screens changes the
		// canvas's screen state rather than showing a new displayable.
		assertSame(home, Emulator.current());
	}
}
