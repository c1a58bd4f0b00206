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
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * UI form for creating or editing a bank card entry.
 */
public final class CardEditForm extends Form implements CommandListener {

    /**
     * Text field for card holder name input.
     */
    public TextField holderNameField      = null;
    /**
     * Text field for card issuer/bank name input.
     */
    public TextField bankNameField        = null;
    /**
     * Date field for selecting card start date.
     */
    public DateField startDateField       = null;
    /**
     * Date field for selecting the last valid date for the card.
     */
    public DateField validUpToField       = null;
    /**
     * Text field for card number input.
     */
    public TextField cardNumberField      = null;
    /**
     * Text field for card PIN input.
     */
    public TextField pinNumberField       = null;
    /**
     * Choice of whether the card is credit or debit.
     */
    public ChoiceGroup cardTypeGroup      = null;
    /**
     * Optional note/description for the card.
     */
    public TextField noteField            = null;
    /**
     * Command used to validate and persist the card.
     */
    public Command submitCommand          = null;
    /**
     * Command used to return to the previous screen.
     */
    public Command backCommand            = null;
    /**
     * Main canvas for screen transitions and alerts.
     */
    public BankCardCanvas navigator       = null;
    /**
     * Existing card being edited, if any.
     */
    public CardDetails existingCard       = null;
    /**
     * Whether this form is editing an existing card entry.
     */
    public boolean editingExisting        = false;
    /**
     * Constructs the form and pre-populates fields when editing a card.
     *
     * @param navigator Main canvas for showing screens and alerts.
     * @param cardDetails Card being edited, or null when adding a new one.
     */
    public CardEditForm(BankCardCanvas navigator, CardDetails cardDetails) {
        // The same title is used by every form in this midlet.
        super("BankCardManager");
        
        this.navigator    = navigator;
        this.existingCard = cardDetails;
        
        int bankNameIndex            = -1;
        int cardTypeIndex            = -1;
        int cardNumberIndex          = -1;
        int startDateIndex           = -1;
        Image debitImage             = null;
        Image creditImage            = null;
        
        // If either image is missing, the IOException is only printed and that image stays null.
        // The choice entry below then shows its label without an icon.
        try {
            debitImage  = Image.createImage("/images/debit.png");
            creditImage = Image.createImage("/images/credit.png");
        }
        catch(IOException exp){
             exp.printStackTrace();
        }
        
        holderNameField = new TextField("Card Holder Name", "", 30, TextField.ANY);
        this.append(holderNameField);
        bankNameField = new TextField("Issuer Bank", "", 30, TextField.ANY );
        // Indices returned by append are kept so that edit mode can replace these items in place
        // with read-only StringItems through set().
        bankNameIndex = this.append(bankNameField);
        
        // These two labels must match the strings CardDetails compares against and the ones passed
        // to reloadCards. A changed label would make every card read as debit.
        cardTypeGroup = new ChoiceGroup("Bank Card Type", Choice.EXCLUSIVE );
        cardTypeGroup.append("CREDIT CARD", creditImage);
        cardTypeGroup.append("DEBIT CARD",    debitImage);
        cardTypeIndex   = this.append(cardTypeGroup);
        // Capacity is 16 characters and CardDetails rejects anything shorter than 16. In practice
        // only a full 16-digit number is accepted: "123456789012345" (15 digits) fails.
        // DECIMAL, since a host may take in a NUMERIC field only what fits an int.
        cardNumberField = new TextField("Card Number", "", 16, TextField.DECIMAL );
        cardNumberIndex = this.append(cardNumberField);
        
        startDateField = new DateField("Startig date", DateField.DATE);
        // A new card defaults to today for both dates.
        startDateField.setDate(new Date());

        startDateIndex  = this.append(startDateField);
        validUpToField  = new DateField("Valid Up To", DateField.DATE);
        validUpToField.setDate(new Date());
        this.append(validUpToField);
        // The field holds at most 8 digits and CardDetails requires at least 4, so a PIN of 4 to 8
        // digits is accepted.
        pinNumberField  = new TextField("Pin Number", "", 8, TextField.NUMERIC | TextField.PASSWORD);
        this.append(pinNumberField);
        noteField       = new TextField("Note", "", 30, TextField.ANY);
        this.append(noteField);
        
        
        // In edit mode, bank, card type, number and start date are shown as read-only StringItems.
        // The hidden fields still receive the stored values, because commandAction reads them when
        // building the updated card.
        if( existingCard != null ){
            
            editingExisting = true;
            
            holderNameField.setString(existingCard.cardHolderName);
            this.set(bankNameIndex, new StringItem("Bank: ", existingCard.bankName));
            bankNameField.setString(existingCard.bankName);
            if( existingCard.isCredit==true ) 
                  cardTypeGroup.setSelectedIndex(0, true);
            else
                  cardTypeGroup.setSelectedIndex(1,true);
                  
            // The selection is set before the label is read, so the read-only item shows the
            // stored type.
            this.set(cardTypeIndex,    
                     new StringItem("Card Type: ", cardTypeGroup.getString(cardTypeGroup.getSelectedIndex()))
                    );
                    
            cardNumberField.setString(existingCard.cardNumber);
            this.set(cardNumberIndex, new StringItem("Number: ", existingCard.cardNumber));
            startDateField.setDate(existingCard.startDate);
            // The start date is shown through Date.toString(), not through Utils.formatDate.
            this.set(startDateIndex, new StringItem("Start Date: ", existingCard.startDate+""));
            validUpToField.setDate(existingCard.validUpTo);
            pinNumberField.setString(existingCard.pinNumber);
            
            noteField.setString(existingCard.note);

        }
                
        
        submitCommand = new Command("Submit",Command.OK ,1);
        this.addCommand(submitCommand);
        backCommand   = new Command("back", Command.BACK,0);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Handles submit and back actions for the form.
     *
     * @param command Command that triggered the action.
     * @param screen Screen on which the command was invoked.
     */
    public final void commandAction(Command command, Displayable screen) {
        
        // Back discards any input and returns to the main canvas.
        if( command == backCommand )
            this.navigator.showScreen( this.navigator );
        else
            if ( command == submitCommand) {
                try{
                    
                    // The CardDetails constructor validates each field and throws with a message.
                    // The catch below shows that message and keeps this form on screen.
                    CardDetails addingCard = new CardDetails(
                        this.holderNameField.getString(),
                        this.bankNameField.getString(),
                        this.cardTypeGroup.getString(this.cardTypeGroup.getSelectedIndex()),
                        this.cardNumberField.getString(),
                        this.startDateField.getDate(),
                        this.validUpToField.getDate(),
                        this.pinNumberField.getString(),
                        this.noteField.getString()
                    );
                    
                    // A result of zero or more from Utils.compareDate rejects the entry. The start
                    // date is passed as a Date and the end date as a formatted string.
                    if(     
                        Utils.compareDate(startDateField.getDate(),  Utils.formatDate(validUpToField.getDate()))  >= 0
                    ){                       
                            throw new Exception("Valid up to date must  be greater than staring date ");
                    }
                    else if( 
                          (this.editingExisting == false && this.navigator.hasCard(addingCard.cardNumber) )  
                    ){
                                        Alert message  = new Alert("Error", "Number already exists.\n ", null, AlertType.ERROR);
                                        message.setTimeout(Alert.FOREVER);
                                        navigator.showAlert(message,this);
                    }
                    else{
                        
                        //keep the record id so the existing record is updated
                        if( this.editingExisting ){
                            // Copying the record id makes saveCard overwrite the stored record
                            // with setRecord instead of adding a second one.
                            addingCard.recordId = existingCard.recordId;
                        }
                        
                        //has successfully added
                        if( BankCardManagerMidlet.appSession.saveCard(addingCard,this.editingExisting ) ){
                            
                            Alert message    = new Alert("Info", "Card Detail Added", null, AlertType.INFO);
                            
                            if( this.editingExisting == false )
                                navigator.cardCount++;
                            message.setTimeout(Alert.FOREVER);
                            
                            // Only the list matching the saved card's type is reloaded, using the
                            // same labels as the choice group.
                            if(addingCard.isCredit){
                                this.navigator.reloadCards("CREDIT CARD");
                            }
                            else{
                                this.navigator.reloadCards("DEBIT CARD");
                            }
                            
                            // After a save attempt, the alert returns to the main canvas, whatever
                            // the outcome.
                            navigator.showAlert(message, navigator);
                            
                        }
                        else{
                            Alert message    = new Alert("Info", "Could not add Card Detail. TRY Again", null, AlertType.INFO);
                            message.setTimeout(Alert.FOREVER);
                            navigator.showAlert(message, navigator);                           
                        }
                    }
                }
                catch(Exception exp){
                    // Any validation or save exception lands here. Its message is appended to the
                    // generic text, and the form stays open for correction.
                    Alert message  = new Alert("Error", "Please enter valid values in all fields.\n "+exp.getMessage(), null, AlertType.ERROR);
                    message.setTimeout(Alert.FOREVER);
                    navigator.showAlert(message,this);
                }
            }
        
    }
}
