package com.galrito.go.Ui.Activityes;

import android.app.AlertDialog;
import android.view.View;

/**
 * The previous button's listener: asks before stepping back to the previous video. OK runs
 * PreviousClickListener, cancelling runs PreviousCancelListener; both read this$0.
 */
class VideoPlayActivity$9 implements View.OnClickListener {
    final VideoPlayActivity this$0;

    VideoPlayActivity$9(VideoPlayActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        String previous = this$0.position > 0 ? this$0.data.get(this$0.position - 1).title : "";
        new AlertDialog.Builder(this$0)
                .setCancelable(true)
                .setMessage("Play the previous video " + previous + "?")
                .setPositiveButton("OK", new PreviousClickListener(this))
                .setOnCancelListener(new PreviousCancelListener(this))
                .show();
    }
}
