/*
 * Search form that mirrors the report form: the user picks a card, two dates, payee text and an
 * amount, and Submit runs a transaction query whose results the shared BankCardCanvas shows as a
 * browse list. The constructor builds every item and command directly. commandAction() switches
 * the canvas by setting navigator.screen and then calling showScreen. Unlike the report form, its
 * fields and commands are public and Back always goes to the main menu.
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

public final class SearchForm
extends Form
implements CommandListener
{
	public ChoiceGroup cardChoice = null;

	public DateField firstDate = null;

	public DateField secondDate = null;

	public TextField paidToField = null;

	public TextField amountField = null;

	public Command submitCommand = null;

	public Command backCommand = null;

	public Command helpCommand = null;

	public BankCardCanvas navigator = null;

	public SearchForm(BankCardCanvas navigator)
	{
		super("BankCardManager");
		this.navigator = navigator;
		// With no cards, a warning alert is shown with the main menu as the next screen, but the
		// form is still built with only the NONE entry.
		if (((navigator.creditCards == null) || (navigator.creditCards.size() <= 0)) && ((navigator.debitCards == null) || (navigator.debitCards.size() <= 0)))
		{
			Alert alert = new Alert("Info", "NO card in the database.Please add card detail", null, AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			navigator.screen = BankCardCanvas.MAIN_MENU;
			navigator.showAlert(alert, navigator);
		}
		this.cardChoice = new ChoiceGroup("Card Number", Choice.EXCLUSIVE);
		// Entry 0 means no card filter and becomes an empty string on submit.
		this.cardChoice.append("NONE", null);
		Image debitImage = null;
		Image creditImage = null;
		try
		{
			debitImage = Image.createImage("/images/debit.png");
			creditImage = Image.createImage("/images/credit.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Credit cards come first, then debit cards, each with its own icon; a failed image load
		// leaves the icon null.
		for (int i = 0; (navigator.creditCards != null) && (i < navigator.creditCards.size()); i++)
		{
			this.cardChoice.append(((CardDetails)navigator.creditCards.elementAt(i)).cardNumber, creditImage);
		}
		for (int i = 0; (navigator.debitCards != null) && (i < navigator.debitCards.size()); i++)
		{
			this.cardChoice.append(((CardDetails)navigator.debitCards.elementAt(i)).cardNumber, debitImage);
		}
		append(this.cardChoice);
		this.firstDate = new DateField("First Date", DateField.DATE);
		append(this.firstDate);
		this.secondDate = new DateField("Second date", DateField.DATE);
		append(this.secondDate);
		this.paidToField = new TextField("Paid to", "", 30, TextField.ANY);
		append(this.paidToField);
		this.amountField = new TextField("amount", "", 20, TextField.NUMERIC);
		append(this.amountField);
		this.submitCommand = new Command("Submit", Command.OK, 1);
		addCommand(this.submitCommand);
		this.backCommand = new Command("back", Command.BACK, 0);
		addCommand(this.backCommand);
		this.helpCommand = new Command("HELP", Command.HELP, 1);
		addCommand(this.helpCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable d)
	{
		if (command == this.backCommand)
		{
			navigator.loadMenuImages();
			navigator.screen = BankCardCanvas.MAIN_MENU;
			navigator.showScreen(navigator);
		}
		else if (command == this.helpCommand)
		{
			// Help records REPORT_LIST as the screen it was opened from, the same value the report
			// form uses.
			navigator.previousScreen = BankCardCanvas.REPORT_LIST;
			navigator.loadHelp();
			navigator.screen = BankCardCanvas.HELP;
			navigator.showScreen(navigator);
		}
		else if (command == this.submitCommand)
		{
			try
			{
				// getDate() returns null for a date field the user never set.
				Date fdate = this.firstDate.getDate();
				Date sdate = this.secondDate.getDate();
				String card_no = "";
				String rPayee = this.paidToField.getString();
				int f_amount = 0;
				// Amount errors get their own alert that returns to this form, and the handler
				// returns before any query runs; an empty field means 0.
				try
				{
					if ((this.amountField.getString() != null) && !this.amountField.getString().equals(""))
					{
						f_amount = Integer.parseInt(this.amountField.getString());
					}
					else
					{
						f_amount = 0;
					}
				}
				catch (Exception e)
				{
					Alert alert = new Alert("Error", "Please enter valid values in all fields " + e, null, AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);
					navigator.showAlert(alert, this);
					return;
				}
				
				card_no = this.cardChoice.getString(this.cardChoice.getSelectedIndex());
				if (card_no.equals("NONE"))
				{
					card_no = "";
				}
				
				// The result replaces navigator.transactions, and loadBrowseHeader with SHOW_ALL
				// presents it as a browse list rather than a report.
				navigator.transactions = BankCardManagerMidlet.appSession.findTransactions(fdate, sdate, null, rPayee, card_no, f_amount, null);
				navigator.loadBrowseHeader();
				navigator.screen = BankCardCanvas.SHOW_ALL;
				navigator.showScreen(navigator);
			}
			catch (Exception exception)
			{
				// Other failures, including the query, raise an alert whose next screen is the
				// canvas rather than this form; navigator.screen has not been changed at that
				// point.
				Alert alert = new Alert("Error", "could Not Read transactions.TRY again. " + exception, null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				navigator.showAlert(alert, navigator);
			}
		}
	}
}
