// Stand-in for Blurry: with(Context) gives a Composer; radius, sampling and async set it up and capture(View)
// takes the view's picture into an ImageComposer, which puts it into an ImageView. The capture is scaled down by
// the sampling factor, which softens it when shown at full size; no blur by radius is applied, and the work is
// done at once.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public class Blurry {
    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {
        private int sampling = 1;

        public Composer radius(int radius) {
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public Composer async() {
            return this;
        }

        public ImageComposer capture(View view) {
            return new ImageComposer(view, sampling);
        }
    }

    public static class ImageComposer {
        private final Bitmap bitmap;

        ImageComposer(View view, int sampling) {
            Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(full));
            bitmap = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / sampling), Math.max(1, full.getHeight() / sampling), true);
        }

        public void into(ImageView view) {
            view.setImageBitmap(bitmap);
        }
    }
}
