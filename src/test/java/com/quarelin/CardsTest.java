/*
 * Exercises the card screens of a signed-in session: adding, listing by tab, viewing a summary,
 * editing and deleting cards. Each test starts from Emulator.home, which clears the card and
 * payment stores. It reaches screens by key codes and by menu positions on the home canvas.
 * Results are checked both in the canvas's in-memory vectors and, after reloadCards or by opening
 * "cardRms", in what the store holds. This means a change must be persisted, not only shown.
 */
package com.quarelin;

import static com.quarelin.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.BankCardCanvas;
import unnamed.CardDetails;
import unnamed.CardEditForm;
import unnamed.Utils;

public class CardsTest {

	/**
	 * Sixteen-digit numbers, one for the credit tab and one for the debit tab, also used by
	 * ExportTest and PaymentsTest through static import.
	 */
	static final String CREDIT = "1111222233334444";
	static final String DEBIT = "5555666677778888";

	/** The card form answers with this alert; back from the form returns to the card list. */
	private static void refused(String text) {
		// A refused card form is left with back, so the next addCard starts again from the card
		// list with Options.
		assertEquals(text, alertText());
		dismiss();
		assertTrue(current() instanceof CardEditForm);
		command("back");
	}

	private static void added() {
		assertEquals("Card Detail Added", alertText());
		dismiss();
	}

	/**
	 * Linear search by number that returns null when the number is absent, which tests use to show
	 * a card is gone.
	 */
	private static CardDetails card(Vector cards, String number) {
		for (int i = 0; i < cards.size(); i++) {
			if (((CardDetails) cards.elementAt(i)).cardNumber.equals(number)) {
				return (CardDetails) cards.elementAt(i);
			}
		}
		return null;
	}

