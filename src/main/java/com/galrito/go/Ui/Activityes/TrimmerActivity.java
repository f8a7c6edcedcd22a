/*
 * Takes a video path from the launching intent and loads it into a K4LVideoTrimmer view, with the
 * longest allowed trim set to the whole clip's length in seconds. The trimmer then calls back into
 * this activity. onTrimStarted shows a progress dialog that cannot be dismissed. getResult closes
 * that dialog, registers the output file in the media store, reloads one bucket's videos into
 * datas and records the new clip's index in position. displayDialogue then offers to open
 * VideoPlayActivity at that index with the whole list. cancelAction and onError also close the
 * progress dialog, so each path out of a trim ends it.
 */
package com.galrito.go.Ui.Activityes;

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

import com.galrito.go.Extra.Function;
import com.galrito.go.Model.Video_Data;
import com.galrito.go.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Not cancellable, so it stays up until getResult, onError or cancelAction cancels it.
     */
    private ProgressDialog mProgressDialog;
    private K4LVideoTrimmer mVideoTrimmer;
    Video_Data video_data;
    /**
     * Index of the trimmed clip within datas, set in getResult and sent to the player. If no path
     * matches it keeps its earlier value, which starts at 0.
     */
    int position = 0;
    /**
     * Filled only by getResult, which appends to it, and passed whole to the player.
     */
    ArrayList<Video_Data> datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        String path = "";
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            // getStringExtra returns null when the extra is missing, so path is empty only when
            // there is no intent at all.
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));


        mVideoTrimmer = findViewById(R.id.timeLine);
        // If the layout has no trimmer view, no video is loaded and no callbacks are registered.
        if (mVideoTrimmer != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The retriever gives milliseconds, and integer division turns them into whole
            // seconds: 95500 ms becomes 95. parseLong throws if the duration metadata is missing.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;

            Log.e("TAG", "onCreate: "+duration);
            mVideoTrimmer.setMaxDuration((int) duration);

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

        final File file = new File(uri.toString());
        // The rest runs on the UI thread, where the progress dialog is cancelled and the result
        // dialog is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.cancel();
                ContentResolver cr = getContentResolver();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getApplicationContext(),Uri.fromFile(file));

                String   duration= retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // The duration string is in milliseconds. parseLong throws NumberFormatException
                // if the metadata has no duration.
                long timeInMillisec = Long.parseLong( duration );
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, file.getPath());
                values.put(MediaStore.Video.Media.DURATION,timeInMillisec);
                // Width and height are stored as the strings the retriever returned.
                values.put(MediaStore.Video.Media.WIDTH,width);
                values.put(MediaStore.Video.Media.HEIGHT,height);
                // Inserting the row makes the clip visible to media store queries at once; the
                // file's own Uri is then sent to the scanner.
                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                sendBroadcast(new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
                Log.e("TAG", "getResult: "+file.getAbsolutePath() );
                // The bucket's videos are added to what datas already holds; the list is not
                // cleared first.
                datas.addAll(getSpcificAllVideo());

                // Paths are compared ignoring case and the first match wins. Entries before it are
                // only logged.
                for (int i = 0; i < datas.size(); i++) {
                    if ( datas.get(i).path.equalsIgnoreCase(file.getPath())) {
                        position = i;
                        break;
                    }else{
                        Log.e("TAG", "getResult--- " + i + " >>> " + datas.get(i).path);
                    }
                }
                // The dialog shows the saved path and uses the position found above.
                displayDialogue(TrimmerActivity.this,file.getPath());

            }
        });

    }


    /**
     * Lists every media store video whose bucket id equals Function.VideoAlbum_BUCKET_ID, making
     * one Video_Data per row. A row that throws anywhere while being read is left out without
     * notice, and a null or empty cursor gives an empty list.
     */
    public ArrayList<Video_Data> getSpcificAllVideo() {
        ArrayList<Video_Data> videoDatas = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID
                , MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        // The bucket id is bound through a placeholder, not joined into the SQL text.
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {
                Function.VideoAlbum_BUCKET_ID
        };
        Cursor videocursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                selection,
                selectionArgs, null);
        if (videocursor != null && videocursor.moveToFirst()) {
            do {
                try {
                    String path = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String v_title = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    int duration = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String bucket_id = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String bucket_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String mime_type = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    String display_name = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String video_id = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String sizeColumn = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // Each row makes its own thumbnail request and query, so the cost grows with
                    // the number of videos.
                    String v_thumbnail = getThumbnailPathForLocalFile(Long.parseLong(video_id));
                    long date_added = videocursor.getLong(videocursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    int height = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    int width = videocursor.getInt(videocursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    video_data = new Video_Data();

                    Log.d("TAG", "getAllVideo: " + path);
                    video_data.path = path;
                    // The title comes from DISPLAY_NAME, not from the TITLE column that is read
                    // above.
                    video_data.title = display_name;
                    video_data.duration = duration;
                    video_data.bucket_id = bucket_id;
                    video_data.video_thumnail = v_thumbnail;
                    video_data.size = sizeColumn;
                    video_data.mime_type = mime_type;
                    video_data.height = height;
                    video_data.width = width;
                    // A bucket whose display name is "0" is shown as "Internal Memory"; any other
                    // name is kept as it is.
                    if (bucket_name.equalsIgnoreCase("0")) {
                        bucket_name = "Internal Memory";
                    }
                    video_data.bucket_name = bucket_name;
                    File file = new File(path);
                    // The date comes from the file's last-modified time, formatted as a short
                    // month name and a two-digit day. It does not use the DATE_TAKEN column.
                    String date = DateFormat.format("MMM dd", new Date(file.lastModified())).toString();
                    Log.e("File last modified : ", DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                    video_data.date = date;
                    video_data.viewType = 1;
                    videoDatas.add(video_data);

                } catch (Exception e) {
                }

            } while (videocursor.moveToNext());
            Log.d("TAG", "getAllVideo: " + videoDatas.size());
        }
        if (videocursor != null) {
            videocursor.close();
        }
        return videoDatas;
    }

    /**
     * Returns the DATA path of the micro thumbnail for the given video id, or null when the
     * thumbnail table has no row for it.
     */
    public String getThumbnailPathForLocalFile(long fileId) {
        String thumbPath = null;
        String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
        // Asks the media store to generate the thumbnail before it is looked up
        MediaStore.Video.Thumbnails.getThumbnail(
                getApplicationContext().getContentResolver(), fileId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);
        Cursor thumbCursor = null;
        try {
            thumbCursor = getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = "
                            + fileId, null, null);

            // With no matching row the method returns null; the finally block still closes the
            // cursor.
            if (!thumbCursor.moveToFirst()) {
                return thumbPath;
            }
            thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        } finally {
            thumbCursor.close();
        }
        return thumbPath;
    }

    @Override
    public void cancelAction() {
        // Closes the progress dialog, releases the trimmer view and leaves the screen.
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // The progress dialog is cancelled on the calling thread, while the toast is posted to the
        // UI thread.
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
     * Shows the save result. "Play Video" opens VideoPlayActivity with position, the full datas
     * list and type "file", then finishes the given activity. "Cancel" only finishes it. Because
     * the dialog is cancelable and has no cancel listener, dismissing it with back leaves the
     * activity open.
     */
    public void displayDialogue(final Activity context, String path) {
        Log.e("TAG", "displayDialogue "+position+" >>> "+path);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true).setTitle(context.getResources().getString(R.string.app_name))
                .setMessage("Video Save as Successfully at "+path + " Play this video.")
                .setPositiveButton("Play Video", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("position", position);
                        // The ArrayList goes in as a Serializable extra, so every Video_Data in it
                        // must be serializable for the intent to be sent.
                        intent.putExtra("data", datas);
                        intent.putExtra("type", "file");
                        startActivity(intent);
                        // The dialog is closed before the activity finishes, so it is not left
                        // attached to a finishing window.
                        dialog.cancel();
                        context.finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                context.finish();
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the dialog's buttons only after show().
        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns the buttons only after show(), which is why the colours are set here.
        btn1.setTextColor(ContextCompat.getColor(context, R.color.grey));
        Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
