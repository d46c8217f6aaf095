/**
 * Entry point that generates the lecture pages from lecture.xml.
 */
public class WebGen {
    public static void main(String[] args) {
        LectureMaker lmaker = new LectureMaker("lecture.xml");
        lmaker.makeSlides();
    }
}
