// Stand-in for Blurry (jp.wasabeef.blurry): a(Context) is with, a(int) radius, b(int) sampling, a() async,
// a(View) capture. The capture is scaled down by the sampling factor, which softens it when shown at full size;
// no blur by radius is applied, and the work is done at once.
package a.a.a;

import android.content.Context;
import android.view.View;

public class a_2 {
    private int sampling = 1;

    public static a_2 a(Context context) {
        return new a_2();
    }

    public a_2 a(int radius) {
        return this;
    }

    public a_2 b(int sampling) {
        this.sampling = sampling;
        return this;
    }

    public a_2 a() {
        return this;
    }

    public ImageComposer a(View view) {
        return new ImageComposer(view, sampling);
    }
}
