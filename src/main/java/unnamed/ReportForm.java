/*
 * Form where the user picks a card and enters a date range, payee text and an amount, then runs a
 * transaction query whose results the shared BankCardCanvas shows as a report. buildForm() fills
 * the card list from the canvas's credit and debit card vectors. commandAction() routes Back, Help
 * and Submit, and each branch sets navigator.screen before calling showScreen.
 */
package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class ReportForm
extends Form
implements CommandListener
{
	public ChoiceGroup cardChoice = null;

	public BankCardCanvas navigator = null;

	private DateField startDate = null;

	private DateField endDate = null;

	private TextField paidToField = null;

	private TextField amountField = null;

	private Command submitCommand = null;

	private Command backCommand = null;

	private Command helpCommand = null;

	public ReportForm(BankCardCanvas navigator)
	{
		super("BankCardManager");
		this.navigator = navigator;
		buildForm();
	}

	private void buildForm()
	{
		// With no cards at all, a warning alert is shown and the canvas screen is set to the main
		// menu, yet the form is still built below with only the NONE entry in the list.
		if (((this.navigator.creditCards == null) || (this.navigator.creditCards.size() <= 0)) && ((this.navigator.debitCards == null) || (this.navigator.debitCards.size() <= 0)))
		{
			Alert alert = new Alert("Info", "NO card in the database.Please add card detail", null, AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			this.navigator.screen = BankCardCanvas.MAIN_MENU;
			this.navigator.showAlert(alert, this.navigator);
		}
		
		this.cardChoice = new ChoiceGroup("Card Number", Choice.EXCLUSIVE);
		// Entry 0 stands for no card filter; submit turns it into an empty card number.
		this.cardChoice.append("NONE", null);
		Image debitImage = null;
		Image creditImage = null;
		// If an icon fails to load, the error is printed and the entries get a null image.
		try
		{
			debitImage = Image.createImage("/images/debit.png");
			creditImage = Image.createImage("/images/credit.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Credit cards are listed before debit cards, so list positions after entry 0 follow that
		// order.
		for (int i = 0; (this.navigator.creditCards != null) && (i < this.navigator.creditCards.size()); i++)
		{
			this.cardChoice.append(((CardDetails)this.navigator.creditCards.elementAt(i)).cardNumber, creditImage);
		}
		for (int i = 0; (this.navigator.debitCards != null) && (i < this.navigator.debitCards.size()); i++)
		{
			this.cardChoice.append(((CardDetails)this.navigator.debitCards.elementAt(i)).cardNumber, debitImage);
		}
		append(this.cardChoice);
		this.startDate = new DateField("Starting Date", DateField.DATE);
		append(this.startDate);
		this.endDate = new DateField("Ending Date", DateField.DATE);
		append(this.endDate);
		this.paidToField = new TextField("Paid To", "", 30, TextField.ANY);
		append(this.paidToField);
		this.amountField = new TextField("Amount", "", 20, TextField.NUMERIC);
		append(this.amountField);
		this.submitCommand = new Command("Submit", Command.OK, 1);
		addCommand(this.submitCommand);
		this.backCommand = new Command("back", Command.BACK, 0);
		addCommand(this.backCommand);
		this.helpCommand = new Command("HELP", Command.HELP, 1);
		addCommand(this.helpCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable dis)
	{
		if (command == this.backCommand)
		{
			// Back returns to whichever screen opened the report. For any other reportReturnScreen
			// value, navigator.screen is left as it was before showScreen.
			if (this.navigator.reportReturnScreen == BankCardCanvas.MAIN_MENU)
			{
				this.navigator.loadMenuImages();
				this.navigator.screen = BankCardCanvas.MAIN_MENU;
			}
			else if (this.navigator.reportReturnScreen == BankCardCanvas.TRANSACTION_MENU)
			{
				this.navigator.refreshTransactions();
				this.navigator.screen = BankCardCanvas.TRANSACTION_MENU;
			}
			this.navigator.showScreen(this.navigator);
		}
		else if (command == this.helpCommand)
		{
			// Records REPORT_LIST as the screen Help was opened from.
			this.navigator.previousScreen = BankCardCanvas.REPORT_LIST;
			this.navigator.loadHelp();
			this.navigator.screen = BankCardCanvas.HELP;
			this.navigator.showScreen(this.navigator);
		}
		else if (command == this.submitCommand)
		{
			try
			{
				// getDate() returns null for a date field the user never set.
				Date startDate = this.startDate.getDate();
				Date endDate = this.endDate.getDate();
				String paidTo = this.paidToField.getString();
				int amount = 0;
				// An empty amount means 0. Non-numeric text throws NumberFormatException, which is
				// caught below and keeps the user on this form with an error alert.
				if ((this.amountField.getString() != null) && !this.amountField.getString().equals(""))
				{
					amount = Integer.parseInt(this.amountField.getString());
				}
				String cardNumber = this.cardChoice.getString(this.cardChoice.getSelectedIndex());
				if (cardNumber.equals("NONE"))
				{
					cardNumber = "";
				}

				// The query result replaces navigator.transactions before the report header is
				// loaded and REPORT_MENU is shown.
				this.navigator.transactions = BankCardManagerMidlet.appSession.findTransactions(startDate, endDate, null, paidTo, cardNumber, amount, null);
				this.navigator.loadReportHeader();
				this.navigator.screen = BankCardCanvas.REPORT_MENU;
				this.navigator.showScreen(this.navigator);
			}
			catch (Exception exception)
			{
				// Any failure in the submit path, including the query itself, is reported here,
				// and the alert returns to this form.
				Alert alert = new Alert("Error", "Please enter valid values in all fields " + exception, null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				this.navigator.showAlert(alert, this);
			}
		}
	}
}
