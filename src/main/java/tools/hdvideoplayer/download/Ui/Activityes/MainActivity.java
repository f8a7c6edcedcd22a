package tools.hdvideoplayer.download.Ui.Activityes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Map;

import tools.hdvideoplayer.download.Extra.Constant;
import tools.hdvideoplayer.download.Model.AlbumDetail;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.Adapters.AlbumAdapter;
import tools.hdvideoplayer.download.Ui.BaseActivity;
import tools.hdvideoplayer.download.Ui.Fragments.AlbumListFragment;
import tools.hdvideoplayer.download.newMethord.VideoListInfo;
import tools.hdvideoplayer.download.newMethord.VideoListManager;
import tools.hdvideoplayer.download.newMethord.VideoListManagerImpl;
import tools.hdvideoplayer.download.newMethord.VideoListingActivity;

/**
 * The start screen: the device's video folders as albums.
 */
public class MainActivity extends BaseActivity implements VideoListManager.VideoListManagerListener {

    private static final int MENU_ABOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbarData(R.string.app_name, false);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    /**
     * Reads the videos again and shows their folders as albums.
     */
    public void loadAlbums() {
        VideoListManagerImpl manager = new VideoListManagerImpl(this, VideoListingActivity.DATE_DESC);
        manager.registerListener(this);
        manager.unRegisterListener();
    }

    @Override
    public void onVideoListUpdate(VideoListInfo videoListInfo) {
        Constant.groups.clear();
        for (Map.Entry<String, ArrayList<Video_Data>> folder : videoListInfo.getFolderListHashMap().entrySet()) {
            Constant.groups.add(new AlbumDetail(folder.getKey(), folder.getValue().get(0).bucket_id, folder.getValue()));
        }
        if (getSupportFragmentManager().findFragmentByTag(AlbumListFragment.ALBUM_FRAGMENTTAG) == null) {
            AlbumListFragment.albumListAdapter = new AlbumAdapter(this, this, Constant.groups);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AlbumListFragment.newInstance(AlbumListFragment.ALBUM_FRAGMENTTAG), AlbumListFragment.ALBUM_FRAGMENTTAG)
                    .commitNow();
        } else {
            AlbumListFragment.albumListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands a selection change on to the album list, which shows its bottom menu or its buttons.
     */
    public void BottomMenuHandlar(Context context) {
        AlbumListFragment fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentByTag(AlbumListFragment.ALBUM_FRAGMENTTAG);
        if (fragment != null && fragment.getView() != null) {
            fragment.BottomMenuHandlar(context);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The rows rebind, so the last played album is highlighted.
        if (AlbumListFragment.albumListAdapter != null) {
            AlbumListFragment.albumListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ABOUT) {
            startActivity(new Intent(this, ActivityAboutUs.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
