package com.galrito.go.Ui.Activityes;

import android.app.AlertDialog;
import android.view.View;

/**
 * The previous button's listener: asks before stepping back to the previous video. OK runs
 * PreviousClickListener, cancelling runs PreviousCancelListener; both read its activity.
 */
class PreviousButtonListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PreviousButtonListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String previous = activity.position > 0 ? activity.data.get(activity.position - 1).title : "";
        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage("Play the previous video " + previous + "?")
                .setPositiveButton("OK", new PreviousClickListener(this))
                .setOnCancelListener(new PreviousCancelListener(this))
                .show();
    }
}
