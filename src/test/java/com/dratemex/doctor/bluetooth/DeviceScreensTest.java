/*
 * Drives the Bluetooth device panel and the screens it opens under Robolectric's Bluetooth
 * shadows. Before each test, a created BluetoothLeService is registered as the binder returned for
 * binds to that service. openPanelOnDevice opens the panel for a fixed address, takes the Gatt the
 * panel created, offers a serial service with a write and a notify characteristic, and reports the
 * connection. Tests then touch keys or open the key, range and console screens from the intents
 * the panel starts, reading output through the shadow Gatt's latest write and feeding input
 * through deviceSends. Controllers opened through open and openPanelOnDevice are recorded, so
 * close can tear them down.
 */
package com.dratemex.doctor.bluetooth;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.service.BluetoothLeService;
import com.quavaria.bluetoothcommunication.ui.AboutVersionActivity;
import com.quavaria.bluetoothcommunication.ui.AccessPortActivity;
import com.quavaria.bluetoothcommunication.ui.DeviceKeySetActivity;
import com.quavaria.bluetoothcommunication.ui.DeviceSetActivity;
import com.quavaria.bluetoothcommunication.ui.SeekBarSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth device screens against a device under Robolectric's Bluetooth shadows. */
public class DeviceScreensTest extends BackendTest {
    /**
     * One address serves as the intent extra, the key for the database rows and the key for the
     * shadow remote device lookup.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    /**
     * Kept in opening order; close takes each controller through pause, stop and destroy so that
     * no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept so setRedRange can pause and resume the panel around the range screen.
     */
    private ActivityController<DeviceSetActivity> panel;
    /**
     * Found after the panel connects; written reads its last write and deviceSends fires its
     * callback.
     */
    private BluetoothGatt gatt;
    /**
     * The notifying characteristic whose value deviceSends sets before it signals a change.
     */
    private BluetoothGattCharacteristic toPhone;

