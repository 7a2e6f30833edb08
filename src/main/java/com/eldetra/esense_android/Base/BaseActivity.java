package com.eldetra.esense_android.Base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.eldetra.esense_android.R;

/**
 * Wraps the subclass layout under a shared top bar. The search box sits inside the top bar, so it
 * hides with it; it starts hidden and screens that search show it themselves. Subclasses call
 * ButterKnife.bind(this) after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public QMUITopBar topBar;
    public EditText searchView;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        topBar = findViewById(R.id.base_topbar);
        searchView = findViewById(R.id.base_searchview);
        // The title view is created here so the search box can be drawn above it.
        topBar.setTitle("");
        searchView.bringToFront();
    }
}
