/*
 * Writes one downloaded firmware file into the app's files directory, assigns it to a
 * BagDeviceService file slot by name and checks its MD5 against expectedHashes. Each non-null
 * response reports onFirmwareFilesDownloaded. When the verified count reaches expectedFileCount,
 * it builds a FileResolver and calls registrationHandler.upgradeFirmware. Any exception, such as a
 * failed write, reports false and clears filesValid; null data does nothing.
 */
package com.caltelix.android.extended.activities;

import android.util.Log;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class FileDownloadListener
        implements
        Response.Listener {
    final String fileName;

    FileDownloadListener(String str) {
        fileName = str;
    }

    @Override
    public void onResponse(Object obj) {
        saveDownloadedFile((byte[]) obj);
    }



    public void saveDownloadedFile(byte[] data){

        try {
            if (data != null) {
                String str = BagDeviceService.context.getFilesDir().toString() + "/" + fileName;
                try (OutputStream fileOutputStream = new FileOutputStream(str)) {
                    fileOutputStream.write(data);
                }
                // Order matters: "cusresp1_" and "uiresp1_" both contain "p1_", so testing "p1_"
                // first would put every file in mainFile.
                if (fileName.contains("cusresp1_")) {
                    BagDeviceService.customizedFile = new File(str);
                } else if (fileName.contains("uiresp1_")) {
                    BagDeviceService.resourceFile = new File(str);
                } else if (fileName.contains("p1_")) {
                    BagDeviceService.mainFile = new File(str);
                }
                // A file whose digest is not listed is not counted, so one bad file keeps the
                // counts apart and no upgrade starts this round.
                if (BagDeviceService.expectedHashes.contains(BagDeviceService.computeMd5(str))) {
                    Log.d("onPostExecute Download", "DOWNLOAD OK: " + fileName);
                    BagDeviceService.downloadedFileCount++;
                } else {
                    Log.d("onPostExecute Download", "DOWNLOAD KO: " + fileName);
                    BagDeviceService.callback.onFirmwareFilesDownloaded(false);
                    BagDeviceService.filesValid = false;
                }
                // Example: three links give expectedFileCount 3, and the third verified file makes
                // both counts 3 and starts the upgrade.
                if (BagDeviceService.expectedFileCount == BagDeviceService.downloadedFileCount) {
                    Log.d("onPostExecute Download", "Files availables: " + BagDeviceService.expectedFileCount + " Files downloaded: " + BagDeviceService.downloadedFileCount);
                    BagDeviceService.callback.onFirmwareFilesDownloaded(BagDeviceService.filesValid);
                    com.mirodex.lib.tagble.FileResolver fileResolver = BagDeviceService.createFileResolver(BagDeviceService.mainFile, BagDeviceService.resourceFile, BagDeviceService.customizedFile);
                    BagDeviceService.registrationHandler.upgradeFirmware(fileResolver);
                } else {
                    Log.d("onPostExecute Download", "Files availables: " + BagDeviceService.expectedFileCount + " Files downloaded: " + BagDeviceService.downloadedFileCount);
                    BagDeviceService.callback.onFirmwareFilesDownloaded(BagDeviceService.filesValid);
                }
            }

        } catch (Exception e) {
            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
            e.printStackTrace();
            BagDeviceService.callback.onFirmwareFilesDownloaded(false);
            BagDeviceService.filesValid = false;
        }

    }


}
