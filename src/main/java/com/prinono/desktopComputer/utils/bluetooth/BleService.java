/*
 * Bound service that opens a Bluetooth LE GATT server with one primary service holding one
 * write-only characteristic. Any write request that reaches the server's callback starts the Test
 * activity with startTest set. A client binds, gets the instance through LocalBinder and calls
 * initGATTServer; onDestroy closes the server.
 */
package com.prinono.desktopComputer.utils.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.prinono.desktopComputer.mainProgram.Test;

import java.util.UUID;

/**
 * 蓝牙通讯服务：开启GATT服务端，客户端写入特征值时开始测试
 */
public class BleService extends Service {
    /**
     * A client must use these UUIDs to find the service and its characteristic.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("327b1eec-c265-4b00-985c-902efcf8258a");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("61a63545-f083-4565-890a-1aa96fa8a20f");
    private final IBinder binder = new LocalBinder();
    private BluetoothGattServer gattServer;

    /**
     * Hands the running instance to components bound in the same process, so they can call
     * initGATTServer directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Closing and clearing the field lets a later initGATTServer call open a new server.
        if (gattServer != null) {
            gattServer.close();
            gattServer = null;
        }
        super.onDestroy();
    }

    public void initGATTServer() {
        // Repeated calls return early, so no second server or duplicate service is added.
        if (gattServer != null) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        gattServer = bluetoothManager.openGattServer(this, new BluetoothGattServerCallback() {
            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                                     boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                // When the client asked for a response, its offset and value are echoed back with
                // GATT_SUCCESS.
                if (responseNeeded) {
                    // The written bytes are never inspected; any write request starts a test.
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
                // 收到蓝牙数据，开始测试
                Intent intent = new Intent(BleService.this, Test.class);
                intent.putExtra("startTest", true);
                // A service is not an activity, so NEW_TASK is needed to start an activity from
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Only the write property and permission are set, so clients cannot read this
        // characteristic or subscribe to it.
        service.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is added only after the server exists, since addService is called on the
        // opened server.
        gattServer.addService(service);
        Log.i("BleService", "GATT服务端开启：" + gattServer);
    }
}
