// Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow): a PopupWindow shown relative to an anchor.
// a(..) is showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen) with vertPos 0 center, 1 above, 2 below,
// 3 align top, 4 align bottom and horizPos 0 center, 1 left, 2 right, 3 align left, 4 align right;
// show(..) and showPopup(..) are the callers' other spellings of it.
package com.c.a.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class a_2 extends PopupWindow {
    public a_2() {
    }

    public a_2(Context context) {
        super(context);
    }

    public void a(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(spec(getWidth()), spec(getHeight()));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int[] dy = {-(ah + h) / 2, -(ah + h), 0, -ah, -h};
        int[] dx = {(aw - w) / 2, -w, aw, 0, aw - w};
        showAsDropDown(anchor, dx[horizPos] + x, dy[vertPos] + y, Gravity.NO_GRAVITY);
    }

    private static int spec(int size) {
        return size < 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    public void show(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        a(anchor, vertPos, horizPos, x, y, fitInScreen);
    }

    public void showPopup(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        a(anchor, vertPos, horizPos, x, y, fitInScreen);
    }
}
