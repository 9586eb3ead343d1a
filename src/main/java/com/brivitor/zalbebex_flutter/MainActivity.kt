package com.brivitor.zalbebex_flutter

import android.app.Activity

/**
 * The app's main screen, started by [ConsentActivity] once consent is given.
 */
class MainActivity : Activity()
