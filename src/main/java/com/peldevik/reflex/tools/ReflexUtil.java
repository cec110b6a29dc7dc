package com.peldevik.reflex.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * All lookups use getMethod, getField or getConstructor, so only public members are found,
 * inherited ones included.
 */
public class ReflexUtil {



    /**
     * 调用类中的无参方法
     * 根据实例调用类中方法，此方法可调用调用类中的静态和非静态的方法
     *
     * @param instance       实例
     * @param methodName     方法名称
     * @return 方法的返回值
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Object instance, String methodName)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Throws NullPointerException when instance is null.
        Class<?> cls = instance.getClass();
        Method method = cls.getMethod(methodName);
        return method.invoke(instance);
    }

    /**
     * 调用类中的方法
     * 根据实例调用类中方法，此方法可调用调用类中的静态和非静态的方法
     *
     * @param instance       实例
     * @param methodName     方法名称
     * @param parameterType  参数类型
     * @param parameterValue 参数值
     * @return 方法的返回值
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Object instance, String methodName,
                                      Class<?> parameterType, Object parameterValue)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> cls = instance.getClass();
        // parameterType must equal the declared type exactly; a subtype does not match.
        Method method = cls.getMethod(methodName, parameterType);
        return method.invoke(instance, parameterValue);
    }

    /**
     * 调用类中的方法
     * 根据实例调用类中方法，此方法可调用调用类中的静态和非静态的方法
     *
     * @param instance 实例对象
     * @param name             方法名称
     * @param methodParm
     *            是一个包含了方法各个参数的对象数组
     * @return 方法的返回值
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Object instance, String name,
                                      Object[] methodParm) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> cls = instance.getClass();

        Class<?>[] methodParmsType = new Class<?>[methodParm.length];

        // Parameter types come from the first public method with this name and argument count, not
        // from the arguments themselves. For an empty array getMethodInfo returns null, which
        // getMethod treats as an empty parameter list.
        methodParmsType = getMethodInfo(instance.getClass(), name, methodParm.length);
        // 找到方法
        Method method = cls.getMethod(name, methodParmsType);

        // invoke unboxes wrapper arguments for primitive parameters. A mismatched argument throws
        // IllegalArgumentException.
        return method.invoke(instance, methodParm);
    }

    /**
     * 调用类中的静态方法
     *
     * @param name         类名称
     * @param methodName   方法名称
     * @param methodParm
     *            是一个包含了方法各个参数的对象数组
     * @return 方法的返回值
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object invokeStaticMethod(String name, String methodName,
                                            Object[] methodParm) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // forName initializes the class, so its static initializers run here.
        Class<?> cls = Class.forName(name);

        Class<?>[] methodParmType = new Class<?>[methodParm.length];

        methodParmType = getMethodInfo(name, methodName, methodParm.length);
        // 找到方法
        Method method = cls.getMethod(methodName, methodParmType);

        // A null receiver only works for a static method; for an instance method invoke throws
        // NullPointerException.
        return method.invoke(null, methodParm);
    }

    /**
     * 调用类中静态方法，出错时返回null
     *
     * @param name         类名称
     * @param methodName   方法名称
     * @param methodParmVal 方法各个参数的对象数组
     * @return 方法的返回值
     */
    public static Object doClassStaticMethod(String name, String methodName,
                                             Object[] methodParmVal) {
        // Every Exception, including one thrown by the target, ends in null. A failure therefore
        // looks the same as a method that returns null.
        try {
            Class<?> tempClass = Class.forName(name);
            if (tempClass != null) {
                Class<?>[] methodParmsType = new Class<?>[methodParmVal.length];
                methodParmsType = getMethodInfo(name, methodName, methodParmVal.length);

                Method method = tempClass.getMethod(methodName, methodParmsType);
                return method.invoke(null, methodParmVal);
            }
        } catch (Exception e) {

            return null;
        }
        return null;
    }

