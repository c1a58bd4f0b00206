/*
 * Checks the date, payment-filter, card-filter and card-period rules at their edges, using records
 * the emulated MIDlet saves and then reads back raw from the record stores.
 */
package com.quarelin;

import static com.quarelin.CardsTest.*;
import static com.quarelin.Emulator.*;
import static org.junit.Assert.*;

import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.BankCardCanvas;
import unnamed.CardDetails;
import unnamed.CardExpiryFilter;
import unnamed.Transaction;
import unnamed.TransactionFilter;
import unnamed.Utils;

/** The date, filter and period rules the jobs rest on, at their edges. */
public class RulesTest {

	/** The first record of a store, as kept: sealed with the session's key. */
	private static byte[] stored(String store) throws Exception {
		// Passing false opens only an existing store, so the preceding save must have created it;
		// record id 1 is the first record added.
		RecordStore rs = RecordStore.openRecordStore(store, false);
		byte[] record = rs.getRecord(1);
		rs.closeRecordStore();
		return record;
	}

	/**
	 * A null bound stays null in the filter, which the payment test below shows leaves that side
	 * of the range open.
	 */
	private static TransactionFilter dates(String from, String to) {
		return new TransactionFilter(from == null ? null : Utils.parseDate(from), to == null ? null : Utils.parseDate(to), null, null, null, null);
	}

	@Test
	public void datesAreDayMonthYearComparedYearFirst() {
		Date d = Utils.parseDate("15/6/2026");
		assertEquals("15/6/2026", Utils.formatDate(d));
		assertEquals(0, Utils.compareDate(d, "15/6/2026"));
		assertEquals(-1, Utils.compareDate(d, "1/1/2027"));
		assertEquals(1, Utils.compareDate(d, "30/5/2026"));
		// Month is compared before day: 14/7 is later than 15/6 even though 14 is less than 15.
		assertEquals(-1, Utils.compareDate(d, "14/7/2026"));
		// Within the same month and year the day decides, one day either way.
		assertEquals(-1, Utils.compareDate(d, "16/6/2026"));
		assertEquals(1, Utils.compareDate(d, "14/6/2026"));
	}

	@Test
	public void paymentFilterTakesTheFirstAndTheLastDayTheLeastAmountAndTheTexts() throws Exception {
		home();
		BankCardManagerMidlet.appSession.saveTransaction(new Transaction(CREDIT, Utils.parseDate("10/3/2026"), "50", "Corner Shop", "food", ""), false);
		byte[] record = stored("transactionrms");
		// Both bounds are inclusive: the 10/3 payment matches from 10/3 and to 10/3, but not from
		// 11/3 or to 9/3.
		assertTrue(dates("10/3/2026", null).matches(record));
		assertFalse(dates("11/3/2026", null).matches(record));
		assertTrue(dates(null, "10/3/2026").matches(record));
		assertFalse(dates(null, "9/3/2026").matches(record));
		TransactionFilter amount = dates(null, null);
		amount.minAmount = 50;
		// The least amount is inclusive: 50 matches an amount of 50, 51 does not.
		assertTrue(amount.matches(record));
		amount.minAmount = 51;
		assertFalse(amount.matches(record));
		// An empty fourth text does not narrow the match, and the third text matches a part of
		// "Corner Shop".
		assertTrue("paid to, by a part of it", new TransactionFilter(null, null, "Shop", "", null, null).matches(record));
		assertFalse(new TransactionFilter(null, null, "Cafe", null, null, null).matches(record));
		assertTrue("paid for", new TransactionFilter(null, null, null, null, "food", null).matches(record));
		// The fifth text is checked against "food", not against the payee, so "Shop" there
		// rejects.
		assertFalse(new TransactionFilter(null, null, null, null, "Shop", null).matches(record));
		assertFalse(new TransactionFilter(null, null, null, "1111222233334445", null, null).matches(record));
		// Bytes that do not read as a record give false rather than an exception.
		assertFalse("a record that does not read", dates(null, null).matches(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void cardFilterTakesTheTypeAndAnEndWithinFifteenDays() throws Exception {
		home();
		BankCardManagerMidlet.appSession.saveCard(new CardDetails("Alice", "First Bank", "CREDIT CARD", CREDIT, days(-100), days(15), "4321", null), false);
		byte[] record = stored("cardRms");
		assertTrue(new CardExpiryFilter("CREDIT CARD", null).matches(record));
		assertFalse(new CardExpiryFilter("DEBIT CARD", null).matches(record));
		// The card ends 15 days from now, so it falls inside the default warning window; cutting
		// warningDays to 14 puts the end outside it.
		assertTrue(new CardExpiryFilter(null, new Date()).matches(record));
		CardExpiryFilter shorter = new CardExpiryFilter(null, new Date());
		shorter.warningDays = 14;
		assertFalse(shorter.matches(record));
	}

	@Test
	public void aCardIsActiveFromItsFirstToItsLastDay() {
		BankCardCanvas home = home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-10), days(10));
		dismiss();
		// The first and last days are both inclusive; one day before or after, the card is not
		// active.
		assertTrue(home.isCardActiveOn(CREDIT, days(-10)));
		assertTrue(home.isCardActiveOn(CREDIT, days(10)));
		assertFalse(home.isCardActiveOn(CREDIT, days(-11)));
		assertFalse(home.isCardActiveOn(CREDIT, days(11)));
	}
}
