/*
 * Binds each QTagData item to a list row and lets the row start barcode scans and photo capture.
 * getView reads three ApplicationSettings flags to show or hide the barcode, end-trip and alert
 * sections. It then fills in the sync progress bar, the battery bar, the temperature and breach
 * values, and a sync status line built from the TagLogData that DatabaseHandler stores for the tag
 * address. The row's scan controls start BarcodeCaptureActivity for a result through the hosting
 * Activity. The photo helpers share mCurrentPhotoPath, so createImageFile must run before
 * galleryAddPic.
 */
package com.cyvitix.taglink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QTagDataAdapter extends ArrayAdapter<QTagData> {
    /**
     * Request code for scans started from the barcode button or text. The result goes to the
     * hosting Activity's onActivityResult, which can tell it apart from an end-trip scan (9002).
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int RC_BARCODE_CAPTURE_END_TRIP = 9002;
    /**
     * Absolute path of the last file created by createImageFile; it stays null until that method
     * has run once.
     */
    String mCurrentPhotoPath;
    /**
     * Kept as its own field because getView, the click handlers and the photo helpers all cast it
     * to Activity. A non-Activity context would throw ClassCastException on inflate or on click.
     */
    Context context;

    /**
     * Resource id 0 is passed because getView inflates its own layout and never uses
     * ArrayAdapter's default view creation.
     */
    public QTagDataAdapter(Context context, ArrayList<QTagData> tags) {
        super(context, 0, tags);
        this.context = context;

    }

    /**
     * Recycled rows keep the visibility and text of the item they showed before. So each section
     * is first set to a default here and then shown again from the settings and the tag data.
     * Later visibility calls override earlier ones, so the state checks at the end decide what is
     * finally shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final QTagData qData = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        View row_v;
        // A null convertView means there is no row to recycle. Inflating with attachToRoot false
        // leaves adding the row to parent to the ListView.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row_v = inflater.inflate(R.layout.qtag_row_item_v2, parent, false);
        }
        else
        {
            row_v = convertView;
        }

        AppCompatImageView battery_icon = row_v.findViewById(R.id.battery_icon);
        AppCompatTextView barcode_text = row_v.findViewById(R.id.barcode_text);
        AppCompatImageButton barcode_button = row_v.findViewById(R.id.barcode_button);
        AppCompatTextView click_text = row_v.findViewById(R.id.click_text);
        AppCompatImageButton click_icon = row_v.findViewById(R.id.click_icon);
        NumberProgressBar progressBar = row_v.findViewById(R.id.progress_sync);

        AppCompatTextView breach_header = row_v.findViewById(R.id.breach_header);
        AppCompatTextView action_text = row_v.findViewById(R.id.action_text);

        RelativeLayout progress_completion_layout = row_v.findViewById(R.id.sync_completion);

        RelativeLayout barcode_progress_layout = row_v.findViewById(R.id.progress_layout);
        RelativeLayout sync_text_layout = row_v.findViewById(R.id.sync_layout);
        RelativeLayout click_layout = row_v.findViewById(R.id.click_pic_layout);
        RelativeLayout parameter_exc_layout = row_v.findViewById(R.id.parameter_exc_view);
        RelativeLayout parent_layout = row_v.findViewById(R.id.parentLayout);
        RelativeLayout barcode_layout = row_v.findViewById(R.id.barcode_layout);
        // Pixels per dp, for example 2.0 on an xhdpi screen; the dp sizes below are multiplied by
        // it to get pixels.
        final float scale =getContext().getResources().getDisplayMetrics().density;
        barcode_progress_layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Settings are read again on every getView call, so a changed flag shows on the next
        // redraw.
        ApplicationSettings appSettings = new ApplicationSettings(context);
        boolean barcode_is_enabled = appSettings.getAppSettingBoolean(ApplicationSettings.BOOL_BARCODE);
        boolean end_trip_is_enabled = appSettings.getAppSettingBoolean(ApplicationSettings.BOOL_END_TRIP);
        boolean alert_is_enabled = appSettings.getAppSettingBoolean(ApplicationSettings.BOOL_ALERT);

        if(alert_is_enabled)
        {
            parent_layout.setPadding(0,0,0,0);
            parameter_exc_layout.setVisibility(View.VISIBLE);
        }else
            parameter_exc_layout.setVisibility(View.GONE);
        if(barcode_is_enabled)
            barcode_layout.setVisibility(View.VISIBLE);
        else
            barcode_layout.setVisibility(View.GONE);

        if(end_trip_is_enabled)
            click_layout.setVisibility(View.VISIBLE);
        else
            click_layout.setVisibility(View.GONE);

        if(qData!=null) {
            // Only a positive completion value shows the bar; 0 leaves it hidden as set above. At
            // density 2.0 the 12dp text becomes 24px and the 4dp bar becomes 8px high.
            if (qData.getCompletionStatus() > 0) {
                barcode_progress_layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(qData.getCompletionStatus());
                int text_size_in_dp = 12;
                float progressTextSize = text_size_in_dp * scale;
                progressBar.setProgressTextSize(progressTextSize);
                int bar_height_in_dp = 4;
                float progressBarHeight = bar_height_in_dp * scale;
                progressBar.setReachedBarHeight(progressBarHeight);
                progressBar.setUnreachedBarColor(Color.GRAY);
                progressBar.setReachedBarColor(Color.parseColor("#3498DB"));
            }
        }

        // Lookup view for data population
        CompoundCtrlLblTv tvName = row_v.findViewById(R.id.tv_name);
        CompoundCtrlTvTv tvTemp = row_v.findViewById(R.id.tv_temp);
        CompoundCtrlTvTv tvHum = row_v.findViewById(R.id.tv_hum);
        CompoundCtrlTvTv tvAccZ = row_v.findViewById(R.id.tv_acc_z);

        // The sensor rows start hidden; only temperature is shown again below, and only for M tags
        // whose temperature is not null.
        tvTemp.setVisibility(View.GONE);
        tvAccZ.setVisibility(View.GONE);
        tvHum.setVisibility(View.GONE);

        // The exception rows also start hidden; only the temperature breach row is shown again,
        // and only when alerts are enabled.
        CompoundCtrlTvTv tvTempExc = row_v.findViewById(R.id.tv_temp_exc);
        CompoundCtrlTvTv tvHumExc = row_v.findViewById(R.id.tv_hum_exc);
        CompoundCtrlTvTv tvaccZExc = row_v.findViewById(R.id.tv_acc_z_exc);
        tvHumExc.setVisibility(View.GONE);
        tvTempExc.setVisibility(View.GONE);
        tvaccZExc.setVisibility(View.GONE);

        TextView tvLastUpdate = row_v.findViewById(R.id.tv_node_battery);
        View bar_view = row_v.findViewById(R.id.battery_bar);
        View vacantBar_view = row_v.findViewById(R.id.battery_bar_vacant);

        ViewGroup.LayoutParams bar_params = bar_view.getLayoutParams();

        // The two end-trip controls and the two barcode controls start the same scan with the same
        // extras; only the request code differs (9002 or 9001). The "position" extra lets the
        // caller map the result back to this row. New listeners are set on each bind, so a
        // recycled row never keeps the previous item's address.
        click_text.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // launch barcode activity.
                Intent intent = new Intent(context, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("position", position);
                intent.putExtra("address", qData.getTagAddress());
                intent.putExtra("clientId", qData.getFriendlyName());
                intent.putExtra("scanType", "cam");
                ((Activity)context).startActivityForResult(intent, RC_BARCODE_CAPTURE_END_TRIP);

            }
        });
        click_icon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // launch barcode activity.
                Intent intent = new Intent(context, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("position", position);
                intent.putExtra("address", qData.getTagAddress());
                intent.putExtra("clientId", qData.getFriendlyName());
                intent.putExtra("scanType", "cam");
                ((Activity)context).startActivityForResult(intent, RC_BARCODE_CAPTURE_END_TRIP);

            }
        });
        barcode_button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // launch barcode activity.
                Intent intent = new Intent(context, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("position", position);
                intent.putExtra("address", qData.getTagAddress());
                intent.putExtra("clientId", qData.getFriendlyName());
                intent.putExtra("scanType", "cam");
                ((Activity)context).startActivityForResult(intent, RC_BARCODE_CAPTURE);

            }
        });
        barcode_text.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // launch barcode activity.
                Intent intent = new Intent(context, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("position", position);
                intent.putExtra("clientId", qData.getFriendlyName());
                intent.putExtra("address", qData.getTagAddress());
                intent.putExtra("scanType", "cam");

                ((Activity)context).startActivityForResult(intent, RC_BARCODE_CAPTURE);

            }
        });

        // The full battery bar is 15dp, and its width scales linearly with battery. For example,
        // battery 60 at density 2.0 gives full_width 30, so 60 * 30 / 100 = 18px.
        float full_width = 15 * scale;  // convert dp to px

        float new_width = qData.getBattery() * full_width / 100;

        bar_params.width=(int)new_width;
        bar_view.setLayoutParams(bar_params);

        // Above 85 the cast drops the fraction, so 92.7 shows "92%". From just above 0 up to 85
        // the label reads "85%" and the bar width is set to 85% of full (25.5, cast to 25px at
        // density 2.0). Zero or below shows a blank label.
        if (qData.getBattery() > 85)
        {
            tvLastUpdate.setText((int)qData.getBattery()+"%");
        }
        else if(qData.getBattery()> 0 && qData.getBattery() <= 85)
        {
            bar_params.width=(int)(full_width * 85.0 / 100.0);
            tvLastUpdate.setText("85%");
        }
        else
        {
            tvLastUpdate.setText(" ");
        }

        TextView tvSyncStatus = row_v.findViewById(R.id.tv_node_last_sync);
        tvSyncStatus.setVisibility(View.GONE);

        // Only M tag rows get their name and temperature filled in here. The temperature row stays
        // hidden when the temperature is null.
        if (qData.getType() == QTagData.TYPE_MTAG) {
            // Only the label is set here; for other tag types tvName keeps whatever text the
            // recycled view already held.
            tvName.setLabel(qData.getFriendlyName());

            tvTemp.setLabel("");
            tvTemp.setIcon(R.drawable.thermometer);
            if (qData.getTemperature() != null) {
                tvTemp.setVisibility(View.VISIBLE);
                tvTemp.setValue(qData.getTemperature() + "°C");
            }

            // A breach value of 0 means no breach. A non-zero value is shown in red with a fixed
            // action hint, but only when alerts are enabled.
            if (qData.getBreachTemperature() != 0 && alert_is_enabled) {
                parameter_exc_layout.setVisibility(View.VISIBLE);
                tvTempExc.setVisibility(View.VISIBLE);
                tvTempExc.setIcon(R.drawable.thermometer);
                tvTempExc.setValue(qData.getBreachTemperature() + "°C");
                breach_header.setText("Breach:");
                action_text.setText("Add more coolant");
                tvTempExc.setValueColor(R.color.red);
            }
        }

        // A new DatabaseHandler is created for each bound row. With no stored entry the line reads
        // "(No data synced)". A positive uploadTimestamp is formatted by Utils. A zero or negative
        // timestamp gives "(Sync time unavailable)".
        DatabaseHandler database = new DatabaseHandler(context);
        TagLogData entry = database.getTagLogData(qData.getTagAddress());
        String sync_status_txt = "";

        if (entry == null) {
            sync_status_txt = "(No data synced)";
        } else if (entry.uploadTimestamp > 0) {
            sync_status_txt = "(Synced: " + Utils.getDateTimeFromUnixTimestamp(entry.uploadTimestamp) + ")";
        } else {
            sync_status_txt = "(Sync time unavailable)";
        }

        // A non-empty status is put in front of the sync text. For example, status "S" with no
        // stored entry gives "S (No data synced)".
        if (qData.getStatus() != null && !qData.getStatus().equals("")) {
            sync_status_txt = qData.getStatus() + " " + sync_status_txt;
            progress_completion_layout.setVisibility(View.VISIBLE);
        }

        tvSyncStatus.setVisibility(View.VISIBLE);
        tvSyncStatus.setText(sync_status_txt);
        progress_completion_layout.setVisibility(View.GONE);

        // 100 counts as finished: the progress bar layout is hidden and the completion layout is
        // shown. The state branch below can still hide it again.
        if (qData.getCompletionStatus() == 100) {
            barcode_progress_layout.setVisibility(View.GONE);
            Log.d("row", qData.getFriendlyName());
            tvSyncStatus.setVisibility(View.VISIBLE);
            progress_completion_layout.setVisibility(View.VISIBLE);

        }
        // getState() must not be null, because equals is called on it. ADVERTISING shows the sync
        // text layout and hides the completion layout even at 100%. SYNCED hides the progress bar
        // layout and shows the completion layout. Any other state hides the completion layout.
        if (qData.getState().equals(ApplicationTaglink.Tag_State.ADVERTISING)) {

            tvSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(sync_status_txt);
            sync_text_layout.setVisibility(View.VISIBLE);
            progress_completion_layout.setVisibility(View.GONE);

            Log.d("row", qData.getFriendlyName());
        }
        else if (qData.getState().equals(ApplicationTaglink.Tag_State.SYNCED)) {

            barcode_progress_layout.setVisibility(View.GONE);
            tvSyncStatus.setVisibility(View.VISIBLE);
            tvSyncStatus.setText(sync_status_txt);
            progress_completion_layout.setVisibility(View.VISIBLE);
            Log.d("row", qData.getFriendlyName());
        }
        else {
            progress_completion_layout.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return row_v;
    }
    /**
     * Only logs. Scans are started through the Activity, so their results reach the Activity's own
     * onActivityResult and not this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("MyAdapter","onActivityResult");
    }
    /**
     * Checks that some app can handle ACTION_IMAGE_CAPTURE, creates the target file, and passes it
     * to the camera as a content Uri. It saves that Uri string under STRING_UPLOAD_URI so the path
     * can be read back after the camera returns with request code 123. No launch happens if no
     * camera app resolves or if the file could not be created.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException is swallowed here; the null check on photoFile below is what stops
            // the launch.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a provider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException. The file must also sit in a path
                // that provider exposes.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                Log.d("uri",photoURI.toString());
                ApplicationSettings appSettings = new ApplicationSettings(context);
                appSettings.setAppSetting(ApplicationSettings.STRING_UPLOAD_URI, photoURI.toString());
                ((Activity) context).startActivityForResult(takePictureIntent, 123);
            }
        }
    }
    /**
     * Asks the media scanner to index the file at mCurrentPhotoPath. If createImageFile has not
     * run yet, the path is null and the File constructor throws NullPointerException.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the prefix and ".jpg", so two calls in the
        // same second still create different files. The file is created empty on disk right away
        // for the camera to write into.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the media scanner
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
