/*
 * Drives the account screens of the MIDlet through Emulator: sign up, sign in, forgotten password,
 * change of password and leaving from the main menu. Each test first resets the accounts with
 * Emulator.relaunch or signs in directly with Emulator.home, because the MIDlet is started only
 * once per run and its record stores carry over between tests. Forms are filled by item label and
 * submitted by command label. Each refusal is checked by its exact alert text and by the same form
 * coming back afterwards. The "userdb" and "cardRms" stores are read directly to show what a later
 * launch will find.
 */
package com.quarelin;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BankCardCanvas;
import unnamed.CardDetails;

public class AccountTest {

	/**
	 * Full label of the nick-name field on the Sign up form; item lookup compares whole labels, so
	 * the text in parentheses must match exactly.
	 */
	private static final String NICK = "Nick Name (This will be used to authenticate you, If you forget password.)";

	/** The alert on screen says this; dismissing it shows the form again. */
	private static void refused(String text) {
		// The form is captured before submitting so that assertSame can show dismissal returns to
		// the very same Form object, with the typed values still in place.
		Displayable form = Emulator.form();
		Emulator.command("Submit");
		assertEquals(text, Emulator.alertText());
		Emulator.dismiss();
		assertSame(form, Emulator.current());
	}

	/**
	 * Fills all four sign-up fields without submitting, so the caller either hands over to refused
	 * or presses Submit itself.
	 */
	private static void signUp(String name, String password, String again, String nick) {
		Emulator.type("User Name", name);
		Emulator.type("Password", password);
		Emulator.type("Re-Enter Password", again);
		Emulator.type(NICK, nick);
	}

	/**
	 * Unlike signUp, this submits at once; the caller then reads either a refusal alert or the
	 * home canvas.
	 */
	private static void signIn(String name, String password) {
		Emulator.type("User Name", name);
		Emulator.type("Password", password);
		Emulator.command("Submit");
	}

	@Test
	public void signUpRefusesBadInputThenStoresTheAccount() throws Exception {
		Emulator.relaunch();
		assertEquals("Sign up", Emulator.form().get(0).getLabel());
		// Each refused case breaks one rule while the other fields hold valid values, so the alert
		// shows which check fired.
		signUp("", "1234", "1234", "bob");
		refused("Please enter your name");
		signUp("Alice", "1234", "1234", "");
		refused("Please enter nick name");
		// Three characters, one below the four the alert asks for.
		signUp("Alice", "123", "123", "bob");
		refused("Password must have atleast four character.");
		signUp("Alice", "1234", "4321", "bob");
		refused("Password and re-entered password does not match. ");

		// The stored record holds the name and nick name in lower case ("Alice" becomes "alice",
		// "Bob" becomes "bob") while the password keeps its case, as the readUTF checks below
		// show.
		signUp("Alice", "1234", "1234", "Bob");
		Emulator.command("Submit");
		assertTrue(Emulator.current() instanceof BankCardCanvas);
		// With createIfNecessary false, a missing store throws instead of being created empty, so
		// a sign-up that wrote nothing fails here.
		RecordStore users = RecordStore.openRecordStore("userdb", false);
		assertEquals(1, users.getNumRecords());
		// The record is read as three modified-UTF strings in sequence: name, password, nick name.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(users.getRecord(1)));
		assertEquals("alice", in.readUTF());
		assertEquals("1234", in.readUTF());
		assertEquals("bob", in.readUTF());
		users.closeRecordStore();
	}

	@Test
	public void signInReadsBackTheCardsOfTheSignUpSession() throws Exception {
		Emulator.relaunch();
		// Removes cards left by earlier tests so that record 1 read below is the card this test
		// adds.
		Emulator.deleteStore("cardRms");
		// name and password of sixteen bytes together, the key's length
		signUp("Alice Jones", "12345", "12345", "bob");
		Emulator.command("Submit");
		// Fire on the home canvas opens the card list, which addCard starts from.
		Emulator.keys(-5);
		Emulator.addCard("Alice Smith", true, "1111222233334444", Emulator.days(-100), Emulator.days(700));
		assertEquals("Card Detail Added", Emulator.alertText());
		RecordStore cards = RecordStore.openRecordStore("cardRms", false);
		// ISO-8859-1 maps each byte to one char, so the holder name would show up as a substring
		// if the record held it as plain text.
		assertFalse("sealed with a key of the account", new String(cards.getRecord(1), "ISO-8859-1").contains("Alice Smith"));
		cards.closeRecordStore();

		// A fresh launch over the same stores; with an account stored, the MIDlet opens on the
		// sign-in choice screen instead of Sign up.
		Emulator.restart();
		assertEquals("Sign or Change Password", Emulator.form().get(0).getLabel());
		Emulator.command("OK");
		// The right name with the wrong password is refused.
		signIn("alice jones", "9999");
		assertEquals("Wrong password or User name. \nTRY again", Emulator.alertText());
		Emulator.dismiss();
		// The nick name is not accepted in place of the user name, even with the right password.
		signIn("bob", "12345");
		assertEquals("Wrong password or User name. \nTRY again", Emulator.alertText());
		Emulator.dismiss();
		signIn("alice jones", "12345");
		// The card written before the restart comes back readable, so a session opened by sign-in
		// can read records sealed during the sign-up session.
		BankCardCanvas home = (BankCardCanvas) Emulator.current();
		assertEquals(1, home.creditCards.size());
		CardDetails card = (CardDetails) home.creditCards.elementAt(0);
		assertEquals("1111222233334444", card.cardNumber);
		assertEquals("Alice Smith", card.cardHolderName);
	}

