/*
 * Packs sensor records read from local database handlers into JSON upload messages, and posts
 * tag-log record keys through CloudInterface. formMessages and formMdbtMessages read record lists
 * from a handler and pass the mixed list to addDataToNode. They then wrap each data object it
 * returns, under the key "Data", in a copy of the header from addGatewayParameters. addDataToNode
 * sorts records by type and, pass after pass, lets one builder per type move up to
 * MAX_PACKET_LENGTH records from its list into a JSON array, removing each written record so the
 * next pass starts with the remainder. formTagLogData and formRawTagLogData post one key object
 * per tag-log row flagged 1 and, after a successful post, hand the row back to the handler with
 * flag 0. checkInternetConnection pairs an Android connectivity test with a CheckNetworkAccess
 * probe, and the public formRawData groups raw records into RawPacket objects with no cap.
 */
package com.cyvitix.gateway_library.utility.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.constants.Constants;
import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.CharFeedback;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.GatewayInfo;
import com.cyvitix.gateway_library.models.GyroData;
import com.cyvitix.gateway_library.models.HopData;
import com.cyvitix.gateway_library.models.HopPowerData;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.LocationData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.MotionData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawDatum;
import com.cyvitix.gateway_library.models.RawPacket;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.models.ZModData;
import com.cyvitix.gateway_library.models.ZoneData;
import com.cyvitix.gateway_library.utility.CheckNetworkAccess;
import com.cyvitix.gateway_library.utility.Utils;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.gateway_library.utility.database.MdbtScanHandler;
import com.cyvitix.gateway_library.utility.database.TaglogDBHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, and no state is kept between calls except MAX_PACKET_LENGTH. Each
 * message or tag-log method opens its own database handler from the Context it is given, so
 * callers only need to supply a Context and, for messages, a GatewayInfo.
 */
public class MessagingService {

    private static final Logger LOG = LoggerFactory.getLogger(MessagingService.class);

    /**
     * Per-call cap read by each JSON array builder at call time. A builder returns after the first
     * successfully written record once its counter reaches this value, and the counter also counts
     * skipped records. The grouped raw builder uses a tenth of it by integer division, so 200
     * gives 20 and any value below 10 gives 0, which makes that builder return after every record.
     * The field is public and not final, so a change made elsewhere applies from the next builder
     * call.
     */
    public static int MAX_PACKET_LENGTH = 200;

    /**
     * Builds one upload message per data object returned by addDataToNode; each message is the
     * gateway header plus a "Data" key holding that object. Returns an empty list when the header
     * comes back null. If an exception escapes, it is logged and the messages built so far are
     * returned.
     */
    public static List<JSONObject> formMessages(Context ctx, GatewayInfo gwInfo) {

        List<JSONObject> result = new ArrayList<>();

        try {
            // A null header means the UTC time string was empty; no records are read in that case
            // and the result stays empty.
            JSONObject gwData = addGatewayParameters(gwInfo);

            if (gwData != null) {

                // This method neither deletes nor marks the rows it reads; whatever the handler
                // getters return is packed as is.
                DatabaseHandler db = new DatabaseHandler(ctx);

                // MTagRawData is not read here, so messages from this method never carry an MXRw
                // array.
                List<SensorData> senseData = db.getAllSenseData();
                List<LocationData> locData = db.getAllLocationData();
                List<DoorStatus> doorStatus = db.getAllDoorStatusData();
                List<ShockData> shockData = db.getAllShockData();
                List<MXShockData> mxShockData = db.getAllMXShockData();
                List<LightData> lightData = db.getAllLightData();
                List<InternalTempData> internalTempData = db.getAllInternalTempData();
                List<TempData> tempData = db.getAllTempData();
                List<ProbeData> probeData = db.getAllProbeData();
                List<MTagData> mtagData = db.getAllMTagData();
                List<MXException> mxException = db.getAllMXException();
                List<MXTempData> mxTempData = db.getAllMXTEmpData();
                List<EMONData> emonData = db.getAllEMONData();
                List<RawShock> rawShockData = db.getAllRawShock();
                List<BMPData> bmpData = db.getAllBMPData();
                List<GyroData> gyroData = db.getAllGyroData();
                List<ZModData> zModData = db.getAllZModData();
                List<HopData> hopData = db.getAllMXHop();
                List<ZoneData> zoneData = db.getAllMXZone();
                List<HopPowerData> hopPowerData = db.getAllMXHopPower();
                List<MotionData> motionData = db.getAllMotionData();
                List<HopScanData> hopScanData = db.getAllHopScanData();
                List<CharFeedback> charFeedback = db.getAllCharFeedData();

                // The order of the addAll calls does not change the output: addDataToNode sorts
                // the items back into per-type lists, keeping each type in the order its handler
                // returned it.
                List<Object> data = new ArrayList<>();

                data.addAll(senseData);
                data.addAll(locData);
                data.addAll(doorStatus);
                data.addAll(shockData);
                data.addAll(lightData);
                data.addAll(internalTempData);
                data.addAll(tempData);
                data.addAll(mxShockData);
                data.addAll(probeData);
                data.addAll(mtagData);
                data.addAll(mxException);
                data.addAll(mxTempData);
                data.addAll(bmpData);
                data.addAll(zoneData);
                data.addAll(emonData);
                data.addAll(rawShockData);
                data.addAll(gyroData);
                data.addAll(zModData);
                data.addAll(hopData);
                data.addAll(hopPowerData);
                data.addAll(motionData);
                data.addAll(hopScanData);
                data.addAll(charFeedback);

                // Example: 450 SensorData and 30 LocationData records give three data objects: 200
                // sense plus 30 location entries, then 200 sense entries, then 50.
                List<JSONObject> nodeData = addDataToNode(data);
                for (JSONObject node : nodeData) {

                    try {
                        JSONObject gw = new JSONObject();
                        try {
                            gw.put("GwData", gwData);
                            try {
                                gw.put("Data", node);
                                // gwData itself is mutated on every iteration, so its Data key is
                                // overwritten with each node in turn.
                                gwData.put("Data", node);
                            } catch (Exception e) {
                                LOG.error("{}", e);
                            }

                        } catch (Exception e) {
                            LOG.error("{}", e);
                        }

                    } catch (Exception e) {
                        LOG.error("{}", e);
                    }
                    // Parsing gwData's text takes a snapshot that holds the current node. Adding
                    // gwData directly would leave every list entry pointing at one object that, at
                    // the end, holds only the last node. A failure here is not caught per node and
                    // ends the loop through the outer catch.
                    JSONObject msg = new JSONObject(gwData.toString());
                    result.add(msg);
                }
            }

        } catch (Exception e) {
            // Logged through Android's Log rather than the SLF4J logger; the list is still
            // returned with the messages added before the failure.
            Log.d("Exception", e.toString());
        }
        return result;

    }

