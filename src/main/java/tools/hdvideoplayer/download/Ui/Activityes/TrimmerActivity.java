/*
 * Trims a video file, registers the result with MediaStore and offers to play it. The source path
 * comes from the "EXTRA_VIDEO_PATH" intent extra and is loaded into a K4LVideoTrimmer view, whose
 * callbacks drive the rest. onTrimStarted shows a progress dialog; getResult, onError and
 * cancelAction close it. getResult inserts the trimmed file into MediaStore, reloads the videos of
 * bucket Function.VideoAlbum_BUCKET_ID into datas and records the file's index in position. It
 * then opens displayDialogue, whose Play button reads datas and position, so the lookup has to
 * finish before the dialog is shown.
 */
package tools.hdvideoplayer.download.Ui.Activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import tools.hdvideoplayer.download.Extra.Function;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.R;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Non-cancelable progress dialog shown from the start of trimming until a result, an error or
     * a cancel.
     */
    private ProgressDialog mProgressDialog;
    private K4LVideoTrimmer mVideoTrimmer;
    /**
     * Scratch reference that getSpcificAllVideo reassigns to a new instance for each cursor row.
     */
    Video_Data video_data;
    /**
     * Index of the trimmed file in datas. If no path matches, it stays 0 and Play opens the first
     * entry.
     */
    int position = 0;
    /**
     * Appended to in getResult and never cleared.
     */
    ArrayList<Video_Data> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        final Intent extraIntent = getIntent();
        // Stays empty only when there is no launching intent.
        String path = "";

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);

        // The trimmer is configured only if the layout contains the timeLine view.
        if (mVideoTrimmer != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The metadata duration is in milliseconds and is cut to whole seconds, e.g. 3725400
            // ms gives 3725 s.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            Log.e("TAG", "onCreate: " + duration);
            // The trimmer's maximum length is set to the source's whole-second duration, e.g.
            // 3725.
            mVideoTrimmer.setMaxDuration((int) duration);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // The plain file path is parsed directly as a Uri.
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoInformationVisibility(true);

        }
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {

        final File file = new File(uri.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.cancel();
                ContentResolver cr = getContentResolver();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Metadata is read from the trimmed file itself, so the MediaStore row reflects
                // the new length and size.
                retriever.setDataSource(getApplicationContext(), Uri.fromFile(file));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                long timeInMillisec = Long.parseLong(duration);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, file.getPath());
                // DURATION is stored in milliseconds. Width and height are stored as the strings
                // returned by the retriever.
                values.put(MediaStore.Video.Media.DURATION, timeInMillisec);
                values.put(MediaStore.Video.Media.WIDTH, width);
                values.put(MediaStore.Video.Media.HEIGHT, height);
                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // After the direct insert, a scan broadcast asks the media scanner to index the
                // file as well.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Log.e("TAG", "getResult: " + file.getAbsolutePath());

                // Reloads the bucket so the new file can be found in datas by its path.
                datas.addAll(getSpcificAllVideo());

                // Linear search with a case-insensitive path comparison, where the first match
                // wins. Non-matching paths are logged.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).path.equalsIgnoreCase(file.getPath())) {
                        position = i;
                        break;
                    } else {
                        Log.e("TAG", "getResult--- " + i + " >>> " + datas.get(i).path);
                    }
                }

                displayDialogue(TrimmerActivity.this, file.getPath());
            }
        });
    }

    /**
     * Queries MediaStore for videos whose BUCKET_ID equals Function.VideoAlbum_BUCKET_ID and
     * builds one Video_Data per row with viewType 1. A row whose reading throws is skipped
     * silently. The list is empty when the cursor is null or has no rows, and the cursor is closed
     * either way.
     */
    public ArrayList<Video_Data> getSpcificAllVideo() {
        ArrayList<Video_Data> videorDatas = new ArrayList<Video_Data>();
        String[] proj = {
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};

        // The bucket id is bound through the "?" placeholder rather than concatenated into the
        // selection.
        String[] selectionArgs = new String[]{Function.VideoAlbum_BUCKET_ID};
        Cursor videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                MediaStore.Video.Media.BUCKET_ID + " = ?", selectionArgs, null);

        if (videocursor != null && videocursor.moveToFirst()) {
            do {
                try {
                    String path = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String v_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    int v_duration = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String v_album_id = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String v_bucket_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String v_mime_type = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    String displayName = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String videoId = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String v_size = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // Each row triggers a separate thumbnail query, which may return null.
                    String v_thumbnail = getThumbnailPathForLocalFile(Long.parseLong(videoId));
                    long v_date_taken = videocursor.getLong(videocursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    int v_height = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    int v_width = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    video_data = new Video_Data();
                    Log.d("TAG", "getAllVideo: " + path);
                    video_data.path = path;
                    // title is filled from DISPLAY_NAME, not from the TITLE column read above.
                    video_data.title = displayName;
                    video_data.duration = v_duration;
                    video_data.bucket_id = v_album_id;
                    video_data.video_thumnail = v_thumbnail;
                    video_data.size = v_size;
                    video_data.mime_type = v_mime_type;
                    video_data.height = v_height;
                    video_data.width = v_width;

                    // A bucket name of "0" is shown as "Internal Memory".
                    if (v_bucket_name.equalsIgnoreCase("0")) {
                        v_bucket_name = "Internal Memory";
                    }
                    video_data.bucket_name = v_bucket_name;
                    File file = new File(path);
                    // The date shown comes from the file's last-modified time, formatted as a
                    // short month name and two-digit day, not from DATE_TAKEN.
                    String date1 = DateFormat.format("MMM dd", new Date(file.lastModified())).toString();
                    Log.e("File last modified : ", DateFormat.format("MMM dd", new Date(file.lastModified())).toString());

                    video_data.date = date1;
                    video_data.viewType = 1;
                    videorDatas.add(video_data);
                } catch (Exception e) {
                }
            } while (videocursor.moveToNext());
            Log.d("TAG", "getAllVideo: " + videorDatas.size());
        }
        if (videocursor != null) {
            videocursor.close();
        }

        return videorDatas;
    }

    /**
     * Returns the stored path of the video's thumbnail from the Thumbnails table, or null when no
     * row exists. The numeric id is concatenated directly into the selection.
     */
    public String getThumbnailPathForLocalFile(long fileId) {

        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};

        // The returned bitmap is discarded. The call is made so the platform creates a micro
        // thumbnail row that the following query can find.
        MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), fileId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = null;
        try {

            thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

            if (thumbCursor.moveToFirst()) {
                String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                return thumbPath;
            }
        } finally {

            // Closes the cursor on both the return path and the fall-through path.
            thumbCursor.close();
        }
        return null;
    }

    @Override
    public void cancelAction() {
        // Hides the progress dialog, releases the trimmer's resources and leaves the screen.
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // The progress dialog is cancelled at once, and only the toast is posted to the UI thread.
        mProgressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nothing is done once the video is prepared; the posted runnable is empty.
     */
    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Shows a Play/Cancel dialog for the saved path, and both buttons finish the given activity.
     * Play opens VideoPlayActivity with the extras "position", "data" (the datas list) and "type"
     * set to "file".
     */
    public void displayDialogue(final Activity context, final String path) {

        Log.e("TAG", "displayDialogue " + position + " >>> " + path);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true).setTitle(context.getResources().getString(R.string.app_name))
                .setMessage("Video Save as Successfully at " + path + " Play this video.")
                .setPositiveButton("Play Video", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("data", datas);
                        intent.putExtra("type", "file");
                        startActivity(intent);

                        dialog.cancel();
                        context.finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                context.finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Buttons are fetched after show(), because AlertDialog.getButton returns null before the
        // dialog has been created.
        Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn1.setTextColor(ContextCompat.getColor(context, R.color.grey));

        Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

    }
}
