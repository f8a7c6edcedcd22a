package com.galrito.go.Ui.Activityes;

import android.content.DialogInterface;
import android.util.Log;

import java.io.IOException;

// Steps back to the previous video in the list and restarts playback.
class PreviousClickListener implements DialogInterface.OnClickListener {
    final PreviousButtonListener owner;

    PreviousClickListener(PreviousButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // At the first item the position stays 0, nothing new is loaded, and the steps after
            // the try still run on the current player.
            if (owner.activity.position > 0) {
                owner.activity.position = owner.activity.position - 1;
                // reset() returns the player to idle so a new data source can be set; prepare()
                // blocks until the file is ready.
                VideoPlayActivity.mediaPlayer.reset();
                VideoPlayActivity.mediaPlayer.setDataSource(owner.activity.data.get(owner.activity.position).path);
                Log.d(owner.activity.TAG, "intentData: " + owner.activity.position + "     " + owner.activity.data.get(owner.activity.position).path);
                VideoPlayActivity.mediaPlayer.setDisplay(owner.activity.surfaceHolder);
                VideoPlayActivity.mediaPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The player is reset and holds no video, so nothing below is done on it.
            return;
        }

        // Seek bars are reset to zero and given the new duration, then a fresh thread is started
        // on the activity's Runnable.
        VideoPlayActivity.surfaceView.requestFocus();
        VideoPlayActivity.skProgress.setProgress(0);
        VideoPlayActivity.skProgress1.setProgress(0);
        VideoPlayActivity.skProgress.setMax(VideoPlayActivity.mediaPlayer.getDuration());
        VideoPlayActivity.skProgress1.setMax(VideoPlayActivity.mediaPlayer.getDuration());
        (new Thread(owner.activity)).start();
        VideoPlayActivity.updateStartImage();
    }
}
