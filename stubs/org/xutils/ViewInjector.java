// Stand-in for xUtils' view injector: binds the @ViewInject fields of target (and its own superclasses) to root's views.
package org.xutils;

import android.view.View;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public final class ViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                View view = inject == null ? null : root.findViewById(inject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
