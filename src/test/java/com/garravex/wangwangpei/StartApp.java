/*
 * Launches GuideActivity with a launcher intent and saves its drawing. It then finds the screen
 * that the guide starts: first by running 2.1 s of main-looper time, and if nothing was started,
 * by jumping the pager to its last page and clicking the visible page button. That next screen is
 * built from the started intent, and after pending work settles it is rendered to
 * target/start.png.
 */
package com.garravex.wangwangpei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garravex.wangwangpei.activities.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): the backend stand-in on this machine, then PeiApplication and the launcher GuideActivity
 * under Robolectric, followed to the first screen, which is saved as target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Backend.settle idles the main looper for about 600 ms, so work queued during the
        // application's start runs before the launch.
        Backend.settle();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        save(screen, "target/start-guide.png");
        // the launcher's way on: the last guide page's button, or the 2 s splash
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // getNextStartedActivity removes the intent it returns, so a null here means the looper
        // time above started nothing and the guide pages are showing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            Backend.settle();
            // Every attached page is checked, because the pager keeps neighboring pages as
            // children as well. Only buttons that are visible get clicked.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.btn_page);
                if (button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                }
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
        // If both routes started nothing, next is null and this line throws. asSubclass throws if
        // the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(cls, next).setup().get();
        Backend.settle();
        save(first, "target/start.png");
        System.out.println("first screen: " + cls.getSimpleName() + ", saved target/start.png");
    }

    /**
     * The view must already be laid out by setup(), since a zero width or height makes
     * createBitmap throw. With the w360dp-h640dp-xhdpi qualifiers the screen is 720 by 1280
     * pixels, at 2 pixels per dp.
     */
    private static void save(Activity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Creates the target directory when it is missing; the path always has a parent directory
        // here.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
