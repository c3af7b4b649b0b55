/*
 * The host's part of starting the app (Android isn't here, Robolectric is): it starts the app
 * from its manifest (PeldeNexApplication, then the launcher activity through the launcher intent,
 * with the map file in the system property "map" as its "map" extra, if given), prints the map it
 * opened and writes a PNG screenshot of the screen to the path in the system
 * property "screenshot" (default target/screenshot.png). Run it with the README's start command.
 */
package nativeengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.PeldeNex.render.AoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (System.getProperty("map") != null)
			launch.putExtra("map", System.getProperty("map"));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		AoView view = find(root);
		System.out.println("Application: " + context.getClass().getName() + ", activity: " + launcher.getName());
		System.out.println("Map opened: " + view.getMap().getMapName() + " (" + view.getMap().getWorkAreaNum() + " layers)");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The map view draws in two passes: a notice first, then the map.
		for (int i = 0; i < 2; i++) {
			root.draw(new Canvas(bitmap));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		String path = System.getProperty("screenshot", "target/screenshot.png");
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + path);
	}

	private static AoView find(View v) {
		if (v instanceof AoView)
			return (AoView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				AoView found = find(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
