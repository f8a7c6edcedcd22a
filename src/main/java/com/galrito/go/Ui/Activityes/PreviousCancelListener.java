package com.galrito.go.Ui.Activityes;

import android.content.DialogInterface;
import android.util.Log;

import java.io.IOException;

// Steps back to the previous video in the list and restarts playback when the dialog is cancelled.
class PreviousCancelListener implements DialogInterface.OnCancelListener {
    final PreviousButtonListener owner;

    PreviousCancelListener(PreviousButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.e("dialogcancle", "dialogcancle");

        try {
            // At the first item the position stays 0. No source is loaded, but the seek bar reset
            // and thread start below still run.
            if (owner.activity.position > 0) {
                owner.activity.position = owner.activity.position - 1;
                // reset() must come before setDataSource on a player that has already been used;
                // prepare() is synchronous.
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

        // Seek bars restart from zero with the maximum set to the player's duration, then a new
        // thread starts on the activity's Runnable.
        VideoPlayActivity.surfaceView.requestFocus();
        VideoPlayActivity.skProgress.setProgress(0);
        VideoPlayActivity.skProgress1.setProgress(0);
        VideoPlayActivity.skProgress.setMax(VideoPlayActivity.mediaPlayer.getDuration());
        VideoPlayActivity.skProgress1.setMax(VideoPlayActivity.mediaPlayer.getDuration());
        (new Thread(owner.activity)).start();
        VideoPlayActivity.updateStartImage();
    }
}
