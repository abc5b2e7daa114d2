/*
 * Keeps one SPP connection to a printer. connect starts a ConnectThread that blocks on the socket,
 * then reports back through connected or connectionFailed; write sends on the stream that
 * connected stored. Each state change is posted to the Handler for the screen. Shared fields are
 * guarded by this object's lock, and each thread passes itself so that the outcome of a superseded
 * attempt is discarded.
 */
package norrovan.tplus.view.ui.print;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机的连接（串口SPP）。连接在工作线程上建立，状态变化、已连接设备名和提示经Handler发给界面
 */
public class BTService {
	// 串口服务的UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private Handler mHandler;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	private String mDeviceName;

	public BTService(Context context, Handler handler) {
		mHandler = handler;
	}

	public synchronized void setHander(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized String getDeviceName() {
		return mDeviceName;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg1 carries the new state; mHandler must be non-null by the first state change.
		mHandler.obtainMessage(BaseBTPrinterActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void toast(String text) {
		Message msg = mHandler.obtainMessage(BaseBTPrinterActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BaseBTPrinterActivity.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 断开已有连接，等待连接设备
	 */
	public synchronized void start() {
		closeConnection();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		// Nulling mConnectThread here makes an earlier attempt that is still connecting close its
		// socket when it finishes, as its thread no longer matches.
		closeConnection();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// Posted under the lock that connected and connectionFailed also need, so CONNECTING is
		// reported before that attempt's outcome.
		setState(STATE_CONNECTING);
	}

	public synchronized void stop() {
		closeConnection();
		setState(STATE_NONE);
	}

	/**
	 * 发送数据到打印机；未连接时不发送
	 */
	public void write(byte[] out) {
		OutputStream stream;
		// The stream is taken under the lock but written outside it, so a slow write does not hold
		// up connect or stop.
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			stream = mOutStream;
		}
		try {
			stream.write(out);
			stream.flush();
		} catch (IOException e) {
			synchronized (this) {
				// A failure on a stream that stop or connect has already replaced belongs to a
				// closed connection and is ignored.
				if (stream == mOutStream) {
					closeConnection();
					toast("设备连接已断开");
					setState(STATE_LISTEN);
				}
			}
		}
	}

	private void closeConnection() {
		// Every caller holds the lock. A socket that is still connecting is not stored yet, so its
		// own thread closes it.
		mConnectThread = null;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
		mSocket = null;
		mOutStream = null;
		mDeviceName = null;
	}

	private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device)
			throws IOException {
		if (thread != mConnectThread) {
			// 连接期间已被取消或改连其他设备
			socket.close();
			return;
		}
		mConnectThread = null;
		mSocket = socket;
		mOutStream = socket.getOutputStream();
		mDeviceName = device.getName();
		Message msg = mHandler.obtainMessage(BaseBTPrinterActivity.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BaseBTPrinterActivity.DEVICE_NAME, mDeviceName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		if (thread == mConnectThread) {
			mConnectThread = null;
			toast("无法连接设备");
			setState(STATE_LISTEN);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			BluetoothSocket socket = null;
			try {
				socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				connected(this, socket, mDevice);
			} catch (IOException e) {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e2) {
						// 已关闭
					}
				}
				// Called after the socket is closed; connectionFailed ignores an attempt that has
				// been superseded.
				connectionFailed(this);
			}
		}
	}
}
