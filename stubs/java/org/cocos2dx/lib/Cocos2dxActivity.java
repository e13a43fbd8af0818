/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine's host activity): a plain Activity,
 * so that ScareCrow runs without the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
