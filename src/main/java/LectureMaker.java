/*
 * Turns a lecture XML document into an index page plus one numbered HTML page per slide element.
 * makeSlides loads the document and writes the index from the slide titles. For each slide it then
 * builds a page context from root and slide attributes, sections and circular links, plus a
 * resource context from the slide's attributes, and passes both to Combiner.
 */
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.velocity.context.Context;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class LectureMaker {
    Document lectureDoc;
    String sourceLectureName;
    
    public LectureMaker(String sourceName) {
        sourceLectureName = sourceName;
    }
    
    public void makeSlides() {
        lectureDoc = JDOMLoader.loadJDOM(sourceLectureName);
        if(lectureDoc == null) {
            return;
        }

        Element root = lectureDoc.getRootElement();
        if(root == null) {
            return;
        }
        
        makeIndex(root);

        // Slides are numbered from 1 in document order, and that number becomes the output file
        // name.
        List slides = root.getChildren("slide");
        int nSlides = slides.size();

        Iterator itr = slides.iterator();
        int slideNum = 1;
        while(itr.hasNext()) {
            SiteContext slideContext = new SiteContext();
            // Links wrap around: with 3 slides, slide 3 gets next 3%3+1 = 1 and slide 1 gets
            // previous 3.
            slideContext.put("next", ""+(slideNum%nSlides + 1) + ".html");
            if(slideNum == 1) {
                slideContext.put("previous", ""+nSlides + ".html");
            } else {
                slideContext.put("previous", ""+(slideNum-1)+ ".html");
            }

            // Root attributes go in first, so parseSections overwrites any with the slide's own
            // attributes of the same name.
            slideContext.addAttributes(root);

            Element slide = (Element) itr.next();
            parseSections(slide, slideContext);
            
            ResourceContext resources = new ResourceContext();
            // Slide attributes are put after the keys loaded from resources.xml, so they win
            // within this slide's resource pass.
            resources.addAttributes(slide);
            makeSlide(slideNum, resources, slideContext);
            
            slideNum++;
        }
    }
    
    private void makeIndex(Element root) {
        SiteContext indexContext = new SiteContext();
        indexContext.addAttributes(root);
        indexContext.put("next", "1.html");
        indexContext.put("previous", "1.html");

        List slides = root.getChildren("slide");
        List slideTitles = new LinkedList();

        Iterator itr = slides.iterator();
        while(itr.hasNext()) {
            Element slide=(Element) itr.next();
            // A slide without a slideTitle attribute adds null to the list.
            String slideName=slide.getAttributeValue("slideTitle");
            slideTitles.add(slideName);
        }
        indexContext.put("index", slideTitles);

        Combiner.combine(new ResourceContext(), 
                         indexContext, 
                         "indexTemplate.html", 
                         "index.html");
    }

    private void parseSections(Element page, SiteContext context) {
        context.addAttributes(page);

        HashMap sections = new HashMap();
        
        List sectionList = page.getChildren("section");
        Iterator sectionItr= sectionList.iterator();
        
        while(sectionItr.hasNext()) {
            parseSection((Element) sectionItr.next(), sections);
        }
        
        // Templates reach a section's markup by its title; a later section with the same title
        // replaces an earlier one.
        context.put("section", sections); 
    }
    
    private void parseSection(Element section, HashMap sectionMap) {
        if( section.getAttribute("title") == null) {
            return;
        }

        String title = section.getAttribute("title").getValue();
        String sectionText = (new XMLOutputter()).outputString(section.getContent());
        // Strip CDATA wrappers, keeping their contents
        Perl5Util util = new Perl5Util();
        // The s flag lets a match span line breaks and the lazy .*? keeps blocks separate, so
        // <![CDATA[a]]>x<![CDATA[b]]> becomes axb.
        sectionText = util.substitute("s/<!\\[CDATA\\[(.*?)\\]\\]>/$1/sg", sectionText);    
        sectionMap.put(title, sectionText);
    }
    
    private void makeSlide(int nSlide, ResourceContext resourceContext, Context slideContext) {
        Combiner.combine(resourceContext, 
                         slideContext, 
                         "lectureSlide.html", 
                         (""+nSlide)+".html");
    }
}
