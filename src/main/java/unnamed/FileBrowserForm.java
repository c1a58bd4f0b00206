/*
 * Lets the user pick a directory on the device file system and writes the given content there as a
 * file with the given name. The constructor builds the form and starts a thread whose run method
 * lists file-system roots into fileChoice, keeping the matching path strings in the parallel paths
 * vector. Selecting an entry fires itemStateChanged, which calls browseDirectory to replace
 * fileChoice with that directory's subdirectories and adds the Save command. Save looks up the
 * selected path and calls saveFile. The ExportOptionsForm controller shows an alert for each
 * outcome.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

/**
 * Class for the File Browser GUI
*/
public final class FileBrowserForm extends Form implements CommandListener, ItemStateListener, Runnable {

    private String content = null; //transfered data
    private String fileName = null; //transfered file name
    private ExportOptionsForm controller = null; //screen to return to

    /**
     * This guard is set by itemStateChanged and cleared in browseDirectory's finally block, so
     * selection events that arrive during a browse are ignored.
     */
    public boolean browsing = false; //true is browser is browsing
    private ChoiceGroup fileChoice = null; //for displaying different directories
    private Command saveCommand = null; //save command
    private Command backCommand = null; //back command
    private StringItem infoItem = null; //error and info text display

    private Image folderIcon = null; //folder icon
    /**
     * fileChoice is the first item appended, hence position 0, which browseDirectory deletes
     * before appending its new choice.
     */
    private int choiceItemIndex = 0; //index of the file choice in the Form
    /**
     * Index i holds the path for entry i of fileChoice, and the two are filled and replaced
     * together.
     */
    public Vector paths = new Vector(); //stores directories found

    /**
     * Constructor for the file browser form
     * @param navigator screen to return to
     * @param fileName transfered file name
     * @param content data to be transfered
     */
    public FileBrowserForm(ExportOptionsForm navigator, String fileName, String content) {
        super("BankCardManager");

        this.content = content;
        this.fileName = fileName;
        this.controller = navigator;

        // If the folder image is missing, folderIcon stays null and folders are listed without an
        // icon.
        try {
            folderIcon = Image.createImage("/images/folder.png");
        } catch (Exception e) {
        }

        fileChoice = new ChoiceGroup("File", ChoiceGroup.EXCLUSIVE);
        infoItem = new StringItem("", "");
        saveCommand = new Command("Save", Command.OK, 1);
        backCommand = new Command("Back", Command.OK, 1);

        this.append(fileChoice);
        this.append(infoItem);
        // Only Back is added here, and Save appears after the first browse.
        this.addCommand(backCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);

        // Root listing runs on its own thread instead of on the constructor's caller.
        Thread th=new Thread(this);
        th.start();
    }

