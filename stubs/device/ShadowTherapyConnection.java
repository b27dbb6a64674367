package device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * STAND-IN part of the USB therapy device: a bulk transfer hands the packet to the attached
 * TherapyDevice. Registered for every test in robolectric.properties.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowTherapyConnection {

	@Implementation
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		return TherapyDevice.get() != null;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		TherapyDevice device = TherapyDevice.get();
		if (device == null) {
			return -1;
		}
		device.receive(Arrays.copyOf(buffer, length));
		return length;
	}

	/** A silent device never answers: this wait would last for ever, so it fails at once. */
	@Implementation
	protected UsbRequest requestWait() {
		TherapyDevice device = TherapyDevice.get();
		if (device != null && device.silent) {
			throw new AssertionError("requestWait() on a silent device waits for ever");
		}
		// Returns null at once, whereas Android's requestWait blocks until a queued request
		// completes and then returns that request.
		return null;
	}

	@Implementation
	protected UsbRequest requestWait(long timeout) throws TimeoutException {
		TherapyDevice device = TherapyDevice.get();
		if (device != null && device.silent) {
			throw new TimeoutException();
		}
		return null;
	}
}
