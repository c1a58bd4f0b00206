/*
 * Checks the two ways a card export leaves the device: writing into the emulated file system and
 * pushing over emulated Bluetooth OBEX. The file test clears folders under MicroEmulator's
 * file-system directory in the user's home. It then compares what lands there with the export
 * form's backupName and backupData. The Bluetooth test starts three helper programs as separate
 * Java processes and sends to each in turn. It picks each helper by the second word of its "ready"
 * line, and stopDevices ends every helper after the class.
 */
package com.quarelin;

import static com.quarelin.CardsTest.*;
import static com.quarelin.Emulator.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.obex.ResponseCodes;

import org.junit.AfterClass;
import org.junit.Test;

import unnamed.ExportOptionsForm;
import unnamed.FileBrowserForm;
import unnamed.ObexSendForm;

public class ExportTest {

	/**
	 * Every helper process started, kept so that stopDevices can destroy them after all tests,
	 * failed ones included.
	 */
	private static final List<Process> devices = new ArrayList<Process>();

	/** Starts a Java program beside the tests, on the same class path, and waits for its "ready" line. */
	private static String launch(String... command) throws Exception {
		List<String> line = new ArrayList<String>();
		line.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		line.add("-cp");
		line.add(System.getProperty("java.class.path"));
		// Passes the Bluetooth emulation properties on, so the helpers join the same emulated
		// stack and registry as the MIDlet.
		for (String p : new String[] { "bluecove.stack", "bluecove.emu.rmiRegistryHost", "bluecove.emu.rmiRegistryPort" }) {
			line.add("-D" + p + "=" + System.getProperty(p));
		}
		for (String c : command) {
			line.add(c);
		}
		// Standard error is merged into standard output, so the single reader below sees
		// everything the helper prints.
		Process p = new ProcessBuilder(line).redirectErrorStream(true).start();
		devices.add(p);
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// Reads until a line starting with "ready "; if the process ends first, readLine returns
		// null and the launch fails, naming the helper's first argument.
		for (String s; (s = out.readLine()) != null;) {
			if (s.startsWith("ready ")) {
				return s;
			}
		}
		throw new AssertionError("did not start: " + command[0]);
	}

	@AfterClass
	public static void stopDevices() {
		for (Process p : devices) {
			p.destroy();
		}
	}

	/** Cards, Text Export, then the export option with this label. */
	private static ExportOptionsForm export(String option) {
		// Each export starts from a fresh session holding one credit card.
		home();
		keys(-5);
		addCard("Alice Smith", true, CREDIT, days(-100), days(700));
		dismiss();
		// The sixth menu entry on the card list opens the export options form.
		menu(5);
		ExportOptionsForm export = (ExportOptionsForm) current();
		choose("Select", option);
		command("Submit");
		return export;
	}

	private static FileBrowserForm roots() {
		// Submit is pressed only when the browser is not already on screen; the wait then holds
		// until the File group lists both roots the tests pick from.
		if (!(current() instanceof FileBrowserForm)) {
			command("Submit");
		}
		waitFor(() -> ((ChoiceGroup) item("File")).size() == 2);
		return (FileBrowserForm) current();
	}

	@Test
	public void saveInMobileWritesTheFileIntoTheChosenFolder() throws Exception {
		// The emulator's file system lives under the user's home; c/reports and e are created and
		// emptied so every run starts the same.
		File fs = new File(System.getProperty("user.home"), ".microemulator/filesystem");
		File reports = new File(fs, "c/reports");
		reports.mkdirs();
		File root = new File(fs, "e");
		root.mkdirs();
		for (File f : reports.listFiles()) {
			f.delete();
		}
		for (File f : root.listFiles()) {
			f.delete();
		}
		ExportOptionsForm export = export("Save in mobile");
		roots();
		choose("File", "e/");
		assertEquals("Empty folder", alertText());
		dismiss();
		// Saving right after the empty-folder alert writes into e itself.
		command("Save");
		assertEquals("into the root itself", "File write successfull", alertText());
		assertTrue(new File(root, export.backupName).exists());
		dismiss();

		roots();
		choose("File", "e/");
		command("Save");
		assertEquals("a root of files alone has no folder to pick", "Could not write file. TRY AGAIN.", alertText());
		dismiss();

		roots();
		choose("File", "c/");
		// The second group, labelled "jsr 75", lists the folders inside the chosen root.
		choose("jsr 75", "reports/");
		command("Save");
		assertEquals("File write successfull", alertText());
		File saved = new File(reports, export.backupName);
		// The saved file must equal backupData exactly, so what the form holds is what gets
		// written.
		assertEquals(export.backupData, new String(Files.readAllBytes(saved.toPath())));

		dismiss();
		// No new export is made, so the name is the same as the file saved above.
		roots();
		choose("File", "c/");
		choose("jsr 75", "reports/");
		command("Save");
		assertEquals("a file already there is not written over", "Could not write file. TRY AGAIN.", alertText());
	}

	@Test
	public void viaBluetoothPushesTheFileToTheReceivingDevice() throws Exception {
		File folder = new File(System.getProperty("user.home"), "received");
		// The receiver takes the registry port and the folder it saves pushed files into; the
		// second word of each ready line is what the device list shows for that helper.
		String receiver = launch("receiver.ObexPushReceiver", System.getProperty("bluecove.emu.rmiRegistryPort"), folder.getPath()).split(" ")[1];
		String silent = launch(SilentDevice.class.getName()).split(" ")[1];
		String refusing = launch(RefusingDevice.class.getName()).split(" ")[1];

		ExportOptionsForm export = export("Via Bluetooth");
		found();
		choose("Devices", silent);
		command("Send");
		// Sending finishes after command returns, so the test polls until an alert appears.
		waitFor(() -> alertText() != null);
		assertEquals("Selected device does not support the required funtionality", alertText());
		dismiss();

		// Submit on the export form starts a new device search, and found waits for it to end.
		command("Submit");
		found();
		choose("Devices", refusing);
		command("Send");
		waitFor(() -> alertText() != null);
		// The alert prints the numeric OBEX response code, here OBEX_HTTP_UNAVAILABLE.
		assertEquals("Could not connect to remote device for transfer return code " + ResponseCodes.OBEX_HTTP_UNAVAILABLE, alertText());
		dismiss();
		assertTrue("back on the device list", current() instanceof ObexSendForm);
		// No new search is needed: the list from the last search still holds the receiver.
		choose("Devices", receiver);
		command("Send");
		waitFor(() -> alertText() != null);
		assertEquals("Sent Successfully", alertText());
		// The receiver saves the file under the name the export form chose.
		File received = new File(folder, export.backupName);
		assertEquals(export.backupData, new String(Files.readAllBytes(received.toPath())));
	}

	/** Waits for the inquiry of the form on screen to end. */
	private static void found() {
		final ObexSendForm send = (ObexSendForm) current();
		// Polls the status item until it reads that the search has finished.
		waitFor(() -> "Device search Finished".equals(send.statusItem.getText()));
	}
}