    /**
     * 创建新实例
     *
     * @param name 类名称
     * @return 类实例
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    @SuppressWarnings("rawtypes")
    public static Object newInstance(String name)
            throws IllegalAccessException, ClassNotFoundException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // A null name yields null rather than an exception.
        if (name == null)
            return null;

        Class cls = Class.forName(name);
        return cls.getConstructor().newInstance();
    }

    /**
     * 创建新实例
     *
     * @param name     类名称
     * @param newArgs 参数数组
     * @return 类的实例
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    @SuppressWarnings("rawtypes")
    public static Object newInstance(String name, Object[] newArgs)
            throws IllegalAccessException, ClassNotFoundException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        if (name == null)
            return null;

        Class cls = Class.forName(name);
        // Constructor lookup uses each argument's runtime class. A constructor declared with a
        // supertype, interface or primitive parameter is not found, and a null element throws
        // NullPointerException.
        Class[] paramtypes = new Class[newArgs.length];
        int i = 0;
        for (Object obj : newArgs) {
            paramtypes[i++] = obj.getClass();
        }
        Constructor<?> cst = cls.getConstructor(paramtypes);
        return cst.newInstance(newArgs);
    }

    /**
     * 获取属性值
     *
     * @param instance     实例
     * @param propertyName 获得属性的名称
     * @return 属性Object
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     */
    public Object getProperty(Object instance, String propertyName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = instance.getClass().getField(propertyName);
        return field.get(instance);
    }

    /**
     * 获取属性值
     *
     * @param name         类名称
     * @param propertyName 获得属性名称
     * @return 属性Object
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     */
    public Object getStaticProperty(String name, String propertyName)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {

        if (name == null)
            return null;

        Class<?> cls = Class.forName(name);
        Field field = cls.getField(propertyName);
        // For a static field get ignores its argument, so passing cls works.
        return field.get(cls);
    }

    /**
     * 判断对象是否为某个类的实例
     *
     * @param instance  对象实例
     * @param className 类
     * @return true表示是，false表示否
     */
    public static boolean isInstance(Object instance, Class<?> className) {
        return className.isInstance(instance);
    }

    /**
     * 获取方法信息
     *
     * @param className       类名称
     * @param methodName      方法名称
     * @param methodParmCount 方法的参数个数
     * @return 参数类型的class [] methodParmsType
     */
    private static Class<?>[] getMethodInfo(String className,
                                            String methodName, int methodParmCount) {
        // Returns null for zero parameters, which getMethod reads as no parameters.
        if (className == null || methodName == null || methodParmCount <= 0)
            return null;
        try {
            Class<?> cls = Class.forName(className);
            Method[] methods = cls.getMethods();
            // The order of getMethods is unspecified. With overloads of equal count, the one
            // picked can vary between runtimes.
            for (int i = 0; i < methods.length; i++) {
                String currMethodName = methods[i].getName();
                if (currMethodName.equals(methodName.trim())) {
                    // Prints every name match to stdout, including overloads later skipped for
                    // count.
                    System.out.println("方法名称:" + currMethodName);
                    Class<?>[] methodParmsType = methods[i].getParameterTypes();
                    if (methodParmsType == null
                            || methodParmCount != methodParmsType.length) {
                        continue;
                    }
                    return methodParmsType;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 根据class反射中method信息
    private static Class<?>[] getMethodInfo(Class<?> cls, String methodName,
                                            int methodParmCount) {
        if (cls == null || methodName == null || methodParmCount <= 0)
            return null;
        try {
            Method[] methods = cls.getMethods();
            for (Method method : methods) {
                String currMethodName = method.getName();
                if (currMethodName.equals(methodName.trim())) {
                    System.out.println("方法名称:" + currMethodName);
                    Class<?>[] methodParmsType = method.getParameterTypes();
                    if (methodParmsType == null
                            || methodParmCount != methodParmsType.length) {
                        continue;
                    }
                    return methodParmsType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Only Exceptions are caught; a linkage error while loading the class propagates.
     */
    public static Class<?> getClass(String targetClassName) {
        if (null == targetClassName) return null;
        Class<?> targetClass = null;
        try {
            targetClass = Class.forName(targetClassName);
        } catch (Exception e) {
            // class not available: return null
        }

        return targetClass;

    }

}
