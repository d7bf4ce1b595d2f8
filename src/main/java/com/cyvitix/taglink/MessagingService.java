/*
 * Builds a JSON array of tag log records that are waiting for upload, and posts each one to the
 * cloud when the device is online. formTagLogData reads every record through DatabaseHandler and
 * keeps only those with upload flag 1. Each kept record becomes an object with deviceId, recordKey
 * and unixTimestamp. When CloudInterface reports a successful post, the record is written back
 * with flag 0, and each object is added to the returned array whether or not it was posted.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.util.Log;

import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.utility.cloud.CloudInterface;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forms messages to be sent to the cloud.
 *
 */
public class MessagingService {

    public static int MAX_PACKET_LENGTH = 10;

    /*
        Retrieves data from the database, posts pending records and creates a JSONArray with them.
     */
    public static JSONArray formTagLogData(Context context){
        JSONArray jsonArray = new JSONArray();
        DatabaseHandler db = new DatabaseHandler(context);
        try {
            List<TagLogData> tagDataAll = db.getAllTagLogData();
            if (tagDataAll.size() > 0) {
                Iterator<TagLogData> iter = tagDataAll.iterator();

                boolean delete = false;
                while (iter.hasNext() && tagDataAll.size() > 0) {
                    TagLogData tagData = iter.next();
                    // Null entries are skipped, and so are records whose upload flag is not 1.
                    if (tagData != null && tagData.getTagUploadFlag()==1) {
                        JSONObject object = new JSONObject();
                        delete = false;
                        try {
                            object.put("deviceId", tagData.nodeId);
                            object.put("recordKey", tagData.lastCounter);
                            object.put("unixTimestamp", tagData.uploadTimestamp);
                            // The record is posted only when the device is connected. Otherwise
                            // delete stays false, the record keeps flag 1 and comes up again on
                            // the next call, while its object is still added to the array.
                            if (Utils.checkInternetConnection(context)) {
                                delete = new CloudInterface(context).postDataRecordKey(object);
                            }
                        } catch (Exception e) {
                            Log.d("taglog exc", e.toString());
                            // A failure while building or posting skips this record, so it is
                            // neither rewritten nor added to the array.
                            continue;
                        }

                        Log.d("taglog", object+" "+tagData.getTagUploadFlag());

                        long timestamp = tagData.uploadTimestamp;
                        //checks if name exists(is set)
                        if(tagData.friendlyName!=null && delete) {
                            Log.d("taglogDB", timestamp+" "+tagData.getTagUploadFlag());
                            db.addTagLogData(tagData.nodeId, tagData.friendlyName, tagData.lastCounter, timestamp, 0);
                            db.getTagLogData(tagData.nodeId);
                        }
                        else if(delete){
                            db.addTagLogData(tagData.nodeId, "", tagData.lastCounter, timestamp, 0);
                        }
                        jsonArray.put(object);
                    }
                }
                iter.remove();
            }
        }
        catch(Exception e){
            // A database failure is only logged, and the caller gets whatever was collected before
            // it, possibly an empty array.
            Log.e("MSTaglogException", e.toString());
        }
        return jsonArray;
    }
}
