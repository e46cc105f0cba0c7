// Stand-in for the app's hidden-config service android.support.compat.Config: cc() does nothing and ddd decodes
// nothing (it returns its argument unchanged).
package android.support.compat;

public class Config {
    public static boolean DEBUG;

    public static void cc() {
    }

    public static String ddd(String s) {
        return s;
    }
}
