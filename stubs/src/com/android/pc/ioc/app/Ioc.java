/* Stand-in for the injection framework com.android.pc.ioc: configuration and screen injection. */
package com.android.pc.ioc.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class Ioc {
    private static final Ioc IOC = new Ioc();
    private Context context;
    private Properties config;

    public static Ioc getIoc() {
        return IOC;
    }

    /** A value of the app's assets/config.properties. */
    public String getConfigValue(String key) {
        if (config == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("config.properties")) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            config = p;
        }
        return config.getProperty(key);
    }

    /**
     * Inflates the screen's {@link InjectLayer} into its parent (defaultParent when it names none), fills the
     * {@link InjectAll} and {@link InjectView} fields with the views whose ids are the field names, and binds
     * each {@link InjectBinder} view's clicks to the activity's method of that name.
     */
    public void inject(Activity activity, int defaultParent) {
        context = activity.getApplicationContext();
        InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
        if (layer != null) {
            ViewGroup parent = activity.findViewById(layer.parent() == -1 ? defaultParent : layer.parent());
            activity.getLayoutInflater().inflate(layer.value(), parent, true);
        }
        try {
            for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(InjectAll.class)) {
                        Constructor<?> make = f.getType().getDeclaredConstructors()[0];
                        make.setAccessible(true);
                        Object views = make.newInstance(activity);
                        for (Field v : f.getType().getDeclaredFields()) {
                            if (!v.isSynthetic()) {
                                injectView(activity, views, v);
                            }
                        }
                        f.setAccessible(true);
                        f.set(activity, views);
                    } else if (f.isAnnotationPresent(InjectView.class)) {
                        injectView(activity, activity, f);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void injectView(final Activity activity, Object holder, Field f) throws IllegalAccessException {
        View view = activity.findViewById(activity.getResources().getIdentifier(f.getName(), "id",
                activity.getPackageName()));
        f.setAccessible(true);
        f.set(holder, view);
        InjectBinder binder = f.getAnnotation(InjectBinder.class);
        if (binder != null) {
            final Method method = findMethod(activity.getClass(), binder.method());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(method, activity, v);
                }
            });
        }
    }

    /** The method of that name taking a View, declared in the class or a superclass, private ones too. */
    private static Method findMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no method " + name + "(View)");
    }

    /** Calls the method, passing on what it throws. */
    public static void invoke(Method method, Object target, Object arg) {
        try {
            method.invoke(target, arg);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
