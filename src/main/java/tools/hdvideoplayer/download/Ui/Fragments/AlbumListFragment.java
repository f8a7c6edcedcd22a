/*
 * Shows the video album groups held in Constant.groups in a single-column RecyclerView backed by a
 * static AlbumAdapter, with a bottom menu that appears while any album is selected. onCreateView
 * calls initView, which wires the bottom-menu buttons, the last-played shortcut and the
 * video-cutter picker, then calls BottomMenuHandlar to set the menu and FAB visibility. Selection
 * indices from the adapter are used as indices into Constant.groups, so both must stay in step.
 * Deleting removes each video file in the chosen groups along with its MediaStore row, then asks
 * MainActivity to reload albums. A picked video comes back through onActivityResult and opens in
 * TrimmerActivity.
 */
package tools.hdvideoplayer.download.Ui.Fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import tools.hdvideoplayer.download.AppController;
import tools.hdvideoplayer.download.Extra.ConnectionDetector;
import tools.hdvideoplayer.download.Extra.Constant;
import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.MediaFileListModel;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.Model.Video_Folder_Data;
import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity;
import tools.hdvideoplayer.download.Ui.Adapters.AlbumAdapter;
import tools.hdvideoplayer.download.Utils.Utils;
import tools.hdvideoplayer.download.widgets.DividerItemDecoration;

/**
 * The adapter, listener, type and rotate animation are static, so every instance shares them and a
 * newer instance overwrites what an older one set.
 */
public class AlbumListFragment extends Fragment {

    public static final String ALBUM_FRAGMENTTAG ="album_fragment";
    public static final String INNER_FRAGMENTTAG ="inneralbum_fragment";
    /**
     * Request code for the system video picker; onActivityResult acts only on results that carry
     * this value.
     */
    private static final int PICK_VIDEO = 300;

    private RecyclerView album_recyclerview;
    /**
     * Static and never assigned in this class. initView and every bottom-menu handler call into
     * it, so it must be non-null before onCreateView runs, or those calls throw
     * NullPointerException.
     */
    public static AlbumAdapter albumListAdapter;
    private ArrayList<Video_Folder_Data> album_filesList;
    private AlbumListFragment fragment;
    private Context mContext;
    private boolean mUseBackKey;
    private Utils utils;
    private ProgressBar images_loader;
    LinearLayout lin_fab_button;
    LinearLayout lin_bottom_menu;
    ImageButton menu_allselect;
    ImageButton menu_delete;
    ImageButton menu_share;
    LinearLayout lin_last_play;
    LinearLayout lin_video_cutter;
    public static Animation startRotateAnimation;
    private LinearLayout noMediaLayout;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    private ArrayList<MediaFileListModel> testAlbumList;
    private static FragmentChange fragmentChangeListener;
    private static String type;

    public AlbumListFragment() {
    }

