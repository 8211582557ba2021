package com.example.cugxy.vegetationresearch2.activity.tools;

import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class TransformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaf);
        setTitle(getString(R.string.screen_transform));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
