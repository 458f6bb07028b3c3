/*
 * The constructor reads the ANDROID_ID setting and the default Bluetooth adapter, each in its own
 * try, so one failure is logged and leaves only its own field null. rooted keeps its default false
 * until something else sets it.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

/**
 * Device id, Bluetooth state and root state; rooted is filled in by the INIT message.
 */
public final class SecurityInfo {
    public String androidId;
    /**
     * A Boolean so that null, meaning the read threw, stays apart from false for a missing or
     * disabled adapter.
     */
    public Boolean bluetoothOn;
    public boolean rooted;

    public SecurityInfo(Context context) {
        try {
            this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            TrackingManager.LOGGER.logException("SecurityInfo", ex);
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            this.bluetoothOn = adapter != null && adapter.isEnabled();
        } catch (Exception ex) {
            TrackingManager.LOGGER.logException("SecurityInfo", ex);
        }
    }

    @Override
    public final String toString() {
        return "{androidId=" + androidId + ", bluetoothOn=" + bluetoothOn + ", rooted=" + rooted + "}";
    }
}
