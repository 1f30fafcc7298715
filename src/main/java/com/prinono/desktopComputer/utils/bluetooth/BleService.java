package com.prinono.desktopComputer.utils.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 蓝牙通讯服务：开启GATT服务端
 */
public class BleService extends Service {
    private final IBinder binder = new LocalBinder();
    private BluetoothGattServer gattServer;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void initGATTServer() {
        if (gattServer != null) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        gattServer = bluetoothManager.openGattServer(this, new BluetoothGattServerCallback() {
        });
        Log.i("BleService", "GATT服务端开启：" + gattServer);
    }
}
