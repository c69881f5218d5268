/*
 * Drives the real sketch end to end. Each test starts a fresh sketch whose sketch path is a
 * temporary folder, posts mouse and key events through postEvent, and waits on frameCount so the
 * draw thread handles them before the asserts read the sketch's fields. The helpers build on each
 * other: mouse, then click and hold, then button; key, then type and enter, then debate. Saved
 * files land in saves/ under that folder. open() answers the Swing file chooser on the event
 * dispatch thread.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the real sketch in its window (under Xvfb) and feeds it mouse and key events the way
 * Processing's own event queue hands them on. x-positions of the toolbar buttons follow the
 * widths in loadMenu().
 */
public class DebatToolTest {

	/**
	 * Pixel x-positions on the toolbar; button() clicks each at menuY + 15, so each must fall
	 * inside its button's span.
	 */
	static final int PALETTE = 222, ORANJE = 315, STRIKE = 375, CLOUD = 418, SCHEMA = 455,
			CAMERA = 497, DOWNLOAD = 529, UPLOAD = 559, TRASH = 589;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	debattool6a_plus sketch;
	File saves;

	@Before
	public void start() throws Exception {
		// Pointing the sketch path here keeps saved files inside the temporary folder, where
		// saved() lists the saves/ subfolder.
		File folder = tmp.newFolder();
		saves = new File(folder, "saves");
		sketch = new debattool6a_plus();
		// runSketch starts drawing on the sketch's own thread; the three frames make sure setup
		// has run before any test reads a field.
		PApplet.runSketch(new String[] { "--sketch-path=" + folder, "debattool6a_plus" }, sketch);
		frames(3);
	}

	@After
	public void close() {
		// Stops the draw loop, then disposes the sketch and its window so nothing is left running
		// for the next test.
		sketch.noLoop();
		sketch.dispose();
		sketch.frame.dispose();
	}

	void frames(int n) throws InterruptedException {
		// The target counts from the current frame, e.g. frameCount 10 and n 3 waits until 13; a
		// draw loop stalled for ten seconds fails the test.
		int end = sketch.frameCount + n;
		long deadline = System.currentTimeMillis() + 10000;
		while (sketch.frameCount < end) {
			assertTrue("the sketch stopped drawing", System.currentTimeMillis() < deadline);
			Thread.sleep(2);
		}
	}

	void mouse(int action, int x, int y) throws InterruptedException {
		// The two frames give the draw thread time to take the queued event and pass it to the
		// sketch's handlers.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
		frames(2);
	}

	void click(int x, int y) throws InterruptedException {
		mouse(MouseEvent.PRESS, x, y);
		// Four frames between press and release let the press be seen over several draws, as with
		// a real click.
		frames(4);
		mouse(MouseEvent.RELEASE, x, y);
	}

	/** A press held for five frames, in each of which the state asked for holds. */
	void hold(int x, int y, BooleanSupplier state) throws InterruptedException {
		mouse(MouseEvent.PRESS, x, y);
		for (int i = 0; i < 5; i++) {
			// Checked before each of the five frames, so the state must already hold right after
			// the press's two frames.
			assertTrue(state.getAsBoolean());
			frames(1);
		}
		mouse(MouseEvent.RELEASE, x, y);
	}

	void button(int x) throws InterruptedException {
		click(x, sketch.menuY + 15);
	}

