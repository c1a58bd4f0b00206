/*
 * Builds a form for entering or editing a card transaction and saves it through the application
 * session. The constructor stores the BankCardCanvas controller and the optional existing
 * Transaction, then buildForm fills a card choice from the controller's credit and debit card
 * vectors and adds date, amount, payee, purpose and note fields. A non-null transaction switches
 * on editMode, pre-fills the fields and swaps most of them for read-only labels, which leaves the
 * note and, for non-debit cards, a Paid/Due status editable. On Submit, commandAction rebuilds a
 * Transaction from the field values, asks the controller whether the card is active on that date,
 * settles the paid flag and saves, then reports the outcome in an alert.
 */
package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * class for transaction detail(GUI) Form
 */
public final class AddTransactionForm extends Form implements CommandListener {
  /**
   * The input widgets stay referenced here even after edit mode replaces some of them on the form
   * with labels, so submit still reads their pre-filled values.
   */
  private ChoiceGroup cardChoice=null;
  private DateField dateField = null;
  private TextField amountField = null;
  private TextField paidToField = null;
  private TextField paidForField = null;
  private TextField noteField = null;

  private Command submitCommand = null;
  private Command backCommand = null;

  private ChoiceGroup statusChoice=null;

  /**
   * editMode turns true only inside buildForm, and only when a transaction was passed in.
   */
  public BankCardCanvas controller = null;
  public Transaction transaction = null;
  public boolean editMode = false;

  /**
   * Constructor for AddTransaction GUI
   * @param navigator BankCardCanvas object
   * @param trans Transaction object
   */
  public AddTransactionForm(BankCardCanvas navigator, Transaction trans) {
	  super("BankCardManager");
	  transaction=trans;
	  controller = navigator;
	  buildForm();
  }
  
