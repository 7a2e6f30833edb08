package com.eldetra.esense_android.Base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens without the shared top bar. Subclasses set their own content view.
 */
public class BaseNoNavActivity extends AppCompatActivity {
}
