package unnamed;

import java.io.IOException;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * listener for bluetooth device and service discovery
 */
public final class DeviceDiscoveryListener implements DiscoveryListener {

  /**
   * The form whose device table, device list and service URL vector this listener fills, during
   * both the inquiry and the service search.
   */
  public ObexSendForm owner = null;

  /**
   * constructor
   * @param dc ObexSendForm object
   */
  public DeviceDiscoveryListener(ObexSendForm dc) {
    owner = dc;
  }

  /**
   * This method is called when a new device is discovered.
   * @param remoteDevice the remote device.
   * @param deviceClass the device class.
   * @see javax.bluetooth.DiscoveryListener#deviceDiscovered(javax.bluetooth.RemoteDevice,
   *      javax.bluetooth.DeviceClass)
   */
  public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    // Any failure while recording a device is swallowed, so that device is simply missing from the
    // list.
    try {
      // getFriendlyName(false) may have to ask the remote device. If that fails, the Bluetooth
      // address is used as the label, so every found device still gets a row.
      String deviceName = null;
      try {
        deviceName = remoteDevice.getFriendlyName(false);
      } catch (IOException ioe) {
        deviceName = remoteDevice.getBluetoothAddress();
      }
      // The label is the Hashtable key. A name found before gets the device's address added, so
      // each row maps to its own device.
      if (owner.devicesByName.containsKey(deviceName)) {
        deviceName = deviceName + " " + remoteDevice.getBluetoothAddress();
      }
      owner.devicesByName.put(deviceName, remoteDevice);
      owner.devices.append(deviceName, null);
      owner.deviceCount++;
    } catch (Exception e) {
    }
  }

  /**
   * This method is called when an inquiry is completed.
   * @param discType the reason the discovery ended.
   * @see javax.bluetooth.DiscoveryListener#inquiryCompleted(int)
   */
  public final void inquiryCompleted(int discType) {
    // Called once per inquiry, whatever the end reason in discType, so the form always moves on
    // to showing the list.
    owner.onInquiryFinished();
  }

  /**
   * This method is called when a service is discovered during a service search.
   * @param transID the identifier of the transaction
   * @param serviceRecord the found service records
   * @see javax.bluetooth.DiscoveryListener#servicesDiscovered(int,
   *      javax.bluetooth.ServiceRecord[])
   */
  public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecord) {
    try {
      // Only the connection URL of each record is kept. NOAUTHENTICATE_NOENCRYPT and false ask
      // for no authentication or encryption and no master role.
      for (int i = 0; i < serviceRecord.length; i++) {
        owner.services.addElement(serviceRecord[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
      }
    } catch (Exception e) {
      owner.showAlert("Exception", "error in service discovered " + e);

    }
  }

  /**
   * This method is called when a service search is finished.
   * @param transID the identifier of the transaction.
   * @param responseCode the error experienced while searching for the services.
   * @see javax.bluetooth.DiscoveryListener#serviceSearchCompleted(int, int)
   */
  public final void serviceSearchCompleted(int transID, int responseCode) {
    // Runs whatever responseCode reports, so a failed search arrives with services still empty.
    owner.onServicesFound();
  }

}
