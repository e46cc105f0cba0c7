// Stand-in for ShortcutBadger: no launcher here takes icon badges, so both calls report that nothing was applied.
package me.leolin.shortcutbadger;

import android.content.Context;

public class ShortcutBadger {
    public static boolean applyCount(Context context, int badgeCount) {
        return false;
    }

    public static boolean removeCount(Context context) {
        return false;
    }
}
