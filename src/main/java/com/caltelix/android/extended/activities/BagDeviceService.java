/*
 * A static controller for a BLE bag tag, built on an Activity. init sets up TagBleManager with its
 * listeners. Each public action stores the caller's ActivityCallbacks, an action code and its
 * target in shared static fields, then connects or asks registrationHandler for status. Scans run
 * for timeoutMs, then repeated device names are dropped and the rest reported. Firmware updates
 * fetch a JSON description, download each listed file through one shared Volley queue and check
 * each MD5 before building a FileResolver. All state is static, so each new call replaces the
 * callback and action of any earlier one.
 */
package com.caltelix.android.extended.activities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.mirodex.lib.tagble.TagDevice;
import com.mirodex.lib.tagble.TagListener;
import com.mirodex.lib.tagble.TagService;
import com.caltelix.android.extended.activities.callbacks.ActivityCallbacks;
import com.caltelix.rimowa.utils.TlsSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BagDeviceService
        extends Activity
        implements
        ActivityCallbacks
{

    /**
     * Log tag, also used by the download and firmware listeners.
     */
    final static String logTag = BagDeviceService.class.getSimpleName();
    static Context context;
    static TagService tagService;
    static TagListener registrationHandler;
    /**
     * Set true by startWithToken and cleared by FileDownloadListener when a download fails or its
     * digest is not in expectedHashes; passed to onFirmwareFilesDownloaded.
     */
    static boolean filesValid = false;
    static String registrationId;
    static String registrationCode;
    static String bagDetail;
    static ActivityCallbacks callback;
    static ArrayList scannedDevices;
    static boolean statusFlag = false;
    static boolean readyFlag = false;
    static boolean busyFlag = false;
    static boolean doneFlag = false;

    static TagBleManager bagManager;
    static String deviceSerial;
    /**
     * Scan window in milliseconds for scheduleScan; 2000 until init replaces it.
     */
    private static int timeoutMs = 2000;

    /**
     * MD5 hex strings from the firmware JSON; a downloaded file passes if its digest equals any
     * entry, whatever its position.
     */
    static ArrayList expectedHashes;
    static String firmwareVersion;

    static String bagModel;

    static File powerOffImageFile;
    static String deviceName;

    static int selectedIndex;
    /**
     * Code of the latest requested operation: 1 connectDevice, 2 e-bag tag, 3 code or power-off, 4
     * token start, 5 scan, 6 image or files, 7 connect only, and 0 after disconnect.
     */
    static int pendingAction = 0;


    /**
     * Set by startWithToken and sent as the Authorization header by AuthorizedRequest and
     * downloadFile.
     */
    static String authToken;

    static FlightTagData eBagTag;
    private static List filteredDevices;
    static String latestFirmwareVersion;
    /**
     * Raised once per non-empty link in the firmware JSON and compared with downloadedFileCount
     * after each saved file; startWithToken resets both to zero.
     */
    static int expectedFileCount = 0;
    static int downloadedFileCount = 0;
    private static ArrayList pendingDevices = new ArrayList<>();
    static String apiBaseUrl = "";
    static boolean bluetoothEnabled;
    static int minBatteryLevel = 20;
    static boolean hasUbi;
    static String hardwareVersion;
    static boolean serialNumberRead;
    static boolean activationCodeRead;
    static String activationCode;
    /**
     * Saved download files, assigned by FileDownloadListener from the file name; startWithToken
     * sets all three to null.
     */
    static File mainFile, resourceFile, customizedFile;
    /**
     * Built by the first downloadFile or fetchFirmwareInfo call; building it needs the context
     * stored by init.
     */
    private static RequestQueue requestQueue;



    private static final BleEventListener connectionListener = new BleEventListener();

    private static final DeviceScanCallback  scanCallback = new DeviceScanCallback();


    /**
     * Handler that receives the devices reported by the scan callback.
     */
    final static DeviceMessageHandler uiHandler = new DeviceMessageHandler();


    /**
     * Listener handed to the BLE manager as its connection callback.
     */
    private static final DeviceEventListener stateListener = new DeviceEventListener();


    /**
     * The provider reads eBagTag on every getter call, so eBagTag must be set by sendEBagTag or
     * registerEBagTag before the library queries it.
     */
    static com.mirodex.lib.tagble.BagTagFlightInfo createBagInfoProvider() {
        return new BagInfoProvider();
    }


    /**
     * Gives null for a null reference, a missing path or a directory; otherwise returns the same
     * File.
     */
    private static File existingFileOrNull(File file) {
        if (file == null) {
            return null;
        }
        return file.exists() && file.isFile() ? file : null;
    }

    /**
     * Stores the callback, action code 1 and device name before calling connect, so these fields
     * are set before any connection event; a later call overwrites them.
     */
    public static void connectDevice(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks) {

        callback = activityCallbacks;
        pendingAction = 1;
        deviceName = bluetoothDevice.getName();
        bagManager.connect(bluetoothDevice);

    }

    /**
     * Same as connectDevice but with code 6 and the image to send; the overload without a device
     * asks registrationHandler for the firmware version instead of connecting.
     */
    public static void sendPowerOffImage(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks, File fPath) {
        callback = activityCallbacks;
        pendingAction = 6;
        powerOffImageFile = fPath;
        deviceName = bluetoothDevice.getName();
        bagManager.connect(bluetoothDevice);

    }

    /**
     * Takes the device name from the caller rather than from bluetoothDevice, and keeps the list
     * index in selectedIndex.
     */
    public static void connectDeviceWithCode(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks, String str, int i) {

        callback = activityCallbacks;
        selectedIndex = i;
        pendingAction = 3;
        deviceName = str;
        bagManager.connect(bluetoothDevice);
    }

    /**
     * Shares code 6 with sendPowerOffImage, but the list goes to pendingDevices and
     * powerOffImageFile is left as it was.
     */
    public static void sendFilesToDevice(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks, ArrayList dev) {
        callback = activityCallbacks;
        pendingAction = 6;
        pendingDevices = dev;
        deviceName = bluetoothDevice.getName();

        bagManager.connect(bluetoothDevice);
    }

    /**
     * Rebuilds each route as a library TagInfo in the same order; eBagTag and fieldData are the
     * same object, so setRoutingSet changes the caller's data. A route of another type throws
     * ClassCastException, and an empty route list gives an empty routing set.
     */
    public static void sendEBagTag(BluetoothDevice bluetoothDevice, FlightTagData fieldData, ActivityCallbacks activityCallbacks) {

        Log.d("sendEBagTag", "sendEBagTag");
        ArrayList routingSet = new ArrayList();
        ArrayList routes = fieldData.getRoutes();
        for (int i = 0; i < routes.size(); i++) {
            com.mirodex.lib.tagble.TagInfo tagInfo = new com.mirodex.lib.tagble.TagInfo();
            tagInfo.airport = ((TagInfo) routes.get(i)).airport;
            tagInfo.extra = ((TagInfo) routes.get(i)).extra;
            tagInfo.flightNumber = ((TagInfo) routes.get(i)).flightNumber;
            tagInfo.flightDate = ((TagInfo) routes.get(i)).flightDate;
            routingSet.add(tagInfo);
        }
        Log.d("sendEBagTag2", "sendEBagTag2");
        callback = activityCallbacks;
        eBagTag = fieldData;
        eBagTag.setRoutingSet(routingSet);
        Log.d("Framework", "Logo id: " + eBagTag.getFlightExtra());
        Log.d("Framework", "Logo id2: " + fieldData.getFlightExtra());
        Log.d("Framework", "Logo id2: " + fieldData.getBagTagId());
        Log.d("Framework", "getBillTo: " + fieldData.getFileKeyPath());
        pendingAction = 2;
        deviceName = bluetoothDevice.getName();

        bagManager.connect(bluetoothDevice);
    }

    /**
     * Only unregisters bagManager from the given context, so init must have run first or
     * bagManager is null.
     */
    public static void initBluetooth(Context context2) {

        bagManager.unregister(context2);
    }


    /**
     * Must run before any method that uses bagManager or the request queue: it stores context,
     * base URL and scan timeout, resets both device lists, and sets both listeners before
     * registering the manager.
     */
    public static void init(Context context2, ActivityCallbacks activityCallbacks, int i, String str) {
        context = context2;
        apiBaseUrl = str;
        timeoutMs = i;
        scannedDevices = new ArrayList();
        filteredDevices = new ArrayList();
        bagManager = TagBleManager.getInstance();
        bagManager.setConnectionCallback(stateListener);
        bagManager.setBleCallback(connectionListener);
        bagManager.register(context2);
        callback = activityCallbacks;
    }

    /**
     * This method and the other registrationHandler-based ones (sendPowerOff, registerEBagTag, the
     * device-less sendPowerOffImage, startWithToken, registerBagWithDetail) throw
     * NullPointerException once disconnect has set registrationHandler to null.
     */
    public static void startBagScan(ActivityCallbacks activityCallbacks) {
        callback = activityCallbacks;
        pendingAction = 5;
        registrationHandler.requestConnectedStatus();
    }

    public static void sendPowerOff(ActivityCallbacks activityCallbacks, int i) {
        callback = activityCallbacks;
        selectedIndex = i;
        pendingAction = 3;
        registrationHandler.switchToDemoMode();
    }

    public static void registerEBagTag(ActivityCallbacks activityCallbacks, FlightTagData fieldData) {
        callback = activityCallbacks;
        eBagTag = fieldData;
        pendingAction = 2;
        registrationHandler.requestConnectedStatus();
    }


    public static void sendPowerOffImage(ActivityCallbacks activityCallbacks, File file) {


        callback = activityCallbacks;
        pendingAction = 6;
        powerOffImageFile = file;
        registrationHandler.requestFirmwareVersion();
    }

    /**
     * Resets the counters, hash list, filesValid and file slots before asking for status, so
     * counts from an earlier round cannot make FileDownloadListener start an upgrade early.
     */
    public static void startWithToken(ActivityCallbacks activityCallbacks, String str) {
        callback = activityCallbacks;
        pendingAction = 4;
        authToken = str;
        expectedFileCount = 0;
        downloadedFileCount = 0;
        expectedHashes = new ArrayList();
        filesValid = true;
        mainFile = resourceFile = customizedFile = null;
        registrationHandler.requestConnectedStatus();
    }


    /**
     * Clears deviceName and stores the registration id, but leaves pendingAction unchanged.
     */
    public static void registerBagWithDetail(ActivityCallbacks activityCallbacks, String s, String s1) {

        Log.i(logTag, "registerBagWithDetail () -- start checking callback");

        deviceName = "";
        callback = activityCallbacks;
        registrationId = s;
        registrationHandler.setLanguage(s1);
    }


    /**
     * False before init and after a disconnect that dropped bagManager.
     */
    public static boolean isBagConnected() {

        return bagManager != null && bagManager.isConnected();
    }


    /**
     * Gated on registrationHandler, not bagManager; when it is set, the name match ignores case,
     * so "BAG01" matches "bag01".
     */
    public static boolean isDeviceNamed(String s) {

        if (registrationHandler == null) {
            return false;
        } else {
            return deviceName.equalsIgnoreCase(s);
        }
    }


    /**
     * Counts which of the three files exist as regular files. With none it returns null; otherwise
     * all three references go to FilePathProvider unchanged, missing ones included. Example: only
     * pic1_file exists, found is 1, and the provider gets pic1_file plus the other two as given.
     */
    static com.mirodex.lib.tagble.FileResolver createFileResolver(File pic1_file, File uiResp_file, File cusResp_file) {

        int found = 0;

        if (existingFileOrNull(pic1_file) != null) {
            found++;
        }
        if (existingFileOrNull(uiResp_file) != null) {
            found++;
        }
        if (existingFileOrNull(cusResp_file) != null) {
            found++;
        }

        return found == 0 ? null : new FilePathProvider(pic1_file, uiResp_file, cusResp_file);
    }

    /**
     * Each ActivityCallbacks method on this Activity only logs its arguments; the static methods
     * report to the stored callback instead.
     */
    @Override
    public void onBagDeviceRegistered(com.mirodex.lib.tagble.ResultCode resultCode) {

        Log.d("TAG", "didRegisterBagDevice - error: " + resultCode);

    }

    @Override
    public void onActivationCodeAndSerialNumber(String str1, String str2) {
        Log.d(logTag, "sendActivationCodeAndSerialNumber - ActivationCode: " + str1 + " serialNumber: " + str2);
    }

    @Override
    public void onBagDevicesInRange(List list) {
        Log.d(logTag, "didGetBagDevicesInRange - size: " + list.size());
    }



    @Override
    public void onDemoModeSwitched(boolean z) {
        Log.d(logTag, "isSwitchDemoMode: " + z);

    }

    @Override
    public void onFirmwareUpgraded(boolean z, String str) {
        Log.d(logTag, "upgradeFirmware: " + z + " version: " + str);

    }

    @Override
    public void onBagDevicePaired(boolean z) {
        Log.d(logTag, "pairedBagDevice");
    }

    @Override
    public void onError(int errorCode) {
        Log.d(logTag, "error: " + errorCode);
    }

    @Override
    public void onEBagTagSent(com.mirodex.lib.tagble.ResultCode resultCode) {
        Log.d(logTag, "didSendEBagTag");
    }

    @Override
    public void onHardwareFirmwareVersions(String str, String str2) {
        Log.d(logTag, "didGetHardwareFirmware - HardwareVersion: " + str + " Firmware: " + str2);
    }

    @Override
    public void onBagDeviceCustomized(boolean z) {
        Log.d(logTag, "customBagDevice: " + z);
    }

    @Override
    public void onBatteryLevel(int i) {
        Log.d(logTag, "sendBatteryLevel - percentage: " + i);
    }

    @Override
    public void onDevicePoweredOff() {
        Log.d(logTag, "deviceDidPowerOff");
    }

    @Override
    public void onFirmwareUpgradeProgress(int i) {
        Log.d(logTag, "firmwareUpgradeProgress: " + i);
    }

    @Override
    public void onFirmwareFilesDownloaded(boolean z) {
        Log.d(logTag, "downloadFilesToUpdateFirmware: " + z);
    }

    @Override
    public void onPowerOffImageProgress(int i) {
        Log.d(logTag, "powerOffImageSendingProgress: " + i);
    }

    @Override
    public void setBusy(boolean z) {

        Log.d(logTag, "removeAddress: " + z);

    }


    private static boolean listContains(ArrayList arrayList, String s) {
        return arrayList.contains(s);

    }

    /**
     * Decodes with the platform default charset.
     */
    static String bytesToString(byte[] bytes) {


        return new String(bytes);


    }

    /**
     * Adding 0x100 forces three hex digits, and substring(1) keeps the last two with any leading
     * zero: byte 0x0A gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff". Digits come out
     * lowercase.
     */
    private static String toHexString(byte[] array)

    {
        String result = "";

        for (byte tmp : array) {
            result += Integer.toString((tmp & 0xff) + 0x100, 16).substring(1);
        }

        return result;
    }

    /**
     * Drops devices without a name and repeated names, then reports the remaining devices.
     */
    private static List filterUniqueDevices(ArrayList arrayList) {
        List uniqueDevices = new ArrayList();
        List seenNames = new ArrayList();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            TagDevice device = (TagDevice) iterator.next();
            String name = device.getName();
            // Nameless devices are skipped but stay in the input list, while repeats of a seen
            // name are removed from the input through the iterator. Example: names A, null, A, B
            // give the result A, B and leave A, null, B in the input.
            if (name != null && name.length() > 0) {
                if (seenNames.contains(name)) {
                    iterator.remove();
                    continue;
                }
                seenNames.add(name);
                uniqueDevices.add(device);
            }
        }
        // The result reaches the callback before it is returned, so callback must be set.
        callback.onBagDevicesInRange(uniqueDevices);
        return uniqueDevices;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one;
     * after timeoutMs the scan stops and scannedDevices is handed to handleScanResults.
     */
    public static void scheduleScan() {
        bagManager.startScan(scanCallback, "BAG");

        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          bagManager.stopScan();
                                          handleScanResults(scannedDevices);
                                      }
                                  }
                , timeoutMs);


    }

    /**
     * Records code 5 as startBagScan does, but by connecting to the given device directly.
     */
    public static void connectForScan(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks) {

        callback = activityCallbacks;
        pendingAction = 5;
        deviceName = bluetoothDevice.getName();
        bagManager.connect(bluetoothDevice);
    }

    /**
     * An empty list goes straight to the callback; otherwise filterUniqueDevices filters it and
     * notifies the callback.
     */
    private static void handleScanResults(ArrayList arrayList) {

        if (arrayList.size() == 0) {
            callback.onBagDevicesInRange(arrayList);
        } else {
            filteredDevices = filterUniqueDevices(arrayList);
        }

    }

    /**
     * Records code 7 and the device name, and stores no image, tag or index.
     */
    public static void connectDeviceOnly(BluetoothDevice bluetoothDevice, ActivityCallbacks activityCallbacks) {

        callback = activityCallbacks;
        pendingAction = 7;
        deviceName = bluetoothDevice.getName();
        bagManager.connect(bluetoothDevice);
    }



    /**
     * Name, handler and action are cleared on every call, but bagManager is dropped only when it
     * was connected. After such a disconnect, init must run again before any connect or scan
     * method.
     */
    public static void disconnect(){         deviceName = "";
        registrationHandler = null;
        pendingAction = 0;
        if (bagManager != null && bagManager.isConnected()) {
            bagManager.disconnect();
            bagManager = null;
        }

    }


    /**
     * Queues a BinaryRequest carrying the Authorization header; FileDownloadListener saves a
     * successful reply under the name str2, and DownloadErrorListener handles failures.
     */
    static void downloadFile(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("Authorization", authToken);
        BinaryRequest binaryRequest = new BinaryRequest(0, str, new FileDownloadListener(str2), new DownloadErrorListener(), hashMap);


        // One queue, made by the first request, serves every later one.
        if (requestQueue == null) {
            // API 16 to 19 get a HurlStack built on TlsSocketFactory, with a default HurlStack if
            // building it throws; other versions use Volley's default stack.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    requestQueue = Volley.newRequestQueue(context, new HurlStack(null, new TlsSocketFactory()));
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    requestQueue = Volley.newRequestQueue(context, new HurlStack());
                }
            } else {
                requestQueue = Volley.newRequestQueue(context);
            }
        }

        requestQueue.add(binaryRequest);


    }

    public static void stopScanning(){
        bagManager.stopScan();
    }


    /**
     * FirmwareUpdateListener appends to expectedHashes and the counters, so startWithToken must
     * have set them up first or the list is null.
     */
    static void fetchFirmwareInfo(String str) {

        AuthorizedRequest authorizedRequest = new AuthorizedRequest(0, str, new FirmwareUpdateListener(), new FirmwareErrorListener());

        // One queue, made by the first request, serves every later one.
        if (requestQueue == null) {
            // Same stack choice as in downloadFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    requestQueue = Volley.newRequestQueue(context, new HurlStack(null, new TlsSocketFactory()));
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    requestQueue = Volley.newRequestQueue(context, new HurlStack());
                }
            } else {
                requestQueue = Volley.newRequestQueue(context);
            }
        }

        requestQueue.add(authorizedRequest);


    }


    /**
     * Reads the three numbers after the first dot of a version string such as "x.0.9.2 ..."
     * and accepts 0.9.2 or newer.
     */
    static boolean isVersionSupported(String str) {
        boolean supported = true;
        // Each step cuts at the next dot, and the last number ends at the first space, so input
        // needs three dots and that space or substring throws. Example: "V.0.9.1 b" gives 0, 9, 1
        // and is rejected since 1 < 2.
        String substring = str.substring(str.indexOf(".") + 1);
        String substring2 = substring.substring(0, substring.indexOf("."));
        String substring3 = substring.substring(substring.indexOf(".") + 1);
        String substring4 = substring3.substring(0, substring3.indexOf("."));
        String substring5 = substring3.substring(substring3.indexOf(".") + 1);
        String substring6 = substring5.substring(0, substring5.indexOf(" "));
        // A first number above 0 is accepted whatever follows; a negative one is rejected.
        if (Integer.valueOf(substring2).intValue() < 0) {
            supported = false;
        } else if (Integer.valueOf(substring2).intValue() == 0) {
            if (Integer.valueOf(substring4).intValue() < 9) {
                supported = false;
            } else if (Integer.valueOf(substring4).intValue() == 9 && Integer.valueOf(substring6).intValue() < 2) {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * Returns the text before the first space; a string without one throws
     * StringIndexOutOfBoundsException.
     */
    static String extractFirstToken(String str) {
        return str.substring(0, str.indexOf(" "));
    }

    /**
     * Feeds the file into an MD5 digest in 1024-byte chunks and returns it as lowercase hex, the
     * form compared with expectedHashes; a failure such as a missing file returns null, and the
     * stream is closed in finally.
     */
    static String computeMd5(String str) {
        InputStream inputStream = null;
        int i = 0;
        String toHexString = null;
        try {
            inputStream = new FileInputStream(str);
            byte[] bArr = new byte[1024];
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop, and the i > 0 check keeps that
            // -1 out of update.
            while (i != -1) {
                i = inputStream.read(bArr);
                if (i > 0) {
                    instance.update(bArr, 0, i);
                }
            }
            toHexString = toHexString(instance.digest());
        } catch (Exception e) {
            // an unreadable file yields null
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        return toHexString;
    }
}
