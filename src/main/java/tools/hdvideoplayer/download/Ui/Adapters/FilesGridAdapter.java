/*
 * Feeds a RecyclerView with one row per video and interleaves native ad cells, picking the cell
 * layout from each item's own view type. Binding reads several display preferences to decide
 * whether to show the thumbnail, duration, extension, resolution and size, and highlights the row
 * whose title matches the value stored under its folder. A tap either opens the player activity
 * with the whole list or, once selection mode is on, toggles that row. Selection lives in a
 * position-keyed sparse array that drives the shared multi-select flag, and every selection change
 * calls back into the owning list activity so it can refresh its bottom menu.
 */
package tools.hdvideoplayer.download.Ui.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import tools.hdvideoplayer.download.Extra.AdManager;
import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoListActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity;
import tools.hdvideoplayer.download.Utils.Utils;
import tools.hdvideoplayer.download.widgets.CustomTextView;
import tools.hdvideoplayer.download.widgets.roundedimageview.RoundedImageView;

public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set whenever at least one row is selected and cleared when the count drops to zero or the
     * selection is reset; while set, taps toggle rows instead of opening the player.
     */
    public boolean multi_select_flag = false;
    /**
     * Folder index passed to the player as a string extra so it knows which group the list came
     * from.
     */
    int group_pos = 0;
    VideoListActivity activity;
    private final Context mContext;
    private final ArrayList<Video_Data> filesData;
    private MainActivity mainActivity;
    private final Utils utils;
    /**
     * Holds only selected positions with the value true, because deselection deletes the key, so
     * its size is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * The activity receives selection callbacks and launches the player, while the context
     * inflates ad views, reads preferences and resolves colors; mainActivity is set only when that
     * context is a MainActivity.
     */
    public FilesGridAdapter(VideoListActivity activity, Context mContext, ArrayList<Video_Data> filesData, int group_pos) {
        this.mContext = mContext;
        this.filesData = filesData;
        this.group_pos = group_pos;
        this.activity = activity;

        Log.e("TAG", "FilesGridAdapter: " + filesData.size());
        if (mContext instanceof MainActivity) {
            mainActivity = (MainActivity) mContext;
        }
        utils = new Utils(mContext);
        mSelectedItemsIds = new SparseBooleanArray();
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: " + viewType);
        // Type 1 is a video row and type 2 is an ad cell; any other type leaves the holder null.
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.row_video_item, parent, false);
                viewHolder = new FilesGridAdapter.DataViewHolder(v);
                break;

            case 2:
                v = inflater.inflate(R.layout.adslayout, parent, false);
                viewHolder = new FilesGridAdapter.ViewHolderAdMob(v, mContext);
                break;

            default: {
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 1:


                final Video_Data itemData = filesData.get(position);
                final DataViewHolder Dataholder = (DataViewHolder) holder;
                // A stored thumbnail value of 0 means Glide loads a frame from the local file; any
                // other value shows only the placeholder image.
                if (preferences.getThumbnail(mContext, "thumbnail") == 0) {

                    Dataholder.thumbnail.setVisibility(View.VISIBLE);
                    Dataholder.default_image.setVisibility(View.GONE);

                    try {
                        Dataholder.default_image.setVisibility(View.VISIBLE);
                        Dataholder.thumbnail.setVisibility(View.GONE);

                        Uri uri = Uri.fromFile(new File(itemData.path));
                        // Both listener callbacks swap the placeholder for the thumbnail view and
                        // return false, so Glide still applies the loaded or failed result to the
                        // target itself.
                        Glide.with(mContext).load(uri).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Dataholder.default_image.setVisibility(View.GONE);
                                Dataholder.thumbnail.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Dataholder.default_image.setVisibility(View.GONE);
                                Dataholder.thumbnail.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(Dataholder.thumbnail);
                    } catch (Exception ignored) {
                    }

                } else {
                    Dataholder.thumbnail.setVisibility(View.GONE);
                    Dataholder.default_image.setVisibility(View.VISIBLE);

                }

                // Duration text appears only when the length preference equals 1; getDuration
                // turns the stored milliseconds into clock text.
                if (preferences.getLength(mContext, "length") == 1) {
                    Dataholder.duratio.setVisibility(View.VISIBLE);
                    Dataholder.duratio.setText(getDuration(filesData.get(position).duration));
                } else {
                    Dataholder.duratio.setVisibility(View.GONE);
                }


                // A value of 2 keeps the extension and strips only one leading dot, so ".clip.mp4"
                // shows as "clip.mp4"; replaceFirst takes a regex, but the startsWith check
                // guarantees the first character it removes is that dot.
                if (preferences.getFileExtention(mContext, "file_extention") == 2) {
                    String name = filesData.get(position).title;
                    if (name.startsWith(".")) {
                        name = name.replaceFirst(".", "");
                    }
                    Dataholder.video_name.setText(name);

                } else {
                    // The extension is cut at the last dot only when a dot exists past index 0, so
                    // "clip.final.mp4" becomes "clip.final" and a hidden name like ".nomedia"
                    // stays whole.
                    String name = filesData.get(position).title;
                    if (name.contains(".") && name.indexOf(".") > 0) {
                        name = name.substring(0, name.lastIndexOf("."));

                    }
                    Dataholder.video_name.setText(name);

                }


                // Resolution shows as width "x" height, for example "1920x1080", only when the
                // preference equals 3.
                if (preferences.getResolution(mContext, "resolution") == 3) {
                    Dataholder.resolution.setVisibility(View.VISIBLE);
                    Dataholder.resolution.setText(filesData.get(position).width + "x" + filesData.get(position).height);
                } else {
                    Dataholder.resolution.setVisibility(View.GONE);
                }

                Dataholder.date.setText(filesData.get(position).date);
                // The size is stored as a string of bytes and parsed before formatting, so the
                // string must hold a plain long; it shows only when the preference equals 5.
                if (preferences.getSize(mContext, "size") == 5) {
                    Dataholder.size.setVisibility(View.VISIBLE);
                    Dataholder.size.setText(humanReadableByteCount(Long.parseLong(filesData.get(position).size)));
                } else {
                    Dataholder.size.setVisibility(View.GONE);

                }

                Dataholder.date.setText(filesData.get(position).date);
                if (preferences.getSize(mContext, "size") == 5) {
                    Dataholder.size.setVisibility(View.VISIBLE);
                    Dataholder.size.setText(humanReadableByteCount(Long.parseLong(filesData.get(position).size)));
                } else {
                    Dataholder.size.setVisibility(View.GONE);
                }

                // The preference stored under the item's bucket name is compared with the title;
                // on a match every text field turns the accent color, otherwise the default grey
                // and black are restored so a recycled holder loses any earlier highlight.
                if (preferences.getSettings(mContext, filesData.get(position).bucket_name).equals(filesData.get(position).title)) {
                    Dataholder.duratio.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.video_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.size.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.date.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.location.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.resolution.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                } else {
                    Dataholder.duratio.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Dataholder.video_name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    Dataholder.size.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Dataholder.date.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Dataholder.location.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Dataholder.resolution.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                }


                // The listener captures the bind-time position, which is what gets toggled or sent
                // to the player.
                Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("TAG", "onClick: " + position + " >> " + filesData.get(position).getViewType());
                        if (multi_select_flag) {
                            toggleSelection(position);
                        } else {

                            // nextInt(7) yields 0 to 6, so a full-screen ad is attempted on about
                            // one tap in seven unless ads are switched off.
                            int no = new Random().nextInt(7);
                            if (no == 1 && !AdManager.isAddFree) {
                                AdManager adManager = new AdManager();
                                adManager.DisplayAd(mContext);
                            }

                            multi_select_flag = false;
                            Bundle bundle = new Bundle();
                            // The whole list travels to the player as a serializable extra next to
                            // the tapped index; the result comes back to the list activity under
                            // request code 200.
                            bundle.putSerializable("Data", filesData);
                            Intent intent = new Intent(mContext, VideoPlayActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("group", String.valueOf(group_pos));
                            intent.putExtra("type", "folder");
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, 200);
                        }
                    }
                });

                // SparseBooleanArray.get returns false for a missing key, so unselected rows fall
                // into the white background branch.
                Boolean checked = mSelectedItemsIds.get(position);
                if (checked != null) {
                    if (checked) {
                        Dataholder.selection_bg.setBackgroundResource(R.drawable.bg_video_selected);
                    } else {
                        Dataholder.selection_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }
                }
                // A long press toggles the row and returns true so the click listener does not
                // fire too.
                Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        toggleSelection(position);
                        return true;
                    }
                });

                break;
        }


    }


    /**
     * Replaces the selection with an empty array, redraws every row, leaves selection mode and
     * lets the activity update its bottom menu.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
        multi_select_flag = false;
        activity.BottomMenuHandlar(mContext);


    }

    /**
     * Adding true or deleting the key keeps only selected positions stored. The flag turns on and
     * is then cleared if nothing remains, so deselecting the last row ends selection mode before
     * the activity refreshes its menu.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
        if (!multi_select_flag) {
            multi_select_flag = true;
        }
        if (getSelectedCount() <= 0) {
            multi_select_flag = false;
        }
        activity.BottomMenuHandlar(mContext);
    }

    public void toggleSelection(int position) {
        // get defaults to false, so the first toggle of an unselected position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds. For example 3725000 gives 3725
     * seconds, which formats as "1:02:05", while 95000 gives "01:35" because under an hour only
     * minutes and seconds are shown.
     */
    public static String getDuration(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);

        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : seconds == -1 ? mFormatter.format("").toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Opens a MediaPlayer just to read the duration and releases it, formatting minutes and
     * zero-padded leftover seconds with a trailing space. For example 125000 ms becomes "2:05 ",
     * and any exception leaves "0:00".
     */
    private String getVideoLength(String filePath) {
        String s = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            s = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration), DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Left-pads one-digit values, so 5 becomes "05" and 12 stays "12".
     */
    public String DigitPad(long myNumber) {
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) {
            mNumber = "0" + mNumber;
        }
        return mNumber;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids move with items if the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return (filesData == null) ? 0 : filesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, which is how ad entries mixed into the list get the
        // ad layout.
        return filesData.get(position).getViewType();
    }

    private String getViewType(int pos) {
        return "item";
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Only triggers a full redraw; the list the adapter holds is the caller's own, so items added
     * to it become visible this way.
     */
    public void addAll() {
        notifyDataSetChanged();
    }

    /**
     * Builds a full-width native express ad 100 units tall inside the cell's frame and starts
     * loading it as soon as the holder is created; any failure leaves the frame empty.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        Random random = new Random();
        public AdView mAdView;
        public FrameLayout frameLayout;
        NativeExpressAdView nativeExpressAdView;

        public ViewHolderAdMob(View view, Context context) {
            super(view);
            frameLayout = view.findViewById(R.id.nativeframe);
            try {
                nativeExpressAdView = new NativeExpressAdView(context);
                nativeExpressAdView.setAdUnitId(context.getResources().getString(R.string.add_id_small_native));
                nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
                frameLayout.addView(nativeExpressAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                nativeExpressAdView.loadAd(adRequest);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks up each row view once so binding can reuse the references on recycled rows.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        CustomTextView duratio;
        private final RelativeLayout selection_bg;
        private final FrameLayout mainlayout;
        RoundedImageView thumbnail;
        ImageView default_image;
        CustomTextView video_name, size, date, location, resolution;

        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            duratio = itemLayoutView.findViewById(R.id._time);
            selection_bg = itemLayoutView.findViewById(R.id.selection_bg);
            mainlayout = itemLayoutView.findViewById(R.id.mainlayout);
            thumbnail = itemLayoutView.findViewById(R.id.video_img);
            default_image = itemLayoutView.findViewById(R.id.default_img);
            video_name = itemLayoutView.findViewById(R.id.video_name);
            size = itemLayoutView.findViewById(R.id.size);
            date = itemLayoutView.findViewById(R.id.date);
            location = itemLayoutView.findViewById(R.id.location);
            resolution = itemLayoutView.findViewById(R.id.resolution);

        }
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and prints one decimal. For example
     * 1536 bytes gives "1.5 KB", while exactly 1024 bytes gives k equal to 1, which is not above
     * 1, so it prints "1024.0 B".
     */
    public String humanReadableByteCount(long size) {
        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);
        String hrSize;
        DecimalFormat dec = new DecimalFormat("0.0");
        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(b).concat(" B");
        }
        return hrSize;
    }
}
