package wdf.core.factory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The class loads class files from a static location, allowing the web server to reload files and update code in real time.  This loader stores information about each class file, including its last modified time and file path.  When this loader is used by the class broker, changes will automatically be seen on the server without having to restart the server/application.
 */
public class FCRealTimeClassLoader extends ClassLoader {
    protected    Hashtable			classTable 	  = new Hashtable();
    protected    String				classdir;
    protected    StringTokenizer    st;

    class TableEntry {
        Class	c;
        File	file;
        long	lastModified;

        public boolean isFileModified(){
            if ( lastModified != file.lastModified() ){
                return true;
            }
            return false;
        }

        public TableEntry(Class c, File file){
            this.c = c;
            this.file = file;
            this.lastModified = file.lastModified();
        }
    }


    public FCRealTimeClassLoader(String classdir)	{
        this.classdir = classdir;
        this.st = new StringTokenizer(this.classdir,";");
    }
    public FCRealTimeClassLoader(ClassLoader parent, String classdir) {
        super(parent);
        this.classdir = classdir;
        this.st = new StringTokenizer(this.classdir,";");
    }


    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class result = findLoadedClass(name);
        if (result == null) {
            result = findClass(name);
        }
        if (result == null) {
            result = super.loadClass(name, resolve);
        }
        return result;
    }

    protected Class findClass(String name) throws ClassNotFoundException	{
        if(name.indexOf("service.implementation")<0) {
            return null;
        }
        st = new StringTokenizer(classdir, ";");
        String cladir = null;
        while ( st.hasMoreTokens() ) {
            cladir = st.nextToken();
            String filename = cladir + name.replace('.','/') + ".class";
            BufferedInputStream inStream = null;
            File file = new File(filename);
            if (file.exists()){
                try {
                    inStream = new BufferedInputStream(new FileInputStream(file));
                    byte[] buffer = new byte[inStream.available()];

                    inStream.read(buffer);
                    inStream.close();

                    Class c = defineClass(name, buffer, 0, buffer.length);
                    classTable.put(name, new TableEntry(c, file));
                    return c;
                } catch (IOException e) {
                    return null;
                } finally {
                    try {
                        if (inStream != null){
                            inStream.close();
                            inStream = null;
                        }
                    } catch (IOException ioexception) {
                        inStream = null;
                    }
                }
            }
        }
        return null;
    }


    /**Return true if the loaded classes are not out of date, judged by the class files' timestamps.
    @return True if the classes are valid, false if the file timestamps differ.*/
    public synchronized boolean isValid(){
        Enumeration    e = classTable.elements();
        while ( e.hasMoreElements() ){
            if ( ((TableEntry) e.nextElement()).isFileModified() ){
                return false;
            }
        }
        return true;
    }
}
