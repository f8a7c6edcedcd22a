package tools.hdvideoplayer.download.newMethord;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import tools.hdvideoplayer.download.Model.Video_Data;

/**
 * Reads every video of the media store in the order of a VideoListingActivity sort flag and
 * hands the listing to the registered listener.
 */
public class VideoListManagerImpl implements VideoListManager {

    private static final String[] ORDERS = {
            MediaStore.Video.Media.DISPLAY_NAME + " ASC", MediaStore.Video.Media.DISPLAY_NAME + " DESC",
            MediaStore.Video.Media.DATE_TAKEN + " ASC", MediaStore.Video.Media.DATE_TAKEN + " DESC",
            MediaStore.Video.Media.SIZE + " ASC", MediaStore.Video.Media.SIZE + " DESC"};

    /**
     * A video added within this many seconds counts as new (7 days).
     */
    private static final long NEW_VIDEO_SECONDS = 7 * 24 * 60 * 60;

    private final Context mContext;
    private int mSortingFlag;
    private VideoListManagerListener mListener;

    public VideoListManagerImpl(Context context, int sortingFlag) {
        mContext = context;
        mSortingFlag = sortingFlag;
    }

    @Override
    public void getVideosWithNewSorting(int sortingFlag) {
        mSortingFlag = sortingFlag;
        deliver();
    }

    @Override
    public void registerListener(VideoListManagerListener listener) {
        mListener = listener;
        deliver();
    }

    @Override
    public void unRegisterListener() {
        mListener = null;
    }

    private void deliver() {
        if (mListener != null) {
            mListener.onVideoListUpdate(readVideos());
        }
    }

    private VideoListInfo readVideos() {
        ArrayList<Video_Data> videos = new ArrayList<>();
        LinkedHashMap<String, ArrayList<Video_Data>> folders = new LinkedHashMap<>();
        ArrayList<Video_Data> newVideos = new ArrayList<>();
        long newSince = System.currentTimeMillis() / 1000 - NEW_VIDEO_SECONDS;
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, ORDERS[mSortingFlag]);
        while (cursor != null && cursor.moveToNext()) {
            Video_Data video = new Video_Data();
            video.path = string(cursor, MediaStore.Video.Media.DATA);
            video.title = string(cursor, MediaStore.Video.Media.DISPLAY_NAME);
            video.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            video.bucket_id = string(cursor, MediaStore.Video.Media.BUCKET_ID);
            video.video_thumnail = thumbnail(resolver, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            video.size = string(cursor, MediaStore.Video.Media.SIZE);
            video.mime_type = string(cursor, MediaStore.Video.Media.MIME_TYPE);
            video.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            video.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            String bucket = string(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            video.bucket_name = "0".equalsIgnoreCase(bucket) ? "Internal Memory" : bucket;
            video.date = DateFormat.format("MMM dd", new Date(new File(video.path).lastModified())).toString();
            video.viewType = 1;

            videos.add(video);
            if (!folders.containsKey(video.bucket_name)) {
                folders.put(video.bucket_name, new ArrayList<Video_Data>());
            }
            folders.get(video.bucket_name).add(video);
            if (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) >= newSince) {
                newVideos.add(video);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return new VideoListInfo(videos, folders, newVideos);
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * The stored micro-thumbnail path of the video, or null when there is none.
     */
    private static String thumbnail(ContentResolver resolver, long videoId) {
        Cursor thumb = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{String.valueOf(videoId)}, null);
        String path = null;
        if (thumb != null) {
            if (thumb.moveToFirst()) {
                path = thumb.getString(0);
            }
            thumb.close();
        }
        return path;
    }
}
