/*
 * Stand-in for the maker's native engine: AoSysLib's natives. The system library is Painter's
 * plain palette and point-symbol table.
 */
package nativeengine;

import android.graphics.Color;

import com.PeldeNex.render.AoSysLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AoSysLib.class, isInAndroidSdk = false)
public class ShadowAoSysLib {
	@Implementation protected static short nativeLoadLib(String libPath) { return 1; }
	@Implementation protected static short nativeFreeLib() { return 1; }
	@Implementation protected static short nativeGetColorNum() { return (short) Painter.PALETTE.length; }

	@Implementation protected static int[] nativeGetColorRGB(short colNo) {
		int c = Painter.color(colNo);
		return new int[] { Color.red(c), Color.green(c), Color.blue(c) };
	}

	@Implementation protected static short nativeGetPointSymbolNum() { return Painter.SYMBOLS; }
	@Implementation protected static short nativeGetPointSymbolCode(short no) { return no; }
}