    @Before
    public void bluetooth() {
        Application app = (Application) context;
        // BLUETOOTH_CONNECT is the runtime permission Android requires for Gatt connections from
        // API 31 on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // After this, a bind to BluetoothLeService from any screen gets this one created service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // Idling the main looper runs work posted during setup, such as service connection
        // callbacks, before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The panel as the device list opens it; the device answers with its serial service. */
    private DeviceSetActivity openPanelOnDevice() {
        Intent intent = new Intent(context, DeviceSetActivity.class)
                .putExtra(DeviceSetActivity.EXTRAS_DEVICE_ADDRESS, ADDRESS);
        panel = Robolectric.buildActivity(DeviceSetActivity.class, intent).setup();
        opened.add(panel);
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's connect made a Gatt on the shadow remote device for ADDRESS; the first one
        // is taken as the panel's.
        gatt = shadowOf(context.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(ADDRESS))
                .getBluetoothGatts().get(0);
        // Service 1000 holds a writable characteristic 1001 and a notifying characteristic 1002,
        // and becomes discoverable for the panel once it is connected.
        BluetoothGattService serial = new BluetoothGattService(uuid("1000"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(new BluetoothGattCharacteristic(uuid("1001"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        toPhone = new BluetoothGattCharacteristic(uuid("1002"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        serial.addCharacteristic(toPhone);
        shadowOf(gatt).addDiscoverableService(serial);
        // This RSSI is what the first test later expects to see as -60 dBm.
        shadowOf(gatt).setRssi(-60);
        // The connection is reported only after the service and RSSI are in place, so that work
        // which follows the connection can find them.
        shadowOf(gatt).notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        return panel.get();
    }

    private static UUID uuid(String shortId) {
        // Expands a 16-bit short id onto the Bluetooth base UUID: 1001 becomes
        // 00001001-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    private byte[] written() {
        // Only the most recent write is kept, so checks compare against the last bytes sent, and a
        // step that sends nothing leaves the previous value in place.
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    private void deviceSends(byte... data) {
        toPhone.setValue(data);
        // Calls the Gatt callback directly, as an incoming notification would, then idles so that
        // work it posts reaches the views.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, toPhone);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button key(DeviceSetActivity panel, int index) {
        GridView grid = panel.findViewById(R.array.smssdk_country_group_p);
        return (Button) grid.getChildAt(index);
    }

    private static void touch(View view, int action) {
        // One event at point (1, 1) with zero times; only the action decides whether it is a press
        // or a release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void panelConnectsShowsTheKeysAndSendsAKeysBytes() {
        // Key 0 is saved with press data A1B2 for ADDRESS before the panel opens, so the panel can
        // load it.
        ButtonInfo saved = new ButtonInfo(0, false, "00", null, true);
        saved.setmPressData("A1B2");
        DatabaseManager.getInstance(context).commitTransDatabase(Arrays.asList(saved), ADDRESS);
        DeviceSetActivity panel = openPanelOnDevice();

        // The grid holds 24 keys, although only one was saved.
        assertEquals(24, ((GridView) panel.findViewById(R.array.smssdk_country_group_p)).getAdapter().getCount());
        Button first = key(panel, 0);
        assertEquals("OFF-1", first.getText().toString());
        touch(first, MotionEvent.ACTION_DOWN);
        // Pressing sends the press data as bytes, so hex A1B2 becomes 0xA1 and 0xB2; it is waited
        // for rather than asserted at once.
        waitUntil(() -> Arrays.equals(new byte[]{(byte) 0xA1, (byte) 0xB2}, written()));
        touch(first, MotionEvent.ACTION_UP);
        // On release, the last write is a single 0x00 byte.
        assertArrayEquals(new byte[]{0}, written());

        // a key with nothing set sends nothing
        touch(key(panel, 1), MotionEvent.ACTION_DOWN);
        touch(key(panel, 1), MotionEvent.ACTION_UP);
        // The last write is still the 0x00 from key 0's release, which is how sending nothing
        // shows when only the latest write is kept.
        assertArrayEquals(new byte[]{0}, written());

        deviceSends((byte) 0x01, (byte) 0x02);
        // Incoming 0x01 0x02 is shown as spaced hex with a trailing space, and the receive counter
        // shows 2.0, a fractional count.
        assertEquals("01 02 ", text(panel, R.array.searching));
        assertEquals("接收：2.0bytes", text(panel, R.array.rc_ppt_file_suffix));
        // The signal reading is waited for, since it is not shown in the same step as the received
        // data.
        waitUntil(() -> "-60 dBm".equals(text(panel, R.array.smssdk_country_group_m)));
    }

    @Test
    public void keySettingModeOpensAKeyAndSavingStoresWhatWasTyped() {
        DeviceSetActivity panel = openPanelOnDevice();
        TextView keySetting = panel.findViewById(R.array.smssdk_country_group_n);
        keySetting.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存", keySetting.getText().toString());

        key(panel, 2).performClick();
        // In setting mode a key click starts DeviceKeySetActivity instead of sending; that intent
        // is then opened as its own screen.
        Intent opened = shadowOf(panel).getNextStartedActivity();
        assertEquals(DeviceKeySetActivity.class.getName(), opened.getComponent().getClassName());
        DeviceKeySetActivity keySet = open(DeviceKeySetActivity.class, opened);
        // Key index 2 is titled as key 3, since the title counts from one.
        assertEquals("按键3设置", text(keySet, R.array.ble_title));
        ((EditText) keySet.findViewById(R.array.ble_up_data)).setText("0g1");
        // Non-hex characters are dropped as they are typed, so 0g1 becomes 01, counted as 1.0
        // bytes.
        assertEquals("01", text(keySet, R.array.ble_up_data));
        assertEquals("抬起数据：1.0 Bytes", text(keySet, R.array.ble_up_label));
        ((EditText) keySet.findViewById(R.array.ble_press_data)).setText("FF");
        keySet.findViewById(R.array.ble_rocker).performClick();
        assertEquals("翘板开", text(keySet, R.array.ble_rocker));
        keySet.findViewById(R.array.ble_ok).performClick();
        // OK stores the key and finishes the key screen.
        assertTrue(keySet.isFinishing());

        keySetting.performClick();
        // Clicking the toggle again leaves setting mode, and the key's edits are then found stored
        // for ADDRESS at index 2.
        assertEquals("按键设置", keySetting.getText().toString());
        ButtonInfo stored = DatabaseManager.getInstance(context).selectButtonInfo(ADDRESS).get(2);
        assertEquals("01", stored.getmUpData());
        assertEquals("FF", stored.getmPressData());
        assertTrue(stored.isRocker() && stored.ismIsSet());

        // a rocker key sends its press data at one press and its up data at the next
        touch(key(panel, 2), MotionEvent.ACTION_DOWN);
        assertArrayEquals(new byte[]{(byte) 0xFF}, written());
        touch(key(panel, 2), MotionEvent.ACTION_DOWN);
        // The second press writes 0x01, the up data typed as 0g1 earlier.
        assertArrayEquals(new byte[]{0x01}, written());
    }

    @Test
    public void barRangeIsSavedAndTheBarSendsItsShareOfIt() {
        DeviceSetActivity panel = openPanelOnDevice();
        SeekBar red = panel.findViewById(R.array.smssdk_country_group_r);
        // No range is stored for the device yet, and the bar starts disabled.
        assertFalse(red.isEnabled());

        setRedRange(panel, "FF");
        assertTrue(red.isEnabled());
        red.setProgress(50);
        // The last byte, 0x80 or 128, is the bar's 50 percent share of the FF (255) maximum.
        assertArrayEquals(new byte[]{0x01, 0x01, (byte) 0x80}, written());

        // emptying the range deletes it; the bar goes back to 0 and is disabled, sending nothing
        setRedRange(panel, "");
        assertTrue(DatabaseManager.getInstance(context).selectSeekbarInfo(ADDRESS).isEmpty());
        assertEquals(0, red.getProgress());
        assertFalse(red.isEnabled());
        assertArrayEquals(new byte[]{0x01, 0x01, (byte) 0x80}, written());
    }

    /**
     * Opens the range screen from the red bar's setting control, whose intent carries id 0, then
     * types max and confirms. The panel is paused while the range screen is in front and resumed
     * afterwards, so it goes through onResume as it would on returning from that screen.
     */
    private void setRedRange(DeviceSetActivity panel, String max) {
        panel.findViewById(R.array.smssdk_country_group_s).performClick();
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("id", -1));
        this.panel.pause();
        SeekBarSetActivity range = open(SeekBarSetActivity.class, intent);
        ((EditText) range.findViewById(R.array.ble_max)).setText(max);
        range.findViewById(R.array.ble_ok).performClick();
        assertTrue(range.isFinishing());
        this.panel.resume();
    }

    @Test
    public void consoleSendsTypedHexOnceAndOnATimerAndShowsWhatArrives() {
        DeviceSetActivity panel = openPanelOnDevice();
        panel.findViewById(R.array.smssdk_country_group_z).performClick();
        // The console is opened from the intent the panel started, as it would be in the app.
        AccessPortActivity console = open(AccessPortActivity.class, shadowOf(panel).getNextStartedActivity());

        ((EditText) console.findViewById(R.array.searching)).setText("a1b2cx");
        // Characters outside hex are dropped as typed, so a1b2cx keeps a1b2c.
        assertEquals("a1b2c", text(console, R.array.searching));
        // Five hex digits count as 3.0 bytes, because an odd digit count rounds up to a whole
        // byte.
        assertEquals("发送：3.0 Bytes", text(console, R.array.rc_word_file_suffix));
        console.findViewById(R.array.smssdk_country_group_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The odd digit is padded at the front, so a1b2c is sent as 0x0a, 0x1b and 0x2c.
        assertArrayEquals(new byte[]{0x0a, 0x1b, 0x2c}, written());
        assertEquals("发送bytes：3", text(console, R.array.smssdk_country_group_f));

        EditText period = console.findViewById(R.array.smssdk_country_group_g);
        period.setText("20");
        // The period field is made the current focus, as it would be after a user typed into it.
        shadowOf(console).setCurrentFocus(period);
        Button timed = console.findViewById(R.array.smssdk_country_group_c);
        timed.performClick();
        assertEquals("定时发送开", timed.getText().toString());
        // The text after the eight-character label is the running byte count; at least 12 means
        // three timed sends of 3 bytes on top of the first 3.
        waitUntil(() -> Integer.parseInt(text(console, R.array.smssdk_country_group_f).substring(8)) >= 12);
        timed.performClick();
        assertEquals("定时发送关", timed.getText().toString());

        deviceSends((byte) 0x01, (byte) 0x02);
        // The console shows received bytes as hex without separators, unlike the panel's spaced
        // form.
        assertEquals("0102", text(console, R.array.rc_video_file_suffix));
        assertEquals("接收：2.0bytes", text(console, R.array.rc_ppt_file_suffix));
    }

    @Test
    public void aboutShowsTheVersionPage() {
        AboutVersionActivity about = open(AboutVersionActivity.class,
                new Intent(context, AboutVersionActivity.class).putExtra("flag", 1));
        WebView page = about.findViewById(R.array.patient_list);
        // The page is loaded from the raw about resource through the android_res file address.
        assertEquals("file:///android_res/raw/about.html", shadowOf(page).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole resource as one token.
        String html = new Scanner(context.getResources().openRawResource(R.raw.about), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("版本 1.0"));
    }
}
