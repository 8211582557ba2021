package com.example.cugxy.vegetationresearch2.activity.record;

import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class RecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaf);
        setTitle(getString(R.string.screen_record));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
