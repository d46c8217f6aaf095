/*
 * Builds the map used in the second rendering pass: each instance copies the shared static root's
 * defaults, then adds key/value pairs read from resources.xml, so file entries override defaults
 * of the same name.
 */
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;

public class ResourceContext extends SiteContext {
    
    private static ResourceContext rootResourceContext = null;
    
    public ResourceContext() {
        super();  
        init();      
    }

    //Used to establish a root.
    private ResourceContext(boolean asRoot) {
        if(! asRoot) {
            return;
        }
    }

    private void init() {
        // The first public construction creates the root, and all later instances share it.
        if(rootResourceContext == null) {
            establishRoot();
        }

        if(getParentContext() == null) {
            setParentContext(rootResourceContext);
        }
        addParentResources();

        loadJDOM("resources.xml");
        parseResources();        
    }
    
    private void parseResources() {
        Document doc = getDoc();
        if(doc == null) {
            return;
        }

        Element root = doc.getRootElement();
        if(root == null) {
            return;
        }

        Iterator itr = root.getChildren("pair").iterator();
        
        while(itr.hasNext()) {
            Element pair = (Element) itr.next();
            // A pair missing its key or value attribute uses the literal string "null" in its
            // place.
            put(pair.getAttributeValue("key", "null"),
                pair.getAttributeValue("value", "null"));
        }
    }

    private void establishRoot() {
        System.out.println("Establishing root. (You MUST change how this is done.)");
        // The private constructor skips init, so the root has no parent, reads no file and cannot
        // recurse into establishRoot.
        rootResourceContext = new ResourceContext(true);
        rootResourceContext.put("root", "../..");
        rootResourceContext.put("nbsp", "&nbsp;");
        rootResourceContext.put("line", "<p>&nbsp;</p>");
    }
}
