package com.quarelin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.BankCardCanvas;

/**
 * Runs the MIDlet in MicroEmulator in-process and drives it as the keys would: it fills the
 * items of the form on screen, presses a command by its label and sends key codes to the canvas.
 */
public final class Emulator {

	/** The screen the first start of this run ended on. */
	static Displayable firstScreen;

	private Emulator() {
	}

	/** Starts the MIDlet once per test run. */
	static synchronized void start() {
		if (firstScreen == null) {
			Headless.main(new String[] { "--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system",
					BankCardManagerMidlet.class.getName() });
			firstScreen = current();
		}
	}

	/** Starts the MIDlet anew over the same record stores, as the program's next launch. */
	static BankCardManagerMidlet restart() {
		start();
		BankCardManagerMidlet.isStartInstanceRunning = false;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return midlet();
	}

	/**
	 * Starts the MIDlet anew with this account alone in "userdb" (name, password, nick name), or
	 * with none, so that it opens on the sign-in menu or on Sign up.
	 */
	static void relaunch(String... account) {
		BankCardManagerMidlet m = running();
		m.del_rec();
		if (account.length > 0) {
			m.add_rec(account[0], account[1], account[2]);
		}
		restart();
	}

	/** A signed-in session's home canvas on the main menu, with no cards or payments stored. */
	static BankCardCanvas home() {
		BankCardManagerMidlet m = running();
		deleteStore("cardRms");
		deleteStore("transactionrms");
		m.startSession("alice", "1234");
		return (BankCardCanvas) current();
	}

	private static BankCardManagerMidlet running() {
		start();
		if (!(MIDletBridge.getCurrentMIDlet() instanceof BankCardManagerMidlet)) {
			restart();
		}
		return midlet();
	}

	static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			// not there yet
		}
	}

	static BankCardManagerMidlet midlet() {
		return (BankCardManagerMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** The screen on display, once the display has taken every screen change asked of it. */
	static Displayable current() {
		onEventThread(new Runnable() {
			public void run() {
			}
		});
		return display().getCurrent();
	}

	private static Display display() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	/** Runs this on the display's event thread, where the host delivers keys and commands. */
	private static void onEventThread(final Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		final RuntimeException[] failure = new RuntimeException[1];
		display().callSerially(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					failure[0] = e;
				} finally {
					done.countDown();
				}
			}
		});
		try {
			if (!done.await(60, TimeUnit.SECONDS)) {
				throw new AssertionError("the display's event thread does not answer");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	static Form form() {
		return (Form) current();
	}

	/** The text of the alert on screen, or null. */
	static String alertText() {
		Displayable d = current();
		return d instanceof Alert ? ((Alert) d).getString() : null;
	}

	/** Dismisses the alert on screen, which shows the screen it was given to return to. */
	static void dismiss() {
		press(current(), Alert.DISMISS_COMMAND);
	}

	static Item item(String label) {
		Form f = form();
		for (int i = 0; i < f.size(); i++) {
			Item item = f.get(i);
			// MicroEmulator's DateField keeps its label to itself
			if (label.equals(item instanceof DateField ? field(DateField.class, item, "label") : item.getLabel())) {
				return f.get(i);
			}
		}
		throw new AssertionError("no item " + label + " on " + f.getTitle());
	}

	/** Selects the entry of a choice group that has this text, as the user does. */
	static void choose(String label, String text) {
		final ChoiceGroup group = (ChoiceGroup) item(label);
		for (int i = 0; i < group.size(); i++) {
			if (group.getString(i).equals(text)) {
				group.setSelectedIndex(i, true);
				onEventThread(new Runnable() {
					public void run() {
						group.notifyStateChanged();
					}
				});
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + label);
	}

	static Date days(int fromToday) {
		return new Date(System.currentTimeMillis() + fromToday * 86400000L);
	}

	/** Waits up to a minute for something a thread of the program does. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Adds a card from the card list as the user does: Options, Add new card, Submit. The alert
	 * that answers stays on screen.
	 */
	static void addCard(String holder, boolean credit, String number, Date start, Date end) {
		keys(-6, -5);
		type("Card Holder Name", holder);
		type("Issuer Bank", "First Bank");
		choose("Bank Card Type", credit ? "CREDIT CARD" : "DEBIT CARD");
		type("Card Number", number);
		date("Startig date", start);
		date("Valid Up To", end);
		type("Pin Number", "4321");
		type("Note", "work card");
		command("Submit");
	}

	/** Adds a payment from the transactions screen: Options, Add transaction, Submit. */
	static void addPayment(String card, Date date, String amount, String paidTo) {
		keys(-6, -5);
		choose("Card Number", card);
		date("Date Of Transaction", date);
		type("Amount", amount);
		type("Paid To", paidTo);
		type("Paid For", "goods");
		command("Submit");
	}

	static void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	static void date(String label, java.util.Date date) {
		((DateField) item(label)).setDate(date);
	}

	/** Presses the command of the screen on display that has this label. */
	static void command(String label) {
		Displayable d = current();
		Vector commands = (Vector) call(Displayable.class, d, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (label.equals(c.getLabel())) {
				press(d, c);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Activates the default command of an item, as selecting a hyperlink does. */
	static void select(final Item item) {
		final Command c = (Command) field(Item.class, item, "defaultCommand");
		onEventThread(new Runnable() {
			public void run() {
				((ItemCommandListener) call(Item.class, item, "getItemCommandListener")).commandAction(c, item);
			}
		});
	}

	static void press(final Displayable d, final Command c) {
		onEventThread(new Runnable() {
			public void run() {
				((CommandListener) call(Displayable.class, d, "getCommandListener")).commandAction(c, d);
			}
		});
	}

	/** Options (left soft key), then down to the entry at this place of the menu, then fire. */
	static void menu(int entry) {
		keys(-6);
		for (int i = 0; i < entry; i++) {
			keys(-2);
		}
		keys(-5);
	}

	/** Sends key presses to the canvas on display, as the device's keys do. */
	static void keys(int... codes) {
		post(codes);
		current();
	}

	/** Sends key presses and returns without waiting for them to be handled. */
	static void post(int... codes) {
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
		for (int i = 0; i < codes.length; i++) {
			access.keyPressed(codes[i]);
		}
	}

	private static Object call(Class type, Object target, String name) {
		try {
			Method m = type.getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object field(Class type, Object target, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
