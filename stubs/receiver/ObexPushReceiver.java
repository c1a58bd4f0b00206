/*
 * Stand-in for the device that receives exports over Bluetooth (a PC or phone). It starts
 * BlueCove's emulated Bluetooth device server on a loopback port, makes itself discoverable,
 * serves OBEX Object Push and writes each file pushed to it, under its NAME header, into a folder.
 *
 * Run with -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost
 * -Dbluecove.emu.rmiRegistryPort=PORT, and the arguments PORT FOLDER.
 */
package receiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.emu.EmuServer;

public class ObexPushReceiver extends ServerRequestHandler {

	private final File folder;

	public ObexPushReceiver(File folder) {
		this.folder = folder;
	}

	public int onConnect(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_OK;
	}

	public int onPut(Operation op) {
		try {
			String name = (String) op.getReceivedHeaders().getHeader(HeaderSet.NAME);
			InputStream in = op.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			FileOutputStream out = new FileOutputStream(new File(this.folder, new File(name).getName()));
			body.writeTo(out);
			out.close();
			System.out.println("received " + name);
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	public static void main(String[] args) throws Exception {
		EmuServer.main(new String[] { "--port", args[0] });
		File folder = new File(args[1]);
		folder.mkdirs();
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105) + ";name=OBEX Object Push");
		System.out.println("ready " + LocalDevice.getLocalDevice().getFriendlyName() + " writing to " + folder.getAbsolutePath());
		while (true) {
			notifier.acceptAndOpen(new ObexPushReceiver(folder));
		}
	}
}
