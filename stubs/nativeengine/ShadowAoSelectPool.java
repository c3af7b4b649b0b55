/*
 * Stand-in for the maker's native engine: AoSelectPool's natives over the pool records (each a
 * list of {area handle, type, entity id}) that the views make.
 */
package nativeengine;

import com.PeldeNex.render.AoSelectPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AoSelectPool.class, isInAndroidSdk = false)
public class ShadowAoSelectPool {
	private static int field(int pool, int index, int field) {
		int[][] triples = Records.get(pool);
		return triples == null || index < 0 || index >= triples.length ? 0 : triples[index][field];
	}

	@Implementation protected short nativeGetEntityArea(int pool, int index) { return (short) field(pool, index, 0); }
	@Implementation protected short nativeGetEntityType(int pool, int index) { return (short) field(pool, index, 1); }
	@Implementation protected int nativeGetEntityID(int pool, int index) { return field(pool, index, 2); }
}
