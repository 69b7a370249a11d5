package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.print.PrintHelper;

/**
 * Prints the whole content of a scroll view (not just the part on screen) as one bitmap.
 */
public final class ScreenshotPrinter {

    private ScreenshotPrinter() {
    }

    public static void printScrollView(NestedScrollView scrollView, Activity activity) {
        View content = scrollView.getChildAt(0);
        // A view just hidden or shown has not been laid out yet: lay the content out at its whole height first.
        content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getTop() + content.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("invoice", bitmap);
    }
}
