/*
 * Copies the identifying properties of an Android InputDevice into final fields once, at
 * construction, so later readers get a fixed snapshot instead of querying the device again. Only
 * the external flag depends on the API level.
 */
package unnamed;

import android.os.Build;
import android.view.InputDevice;

public final class InputDeviceInfo {
    public final String name;
    public final int keyboardType;

    public final int deviceId;

    public final int vendorId;
    /**
     * Boxed so that it can hold null when isExternal cannot read the flag.
     */
    public final Boolean external;
    public final int sources;

    public final int controllerNumber;
    public final Boolean isVirtual;

    public final int productId;

    public InputDeviceInfo(int deviceId, InputDevice device) {
        this.deviceId = deviceId;
        this.name = device.getName();
        this.sources = Bitmask.fromSources(device.getSources());
        this.keyboardType = device.getKeyboardType();
        this.external = isExternal(device);
        this.isVirtual = device.isVirtual();
        this.vendorId = device.getVendorId();
        this.productId = device.getProductId();
        this.controllerNumber = device.getControllerNumber();
    }

    // Below API 29 isExternal() is not public, so it is called through reflection.
    public static Boolean isExternal(InputDevice device) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                return device.isExternal();
            }
            // Any failure in the reflective lookup or call lands in the catch and yields null, not
            // an exception.
            return (Boolean) InputDevice.class.getMethod("isExternal").invoke(device);
        } catch (Exception e) {
            return null;
        }
    }
}
