// Not an SDK class: the settings reader shared by the SDK stand-ins in stubs/sdk/src (Qiniu, Umeng,
// Baidu). It reads a string resource of the app (res/values/settings.xml) by name from the current
// Application, found through android.app.ActivityThread.currentApplication().
package sdkstub;

import android.app.Application;

public final class StubSettings {

    private StubSettings() {
    }

    public static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no current Application", e);
        }
    }

    /** The app's string resource called name, or null when the app has none. */
    public static String get(String name) {
        Application app = application();
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? null : app.getString(id);
    }
}
