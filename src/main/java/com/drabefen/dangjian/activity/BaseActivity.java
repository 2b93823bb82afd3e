package com.drabefen.dangjian.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Each subclass sets its content view in onCreate and then calls the
 * three init steps itself, in the order it needs, so the base calls none of them. The steps are
 * not abstract because several subclasses chain to them with super.initViews() and so on.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void initViews() {
        // nothing to bind at the base
    }

    protected void initValues() {
        // nothing to load at the base
    }

    protected void initListeners() {
        // nothing to listen to at the base
    }
}
