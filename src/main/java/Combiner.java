/*
 * Renders one page with Velocity in two passes: the page template is merged with the page context
 * into memory, then that text is evaluated again against the resource context and written to the
 * output file. Any failure prints its stack trace and returns normally, so callers cannot tell
 * whether the page was written.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;

/**
 *  This is used to combine contexts and velocity
 * templates. Completely static.
 */
public class Combiner {
    public static void combine(ResourceContext resourceContext, 
                               Context pageContext, 
                               String pageTemplate, 
                               String outputFile) {
        
        VelocityEngine ve = new VelocityEngine();
        try {
            ve.init();
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }

        Template t = null;
        Writer fileWriter = null;
        try {
            t = ve.getTemplate(pageTemplate);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        try {
            // The file is opened before merging, so a later failed merge can leave it created but
            // empty.
            fileWriter = new BufferedWriter(new FileWriter(outputFile));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        StringWriter stringWriter = new StringWriter();
        
        try {
            // First pass fills the page template, second pass resolves resource references
            t.merge(pageContext, stringWriter);
            // The third argument only names this inline template in Velocity's log messages; no
            // file by that name is read or written.
            ve.evaluate(resourceContext, 
                        fileWriter, 
                        outputFile+".resources", 
                        stringWriter.toString());
            fileWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
