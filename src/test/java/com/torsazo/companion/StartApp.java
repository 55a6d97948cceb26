package com.torsazo.companion;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: launches the launcher activity from the manifest as Android would, writes a PNG of the
 * screen to -Dstart.png and prints the texts the screen shows. A watch named by -Dtorsazo.watch.node
 * reaches it through its listener services, which the host binds first.
 * Run: mvn -B test -Dtest=StartApp -Dstart.png=target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The host (the wearable service) binds the app's watch listener services, as on a phone;
        // a watch named by torsazo.watch.node reaches the app through them.
        Intent listen = new Intent("com.torsazo.android.wearable.BIND_LISTENER").setPackage(ctx.getPackageName());
        for (ResolveInfo service : ctx.getPackageManager().queryIntentServices(listen, 0)) {
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), listen)
                    .create().bind();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(launch, 0);
        Activity a = Robolectric.buildActivity(
                Class.forName(ri.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/screen.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
