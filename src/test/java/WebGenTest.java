/*
 * Each test runs WebGen in a child JVM inside a temporary copy of the example inputs and then
 * checks the generated HTML as plain text. makeExampleSite runs once before all tests and builds
 * the shared site directory. The last two tests make their own copies with one input left out or
 * replaced. Every run must exit with status 0, even when the lecture is missing or cannot be
 * parsed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs WebGen as a user does: in a child JVM whose working directory is a copy of example/.
 */
public class WebGenTest {
    /**
     * These are the inputs WebGen reads from its working directory, copied from example/.
     */
    private static final String[] INPUTS =
        {"lecture.xml", "resources.xml", "indexTemplate.html", "lectureSlide.html"};
    private static final String[] PAGES = {"index.html", "1.html", "2.html", "3.html"};
    private static Path site;

    /**
     * Any leaveOut that matches no input, such as the empty string, copies all four files; a
     * matching name skips only that file.
     */
    private static Path copyExample(String leaveOut) throws Exception {
        Path dir = Files.createTempDirectory("webgen");
        for(String name : INPUTS) {
            if(! name.equals(leaveOut)) {
                Files.copy(Path.of("example", name), dir.resolve(name));
            }
        }
        return dir;
    }

    private static void runWebGen(Path dir) throws Exception {
        // The child uses the test JVM's own binary and classpath, so it finds WebGen and its
        // libraries with no extra setup.
        String java = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "WebGen")
            .directory(dir.toFile()).inheritIO().start();
        // waitFor blocks until the child exits, so the files are complete before any test reads
        // them.
        assertEquals(0, p.waitFor());
    }

    private static String read(Path dir, String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @BeforeClass
    public static void makeExampleSite() throws Exception {
        // Only the three tests that follow read site; they never write to it.
        site = copyExample("");
        runWebGen(site);
    }

    @Test
    public void indexListsSlideTitlesInOrderWithRootAttributes() throws Exception {
        String index = read(site, "index.html");
        assertTrue(index.contains("<h1>Sorting</h1>\n<p>Algorithms 1, A. Lecturer</p>"));
        assertTrue(index.contains("<li><a href=\"1.html\">Why sort?</a></li>\n"
            + "<li><a href=\"2.html\">Insertion sort</a></li>\n"
            + "<li><a href=\"3.html\">Merge sort</a></li>"));
    }

    @Test
    public void slidesWrapLinksOverrideAttributesAndUnwrapCdata() throws Exception {
        String first = read(site, "1.html");
        String second = read(site, "2.html");
        String last = read(site, "3.html");
        // There are three slides, so Previous on slide 1 wraps to 3.html and Next on slide 3 wraps
        // to 1.html.
        assertTrue(first.contains("<a href=\"3.html\">Previous</a>"));
        assertTrue(first.contains("<a href=\"2.html\">Next</a>"));
        assertTrue(last.contains("<a href=\"1.html\">Next</a>"));
        assertTrue(first.contains("<title>Sorting: Why sort?</title>"));
        assertTrue(first.contains("Algorithms 1, A. Lecturer"));
        assertTrue(second.contains("Algorithms 1, B. Guest"));
        assertTrue(first.contains("Sorted data is <b>faster</b> to search."));
        // The CDATA content comes out as raw markup, so "3 < 5" stays unescaped.
        assertTrue(first.contains("<ul><li>3 < 5</li><li>binary search</li></ul>"));
        assertTrue(second.contains("<i>Quadratic</i> at worst, <i>linear</i> on sorted input."));
        assertFalse(Files.exists(site.resolve("4.html")));
    }

    @Test
    public void everyPageHasItsResourcesFilled() throws Exception {
        for(String page : PAGES) {
            String text = read(site, page);
            assertTrue(text.contains("&nbsp;|&nbsp;<a href=\"../../index.html\">Home</a>"));
            assertTrue(text.contains("<p>&nbsp;</p>\n"));
            assertTrue(text.contains("<p>Slides made with WebGen</p>"));
            // A leftover $ would be an unfilled template reference, like the $home shown in the
            // last test.
            assertFalse(text.contains("$"));
        }
    }

    @Test
    public void missingOrIllFormedLectureWritesNoPage() throws Exception {
        Path dir = copyExample("lecture.xml");
        runWebGen(dir);
        assertFalse(Files.exists(dir.resolve("index.html")));

        // The file is present but has unclosed tags, so it fails to parse.
        Files.writeString(dir.resolve("lecture.xml"), "<lecture><slide slideTitle=\"A\">");
        runWebGen(dir);
        assertFalse(Files.exists(dir.resolve("index.html")));
        assertFalse(Files.exists(dir.resolve("1.html")));
    }

    @Test
    public void withoutResourcesXmlPagesGetTheRootResources() throws Exception {
        Path dir = copyExample("resources.xml");
        runWebGen(dir);
        for(String page : PAGES) {
            String text = read(dir, page);
            assertTrue(text.contains("<p>&nbsp;</p>\n"));
            // Without resources.xml, $home stays literal, while the root resources still fill the
            // paragraph.
            assertTrue(text.contains("&nbsp;|&nbsp;<a href=\"$home\">Home</a>"));
        }
    }
}
