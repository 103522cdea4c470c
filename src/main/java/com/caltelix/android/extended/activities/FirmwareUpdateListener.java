/*
 * Parses the firmware-description JSON, which must hold linkFile1 to linkFile3, hash1 to hash3 and
 * version; bad JSON or a missing key reports ERR_VOLLEY_TIMEOUT's code and stops. For each
 * non-empty link it raises expectedFileCount, records the hash and calls downloadFile. With no
 * links it reports that no update is available.
 */
package com.caltelix.android.extended.activities;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

final class FirmwareUpdateListener
        implements
        Response.Listener {
    @Override
    public void onResponse(Object obj) {
        parseFirmwareResponse((String) obj);
    }



    public   void parseFirmwareResponse(String jsonString){

        Log.d(BagDeviceService.logTag, jsonString);
        String linkFile1 = "";
        String linkFile2 = "";
        String linkFile3 = "";
        String hash1 = "";
        String hash2 = "";
        String hash3 = "";
        String version = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            linkFile1 = jsonObject.getString("linkFile1");
            linkFile2 = jsonObject.getString("linkFile2");
            linkFile3 = jsonObject.getString("linkFile3");
            hash1 = jsonObject.getString("hash1");
            hash2 = jsonObject.getString("hash2");
            hash3 = jsonObject.getString("hash3");
            version = jsonObject.getString("version");
        }catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonString + "\"");
            BagDeviceService.callback.onError(ErrorCode.ERR_VOLLEY_TIMEOUT.code);
            return;
        }
        Log.d("firmwareUpdateRequest", jsonString);

        BagDeviceService.latestFirmwareVersion = version;

        // Volley delivers responses on the main thread, where this listener also runs, so no
        // download can finish before all three links are counted.
        if (linkFile1.length() != 0) {
            BagDeviceService.expectedFileCount++;
            // The saved name is the text after the last slash: ".../fw/p1_a.bin" becomes
            // "p1_a.bin", whose prefix FileDownloadListener uses to pick the slot.
            String substring = linkFile1.substring(linkFile1.lastIndexOf("/") + 1);
            BagDeviceService.expectedHashes.add(hash1);
            BagDeviceService.downloadFile(linkFile1, substring);
        }

        if (linkFile2.length() != 0) {
            BagDeviceService.expectedFileCount++;
            String substring2 = linkFile2.substring(linkFile2.lastIndexOf("/") + 1);
            BagDeviceService.expectedHashes.add(hash2);
            BagDeviceService.downloadFile(linkFile2, substring2);
        }
        if (linkFile3.length() != 0) {
            BagDeviceService.expectedFileCount++;
            String substring3 = linkFile3.substring(linkFile3.lastIndexOf("/") + 1);
            BagDeviceService.expectedHashes.add(hash3);
            BagDeviceService.downloadFile(linkFile3, substring3);
        }

        if (BagDeviceService.expectedFileCount == 0) {
            BagDeviceService.callback.onError(ErrorCode.ERR_UPDATE_FIRMWARE_UNAVAILABLE.code);
        }

    }


}