	@Test
	public void forgotPasswordShowsTheStoredAccount() {
		// Seeds userdb with one account through add_rec, skipping the Sign up form.
		Emulator.relaunch("alice", "1234", "bob");
		Emulator.command("OK");
		// The forgot-password link is an item, so it is activated through its default command
		// rather than a screen command.
		Emulator.select(Emulator.midlet().forgotPasswordLink);
		assertEquals("Get your Password", Emulator.form().get(0).getLabel());
		Emulator.type("Nick Name", "carol");
		// A nick name that is not stored is refused, and the same form returns.
		refused("Wrong Nick Name");
		// Accepted although the stored nick name is "bob".
		Emulator.type("Nick Name", "Bob");
		Emulator.command("Submit");
		assertEquals("User Name is: alice \nYour password is:1234", Emulator.alertText());
		Emulator.dismiss();
		assertEquals("Sign in", Emulator.form().get(0).getLabel());
	}

	@Test
	public void changePasswordRefusesBadInputThenSignsInWithTheNewOne() {
		// The card is sealed in a session opened for alice with 1234, the same account relaunch
		// then seeds, so it must still be readable after the password change.
		Emulator.home();
		Emulator.keys(-5);
		Emulator.addCard("Alice Smith", true, "1111222233334444", Emulator.days(-100), Emulator.days(700));
		Emulator.dismiss();
		Emulator.relaunch("alice", "1234", "bob");
		// Picks Change Password on the sign-in choice screen before OK.
		Emulator.choose("Make your selection", "Change Password");
		Emulator.command("OK");
		assertEquals("Change Password", Emulator.form().get(0).getLabel());
		// Submitting with every field empty is refused.
		refused("Please fill all entries.");
		Emulator.type("User Name", "alice");
		Emulator.type("Old Password", "9999");
		Emulator.type("New Password", "5678");
		Emulator.type("Re-Enter New Password", "5678");
		// Old password 9999 does not match the stored 1234.
		refused("Wrong user name or password.\nTRY Again");
		Emulator.type("Old Password", "1234");
		// Only the repeat is retyped; the other fields keep their earlier values, since refused
		// returns to the same form.
		Emulator.type("Re-Enter New Password", "8765");
		refused("New password and Re-enter password does not match");
		// 567 matches its repeat but is one character short of four.
		Emulator.type("New Password", "567");
		Emulator.type("Re-Enter New Password", "567");
		refused("Password must be atleast four character long");
		Emulator.type("New Password", "5678");
		Emulator.type("Re-Enter New Password", "5678");
		Emulator.command("Submit");
		assertEquals("Password changed", Emulator.alertText());
		Emulator.dismiss();

		assertEquals("Sign in", Emulator.form().get(0).getLabel());
		signIn("alice", "1234");
		assertEquals("Wrong password or User name. \nTRY again", Emulator.alertText());
		Emulator.dismiss();
		signIn("alice", "5678");
		BankCardCanvas home = (BankCardCanvas) Emulator.current();
		assertEquals("the cards stored before read back", 1, home.creditCards.size());
		assertEquals("Alice Smith", ((CardDetails) home.creditCards.elementAt(0)).cardHolderName);
	}

	@Test
	public void exitOnTheMainMenuEndsTheMidlet() {
		Emulator.home();
		// post returns without waiting for the key to be handled, because keys then asks the
		// display of the current MIDlet, which this key is meant to end; waitFor instead polls
		// until another MIDlet, or none, is current.
		Emulator.post(-7);
		Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BankCardManagerMidlet));
	}
}