	@Test
	public void addCardStoresItEncryptedUnderItsTab() throws Exception {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-100), days(700));
		added();
		addCard("Alice Smith", false, DEBIT, days(-100), days(700));
		added();
		assertEquals(BankCardCanvas.CARD_LIST, home.screen);
		assertNotNull(card(home.creditCards, CREDIT));
		assertNotNull(card(home.debitCards, DEBIT));
		assertEquals(1, home.creditCards.size());
		assertEquals(1, home.debitCards.size());
		// Both cards are counted in one store: credit and debit cards share "cardRms".
		RecordStore store = RecordStore.openRecordStore("cardRms", false);
		assertEquals(2, store.getNumRecords());
		assertFalse("sealed with the session's key", new String(store.getRecord(1), "ISO-8859-1").contains("Alice Smith"));
		store.closeRecordStore();

		// Fifteen digits, one short of the sixteen that are accepted.
		addCard("Bob", true, "123456789012345", days(-100), days(700));
		refused("Please enter valid values in all fields.\n Invalid card number");
		// Both dates set to 100 days back are refused as an end that is not after the start.
		addCard("Bob", true, "9999888877776666", days(-100), days(-100));
		refused("Please enter valid values in all fields.\n Valid up to date must  be greater than staring date ");
		// A different holder does not help: the number alone makes it a duplicate.
		addCard("Bob", true, CREDIT, days(-100), days(700));
		refused("Number already exists.\n ");
		// An empty holder name with an otherwise valid new number.
		addCard("", true, "9999888877776666", days(-100), days(700));
		refused("Please enter valid values in all fields.\n Invalid card Holder name");

		for (int i = 2; i < 10; i++) {
			// Numbers such as 9000000000000020 for i = 2 to 9: eight more cards, which with CREDIT
			// and DEBIT make ten.
			addCard("Bob", true, "90000000000000" + i + "0", days(-100), days(700));
			added();
		}
		// Options and fire, the same entry addCard uses, now answer with the limit alert instead
		// of the form.
		keys(-6, -5);
		assertEquals("can not add more than10 cards", alertText());
	}

	@Test
	public void viewCardsByTabAndSummary() {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-100), days(700));
		added();
		addCard("Bob Brown", true, "2222333344445555", days(-50), days(800));
		added();
		addCard("Carol White", false, DEBIT, days(-10), days(900));
		added();

		// Key -4 moves to the debit tab, as cardType shows; fire then opens the summary of that
		// tab's only card.
		keys(-4);
		assertEquals("DEBIT CARD", home.cardType);
		keys(-5);
		assertEquals(BankCardCanvas.CARD_SUMMARY, home.screen);
		assertEquals("Carol White", home.selectedCard.cardHolderName);
		// Bank, pin and note come from the fixed values addCard types, not from its arguments.
		assertEquals("First Bank", home.selectedCard.bankName);
		assertEquals("4321", home.selectedCard.pinNumber);
		assertEquals("work card", home.selectedCard.note);
		// Compared through Utils.formatDate so that only the shown date has to match, not the
		// milliseconds.
		assertEquals(Utils.formatDate(days(900)), Utils.formatDate(home.selectedCard.validUpTo));

		keys(-7, -3, -2);
		assertEquals("CREDIT CARD", home.cardType);
		assertEquals(1, home.creditIndex);
		// menu(2), two steps down to the third entry, also opens the summary, here for the focused
		// second credit card.
		menu(2);
		assertEquals(BankCardCanvas.CARD_SUMMARY, home.screen);
		assertSame(home.creditCards.elementAt(1), home.selectedCard);
	}

	@Test
	public void editCardStoresTheChangesInPlace() {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-100), days(700));
		added();
		// Kept to show that the edit rewrites this record rather than adding a new one.
		int recordId = card(home.creditCards, CREDIT).recordId;

		// The fourth menu entry opens the edit form for the card in focus.
		menu(3);
		// An end date before the start, 100 days back, is refused on editing as it is on adding.
		date("Valid Up To", days(-200));
		command("Submit");
		refused("Please enter valid values in all fields.\n Valid up to date must  be greater than staring date ");
		menu(3);
		type("Card Holder Name", "Alice Jones");
		date("Valid Up To", days(1000));
		type("Pin Number", "98765");
		type("Note", "renewed");
		command("Submit");
		added();
		assertEquals("an edit adds no card", 1, home.cardCount);

		// cardCount is reset before reloadCards(null), the same pairing the delete test uses; the
		// card found afterwards must keep its recordId and carry the new values.
		home.cardCount = 0;
		home.reloadCards(null);
		assertEquals(1, home.creditCards.size());
		CardDetails card = card(home.creditCards, CREDIT);
		assertEquals(recordId, card.recordId);
		assertEquals("Alice Jones", card.cardHolderName);
		assertEquals("98765", card.pinNumber);
		assertEquals("renewed", card.note);
		assertEquals(Utils.formatDate(days(1000)), Utils.formatDate(card.validUpTo));
	}

	@Test
	public void deleteCardIsRefusedWhileAPaymentIsDue() {
		BankCardCanvas home = PaymentsTest.withCards(700);
		// A due payment on the credit card and a paid one on the debit card decide which deletion
		// is allowed.
		addPayment(CREDIT, days(-10), "50", "Shop");
		dismiss();
		addPayment(DEBIT, days(-10), "70", "Cafe");
		dismiss();

		keys(-7, -3, -5);
		// The seventh menu entry deletes the focused card; the due credit payment blocks it.
		menu(6);
		assertEquals("Could not delete card.\n Possible cause: pending transactions", alertText());
		dismiss();
		assertNotNull(card(home.creditCards, CREDIT));

		// Key -4 moves focus to the debit card, whose only payment is already paid, so it can be
		// deleted.
		keys(-4);
		menu(6);
		assertEquals("Card Deleted", alertText());
		dismiss();
		assertEquals(0, home.debitCards.size());
		home.cardCount = 0;
		home.reloadCards(null);
		assertNull(card(home.debitCards, DEBIT));
		// Reloading every payment shows the deletion reached the payment store as well.
		home.loadAllTransactions();
		assertEquals("its paid payments go with it", 1, home.transactions.size());
	}
}
