/*
 * Keeps a map from input device id to an InputDeviceInfo snapshot. The constructor fills it from
 * the manager's current ids, and the added and changed callbacks refresh it. With a null
 * InputManager the map stays empty and those callbacks do nothing. Each step catches and logs
 * exceptions, so none leaves this class. onInputDeviceRemoved only logs and leaves the map as it
 * is, so getDevice still returns the last snapshot for a removed id.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;

import java.util.HashMap;

@SuppressLint("NewApi")
public final class InputDevicesManager implements InputManager.InputDeviceListener {
    public final Logger logger = LogConfig.createLogger("InputDevicesManager");

    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer, InputDeviceInfo> devices;

    public final InputManager inputManager;

    public InputDevicesManager(InputManager inputManager) {
        devices = new HashMap<Integer, InputDeviceInfo>();
        this.inputManager = inputManager;
        if(inputManager == null) return;
        // The outer try covers listing the ids, and the inner try covers each device, so one
        // failing device does not stop the others from being recorded.
        try {
            int[] ids = inputManager.getInputDeviceIds();
            for(int deviceId : ids) {
                try {
                    InputDevice device = this.inputManager.getInputDevice(deviceId);
                    // A null device, one with no InputDevice for that id, is skipped rather than
                    // stored.
                    if (device != null)
                        devices.put(deviceId, new InputDeviceInfo(deviceId, device));
                } catch (Exception ex) {
                    logger.logException("InputDevicesManager-inner", ex);
                }
            }
        } catch(Exception ex) {
            logger.logException("InputDevicesManager", ex);
        }
    }

    /**
     * Returns null for an id that was never recorded.
     */
    public final InputDeviceInfo getDevice(int deviceId) {
        try {
            return devices.get(deviceId);
        } catch(Exception ex) {
            logger.logException("getInputDevice", ex);
        }
        return null;
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        if(inputManager == null) return;
        try {
            InputDevice device = inputManager.getInputDevice(deviceId);
            // There is no null check here, unlike the constructor; any exception from building the
            // snapshot is logged, and because put comes after it the map is left unchanged.
            InputDeviceInfo deviceInfo = new InputDeviceInfo(deviceId, device);
            devices.put(deviceId, deviceInfo);
            logger.verbose("onInputDeviceAdded","DeviceId %s by the name '%s' - Added", deviceId, deviceInfo.name);
        } catch(Exception ex) {
            logger.logException("onInputDeviceAdded", ex);
        }
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        if(inputManager == null) return;
        try {
            InputDevice device = inputManager.getInputDevice(deviceId);
            InputDeviceInfo deviceInfo = new InputDeviceInfo(deviceId, device);
            // put replaces the previous snapshot stored under the same id.
            devices.put(deviceId, deviceInfo);
            logger.verbose("onInputDeviceChanged","DeviceId %s by the name '%s' - Changed", deviceId, deviceInfo.name);
        } catch(Exception ex) {
            logger.logException("onInputDeviceChanged", ex);
        }
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        try {
            // The lookup happens only when verbose output is enabled, because its result is used
            // only in the verbose message.
            if (LogConfig.isLoggable(Log.VERBOSE)) {
                InputDeviceInfo device = getDevice(deviceId);
                if(device == null)
                    logger.verbose("onInputDeviceRemoved","DeviceId %s - Removed", deviceId);
                else
                    logger.verbose("onInputDeviceRemoved","DeviceId %s by the name '%s' - Removed", deviceId, device.name);
            }
        } catch(Exception ex) {
            logger.logException("onInputDeviceRemoved", ex);
        }
    }
}
