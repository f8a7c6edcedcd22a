/*
 * Lists video albums in a RecyclerView, one row per AlbumDetail with its folder name and video
 * count, and colors the last played bucket named in preferences. A tap opens VideoListActivity
 * with the album's path list, unless selection mode is on; a long press toggles the row's
 * selection. Selection state is a SparseBooleanArray keyed by row position. Only selected rows are
 * kept in it, so its size is the selected count, and multi_select_flag follows that count. Each
 * selection change calls the activity's BottomMenuHandlar so the host can update its menu. Only
 * the three-argument constructor sets the activity and the selection array.
 */
package tools.hdvideoplayer.download.Ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.AlbumDetail;
import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoListActivity;
import tools.hdvideoplayer.download.Utils.Utils;
import tools.hdvideoplayer.download.widgets.CustomTextView;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; the three-argument constructor stores the caller's list reference
     * itself, so later changes to that list show here after a notify.
     */
    ArrayList<AlbumDetail> data=new ArrayList<>();
    /**
     * Position of the album last opened by a tap; it starts at 0, so the first tap clears the flag
     * on the first album.
     */
    int oldLastOpen=0;
    MainActivity activity;
    Context mContext;
    /**
     * Keys are row positions, not album ids, and only selected rows are stored.
     */
    private SparseBooleanArray mSelectedItemsIds;
    public boolean multi_select_flag = false;
    private Utils utils;

    /**
     * Sets only the context; data stays the empty list, and activity, utils and the selection
     * array stay null.
     */
    public AlbumAdapter(Activity activity) {
        mContext = activity;
    }

    public AlbumAdapter(MainActivity activities, Context mContext, ArrayList<AlbumDetail> albumlist) {
        this.data = albumlist;
        this.mContext = mContext;
        this.activity = activities;
        utils = new Utils(mContext);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {
        final ViewHolder holder = (ViewHolder) holders;


        try {

            // A folder name of "0" is shown as the internal memory label.
            if (data.get(position).getFoldername().equalsIgnoreCase("0")) {
                holder.folder_name.setText("Internal Memory");
            } else {
                holder.folder_name.setText(data.get(position).getFoldername());
            }

            // The count is the size of the path list, so three paths give "3 Video".
            holder.No_of_video.setText(data.get(position).getPathlist().size()+" Video");

            // Highlight the album that was played last
            if (preferences.getSettings(mContext, "last_played").equals("1")) {
                // Matches the saved bucket setting against the folder name, not the bucket id. The
                // non-matching branches reset colors to black and gray because recycled holders
                // keep colors from earlier rows.
                if (preferences.getSettings(mContext, "last_bucket").equals(data.get(position).getFoldername())) {
                    holder.folder_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    holder.No_of_video.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                } else {
                    holder.folder_name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    holder.No_of_video.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                }

            } else {
                holder.folder_name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.No_of_video.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
            }

        } catch (Exception e) {

        }

        // SparseBooleanArray returns false for absent keys, so checked is never null here and
        // unselected rows are painted white, which also clears a selected background left on a
        // recycled view.
        Boolean checked = mSelectedItemsIds.get(position);


        if (checked != null) {
            if (checked) {
                holder.selection_bg.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                holder.selection_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles the row instead of opening it.
                if (multi_select_flag) {
                    toggleSelection(position);
                } else {

                    multi_select_flag = false;
                    Log.e("TAG", "onClick:-- " + position + " >>> " +oldLastOpen);
                    // The entry at oldLastOpen is cleared, and the tapped album becomes the last
                    // open one.
                    data.get(oldLastOpen).setIsLastOpen(0);
                    data.get(position).setIsLastOpen(1);
                    oldLastOpen = position;
                    Bundle bundle = new Bundle();
                    // The extras carry the path list, the position as a string and the bucket id
                    // for VideoListActivity.
                    bundle.putSerializable("FilesList", data.get(position).getPathlist());
                    bundle.putString("group_pos", String.valueOf(position));
                    bundle.putString("bucket_id1", data.get(position).getBucket_id());
                    Intent intent = new Intent(mContext, VideoListActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.rootview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                toggleSelection(position);
                return true;
            }
        });
    }


    public void removeSelection() {
        // Replacing the array drops every selection, and the full rebind repaints all rows white.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
        multi_select_flag = false;
        activity.BottomMenuHandlar(mContext);
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * True values are stored and false ones deleted, so the array size equals the selected count.
     * The flag turns on with any change and turns off when the count reaches zero, so deselecting
     * the last row ends selection mode.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();

        if (!multi_select_flag) multi_select_flag = true;
        if (getSelectedCount() <= 0) multi_select_flag = false;

        activity.BottomMenuHandlar(mContext);

    }

    public void toggleSelection(int position) {
        // Absent keys read as false, so an unselected row becomes selected and a selected one is
        // removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array; removeSelection swaps in a new one, so a reference held from before
     * stops tracking changes.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootview;
        CustomTextView folder_name, No_of_video;
        RelativeLayout selection_bg;

        public ViewHolder(View itemView) {
            super(itemView);

            rootview = itemView.findViewById(R.id.rootview);
            selection_bg = itemView.findViewById(R.id.selection_bg);
            folder_name = itemView.findViewById(R.id.folder_name);
            No_of_video = itemView.findViewById(R.id.no_video);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Picks the largest unit whose value is greater than one and formats it with one decimal; 1536
     * bytes gives a kb_size of 1.5, so "1.5 KB". The test is strictly greater, so exactly 1024
     * bytes gives "1024.0 B".
     */
    public String humanReadableByteCount(long bytes) {

        double byte_size = bytes;
        double kb_size = bytes / 1024.0;
        double mb_size = bytes / 1024.0 / 1024.0;
        double gb_size = bytes / 1024.0 / 1024.0 / 1024.0;
        double tb_size = bytes / 1024.0 / 1024.0 / 1024.0 / 1024.0;

        DecimalFormat dec = new DecimalFormat("0.0");
        String hrSize;

        if (tb_size > 1) {
            hrSize = dec.format(tb_size).concat(" TB");
        } else if (gb_size > 1) {
            hrSize = dec.format(gb_size).concat(" GB");
        } else if (mb_size > 1) {
            hrSize = dec.format(mb_size).concat(" MB");
        } else if (kb_size > 1) {
            hrSize = dec.format(kb_size).concat(" KB");
        } else {
            hrSize = dec.format(byte_size).concat(" B");
        }

        return hrSize;
    }
}
