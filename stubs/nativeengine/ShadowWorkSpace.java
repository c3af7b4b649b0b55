/*
 * Stand-in for the maker's native engine: WorkSpace's natives over the workspace table in Areas.
 */
package nativeengine;

import com.PeldeNex.database.WorkSpace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WorkSpace.class, isInAndroidSdk = false)
public class ShadowWorkSpace {
	@Implementation protected short nativeInit() { return Areas.newSpace(); }
	@Implementation protected int nativeFinalizer(short space) { Areas.freeSpace(space); return 0; }
	@Implementation protected short[] nativeGetAllAreas(short space) { return Areas.spaceAreas(space); }
}
