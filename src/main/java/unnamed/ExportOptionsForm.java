package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form for selecting how the generated backup file should be exported.
 */
public final class ExportOptionsForm extends Form implements CommandListener{
    
    /**
     * Backup payload that will be stored or transferred.
     */
    public String backupData;
    /**
     * Filename used when saving the backup file.
     */
    public String backupName;
    /**
     * Canvas used to display subsequent screens and alerts.
     */
    public BankCardCanvas navigator;
    /**
     * Choice list presenting available export options.
     */
    public ChoiceGroup optionGroup;
    /**
     * Command to return to the previous screen.
     */
    public Command backCommand;
    /**
     * Command to proceed with the selected export option.
     */
    public Command submitCommand;
    
    /**
     * Constructs the export options form and populates available export choices.
     *
     * @param navigator Main canvas used for navigation.
     * @param backupData Serialized backup content.
     * @param backupName Name for the exported backup file.
     */
    public ExportOptionsForm(BankCardCanvas navigator, String backupData, String backupName){
        
        super("BankCardManager");
        
        this.backupData     = null;
        this.backupName     = null;
        this.navigator      = null;
        this.optionGroup    = null;
        this.backCommand    = null;
        this.submitCommand  = null;
        this.navigator      = navigator;
        this.backupName     = backupName;
        this.backupData     = backupData;
        
        Class btClass       = null;
        Class obexClass     = null;
        Class fileClass     = null;
        Class fsClass       = null;
        
        optionGroup     = null;
        optionGroup     = new ChoiceGroup("Select", ChoiceGroup.EXCLUSIVE );
        
        // Shows the Bluetooth and OBEX API version properties. System.getProperty returns null for
        // an absent property, so "null" appears in the text.
        Alert message = new Alert("message", "bt "+System.getProperty("bluetooth.api.version")+" obex"+System.getProperty("obex.api.version") , null, AlertType.INFO);
        message.setTimeout(Alert.FOREVER);
        navigator.showAlert(message,this);
         
        // Class.forName either returns the class or throws, so "Via Bluetooth" is added only when
        // both classes load. The catch only reports the failure.
        try{
             
              btClass    = Class.forName("javax.bluetooth.DiscoveryAgent" );
              obexClass  = Class.forName("javax.obex.ClientSession");
              if( btClass!=null && obexClass!= null ){
                optionGroup.append("Via Bluetooth", null);
              }
        }
        catch(Exception exp){
                 Alert message1 = new Alert("class check", "bluetooth::::::"+exp, null, AlertType.WARNING);
                 message1.setTimeout(Alert.FOREVER);
                 navigator.showAlert(message1,this);
        }
         
        // The same check applies to the file connection API. "Save in mobile" is added only when
        // both classes load.
        try{
                 fileClass  = Class.forName("javax.microedition.io.file.FileConnection");
                 fsClass    = Class.forName("javax.microedition.io.file.FileSystemRegistry");
                 if( fileClass!=null && fsClass!= null ){
                    optionGroup.append("Save in mobile", null);
                 }
        }
        catch(Exception exp){
                 Alert message1 = new Alert("class check", "file connection::::::"+exp, null, AlertType.WARNING);
                 message1.setTimeout(Alert.FOREVER);
                 navigator.showAlert(message1,this);
        }
         
        // With no options, submitCommand stays null and is never added. commandAction therefore
        // never reaches openSelectedOption with a null optionGroup.
        if( optionGroup.size()==0 ){
             this.append(new StringItem("", "Your phone does not support required functionality"));
             optionGroup    = null;
             submitCommand  = null;
        }
        else{
             submitCommand  = new Command("Submit", Command.OK ,1);
             this.append(optionGroup);
             this.addCommand(submitCommand);
        }
        
        this.backCommand    = new Command("Back", Command.BACK,0);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Opens the selected export option.
     *
     * @param selectedIndex Index of the chosen export option.
     */
    private void openSelectedOption(int selectedIndex){
         
             // The option is picked by a substring of its label, so the labels appended in the
             // constructor must keep "Bluetooth" and "Save".
             String option = optionGroup.getString(selectedIndex);
             
             ObexSendForm    obexForm    = null;
             FileBrowserForm  fileForm    = null;
             
             if( option.indexOf("Bluetooth") != -1 ){
                 // This form is passed as the parent, so the backup forms can navigate and alert
                 // through showScreen and showAlert below.
                 obexForm   = new ObexSendForm(this, this.backupName, this.backupData);
                 this.navigator.showScreen(obexForm);
             }
             else if( option.indexOf("Save")!=-1 ){
                fileForm    = new FileBrowserForm(this, this.backupName, this.backupData);    
                this.navigator.showScreen(fileForm);
             }
    }
    
    /**
     * Handles navigation commands in the export options form.
     *
     * @param command Returns to the main canvas or opens the selected export flow.
     * @param screen Screen on which the command was invoked.
     */
    public final void commandAction(Command command, Displayable screen) {
        if(command==backCommand){
            this.navigator.showScreen(this.navigator);
        }
        
        else if( command==submitCommand ){
            this.openSelectedOption(this.optionGroup.getSelectedIndex());
        }
    }
    
    /**
     * Displays a target screen.
     *
     * @param screen Target screen.
     */
    public final void showScreen(Displayable screen){
            // Delegates to the main canvas, so child forms do not need their own reference to it.
            navigator.showScreen(screen);
    }
    
    /**
     * Shows an alert and returns to a target screen.
     *
     * @param alert Alert to display.
     * @param returnScreen Target screen.
     */
    public final void showAlert(Alert alert,Displayable returnScreen){
            // Delegates to the main canvas.
            navigator.showAlert(alert,returnScreen);
    }
}
