package com.galrito.go.Ui.Activityes;

import android.content.DialogInterface;
import android.util.Log;

import java.io.IOException;

// Steps back to the previous video in the list and restarts playback.
class PreviousClickListener implements DialogInterface.OnClickListener {
    final VideoPlayActivity$9 owner;

    PreviousClickListener(VideoPlayActivity$9 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            VideoPlayActivity activity = owner.this$0;
            // At the first item the position stays 0, nothing new is loaded, and the steps after
            // the try still run on the current player.
            if (owner.this$0.position > 0) {
                activity.position = activity.position - 1;
                // reset() returns the player to idle so a new data source can be set; prepare()
                // blocks until the file is ready.
                VideoPlayActivity.mediaPlayer.reset();
                VideoPlayActivity.mediaPlayer.setDataSource(owner.this$0.data.get(owner.this$0.position).path);
                Log.d(owner.this$0.TAG, "intentData: " + owner.this$0.position + "     " + owner.this$0.data.get(owner.this$0.position).path);
                VideoPlayActivity.mediaPlayer.setDisplay(owner.this$0.surfaceHolder);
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
        (new Thread(owner.this$0)).start();
        VideoPlayActivity.updateStartImage();
    }
}
