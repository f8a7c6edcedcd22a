package tools.hdvideoplayer.download.Ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tools.hdvideoplayer.download.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the layout's Toolbar the action bar with the given title and, when back is true, an up
     * arrow that closes the screen.
     */
    public void setToolbarData(int title, boolean back) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
