/*
 * Android activity that lays out a print preview, connects to a Bluetooth printer through
 * BTService and sends formatted text for a set number of copies. A caller fills the content with
 * loadData, which renders a BTPrintEntity through BTPrintFormatUtil for the preview and, when the
 * login address contains an entry of PrintConstants.SPECIAL_PRINTER_IPS, also through
 * BTPrintEightyFormatUtil. The send button sets the font grayscale, then a background thread
 * writes the chosen text once per copy with a pause between copies. BTService reports state,
 * device name and toasts back through mHandler, which updates the title, while lifecycle callbacks
 * and onActivityResult enable Bluetooth, start the service and connect to the device picked in
 * BTDeviceListActivity.
 */
package norrovan.tplus.view.ui.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import norrovan.tplus.view.R;
import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class BaseBTPrinterActivity extends TplusActivity {

    // Message types sent from the BTService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * These codes arrive in msg.what inside mHandler; BTService must use the same values for its
     * messages to be handled.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BTService Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle keys that mHandler reads from the message data for MESSAGE_DEVICE_NAME and
     * MESSAGE_TOAST.
     */
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request codes that tell onActivityResult whether the device picker or the enable-Bluetooth
     * prompt returned.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    // Layout Views
    private TextView mTitle;
    private TextView tvPager;
    private TextView mOutEditText;
    private Button mSendButton;
    private Button mScanButton;

    // Name of the connected device
    private String mConnectedDeviceName = null;
    // String buffer for outgoing messages
    private StringBuffer buffer;

    // Debugging
    private static final String TAG = "BTPrinter";
    /**
     * When true, onActivityResult logs each result code it receives.
     */
    private static final boolean D = true;

    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    // 成员对象聊天服务
    public BTService mService = null;
    // 字体默认灰度值
    private final int defaultFontGrayValue = 4;
    /**
     * 是否需要特殊打印
     */
    private boolean isSpecialPrint = false;
    /**
     * 需要打印分数
     */
    private int Pagers = 1;
    /**
     * 当前打印分数
     */
    private int PagersCurrent = 1;
    /**
     * 打印睡眠时间
     */
    private long timePrinter = 8000;
    /**
     * 需要打印内容
     */
    private String printMsgShow;
    /**
     * 需要特殊打印内容
     */
    private String specialPrintMsgShow;

    /**
     * Address of the logged-in server; loadData searches it for each special printer address, so
     * setLoginUrl has to be called before loadData.
     */
    private String loginUrl;

    /**
     * 销毁此Activity时是否需要端开连接, 默认为true
     */
    public boolean isNeedStop = true;

    /**
     * A positive wrapper id set by a subclass before init() runs becomes the content view and
     * print_main is recorded as the inner layout; -1 makes print_main itself the content view.
     */
    int wrapperLayoutResourceId = -1;
    int innerLayoutResourceId = -1;

    public int getWrapperLayoutResourceId() {
        return wrapperLayoutResourceId;
    }

    public void setWrapperLayoutResourceId(int wrapperLayoutResourceId) {
        this.wrapperLayoutResourceId = wrapperLayoutResourceId;
    }

    public int getInnerLayoutResourceId() {
        return innerLayoutResourceId;
    }

    public void setInnerLayoutResourceId(int innerLayoutResourceId) {
        this.innerLayoutResourceId = innerLayoutResourceId;
    }

    public int getPagers() {
        return Pagers;
    }

    /**
     * 设置打印分数
     *
     * @param pagers
     */
    public void setPagers(int pagers) {
        // Number of copies the send thread writes; 0 or a negative value sends nothing.
        Pagers = pagers;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    // 判断打印机是否工作
    private boolean isPrintting = false;

    // Method to invoke print content
    public void loadData(BTPrintEntity bEntity) {
        // 对特殊IP做特殊处理，使用80宽度的打印模板
        loadNomalData(bEntity);
        // 获取数组中的具体数据
        for (String ipItem : PrintConstants.SPECIAL_PRINTER_IPS) {
            // Substring match, so any login address containing the listed address selects the
            // special template; the normal text is still built and shown in the preview.
            if (loginUrl.indexOf(ipItem) > -1) {
                loadSpecialData(bEntity);
                // From here on the send button transmits specialPrintMsgShow instead of
                // printMsgShow.
                isSpecialPrint = true;
                break;
            }
        }
    }

    /**
     * 加载普通数据，正常打印
     *
     * @param bEntity
     */
    private void loadNomalData(BTPrintEntity bEntity) {
        // Builds the title, a header key/value block with a separator, a table whose columns come
        // from getDetailTopList, an optional footer and a closing separator with blank lines; the
        // text is stored for printing and shown in the preview, so mOutEditText must already be
        // bound by setupChat.
        StringBuffer content = new StringBuffer();
        // print title
        String title = "【" + bEntity.getTitle() + "】";
        content.append(BTPrintFormatUtil.printTitle(title));
        // header
        if (bEntity.getHeaderMap() != null && bEntity.getHeaderMap().size() > 0) {
            // 打印头
            String leftContent = BTPrintFormatUtil.leftPrintMsg(bEntity
                    .getHeaderMap());
            content.append(leftContent);
            // 打印横线
            content.append(BTPrintFormatUtil.drawSeparateLine2());
        }

        // table
        LinkedList<BTMenuHeader> mhList = new LinkedList<BTMenuHeader>();
        if (bEntity.getDetailTopList() != null
                && bEntity.getDetailTopList().size() > 0) {
            // 设置table头
            for (String contentTop : bEntity.getDetailTopList()) {
                // Every column header gets the same weight of 1.
                BTMenuHeader mh = new BTMenuHeader(contentTop, 1);
                mhList.add(mh);

            }
        }
        LinkedList<LinkedList<String>> bodyValueList = new LinkedList<LinkedList<String>>();
        // Each detail row is copied into a LinkedList because printMenuMSG takes LinkedList types.
        for (List<String> content2 : bEntity.getDetailContentList()) {
            // 设置body,并解析
            LinkedList<String> bodyValue = new LinkedList<String>();
            for (String contentStr : content2) {
                bodyValue.add(contentStr);
            }
            bodyValueList.add(bodyValue);
        }
        content.append(BTPrintFormatUtil.printMenuMSG(bodyValueList, mhList));
        // 如果有尾部，则进行尾部打印
        if (bEntity.getFooterMap() != null && bEntity.getFooterMap().size() > 0) {
            content.append(BTPrintFormatUtil.leftPrintMsg(bEntity
                    .getFooterMap()));
        }
        content.append("\n");
        content.append(BTPrintFormatUtil.drawSeparateLine2()); // 打印第三条横线.
        content.append("\n\n\n\n");

        printMsgShow = content.toString();

        mOutEditText.setText(printMsgShow);
    }

    /**
     * 加载特殊的打印模板
     *
     * @param bEntity
     */
    private void loadSpecialData(BTPrintEntity bEntity) {
        // Same layout as loadNomalData but rendered by the 80-width formatter and ended with its
        // blank-line helper; the result is only stored for printing, not shown in the preview.
        StringBuffer content = new StringBuffer();
        // print title
        String title = "【" + bEntity.getTitle() + "】";
        content.append(BTPrintEightyFormatUtil.printTitle(title));
        // header
        if (bEntity.getHeaderMap() != null && bEntity.getHeaderMap().size() > 0) {
            // 打印头
            String leftContent = BTPrintEightyFormatUtil.leftPrintMsg(bEntity
                    .getHeaderMap());
            content.append(leftContent);
            // 打印横线
            content.append(BTPrintEightyFormatUtil.drawSeparateLine2());
        }

        // table
        LinkedList<BTMenuHeader> mhList = new LinkedList<BTMenuHeader>();
        if (bEntity.getDetailTopList() != null
                && bEntity.getDetailTopList().size() > 0) {
            // 设置table头
            for (String contentTop : bEntity.getDetailTopList()) {
                BTMenuHeader mh = new BTMenuHeader(contentTop, 1);
                mhList.add(mh);

            }
        }
        LinkedList<LinkedList<String>> bodyValueList = new LinkedList<LinkedList<String>>();
        for (List<String> content2 : bEntity.getDetailContentList()) {
            // 设置body,并解析
            LinkedList<String> bodyValue = new LinkedList<String>();
            for (String contentStr : content2) {
                bodyValue.add(contentStr);
            }
            bodyValueList.add(bodyValue);
        }
        content.append(BTPrintEightyFormatUtil.printMenuMSG(bodyValueList,
                mhList));
        // 如果有尾部，则进行尾部打印
        if (bEntity.getFooterMap() != null && bEntity.getFooterMap().size() > 0) {
            content.append(BTPrintEightyFormatUtil.leftPrintMsg(bEntity
                    .getFooterMap()));
        }
        content.append(BTPrintEightyFormatUtil.printBlankLine());
        specialPrintMsgShow = content.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init layout
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is off, so the user is asked to enable it; onActivityResult then calls
            // setupChat or finishes.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // Otherwise, setup the session
        } else {
            // setupChat in init() already creates mService, so this call only happens if the
            // service is still null.
            if (mService == null) setupChat();
        }
    }

    /**
     * 打印service开始
     */
    @Override
    public synchronized void onResume() {
        // Also runs after returning from the enable prompt or the device picker, so a service that
        // has stopped is restarted here.
        super.onResume();

        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity
        // returns.
        if (mService != null) {
            // Only if the state is STATE_NONE, do we know that we haven't
            // started already
            if (mService.getState() == BTService.STATE_NONE) {
                // Start the Bluetooth chat services
                mService.start();
            }
        }
    }

    /**
     * Binds views and buttons and attaches mHandler to BTService; it runs from init() and again
     * after Bluetooth is enabled, so the service is created once and on later calls only rebound.
     */
    private void setupChat() {

        // Initialize the print content view
        mOutEditText = (TextView) findViewById(R.id.edit_text_out);
        mOutEditText.setText(printMsgShow);

        // Initialize the title
        mTitle = (TextView) findViewById(R.id.title);
        tvPager = (TextView) findViewById(R.id.pager);
        tvPager.setVisibility(View.GONE);

        // Initialize the send button with a listener that for click events
        mSendButton = (Button) findViewById(R.id.button_send);
        // Click flow: refuse while a job runs or when not connected, set grayscale, copy the
        // chosen text into buffer, then print copies on a worker thread so the sleeps do not block
        // the UI.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrintting) {
                    Toast.makeText(BaseBTPrinterActivity.this, "正在打印,请稍后再试!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Check that we're actually connected before trying anything
                if (mService.getState() != BTService.STATE_CONNECTED) {
                    Toast.makeText(
                            BaseBTPrinterActivity.this,
                            getResources().getString(R.string.not_connected),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Set on the UI thread before the worker starts so a second click gets the busy
                // toast; the worker clears it when its loop ends.
                isPrintting = true;
                PagersCurrent = 0;

                // 设置字体灰度等级
                fontGrayscaleSet(defaultFontGrayValue);
                // Get the message bytes and tell the BTService to write
                if (isSpecialPrint) {
                    // The text is copied here on the UI thread, so the worker prints one fixed
                    // text even if loadData runs again meanwhile.
                    buffer = new StringBuffer(specialPrintMsgShow);
                } else {
                    buffer = new StringBuffer(printMsgShow);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-increment counts copies: with Pagers 3, PagersCurrent becomes 1, 2,
                        // 3, giving three sends and two 8-second sleeps, because no sleep follows
                        // the last copy; a lost connection ends the loop early.
                        while (PagersCurrent++ < Pagers) {
                            sendMessage(buffer.toString());
                            if (mService.getState() == BTService.STATE_CONNECTED && PagersCurrent < Pagers) {
                                try {
                                    Thread.sleep(timePrinter);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                        // Cleared only after the loop, so clicks during the sleeps are refused.
                        isPrintting = false;
                    }
                }).start();
            }
        });

        mScanButton = (Button) findViewById(R.id.scan);
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the DeviceListActivity to see devices and do scan
                Intent serverIntent = new Intent(BaseBTPrinterActivity.this, BTDeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            }
        });

        // Initialize the BTService to perform bluetooth connections
        if(mService == null){
            // First call: the new service reports to mHandler.
            mService = new BTService(this, mHandler);
        }else{
            // Later calls: the service already exists and may be connected, so the new handler is
            // attached and the connection state is replayed to it.
            mService.setHander(mHandler);
            if(mService.getState() == BTService.STATE_CONNECTED && !StringUtils.isEmpty(mService.getDeviceName())){
                // The device name is posted before the state change so mConnectedDeviceName is set
                // when the connected title is built.
                Message msg = mHandler.obtainMessage(BaseBTPrinterActivity.MESSAGE_DEVICE_NAME);
                Bundle bundle = new Bundle();
                bundle.putString(BaseBTPrinterActivity.DEVICE_NAME, mService.getDeviceName());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                mHandler.obtainMessage(BaseBTPrinterActivity.MESSAGE_STATE_CHANGE, BTService.STATE_CONNECTED, -1).sendToTarget();
            }else if(mService.getState() == BTService.STATE_NONE){
                // An idle service is started, as onResume also does.
                mService.start();
            }
        }
    }

    /**
     * The Handler that gets information back from the BTService
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the activity, so the title and toasts
            // are updated from there even when BTService posts from its own threads.
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case BTService.STATE_CONNECTED:
                            mTitle.setText(R.string.title_connected_to);
                            // Appends the name stored by the last MESSAGE_DEVICE_NAME.
                            mTitle.append(mConnectedDeviceName);
                            break;
                        case BTService.STATE_CONNECTING:
                            mTitle.setText(R.string.title_connecting);
                            break;
                        case BTService.STATE_LISTEN:
                        case BTService.STATE_NONE:
                            mTitle.setText(R.string.title_not_connected);
                            break;
                    }
                    break;
                // Write and read echoes need no UI update.
                case MESSAGE_WRITE:
                    break;
                case MESSAGE_READ:
                    break;
                // Keeps the name for later STATE_CONNECTED titles.
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(
                            DEVICE_NAME);
                    Toast.makeText(
                            BaseBTPrinterActivity.this,
                            "已连接设备:" + mConnectedDeviceName,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Shows whatever text BTService put under the TOAST key.
                case MESSAGE_TOAST:
                    Toast.makeText(BaseBTPrinterActivity.this,
                            msg.getData().getString(TOAST),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 打印服务归位
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁时 强制停止，断开连接，需要确保此Activity不被其他页面回到，否则会在onResume()中重连。
        if (isNeedStop && mService != null) {
            mService.stop();
        }
    }

    /**
     * 设置字体灰度 (ESC m n), 灰度等级范围 1~8, 小于1时使用4
     *
     * @param ucFontGrayscale 灰度等级
     */
    private void fontGrayscaleSet(int ucFontGrayscale) {
        int iFontGrayscale;

        // Check that we're actually connected before trying anything
        if (mService.getState() != BTService.STATE_CONNECTED) {
            Toast.makeText(this, getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clamps the level: 0 or negative becomes 4, 12 becomes 8, 5 stays 5.
        if (ucFontGrayscale < 1) {
            iFontGrayscale = 4;
        } else {
            iFontGrayscale = ucFontGrayscale > 8 ? 8 : ucFontGrayscale;
        }
        byte fontSet = 0x1b;
        byte fontSet2 = 0x6d;

        // Sent ahead of the text so each print job starts with this grayscale.
        byte[] send = {fontSet, fontSet2, (byte) iFontGrayscale};

        // Get the message bytes and tell the BTService to write
        mService.write(send);
    }

    /**
     * message超过3000个字符时，按行分包发送， 避免字符串长度过载
     *
     * @param messageTemp 发送内容
     */
    private void sendMessage(String messageTemp) {
        // Check that there's actually something to send
        if (messageTemp.length() > 0) {
            // Long text goes out as several writes of whole lines instead of one large buffer.
            if (messageTemp.length() > 3000) {
                // Limit -1 keeps trailing empty strings, so text ending in a newline yields a
                // final empty element, which the check below drops instead of adding an extra
                // newline.
                String[] msgs = messageTemp.split("\\n", -1);
                StringBuilder temp = new StringBuilder();

                for (int i = 0; i < msgs.length; i++) {
                    if (i < msgs.length - 1 || msgs[i].length() > 0) {
                        temp.append(msgs[i] + "\n");
                    }
                    // Flushes at i 0, 20, 40 and so on: with 45 elements the writes hold element
                    // 0, then 1-20, then 21-40, then 41-44 after the loop.
                    if (i % 20 == 0) {
                        writeService(temp);

                        temp = new StringBuilder();
                    }
                }
                // Sends whatever is left; the builder may be empty here.
                writeService(temp);

                return;
            } else {
                // Get the message bytes and tell the BTService to write
                byte[] send;
                try {
                    // Encodes in GB2312 and falls back to the platform default charset if that one
                    // is unsupported.
                    send = messageTemp.getBytes("GB2312");
                } catch (UnsupportedEncodingException e) {
                    send = messageTemp.getBytes();
                }

                mService.write(send);
            }
        }
    }

    /**
     * 以GB2312编码发送一段内容
     *
     * @param temp 发送内容
     */
    private void writeService(StringBuilder temp) {
        // Get the message bytes and tell the BTService to write
        byte[] send;
        try {
            send = temp.toString().getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            send = temp.toString().getBytes();
        }

        mService.write(send);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            // The picker returns the chosen MAC address under EXTRA_DEVICE_ADDRESS;
            // BTService.connect then reports progress through mHandler.
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Get the BluetoothDevice object
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                    // Attempt to connect to the device
                    mService.connect(device);
                }
                break;
            // Result of the enable request made in onStart.
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a chat session
                    setupChat();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, this.getResources().getString(R.string.bt_not_enabled_leaving), Toast.LENGTH_SHORT).show();
                    // Without Bluetooth nothing can be printed, so the screen closes.
                    finish();
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the same picker as the scan button.
        if (item.getItemId() == R.id.scan) {
            // Launch the DeviceListActivity to see devices and do scan
            Intent serverIntent = new Intent(this, BTDeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            return true;
        } else if (item.getItemId() == R.id.disconnect) {
            // Stops the service and drops the connection while the screen stays open.
            mService.stop();
            return true;
        }
        return false;
    }

    /**
     * Order matters: the content view must exist before subInit and setupChat look up views, and
     * setupChat has to run before any loadData call because loadNomalData writes to mOutEditText.
     */
    public void init() {
        if (wrapperLayoutResourceId > 0) {
            // 包装类
            innerLayoutResourceId = R.layout.print_main;
        } else {
            wrapperLayoutResourceId = R.layout.print_main;
        }
        setContentView(wrapperLayoutResourceId);
        subInit();
        setupChat();


        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            // A null adapter means the device has no Bluetooth, so the activity finishes.
            Toast.makeText(this, "当前设备蓝牙不可用!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Empty hook that subclasses override to set up their own views after setContentView and
     * before setupChat.
     */
    public void subInit() {

    }
}
