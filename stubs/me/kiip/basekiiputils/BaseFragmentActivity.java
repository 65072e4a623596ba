package me.kiip.basekiiputils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import me.kiip.sdk.Poptart;

/**
 * Plain stand-in for the Kiip base activity: a session starts with the activity and ends when it
 * stops, with no reward and no error.
 */
public abstract class BaseFragmentActivity extends ActionBarActivity {

    private KiipHelper mKiipHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKiipHelper = new KiipHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartSession(mKiipHelper, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onEndSession(mKiipHelper, null);
    }

    public KiipHelper getKiipHelper() {
        return mKiipHelper;
    }

    public void onStartSession(KiipHelper kiipHelper, Poptart poptart, Exception exception) {
    }

    public void onEndSession(KiipHelper kiipHelper, Exception exception) {
    }

    /**
     * The stand-in service hands out no reward, so there is nothing to show.
     */
    public void showPoptart(Poptart poptart) {
    }
}
