// Stand-in for SmartCropper's crop view (me.pqpo.smartcropperlib.view.CropImageView), which no
// registry serves: an ImageView with a draggable four-corner crop quad (left-top, right-top,
// right-bottom, left-bottom, in bitmap pixels); crop() straightens the quad into a new bitmap.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Point[] cropPoints;
    private int draggedPoint = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setImageToCrop(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // The library scans the bitmap for document edges and places the corners on them, but this
        // stub always starts with the whole image.
        setFullImgCrop();
    }

    /**
     * The quad takes the whole image.
     */
    public void setFullImgCrop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        setCropPoints(new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)});
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    /**
     * Maps the quad onto an upright rectangle as wide as its longer horizontal edge and as tall as
     * its longer vertical edge. Null without an image or quad.
     */
    public Bitmap crop() {
        Bitmap source = getBitmap();
        if (source == null || cropPoints == null) {
            return null;
        }
        Point lt = cropPoints[0], rt = cropPoints[1], rb = cropPoints[2], lb = cropPoints[3];
        int width = Math.max(1, (int) Math.max(distance(lt, rt), distance(lb, rb)));
        int height = Math.max(1, (int) Math.max(distance(lt, lb), distance(rt, rb)));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y}, 0,
                new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Bitmap pixels to view pixels (image matrix, then padding).
     */
    private float[] toView(Point point) {
        float[] xy = {point.x, point.y};
        getImageMatrix().mapPoints(xy);
        xy[0] += getPaddingLeft();
        xy[1] += getPaddingTop();
        return xy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null || getBitmap() == null) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < cropPoints.length; i++) {
            float[] xy = toView(cropPoints[i]);
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
            canvas.drawCircle(xy[0], xy[1], touchRadius / 2, linePaint);
        }
        path.close();
        canvas.drawPath(path, linePaint);
    }

    /**
     * A press near a corner drags that corner, kept inside the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropPoints == null || getBitmap() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedPoint = -1;
                // Only the four corners can be grabbed here, whereas the library's view also drags
                // edge midpoints and shows a magnifier while dragging.
                for (int i = 0; i < cropPoints.length; i++) {
                    float[] xy = toView(cropPoints[i]);
                    if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) <= touchRadius) {
                        draggedPoint = i;
                    }
                }
                return draggedPoint >= 0 || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (draggedPoint >= 0) {
                    Matrix inverse = new Matrix();
                    getImageMatrix().invert(inverse);
                    float[] xy = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                    inverse.mapPoints(xy);
                    Bitmap bitmap = getBitmap();
                    cropPoints[draggedPoint].set((int) Math.max(0, Math.min(bitmap.getWidth(), xy[0])),
                            (int) Math.max(0, Math.min(bitmap.getHeight(), xy[1])));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPoint >= 0) {
                    draggedPoint = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
