/*
 * Checks BitmapProcessor's decoding helpers under Robolectric against the 60x96 PNG asset
 * red_key.png and the drawable closex. Each source must decode at the expected sampled size: byte
 * array, asset, resource, XOR-masked stream, and a file in the files directory. Missing names must
 * give null, size-only reads must report full dimensions, and the asset/resource length report
 * must reach standard output.
 */
package telvavan.graphics;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapProcessorTest {
    Application ctx = RuntimeEnvironment.getApplication();

    static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAboveTheRequest() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 1000;
        o.outHeight = 500;
        // For 1000x500 and a 100x100 request, dividing by 4 leaves 250x125, both at least 100,
        // while 8 would leave a height of 62.
        assertEquals(4, BitmapProcessor.calculateInSampleSize(o, 100, 100));
        // Here the request is 100 wide and 200 high, so the 500 height limits it: 2 leaves 250,
        // while 4 would leave 125, below 200.
        assertEquals(2, BitmapProcessor.calculateInSampleSize(o, 100, 200));
        // A request equal to the full size allows no reduction, so the sample size stays 1.
        assertEquals(1, BitmapProcessor.calculateInSampleSize(o, 1000, 500));
    }

    @Test
    public void decodesFromEverySourceWithTheBestSampleSize() throws Exception {
        byte[] png = ctx.getAssets().open("red_key.png").readAllBytes(); // 60x96
        // Sample size 2 turns 60x96 into 30x48; 4 would give a width of 15, below the requested
        // 20.
        assertSize(30, 48, BitmapProcessor.decodeSampledBitmapFromByteArray(png, 20, 20));
        assertSize(60, 96, BitmapProcessor.decodeSampledBitmapFromByteArray(png));
        assertSize(60, 96, BitmapProcessor.decodeSampledBitmapFromAssets(ctx.getResources(), "red_key.png", null));
        assertSize(32, 32, BitmapProcessor.decodeSampledBitmapFromResource(ctx.getResources(), cp.ads.R.drawable.closex, null, 16, 16));
        assertSize(64, 64, BitmapProcessor.decodeSampledBitmapFromResource(ctx.getResources(), cp.ads.R.drawable.closex, null));
        byte[] mask = { 7, 9 };
        byte[] masked = png.clone();
        // Each byte is XORed with the two mask bytes in turn, so the stream decode below must undo
        // the mask before decoding, again sampled by 2 to 30x48.
        for (int i = 0; i < masked.length; i++) masked[i] ^= mask[i % 2];
        assertSize(30, 48, BitmapProcessor.decodeSampledBitmapFromInputStream(new ByteArrayInputStream(masked), mask, 20, 20));
        Files.write(new File(ctx.getFilesDir(), "k.png").toPath(), png);
        // The call with the true flag finds by name the copy written to the files directory just
        // above.
        assertSize(60, 96, BitmapProcessor.decodeSampledBitmapFromFile(ctx, "k.png", null, true));
        // A name found nowhere gives null rather than throwing, for a file and for an asset alike.
        assertNull(BitmapProcessor.decodeSampledBitmapFromFile(ctx, "none.png", null, true, 10, 10));
        assertNull(BitmapProcessor.decodeSampledBitmapFromAssets(ctx.getResources(), "none.png", null, 10, 10));

        // Only the stored dimensions are read, with no sampling, so the full 60x96 comes back.
        TamanyoImagen t = BitmapProcessor.decodeTamanyoImagen(png);
        assertEquals(60, t.w);
        assertEquals(96, t.h);
        assertEquals(96, BitmapProcessor.obtenTamanyoImagen(ctx, "red_key.png", null, true, false).h);
        assertEquals(60, BitmapProcessor.obtenTamanyoImagen(ctx, "k.png", null, false, true).w);
        // The first two lookups find the asset and the written copy; a name present in neither
        // place yields null.
        assertNull(BitmapProcessor.obtenTamanyoImagen(ctx, "none.png", null, false, true));
    }

    @Test
    public void comparesTheLengthsOfAnAssetAndAResource() throws Exception {
        int a = ctx.getAssets().open("red_key.png").readAllBytes().length;
        int r = ctx.getResources().openRawResource(cp.ads.R.drawable.closex).readAllBytes().length;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a buffer so the printed line can be compared; the finally restores the
        // real stream even if the call throws, leaving later output intact.
        System.setOut(new PrintStream(printed));
        try {
            BitmapProcessor.comparaByteArrays(ctx.getResources(), "red_key.png", cp.ads.R.drawable.closex);
        } finally {
            System.setOut(out);
        }
        // The expected line is thirteen dashes, the asset's byte length, " - " and the resource's
        // byte length, both read directly at the top of the test.
        assertEquals("-------------" + a + " - " + r, printed.toString().trim());
    }
}
