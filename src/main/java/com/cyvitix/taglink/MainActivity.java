/*
 * Shows tag readings in a list that grows as local broadcasts arrive. onCreate wires the adapter,
 * registers the receiver for "MtagAdv" and creates the scanner. The receiver updates or appends
 * rows in tagList, onActivityResult writes a scanned barcode into a row's status, and onDestroy
 * unregisters the receiver and stops Bluetooth. tagList is the adapter's backing list, so every
 * change to it is followed by notifyDataSetChanged.
 */
package com.cyvitix.taglink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Lists the M tags that LEDeviceScan sees, one row per tag address.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Both request codes are handled the same way in onActivityResult.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int RC_BARCODE_CAPTURE_END_TRIP = 9002;
    private ArrayList<QTagData> tagList = new ArrayList<>();
    private QTagDataAdapter tagAdapter;
    private LEDeviceScan leDeviceScan;

    /*
        Replaces the row of the same tag address, keeping its status, or adds a new row.
     */
    private BroadcastReceiver mTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries a fresh QTagData, so the old row's status would be lost
            // without copying it. For example, a row showing scanned code "A1" keeps "A1" when its
            // next reading arrives.
            QTagData qTagData = intent.getParcelableExtra("MtagSensorExtra");
            // A linear search by address keeps one row per tag. Rows are only replaced in place or
            // appended, so existing positions do not move.
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i).getTagAddress().equals(qTagData.getTagAddress())) {
                    qTagData.setStatus(tagList.get(i).getStatus());
                    tagList.set(i, qTagData);
                    tagAdapter.notifyDataSetChanged();
                    return;
                }
            }
            tagList.add(qTagData);
            tagAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView tagListView = findViewById(R.id.tag_list);
        tagAdapter = new QTagDataAdapter(this, tagList);
        tagListView.setAdapter(tagAdapter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTagReceiver, new IntentFilter("MtagAdv"));
        leDeviceScan = new LEDeviceScan(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTagReceiver);
        leDeviceScan.stopBluetooth();
        super.onDestroy();
    }

    /*
        Puts a scanned code on the row it was scanned for, as that row's status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RC_BARCODE_CAPTURE || requestCode == RC_BARCODE_CAPTURE_END_TRIP) && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            String address = data.getStringExtra("address");
            // A missing position arrives as -1 and is rejected. The address check lets the code
            // land only on a row that still holds the tag it was scanned for.
            if (position >= 0 && position < tagList.size() && tagList.get(position).getTagAddress().equals(address)) {
                tagList.get(position).setStatus(data.getStringExtra("barcode"));
                tagAdapter.notifyDataSetChanged();
            }
        }
    }
}
