/*
 * Lets the user trim one video given by file path, then registers the trimmed output in the media
 * store and offers to play it. onCreate reads the source duration and wires the trimmer view with
 * this activity as both of its listeners, and the trimmer's callbacks drive a non-cancelable
 * progress dialog. On a result, the new file is inserted into the store and the album bucket is
 * queried again into datas. Then position is set to the new file's index, and a dialog can pass
 * datas and position to VideoPlayActivity. Both dialog buttons and cancelAction finish the
 * activity.
 */
package com.hd.videoplaye.Ui.Activityes;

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

import com.hd.videoplaye.Extra.Function;
import com.hd.videoplaye.Model.Video_Data;
import com.hd.videoplaye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Shown when trimming starts and cancelled on a result, an error or a cancel;
     * setCancelable(false) keeps the user from dismissing it while trimming runs.
     */
    private ProgressDialog mProgressDialog;
    private K4LVideoTrimmer mVideoTrimmer;

    /**
     * Reused as scratch by getSpcificAllVideo; each row gets a new instance before it is added to
     * the list.
     */
    Video_Data video_data;

    /**
     * Index of the trimmed file within datas; stays 0 when no row's path matches.
     */
    int position = 0;

    /**
     * Album list filled after a trim and passed whole to the player together with position.
     */
    ArrayList<Video_Data> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        String path = "";

        if (extraIntent != null) {
            // The source path comes from the "EXTRA_VIDEO_PATH" extra; it stays an empty string
            // only when there is no intent.
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {


            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The duration metadata is in milliseconds, and integer division turns it into whole
            // seconds, e.g. "95400" gives 95.
            long duration = Long.parseLong( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ) / 1000;



            Log.e("TAG", "onCreate: "+duration );
            // The source's full length in seconds becomes the trimmer's maximum, so by default the
            // whole clip can be kept.
            mVideoTrimmer.setMaxDuration( (int)duration);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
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

        // The result Uri's string form is used directly as the output file path.
        final File file = new File(uri.toString());
        // All the dialog, store and query work is posted to the main thread, whatever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.cancel();


                ContentResolver cr = getContentResolver();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getApplicationContext(), Uri.fromFile(file));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // The trimmed file's duration is kept in milliseconds here, which is the unit the
                // store's DURATION column gets.
                long timeInMillisec = Long.parseLong(time);


                // register the trimmed file in the media store
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // DATA is the store's file path column; it ties the new row to the trimmed file.
                values.put(MediaStore.Video.Media.DATA, file.getPath());
                values.put(MediaStore.Video.Media.DURATION, timeInMillisec);
                values.put(MediaStore.Video.Media.WIDTH, width);
                values.put(MediaStore.Video.Media.HEIGHT, height);


                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // The scanner takes the file's own Uri.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                Log.e("TAG", "getResult: " + file.getAbsolutePath());


                // The album is queried again after the insert so that datas can hold the new file
                // and the player gets the current list.
                datas.addAll(getSpcificAllVideo());

                for (int i = 0; i < datas.size(); i++) {

                    // Paths are matched without regard to case; the break comes before the log, so
                    // only entries before the match are logged.
                    if (datas.get(i).path.equalsIgnoreCase(file.getPath())) {
                        position = i;
                        break;
                    }

                    Log.e("TAG", "getResult--- " + i + " >>> " + datas.get(i).path);
                }


                displayDialogue(TrimmerActivity.this, file.getPath());
            }
        });
    }

    /**
     * Builds a list of every store video in the single bucket whose id is held in
     * Function.VideoAlbum_BUCKET_ID, one Video_Data per row; it returns an empty list when the
     * cursor is null or has no rows.
     */
    public ArrayList<Video_Data> getSpcificAllVideo() {

        String v_path, v_title, v_thumnail, bucket_name, bucket_id, size, mime, display_name, v_id;
        long add_date;
        int v_duration, width, height;

        final String[] columns = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME};


        // A bound "?" argument filters the query on bucket id.
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgsAlbum = {Function.VideoAlbum_BUCKET_ID};
        Cursor videocursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgsAlbum, null);
        ArrayList<Video_Data> videoDatas = new ArrayList<>();
        if (videocursor != null) {
            if (videocursor.moveToFirst()) {
                do {
                    // Any exception in a row, such as a null id in Long.parseLong or a null bucket
                    // name, drops that row and the loop moves on to the next one.
                    try {
                        v_path = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        v_title = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        v_duration = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        bucket_id = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                        bucket_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        mime = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        display_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        v_id = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media._ID));
                        size = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        // One extra thumbnail query is run for each video row.
                        v_thumnail = getThumbnailPathForLocalFile(Long.parseLong(v_id));
                        add_date = videocursor.getLong(videocursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                        height = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                        width = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));

                        video_data = new Video_Data();
                        Log.d("TAG", "getAllVideo: " + v_path);
                        video_data.path = v_path;
                        // The title shown is the display name, not the TITLE column read above.
                        video_data.title = display_name;
                        video_data.duration = v_duration;
                        video_data.bucket_id = bucket_id;
                        video_data.video_thumnail = v_thumnail;
                        video_data.size = size;
                        video_data.mime_type = mime;
                        video_data.height = height;
                        video_data.width = width;
                        // A bucket whose display name is "0" is shown as "Internal Memory".
                        if (bucket_name.equalsIgnoreCase("0")) {
                            bucket_name = "Internal Memory";
                        }

                        video_data.bucket_name = bucket_name;


                        File file = new File(v_path);

                        // The date comes from the file's last-modified time on disk, formatted
                        // like "Mar 05".
                        String date = String.valueOf(DateFormat.format("MMM dd", new Date(file.lastModified())));




                        Log.e("File last modified : ", String.valueOf(DateFormat.format("MMM dd", new Date(file.lastModified()))));


                        video_data.date = date;
                        // Every row from this query is given view type 1.
                        video_data.viewType = 1;
                        videoDatas.add(video_data);
                    } catch (Exception e) {
                    }

                } while (videocursor.moveToNext());
                Log.d("TAG", "getAllVideo: " + videoDatas.size());
            }
            // The cursor is closed after all rows are read, on both the empty and the filled path.
            videocursor.close();
        }

        return videoDatas;
    }

    /**
     * Returns the file path of the micro thumbnail stored for the given video id, or null when the
     * thumbnails table has no row for it.
     */
    public String getThumbnailPathForLocalFile(long fileId) {
        String thumbPath = null;

        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};


        // The returned bitmap is discarded; the call is made so the store produces the micro
        // thumbnail that the query below looks up.
        MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), fileId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = null;
        try {

            // The numeric id is joined straight into the selection, e.g. id 42 gives "video_id =
            // 42".
            thumbCursor = this.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

            // Only the first matching thumbnail row is read.
            if (thumbCursor.moveToFirst()) {
                thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(
                        MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            thumbCursor.close();
        }

        return thumbPath;
    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        // Cancelling closes the progress dialog, releases the trimmer and leaves the screen.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // The progress dialog is cancelled first, then the message is shown as a toast on the main
        // thread.
        mProgressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Tells the user where the trimmed file was saved. Play opens VideoPlayActivity at the new
     * file, and Cancel only closes; both then finish this activity.
     */
    public void displayDialogue(Activity context, String path) {
        Log.e("TAG", "displayDialogue " + position + " >>> " + path);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage("Video Save as Successfully at " + path + " Play this video.")
                .setPositiveButton("Play Video", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The player gets the index, the whole album list and the type "file", so
                        // it can start at the trimmed video and move through the album.
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("data", datas);
                        intent.putExtra("type", "file");
                        startActivity(intent);

                        dialog.cancel();
                        // The trimmer activity is finished once the player has been started, so
                        // Back does not return to it.
                        context.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        context.finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The buttons are fetched only after show(), since AlertDialog creates them when it is
        // shown; the colours are set directly on the two buttons.
        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn1.setTextColor(ContextCompat.getColor(context, R.color.grey));
        Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }


}
