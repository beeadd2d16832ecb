/*
 * Recognises OK and cancel presses from raw key codes and game actions.
 */
package comics;

import javax.microedition.lcdui.Canvas;

public class KeyCodes {
	private static final int KEY_OK = 21;
	private static final int KEY_CANCEL = 22;
	
	public static final boolean isOkKey(int keyCode, int gameAction){
		 // OK matches code 21 or -21, the star key, or FIRE.
		 return !(Math.abs(keyCode) != KEY_OK && keyCode != Canvas.KEY_STAR && gameAction != Canvas.FIRE);
	}
	public static final boolean isCancelKey(int keyCode, int gameAction){
		 // Cancel ignores the game action and matches code 22 or -22, or pound.
		 return !(Math.abs(keyCode) != KEY_CANCEL && keyCode != Canvas.KEY_POUND);
	}	
}
