package tools.hdvideoplayer.download.Ui.Activityes;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import tools.hdvideoplayer.download.Extra.Constant;
import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.R;

/**
 * Plays a list of videos, from the intent's type: "folder" (the video list), "file" (a trimmed
 * clip) or "lastplay" (the album of the last played video).
 */
public class VideoPlayActivity extends AppCompatActivity implements Runnable, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public static MediaPlayer mediaPlayer;
    public static SurfaceView surfaceView;
    public static SeekBar skProgress, skProgress1;
    static ImageButton btnPlay;
    public final String TAG = "VideoPlayActivity";
    public int position;
    public ArrayList<Video_Data> data = new ArrayList<>();
    public SurfaceHolder surfaceHolder;
    public ImageButton btnPrevious;
    ImageButton btnNext;
    TextView videoTitle;
    String group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        surfaceView = findViewById(R.id.surfaceView);
        skProgress = findViewById(R.id.skProgress);
        skProgress1 = findViewById(R.id.skProgress1);
        btnPlay = findViewById(R.id.btnPlay);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        videoTitle = findViewById(R.id.video_title);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        int tapped = intent.getIntExtra("position", 0);
        ArrayList<Video_Data> list;
        if ("lastplay".equals(type)) {
            group = intent.getStringExtra("group");
            list = Constant.groups.get(Integer.parseInt(group)).getPathlist();
        } else if ("folder".equals(type)) {
            group = intent.getStringExtra("group");
            list = (ArrayList<Video_Data>) intent.getSerializableExtra("Data");
        } else {
            list = (ArrayList<Video_Data>) intent.getSerializableExtra("data");
        }
        // Ad rows have no path: they are dropped, and the position follows the tapped video.
        position = tapped;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path != null) {
                data.add(list.get(i));
            } else if (i < tapped) {
                position--;
            }
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        skProgress.setOnSeekBarChangeListener(this);
        skProgress1.setOnSeekBarChangeListener(this);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                updateStartImage();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < data.size() - 1) {
                    position++;
                    playVideo();
                }
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    playVideo();
                }
            }
        });
    }

    /**
     * Loads data.get(position) on the surface; onPrepared starts it.
     */
    public void playVideo() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(data.get(position).path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "playVideo: " + e.getMessage());
            return;
        }
        skProgress.setProgress(0);
        skProgress1.setProgress(0);
        skProgress.setMax(mediaPlayer.getDuration());
        skProgress1.setMax(mediaPlayer.getDuration());
        new Thread(this).start();
        updateStartImage();
    }

    /**
     * Starts the loaded video and saves it as the last played one.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Video_Data video = data.get(position);
        videoTitle.setText(video.title);
        preferences.setSettings(this, "last_played", "1");
        preferences.setSettings(this, "last_bucket", video.bucket_name);
        preferences.setSettings(this, video.bucket_name, video.title);
        if (group != null) {
            preferences.setSettings(this, "LAST_POSITON", String.valueOf(position));
            preferences.setSettings(this, "LAST_GROUP_POSITON", group);
        }
        updateStartImage();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (position < data.size() - 1) {
            position++;
            playVideo();
        } else {
            updateStartImage();
        }
    }

    /**
     * Keeps both seek bars at the player's position until the video ends or the player is
     * released. The end is the seek bar's maximum, as a player reset by a failed load has no
     * duration to ask for.
     */
    @Override
    public void run() {
        try {
            int current = 0;
            while (mediaPlayer != null && current < skProgress.getMax()) {
                Thread.sleep(500);
                current = mediaPlayer.getCurrentPosition();
                skProgress.setProgress(current);
                skProgress1.setProgress(current);
            }
        } catch (Exception e) {
            Log.d(TAG, "run: " + e);
        }
    }

    public static void updateStartImage() {
        btnPlay.setImageResource(mediaPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A trimmed clip whose album the store lists empty leaves nothing to play.
        if (data.isEmpty()) {
            finish();
            return;
        }
        playVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
