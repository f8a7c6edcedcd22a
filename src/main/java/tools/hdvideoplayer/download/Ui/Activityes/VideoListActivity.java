package tools.hdvideoplayer.download.Ui.Activityes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import tools.hdvideoplayer.download.Extra.AdManager;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.Adapters.FilesGridAdapter;
import tools.hdvideoplayer.download.Ui.BaseActivity;
import tools.hdvideoplayer.download.widgets.DividerItemDecoration;

/**
 * The videos of one album, with an ad row after every 4th video unless the app is ad-free.
 */
public class VideoListActivity extends BaseActivity {

    private static final int VIDEOS_PER_AD = 4;

    FilesGridAdapter adapter;
    String folderName;
    String bucket_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Bundle extras = getIntent().getExtras();
        ArrayList<Video_Data> files = (ArrayList<Video_Data>) extras.getSerializable("FilesList");
        int group_pos = Integer.parseInt(extras.getString("group_pos"));
        bucket_id = extras.getString("bucket_id1");
        folderName = files.get(0).bucket_name;
        setToolbarData(R.string.app_name, true);
        getSupportActionBar().setTitle(folderName);

        ArrayList<Video_Data> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            rows.add(files.get(i));
            if (!AdManager.isAddFree && (i + 1) % VIDEOS_PER_AD == 0) {
                Video_Data ad = new Video_Data();
                ad.viewType = 2;
                rows.add(ad);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.video_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.devider)));
        adapter = new FilesGridAdapter(this, this, rows, group_pos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the number of selected videos as the title while any is selected.
     */
    public void BottomMenuHandlar(Context context) {
        int selected = adapter.getSelectedCount();
        getSupportActionBar().setTitle(selected > 0 ? selected + " selected" : folderName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // The rows rebind, so the highlight follows the last played video.
            adapter.notifyDataSetChanged();
        }
    }
}
