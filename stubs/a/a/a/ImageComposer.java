// Stand-in for Blurry's ImageComposer (its name never appears in the code): holds the captured view's picture;
// a(ImageView) is into.
package a.a.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public class ImageComposer {
    private final Bitmap bitmap;

    ImageComposer(View view, int sampling) {
        Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        bitmap = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / sampling), Math.max(1, full.getHeight() / sampling), true);
    }

    public void a(ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
