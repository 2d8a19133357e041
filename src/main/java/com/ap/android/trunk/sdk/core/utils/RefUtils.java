/*
 * Reflection helpers that load classes by plain or Base64-encoded name, look up public methods,
 * constructors and fields, invoke them, and wrap an InvocationHandler in a logging proxy. Most
 * lookups and calls log the exceptions they catch and return null, or 0 for the int field reader,
 * so callers detect failure from the return value. invokeStringMethod chains findMethod and
 * invokeMethod to call a named no-argument method on one element of an argument array.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class RefUtils {
	private static final String LOG_TAG = "RefUtils";
	/**
	 * 加载指定的类。如果传入的类名是base64编码的，则反编码该类名，然后加载它
	 * 
	 * @param clsName 要加载的类名，可以是base64串，也可以是正常的类名
	 * @return 成功加载时返回类型的对象；失败时返回null
	 */
	public static Class loadClass(String clsName) {
        // A plain name that base64Decode turns into nonblank printable text is replaced by that
        // decoded text, so a plain name is used as given only when its decoded form fails this
        // check.
        String base64Decoded = StringUtils.base64Decode(clsName);
        if(base64Decoded != null && !base64Decoded.trim().equals("") && StringUtils.isAsciiPrintable(base64Decoded)) {
            clsName = base64Decoded;
        }
        try {
            // Class.forName also runs the class's static initializer; errors raised there are not
            // ClassNotFoundException and reach the caller.
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return null;
    }

	/**
	 * Each argument is written as its class name and value on its own line; a null element is written
	 * as null, and an empty array leaves only the closing brace.
	 */
	private static String describeArgs(Object args[]) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (args == null) {
			sb.append("null");
		} else {
			for (Object o : args) {
				// The class name goes before the colon and the value's toString after it, e.g.
				// java.lang.Integer:5.
				sb.append((o == null ? "null" : o.getClass().getName()) + ":");
				sb.append(o);
				sb.append("\n");
			}
			// Drops the trailing newline of the last element.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * 查找指定类的指定方法
	 * 
	 * @param cls 类的引用
	 * @param methodName 方法名称
	 * @param paramTypes 方法参数类型数据
	 * @return 找到指定方法时，返回有效的Method对象；否则返回null
	 */
	public static Method findMethod(
			Class cls, 
			String methodName, 
			Class<?> ... paramTypes) {
		// getMethod finds only public methods, including inherited ones; a missing method is
		// logged and gives null.
		try {
			cls.getMethod(methodName, paramTypes);
			return cls.getMethod(methodName, paramTypes);
		} catch (NoSuchMethodException e) {
            LogUtils.w(LOG_TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * 使用指定的参数引用，调用对应的方法
	 * 
	 * @param ref 要调用该方法的类的对象的引用。如果要调用的是静态方法，该参数可以是该方法所在类的引用
	 * @param m 要调用的方法
	 * @param paramValues 方法的实际参数列表
	 * @return 成功调用并且有返回值的方法返回该方法的返回值；否则返回null
	 */
	public static Object invokeMethod(
			Object ref, 
			Method m, 
			Object ... paramValues) {
		try {
			// Every exception, including a null Method or wrong arguments, is logged and gives
			// null, so a null return cannot be told apart from a void method or a null result; an
			// exception thrown by the target itself arrives as InvocationTargetException.
			return m.invoke(ref, paramValues);
        } catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
		} catch (InvocationTargetException e) {
            LogUtils.w(LOG_TAG, e.toString());
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
		}
		
		return null;
	}

    /**
     * Public constructors only; a missing one is logged and gives null.
     */
    private static Constructor findConstructor(Class cls, Class<?> ... paramTypes) {
        try {
            return cls.getConstructor(paramTypes);
        }
        catch (NoSuchMethodException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return null;
    }

    private static Object createInstance(Constructor cnt, Object ... initargs) {
        try {
            // IllegalArgumentException from mismatched arguments is not caught and reaches the
            // caller; the three caught kinds give null.
            return cnt.newInstance(initargs);
        }
        catch (InstantiationException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        catch (InvocationTargetException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return null;
    }

    /**
     * The proxy implements only the given interface and uses its class loader; each call is logged
     * with method name, interface name and arguments, then passed to handler with the same proxy,
     * method and args, and handler's result or exception comes back unchanged.
     */
    public static Object newLoggingProxy(final Class interfaze, final InvocationHandler handler) {
		return Proxy.newProxyInstance(
            interfaze.getClassLoader(), 
            new Class[] { interfaze }, 
            new InvocationHandler() {
    			@Override
    			public Object invoke(Object proxy, Method method, Object[] args)
    					throws Throwable {
                    LogUtils.i(LOG_TAG, "callback: "
                            + method.getName() + "\t" + "class: "
                            + interfaze.getName() + "\t" + "params: "
                            + RefUtils.describeArgs(args));
                    return handler.invoke(proxy, method, args);
    			}
            });
    }

    private static Object getStaticFieldValue(Class cls, String fieldName) {
        Field f = null;
        try {
            f = cls.getField(fieldName);
            // getField finds only public fields; for a static field the object argument of get is
            // ignored.
            return f.get(cls);
        }
        catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        catch (NoSuchFieldException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return null;
    }

    private static int getStaticIntField(Class cls, String fieldName) {
        Field f = null;
        try {
            f = cls.getField(fieldName);
            // A missing or inaccessible field gives 0, which cannot be told from a field holding
            // 0; a field whose type cannot widen to int makes getInt throw
            // IllegalArgumentException to the caller.
            return f.getInt(cls);
        }
        catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        catch (NoSuchFieldException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return 0;
    }

    private static String invokeStringMethod(Object[] jsParams, int index, String accessMehtod) {
        // index must fall inside the array and its element must be non-null; otherwise null is
        // returned without any reflection.
        if (jsParams != null && jsParams.length >= index + 1 && jsParams[index] != null) {
            // Looks up a public no-argument method by name on the element's runtime class; if none
            // exists, findMethod gives null and invokeMethod's catch turns the resulting exception
            // into null, while a non-String result makes the cast throw ClassCastException.
            Method method = RefUtils.findMethod(jsParams[index].getClass(), accessMehtod);
            return (String) RefUtils.invokeMethod(jsParams[index], method);
        }
        return null;
    }
}
