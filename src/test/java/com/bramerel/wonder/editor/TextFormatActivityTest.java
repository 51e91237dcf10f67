/*
 * Checks the text screen from both ends. First, the one-photo editor starts it for a result after
 * a card tap, and the red "Hi" it returns as PNG bytes becomes a sticker in the editor. Second,
 * saving empty text keeps the screen open with a toast and no result. The type helper builds the
 * screen from whatever intent it is given, so it serves both the intent the editor started and a
 * bare one.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bramerel.wonder.editor.collage.OneCollageFrame;
import com.bramerel.wonder.editor.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextFormatActivityTest {

    /**
     * Builds and sets up the screen without making it visible; the text is typed only after setup,
     * since the input view exists only once onCreate has run.
     */
    private static TextFormatActivity type(Intent intent, String text) {
        TextFormatActivity screen = Robolectric.buildActivity(TextFormatActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        return screen;
    }

    @Test
    public void textCardResultBecomesASticker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", 0).putExtra("Path", TestSupport.photo("blue", Color.BLUE).getAbsolutePath());
        // openEditor returns only after the loading gears are gone, so the card click acts on a
        // loaded editor.
        final OneCollageFrame editor = TestSupport.openEditor(OneCollageFrame.class, intent);
        editor.findViewById(R.id.card_view_unselect4).performClick();
        // The text screen opens when the card's jump animation ends.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TestSupport.draw(editor);
                // Peek leaves the intent queued, so the get below still finds it.
                return shadowOf(editor).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextFormatActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor must get this same request code back in onActivityResult below.
        assertEquals(1, started.requestCode);
        TextFormatActivity screen = type(started.intent, "Hi");
        screen.findViewById(R.id.color_red).performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(screen.isFinishing());
        Intent data = shadowOf(screen).getResultIntent();
        // The result carries the rendered text as encoded bytes under "Bitmap", so it is decoded
        // before pixels are read.
        byte[] png = data.getByteArrayExtra("Bitmap");
        Bitmap text = BitmapFactory.decodeByteArray(png, 0, png.length);
        int red = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                int pixel = text.getPixel(x, y);
                // Each pixel is either fully transparent or has zero green and blue, so the chosen
                // red is the only tint drawn, even at softened edges.
                assertTrue(Color.alpha(pixel) == 0 || Color.green(pixel) + Color.blue(pixel) == 0);
                red += pixel == Color.RED ? 1 : 0;
            }
        }
        // At least one exactly opaque red pixel shows that text was drawn, not just an empty
        // transparent image.
        assertTrue(red > 0);

        // The result is handed to the editor by calling onActivityResult directly, with the
        // request code and the result code and data that the screen set.
        editor.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), data);
        ViewGroup stickerLayout = (ViewGroup) editor.findViewById(R.id.StickerLayout);
        // The sticker layout must end with exactly one child, and that child must be a
        // StickerView.
        assertEquals(1, stickerLayout.getChildCount());
        assertTrue(stickerLayout.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void emptyTextReturnsNothingAndAsksForText() {
        // A bare intent without extras opens the screen on its own, with no editor behind it.
        TextFormatActivity screen = type(new Intent(RuntimeEnvironment.getApplication(), TextFormatActivity.class), "");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // With empty text, Save must not finish the screen, must set no result intent, and must
        // toast a request for text.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
        assertEquals("Please enter a text", ShadowToast.getTextOfLatestToast());
    }
}
