package tools.hdvideoplayer.download.newMethord;

import android.os.Bundle;
import android.view.View;

public interface ViewMvp {

    /**
     * Exposes the root view and its state as a Bundle.
     */
    View getRootView();

    Bundle getViewState();

}
