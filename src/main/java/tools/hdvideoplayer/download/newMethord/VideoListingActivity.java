/*
 * Hosts the video listing screen, which on creation builds a VideoListManagerImpl with the
 * DATE_DESC flag and registers itself as that manager's listener. Each listing it receives
 * replaces the held VideoListInfo, whose working video, folder and new-video collections are
 * refilled from their backup copies. The saved list and the folder names are then rebuilt from the
 * restored folder map.
 */
package tools.hdvideoplayer.download.newMethord;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Utils.FolderListGenerator;

public class VideoListingActivity extends AppCompatActivity implements VideoListFragmentInterface, VideoListManager.VideoListManagerListener {

    /**
     * Sorting flags 0 to 5 for the manager, pairing each key (name, date, size) with ascending and
     * then descending order.
     */
    public static final int NAME_ASC = 0;

    public static final int NAME_DESC = 1;

    public static final int DATE_ASC = 2;

    public static final int DATE_DESC = 3;

    public static final int SIZE_ASC = 4;

    public static final int SIZE_DESC = 5;

    VideoListInfo mVideoListInfo;

    VideoListManagerImpl mVideoListManagerImpl;

    ArrayList<String> mFolderNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        // Registering right after construction makes this activity the receiver of
        // onVideoListUpdate.
        mVideoListManagerImpl = new VideoListManagerImpl(this, DATE_DESC);
        mVideoListManagerImpl.registerListener(this);
    }

    /**
     * Needs mVideoListInfo to be set by bindVideoList or onVideoListUpdate first; a fresh list
     * replaces the old one, so names from an earlier listing are never carried over.
     */
    public void fetchFolderList() {

        mFolderNames = new ArrayList<>();
        mFolderNames.addAll(mVideoListInfo.getFolderListHashMap().keySet());
    }

    @Override
    public void bindVideoList(VideoListInfo videoListInfo) {

        mVideoListInfo = videoListInfo;

        mFolderNames = new ArrayList<>();
        mFolderNames.addAll(videoListInfo.getFolderListHashMap().keySet());
        Log.e("TAG", "bindVideoList: " + videoListInfo.getFolderListHashMap().size());
    }

    @Override
    public void onVideoListUpdate(VideoListInfo videoListInfo) {

        mVideoListInfo = videoListInfo;

        if (mVideoListInfo.getVideosList() != null) {
            mVideoListInfo.getVideosList().clear();
        }

        // Each working collection is cleared before being refilled from its backup, so repeated
        // updates do not duplicate entries.
        mVideoListInfo.getVideosList().addAll(mVideoListInfo.getVideoListBackUp());

        if (mVideoListInfo.getFolderListHashMap() != null) {
            mVideoListInfo.getFolderListHashMap().clear();
        }

        mVideoListInfo.getFolderListHashMap().putAll(mVideoListInfo.getFolderListHashMapBackUp());

        if (mVideoListInfo.getNewVideoList() != null) {
            mVideoListInfo.getNewVideoList().clear();
        }

        mVideoListInfo.getNewVideoList().addAll(mVideoListInfo.getNewVideoListBackUp());

        // Runs after the folder map is restored, because the saved list is derived from that map's
        // contents.
        mVideoListInfo.setSavedVideoList(FolderListGenerator.getSavedVideoListFromFolderHashMap(mVideoListInfo.getFolderListHashMap()));

        fetchFolderList();

        Toast.makeText(getApplicationContext(), " >>>=== " + mVideoListInfo.getNewVideoList().size() + " >> " + mVideoListInfo.getFolderListHashMap().size(), Toast.LENGTH_SHORT).show();
    }
}
