package draderel.dell;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView under Robolectric: its holder hands out a Canvas over a Bitmap of the
 * display's size, and attaching the view to a window creates the surface as a device does
 * (surfaceCreated, then surfaceChanged).
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
    /** Told of each frame posted by any surface. */
    public interface FrameListener {
        void onFrame(SurfaceView view, Bitmap frame);
    }

    public static volatile FrameListener frameListener;

    /** While set, the holder gives no canvas, as a device's does once its surface is gone. */
    public volatile boolean surfaceGone;

    private final BitmapHolder holder = new BitmapHolder();
    @RealObject
    private SurfaceView view;

    public static SurfaceShadow of(SurfaceView v) {
        return (SurfaceShadow) Shadow.extract(v);
    }

    /** A copy of the last frame posted, or null before the first. */
    public Bitmap getFrame() {
        synchronized (holder) {
            return holder.posted == null ? null : holder.posted.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        Rect frame = holder.getSurfaceFrame();
        for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.width(), frame.height());
        }
    }

    private class BitmapHolder extends FakeSurfaceHolder {
        private Bitmap bitmap, posted;

        @Override
        public synchronized Canvas lockCanvas() {
            if (surfaceGone)
                return null;
            if (bitmap == null) {
                Rect frame = getSurfaceFrame();
                bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            Bitmap copy;
            synchronized (this) {
                posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                copy = posted;
            }
            FrameListener l = frameListener;
            if (l != null)
                l.onFrame(view, copy);
        }

        @Override
        public Rect getSurfaceFrame() {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
    }
}
