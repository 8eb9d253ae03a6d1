/*
 * Defines classes from .class files under a directory when findClass is called, which
 * ClassLoader.loadClass does only after the parent fails to find the class. Each defined class is
 * recorded with its file and that file's modification time. isValid then reports whether any
 * recorded file has changed on disk since.
 */
package wdf.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/*
	Loads classes that the parent cannot find from the class directory.
	It records the timestamp of each loaded class file so callers can
	check whether any of them has changed since it was loaded.
*/

public class FCValidatingClassLoader extends ClassLoader
{
  private static final String CONTROL_DIRECTORY = "classloader.control.path";
  /**
   * Holds a snapshot of the file's lastModified taken at load time. isFileModified is true for any
   * different value, earlier or later, including 0 once the file is deleted.
   */
  class TableEntry
   {
      Class c;
      File file;
      long lastModified;
      public TableEntry( Class c, File file )
      {
        this.c = c;
        this.file = file;
        lastModified = file.lastModified();
      }
      public boolean isFileModified()
      {
        if( lastModified != file.lastModified() )
        {
          return true;
        }
        return false;
      }
   }
   protected Hashtable classTable = new Hashtable();
   protected String classdir;
   public FCValidatingClassLoader(String classdir)
   {
     this.classdir = classdir;
   }
   public FCValidatingClassLoader(ClassLoader parent, String classdir)
   {
     super(parent);
     this.classdir = classdir;
   }
   @Override
   protected Class findClass(String name) throws ClassNotFoundException
   {
      // classdir is joined directly, so it must end with a separator: "/app/classes/" and "a.b.C"
      // give "/app/classes/a/b/C.class".
      String filename = classdir+name.replace('.', '/')+".class";
      BufferedInputStream inStream = null;
      try
      {
        File file = new File( filename );
        inStream = new BufferedInputStream( new FileInputStream( file ) );
        byte[] buffer = new byte[inStream.available()];
        inStream.read( buffer );
        inStream.close();
        Class c = defineClass( name, buffer, 0, buffer.length );
        classTable.put( name, new TableEntry( c, file ) );
        return c;
      }
      catch( IOException e )
      {
        // A missing or unreadable file becomes ClassNotFoundException, so loadClass reports the
        // class as not found.
        throw new ClassNotFoundException( "Error loading Class using this ClassLoader: " + name, e );
      }
      catch (Exception e) 
      {
	          System.err.println("FCValidatingClassLoader-----"+e);
	          throw new ClassNotFoundException( "Error loading Class using this ClassLoader Exception: " + name, e );
      }
      finally
      {
        try
        {
          if(inStream != null)
          {
            inStream.close();
            inStream = null;
          }
            
        }
        catch(IOException ioe)
        {
         inStream = null; 
        }
      }
   }
   public synchronized boolean isValid()
   {
      boolean isValid = true;
      // Returns false at the first changed file; classes already defined stay as they are.
      Enumeration e = classTable.elements();
      while( e.hasMoreElements() )
      {
        TableEntry te = (TableEntry)e.nextElement();
        if( te.isFileModified() )
        {
          isValid = false;
          break;
        }
      }
      return isValid;
   }
}
