import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 *  Loads XML files into JDOM documents. Completely static.
 * A file that can't be read or parsed prints the stack trace and gives null.
 */
public class JDOMLoader {
    public static Document loadJDOM(String fileName) {
        try {
            return (new SAXBuilder()).build(new File(fileName));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file is filled by Velocity from the context before it is parsed, so its values can
     * use the context's entries.
     */
    public static Document loadJDOM(String fileName, Context context) {
        VelocityEngine ve = new VelocityEngine();
        StringWriter stringWriter = new StringWriter();
        try {
            ve.init();
            Template t = ve.getTemplate(fileName);
            t.merge(context, stringWriter);
            return (new SAXBuilder()).build(new StringReader(stringWriter.toString()));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