    /**
     * Stores the listener and sets type to "album" in static fields, so the latest call wins for
     * all instances; the argument Bundle stays empty.
     */
    public static AlbumListFragment newInstance(FragmentChange fragmentChange) {
        fragmentChangeListener = fragmentChange;
        AlbumListFragment fragment = new AlbumListFragment();
        type = "album";
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the name under the "fragment" argument key; unlike the other factory, it leaves the
     * static listener and type untouched.
     */
    public static AlbumListFragment newInstance(String fragment) {
        AlbumListFragment fragment1 = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString("fragment", fragment);
        fragment1.setArguments(args);
        return fragment1;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        mUseBackKey = true;
        mContext = getActivity();

        cd = new ConnectionDetector(getActivity());
        // Connectivity is sampled once per view creation and is not refreshed afterwards.
        isInternetPresent = cd.isConnectingToInternet();

        fragment = this;
        utils = new Utils(getActivity());
        initView(view);
        setHasOptionsMenu(true);
        return view;

    }


    private void initView(View view) {

        lin_bottom_menu = view.findViewById(R.id.lin_bottom_menu);
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        lin_fab_button = view.findViewById(R.id.lin_fab_button);
        lin_last_play = view.findViewById(R.id.lin_last_play);
        lin_video_cutter = view.findViewById(R.id.lin_video_cutter);

        menu_allselect = view.findViewById(R.id.menu_allselect);
        menu_delete = view.findViewById(R.id.menu_delete);
        menu_share= view.findViewById(R.id.menu_share);

        onBottomMenuClickEvent();

        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setHasFixedSize(true);
        // Keeps up to 20 off-screen row views bound, so scrolling back to them does not rebind
        // them.
        album_recyclerview.setItemViewCacheSize(20);
        album_recyclerview.setDrawingCacheEnabled(true);
        album_recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        album_recyclerview.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.devider)));
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList =  new ArrayList<>();
        // Attaches the shared static adapter, so its current selection state carries over when the
        // view is recreated.
        album_recyclerview.setAdapter(albumListAdapter);

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        album_recyclerview.setLayoutManager(gridLayoutManager);

        lin_last_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs only if both keys are non-empty. Integer.valueOf then needs LAST_POSITON to
                // hold a decimal integer, or it throws NumberFormatException. The key spellings
                // must match the ones used when the values were saved.
                if (!preferences.getSettings(mContext, "LAST_POSITON").isEmpty() && !preferences.getSettings(mContext, "LAST_GROUP_POSITON").isEmpty()){

                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("position", Integer.valueOf(preferences.getSettings(mContext, "LAST_POSITON")));
                    intent.putExtra("group", preferences.getSettings(mContext, "LAST_GROUP_POSITON"));
                    intent.putExtra("type", "lastplay");
                    // Position is sent as an int but group stays a String, so the receiver must
                    // read each with the matching getter type.
                    startActivityForResult(intent, 200);
                }}
        });


        lin_video_cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker over external video MediaStore entries; the chosen item
                // returns to onActivityResult under PICK_VIDEO.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
            }
        });


        // Replaces the shared static animation each time the view is created.
        startRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.refresh_animation);
        // Must run after the views above are found, since it toggles lin_bottom_menu and
        // lin_fab_button and reads the adapter's selection count.
        BottomMenuHandlar(getActivity());
    }



    /**
     * Attaches the click handlers for select-all, delete and the properties button; it uses
     * menu_allselect, menu_delete and menu_share, so initView calls it only after finding them.
     */
    public void onBottomMenuClickEvent(){

        menu_allselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Works as a toggle: when every group is already selected, a tap clears the
                // selection; otherwise each index from 0 to groups.size()-1 is selected, so 3
                // groups with 1 selected become all 3 selected.
                if(albumListAdapter.getSelectedCount() == Constant.groups.size()){
                    albumListAdapter.removeSelection();
                }else{
                    for (int i = 0; i < Constant.groups.size(); i++){
                        albumListAdapter.selectView(i,true);
                        boolean hasCheckedItems = albumListAdapter.getSelectedCount() > 0;

                        // Shows the bottom menu while the count is positive and hides it at zero;
                        // unlike BottomMenuHandlar, this leaves lin_fab_button as it was.
                        if (hasCheckedItems && lin_bottom_menu.getVisibility() == View.GONE) {
                            ///show the layout
                            lin_bottom_menu.setVisibility(View.VISIBLE);
                        } else if (!hasCheckedItems && lin_bottom_menu.getVisibility() == View.VISIBLE) {
                            //hide the layout
                            lin_bottom_menu.setVisibility(View.GONE);
                        }

                    }
                }


            }
        });

        menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle(" Delete ");
                alertDialogBuilder.setMessage("Are you sure?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        // The sparse array's keys are adapter positions, which are used below as
                        // indices into Constant.groups.
                        SparseBooleanArray selected = albumListAdapter.getSelectedIds();
                        int[] position = new int[selected.size()];
                        StringBuilder message = new StringBuilder();

                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.valueAt(i)) {
                                position[i] = selected.keyAt(i);
                                message.append(selected.keyAt(i)).append(":");
                            }
                        }

                        for (int i = 0; i < position.length; i++) {
                            // For each chosen group, every video's file is removed from disk and
                            // then its MediaStore row, matched by path.
                            for (Video_Data video : Constant.groups.get(position[i]).getPathlist()) {
                                new File(video.path).delete();
                                deleteVideoFromMediaStore(video.path);
                            }
                        }
                        lin_bottom_menu.setVisibility(View.GONE);

                        // The selection is cleared only while groups remain, before RefreshData
                        // asks MainActivity to rebuild the album list.
                        if(Constant.groups.size()>0){
                            albumListAdapter.removeSelection();
                        }
                        RefreshData();


                    }
                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gathers the same selected group indices as the delete handler, then totals how
                // many videos they hold and their combined byte size.
                SparseBooleanArray selected = albumListAdapter.getSelectedIds();
                int[] position = new int[selected.size()];
                StringBuilder message = new StringBuilder();
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.valueAt(i)) {
                        position[i] = selected.keyAt(i);
                        message.append(selected.keyAt(i)).append(":");
                    }
                }

                long filesize =0;
                int count =0;
                for (int i = 0; i < position.length; i++) {
                    for (Video_Data video : Constant.groups.get(position[i]).getPathlist()) {
                        count++;
                        // video.size must be a decimal byte count; a non-numeric value makes
                        // Long.parseLong throw NumberFormatException, and the dialog is never
                        // shown.
                        filesize += Long.parseLong(video.size);
                    }
                }
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)

                        .title("Properties")
                        .customView(R.layout.multiselectitem_detail_dialog, true)
                        .positiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        }).build();

                // These views come from the custom layout set on the builder, so they exist once
                // build() has returned.
                TextView txt_contains= (TextView) dialog.findViewById(R.id.contain_name);
                TextView txt_totalsize= (TextView) dialog.findViewById(R.id.totalsize_name);


                txt_contains.setText(String.valueOf(count)+" videos");
                // For example, 3 videos totalling 1,572,864 bytes show "3 videos" and "1.5 MB".
                txt_totalsize.setText(getFileSize(filesize));

                dialog.show();
                // The selection is cleared right after the dialog opens, and BottomMenuHandlar
                // then resets the menu and FAB visibility to match the new count.
                albumListAdapter.removeSelection();
                BottomMenuHandlar(getActivity());


            }
        });
    }

    /**
     * Picks the unit from the truncated base-1024 logarithm: 1536 gives log1024 ≈ 1.06, so unit 1
     * and 1536/1024 = "1.5 KB", while 500 gives "500 B". Zero or negative sizes return the bare
     * string "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }





    /**
     * Removes the MediaStore entry whose path matches path.
     */
    public void deleteVideoFromMediaStore(String path) {

        // Delegates to deleteFiles, which works from the File's canonical path and falls back to
        // its absolute path.
        deleteFiles(new File(path));

    }

    /**
     * Deletes rows in the external MediaStore Files table whose DATA column equals the file's
     * path; the match is on the exact string, so the form of the path matters.
     */
    public void deleteFiles(File file) {
        ContentResolver cr = AppController.getInstance().getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            // getCanonicalPath resolves symlinks and "..", and it can throw IOException; on any
            // failure the absolute path is used instead.
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            // Nothing matched the canonical path; retry with the absolute path if it differs
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                Log.e("TAG", "deleteFiles:--------- " + absolutePath);
            }
        }

    }


    /**
     * Requires the host activity to be MainActivity: any other host throws ClassCastException, and
     * calling this while detached throws NullPointerException.
     */
    private void RefreshData() {
        ((MainActivity) getActivity()).loadAlbums();
    }

    /**
     * The video picked for the cutter opens in the trimmer, by its file path in the media store.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The projection holds only the DATA column, so index 0 below is the file path.
            Cursor cursor = mContext.getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Intent intent = new Intent(mContext, TrimmerActivity.class);
                intent.putExtra("EXTRA_VIDEO_PATH", cursor.getString(0));
                startActivity(intent);
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    /**
     * Keeps the bottom menu and the FAB mutually exclusive: any selection shows the menu and hides
     * the FAB, and no selection does the reverse.
     */
    public void BottomMenuHandlar(Context context) {
        if(albumListAdapter.getSelectedCount() > 0){

            lin_bottom_menu.setVisibility(View.VISIBLE);
            lin_fab_button.setVisibility(View.GONE);
        }else{

            lin_bottom_menu.setVisibility(View.GONE);
            lin_fab_button.setVisibility(View.VISIBLE);
        }
    }
}
