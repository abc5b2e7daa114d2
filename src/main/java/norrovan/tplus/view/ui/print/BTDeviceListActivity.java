/*
 * Lets the user pick a Bluetooth device. Paired devices are listed on start, and a scan adds
 * nearby unpaired ones as broadcasts arrive. Each entry shows the name and address on two lines;
 * tapping one returns the address as the result and finishes. The receiver is registered in
 * onCreate and unregistered in onDestroy, and discovery is cancelled before returning a choice and
 * on destroy.
 */
package norrovan.tplus.view.ui.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择蓝牙打印机：列出已配对的设备，可扫描附近的设备；选中后以EXTRA_DEVICE_ADDRESS返回设备地址
 */
public class BTDeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevices;
	private Button mScanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preset to cancelled, so leaving by Back or without a choice reports no device.
		setResult(Activity.RESULT_CANCELED);
		setTitle("选择设备");

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mNewDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView pairedTitle = new TextView(this);
		pairedTitle.setText("已配对的设备");
		root.addView(pairedTitle);
		// Height 0 with weight 1 splits the free space evenly between the two lists.
		root.addView(newList(pairedDevices), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView newTitle = new TextView(this);
		newTitle.setText("其他设备");
		root.addView(newTitle);
		root.addView(newList(mNewDevices), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mScanButton = new Button(this);
		mScanButton.setText("扫描设备");
		mScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
			}
		});
		root.addView(mScanButton);
		setContentView(root);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any scan can start, so no ACTION_FOUND broadcast is missed.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			// Name and address are separated by a newline; the click handler reads the address
			// after the last newline.
			pairedDevices.add(device.getName() + "\n" + device.getAddress());
		}
		if (pairedDevices.isEmpty()) {
			// The placeholder has no newline, so tapping it does nothing.
			pairedDevices.add("没有已配对的设备");
		}
	}

	private ListView newList(ArrayAdapter<String> adapter) {
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		// Both lists share one click handler.
		list.setOnItemClickListener(mDeviceClickListener);
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle("正在扫描...");
		// Hidden while scanning and shown again when discovery finishes.
		mScanButton.setVisibility(View.GONE);
		// Clears the results and any placeholder from a previous scan.
		mNewDevices.clear();
		if (mBtAdapter.isDiscovering()) {
			// A scan already in progress is cancelled so a new one starts.
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = (String) parent.getItemAtPosition(position);
			// 条目第二行为设备地址；提示文字只有一行
			int lineBreak = info.lastIndexOf('\n');
			if (lineBreak < 0) {
				return;
			}
			// Discovery is stopped before returning so the scan does not keep running after the
			// choice.
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			// Everything after the last newline is returned as the address.
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(lineBreak + 1));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are skipped because the first list already shows them.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle("选择设备");
				// Adds a placeholder when the scan found nothing.
				if (mNewDevices.isEmpty()) {
					mNewDevices.add("没有找到设备");
				}
				mScanButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
