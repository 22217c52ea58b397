package com.ZennoNia.name.accessories.ui;

import android.app.Activity;

/** The settings screen: it shows its title from the manifest. */
public class SeetingActivity extends Activity {
}
