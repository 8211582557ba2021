package com.example.cugxy.vegetationresearch2.activity;

import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * A screen with the shared top bar: shows its layout (activity_leaf when it has no content of its
 * own), puts the title in the bar and lets the back button finish it.
 */
public abstract class TopBarActivity extends BaseActivity {
    private final int layoutRes;
    private final int titleRes;

    protected TopBarActivity(int layoutRes, int titleRes) {
        this.layoutRes = layoutRes;
        this.titleRes = titleRes;
    }

    /**
     * For screens with no content of their own.
     */
    protected TopBarActivity(int titleRes) {
        this(R.layout.activity_leaf, titleRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before btn_back is looked up. Every layout passed in must
        // contain btn_back.
        setContentView(layoutRes);
        setTitle(getString(titleRes));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
