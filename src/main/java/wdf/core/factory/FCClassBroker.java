package wdf.core.factory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.FCConfiguration;
import wdf.util.FCException;

/**
 * This class will load a class via Class.forName and the override Map.  Service implementation classes (names ending in _ServiceImpl) are loaded with the custom classloader, which looks for updated .class files in the configured class directory.
 */
public class FCClassBroker {
    /**Current classloader to automatically load classes, specifically service implementation classes in a real time environment.*/
    protected static ClassLoader controlClassLoader = null;
    /**The log4j instance*/
    static Logger logger = Logger.getLogger(FCClassBroker.class);
    /**List of all the classes that are to be overridden*/
    protected static HashMap overrides = null;
    /**The current classbroker*/
    protected static FCClassBroker curClassBroker = null;


    /**
     * Constructor, set the curClassBroker
     */
    public FCClassBroker(){
        overrides = new HashMap();
        curClassBroker = this;
    }

    public static Class findClass(String name) throws ClassNotFoundException{
        Class          c = null;
        if(name.endsWith("_ServiceImpl") && name.indexOf(".") < 0){
            name = "wdf.service.implementation."+name;
        }
        if ( curClassBroker != null ){
            c = (Class) overrides.get(name);
        }
        if(name.endsWith("_ServiceImpl")) {
            if ( c == null ){
                // create a new loader when none exists or a loaded class file has changed
                if( controlClassLoader == null || !((FCRealTimeClassLoader) controlClassLoader).isValid() ){
                    controlClassLoader = new FCRealTimeClassLoader(FCClassBroker.class.getClassLoader(),
                                    FCConfiguration.getConfiguration().getContextParam("web-inf.path")
                                    + FCConfiguration.getConfiguration().getContextParam("classloader.serverimpl.directory") );
                }
                c = Class.forName(name, true,controlClassLoader);
            }
        } else if ( c == null ) {
            c = Class.forName(name, true, controlClassLoader != null ? controlClassLoader : FCClassBroker.class.getClassLoader());
        }
        return c;
    }
    /**Retrieve the current class broker.  This will be null if nothing has been registered.*/
    public static FCClassBroker getClassBroker(){
        return curClassBroker;
    }

    /**
    * Create an instance of the named class, using an override or the custom class loader if needed.
    */
    public static Object getInstance(String name) throws FCException {
        try {
            Class c = findClass(name);
            return c.newInstance();
        } catch ( Exception e ){
            if ( e instanceof FCException ){
                throw (FCException) e;
            } else {
                throw new FCException(-22041);
            }
        }
    }

    /**
    * Create an instance of the named class, using a one-argument constructor matching the argument's class if there is one.
    */
    public static Object getInstance(String name, Object arg) throws FCException {
        Object[]            args           = {arg};
        Class               c              = null;
        Class[]             paramTypes     = null;
        Constructor[]       constructors   = null;
        try {
            c = findClass(name);
            constructors = c.getConstructors();

            for ( int i = 0; i < constructors.length; i++ ){
                paramTypes = constructors[i].getParameterTypes();
                if ( paramTypes.length == 1 && paramTypes[0] == arg.getClass() ){
                    return constructors[i].newInstance(args);
                }
            }
            return c.newInstance();
        } catch ( Exception e ){
            if ( e instanceof FCException ){
                throw (FCException) e;
            } else {
                throw new FCException(-22041);
            }
        }
    }

    /**
     * Set up the override keys, mapping each class name to the class that replaces it.
     */
    public synchronized void setup(Map ovmap) {
        String          supername = null;
        String          childname = null;
        Class           c         = null;
        try {
            Iterator iter = ovmap.keySet().iterator();
            while ( iter.hasNext() ){
               supername = (String) iter.next();
               childname = (String) ovmap.get(supername);
               try {
                   if ( supername == null || supername.equals("") ){
                       continue;
                   }
                   c = Class.forName(childname);
                   overrides.put(supername, c);
               } catch ( Exception er ){
                   logger.error("Error brokering class: " + childname + "\r\n\t" + er);
               }
            }
        } catch ( Exception e ){}
    }
}
