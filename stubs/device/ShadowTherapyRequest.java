package device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * STAND-IN part of the USB therapy device: a queued read is filled with the attached
 * TherapyDevice's reply. Registered for every test in robolectric.properties.
 */
@Implements(UsbRequest.class)
public class ShadowTherapyRequest {

	@Implementation
	protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
		return connection != null;
	}

	@Implementation
	protected boolean queue(ByteBuffer buffer, int length) {
		TherapyDevice device = TherapyDevice.get();
		if (device == null) {
			return false;
		}
		if (!device.silent) {
			// Fills the buffer at once, whereas Android fills it later, when the transfer
			// completes.
			buffer.put(device.reply(), 0, length);
		}
		return true;
	}

	@Implementation
	protected void close() {
	}
}
