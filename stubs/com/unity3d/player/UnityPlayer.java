// Stand-in for Unity: keeps and prints what the game gets.
package com.unity3d.player;

public class UnityPlayer {
	public static String lastMessage;

	/**
	 * Only prints and records, delivering nothing.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println(lastMessage = gameObject + "." + method + ": " + message);
	}
}