    /**
     * lists the filesystem roots in the fileConnection
     */
    private void listRoots() {
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            String curdir = (String) roots.nextElement();
            this.fileChoice.append(curdir, null);
            this.paths.addElement(curdir);
        }
    }

    /**
     * nested browsing function
     * @param directory directory path
     */
    private void browseDirectory(String directory) {
        FileConnection connection = null;
        try {
            try {
                // Roots arrive as bare names and later entries arrive as full URLs from getURL, so
                // the prefix is added only when absent.
                if (directory.startsWith("file:")) {
                    connection = (FileConnection) Connector.open(directory);
                } else {
                    connection = (FileConnection) Connector.open("file:///" + directory);
                }
            } catch (SecurityException se) {
                Alert alert = new Alert("Error", "Your Phone Doesn't Provide Required Functionalty", null, AlertType.WARNING);
                alert.setTimeout(Alert.FOREVER);
                this.controller.showAlert(alert, this.controller);
                return;
            }
            // The true argument includes hidden entries, and the returned names are relative to
            // directory.
            Enumeration childs = connection.list("*", true);
            if (childs.hasMoreElements()) {
                this.delete(choiceItemIndex);
                fileChoice = null;
                fileChoice = new ChoiceGroup("jsr 75", ChoiceGroup.EXCLUSIVE);
                paths = null;
                paths = new Vector();
                FileConnection child = null;
                while (childs.hasMoreElements()) {
                    String curdir = (String) childs.nextElement();
                    try {
                        if (!curdir.startsWith("file:")) {
                            child = (FileConnection) Connector.open("file:///" + directory + curdir);
                        } else {
                            child = (FileConnection) Connector.open(directory + curdir);
                        }
                        // Only directories are listed and plain files are skipped. A folder
                        // holding only files yields an empty choice, and Save then writes nothing.
                        if (child.isDirectory()) {
                            fileChoice.append(child.getName(), folderIcon);
                            // getURL gives a full file: URL, so later browsing or saving uses it
                            // without adding a prefix.
                            paths.addElement(child.getURL());
                        }
                        child.close();
                    } catch (SecurityException se) {
                    } catch (Exception e) {
                     // A failure on one entry, other than a SecurityException, raises an alert and
                     // the loop continues with the next entry.
                     Alert alert = new Alert("Error", "There was some error. Please try again later.", null, AlertType.WARNING);
                     alert.setTimeout(Alert.FOREVER);
                     this.controller.showAlert(alert, this.controller);
                    }
                }
                this.append(fileChoice);
            } else {
            	// With no entries the old choice stays, so its paths remain selectable for Save.
            	showAlert("Exception","Empty folder");
            }
            connection.close();
            // This runs after both a listing and an empty folder, so later selections no longer
            // browse and only choose the save target. An exception before this point leaves the
            // listener in place.
            this.setItemStateListener(null);
        } catch (SecurityException se) {
            Alert alert = new Alert("Error", "Your Phone Doesn't Provide Required Functionalty", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            this.controller.showAlert(alert, this.controller);
        } catch (IOException e) {
            showAlert("Exception","error in read directory  " +e+ " current file "+directory);
        } catch (Exception e) {
            showAlert("Exception","exception in read directory  " +e+ " current file "+directory);
        } finally {
            // Cleared on every exit, including the early return on SecurityException.
            this.browsing = false;
            try {
                if (null != connection) {
                    connection.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The final function for writing the file
     * @param path path on the filesystem
     * @return result of the save operation
     */
    private boolean saveFile(String path) {
        boolean result = false;
        FileConnection connection = null;
        DataOutputStream out = null;
        try {
            // path is a directory URL, or a bare root name, ending in "/", with the file name
            // appended to it.
            connection = (FileConnection) Connector.open((path.startsWith("file:") ? path : "file:///" + path) + this.fileName);
            // FileConnection.create throws IOException when the file already exists, which ends in
            // the generic error alert and a false result.
            connection.create();
            out = connection.openDataOutputStream();
            // getBytes encodes the content with the platform's default character encoding.
            out.write(this.content.getBytes());
            out.close();
            connection.close();
            result = true;
        } catch (SecurityException se) {
            Alert alert = new Alert("Error", "Your Phone Doesn't Provide Required Functionalty", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            this.controller.showAlert(alert, this.controller);
        } catch (Exception e) {
            Alert alert = new Alert("Error", "There was some error.TRY again?", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            this.controller.showAlert(alert, this);
        } finally {
            try {
                if (null != connection) {
                    connection.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command Listener function
     * @param c pressed command handle
     * @param d pressed Displayable handle
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
        	this.controller.showScreen(this.controller);
        }
        if (c == saveCommand) {
        	boolean result=false;
            // The selected index picks the matching entry in the parallel paths vector. With no
            // entry to pick, nothing is written.
            int selectedIndex = this.fileChoice.getSelectedIndex();
            // An index of -1 short-circuits, which leaves result false and shows the failure
            // alert.
            result = selectedIndex != -1 && saveFile((String) this.paths.elementAt(selectedIndex));
            if (result) {
            	Alert alert = new Alert("Message", "File write successfull", null, AlertType.INFO);
                // The success alert closes itself after 4000 ms, while the failure alert stays
                // until dismissed.
                alert.setTimeout(4000);
                this.controller.showAlert(alert, this.controller);
            } else {
            	Alert alert = new Alert("Message", "Could not write file. TRY AGAIN.", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                this.controller.showAlert(alert, this.controller);
            }
        }
    }

    /**
     * Thread execute function
     */
    public final void run() {
        listRoots();
    }

    /**
     * Listener for the itemStateChange event
     * @param item pressed item handle
     */
    public final void itemStateChanged(Item item) {
        if (item == this.fileChoice && !this.browsing) {
            this.browsing = true;
            // The selected index picks the path from the parallel paths vector.
            browseDirectory((String) this.paths.elementAt(this.fileChoice.getSelectedIndex()));
            this.setTitle("select the directory");
            this.addCommand(saveCommand);
        }
    }

    /**
     * Alerts raised from here return to this form instead of to the controller.
     */
    private void showAlert(String title, String message) {
        Alert alert = new Alert(title, message, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        controller.showAlert(alert,this);
    }

}
