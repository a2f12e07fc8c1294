package app.reflect;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Finds public methods only, inherited ones included; any failure prints the trace and returns
     * null, the same as a method that returns null.
     */
    public static Object invokeStatic(Class clazz,String method,Class[] parmClass,Object ... params){
        try {
            Method m = clazz.getMethod(method,parmClass);
            m.setAccessible(true);
            return m.invoke(null,params);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    public static Object callNoArg(Object instance,String method){
        return callMethod(instance, method, null);
    }

    public static Object callMethod(Object instance,String method,Class[] parmClass,Object ... params) {
        if (instance == null) {
            return null;
        }
        try {
            Class clazz = instance.getClass();
            Method m = clazz.getMethod(method, parmClass);
            m.setAccessible(true);
            // An empty varargs array is passed as null, which invoke accepts as no arguments.
            // Every failure returns null without logging.
            return m.invoke(instance, params.length == 0 ? null : params);
        }catch (Throwable e){
        }
        return null;
    }

    public static Object invokeStaticNoArg(String cls,String method){
        try{
            Class clazz = Class.forName(cls);
            Method m = clazz.getMethod(method);
            return m.invoke(null);
        }catch (Throwable e){
        }
        return null;
    }

    // Searches the class and its superclasses for a declared method
    public static Method findDeclaredMethod(Object dest,String method, Class... parmClass){
        Class clzz = dest.getClass();
        // Declared methods of any visibility are searched up the superclass chain; the walk stops
        // before Object, so methods declared on Object are never returned.
        while (clzz != Object.class) {
            if (clzz == null) {
                return null;
            }
            try {
                return clzz.getDeclaredMethod(method, parmClass);
            }catch (Exception e){
            }
            clzz = clzz.getSuperclass();
        }
        return null;
    }
}
