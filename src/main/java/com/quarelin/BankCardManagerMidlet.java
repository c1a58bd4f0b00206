/*
 * Runs a MIDP application that gates a card-management home screen behind one local account, kept
 * in the record store named by recordStoreName. The first startApp call hands off to a helper
 * object, and every later call runs startMainApp. On first launch startMainApp plays a sound over
 * a splash canvas, then check_rec shows either the sign-in menu or the sign-up form, depending on
 * whether any record exists. Each form is built on demand, and commandAction routes commands by
 * comparing both the command and the screen showing. A successful sign-up or sign-in ends in
 * startSession, which derives the static 16-byte key from the user name and password and shows the
 * home canvas.
 */
package com.quarelin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.BankCardCanvas;
import unnamed.CardRecordStore;
import unnamed.SplashCanvas;

/**
 * Acts as the MIDlet and as the listener for every form it builds, so the form and command fields
 * are also the state that both commandAction methods compare against.
 */
public class BankCardManagerMidlet extends MIDlet implements CommandListener,
		ItemCommandListener {
	public Display display;

	public BankCardCanvas homeScreen;

	/**
	 * Set by pauseApp; once it is non-null, startMainApp shows this screen again instead of
	 * replaying the splash and the account check.
	 */
	public Displayable savedScreen;

	/**
	 * Both values are set in constructorMainApp; startMainApp keeps updating startTime until it
	 * passes launchTime by 8000 ms.
	 */
	private long startTime;

	private long launchTime;

	private SplashCanvas splashCanvas; // canvas for splash screen

	private Player startSound;

	/**
	 * Created in constructorMainApp; change_pass_page calls its changeKey with keys derived from
	 * the old and new passwords.
	 */
	public static CardRecordStore appSession = null;

	/**
	 * startSession replaces this with a new 16-byte array derived from the signed-in name and
	 * password.
	 */
	public static byte[] encryptionKey = new byte[16];// size of encryption key

	private String recordStoreName;

	private RecordStore recordStore;

	private Alert alert;

	private Command submitCommand;

	private Command backCommand;

	private Command signUpCommand;

	private Command exitCommand;

	private Form signUpForm;

	private TextField userNameField;

	private TextField passwordField;

	private TextField confirmPasswordField;

	private TextField nickNameField;

	private Form signInMenuForm;

	private ChoiceGroup menuChoice;

	private Command okCommand;

	/**
	 * Holds the index of Sign In (0, the first append) while the menu is built, then the entry
	 * read when OK is pressed.
	 */
	private int selectedIndex;

	private Form signInForm;

	private Command linkCommand;

	private Form changePasswordForm;

	private TextField oldPasswordField = null;

	private TextField newPasswordField = null;

	private TextField confirmNewPasswordField = null;

	private Form forgotPasswordForm;

	private String password;

	private String confirmPassword;

	private String userName;

	private String enteredPassword;

	/**
	 * read_rec fills these three fields from the last record it enumerates; sign-in, password
	 * change and nick-name recovery all compare user input against them.
	 */
	private String storedUserName;

	private String storedPassword;

	private String storedNickName;

	public StringItem forgotPasswordLink;

	public BankCardManagerMidlet() {
	}

	public void startMainApp() {
		// First launch only. The loop below keeps the thread busy until 8000 ms after launchTime,
		// so the splash is timed from construction, not from this call.
		if (this.savedScreen == null) {
			try {
				if (this.startSound != null)
					this.startSound.start();
			} catch (MediaException me) {
				me.printStackTrace();
			}

			// Create the start splash screen Canvas
			this.splashCanvas = new SplashCanvas();

			// display the start splash screen
			this.display.setCurrent(this.splashCanvas);

			// wait for a few seconds
			while (this.startTime <= (this.launchTime + 8000))
				this.startTime = System.currentTimeMillis();

			// stop the splash screen animation and free any resources
			this.splashCanvas.stop();
			this.splashCanvas = null;

			// startSound is null when loading failed in constructorMainApp; this catch then
			// absorbs the NullPointerException, so check_rec still runs.
			try {
				// Stop playing the start sound effect and free its resources
				this.startSound.stop();
				this.startSound.close();
				this.startSound = null;
			} catch (Exception e) {
			}
			check_rec();

		} else
			this.display.setCurrent(this.savedScreen);
	}

	/**
	 * Starts a new application session
	 */
	public final void startSession(String name, String pass) {
		// The key is rebuilt at every session start, so signing in after a password change uses
		// the key from the new password.
		BankCardManagerMidlet.encryptionKey = deriveKey(name, pass);

		this.homeScreen = new BankCardCanvas(this);
		this.display.setCurrent(this.homeScreen);

	}

	public void pauseApp() {
		// Recorded so that the next startApp resumes on this screen.
		this.savedScreen = this.display.getCurrent();
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Invokes the <code>setCurrent</code> method on the MIDlet's display
	 * object.
	 * 
	 * @param d
	 *            the displayable to set
	 */
	public final void showScreen(Displayable d) {
		this.display.setCurrent(d);
	}

	/**
	 * Invokes the <code>setCurrent<code> method with an Alert on the MIDlet's display
	 * object.
	 * 
	 * @param d
	 *            the alert to show
	 * @param n
	 *            the next displayable
	 */
	public final void showAlert(Displayable d, Displayable n) {
		// The cast throws ClassCastException if d is not an Alert; n is shown after the alert is
		// dismissed.
		this.display.setCurrent((Alert) d, n);
	}

	/**
	 * Destroys the MIDlet and hands over to the exit advertisement
	 */
	public final void exitApp() {
		// destroyApp has an empty body, so this call builds a fresh settings table with the
		// end-of-run keys and calls showAtEnd on the helper object built from it.
		destroyApp(false);
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("showAt", "both");
		vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
		vservConfigHashTable.put("viewMandatory_end", "false");
		final VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,
				vservConfigHashTable);
		vserv.showAtEnd();
	}

	/**
	 * Builds a 16-byte key from name followed by pass, truncated or cycled to fit. Example: name
	 * "bob" and pass "1234" give the 7 bytes "bob1234"; bytes 0-6 are copied, then 7-15 repeat
	 * from the start, giving "bob1234bob1234bo".
	 */
	private static byte[] deriveKey(String name, String pass) {
		final byte[] key = new byte[16];
		// getBytes uses the platform default encoding, so a multi-byte character takes more than
		// one of the 16 positions.
		final byte[] input = (name + pass).getBytes();
		if (input.length >= 16)
			System.arraycopy(input, 0, key, 0, 16);
		else if (input.length < 16) {
			System.arraycopy(input, 0, key, 0, input.length);
			// repeat the input bytes until the key is filled
			for (int i = input.length, j = 0; i < 16; i++) {
				key[i] = input[j];
				if (j < input.length - 1)
					j++;
				else
					j = 0;
			}
		}
		return key;
	}

	/**
	 * Opens the store with create set, so the store exists afterwards even on first run.
	 */
	public void check_rec() {
		try {
			this.recordStore = RecordStore.openRecordStore(this.recordStoreName,
					true);

			// Any record at all counts as an existing account; with none, the user must sign up
			// first.
			if (this.recordStore.getNumRecords() > 0) {
				sign_in_menu();
				this.display.setCurrent(this.signInMenuForm);
			}

			else {
				sign_up_fields();
				this.display.setCurrent(this.signUpForm);
			}
			// closing the RecordStore
			this.recordStore.closeRecordStore();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			// Covers the path where an exception skipped the close above; any exception raised by
			// this second close is ignored.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Rebuilds the menu each time and replaces okCommand and backCommand. Index 0 is Sign In and 1
	 * is Change Password, matching the checks in commandAction; Back here is labelled Exit and
	 * leads to exitApp.
	 */
	public void sign_in_menu() {
		signInMenuForm = new Form("BankCardManager");
		signInMenuForm.append(new StringItem("Sign or Change Password", ""));
		menuChoice = new ChoiceGroup("Make your selection",
				Choice.EXCLUSIVE);
		selectedIndex = menuChoice.append("Sign In", null);
		menuChoice.append("Change Password", null);
		menuChoice.setSelectedIndex(selectedIndex, true);
		okCommand = new Command("OK", Command.SCREEN, 1);
		backCommand = new Command("Exit", Command.EXIT, 0);
		signInMenuForm.addCommand(okCommand);
		signInMenuForm.addCommand(backCommand);
		signInMenuForm.append(menuChoice);

		signInMenuForm.setCommandListener(this);

	}

	/**
	 * Appends one record of three UTF strings in the order name, password, nick name, which is the
	 * order read_rec reads them back. Opening with create set also makes the store on first
	 * sign-up. Exceptions are only printed, so sign-up goes on into the session even if the write
	 * fails.
	 */
	public void add_rec(String uname, String password, String nickname) {

		ByteArrayOutputStream bout = null;

		try {
			this.recordStore = RecordStore.openRecordStore(this.recordStoreName,
					true);
			bout = new ByteArrayOutputStream();
			final DataOutputStream dout = new DataOutputStream(bout);

			dout.writeUTF(uname.trim());
			dout.writeUTF(password.trim());
			dout.writeUTF(nickname.trim());

			final byte[] b = bout.toByteArray();

			// add a record to the RecordStore

			this.recordStore.addRecord(b, 0, b.length);

			this.recordStore.closeRecordStore();

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opening without create throws when no store exists, which skips the delete. The store is
	 * closed first because RecordStore refuses to delete a store that is still open.
	 */
	public void del_rec() {
		try {
			this.recordStore = RecordStore.openRecordStore(this.recordStoreName,
					false);

			this.recordStore.closeRecordStore();

			if (RecordStore.listRecordStores() != null)
				RecordStore.deleteRecordStore(this.recordStoreName);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens without create, so if no store exists the exception is printed and the stored fields
	 * keep their previous values.
	 */
	public void read_rec() {
		RecordEnumeration re;
		ByteArrayInputStream bin = null;
		byte[] b2;
		try {
			this.recordStore = RecordStore.openRecordStore(this.recordStoreName,
					false);

			if (this.recordStore.getNumRecords() > 0) {

				re = this.recordStore.enumerateRecords(null, null, false);

				// Each pass overwrites the stored fields, so with several records the last one
				// enumerated wins; change_pass_page writes its new record only after deleting the
				// store.
				for (int i = 0; i < this.recordStore.getNumRecords(); i++) {
					b2 = this.recordStore.getRecord(re.nextRecordId());
					bin = new ByteArrayInputStream(b2);
					final DataInputStream din = new DataInputStream(bin);

					this.storedUserName = din.readUTF();
					this.storedPassword = din.readUTF();
					this.storedNickName = din.readUTF();

					din.reset();
				}
				re.destroy();
			}

			this.recordStore.closeRecordStore();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The password fields allow digits only, up to 10 characters; the four-character minimum is
	 * enforced later in sign_up_page.
	 */
	public void sign_up_fields() {

		signUpForm = new Form("BankCardManager");
		signUpForm.append(new StringItem("Sign up", ""));

		userNameField = new TextField("User Name", "", 20,
				TextField.ANY);
		passwordField = new TextField("Password", "", 10,
				TextField.NUMERIC | TextField.PASSWORD);
		confirmPasswordField = new TextField("Re-Enter Password", "",
				10, TextField.NUMERIC | TextField.PASSWORD);
		nickNameField = new TextField(
				"Nick Name (This will be used to authenticate you, If you forget password.)",
				"", 20, TextField.ANY);
		backCommand = new Command("exit", Command.EXIT, 0);
		signUpForm.addCommand(backCommand);
		submitCommand = new Command("Submit", Command.OK, 1);
		signUpForm.addCommand(submitCommand);

		signUpForm.append(userNameField);
		signUpForm.append(passwordField);
		signUpForm.append(confirmPasswordField);
		signUpForm.append(nickNameField);
		signUpForm.setCommandListener(this);
	}

	/**
	 * Drops the references so the form can be reclaimed; the next *_fields call builds new ones.
	 */
	private void clearSignUpFields() {

		this.signUpForm = null;
		this.userNameField = null;
		this.passwordField = null;
		this.confirmPasswordField = null;
		this.nickNameField = null;
		this.backCommand = null;
		this.submitCommand = null;

	}

	/**
	 * Builds a form with a single nick-name field; show_name_pass lowercases the entry before
	 * comparing it with the stored nick name.
	 */
	public void forgot_pass_fields() {
		forgotPasswordForm = new Form("BankCardManager");

		forgotPasswordForm.append(new StringItem("Get your Password", ""));
		backCommand = new Command("Back", Command.BACK, 1);
		forgotPasswordForm.addCommand(backCommand);

		submitCommand = new Command("Submit", Command.OK, 1);

		forgotPasswordForm.addCommand(submitCommand);

		nickNameField = new TextField("Nick Name", "", 20,
				TextField.ANY);
		forgotPasswordForm.append(nickNameField);
		forgotPasswordForm.setCommandListener(this);
	}

	/**
	 * Clears only the fields that forgot_pass_fields assigned.
	 */
	private void clearForgotPasswordFields() {

		this.forgotPasswordForm = null;

		this.backCommand = null;
		this.submitCommand = null;
		this.nickNameField = null;

	}

	/**
	 * linkCommand is the hyperlink's default command, so selecting the link reaches
	 * commandAction(Command, Item) through the item listener.
	 */
	public void sign_in_fields() {
		signInForm = new Form("BankCardManager");
		linkCommand = new Command("LINK", Command.ITEM, 1);

		forgotPasswordLink = new StringItem("", "Forget_Password",
				Item.HYPERLINK);

		forgotPasswordLink.setItemCommandListener(this);
		forgotPasswordLink.setDefaultCommand(linkCommand);

		userNameField = new TextField("User Name", "", 20,
				TextField.ANY);
		passwordField = new TextField("Password", "", 10,
				TextField.NUMERIC | TextField.PASSWORD);
		signInForm.append(new StringItem("Sign in", ""));

		signInForm.append(userNameField);

		signInForm.append(passwordField);

		backCommand = new Command("Back", Command.BACK, 0);
		signInForm.addCommand(backCommand);
		submitCommand = new Command("Submit", Command.OK, 1);
		signInForm.addCommand(submitCommand);

		signInForm.append(this.forgotPasswordLink);
		signInForm.setCommandListener(this);

	}

	private void clearSignInFields() {

		this.signInForm = null;
		this.linkCommand = null;
		this.forgotPasswordLink = null;
		this.userNameField = null;
		this.passwordField = null;
		this.backCommand = null;
		this.submitCommand = null;

	}

	/**
	 * Asks for the user name as well, because change_pass_page checks both the name and the old
	 * password against the stored record.
	 */
	public void change_pass_fields() {

		changePasswordForm = new Form("BankCardManager");
		changePasswordForm.append(new StringItem("Change Password", ""));
		userNameField = new TextField("User Name", "", 20,
				TextField.ANY);
		oldPasswordField = new TextField("Old Password", "", 10,
				TextField.NUMERIC | TextField.PASSWORD);
		newPasswordField = new TextField("New Password", "", 10,
				TextField.NUMERIC | TextField.PASSWORD);
		confirmNewPasswordField = new TextField("Re-Enter New Password",
				"", 10, TextField.NUMERIC | TextField.PASSWORD);
		backCommand = new Command("Back", Command.BACK, 0);
		changePasswordForm.addCommand(backCommand);
		submitCommand = new Command("Submit", Command.OK, 1);
		changePasswordForm.addCommand(submitCommand);

		changePasswordForm.append(userNameField);
		changePasswordForm.append(oldPasswordField);
		changePasswordForm.append(newPasswordField);
		changePasswordForm.append(confirmNewPasswordField);
		changePasswordForm.setCommandListener(this);

	}

	private void clearChangePasswordFields() {

		this.changePasswordForm = null;
		this.userNameField = null;
		this.oldPasswordField = null;
		this.newPasswordField = null;
		this.confirmNewPasswordField = null;
		this.backCommand = null;
		this.submitCommand = null;

	}

	/**
	 * Checks run in order: name, nick name, both passwords at least 4 characters, then equality;
	 * the first failure shows an alert and returns to the form. Example: name "Bob", password
	 * "1234" twice and nick "Ann" store "bob", "1234" and "ann", then start a session keyed from
	 * "bob1234".
	 */
	public void sign_up_page() {

		final String name = this.userNameField.getString().trim();
		final int nameLength = name.length();
		this.password = this.passwordField.getString().trim();
		final int passwordLength = this.password.length();
		this.confirmPassword = this.confirmPasswordField.getString().trim();
		final int confirmPasswordLength = this.confirmPassword.length();
		final String nickName = this.nickNameField.getString().trim();
		final int nickNameLength = nickName.length();

		if (nameLength > 0) {
			if (nickNameLength > 0) {
				if ((confirmPasswordLength >= 4) && (passwordLength >= 4)) {
					if (this.password.compareTo(this.confirmPassword) == 0) {
						this.add_rec(this.userNameField.getString()
								.toLowerCase().trim(), this.passwordField
								.getString().trim(), this.nickNameField
								.getString().toLowerCase().trim());
						clearSignUpFields();
						// The name and password were already copied into a local and a field, so
						// clearing the form first does not affect the session start.
						startSession(name.toLowerCase(), this.password);

					} else {
						this.alert = new Alert(null,
								"Password and re-entered password does not match. ",
								null, null);
						// With FOREVER timeout the alert stays until dismissed; setCurrent with
						// the alert alone then returns to the screen that was showing before it.
						this.alert.setTimeout(Alert.FOREVER);
						this.display.setCurrent(this.alert);
					}
				} else {
					this.alert = new Alert(null,
							"Password must have atleast four character.", null,
							null);
					this.alert.setTimeout(Alert.FOREVER);
					this.display.setCurrent(this.alert);
				}
			} else {
				this.alert = new Alert(null, "Please enter nick name", null,
						null);
				this.alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(this.alert);
			}
		} else {
			this.alert = new Alert(null, "Please enter your name", null, null);
			this.alert.setTimeout(Alert.FOREVER);
			this.display.setCurrent(this.alert);
		}
	}

	/**
	 * Compares the lowercased name and the trimmed password with the stored record; both kinds of
	 * mismatch show the same message.
	 */
	public void sign_in_page() {

		this.userName = this.userNameField.getString().toLowerCase().trim();
		this.enteredPassword = this.passwordField.getString().trim();

		// Loads the stored account into the fields before they are compared below.
		this.read_rec();

		if ((this.userName.trim().equals(""))
				|| (this.enteredPassword.trim().equals(""))) {
			this.alert = new Alert(null,
					"Please enter user name and password.", null, null);
			this.alert.setTimeout(Alert.FOREVER);
			this.display.setCurrent(this.alert);
		} else {

			// The stored name was lowercased at sign-up, so names match regardless of case; the
			// password must match exactly.
			if (this.userName.compareTo(this.storedUserName) == 0) {
				if (this.enteredPassword.compareTo(this.storedPassword) == 0) {
					clearSignInFields();
					startSession(this.userName, this.enteredPassword);
				} else {
					this.alert = new Alert(null,
							"Wrong password or User name. \nTRY again", null,
							null);
					this.alert.setTimeout(Alert.FOREVER);
					this.display.setCurrent(this.alert);
				}

			} else {
				this.alert = new Alert(null,
						"Wrong password or User name. \nTRY again", null, null);
				this.alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(this.alert);
			}
		}
	}

	/**
	 * Checks that all four entries are filled, then the name and old password, then the
	 * new-password length and equality, and only then rewrites the account.
	 */
	public void change_pass_page() {

		final String username = this.userNameField.getString().toLowerCase()
				.trim();
		final String oldpass = this.oldPasswordField.getString().trim();
		final String newpass = this.newPasswordField.getString().trim();
		final String conpass = this.confirmNewPasswordField.getString().trim();
		this.read_rec();

		if ((username.trim().equals("")) || (oldpass.trim().equals(""))
				|| (newpass.trim().equals("")) || (conpass.trim().equals(""))) {
			this.alert = new Alert(null, "Please fill all entries.", null,
					null);
			this.alert.setTimeout(Alert.FOREVER);
			this.display.setCurrent(this.alert);
		} else {

			if (username.compareTo(this.storedUserName) == 0) {
				if (oldpass.compareTo(this.storedPassword) == 0) {

					if ((newpass.length() >= 4) && (conpass.length() >= 4)) {
						if (newpass.compareTo(conpass) == 0) {
							// Both keys use the same lowercased name, so only the password part of
							// the derivation differs between old and new.
							appSession.changeKey(deriveKey(username, oldpass),
									deriveKey(username, newpass));
							// The whole store is deleted and a single new record is written,
							// carrying the nick name read by read_rec.
							this.del_rec();
							this.add_rec(username.toLowerCase().trim(), newpass
									.trim(), this.storedNickName.trim());
							clearChangePasswordFields();
							// The sign-in form is rebuilt before the alert so the alert can name
							// it as the next screen.
							this.sign_in_fields();

							this.alert = new Alert(null, "Password changed",
									null, null);
							this.alert.setTimeout(Alert.FOREVER);
							this.display.setCurrent(this.alert,
									this.signInForm);
						} else {
							this.alert = new Alert(null,
									"New password and Re-enter password does not match",
									null, null);
							this.alert.setTimeout(Alert.FOREVER);
							this.display.setCurrent(this.alert);

						}
					} else {
						this.alert = new Alert(null,
								"Password must be atleast four character long",
								null, null);
						this.alert.setTimeout(Alert.FOREVER);
						this.display.setCurrent(this.alert);

					}

				} else {
					this.alert = new Alert(null,
							"Wrong user name or password.\nTRY Again", null,
							null);
					this.alert.setTimeout(Alert.FOREVER);
					this.display.setCurrent(this.alert);
				}
			} else {
				this.alert = new Alert(null,
						"Wrong user name or password.\nTRY Again", null, null);

				this.alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(this.alert);

			}
		}
	}

	/**
	 * Compares the lowercased nick name with the stored one, which was also lowercased at sign-up;
	 * on a match it shows the stored name and password, then opens the sign-in form.
	 */
	public void show_name_pass() {
		final String nickname = this.nickNameField.getString().toLowerCase()
				.trim();
		this.read_rec();

		if (nickname.trim().equals("")) {
			this.alert = new Alert(null, "Please enter Nick name.", null, null);
			this.alert.setTimeout(Alert.FOREVER);
			this.display.setCurrent(this.alert);
		} else {
			if (nickname.compareTo(this.storedNickName) == 0) {
				this.alert = new Alert(null, "User Name is: "
						+ this.storedUserName + " \nYour password is:"
						+ this.storedPassword, null, null);
				this.alert.setTimeout(Alert.FOREVER);
				clearForgotPasswordFields();
				this.sign_in_fields();

				this.display.setCurrent(this.alert, this.signInForm);
			} else {
				this.alert = new Alert(null, "Wrong Nick Name", null, null);
				this.alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(this.alert);
			}
		}
	}

	/**
	 * Dispatches on the command first, then on the screen, because the Back and Submit commands
	 * are recreated by each form builder.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c == this.exitCommand) {
			this.exitApp();
		} else if (c == this.signUpCommand) {
			sign_up_fields();
			this.display.setCurrent(this.signUpForm);
		} else if (c == this.backCommand) {
			// backCommand refers to whichever form was built last, so the displayable s decides
			// whether Back returns to the menu, reopens sign-in or exits.
			if ((s == this.signInForm) || (s == this.changePasswordForm)) {
				sign_in_menu();
				this.display.setCurrent(this.signInMenuForm);
			} else if (s == this.signInMenuForm) {
				this.exitApp();
			} else if (s == this.forgotPasswordForm) {
				sign_in_fields();
				this.display.setCurrent(this.signInForm);
			} else if (s == this.signUpForm) {
				this.exitApp();
			}
		} else if (c == this.submitCommand) {
			if (s == this.signUpForm) {
				sign_up_page();
			} else if (s == this.signInForm) {
				sign_in_page();
			} else if (s == this.changePasswordForm) {
				change_pass_page();
			} else if (s == this.forgotPasswordForm) {
				show_name_pass();
			}
		} else if (c == this.okCommand) {
			// Index 0 opens the sign-in form and 1 opens change-password, matching the order of
			// the appends in sign_in_menu.
			this.selectedIndex = this.menuChoice.getSelectedIndex();
			if (this.selectedIndex == 0) {

				sign_in_fields();
				this.display.setCurrent(this.signInForm);
			}
			if (this.selectedIndex == 1) {
				change_pass_fields();
				this.display.setCurrent(this.changePasswordForm);
			}
		} else if (c == this.linkCommand) {
			forgot_pass_fields();
			this.display.setCurrent(this.forgotPasswordForm);

		}
	}

	/**
	 * Handles the forgot-password hyperlink selected through its item command listener, opening
	 * the same form as the screen-level link branch.
	 */
	public void commandAction(Command command, Item item) {
		if (command == this.linkCommand) {
			forgot_pass_fields();
			this.display.setCurrent(this.forgotPasswordForm);
		}
	}

	/**
	 * Must run before startMainApp, since that method uses display, launchTime and startSound,
	 * which are all set here.
	 */
	public void constructorMainApp() {
		this.display = null;
		this.homeScreen = null;
		this.savedScreen = null;
		this.startTime = System.currentTimeMillis();
		this.launchTime = System.currentTimeMillis();
		this.recordStoreName = "userdb";
		this.recordStore = null;
		this.forgotPasswordLink = null;
		// Retrieve the Display object
		this.display = Display.getDisplay(this);

		appSession = new CardRecordStore(this);

		// Load the start Sounds
		try {
			this.startSound = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/sound/startsound.mid"),
					"audio/midi");
			// A loop count of -1 repeats the MIDI until startMainApp stops it; realize and
			// prefetch do the loading now, so start begins promptly.
			this.startSound.setLoopCount(-1);
			this.startSound.realize();
			this.startSound.prefetch();
		} catch (Exception e) {
		}
	}

	/**
	 * Application Specific Variables Declared
	 */
	static Hashtable vservConfigHashTable;

	/**
	 * Static flag: the first startApp goes to the helper's start flow, and every later startApp,
	 * including a resume after pauseApp, runs startMainApp.
	 */
	static boolean isStartInstanceRunning = false;

	@Override
	protected void startApp() {
		if (isStartInstanceRunning) {
			startMainApp();
		} else {
			isStartInstanceRunning = true;
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("showAt", "both");
			vservConfigHashTable.put("appId_start", "YOUR_APP_ID");
			vservConfigHashTable.put("viewMandatory_start", "false");
			final VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,
					vservConfigHashTable);
			vserv.showAtStart();
		}
	}

}
