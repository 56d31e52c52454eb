/*
 * Robolectric tests that start MainActivity and check the app's packaged resources through its
 * Resources. They cover the switch from splash theme to app theme, lookup by name and by id of
 * every R field, fixed settings, splash theme attributes, drawables, raw fonts and the launcher
 * icon. Resources are listed by reflection, so added ones are checked without editing the tests.
 */
package com.brarivex;

import static android.R.attr.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.*;
import android.graphics.*;
import android.graphics.drawable.AdaptiveIconDrawable;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * setup() drives the activity through create, start and resume; JUnit builds a new instance
     * per test, so each test gets its own activity.
     */
    private final Activity app = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Resources res = app.getResources();

    @Test
    public void appStartsOnSplashThemeAndGoesOnInAppTheme() throws Exception {
        // The manifest gives the splash theme, while onCreate switches to AppTheme, so the two ids
        // differ.
        assertEquals(R.style.Theme_App_SplashScreen, app.getPackageManager().getActivityInfo(app.getComponentName(), 0).theme);
        assertEquals(R.style.AppTheme, app.getThemeResId());
        assertEquals("Brarivex", app.getTitle());
        assertEquals("Brarivex", app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    @Test
    public void everyFieldOfRIsFoundByIdAndByName() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                // Style names use dots but their fields use underscores, so Theme_App_SplashScreen
                // is checked as Theme.App.SplashScreen.
                String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
                assertEquals("com.brarivex:" + type.getSimpleName() + "/" + name, res.getResourceName(f.getInt(null)));
                assertEquals(f.getInt(null), res.getIdentifier(name, type.getSimpleName(), "com.brarivex"));
            }
        }
        // An unknown name yields 0 rather than an exception.
        assertEquals(0, res.getIdentifier("react_native_dev_server_host", "string", "com.brarivex"));
    }

    @Test
    public void settingsHaveTheirValues() {
        // Joining the five values into one string compares them all in one assertion.
        assertEquals("1.0.0 contain false light localhost:8081", String.join(" ", res.getString(R.string.expo_runtime_version),
            res.getString(R.string.expo_splash_screen_resize_mode), res.getString(R.string.expo_splash_screen_status_bar_translucent),
            res.getString(R.string.expo_system_ui_user_interface_style),
            res.getString(R.string.react_native_dev_server_ip) + ":" + res.getInteger(R.integer.react_native_dev_server_port)));
    }

    @Test
    public void splashThemeGivesItsOwnAndAppThemeAttributes() {
        TypedArray a = app.obtainStyledAttributes(R.style.Theme_App_SplashScreen, new int[] {windowBackground,
            editTextBackground, colorPrimary, colorPrimaryDark, windowSplashscreenContent});
        int[] ids = {R.color.splashscreen_background, R.drawable.rn_edit_text_material, R.color.colorPrimary,
            R.color.colorPrimaryDark, R.drawable.splashscreen_logo};
        // Index i of the TypedArray matches position i of the requested attributes, so ids must
        // keep the same order; an unset attribute reads as 0.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], a.getResourceId(i, 0));
        }
    }

    @Test
    public void imagesDecodeAndTheScaledOnesDifferByDensity() throws Exception {
        for (Field f : R.drawable.class.getFields()) {
            assertNotNull(BitmapFactory.decodeResource(res, f.getInt(null)));
        }
        BitmapFactory.Options unscaled = new BitmapFactory.Options();
        // With inScaled off, the width is that of the density-specific file, not one rescaled to
        // the screen.
        unscaled.inScaled = false;
        int id = R.drawable.node_modules_reactnavigation_elements_lib_module_assets_backicon;
        int mdpi = BitmapFactory.decodeResource(res, id, unscaled).getWidth();
        // Later lookups of the same id now pick the xxxhdpi variant.
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        assertNotEquals(mdpi, BitmapFactory.decodeResource(res, id, unscaled).getWidth());
    }

    @Test
    public void rawFontsLoadAsTypefacesAndTheKeepListDoesNot() throws Exception {
        for (Field f : R.raw.class.getFields()) {
            // Typeface.Builder takes a File here, so each raw resource is first copied to a
            // temporary file.
            File file = File.createTempFile(f.getName(), ".ttf");
            Files.write(file.toPath(), res.openRawResource(f.getInt(null)).readAllBytes());
            // Every raw entry except keep must build a typeface, and keep must not; the field name
            // labels any failure.
            assertEquals(f.getName(), !f.getName().equals("keep"), new Typeface.Builder(file).build() != null);
        }
    }

    @Test
    public void launcherIconIsTheAdaptiveIcon() {
        assertTrue(app.getApplicationInfo().loadIcon(app.getPackageManager()) instanceof AdaptiveIconDrawable);
    }
}
