/*
 * Checks the ImageLoader singleton against a local HTTP server: a large PNG is fetched and decoded
 * down toward the requested size, a repeat request for the same URL is answered from memory with
 * the server stopped, a failing URL reaches onError, and blur returns a changed copy without
 * touching its input. Every answer goes through one callback that stores either the bitmap or the
 * marker "error", so each step clears that reference or waits on it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.anythink.nativead.image.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * Set from loader threads and read by the test thread; null means no answer has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
        @Override public void onLoaded(Bitmap bitmap) { result.set(bitmap); }
        @Override public void onError() { result.set("error"); }
    };

    /**
     * Left half red, right half blue, so pixels beside the middle column change under a blur; for
     * size 20, columns 0 to 9 are red.
     */
    private static Bitmap halves(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size / 2; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void loadsSampledThenCachedAndReportsErrors() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400-pixel picture asked for at 100 must come back 100 wide: with the shown
        // calculateInSampleSize, 400/2 and 400/4 still reach 100 but 400/8 does not, giving a
        // sample size of 4.
        halves(400).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ImageLoader.getInstance().loadImage(base + "/icon.png", 100, callback);
            GameTest.await(() -> result.get() != null);
            Bitmap bitmap = (Bitmap) result.get();
            assertEquals(100, bitmap.getWidth());

            // With the server stopped and the result cleared, only a cached bitmap can satisfy the
            // next check, and since there is no await, a cache hit must call back before loadImage
            // returns.
            server.stop(0);
            result.set(null);
            ImageLoader.getInstance().loadImage(base + "/icon.png", 100, callback);
            assertSame(bitmap, result.get());

            // The server is already down, so this request can only fail, and the test waits for
            // the error marker.
            ImageLoader.getInstance().loadImage(base + "/missing.png", 100, callback);
            GameTest.await(() -> "error".equals(result.get()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void blurGivesAChangedCopyOfTheSameSize() {
        Bitmap sharp = halves(20);
        Bitmap blurred = ImageLoader.getInstance().blur(RuntimeEnvironment.getApplication(), sharp);
        assertEquals(20, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        // Column 9 is red, but with the shown radius of 2 its box takes in blue columns 10 and 11,
        // so its averaged value must differ.
        assertNotEquals(sharp.getPixel(9, 5), blurred.getPixel(9, 5));
        assertEquals(Color.RED, sharp.getPixel(9, 5));
    }
}
