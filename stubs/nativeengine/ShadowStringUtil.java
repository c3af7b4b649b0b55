/*
 * Stand-in for the maker's native engine: StringUtil's note length, in character units. Laid out
 * horizontally a full-width character counts 1 and a half-width one 0.5; laid out vertically
 * (hvpl != 0) every character takes one place.
 */
package nativeengine;

import com.PeldeNex.util.StringUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = StringUtil.class, isInAndroidSdk = false)
public class ShadowStringUtil {
	@Implementation protected static double nativeNoteLength(String str, byte hvpl) {
		double length = 0;
		for (int i = 0; str != null && i < str.length(); i = str.offsetByCodePoints(i, 1)) {
			int c = str.codePointAt(i);
			boolean halfWidth = c < 0x1100 || (c >= 0xFF61 && c <= 0xFFDC);
			length += hvpl != 0 || !halfWidth ? 1 : 0.5;
		}
		return length;
	}
}
