package com.lanvenix.rei.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show no layout of their own (the deep-link trampoline): an AppCompat
 * activity with the app's theme and nothing else.
 */
public abstract class ReiActivity extends AppCompatActivity {
}
