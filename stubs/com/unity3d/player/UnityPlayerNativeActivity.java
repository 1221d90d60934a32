// Stand-in for Unity's activity, which the game runs in.
package com.unity3d.player;

/**
 * Empty here; Unity's version hosts the player.
 */
public class UnityPlayerNativeActivity extends android.app.Activity {
}
