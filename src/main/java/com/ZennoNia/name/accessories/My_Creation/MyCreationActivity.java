package com.ZennoNia.name.accessories.My_Creation;

import android.app.Activity;

/** The creations screen: it shows its title from the manifest. */
public class MyCreationActivity extends Activity {
}