	void key(char key, int keyCode) throws InterruptedException {
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, key, keyCode));
		frames(2);
	}

	void type(String text) throws InterruptedException {
		for (char c : text.toCharArray()) {
			// The key code is the upper-case char, e.g. 'k' gives 'K', which matches the key codes
			// for letters.
			key(c, Character.toUpperCase(c));
		}
	}

	void enter() throws InterruptedException {
		key('\n', PApplet.ENTER);
	}

	void debate(String title, String... words) throws InterruptedException {
		// The click leaves the welcome mode; then the title and each word are typed and entered in
		// turn.
		click(600, 400);
		type(title);
		enter();
		for (String word : words) {
			type(word);
			enter();
		}
	}

	debattool6a_plus.Woord word(int i) {
		return sketch.woorden.get(i);
	}

	/** The one file in saves/ with this ending, named by the time and the title. */
	File saved(String ending) {
		File[] files = saves.listFiles((dir, name) -> name.endsWith(ending));
		assertEquals(1, files.length);
		String name = files[0].getName();
		// Two digits, underscore, two digits, underscore, six digits, then the title; the
		// backslash makes the dot in the ending literal.
		assertTrue(name, name.matches("\\d\\d_\\d\\d_\\d{6}" + sketch.debatTitel + "\\" + ending));
		return files[0];
	}

	File energie() throws Exception {
		File file = tmp.newFile("energie.txt");
		// One title line, then word;xpos1;ypos1;xpos2;ypos2;cat;strike, the field order the test
		// below asserts.
		PApplet.saveStrings(file, new String[] { "Energie", "zon;100.0;200.0;300.0;400.0;2;true" });
		return file;
	}

	/** As a user does: the upload button, then the file in its dialog. */
	void open(File file) throws Exception {
		// The dialog takes the release of this press: it never reaches the sketch.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.PRESS, 0, UPLOAD, sketch.menuY + 15, PApplet.LEFT, 1));
		JFileChooser chooser = chooser(10000);
		// Swing components are touched only on the event dispatch thread; invokeAndWait returns
		// once the selection is approved.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Thirty frames give the sketch time to read the chosen file.
		frames(30);
	}

	/** The open dialog's file chooser, once it shows within the given time, or null. */
	JFileChooser chooser(long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		do {
			// Picks a showing dialog whose first content component is a file chooser.
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
					return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < deadline);
		// The do-while makes chooser(0) one single check, used to assert that the dialog has
		// closed.
		return null;
	}

	@Test
	public void welcomeThenTopicThenDebate() throws Exception {
		// Modes as the tests use them: 0 welcome, 1 topic, 2 cloud, 3 schema.
		assertEquals(0, sketch.modus);
		assertEquals("Welkom bij de debattool", sketch.welkommsg);
		assertEquals("Klik om te beginnen", sketch.msg2);
		assertEquals("Typ het onderwerp van het debat en druk op Enter", sketch.msg3);
		click(600, 400);
		assertEquals(1, sketch.modus);
		type("Kernx");
		// Backspace drops the x; the Delete that follows clears the title, so the typed "Klimaat"
		// stands alone.
		key((char) PApplet.BACKSPACE, PApplet.BACKSPACE);
		assertEquals("Kern", sketch.debatTitel);
		key((char) PApplet.DELETE, PApplet.DELETE);
		type("Klimaat");
		enter();
		assertEquals(2, sketch.modus);
		assertEquals("Klimaat", sketch.debatTitel);
	}

	@Test
	public void enterAddsTheTypedWordAtTheInputPlace() throws Exception {
		debate("Klimaat", "voor", "tegen");
		// Enter on empty text adds nothing, so the count stays at two.
		enter();
		assertEquals(2, sketch.woorden.size());
		assertEquals("voor", word(0).woord);
		assertEquals(30, word(0).xpos1, 0);
		// Each new word sits 10 px right of the one before it: 30, then 40.
		assertEquals(40, word(1).xpos1, 0);
		assertEquals(sketch.height - 80, word(1).ypos1, 0);
		assertEquals("", sketch.myText);
	}

	@Test
	public void aDraggedWordKeepsItsPlaceInTheCloud() throws Exception {
		debate("Klimaat", "voor");
		int y = sketch.height - 80;
		// The drag moves the word by +300 and -300, so xpos1 goes from 30 to 330 and ypos1 from y
		// to y - 300, while the schema place xpos2 stays 30.
		mouse(MouseEvent.PRESS, 40, y + 5);
		mouse(MouseEvent.DRAG, 340, y - 295);
		mouse(MouseEvent.RELEASE, 340, y - 295);
		frames(5);
		assertEquals(330, word(0).xpos1, 0);
		assertEquals(y - 300, word(0).ypos1, 0);
		assertEquals(330, word(0).xposCurr, 0.5);
		assertEquals(30, word(0).xpos2, 0);
	}

	@Test
	public void cloudAndSchemaEachKeepTheirOwnPlaces() throws Exception {
		debate("Klimaat", "voor");
		button(SCHEMA);
		assertEquals(3, sketch.modus);
		int y = sketch.height - 80;
		mouse(MouseEvent.PRESS, 40, y + 5);
		// In schema mode the same drag moves only xpos2, from 30 to 630.
		mouse(MouseEvent.DRAG, 640, y + 5);
		mouse(MouseEvent.RELEASE, 640, y + 5);
		assertEquals(630, word(0).xpos2, 0);
		button(CLOUD);
		assertEquals(2, sketch.modus);
		// Ninety frames let xposCurr glide to the place of the mode just chosen; the tolerance of
		// 1 covers what is left of the glide.
		frames(90);
		assertEquals(30, word(0).xpos1, 0);
		assertEquals(30, word(0).xposCurr, 1);
		button(SCHEMA);
		frames(90);
		assertEquals(630, word(0).xposCurr, 1);
	}

	@Test
	public void downloadSavesTheDebateAsText() throws Exception {
		debate("Klimaat", "voor");
		button(DOWNLOAD);
		float y = sketch.height - 80;
		// y is a float, so it prints with ".0", as the saved file writes it.
		assertEquals(Arrays.asList("Klimaat", "voor;30.0;" + y + ";30.0;" + y + ";0;false"),
				Arrays.asList(PApplet.loadStrings(saved(".txt"))));
	}

	@Test
	public void cameraSavesThePictureAboveTheMenu() throws Exception {
		debate("Klimaat", "voor");
		button(CAMERA);
		java.awt.image.BufferedImage picture = ImageIO.read(saved(".jpg"));
		assertEquals(sketch.width, picture.getWidth());
		// Only the area above the toolbar is saved, so the height equals menuY.
		assertEquals(sketch.menuY, picture.getHeight());
	}

	@Test
	public void openingASavedDebateLoadsTitleAndWords() throws Exception {
		debate("Klimaat", "voor", "tegen");
		open(energie());
		// The dialog took the release, so no press is left hanging in the sketch.
		assertNull(chooser(0));
		assertFalse(sketch.mousePressed);
		assertEquals("Energie", sketch.debatTitel);
		assertEquals(1, sketch.woorden.size());
		assertEquals("zon", word(0).woord);
		assertEquals(100, word(0).xpos1, 0);
		assertEquals(200, word(0).ypos1, 0);
		assertEquals(300, word(0).xpos2, 0);
		assertEquals(400, word(0).ypos2, 0);
		assertEquals(2, word(0).cat);
		assertTrue(word(0).strike);

		// Round trip: save, clear, then reopen the saved file.
		button(DOWNLOAD);
		button(TRASH);
		open(saved(".txt"));
		assertEquals("Energie", sketch.debatTitel);
		assertEquals(1, sketch.woorden.size());
		assertEquals(400, word(0).ypos2, 0);
		assertEquals(2, word(0).cat);
		assertTrue(word(0).strike);
	}

	@Test
	public void aClickOnTheTitleEditsIt() throws Exception {
		debate("Klimaat");
		// titelY + 7 lands on the title text.
		click(sketch.width / 2, sketch.titelY + 7);
		assertTrue(sketch.editTitle);
		key((char) PApplet.BACKSPACE, PApplet.BACKSPACE);
		type("os");
		assertEquals("Klimaaos", sketch.debatTitel);
		// A click elsewhere ends title editing, so later typing goes to myText.
		click(600, 400);
		assertFalse(sketch.editTitle);
		type("ja");
		assertEquals("Klimaaos", sketch.debatTitel);
		assertEquals("ja", sketch.myText);
	}

	@Test
	public void onePaletteClickSwitchesPaintingAndAGrabbedWordTakesThePickedColour() throws Exception {
		debate("Klimaat", "voor");
		int y = sketch.menuY + 15;
		// One click turns painting on, and it holds through the press; a second click turns it
		// off.
		hold(PALETTE, y, () -> sketch.painting);
		button(PALETTE);
		assertFalse(sketch.painting);
		hold(PALETTE, y, () -> sketch.painting);
		// The orange pick, then a click on the word, sets its category to 2.
		button(ORANJE);
		click(40, sketch.height - 75);
		assertEquals(2, word(0).cat);
	}

	@Test
	public void oneStrikeClickAndAClickOnAWordStrikesIt() throws Exception {
		debate("Klimaat", "voor");
		hold(STRIKE, sketch.menuY + 15, () -> sketch.strikeThrough);
		// Holding on the word strikes it; the next click removes the strike.
		hold(40, sketch.height - 75, () -> word(0).strike);
		click(40, sketch.height - 75);
		assertFalse(word(0).strike);
	}

	@Test
	public void trashClearsTheWordsButNotTheTitle() throws Exception {
		debate("Klimaat", "voor", "tegen");
		button(TRASH);
		assertEquals(0, sketch.woorden.size());
		assertEquals("Klimaat", sketch.debatTitel);
	}
}
