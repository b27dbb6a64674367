package device;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the USB therapy device, a device this machine does not have. It does the device's
 * work from what the app sends (64-byte packets on endpoint 1, one 64-byte reply read from
 * endpoint 0): 87 takes an upload of the announced length, 83 runs it (each program plays its
 * frequencies for their seconds, with the pause between programs), 84 answers the status, 80
 * pauses, 112 resumes and 115 stops. Its clock moves one second per status request. It reaches the
 * app through ShadowTherapyConnection and ShadowTherapyRequest.
 */
public class TherapyDevice {

	private static TherapyDevice current;

	private byte[] reply = new byte[64];
	private int expected;
	private ByteArrayOutputStream upload;
	private boolean loaded, running, paused;
	private int clock;

	public int pause, power, shim;
	/** A silent device takes the packets and answers none of them. */
	public boolean silent;
	public final List<int[]> frequencies = new ArrayList<int[]>();
	public final List<int[]> seconds = new ArrayList<int[]>();
	public final List<Integer> commands = new ArrayList<Integer>();

	/** Attaches a new device to the UsbManager: interface 0, endpoint 0 in, endpoint 1 out. */
	public static synchronized TherapyDevice attach(Context context) {
		UsbInterface intf = new UsbInterface(0, 0, "therapy", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		intf.setEndpoints(new Parcelable[] {
				new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "therapy", 0, 50);
		configuration.setInterfaces(new Parcelable[] { intf });
		UsbDevice usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x483, 0x5750, 0, 0, 0,
				"stand-in", "therapy device", "1.0", new UsbConfiguration[] { configuration }, "1",
				false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					public String getSerial(String packageName) {
						return "1";
					}
				});
		ShadowUsbManager usbManager = shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
		usbManager.addOrUpdateUsbDevice(usbDevice, true);
		current = new TherapyDevice();
		return current;
	}

	public static synchronized TherapyDevice get() {
		return current;
	}

	public static synchronized void detach() {
		current = null;
	}

	/** One packet from the app. */
	public synchronized void receive(byte[] packet) {
		if (upload != null) {
			upload.write(packet, 0, Math.min(packet.length, expected - upload.size()));
			if (upload.size() == expected) {
				loaded = parse(upload.toByteArray());
				upload = null;
				answer(loaded ? 79 : 87);
			} else {
				answer(87);
			}
			return;
		}
		int command = packet[0] & 0xFF;
		commands.add(command);
		switch (command) {
			case 87:
				expected = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
				upload = new ByteArrayOutputStream();
				loaded = running = paused = false;
				answer(87);
				break;
			case 83:
				if (loaded) {
					power = packet[1];
					shim = packet[2];
					running = true;
					paused = false;
					clock = 0;
				}
				answer(83);
				break;
			case 84:
				reply = status();
				if (running && !paused) {
					clock++;
				}
				break;
			case 80:
				paused = running;
				answer(80);
				break;
			case 112:
				paused = false;
				answer(112);
				break;
			case 115:
				loaded = running = paused = false;
				clock = 0;
				answer(115);
				break;
			default:
				answer(loaded ? 79 : 0);
		}
	}

	/** The reply to the last packet. */
	public synchronized byte[] reply() {
		return reply.clone();
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	private void answer(int code) {
		reply = new byte[64];
		reply[0] = (byte) code;
	}

	// pause (2), program count (2), each program's frequency count (2), then each frequency (4)
	// with its seconds (2); false when the bytes do not add up to what was announced
	private boolean parse(byte[] data) {
		frequencies.clear();
		seconds.clear();
		if (data.length < 4) {
			return false;
		}
		pause = word(data, 0);
		int count = word(data, 2);
		int offset = 4 + 2 * count;
		for (int p = 0; p < count && offset <= data.length; p++) {
			int n = word(data, 4 + 2 * p);
			int[] freq = new int[n];
			int[] secs = new int[n];
			for (int f = 0; f < n && offset + 6 <= data.length; f++, offset += 6) {
				freq[f] = (word(data, offset) << 16) | word(data, offset + 2);
				secs[f] = word(data, offset + 4);
			}
			frequencies.add(freq);
			seconds.add(secs);
		}
		return offset == data.length && frequencies.size() == count;
	}

	private static int word(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}

	// seconds since the start (low byte first), program index, seconds into the program or pause,
	// frequency as uploaded, state (1 program, 0 pause, 3 ended); zeros when idle
	private byte[] status() {
		byte[] status = new byte[64];
		if (!running) {
			return status;
		}
		for (int i = 0; i < 4; i++) {
			status[i] = (byte) (clock >>> (8 * i));
		}
		int t = clock;
		int state = 3, program = Math.max(0, seconds.size() - 1), into = 0, freq = 0;
		for (int p = 0; p < seconds.size() && state == 3; p++) {
			for (int f = 0; f < seconds.get(p).length; f++) {
				if (t < seconds.get(p)[f]) {
					state = 1;
					program = p;
					freq = frequencies.get(p)[f];
					break;
				}
				t -= seconds.get(p)[f];
				into += seconds.get(p)[f];
			}
			if (state == 1) {
				into += t;
			} else if (p + 1 < seconds.size() && t < pause) {
				state = 0;
				program = p + 1;
				into = t;
			} else {
				t -= p + 1 < seconds.size() ? pause : 0;
				into = 0;
			}
		}
		status[4] = (byte) (program >> 8);
		status[5] = (byte) program;
		status[6] = (byte) (into >> 8);
		status[7] = (byte) into;
		for (int i = 0; i < 4; i++) {
			status[8 + i] = (byte) (freq >>> (24 - 8 * i));
		}
		status[12] = (byte) state;
		return status;
	}
}