  /**
   * frame building for displaying GUI
   */
  private void buildForm(){
	  // With neither a credit nor a debit card, a warning is shown and the controller's screen is
	  // set to the main menu, but the form is still built below with an empty card choice.
	  if((controller.creditCards == null || controller.creditCards.size()<=0) && (controller.debitCards == null || controller.debitCards.size()<=0)){
		  Alert alert=new Alert("Info","NO card in the database.Please add card detail",null,AlertType.WARNING);
		  alert.setTimeout(Alert.FOREVER);
		  controller.screen=BankCardCanvas.MAIN_MENU;
		  controller.showAlert(alert,controller);
	  }
	  cardChoice=new ChoiceGroup("Card Number",ChoiceGroup.EXCLUSIVE);
	  Image debit=null;
		Image credit=null;
		try {
			debit = Image.createImage("/images/debit.png");
			credit = Image.createImage("/images/credit.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Credit cards are appended before debit cards, so choice indices follow that order. Each
		// entry's text is the card number, which submit reads back. If an image failed to load,
		// its entries get a null icon and show as text only.
		for(int i=0;controller.creditCards!=null && i<controller.creditCards.size();i++){
			CardDetails cd=(CardDetails)controller.creditCards.elementAt(i);
			cardChoice.append(cd.cardNumber,credit);
		}
		for(int i=0;controller.debitCards!=null && i<controller.debitCards.size();i++){
			CardDetails cd = (CardDetails) controller.debitCards.elementAt(i);
			cardChoice.append(cd.cardNumber,debit);
		}
	  // append returns each item's position, and edit mode uses these indices to replace the item
	  // in place with set.
	  int index_cardChoice = this.append(cardChoice);
	  dateField = new DateField("Date Of Transaction", DateField.DATE);
	  dateField.setDate(new Date());
	  int index_dateField = this.append(dateField);
	  // NUMERIC limits entry to integer digits, at most 20 characters.
	  amountField = new TextField("Amount", "", 20, TextField.NUMERIC);
	  int index_amountField = this.append(amountField);
	  paidToField = new TextField("Paid To", "", 60, TextField.ANY);
	  int index_paidToField = this.append(paidToField);
	  paidForField = new TextField("Paid For", "", 60, TextField.ANY);
	  int index_paidForField = this.append(paidForField);
	  noteField = new TextField("Note", "", 60, TextField.ANY);
	  this.append(noteField);

	  if(transaction != null) {
		    editMode = true;
		    // Selects the entry whose text equals the stored card number, so submit reads that
		    // card even though the choice is then hidden.
		    for(int i=0;i<cardChoice.size();i++){
		    	if(cardChoice.getString(i).equals(transaction.cardNumber))
		    	cardChoice.setSelectedIndex(i,true);
		    }
		    // set takes the card choice off the form, but the ChoiceGroup object keeps its
		    // selection and is still read on submit, so the card cannot be changed in edit mode.
		    this.set(index_cardChoice, new StringItem("Card Number: ", transaction.cardNumber));
		    dateField.setDate(transaction.date);
		    // The label shows Date.toString, while dateField keeps the real Date for submit.
		    this.set(index_dateField, new StringItem("Transaction date", "" + transaction.date));
		    amountField.setString(""+transaction.amount);
		    this.set(index_amountField, new StringItem("Amount: ", ""+transaction.amount));
		    paidToField.setString(transaction.paidTo);
		    this.set(index_paidToField, new StringItem("Paid to: ", ""+transaction.paidTo));
		    paidForField.setString(transaction.paidFor);
		    this.set(index_paidForField, new StringItem("Paid For: ", ""+transaction.paidFor));
		    noteField.setString(transaction.description);
		    // Index 0 is "Paid" and index 1 is "Due". The paid flag maps to "Paid", and submit
		    // reads isSelected(0) back into paid.
		    this.statusChoice=new ChoiceGroup("Status",ChoiceGroup.EXCLUSIVE);
		    statusChoice.append("Paid",null);
		    statusChoice.append("Due",null);

	      if(transaction.paid) {
	    	    statusChoice.setSelectedIndex(0, true);
	    	    statusChoice.setSelectedIndex(0,false);
	      } else{
	    	    statusChoice.setSelectedIndex(0, false);
	    	    statusChoice.setSelectedIndex(1, true);
	      } 

	      //debit card transactions are always paid
	      String cardType = controller.cardTypeOf(transaction.cardNumber); 
	      // For debit cards the status choice is never put on the form. commandAction forces
	      // paid to true for them anyway.
	      if(cardType.equals("DEBIT CARD")){
	    	  // Appended after the note field, so the status line is the last item on the form.
	    	  this.append(new StringItem("","Status: Paid"));
	      } else{	    	    
	    	  this.append(statusChoice);
	      }
	      
	    }
	  // Back gets priority 0 and Submit gets 1, and lower values mean higher importance in MIDP
	  // command placement.
	  submitCommand = new Command("Submit", Command.OK, 1);
	  this.addCommand(submitCommand);
	    backCommand = new Command("back", Command.BACK, 0);
	  this.addCommand(backCommand);
	  this.setCommandListener(this);
	  }

  
  /**
   * Command Listener for all the button click
   * @param cmd pressed command
   * @param item current Displayable
   */
public final void commandAction(Command cmd, Displayable item) {

	if(cmd == backCommand) {
	      controller.showScreen(controller);
	}else if(cmd == submitCommand) {
	      try {
		// With an empty card list, getSelectedIndex gives -1, getString throws, and the catch
		// below shows the error alert.
		String cardNumber=cardChoice.getString(cardChoice.getSelectedIndex());
	        Transaction trans = new Transaction(
	                               cardNumber, 
	                               dateField.getDate(), 
	                               amountField.getString(), 
	                               paidToField.getString(), 
	                               paidForField.getString(), 
	                               noteField.getString()
	                             );

	        // Only when the controller reports the card active on the chosen date is anything
	        // saved. Otherwise the alert returns to this form so the date can be changed.
	        if(controller.isCardActiveOn(cardNumber, dateField.getDate())) {
	          if(editMode) {	        	  
	            if(statusChoice.isSelected(0)) trans.paid = true;
	            else trans.paid = false;
	            // The new object keeps the original transaction's index and is passed with
	            // editMode to saveTransaction.
	            trans.index = transaction.index;
	          }
	          
	          String cardType=controller.cardTypeOf(cardNumber);
	          // Runs after the status choice, so a debit card always ends up with paid true.
	          if(cardType.equals("DEBIT CARD") ){
	        	  trans.paid=true;
	          }
	          
	          boolean result = BankCardManagerMidlet.appSession.saveTransaction(trans, editMode);  
	          
	          if(result) {
	            
	            Alert alert=new Alert("Info","Transaction Added",null,AlertType.INFO);
	            alert.setTimeout(Alert.FOREVER);
	            // Reloads the controller's transaction list before the alert, so the screen shown
	            // after it reflects the save.
	            controller.loadAllTransactions();
	            controller.showAlert(alert,controller);
	          }
	          else { 
	            Alert alert=new Alert("Info","Could not add transaction. TRY Again",null,AlertType.INFO);
	            alert.setTimeout(Alert.FOREVER);
	            controller.showAlert(alert,controller);
	          }
	        } else {
	        	Alert alert=new Alert("Info","Invalid transaction date",null,AlertType.INFO);
	            alert.setTimeout(Alert.FOREVER);
	            controller.showAlert(alert,this);
	        }
	      } catch(Exception exc) {
	    	  // Any exception from building, checking or saving lands here. Its message is
	    	  // appended, and the alert returns to this form so the fields can be corrected.
	    	  Alert alert=new Alert("Error","Please enter valid values in all fields "+exc.getMessage(),null,AlertType.ERROR);
	            alert.setTimeout(Alert.FOREVER);
	            controller.showAlert(alert,this);
	      }
	 }
  }
}
