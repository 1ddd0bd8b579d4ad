package com.sy.gsx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.testutil.AppTestBase;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher activity against the stub server, follows
 * it to the screen it ends on, prints that screen's class and saves its picture. Not part of the
 * normal test run (its name matches no test pattern).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(cls, next).setup().get();
		}
		settle();
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
