/*
 * Writes shipment and crate data from a JSON object and a JSON tag array into fixed-width text
 * files under the app's private files directory, so each run replaces whatever the previous run
 * left. writeTagAndShipmentInfo first clears and recreates the shipment_info and tag_info folders
 * through deleteDir. It then writes a summary file, a count file and one numbered file per tag.
 * deleteInFXMode clears the same folders and leaves only a summary reading FX Mode. Every
 * IOException is logged or printed and then swallowed, so callers get no signal that a file was
 * not written.
 */
package com.cyvitix.gateway_library.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteShipmentInfo {


    /**
     * Source of getFilesDir() for every path written here.
     */
    public Context context;

    public WriteShipmentInfo(Context context) {
        this.context = context;
    }


    /**
     * Deletes a file or a whole directory tree depth first, because File.delete removes only empty
     * directories. The walk stops at the first child that fails and returns false, which leaves
     * the rest of the tree in place. A plain file skips the loop and is deleted directly.
     */
    static public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public void writeTagAndShipmentInfo(JSONObject data, JSONArray tagsList){
        String shipId="";
        String containerId="";
        int shipIdLen = 0;
        int containerIdLen = 0;
        // optString gives an empty string for a missing key. A null data object, an empty one and
        // one without shipId therefore all reach the No Shipment branch below.
        if(data!=null && data.length()>0) {
            shipId = data.optString("shipId");
            shipIdLen = shipId.length();
            containerId = data.optString("containerId");
            containerIdLen = containerId.length();
            // Only the last 10 characters are kept, so ABCDEFGHIJKL becomes CDEFGHIJKL and always
            // fits the 12-column field written later.
            if(containerIdLen>10){
                containerId = containerId.substring(containerIdLen-10);
                containerIdLen = containerId.length();
            }
        }

        // Deleting and recreating both folders removes Tag files from an earlier run that had more
        // tags than this one; overwriting alone would keep them.
        File shipmentFolder = new File(context.getFilesDir(), "shipment_info");
        if (shipmentFolder.isDirectory()) {
            Log.d("shipfolder", deleteDir(shipmentFolder) + "");
        }
        shipmentFolder.mkdir();
        File tagsFolder = new File(context.getFilesDir(), "tag_info");
        if (tagsFolder.isDirectory()) {
            Log.d("tagfolder", deleteDir(tagsFolder) + "");
        }
        tagsFolder.mkdir();

        FileOutputStream fos;
        FileOutputStream whitelistStream;
        File file = new File(shipmentFolder, "shipment_info.txt");
        try {
            Log.d("fileTest", file.createNewFile() + "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            // Each label is padded so that its line is 16 characters when the value fits:
            // container id C123 gives CnID, 8 spaces, then C123. A ship id longer than 10
            // characters gets no padding and makes a longer line, because the loop runs zero times
            // for a negative count.
            if(( shipId!=null) && !shipId.equals("")) {
                int containerIdSpace = 12-containerIdLen;
                osw.append("CnID");
                for (int i=0;i<containerIdSpace;i++){
                    osw.append(" ");
                }
                osw.append(containerId);
                osw.append('\n');
                int shipLenSpace = 10-shipIdLen;
                osw.append("ShipID");
                for (int i=0;i<shipLenSpace;i++){
                    osw.append(" ");
                }
                osw.append(shipId);
                osw.append('\n');
                // This branch writes the plural Crates even for a single tag; only the No Shipment
                // branch writes Crate for a count of 1.
                osw.append(tagsList.length()+" Crates");

            }else{
                osw.append("No Shipment");
                osw.append('\n');
                if(tagsList.length()==1){
                    osw.append(tagsList.length()+" Crate");
                }else{
                    osw.append(tagsList.length()+" Crates");
                }
            }
            // Closing the writer first pushes its buffered characters into fos; closing fos alone
            // would lose them.
            osw.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        File whitelistFile = new File(shipmentFolder, "WhiteList.txt");
        try {
            Log.d("fileTest", whitelistFile.createNewFile() + "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            whitelistStream = new FileOutputStream(whitelistFile);
            OutputStreamWriter osw = new OutputStreamWriter(whitelistStream);
            // WhiteList.txt holds only the tag count as decimal text with no newline, for example
            // 3.
            osw.append(tagsList.length()+"");
            osw.close();
            whitelistStream.flush();
            whitelistStream.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        // The array is rebuilt from its JSON text. If an entry is not an object or lacks
        // "clientId", getString throws, and the outer catch stops all remaining Tag files. An
        // entry without "boxId" gets no CrID line.
        String tagsJson = tagsList+"";
        if(tagsJson!="" && tagsJson!=null) {
            try {
                JSONArray payload = new JSONArray(tagsJson);
                for (int i = 0; i < payload.length(); i++) {
                    JSONObject tag = payload.getJSONObject(i);
                    String clientId = tag.getString("clientId");
                    FileOutputStream tagStream;
                    // Files are numbered from 1 in array order, so the entry at index 0 is written
                    // to Tag1.txt.
                    File tagFile = new File(tagsFolder, "Tag" + (i + 1) + ".txt");
                    try {
                        Log.d("fileTest", tagFile.createNewFile() + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        tagStream = new FileOutputStream(tagFile);
                        OutputStreamWriter osw = new OutputStreamWriter(tagStream);


                        // boxId gets the same last-10-characters cut and 12-column padding as the
                        // container id, which gives a 16-character CrID line.
                        if (tag.optString("boxId", null) != null) {
                            String boxId = tag.getString("boxId");
                            int boxIdLen = boxId.length();
                            if(boxIdLen>10){
                                boxId = boxId.substring(boxIdLen-10);
                                boxIdLen = boxId.length();
                            }
                            int boxIdSpace = 12-boxIdLen;
                            osw.append("CrID");
                            for (int j=0;j<boxIdSpace;j++){
                                osw.append(" ");
                            }
                            osw.append(boxId);
                        }
                        // The newline is written even when there is no boxId, so the TagID line is
                        // always the second line of the file.
                        osw.append('\n');
                        // TagID followed by five spaces makes a fixed 10-character prefix before
                        // the client id.
                        osw.append("TagID     " + clientId);
                        osw.append('\n');
                        osw.close();
                        tagStream.flush();
                        tagStream.close();

                    } catch (IOException e) {
                        Log.e("Exception", "File write failed: " + e.toString());
                    }
                }




            } catch (Exception e) {
                Log.d("btError", e.toString());
            }
        }
    }

    /**
     * Clears both folders but recreates only shipment_info, so tag_info stays deleted until
     * writeTagAndShipmentInfo runs again. shipment_info.txt then holds just FX Mode with no
     * newline.
     */
    public void deleteInFXMode(){

        FileOutputStream fos;
        File shipmentFolder = new File(context.getFilesDir(), "shipment_info");
        if (shipmentFolder.isDirectory()) {
            Log.d("shipfolder", deleteDir(shipmentFolder) + "");
        }
        shipmentFolder.mkdir();
        File tagsFolder = new File(context.getFilesDir(), "tag_info");
        if (tagsFolder.isDirectory()) {
            Log.d("tagfolder", deleteDir(tagsFolder) + "");
        }

        File file = new File(shipmentFolder, "shipment_info.txt");
        try {
            Log.d("fileTest", file.createNewFile() + "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append("FX Mode");
            osw.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

}
