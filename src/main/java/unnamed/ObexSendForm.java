package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * Form that searches bluetooth devices and sends a file over OBEX
 */
public final class ObexSendForm extends Form implements Runnable, CommandListener {

  /**
   * Appended to the form only when the inquiry finishes.
   */
  public ChoiceGroup devices = null; //stores found devices

  public Command backCommand = null; //back command
  public Command sendCommand = null; //send command

  public StringItem statusItem = null; //status text

  public String fileName = null; //transfered file name
  public String payload = null; //file content
  public ExportOptionsForm navigator = null; //screen to return to

  public DiscoveryAgent discoveryAgent = null; //search agent
  /**
   * Maps a list label back to its RemoteDevice when Send is pressed.
   */
  public Hashtable devicesByName = new Hashtable(); //stores found devices
  public int deviceCount = 0; //count of found devices
  /**
   * Only element 0 is used to connect.
   */
  public Vector services = new Vector(); //stores found service connection URLs

  public ClientSession session = null; //the session for streaming the data to the server

  /**
   * Constructor from the GUI
   *
   * @param navigator screen to return to
   * @param fileName transfered file name
   * @param payload data to be transfered
   */
  public ObexSendForm(ExportOptionsForm navigator, String fileName, String payload) {
    super("BankCardManager");

    this.navigator = navigator;
    this.fileName = fileName;
    this.payload = payload;

    sendCommand = new Command("Send", Command.OK, 1);
    backCommand = new Command("Back", Command.EXIT, 0);

    devices = new ChoiceGroup("Devices", ChoiceGroup.EXCLUSIVE);
    statusItem = new StringItem("", "");

    super.append(statusItem);
    this.addCommand(backCommand);
    this.setCommandListener(this);

    // Discovery is started on a separate thread, so the constructor returns and the form can be
    // shown while startInquiry runs.
    startWorker();

  }

  /**
   * Starts a general (GIAC) inquiry. Results arrive later through DeviceDiscoveryListener
   * callbacks. A missing or disabled Bluetooth stack ends here as an alert, and the status stays
   * empty.
   */
  private void startDiscovery() {
    try {
      LocalDevice local = LocalDevice.getLocalDevice();
      discoveryAgent = local.getDiscoveryAgent();
      discoveryAgent.startInquiry(DiscoveryAgent.GIAC, new DeviceDiscoveryListener(this));
      statusItem.setText("searching");
    } catch (Exception e) {
      showAlert("Exception", "" + e);
    }
  }

  /**
   * service discovery
   *
   * @param selected device handle
   */
  private void searchServices(RemoteDevice selected) {
    // discoveryAgent is set only by startDiscovery. If that failed, the NullPointerException lands
    // in this catch as an alert.
    try {
      services.removeAllElements();
      int[] attrSet = new int[] {
        0x0100, 0x0101, 0x0102
      };
      // A single UUID must match. attrSet asks for these attributes on top of the default ones.
      UUID uuid[] = new UUID[1];
      uuid[0] = new UUID(0x1105);
      DiscoveryListener myDiscoveryListener = new DeviceDiscoveryListener(this);
      discoveryAgent.searchServices(attrSet, uuid, selected, myDiscoveryListener);
    } catch (Exception e) {
      showAlert("Exception", "service discovery error " + e);
    }
  }

  /**
   * Connect and send file to the remote server
   */
  public final void onServicesFound() {
    if (services.size() <= 0) {
      Alert alert = new Alert("Message","Selected device does not support the required funtionality", null, AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      navigator.showAlert(alert,navigator);
    } else if (connectAndSend()) {
      Alert alert = new Alert("Message","Sent Successfully", null, AlertType.INFO);
      alert.setTimeout(4000);
      navigator.showAlert(alert,navigator);
    }
  }

  /**
   * Opens the first found service URL and sends the payload only if CONNECT answers OK. Failures
   * are shown through showAlert.
   *
   * @return true if the payload was sent
   */
  private boolean connectAndSend() {
    try {
      session = (ClientSession) Connector.open((String) services.elementAt(0));
      HeaderSet hsConnectReply = session.connect(session.createHeaderSet());
      int responseCode=hsConnectReply.getResponseCode();
      // Any CONNECT response other than OK skips the PUT but still closes the session.
      if (responseCode == ResponseCodes.OBEX_HTTP_OK) {
        HeaderSet hs = session.createHeaderSet();
        sendPayload(session, hs, payload.getBytes());
        session.close();
        return true;
      } else {
        showAlert("Exception", "Could not connect to remote device for transfer return code "+ responseCode);
        session.close();
      }
    } catch (Exception e) {
      showAlert("Exception", "Error in connecting remote device "+e);
      try {
        if (session != null)
          session.close();
      } catch (IOException ex) {
      	showAlert("Exception","Error in closing session connection "+e);
         ex.printStackTrace();
      }
    }
    return false;
  }

  /**
   * sends the payload through an OBEX PUT operation
   * @param session the Client session
   * @param header the header of the request
   * @param payload to be sent
   * @throws java.io.IOException if IO error occurs
   */
  private void sendPayload(ClientSession session, HeaderSet header, byte[] payload) throws IOException {
    header.setHeader(HeaderSet.NAME, fileName);
    // LENGTH is the byte count after encoding, not the character count. For example, "abc" gives 3
    // under a single-byte default encoding.
    header.setHeader(HeaderSet.LENGTH, new Long(payload.length));
    Operation put = session.put(header);
    OutputStream out = put.openOutputStream();
    // The stream is closed before the operation, so the last body packet is sent before
    // put.close() ends the PUT.
    try {
      out.write(payload);
    } finally {
      out.close();
      put.close();
    }
  }

  private void startWorker() {
    Thread worker = new Thread(this);
    worker.start();
  }

  /**
   * thread execute function
   */
  public final void run() {
    startDiscovery();
  }

  /**
   * display the found devices
   */
  public final void onInquiryFinished() {
    statusItem.setText("Device search Finished");
    super.append(devices);
    this.addCommand(sendCommand);
  }

  /**
   * command Listener for the GUI
   * @param cmd handle to the pressed command
   * @param item item Displayable
   */
  public final void commandAction(Command cmd, Displayable item) {
    if (cmd == backCommand) {
      navigator.showScreen(navigator);
    } else if (cmd == sendCommand) {
      // With no devices found, getSelectedIndex() returns -1 and Send does nothing.
      int selectedIndex = devices.getSelectedIndex();
      if (selectedIndex == -1) {
        return;
      }
      String selectedDevice = devices.getString(selectedIndex);
      RemoteDevice remoteDevice = (RemoteDevice) devicesByName.get(selectedDevice);
      searchServices(remoteDevice);
    }
  }

  /**
   * shows Alert message
   * @param title alert title
   * @param message Alert message
   */
  public final void showAlert(String title, String message) {
    // Dismissing this alert returns to this form. The alerts in onServicesFound return to
    // navigator instead.
    Alert alert = new Alert(title, message, null, AlertType.INFO);
    alert.setTimeout(Alert.FOREVER);
    navigator.showAlert(alert,this);
  }
}
