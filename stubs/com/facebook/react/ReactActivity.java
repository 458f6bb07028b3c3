// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react;

import androidx.appcompat.app.AppCompatActivity;

/** The activity that holds the React Native root view; the app's views are mounted in it. */
public class ReactActivity extends AppCompatActivity {
}