    /**
     * Same wrapping as formMessages, but reads only MTagData, MTagRawData and HopScanData from an
     * MdbtScanHandler built with is_filter, which is forwarded to the handler unchanged. Because
     * raw records enter here, messages can carry an MXRw array holding at most 20 raw records per
     * message at the default cap.
     */
    public static List<JSONObject> formMdbtMessages(Context ctx, GatewayInfo gwInfo, String is_filter) {

        List<JSONObject> result = new ArrayList<>();

        try {
            JSONObject gwData = addGatewayParameters(gwInfo);

            if (gwData != null) {

                // How is_filter narrows the rows is decided inside the handler; this method only
                // passes it on.
                MdbtScanHandler db = new MdbtScanHandler(ctx, is_filter);

                List<MTagData> mtagData = db.getAllMTagData();
                List<MTagRawData> mtagRawData = db.getAllMTagRawData();
                List<HopScanData> hopScanData = db.getAllHopScanData();
                List<Object> data = new ArrayList<>();


                data.addAll(mtagData);
                data.addAll(mtagRawData);
                data.addAll(hopScanData);

                // Raw records are grouped by consecutive device address inside addDataToNode, so
                // MTagRawData rows for one device should arrive next to each other to share a
                // group.
                List<JSONObject> nodeData = addDataToNode(data);
                for (JSONObject node : nodeData) {

                    try {
                        JSONObject gw = new JSONObject();
                        try {
                            gw.put("GwData", gwData);

                            gw.put("Data", node);
                            gwData.put("Data", node);
                        } catch (Exception e) {
                            LOG.error("{}", e);
                        }

                    } catch (Exception e) {
                        LOG.error("{}", e);
                    }
                    // Same snapshot copy as in formMessages: one independent message per node,
                    // since gwData keeps being overwritten.
                    JSONObject msg = new JSONObject(gwData.toString());
                    result.add(msg);
                }
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return result;

    }

    /**
     * Sorts mixed records into per-type lists and drains them into JSON data objects, one object
     * per pass of the while loop. In each object a type key appears only if that pass wrote at
     * least one entry for it. The returned list is empty when data holds none of the recognised
     * types.
     */
    private static List<JSONObject> addDataToNode(List<Object> data) {

        List<JSONObject> jsonData = new ArrayList<>();
        List<SensorData> senseData = new ArrayList<>();
        List<LocationData> locData = new ArrayList<>();
        List<DoorStatus> doorStatus = new ArrayList<>();
        List<ShockData> shockData = new ArrayList<>();
        List<MXShockData> mxShockData = new ArrayList<>();
        List<InternalTempData> internalTempData = new ArrayList<>();
        List<TempData> tempData = new ArrayList<>();
        List<ProbeData> mxProbeData = new ArrayList<>();
        List<LightData> lightData = new ArrayList<>();
        List<MTagData> mtagData = new ArrayList<>();
        List<MXException> mxException = new ArrayList<>();
        List<MXTempData> mxTempData = new ArrayList<>();
        List<BMPData> bmpData = new ArrayList<>();
        List<EMONData> emonData = new ArrayList<>();
        List<MTagRawData> mtagRawData = new ArrayList<>();
        List<RawShock> rawShockData = new ArrayList<>();
        List<GyroData> gyroData = new ArrayList<>();
        List<ZModData> zModData = new ArrayList<>();
        List<HopData> hopData = new ArrayList<>();
        List<ZoneData> zoneData = new ArrayList<>();
        List<HopPowerData> hopPowerData = new ArrayList<>();
        List<MotionData> motionData = new ArrayList<>();
        List<HopScanData> hopScanData = new ArrayList<>();
        List<CharFeedback> charFeedback = new ArrayList<>();

        try {
            // The instanceof chain files an item under the first type it matches. Items of any
            // type not listed here are dropped without a log entry.
            for (Object item : data) {
                if (item instanceof SensorData) {
                    senseData.add((SensorData) item);
                } else if (item instanceof LocationData) {
                    locData.add((LocationData) item);
                } else if (item instanceof DoorStatus) {
                    doorStatus.add((DoorStatus) item);
                } else if (item instanceof ShockData) {
                    shockData.add((ShockData) item);
                } else if (item instanceof MXShockData) {
                    mxShockData.add((MXShockData) item);
                } else if (item instanceof LightData) {
                    lightData.add((LightData) item);
                } else if (item instanceof TempData) {
                    tempData.add((TempData) item);
                } else if (item instanceof ProbeData) {
                    mxProbeData.add((ProbeData) item);
                } else if (item instanceof InternalTempData) {
                    internalTempData.add((InternalTempData) item);
                } else if (item instanceof MTagData) {
                    mtagData.add((MTagData) item);
                } else if (item instanceof MXException) {
                    mxException.add((MXException) item);
                } else if (item instanceof MXTempData) {
                    mxTempData.add((MXTempData) item);
                } else if (item instanceof BMPData) {
                    bmpData.add((BMPData) item);
                } else if (item instanceof EMONData) {
                    emonData.add((EMONData) item);
                } else if (item instanceof MTagRawData) {
                    mtagRawData.add((MTagRawData) item);
                } else if (item instanceof RawShock) {
                    rawShockData.add((RawShock) item);
                } else if (item instanceof GyroData) {
                    gyroData.add((GyroData) item);
                } else if (item instanceof ZModData) {
                    zModData.add((ZModData) item);
                } else if (item instanceof HopData) {
                    hopData.add((HopData) item);
                } else if (item instanceof ZoneData) {
                    zoneData.add((ZoneData) item);
                } else if (item instanceof HopPowerData) {
                    hopPowerData.add((HopPowerData) item);
                } else if (item instanceof MotionData) {
                    motionData.add((MotionData) item);
                } else if (item instanceof HopScanData) {
                    hopScanData.add((HopScanData) item);
                } else if (item instanceof CharFeedback) {
                    charFeedback.add((CharFeedback) item);
                }
            }
            // Each pass takes at most one packet of every type and forms one data object
            while (mtagRawData.size() > 0 || bmpData.size() > 0 || shockData.size() > 0 || senseData.size() > 0 || locData.size() > 0 || doorStatus.size() > 0
                    || mxTempData.size() > 0 || internalTempData.size() > 0 || mxProbeData.size() > 0 || mxException.size() > 0 || tempData.size() > 0
                    || lightData.size() > 0 || mxShockData.size() > 0 || mtagData.size() > 0 || emonData.size() > 0 || rawShockData.size() > 0 ||
                    gyroData.size() > 0 || zModData.size() > 0 || hopData.size() > 0 || hopScanData.size() > 0 || hopPowerData.size() > 0 || charFeedback.size() > 0 || zoneData.size() > 0 || motionData.size() > 0) {
                //Sense or Temperature data
                JSONArray sense = null;
                JSONArray humidity = null;
                // Each builder removes what it writes and returns the same list it was handed, so
                // reassigning the variable keeps the remainder for the next pass.
                if (senseData != null && senseData.size() > 0) {
                    sense = new JSONArray();
                    humidity = new JSONArray();
                    // sense and humidity are filled in step: one SensorData gives one entry in
                    // each, so index i of TempData and index i of HumData describe the same
                    // record.
                    senseData = formSenseData(sense, humidity, senseData, 0);
                }
                //Raw Shock Data
                JSONArray rawShock = null;
                if (rawShockData != null && rawShockData.size() > 0) {
                    rawShock = new JSONArray();
                    // Raw shock records end up under MXAccel, separate from the jerk summaries
                    // that ShockData produces.
                    rawShockData = formRawShockData(rawShock, rawShockData, 0);
                }

                //Location Data
                JSONArray locationData = null;
                if (locData != null && locData.size() > 0) {
                    locationData = new JSONArray();
                    // Location entries carry no node id, so they describe positions as a plain
                    // list in time order.
                    locData = formLocData(locationData, locData, 0);
                }
//Light Data
                JSONArray lightSensor = null;
                if (lightData != null && lightData.size() > 0) {
                    lightSensor = new JSONArray();
                    lightData = formLightData(lightSensor, lightData, 0);
                }

                //MX_TempHumData
                JSONArray mxTempHum = null;
                if (tempData != null && tempData.size() > 0) {
                    mxTempHum = new JSONArray();
                    // TempData records are sent under MXTempHum; the TempData key in the data
                    // object belongs to SensorData temperatures.
                    tempData = formTempData(mxTempHum, tempData, 0);
                }
//MX_ProbeData
                JSONArray mxProbes = null;
                if (mxProbeData != null && mxProbeData.size() > 0) {
                    mxProbes = new JSONArray();
                    mxProbeData = formProbeData(mxProbes, mxProbeData, 0);
                }
//MX_TempData
                JSONArray mxIntTempData = null;
                if (mxTempData != null && mxTempData.size() > 0) {
                    mxIntTempData = new JSONArray();
                    // MXTempData records go under the key MXTempData, while InternalTempData
                    // records use MXIntTemp.
                    mxTempData = formMXTempData(mxIntTempData, mxTempData, 0);
                }
//BMP_Data
                JSONArray mxBmp = null;
                if (bmpData != null && bmpData.size() > 0) {
                    mxBmp = new JSONArray();
                    bmpData = formBMPData(mxBmp, bmpData, 0);
                }

                //MX-Emon Data
                JSONArray mxEmon = null;
                if (emonData != null && emonData.size() > 0) {
                    mxEmon = new JSONArray();
                    emonData = formEMONData(mxEmon, emonData, 0);
                }

                //MX_InternalTempData
                JSONArray mxInternalTemp = null;
                if (internalTempData != null && internalTempData.size() > 0) {
                    mxInternalTemp = new JSONArray();
                    internalTempData = formInternalTempData(mxInternalTemp, internalTempData, 0);
                }

                //MX_Door Status
                JSONArray mxDoorStatus = null;
                if (doorStatus != null && doorStatus.size() > 0) {
                    mxDoorStatus = new JSONArray();
                    doorStatus = formDoorStatusData(mxDoorStatus, doorStatus, 0);
                }

                //MX_Shock Data
                JSONArray mxShockSensor = null;
                if (shockData != null && shockData.size() > 0) {
                    mxShockSensor = new JSONArray();
                    // ShockData and MXShockData produce identical entry shapes but are kept apart,
                    // under JerkData and MXShockData respectively.
                    shockData = formShockData(mxShockSensor, shockData, 0);
                }
                //Mx_Shock Data
                JSONArray mxShBurst = null;
                if (mxShockData != null && mxShockData.size() > 0) {
                    mxShBurst = new JSONArray();
                    mxShockData = formMXShockData(mxShBurst, mxShockData, 0);
                }
                //ms_Scan Data
                JSONArray msScanData = null;
                if (mtagData != null && mtagData.size() > 0) {
                    msScanData = new JSONArray();
                    mtagData = formMTagData(msScanData, mtagData, 0);
                }

                //Mt_Scan Raw Data
                JSONArray msRawData = null;
                if (mtagRawData != null && mtagRawData.size() > 0) {
                    msRawData = new JSONArray();
                    // The raw builder stops after 20 records at the default cap instead of 200.
                    // For example, 200 raw records need ten passes, and so ten data objects, where
                    // 200 records of another type fit in one.
                    mtagRawData = formRawData(msRawData, mtagRawData, 0);
                }
                //MX_Exception Data
                JSONArray msExcpData = null;
                if (mxException != null && mxException.size() > 0) {
                    msExcpData = new JSONArray();
                    mxException = formMXExceptionData(msExcpData, mxException, 0);
                }
                //MX_Gyro Data
                JSONArray mxGyroData = null;
                if (gyroData != null && gyroData.size() > 0) {
                    mxGyroData = new JSONArray();
                    gyroData = formGyroData(mxGyroData, gyroData, 0);
                }
                //MX_Zmod Data
                JSONArray mxZModData = null;
                if (zModData != null && zModData.size() > 0) {
                    mxZModData = new JSONArray();
                    zModData = formZModData(mxZModData, zModData, 0);
                }
                //MX_Hop Data
                JSONArray mxHopData = null;
                if (hopData != null && hopData.size() > 0) {
                    mxHopData = new JSONArray();
                    hopData = formHopData(mxHopData, hopData, 0);
                }
                //MX_Zone Data
                JSONArray mxZoneData = null;
                if (zoneData != null && zoneData.size() > 0) {
                    mxZoneData = new JSONArray();
                    zoneData = formZoneData(mxZoneData, zoneData, 0);
                }
                //MX_Hop_Power Data
                JSONArray mxHopPwrData = null;
                if (hopPowerData != null && hopPowerData.size() > 0) {
                    mxHopPwrData = new JSONArray();
                    hopPowerData = formHopPowerData(mxHopPwrData, hopPowerData, 0);
                }
                //MX_Motion Data
                JSONArray mxMotData = null;
                if (motionData != null && motionData.size() > 0) {
                    mxMotData = new JSONArray();
                    motionData = formMotionData(mxMotData, motionData, 0);
                }

                //Hop_Scan Data
                JSONArray mxHopScan = null;
                if (hopScanData != null && hopScanData.size() > 0) {
                    mxHopScan = new JSONArray();
                    hopScanData = formHopScanData(mxHopScan, hopScanData, 0);
                }
                //char_feedback Data
                JSONArray charFeedbackData = null;
                if (charFeedback != null && charFeedback.size() > 0) {
                    charFeedbackData = new JSONArray();
                    charFeedback = formCharFeedData(charFeedbackData, charFeedback, 0);
                }


                // Key used for each array: SensorData goes to TempData and HumData, LocationData
                // to LocData, DoorStatus to DoorActData, ShockData to JerkData, MXShockData to
                // MXShockData, LightData to MXLightData, TempData to MXTempHum, ProbeData to
                // MXProbeData, MXTempData to MXTempData, InternalTempData to MXIntTemp, MTagData
                // to MXScan and MTagRawData to MXRw.
                JSONObject dataObj = new JSONObject();
                try {
                    if (sense != null && sense.length() > 0) {
                        dataObj.put("TempData", sense);
                    }
                    if (humidity != null && humidity.length() > 0) {
                        dataObj.put("HumData", humidity);
                    }
                    if (locationData != null && locationData.length() > 0) {
                        dataObj.put("LocData", locationData);
                    }
                    if (mxDoorStatus != null && mxDoorStatus.length() > 0) {
                        dataObj.put("DoorActData", mxDoorStatus);
                    }
                    if (mxShockSensor != null && mxShockSensor.length() > 0) {
                        dataObj.put("JerkData", mxShockSensor);
                    }
                    if (mxShBurst != null && mxShBurst.length() > 0) {
                        dataObj.put("MXShockData", mxShBurst);
                    }
                    if (lightSensor != null && lightSensor.length() > 0) {
                        dataObj.put("MXLightData", lightSensor);
                    }
                    if (mxTempHum != null && mxTempHum.length() > 0) {
                        dataObj.put("MXTempHum", mxTempHum);
                    }
                    if (mxProbes != null && mxProbes.length() > 0) {
                        dataObj.put("MXProbeData", mxProbes);
                    }
                    if (mxIntTempData != null && mxIntTempData.length() > 0) {
                        dataObj.put("MXTempData", mxIntTempData);
                    }
                    if (mxInternalTemp != null && mxInternalTemp.length() > 0) {
                        dataObj.put("MXIntTemp", mxInternalTemp);
                    }
                    if (msScanData != null && msScanData.length() > 0) {
                        dataObj.put("MXScan", msScanData);
                    }
                    if (msRawData != null && msRawData.length() > 0) {
                        dataObj.put("MXRw", msRawData);
                    }
                    // The remaining keys: MXException goes to MXExc, BMPData to MXBmp, EMONData to
                    // MXEmon, RawShock to MXAccel, GyroData to MXGyro, ZModData to MXZmod, HopData
                    // to MXHop, ZoneData to MXZone, HopPowerData to MXHopPw, MotionData to MXMot,
                    // HopScanData to HopScan and CharFeedback to CharFeed.
                    if (msExcpData != null && msExcpData.length() > 0) {
                        dataObj.put("MXExc", msExcpData);
                    }
                    if (mxBmp != null && mxBmp.length() > 0) {
                        dataObj.put("MXBmp", mxBmp);
                    }
                    if (mxEmon != null && mxEmon.length() > 0) {
                        dataObj.put("MXEmon", mxEmon);
                    }
                    if (rawShock != null && rawShock.length() > 0) {
                        dataObj.put("MXAccel", rawShock);
                    }
                    if (mxGyroData != null && mxGyroData.length() > 0) {
                        dataObj.put("MXGyro", mxGyroData);
                    }
                    if (mxZModData != null && mxZModData.length() > 0) {
                        dataObj.put("MXZmod", mxZModData);
                    }
                    if (mxHopData != null && mxHopData.length() > 0) {
                        dataObj.put("MXHop", mxHopData);
                    }
                    if (mxZoneData != null && mxZoneData.length() > 0) {
                        dataObj.put("MXZone", mxZoneData);
                    }
                    if (mxHopPwrData != null && mxHopPwrData.length() > 0) {
                        dataObj.put("MXHopPw", mxHopPwrData);
                    }
                    if (mxMotData != null && mxMotData.length() > 0) {
                        dataObj.put("MXMot", mxMotData);
                    }
                    if (mxHopScan != null && mxHopScan.length() > 0) {
                        dataObj.put("HopScan", mxHopScan);
                    }
                    if (charFeedbackData != null && charFeedbackData.length() > 0) {
                        dataObj.put("CharFeed",charFeedbackData);
                    }
                } catch (Exception e) {
                    LOG.error("{}", e);
                }
                // One data object per pass; the next pass starts from whatever each builder left
                // in its list.
                jsonData.add(dataObj);

            }
        } catch (Exception e) {
            // keep the data objects formed so far
        }
        return jsonData;
    }

    /**
     * Writes one JSON object per ShockData record. The object holds node id, sample count, event
     * flag, overall and per-axis standard deviation, per-axis jerk amplitude, timestamp, battery,
     * RSSI, start and end acceleration per axis, and record key. A record whose fields fail to
     * write is skipped and stays in the list; written records are removed through the iterator. An
     * exception outside the inner try is logged, and the list is returned with the records removed
     * so far.
     */
    private static List<ShockData> formShockData(JSONArray dataList, List<ShockData> shockData, int pkg_length) {
        ListIterator<ShockData> sensorIterator;
        ShockData singleData;
        int shockPkg = 0;
        try {
            sensorIterator = shockData.listIterator();
            while (sensorIterator.hasNext()) {
                // The counter rises before the record is written, so skipped records also count
                // toward the cap.
                shockPkg++;
                singleData = sensorIterator.next();
                JSONObject shockDataObj = new JSONObject();

                try {
                    shockDataObj.put("NdId", singleData.getTagAddress());
                    shockDataObj.put("Samples", singleData.getSamples());
                    shockDataObj.put("isEvt", singleData.getIsEvent());
                    shockDataObj.put("StdDev", singleData.getStdDev());
                    shockDataObj.put("StdDevX", singleData.getStdDevX());
                    shockDataObj.put("StdDevY", singleData.getStdDevY());
                    shockDataObj.put("StdDevZ", singleData.getStdDevZ());
                    shockDataObj.put("AmpJerkX", singleData.getAmpJerkX());
                    shockDataObj.put("AmpJerkY", singleData.getAmpJerkY());
                    shockDataObj.put("AmpJerkZ", singleData.getAmpJerkZ());


                    shockDataObj.put("NdTs", singleData.getDate_time());
                    shockDataObj.put("NdBat", singleData.getBattery());
                    shockDataObj.put("NdRssi", singleData.getRssi());
                    shockDataObj.put("StAccX", singleData.getStartAccX());
                    shockDataObj.put("StAccY", singleData.getStartAccY());
                    shockDataObj.put("StAccZ", singleData.getStartAccZ());
                    shockDataObj.put("EnAccX", singleData.getEndAccX());
                    shockDataObj.put("EnAccY", singleData.getEndAccY());
                    shockDataObj.put("EnAccZ", singleData.getEndAccZ());
                    shockDataObj.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }
                dataList.put(shockDataObj);
                // Removing through the iterator rather than the list keeps the iteration valid; a
                // direct remove on the ArrayList built in addDataToNode would make the next call
                // to next() throw ConcurrentModificationException.
                sensorIterator.remove();
                // Example at the default cap: with 250 records and no failures, the 200th written
                // record triggers the return and 50 records stay for the next pass.
                if (shockPkg >= MAX_PACKET_LENGTH && shockPkg != 0) {
                    return shockData;
                }

            }
        } catch (Exception e) {
            Log.d("MShockException", e.toString());
        }
        return shockData;
    }

    /**
     * Same fields, steps and cap as formShockData, applied to MXShockData records; its array is
     * placed under MXShockData instead of JerkData.
     */
    private static List<MXShockData> formMXShockData(JSONArray dataList, List<MXShockData> shockData, int pkg_length) {
        ListIterator<MXShockData> sensorIterator;
        MXShockData singleData;
        int mxshockPkg = 0;
        try {
            sensorIterator = shockData.listIterator();
            while (sensorIterator.hasNext()) {
                mxshockPkg++;
                singleData = sensorIterator.next();
                JSONObject shockDataObj = new JSONObject();

                try {
                    shockDataObj.put("NdId", singleData.getTagAddress());
                    shockDataObj.put("Samples", singleData.getSamples());
                    shockDataObj.put("isEvt", singleData.getIsEvent());
                    shockDataObj.put("StdDev", singleData.getStdDev());
                    shockDataObj.put("StdDevX", singleData.getStdDevX());
                    shockDataObj.put("StdDevY", singleData.getStdDevY());
                    shockDataObj.put("StdDevZ", singleData.getStdDevZ());
                    shockDataObj.put("AmpJerkX", singleData.getAmpJerkX());
                    shockDataObj.put("AmpJerkY", singleData.getAmpJerkY());
                    shockDataObj.put("AmpJerkZ", singleData.getAmpJerkZ());


                    shockDataObj.put("NdTs", singleData.getDate_time());
                    shockDataObj.put("NdBat", singleData.getBattery());
                    shockDataObj.put("NdRssi", singleData.getRssi());
                    shockDataObj.put("StAccX", singleData.getStartAccX());
                    shockDataObj.put("StAccY", singleData.getStartAccY());
                    shockDataObj.put("StAccZ", singleData.getStartAccZ());
                    shockDataObj.put("EnAccX", singleData.getEndAccX());
                    shockDataObj.put("EnAccY", singleData.getEndAccY());
                    shockDataObj.put("EnAccZ", singleData.getEndAccZ());
                    shockDataObj.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }
                dataList.put(shockDataObj);
                sensorIterator.remove();
                if (mxshockPkg >= MAX_PACKET_LENGTH && mxshockPkg != 0) {
                    return shockData;
                }

            }
        } catch (Exception e) {
            Log.d("MShockException", e.toString());
        }
        return shockData;
    }

    /**
     * Produces two parallel arrays from each SensorData. dataList gets the temperature entry and
     * humData the humidity entry, and both carry the same node id, timestamp, battery, RSSI and
     * record key. Both entries are added and the record removed only after both objects are
     * complete, so a failure in either skips the record in both arrays.
     */
    private static List<SensorData> formSenseData(JSONArray dataList, JSONArray humData, List<SensorData> sensorList, int pkg_length) {
        int sensePkg = 0;
        ListIterator<SensorData> sensorIterator;
        SensorData singleData;

        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                sensePkg++;
                singleData = sensorIterator.next();
                JSONObject tagData = new JSONObject();
                JSONObject humidityData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdBat", singleData.getBatteryLevel());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());
                    // A failure in the humidity fields logs and skips just as a temperature
                    // failure does; either way the record stays in the list.
                    try {
                        humidityData.put("NdId", singleData.getDeviceAddress());
                        humidityData.put("Hum", singleData.getHumidityData());
                        humidityData.put("NdTs", singleData.getTimestamp());
                        humidityData.put("NdBat", singleData.getBatteryLevel());
                        humidityData.put("NdRssi", singleData.getRssi());
                        humidityData.put("recKey", singleData.getRecordKey());
                    } catch (Exception e) {
                        LOG.warn("{}", e);
                        continue;
                    }
                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);
                humData.put(humidityData);
                sensorIterator.remove();
                if (sensePkg >= MAX_PACKET_LENGTH && sensePkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * One object per ProbeData with node id, temperature, humidity, timestamp, RSSI and record
     * key. It has no NdBat field, unlike the sensor and temperature builders.
     */
    private static List<ProbeData> formProbeData(JSONArray dataList, List<ProbeData> sensorList, int pkg_length) {
        ListIterator<ProbeData> sensorIterator;
        ProbeData singleData;
        int tempPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                tempPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());
                    tagData.put("Hum", singleData.getHumidity());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (tempPkg >= MAX_PACKET_LENGTH && tempPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Writes the same fields as formProbeData, one object per MXTempData record, with the same cap
     * and the same skip-and-keep handling of failing records.
     */
    private static List<MXTempData> formMXTempData(JSONArray dataList, List<MXTempData> sensorList, int pkg_length) {
        ListIterator<MXTempData> sensorIterator;
        MXTempData singleData;
        int tempPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                tempPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());
                    tagData.put("Hum", singleData.getHumidity());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (tempPkg >= MAX_PACKET_LENGTH && tempPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Like formProbeData but with a Pressure field in place of humidity: node id, temperature,
     * pressure, timestamp, RSSI and record key per BMPData record.
     */
    private static List<BMPData> formBMPData(JSONArray dataList, List<BMPData> sensorList, int pkg_length) {
        ListIterator<BMPData> sensorIterator;
        BMPData singleData;
        int bmpPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                bmpPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());
                    tagData.put("Pressure", singleData.getPressure());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (bmpPkg >= MAX_PACKET_LENGTH && bmpPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each EMONData record gives node id, three clamp values ClAmp1 to ClAmp3, timestamp, RSSI and
     * record key.
     */
    private static List<EMONData> formEMONData(JSONArray dataList, List<EMONData> sensorList, int pkg_length) {
        ListIterator<EMONData> sensorIterator;
        EMONData singleData;
        int emonPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                emonPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("ClAmp1", singleData.getClampCurrent1());
                    tagData.put("ClAmp2", singleData.getClampCurrent2());
                    tagData.put("ClAmp3", singleData.getClampCurrent3());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (emonPkg >= MAX_PACKET_LENGTH && emonPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each GyroData record gives node id, the three axis values GyroX, GyroY and GyroZ, timestamp,
     * RSSI and record key.
     */
    private static List<GyroData> formGyroData(JSONArray dataList, List<GyroData> sensorList, int pkg_length) {
        ListIterator<GyroData> sensorIterator;
        GyroData singleData;
        int gyroPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                gyroPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("GyroX", singleData.getGyroX());
                    tagData.put("GyroY", singleData.getGyroY());
                    tagData.put("GyroZ", singleData.getGyroZ());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (gyroPkg >= MAX_PACKET_LENGTH && gyroPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each ZModData record gives node id, one zMod value, timestamp, RSSI and record key.
     */
    private static List<ZModData> formZModData(JSONArray dataList, List<ZModData> sensorList, int pkg_length) {
        ListIterator<ZModData> sensorIterator;
        ZModData singleData;
        int zModPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                zModPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("zMod", singleData.getzModValue());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (zModPkg >= MAX_PACKET_LENGTH && zModPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each HopData record gives node id and ScanId (the scanned MAC id), NdTs from get_dateTime
     * and StTs from get_startTime. It also gives RSSI as effRssi with minRssi and maxRssi, and the
     * record key.
     */
    private static List<HopData> formHopData(JSONArray dataList, List<HopData> sensorList, int pkg_length) {
        ListIterator<HopData> sensorIterator;
        HopData singleData;
        int hopPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                hopPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("ScanId", singleData.getScanMacId());
                    tagData.put("NdTs", singleData.get_dateTime());
                    tagData.put("StTs", singleData.get_startTime());
                    tagData.put("effRssi", singleData.getRssi());
                    tagData.put("minRssi", singleData.getMin_rssi());
                    tagData.put("maxRssi", singleData.getMax_rssi());
                    tagData.put("recKey", singleData.getRecordKey());
                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (hopPkg >= MAX_PACKET_LENGTH && hopPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Same fields and key names as formHopData, read from ZoneData; the array is placed under
     * MXZone.
     */
    private static List<ZoneData> formZoneData(JSONArray dataList, List<ZoneData> sensorList, int pkg_length) {
        ListIterator<ZoneData> sensorIterator;
        ZoneData singleData;
        int zonePkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                zonePkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("ScanId", singleData.getScanMacId());
                    tagData.put("NdTs", singleData.get_dateTime());
                    tagData.put("StTs", singleData.get_startTime());
                    tagData.put("effRssi", singleData.getRssi());
                    tagData.put("minRssi", singleData.getMin_rssi());
                    tagData.put("maxRssi", singleData.getMax_rssi());
                    tagData.put("recKey", singleData.getRecordKey());
                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (zonePkg >= MAX_PACKET_LENGTH && zonePkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each HopPowerData record gives node id, ExcCount, ScanId, timestamp, the motion value under
     * Constants.KEY_MOTION, effRssi and record key. It has no start time and no RSSI range, unlike
     * formHopData.
     */
    private static List<HopPowerData> formHopPowerData(JSONArray dataList, List<HopPowerData> sensorList, int pkg_length) {
        ListIterator<HopPowerData> sensorIterator;
        HopPowerData singleData;
        int hopPwrPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                hopPwrPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("ExcCount", singleData.getExcCount());
                    tagData.put("ScanId", singleData.getScanMacId());
                    tagData.put("NdTs", singleData.get_dateTime());
                    // The key name comes from Constants and is shared with the motion, MTag and
                    // hop-scan builders, so all four report motion under one name.
                    tagData.put(Constants.KEY_MOTION, singleData.getMotion());
                    tagData.put("effRssi", singleData.getRssi());

                    tagData.put("recKey", singleData.getRecordKey());
                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (hopPwrPkg >= MAX_PACKET_LENGTH && hopPwrPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each MotionData record gives node id, timestamp, the motion value under Constants.KEY_MOTION
     * and record key.
     */
    private static List<MotionData> formMotionData(JSONArray dataList, List<MotionData> sensorList, int pkg_length) {
        ListIterator<MotionData> sensorIterator;
        MotionData singleData;
        int motPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                motPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("NdTs", singleData.get_dateTime());
                    tagData.put(Constants.KEY_MOTION, singleData.getMotion());

                    tagData.put("recKey", singleData.getRecordKey());
                } catch (Exception e) {
                    continue;
                }

                dataList.put(tagData);
                sensorIterator.remove();
                if (motPkg >= MAX_PACKET_LENGTH && motPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Groups consecutive MTagRawData records that share a device address into one object with
     * NdId, TgTp, Src and an RwData array of {NdRw, NdTs} entries; NdTs is the gateway epoch. Only
     * neighbours are joined: addresses A, A, B, A give three objects with 2, 1 and 1 readings. The
     * call stops after MAX_PACKET_LENGTH / 10 records and closes the open group first.
     */
    private static List<MTagRawData> formRawData(JSONArray dataList, List<MTagRawData> sensorList, int pkg_length) {
        ListIterator<MTagRawData> sensorIterator;
        MTagRawData singleData;
        int rawPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            // A null prevMac means no group is open yet; tagData and rawData always hold the group
            // currently being built.
            String prevMac = null;
            JSONArray rawData = new JSONArray();
            JSONObject tagData = new JSONObject();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                rawPkg++;
                // Same device as the open group, so the reading is appended. TgTp and Src are
                // rewritten each time and end up with the values of the group's latest record.
                if (prevMac != null && prevMac.equals(singleData.get_devAddress())) {
                    JSONObject rawDatum = new JSONObject();
                    rawDatum.put("NdRw", singleData.getRawData());
                    rawDatum.put("NdTs", singleData.getGwEpoch());
                    rawData.put(rawDatum);
                    tagData.put("NdId", singleData.get_devAddress());
                    tagData.put("TgTp", singleData.getTagType());
                    tagData.put("Src", singleData.getSource());
                } else {
                    // The address changed while a group is open: the open group is closed into
                    // dataList and a new one is started from this record.
                    if (prevMac != null) {
                        try {
                            try {
                                tagData.put("RwData", rawData);
                                dataList.put(tagData);
                                // A fresh object is needed because the closed one now sits in
                                // dataList; writing into it would change the entry already added.
                                tagData = new JSONObject();

                            } catch (Exception ex) {
                                LOG.warn("{}", ex);
                                continue;
                            }
                            rawData = new JSONArray();
                            // prevMac moves to the new address only after the old group is closed,
                            // so a failed close leaves the old group open.
                            prevMac = singleData.get_devAddress();
                            JSONObject rawDatum = new JSONObject();
                            rawDatum.put("NdRw", singleData.getRawData());
                            rawDatum.put("NdTs", singleData.getGwEpoch());
                            rawData.put(rawDatum);
                            tagData.put("NdId", singleData.get_devAddress());
                            tagData.put("TgTp", singleData.getTagType());
                            tagData.put("Src", singleData.getSource());
                        } catch (Exception e) {
                            LOG.warn("{}", e);
                            continue;
                        }
                    } else {
                        // The first record of the call opens the first group.
                        prevMac = singleData.get_devAddress();
                        JSONObject rawDatum = new JSONObject();
                        rawDatum.put("NdRw", singleData.getRawData());
                        rawDatum.put("NdTs", singleData.getGwEpoch());
                        rawData.put(rawDatum);
                        tagData.put("NdId", singleData.get_devAddress());
                        tagData.put("TgTp", singleData.getTagType());
                        tagData.put("Src", singleData.getSource());
                    }
                }
                sensorIterator.remove();
                // Example at the default cap: 25 consecutive records for one device give an object
                // with 20 readings now and, on the next pass, another object with the same NdId
                // and the other 5.
                if (rawPkg >= MAX_PACKET_LENGTH / 10 && rawPkg != 0) {
                    tagData.put("RwData", rawData);
                    dataList.put(tagData);
                    return sensorList;
                }

            }
            // Closes the last open group when the list runs out before the cap; rawData is empty
            // only if no record opened a group.
            if (rawData.length() != 0) {
                tagData.put("RwData", rawData);
                dataList.put(tagData);
            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * One object per TempData record with node id, temperature, humidity, timestamp, battery, RSSI
     * and record key. It is the only builder here that removes a record whose fields fail, so such
     * a record is dropped for good instead of staying in the list for later passes.
     */
    private static List<TempData> formTempData(JSONArray dataList, List<TempData> sensorList, int pkg_length) {
        ListIterator<TempData> sensorIterator;
        TempData singleData;
        int tempPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            JSONObject tagData;
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                tempPkg++;
                tagData = new JSONObject();
                try {

                    // records without a device address are dropped by the exception path
                    singleData.getDeviceAddress().equals("");
                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());
                    tagData.put("Hum", singleData.getHumidity());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdBat", singleData.getBatteryLevel());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    // Removed before skipping, so the record leaves the list without an entry
                    // being written for it.
                    sensorIterator.remove();
                    continue;
                }
                dataList.put(tagData);
                sensorIterator.remove();
                if (tempPkg >= MAX_PACKET_LENGTH && tempPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each InternalTempData record gives node id, temperature, timestamp, battery, RSSI and record
     * key, with no humidity; the array goes under MXIntTemp.
     */
    private static List<InternalTempData> formInternalTempData(JSONArray dataList, List<InternalTempData> sensorList, int pkg_length) {
        ListIterator<InternalTempData> sensorIterator;
        InternalTempData singleData;
        int tempPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            JSONObject tagData;
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                tempPkg++;
                tagData = new JSONObject();

                try {

                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("Temp", singleData.getTempData());

                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdBat", singleData.getBatteryLevel());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);
                sensorIterator.remove();
                if (tempPkg >= MAX_PACKET_LENGTH && tempPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each MTagData record gives node id, temperature, timestamp, battery, the motion value under
     * Constants.KEY_MOTION, RSSI, record key and, when a latitude is present, a Loc array.
     */
    private static List<MTagData> formMTagData(JSONArray dataList, List<MTagData> sensorList, int pkg_length) {
        int mtagPkg = 0;
        ListIterator<MTagData> sensorIterator;
        MTagData singleData;

        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                mtagPkg++;
                JSONObject tagData = new JSONObject();


                try {
                    tagData.put("NdId", singleData.get_devAddress());
                    tagData.put("Temp", singleData.getTemperature());

                    tagData.put("NdTs", singleData.get_dateTime());
                    tagData.put("NdBat", singleData.get_battery());
                    tagData.put(Constants.KEY_MOTION, singleData.getMotion());

                    JSONArray locData = new JSONArray();
                    // Loc is written as [latitude, longitude, accuracy] only for a non-null
                    // latitude above zero, so a latitude of 0 or any negative value leaves the key
                    // out.
                    if (singleData.getLatitude() != null && singleData.getLatitude() > 0) {
                        locData.put(singleData.getLatitude());
                        locData.put(singleData.getLongitude());
                        locData.put(singleData.getAccuracy());
                        tagData.put("Loc", locData);
                    }


                    tagData.put("NdRssi", singleData.get_rssi());
                    tagData.put("recKey", singleData.getRecordKey());


                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);

                sensorIterator.remove();
                if (mtagPkg >= MAX_PACKET_LENGTH && mtagPkg != 0) {
                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Each HopScanData record gives node id, ExcCount, timestamp, an optional Loc array, battery,
     * the motion value under Constants.KEY_MOTION, RSSI and record key.
     */
    private static List<HopScanData> formHopScanData(JSONArray dataList, List<HopScanData> sensorList, int pkg_length) {
        int hopScanPkg = 0;
        ListIterator<HopScanData> sensorIterator;
        HopScanData singleData;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                hopScanPkg++;
                JSONObject tagData = new JSONObject();


                try {
                    tagData.put("NdId", singleData.get_devAddress());
                    tagData.put("ExcCount", singleData.getExcCount());
                    tagData.put("NdTs", singleData.get_dateTime());
                    JSONArray locData = new JSONArray();
                    // Unlike formMTagData, any non-null latitude adds Loc, including 0 and
                    // negative values.
                    if (singleData.getLatitude() != null) {
                        locData.put(singleData.getLatitude());
                        locData.put(singleData.getLongitude());
                        locData.put(singleData.getAccuracy());
                        tagData.put("Loc", locData);
                    }
                    tagData.put("NdBat", singleData.get_battery());
                    tagData.put(Constants.KEY_MOTION, singleData.getMotion());
                    tagData.put("NdRssi", singleData.get_rssi());
                    tagData.put("recKey", singleData.getRecordKey());


                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);

                sensorIterator.remove();
                if (hopScanPkg >= MAX_PACKET_LENGTH && hopScanPkg != 0) {
                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * Reads the CharFeedback fields directly rather than through getters. Each entry holds node
     * id, actionName, char_value, timestamp, status and status_code, with no record key or RSSI.
     */
    private static List<CharFeedback> formCharFeedData(JSONArray dataList, List<CharFeedback> sensorList, int pkg_length) {
        int charFeedPkg = 0;
        ListIterator<CharFeedback> sensorIterator;
        CharFeedback singleData;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                charFeedPkg++;
                JSONObject tagData = new JSONObject();


                try {
                    tagData.put("NdId", singleData.deviceId);
                    tagData.put("actionName", singleData.actionName);
                    tagData.put("char_value", singleData.charValue);
                    tagData.put("NdTs", singleData.ndTimestamp);
                    tagData.put("status", singleData.status);
                    tagData.put("status_code", singleData.statusCode);

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);

                sensorIterator.remove();
                if (charFeedPkg >= MAX_PACKET_LENGTH && charFeedPkg != 0) {
                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }


    /**
     * Flat form of raw records: one object per MTagRawData record with NdId, NdTk from getTicks,
     * GwEp, NdRw and TgTp, capped at the full MAX_PACKET_LENGTH. addDataToNode uses the grouped
     * formRawData instead.
     */
    private static List<MTagRawData> formMTagRawData(JSONArray dataList, List<MTagRawData> sensorList, int pkg_length) {

        ListIterator<MTagRawData> sensorIterator;
        MTagRawData singleData;
        int rawPkg = 0;
        try {
            sensorIterator = sensorList.listIterator();
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                rawPkg++;
                JSONObject tagData = new JSONObject();

                try {
                    tagData.put("NdId", singleData.get_devAddress());
                    tagData.put("NdTk", singleData.getTicks());

                    tagData.put("GwEp", singleData.getGwEpoch());
                    tagData.put("NdRw", singleData.getRawData());
                    tagData.put("TgTp", singleData.getTagType());

                } catch (Exception e) {

                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);

                sensorIterator.remove();
                if (rawPkg >= MAX_PACKET_LENGTH && rawPkg != 0) {

                    return sensorList;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return sensorList;
    }

    /**
     * One object per MXException record with node id, exception value, timestamp and record key.
     */
    private static List<MXException> formMXExceptionData(JSONArray dataList, List<MXException> mxException, int pkg_length) {

        ListIterator<MXException> mxExceptionListIterator;
        MXException singleException;
        int exceptionPkg = 0;
        try {
            mxExceptionListIterator = mxException.listIterator();
            while (mxExceptionListIterator.hasNext()) {
                singleException = mxExceptionListIterator.next();
                exceptionPkg++;
                JSONObject exceptionObj = new JSONObject();
                try {

                    exceptionObj.put("NdId", singleException.getTagAddress());
                    // Concatenating with "" sends the value as a JSON string whatever
                    // getExceptionValue returns, so a value 5 goes out as "5".
                    exceptionObj.put("Exception", "" + singleException.getExceptionValue());
                    exceptionObj.put("NdTs", singleException.getDate_time());
                    exceptionObj.put("recKey", singleException.getRecordKey());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(exceptionObj);
                mxExceptionListIterator.remove();
                if (exceptionPkg >= MAX_PACKET_LENGTH && exceptionPkg != 0) {

                    return mxException;
                }

            }

        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return mxException;
    }

    /**
     * One object per RawShock record with node id, encoded acceleration data and timestamp. It
     * also gives record key, sample count, event flag, StdDevAccel, per-axis amplitudes, LnEnc and
     * start and end acceleration per axis.
     */
    private static List<RawShock> formRawShockData(JSONArray dataList, List<RawShock> rawShockData, int pkg_length) {

        ListIterator<RawShock> rawShockListIterator;
        RawShock singleData;
        int rawShockPkg = 0;
        try {
            rawShockListIterator = rawShockData.listIterator();
            while (rawShockListIterator.hasNext()) {
                singleData = rawShockListIterator.next();
                rawShockPkg++;
                JSONObject rawShock = new JSONObject();
                try {

                    rawShock.put("NdId", singleData.getTagAddress());
                    // AccEnc is converted to a string by concatenation, while LnEnc is passed to
                    // put as returned.
                    rawShock.put("AccEnc", "" + singleData.getAccelEncodedData());

                    rawShock.put("NdTs", singleData.getDate_time());
                    rawShock.put("recKey", singleData.getRecordKey());
                    rawShock.put("Samples", singleData.getSamples());
                    rawShock.put("isEvt", singleData.getIsEvent());
                    rawShock.put("StdDevAccel", singleData.getStdDevAccel());
                    rawShock.put("AmpAccelX", singleData.getAmpAccelX());
                    rawShock.put("AmpAccelY", singleData.getAmpAccelY());
                    rawShock.put("AmpAccelZ", singleData.getAmpAccelZ());

                    rawShock.put("LnEnc", singleData.getLnEncoded());
                    rawShock.put("StAccX", singleData.getStartAccX());
                    rawShock.put("StAccY", singleData.getStartAccY());
                    rawShock.put("StAccZ", singleData.getStartAccZ());
                    rawShock.put("EnAccX", singleData.getEndAccX());
                    rawShock.put("EnAccY", singleData.getEndAccY());
                    rawShock.put("EnAccZ", singleData.getEndAccZ());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(rawShock);
                rawShockListIterator.remove();
                if (rawShockPkg >= MAX_PACKET_LENGTH && rawShockPkg != 0) {

                    return rawShockData;
                }

            }

        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return rawShockData;
    }

    /**
     * Each LightData record gives node id, event flag, trigger, Vth from getVoltage, range,
     * intensity, timestamp, battery, RSSI and record key.
     */
    private static List<LightData> formLightData(JSONArray dataList, List<LightData> lightData, int pkg_length) {
        ListIterator<LightData> sensorIterator;
        LightData singleData;
        int lightPkg = 0;
        try {
            sensorIterator = lightData.listIterator();
            JSONObject tagData;
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                lightPkg++;
                tagData = new JSONObject();

                try {

                    tagData.put("NdId", singleData.getDeviceAddress());
                    tagData.put("isEvt", singleData.getIsEvent());
                    tagData.put("trigger", singleData.getTrigger());
                    tagData.put("Vth", singleData.getVoltage());
                    tagData.put("range", singleData.getRange());
                    tagData.put("Intensity", singleData.getIntensity());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("NdBat", singleData.getBatteryLevel());
                    tagData.put("NdBat", singleData.getBatteryLevel());
                    tagData.put("NdRssi", singleData.getRssi());
                    tagData.put("recKey", singleData.getRecordKey());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);
                sensorIterator.remove();
                if (lightPkg >= MAX_PACKET_LENGTH && lightPkg != 0) {

                    return lightData;
                }

            }
        } catch (Exception e) {
            Log.d("MSScanException", e.toString());
        }
        return lightData;
    }

    /**
     * Posts one record-key object per tag-log row whose upload flag is 1 and returns the objects
     * it built. Each object holds deviceId, recordKey and unixTimestamp taken from the row's
     * nodeId, lastCounter and uploadTimestamp. After a successful post the row is passed back to
     * addTagLogData with flag 0, keeping friendlyName or using "" when it is null. After a failed
     * post the row is left as it was, but its object is still returned.
     */
    public static JSONArray formTagLogData(Context context) {

        JSONArray tagData = new JSONArray();
        TaglogDBHandler db = new TaglogDBHandler(context);
        try {
            List<TagLogData> taglogdata = db.getAllTagLogData();

            if (taglogdata.size() > 0) {
                Iterator<TagLogData> it = taglogdata.iterator();

                // Null entries and rows with any flag other than 1 are passed over without a post
                // and are absent from the result.
                while (it.hasNext() && taglogdata.size() > 0) {
                    TagLogData nodeData = it.next();
                    if (nodeData != null && nodeData.getTagUploadFlag() == 1) {
                        JSONObject node = new JSONObject();
                        // post stays false unless postDataRecordKey returns true, so only a
                        // successful post writes the row back.
                        Boolean post = false;
                        try {
                            node.put("deviceId", nodeData.nodeId);
                            node.put("recordKey", nodeData.lastCounter);
                            node.put("unixTimestamp", nodeData.uploadTimestamp);
                            /* Upload Tag Data */
                            CloudInterface cl = new CloudInterface(context);
                            post = cl.postDataRecordKey(node);

                        } catch (Exception e) {
                            Log.d("taglog exc", e.toString());
                            // If building or posting throws, the row is not written back and its
                            // object is not added to the result.
                            continue;
                        }
                        if (nodeData.friendlyName != null && post == true) {
                            Log.d("taglogDB", nodeData.uploadTimestamp + " " + nodeData.getTagUploadFlag());
                            db.addTagLogData(nodeData.nodeId, nodeData.friendlyName, nodeData.lastCounter, nodeData.uploadTimestamp, 0);
                        } else {
                            if (post == true) {
                                db.addTagLogData(nodeData.nodeId, "", nodeData.lastCounter, nodeData.uploadTimestamp, 0);
                            }
                        }
                        tagData.put(node);

                    }
                }
                it.remove();
            }

        } catch (Exception e) {
            // A failure outside the per-row try, such as one from the handler, ends the loop; the
            // array built so far is returned.
            Log.e("MSTaglogException", e.toString());

        }

        return tagData;

    }

    /**
     * Same steps and output as formTagLogData: the same filter on flag 1, the same posted fields
     * and the same write-back with flag 0 after a successful post.
     */
    public static JSONArray formRawTagLogData(Context context) {

        JSONArray tagData = new JSONArray();
        TaglogDBHandler db = new TaglogDBHandler(context);
        try {
            List<TagLogData> taglogdata = db.getAllTagLogData();

            if (taglogdata.size() > 0) {
                Iterator<TagLogData> it = taglogdata.iterator();

                while (it.hasNext() && taglogdata.size() > 0) {
                    TagLogData nodeData = it.next();
                    if (nodeData != null && nodeData.getTagUploadFlag() == 1) {
                        JSONObject node = new JSONObject();
                        Boolean post = false;
                        try {
                            node.put("deviceId", nodeData.nodeId);
                            node.put("recordKey", nodeData.lastCounter);
                            node.put("unixTimestamp", nodeData.uploadTimestamp);
                            /* Upload Tag Data */
                            CloudInterface cl = new CloudInterface(context);
                            post = cl.postDataRecordKey(node);

                        } catch (Exception e) {
                            Log.d("taglog exc", e.toString());
                            continue;
                        }
                        if (nodeData.friendlyName != null && post == true) {
                            Log.d("taglogDB", nodeData.uploadTimestamp + " " + nodeData.getTagUploadFlag());
                            db.addTagLogData(nodeData.nodeId, nodeData.friendlyName, nodeData.lastCounter, nodeData.uploadTimestamp, 0);
                        } else {
                            if (post == true) {
                                db.addTagLogData(nodeData.nodeId, "", nodeData.lastCounter, nodeData.uploadTimestamp, 0);
                            }
                        }
                        tagData.put(node);

                    }
                }
                it.remove();
            }

        } catch (Exception e) {
            Log.e("MSTaglogException", e.toString());

        }

        return tagData;

    }

    /**
     * Two-stage check: the ConnectivityManager test runs first, and the CheckNetworkAccess probe
     * runs only when a network is active. Because doInBackground is called directly, the probe
     * runs on the calling thread, and this method returns only after it finishes.
     */
    public static Boolean checkInternetConnection(Context context) {
        if (isConnectedToNetwork(context)) {
            Boolean success = new CheckNetworkAccess().doInBackground();
            Log.d("success", success + "");
            if (success) {
                return true;
            }
        }
        return false;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false.
     * isConnectedOrConnecting also counts a network that is still being set up.
     */
    private static Boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Each LocationData record gives Lat, Long, timestamp, Accu, Spd and Prov, with no node id or
     * record key.
     */
    private static List<LocationData> formLocData(JSONArray dataList, List<LocationData> locData, int pkg_length) {
        ListIterator<LocationData> sensorIterator;
        LocationData singleData;
        int locPkg = 0;
        try {
            sensorIterator = locData.listIterator();
            JSONObject tagData;
            while (sensorIterator.hasNext()) {
                singleData = sensorIterator.next();
                locPkg++;
                tagData = new JSONObject();

                try {


                    tagData.put("Lat", singleData.getLatitude());
                    tagData.put("Long", singleData.getLongitude());
                    tagData.put("NdTs", singleData.getTimestamp());
                    tagData.put("Accu", singleData.get_accuracy());
                    tagData.put("Spd", singleData.getSpeed());
                    tagData.put("Prov", singleData.get_provider());

                } catch (Exception e) {
                    LOG.warn("{}", e);
                    continue;
                }
                dataList.put(tagData);
                sensorIterator.remove();
                if (locPkg >= MAX_PACKET_LENGTH && locPkg != 0) {

                    return locData;
                }

            }
        } catch (Exception e) {
            Log.d("MSLocException", e.toString());
        }
        return locData;
    }

    /**
     * Each DoorStatus record gives node id, door status and timestamp. There is no outer try here,
     * so an exception outside the put block reaches addDataToNode, whose catch ends the remaining
     * passes.
     */
    private static List<DoorStatus> formDoorStatusData(JSONArray dataList, List<DoorStatus> doorData, int pkg_length) {
        ListIterator<DoorStatus> sensorIterator;
        DoorStatus singleData;
        int doorPkg = 0;
        sensorIterator = doorData.listIterator();

        while (sensorIterator.hasNext()) {
            singleData = sensorIterator.next();
            doorPkg++;
            JSONObject doorObj = new JSONObject();
            try {
                doorObj.put("NdId", singleData.getTagAddress());
                doorObj.put("DoorSts", singleData.getDoorStatus());
                doorObj.put("NdTs", singleData.getTimestamp());
            } catch (Exception e) {
                LOG.warn("{}", e);
                continue;
            }
            dataList.put(doorObj);
            sensorIterator.remove();
            if (doorPkg >= MAX_PACKET_LENGTH && doorPkg != 0) {

                return doorData;
            }

        }
        return doorData;
    }

    /**
     * Builds the gateway header: id, battery, UTC time string, charging flag, version, scaled
     * voltage and current, network info and, when set, the IPv4 and IPv6 addresses. Returns null
     * only when the time string is empty. Any other failure is logged, and the object is returned
     * with the keys written before it.
     */
    public static JSONObject addGatewayParameters(GatewayInfo gwInfo) {
        JSONObject gwParameters = new JSONObject();
        try {
            // The time is read once per call, so all messages from one formMessages or
            // formMdbtMessages call share the same GwTs.
            String sysTime = Utils.getUtcDatetimeAsString();
            if (!sysTime.equals("")) {

                try {
                    gwParameters.put("GwId", gwInfo.getGatewayId());
                    gwParameters.put("GwBat", gwInfo.getBatLevel());
                    gwParameters.put("GwTs", sysTime);
                    gwParameters.put("GwIsPwr", gwInfo.getIsCharging());
                    gwParameters.put("GwVer", gwInfo.getVersion());
                    // Dividing by 1000.00 yields a double: getVoltage 3850 gives GwV 3.85, and
                    // getCurrentNow goes through the same scaling into GwA.
                    gwParameters.put("GwV", gwInfo.getVoltage() / 1000.00);
                    gwParameters.put("GwA", gwInfo.getCurrentNow() / 1000.00);
                    JSONObject networkInfo = gwInfo.getNetworkInfo();
                    try {
                        if (networkInfo == null) {
                            // JSONObject.NULL keeps the GwNetInfo key present with a JSON null;
                            // putting a Java null would remove the key instead.
                            gwParameters.put("GwNetInfo", JSONObject.NULL);
                        } else {
                            gwParameters.put("GwNetInfo", gwInfo.getNetworkInfo());
                        }
                        // Compares with the literal text "null", so an address stored as that
                        // string leaves out both ipv4 and ipv6. ipv6 is sent whenever ipv4 passes,
                        // without a check of its own. A failure in this block is caught here, so
                        // the fields written above are kept.
                        if (!ApplicationSettings.NET_IPV4_ADDRESS.equals("null")) {
                            gwParameters.put("ipv4", ApplicationSettings.NET_IPV4_ADDRESS);
                            gwParameters.put("ipv6", ApplicationSettings.NET_IPV6_ADDRESS);
                        }
                    } catch (Exception e) {
                        LOG.error("{}", e);
                    }

                } catch (Exception e) {
                    LOG.error("{}", e);
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            Log.d("ms gateway exception", e.toString());
        }
        return gwParameters;
    }
    /**
     * Groups consecutive records with the same device address into RawPacket objects, each with
     * node id, tag type, source and a list of RawDatum readings. Unlike the private JSON version
     * it has no cap and leaves sensorList unchanged. Example: addresses A, A, B give two packets
     * with 2 and 1 readings.
     */
    public static List<RawPacket> formRawData(List<MTagRawData> sensorList) {

        List<RawPacket> lstPackets = new ArrayList<>();
        try {
            RawPacket packet = new RawPacket();
            // "" marks a starting placeholder that is dropped when the first record's address
            // differs from it, or after the loop when the input list is empty.
            packet.ndId = "";
            for (MTagRawData data : sensorList) {
                // The record's device matches the current packet's ndId, so another reading is
                // appended to that packet.
                if (packet.ndId.equals(data.get_devAddress())) {
                    RawDatum rawDatum = new RawDatum();
                    rawDatum.setNdRw(data.getRawData());
                    rawDatum.setNdTs(data.getGwEpoch());
                    packet.rawList.add(rawDatum);
                } else {
                    if (packet.ndId.equals("")){
                        //Do nothing
                    } else
                        lstPackets.add(packet);
                    // Each new packet gets its own rawList, so readings never mix between packets.
                    packet = new RawPacket();
                    packet.setNdId(data.get_devAddress());
                    packet.setTgTp(data.getTagType());
                    packet.setSource(data.getSource());
                    RawDatum rawDatum = new RawDatum();
                    packet.rawList = new ArrayList<>();
                    rawDatum.setNdRw(data.getRawData());
                    rawDatum.setNdTs(data.getGwEpoch());
                    packet.rawList.add(rawDatum);
                }
            }
            // Adds the last open packet, which the loop itself never adds.
            if (!packet.ndId.equals(""))
                lstPackets.add(packet);
        } catch (Exception e) {
            // If an exception occurs, the packets already added to the list are returned.
            Log.d("MSScanException", e.toString());
        }
        return lstPackets;
    }
}
