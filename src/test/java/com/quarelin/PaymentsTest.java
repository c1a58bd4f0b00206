/*
 * Covers the payments of a signed-in session: adding, stepping through, editing status and note,
 * reminders, searches, reports and archiving. Most tests start from withCards, which stores one
 * credit card and one debit card, ends on the transactions screen, and then adds payments through
 * Emulator.addPayment. A payment made with the credit card is stored as due and one made with the
 * debit card as paid. That split drives the reminder and archive checks. Results are read from the
 * canvas's transactions vector, from the "transactionrms" store and from the HTML an export form
 * carries.
 */
package com.quarelin;

import static com.quarelin.CardsTest.*;
import static com.quarelin.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.AddTransactionForm;
import unnamed.BankCardCanvas;
import unnamed.ExportOptionsForm;
import unnamed.SearchForm;
import unnamed.Transaction;

public class PaymentsTest {

	/** A home canvas with a credit and a debit card, on the transactions screen. */
	static BankCardCanvas withCards(int creditEnds) {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-400), days(creditEnds));
		dismiss();
		addCard("Alice Smith", false, DEBIT, days(-400), days(700));
		dismiss();
		// Leaves the card list for the transactions screen, as the screen check confirms.
		keys(-7, -4, -5);
		assertEquals(BankCardCanvas.TRANSACTION_MENU, home.screen);
		return home;
	}

	/**
	 * Adds a payment made the given number of days ago and expects it to be accepted.
	 */
	private static void paid(String card, int day, String amount, String paidTo) {
		addPayment(card, days(day), amount, paidTo);
		assertEquals("Transaction Added", alertText());
		dismiss();
	}

	/**
	 * The first payment with this payee, or null when there is none.
	 */
	private static Transaction payment(BankCardCanvas home, String paidTo) {
		for (int i = 0; i < home.transactions.size(); i++) {
			Transaction t = (Transaction) home.transactions.elementAt(i);
			if (t.paidTo.equals(paidTo)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void addPaymentPaidByDebitDueByCredit() throws Exception {
		BankCardCanvas home = withCards(700);
		paid(CREDIT, -10, "120", "Shop");
		paid(DEBIT, -5, "80", "Cafe");
		assertEquals(2, home.transactions.size());
		assertFalse("a credit-card payment is due", payment(home, "Shop").paid);
		assertTrue("a debit-card payment is paid", payment(home, "Cafe").paid);
		// The amount typed as "120" comes back as the whole number 120.
		assertEquals(120, payment(home, "Shop").amount);
		RecordStore store = RecordStore.openRecordStore("transactionrms", false);
		assertEquals(2, store.getNumRecords());
		// The payee must not appear in the stored bytes, as with cards.
		assertFalse(new String(store.getRecord(1), "ISO-8859-1").contains("Shop"));
		store.closeRecordStore();

		// 500 days back is before the start of both cards.
		addPayment(CREDIT, days(-500), "10", "Early");
		assertEquals("Invalid transaction date", alertText());
		dismiss();
		// The refused form stays open; back leaves it so the next addPayment can begin with
		// Options again.
		assertTrue(current() instanceof AddTransactionForm);
		command("back");
		// An amount of zero is refused.
		addPayment(CREDIT, days(-1), "0", "Free");
		assertEquals("Please enter valid values in all fields invalid amount", alertText());
		dismiss();
		command("back");
		addPayment(CREDIT, days(-1), "5", "");
		assertEquals("Please enter valid values in all fields Paid to value not valid", alertText());
		dismiss();
		command("back");
		// Reloading from the store shows that none of the three refused payments was saved.
		home.loadAllTransactions();
		assertEquals(2, home.transactions.size());
	}

	@Test
	public void viewPaymentsOneAtATime() {
		BankCardCanvas home = withCards(700);
		paid(CREDIT, -10, "10", "One");
		paid(CREDIT, -9, "20", "Two");
		paid(DEBIT, -8, "30", "Three");
		// Leaving and reopening the transactions screen starts again at the first payment.
		keys(-7, -5);
		assertEquals(BankCardCanvas.TRANSACTION_MENU, home.screen);
		assertEquals(3, home.transactions.size());
		assertEquals(0, home.transactionIndex);
		// Three presses of -4 from index 0 reach 1, then 2, then stay at 2, the last of three.
		keys(-4, -4, -4);
		assertEquals("stops at the last", 2, home.transactionIndex);
		keys(-3);
		assertEquals(1, home.transactionIndex);

		keys(-7, -3, -5);
		// From the card list with the credit card in focus, menu(1), the second entry, lists that
		// card's payments alone.
		menu(1);
		assertEquals(BankCardCanvas.TRANSACTION_MENU, home.screen);
		assertEquals("the focused card's payments", 2, home.transactions.size());
		assertNull(payment(home, "Three"));
	}

	@Test
	public void editPaymentStatusAndNoteInPlace() {
		BankCardCanvas home = withCards(700);
		paid(CREDIT, -10, "60", "Shop");
		// index identifies the stored payment; it must stay the same through both edits.
		int index = payment(home, "Shop").index;
		// The third menu entry opens the status and note editor for the payment shown.
		menu(2);
		choose("Status", "Paid");
		type("Note", "settled");
		command("Submit");
		dismiss();
		assertTrue(payment(home, "Shop").paid);
		menu(2);
		// The status can be set either way, whatever the card type made it at first.
		choose("Status", "Due");
		type("Note", "disputed");
		command("Submit");
		dismiss();
		assertEquals(1, home.transactions.size());
		Transaction t = payment(home, "Shop");
		assertEquals(index, t.index);
		assertFalse(t.paid);
		// The note is kept in description, and the amount is not changed by the edit.
		assertEquals("disputed", t.description);
		assertEquals(60, t.amount);
	}

	@Test
	public void remindersListCardsEndingWithinFifteenDaysAndDuePayments() {
		// A credit card ending in 16 days, one day past the fifteen-day window, must stay out of
		// the reminder list.
		BankCardCanvas home = withCards(16);
		keys(-7, -3, -5);
		// A second credit card ending in 10 days, inside the window; the debit card ends in 700.
		addCard("Alice Smith", true, "3333444455556666", days(-400), days(10));
		dismiss();
		keys(-7, -4, -5);
		paid(CREDIT, -2, "25", "Due one");
		paid(DEBIT, -2, "35", "Paid one");

		keys(-7, -4, -5);
		assertEquals(BankCardCanvas.REMINDER_MENU, home.screen);
		// The first reminder entry shows a card list of cards ending soon: only the 10-day card,
		// and no debit card.
		keys(-5);
		assertEquals(BankCardCanvas.CARD_LIST, home.screen);
		assertEquals(1, home.creditCards.size());
		assertEquals("3333444455556666", ((unnamed.CardDetails) home.creditCards.elementAt(0)).cardNumber);
		assertEquals(0, home.debitCards.size());

		// The payment reminder lists the due credit payment but not the paid debit one.
		keys(-7, -5, -2, -5);
		assertEquals(BankCardCanvas.TRANSACTION_MENU, home.screen);
		assertEquals(1, home.transactions.size());
		assertNotNull(payment(home, "Due one"));
	}

	@Test
	public void browseMatchesCardDatesPaidToAndLeastAmount() {
		BankCardCanvas home = withCards(700);
		paid(CREDIT, -20, "40", "Grocer");
		paid(CREDIT, -5, "150", "Airline");
		paid(DEBIT, -10, "90", "Grocer Two");
		keys(-7, -4, -4, -5);
		// The search form may not be on display yet when keys returns, so the test polls for it.
		waitFor(() -> current() instanceof SearchForm);

		// Card filter alone: the two credit payments.
		choose("Card Number", CREDIT);
		command("Submit");
		assertEquals(BankCardCanvas.SHOW_ALL, home.screen);
		assertEquals(2, home.transactions.size());
		assertNull(payment(home, "Grocer Two"));

		keys(-7, -5);
		waitFor(() -> current() instanceof SearchForm);
		// Dates alone, from 12 to 1 days back: Grocer at 20 days is left out, while the debit
		// Grocer Two is back in, so the earlier card choice no longer applies.
		date("First Date", days(-12));
		date("Second date", days(-1));
		command("Submit");
		assertEquals(2, home.transactions.size());
		assertNull(payment(home, "Grocer"));

		keys(-7, -5);
		waitFor(() -> current() instanceof SearchForm);
		// "Grocer" matches both "Grocer" and "Grocer Two".
		type("Paid to", "Grocer");
		command("Submit");
		assertEquals(2, home.transactions.size());
		assertNull(payment(home, "Airline"));

		keys(-7, -5);
		waitFor(() -> current() instanceof SearchForm);
		// 100 is a lower bound: only Airline at 150 passes, while 40 and 90 do not.
		type("amount", "100");
		command("Submit");
		assertEquals(1, home.transactions.size());
		assertNotNull(payment(home, "Airline"));
	}

	@Test
	public void browseAndReportOpenWithCardsOfOneType() {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", false, DEBIT, days(-400), days(700));
		dismiss();
		keys(-7, -4, -4, -4, -5);
		waitFor(() -> current() instanceof SearchForm);
		assertEquals("no warning sends it back to the menu", BankCardCanvas.BROWSE, home.screen);
		command("back");
		// One step down from browse, fire opens the report form.
		keys(-4, -5);
		waitFor(() -> current() instanceof unnamed.ReportForm);
		assertEquals(BankCardCanvas.REPORT_LIST, home.screen);
	}

	@Test
	public void reportListsAllAndExportsItsHtml() {
		BankCardCanvas home = withCards(700);
		paid(CREDIT, -20, "40", "Grocer");
		paid(DEBIT, -10, "90", "Cafe");
		// The second menu entry on the transactions screen opens the report form.
		menu(1);
		waitFor(() -> current() instanceof unnamed.ReportForm);
		// Submitting the form as it stands reports both payments.
		command("Submit");
		assertEquals(BankCardCanvas.REPORT_MENU, home.screen);
		assertEquals(2, home.transactions.size());

		// Options and fire on the report open an export form holding it as HTML.
		keys(-6, -5);
		ExportOptionsForm export = (ExportOptionsForm) current();
		assertTrue(export.backupData.startsWith("<Html>"));
		assertTrue(export.backupData.contains("<td>Grocer</td>"));
		assertTrue(export.backupData.contains("<td>Cafe</td>"));
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, and the parts are joined with underscores
		// and no padding.
		assertTrue(export.backupName, export.backupName.startsWith("Transactions_Report_As_On_" + now.get(java.util.Calendar.YEAR) + "_"
				+ (now.get(java.util.Calendar.MONTH) + 1) + "_" + now.get(java.util.Calendar.DAY_OF_MONTH) + "_"
				+ now.get(java.util.Calendar.HOUR_OF_DAY) + "_"));
		assertTrue(export.backupName.endsWith(".HTML"));
	}

	@Test
	public void archiveRemovesPaidPaymentsOlderThanSixtyDays() {
		BankCardCanvas home = withCards(700);
		// Only Old paid is both paid, being a debit payment, and older than sixty days; Old due is
		// old but still due.
		paid(DEBIT, -90, "11", "Old paid");
		paid(DEBIT, -10, "12", "New paid");
		paid(CREDIT, -90, "13", "Old due");
		// The sixth menu entry archives: it builds an export of the archived payments and removes
		// them from the list.
		menu(5);
		ExportOptionsForm export = (ExportOptionsForm) current();
		assertTrue(export.backupName.startsWith("Archived_Transactions_Report_As_On_"));
		assertTrue(export.backupData.contains("<td>Old paid</td>"));
		assertFalse(export.backupData.contains("New paid"));
		assertFalse(export.backupData.contains("Old due"));
		command("Back");

		assertEquals(2, home.transactions.size());
		assertNull(payment(home, "Old paid"));
		// A second archive finds nothing left to take.
		menu(5);
		assertEquals("No transaction for archived.", alertText());
	}
}
