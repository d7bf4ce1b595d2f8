/*
 * Collects a snapshot of the host Android device's battery, app version and network state into a
 * GatewayInfo. getGatewayInformation drives it, with a separate static helper fetching each part:
 * battery level and charging state, voltage and instantaneous current, average current, the
 * package version name, and a JSON network summary. Each battery helper reads the sticky
 * battery-changed broadcast afresh, so the values can come from slightly different moments. The
 * class keeps no mutable state between calls.
 */
package com.cyvitix.gateway_library.models;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayDeviceParameters {
    private static final Logger LOG = LoggerFactory.getLogger(GatewayDeviceParameters.class);

    public static GatewayInfo getGatewayInformation(Context pContext){
        Pair<Boolean, Integer> batteryStatus=getBatteryStatus(pContext);
        Pair<Integer,Integer> voltageAndCurrent=getCurrentAndVoltage(pContext);
        GatewayInfo gatewayInfo=new GatewayInfo();
        gatewayInfo.setBatLevel(batteryStatus.second);
        gatewayInfo.setIsCharging(batteryStatus.first);
        gatewayInfo.setVoltage(voltageAndCurrent.first);
        gatewayInfo.setCurrentNow(voltageAndCurrent.second);
        gatewayInfo.setCurrentAverage(getCurrentAverage(pContext));
        try {
            PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            String version = pInfo.versionName;
            gatewayInfo.setVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject=formNetworkInfoJsonObject(pContext);
        gatewayInfo.setNetworkInfo(jsonObject);

        return gatewayInfo;
    }
    public static Pair <Boolean,Integer> getBatteryStatus(Context pContext) {
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent.
        Intent batteryFiltered = pContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryManager batteryManager = (BatteryManager) pContext.getSystemService(Context.BATTERY_SERVICE);
        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // Calculate the battery level manually
        int rawlevel = batteryFiltered.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = batteryFiltered.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // rawlevel * 100 is an int, dividing it by the double scale gives a double, and floor
        // turns that into a whole percent. For example, a raw level of 91 on a scale of 200 gives
        // 9100 / 200.0 = 45.5, so 45.
        int level = (int) Math.floor(rawlevel * 100 / scale);
        int status = batteryFiltered.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, as does one that is actively charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        // First holds the charging flag and second the percentage, the order getGatewayInformation
        // relies on.
        return new Pair<Boolean, Integer>(isCharging, level);
    }
    public static Pair <Integer,Integer> getCurrentAndVoltage(Context pContext)
    {
        int voltage = 0;
        int current=0;
        Intent batteryFiltered = pContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryManager mBatteryManager = (BatteryManager)pContext.getSystemService(Context.BATTERY_SERVICE);
        current =  mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // Voltage is -1 when the intent lacks the extra.
        voltage = batteryFiltered.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Voltage goes first and current second; getGatewayInformation maps them to setVoltage and
        // setCurrentNow in that order.
        return new Pair<Integer,Integer>(voltage,current);

    }
    public static int getCurrentAverage(Context pContext)
    {
        int voltage = 0, current=0;
        Intent batteryFiltered = pContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryManager mBatteryManager = (BatteryManager) pContext.getSystemService(Context.BATTERY_SERVICE);
        // Only this average-current property is returned.
        current = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        voltage = batteryFiltered.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        return current;
    }

    public static int getWifiSignalStrength(Context pContext)
    {
        int wifiRssi=0;
        // The WifiManager is taken from the application context rather than the given one.
        WifiManager wifiManager = (WifiManager)pContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no connection info the result stays 0.
        if(wifiManager.getConnectionInfo()!=null)
        {
            wifiRssi = wifiManager.getConnectionInfo().getRssi();
        }

        return wifiRssi;
    }

    public static int getCellSignalStrength(Context pContext)
    {
        int cellDbm=0;
        Integer dbm = null;
        TelephonyManager telephonyManager = (TelephonyManager)
                pContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without coarse location permission the method returns 0 before touching the cell list.
        if (ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        List<CellInfo> cellInfoList=telephonyManager.getAllCellInfo();
        if(cellInfoList!=null) {
            if (cellInfoList.size() > 0) {
                // Only the first entry of the list is examined. Each of the four checked radio
                // types exposes getDbm, and any other type leaves dbm null.
                if (cellInfoList.get(0) instanceof CellInfoGsm) {
                    dbm = ((CellInfoGsm) cellInfoList.get(0)).getCellSignalStrength().getDbm();
                } else if (cellInfoList.get(0) instanceof CellInfoWcdma) {
                    dbm = ((CellInfoWcdma) cellInfoList.get(0))
                            .getCellSignalStrength().getDbm();
                } else if (cellInfoList.get(0) instanceof CellInfoLte) {
                    dbm = ((CellInfoLte) cellInfoList.get(0))
                            .getCellSignalStrength().getDbm();
                } else if (cellInfoList.get(0) instanceof CellInfoCdma) {
                    dbm = ((CellInfoCdma) cellInfoList.get(0))
                            .getCellSignalStrength().getDbm();
                }
            }
            // A null or empty list, or an unmatched type, keeps the result at 0.
            if(dbm!=null) {
                cellDbm=dbm;
            }
        }
        return cellDbm;
    }

    /**
     * Classifies the active network as WiFI, Mobile or Unrecognized, or N/A when there is none.
     * The WiFI branch returns early with the same value the fall-through would give.
     */
    private static String getNetworkConnectionType(Context pcontext){
        String strResult="N/A";
        ConnectivityManager connMgr = (ConnectivityManager) pcontext.getSystemService(pcontext.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == connMgr.TYPE_WIFI) {
                strResult = "WiFI";

                return strResult;
            } else if (activeInfo.getType() == connMgr.TYPE_MOBILE) {
                strResult = "Mobile";
            }
            else{
                strResult="Unrecognized";
            }
        }
        return strResult;

    }
    public static JSONObject formNetworkInfoJsonObject(Context pContext)
    {
        JSONObject networkInfoObject = new JSONObject();
        String strResult="N/A";
        ConnectivityManager connMgr = (ConnectivityManager) pContext.getSystemService(pContext.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == connMgr.TYPE_WIFI) {
                strResult = "WiFI";

            } else if (activeInfo.getType() == connMgr.TYPE_MOBILE) {
                strResult = "Mobile";
            }
            else{
                strResult="Unrecognized";
            }
        }
        // A failing put or signal lookup is caught and ignored, so the caller gets whatever keys
        // were added before it.
        try {
            networkInfoObject.put("NetType",strResult);
            // The comparison ignores case, so the stored label WiFI matches Wifi here.
            if(strResult.equalsIgnoreCase("Wifi")){
                networkInfoObject.put("dBWifiSig", getWifiSignalStrength(pContext));
            }
            else if(strResult.equalsIgnoreCase("Mobile"))
            {
                // strResult can be Mobile only when activeInfo was non-null, so this branch is
                // always taken for mobile networks.
                if(activeInfo!=null) {
                    // This key differs from NetType only by case, and JSON keys are case
                    // sensitive, so both are kept: NetType holds Mobile and netType holds the
                    // subtype name.
                    networkInfoObject.put("netType", activeInfo.getSubtypeName());
                    int cellSignalStrength = getCellSignalStrength(pContext);
                    networkInfoObject.put("dBCellSig",cellSignalStrength);
                }
            }
        }
        catch (Exception e)
        {
        }
        return networkInfoObject;
    }
}
