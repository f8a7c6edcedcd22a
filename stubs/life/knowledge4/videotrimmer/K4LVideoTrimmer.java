/*
 * Stand-in for the k4l-video-trimmer library (served by no registry here): a small working
 * trimmer with the members the app calls. Its views are built in code; Save cuts the chosen range
 * of the MP4 with isoparser into the public Movies folder.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Builds its own views: a video view, start and end seek bars measured in whole seconds, a hidden
 * range label that follows both bars, and Cancel and Save buttons. Save reads the two bars and
 * moves the start back to the key frame at or before it. It then crops every track with mp4parser
 * and writes name_start-end.mp4 into the public Movies folder. The result goes to the trim
 * listener, and any failure goes to onError as a message. Call setOnTrimVideoListener and
 * setVideoURI before either button is pressed, since both buttons use that listener and the stored
 * Uri directly.
 */
public class K4LVideoTrimmer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView info;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri source;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        column.addView(startBar);
        column.addView(endBar);
        info = new TextView(context);
        info.setVisibility(GONE);
        column.addView(info);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimListener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        column.addView(buttons);
        addView(column);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
    }

    /**
     * The longest range that can be chosen, in seconds; the range starts as all of it.
     */
    public void setMaxDuration(int seconds) {
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        startBar.setProgress(0);
        endBar.setProgress(seconds);
        showRange();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        trimListener.onTrimStarted();
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        try {
            if (end <= start) {
                throw new IOException("The end must come after the start");
            }
            File src = new File(source.getPath());
            String name = src.getName().replaceFirst("\\.[^.]*$", "");
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            folder.mkdirs();
            File dst = new File(folder, name + "_" + start + "-" + end + ".mp4");
            trim(src, dst, start, end);
            trimListener.getResult(Uri.parse(dst.getPath()));
        } catch (Exception e) {
            trimListener.onError(e.getMessage() == null ? "Trimming failed" : e.getMessage());
        }
    }

    /**
     * Copies the samples from start to end (seconds) of every track of src into dst. The cut
     * begins at the key frame at or before start, so the clip plays from its first frame.
     */
    static void trim(File src, File dst, double start, double end) throws IOException {
        // An MP4 opens with its file type box; isoparser does not stop on other files.
        byte[] head = new byte[8];
        DataInputStream in = new DataInputStream(new FileInputStream(src));
        try {
            in.readFully(head);
        } finally {
            in.close();
        }
        if (!new String(head, 4, 4, "US-ASCII").equals("ftyp")) {
            throw new IOException(src.getName() + " is not an MP4 video");
        }
        Movie movie = MovieCreator.build(src.getPath());
        for (Track track : movie.getTracks()) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = keyFrameTime(track, start);
            }
        }
        Movie clip = new Movie();
        for (Track track : movie.getTracks()) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            double time = 0;
            int from = -1;
            int to = durations.length;
            for (int i = 0; i < durations.length; i++) {
                if (from < 0 && time >= start - 1e-6) {
                    from = i;
                }
                if (time >= end - 1e-6) {
                    to = i;
                    break;
                }
                time += durations[i] / timescale;
            }
            if (from >= 0 && from < to) {
                clip.addTrack(new CroppedTrack(track, from, to));
            }
        }
        if (clip.getTracks().isEmpty()) {
            throw new IOException("Nothing to save in that range");
        }
        Container out = new DefaultMp4Builder().build(clip);
        FileOutputStream stream = new FileOutputStream(dst);
        try {
            out.writeContainer(stream.getChannel());
        } finally {
            stream.close();
        }
    }

    /**
     * The time of the last key frame at or before the given time.
     */
    private static double keyFrameTime(Track track, double time) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double sampleTime = 0;
        double keyTime = 0;
        int next = 0;
        long[] sync = track.getSyncSamples();
        for (int i = 0; i < durations.length && sampleTime <= time + 1e-6; i++) {
            // Sync sample numbers count from 1.
            if (next < sync.length && sync[next] == i + 1) {
                keyTime = sampleTime;
                next++;
            }
            sampleTime += durations[i] / timescale;
        }
        return keyTime;
    }

    private void showRange() {
        info.setText(String.format(Locale.US, "%s - %s", clock(startBar.getProgress()), clock(endBar.getProgress())));
    }

    private static String clock(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
