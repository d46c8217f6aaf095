/*
 * Implements Velocity's Context by delegating every lookup and store to a wrapped VelocityContext.
 * It adds an optional parent context, a loaded XML document and helpers that copy XML attributes
 * or a parent's entries into the map. addParentResources needs the parent set first, and loadJDOM
 * passes the parent to the loader when one is present.
 */
import java.util.Iterator;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class SiteContext implements Context {
    private Document doc; 
    private VelocityContext velocityContext;
    private SiteContext parentContext;
    
    public SiteContext() {
        velocityContext = new VelocityContext();
    }
    
    public boolean loadJDOM(String fileName) {
        if(parentContext == null) {
            // Either branch replaces the stored document, and a false return means the loader gave
            // back null.
            doc = JDOMLoader.loadJDOM(fileName);
            return (doc != null);
        }

        doc = JDOMLoader.loadJDOM(fileName, parentContext);
        return (doc != null);
    }
    
    public Document getDoc() {
        return doc;
    }

    public void setDoc(Document doc) {
        this.doc = doc;
    }

    protected void addParentResources() {
        // Requires a parent; its values are put here as the same objects and overwrite any
        // same-named keys already present.
        Object[] keys = parentContext.getKeys();
        for(int i=0; i<keys.length; i++) {
            put(keys[i].toString(), parentContext.get(keys[i].toString()));
        }
    }

    public VelocityContext getVelocityContext() {
        return velocityContext;
    }

    public void setVelocityContext(VelocityContext velocityContext) {
        this.velocityContext = velocityContext;
    }

    public SiteContext getParentContext() {
        return parentContext;
    }

    public void setParentContext(SiteContext parentContext) {
        this.parentContext = parentContext;
    }

    //Velocity Context methods
    public boolean containsKey(Object key) {
        return velocityContext.containsKey(key);
    }

    public Object get(String key) {
        return velocityContext.get(key);
    }

    public Object[] getKeys() {
        return velocityContext.getKeys();
    }

    public Object put(String key, Object value) {
        return velocityContext.put(key, value);
    }

    public Object remove(Object key) {
        return velocityContext.remove(key);
    }

    public void addAttributes(Element element) {
        Iterator attrItr = element.getAttributes().iterator();
        while(attrItr.hasNext()) {
            Attribute attr = (Attribute) attrItr.next();
            // Each attribute becomes an entry keyed by its name, replacing any earlier value for
            // that name.
            put(attr.getName(), attr.getValue());
        }
    }
}
