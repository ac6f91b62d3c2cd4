/*
 * Plays a stored GIF as a live wallpaper, scaled to cover the screen. Each time the wallpaper
 * becomes visible, the engine rereads the saved path, decodes the file only if the path changed,
 * and draws. Each draw then posts the next one 40 ms later while visible, so frames form a
 * self-rescheduling loop that hiding the wallpaper or losing the surface stops. The frame shown
 * comes from the uptime clock modulo the GIF's length.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: plays in a loop, scaled to cover the screen, the GIF whose path
 * Methods.setGifWallpaper stored under "filepath" in the "my_prefs" preferences.
 */
public class AleaService extends WallpaperService {

    private static final int FRAME_MILLIS = 40;

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    class GifEngine extends Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private Movie movie;
        private String moviePath;
        private boolean visible;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // A GIF set while this engine already ran is picked up when the screen shows again.
                String path = getSharedPreferences("my_prefs", MODE_PRIVATE).getString("filepath", null);
                // Comparing with the last path avoids decoding the same file on every show, but a
                // file rewritten under the same path is not decoded again.
                if (path != null && !path.equals(moviePath)) {
                    moviePath = path;
                    movie = Movie.decodeFile(path);
                }
                draw();
            } else {
                handler.removeCallbacks(drawFrame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(drawFrame);
            super.onSurfaceDestroyed(holder);
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (movie != null && movie.width() > 0 && movie.height() > 0) {
                        // A GIF reporting a duration of 0 gets a 1000 ms cycle, so the modulo
                        // below never divides by zero.
                        int duration = movie.duration() > 0 ? movie.duration() : 1000;
                        movie.setTime((int) (SystemClock.uptimeMillis() % duration));
                        // The larger ratio makes the image cover the screen: a 400x300 GIF on a
                        // 1080x1920 canvas gives max(2.7, 6.4) = 6.4, so its width becomes 2560
                        // and the translate shifts it left by 740 to centre it.
                        float scale = Math.max(canvas.getWidth() / (float) movie.width(), canvas.getHeight() / (float) movie.height());
                        canvas.translate((canvas.getWidth() - movie.width() * scale) / 2, (canvas.getHeight() - movie.height() * scale) / 2);
                        canvas.scale(scale, scale);
                        movie.draw(canvas, 0, 0);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.removeCallbacks(drawFrame);
            if (visible) {
                handler.postDelayed(drawFrame, FRAME_MILLIS);
            }
        }
    }
}
