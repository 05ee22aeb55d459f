// Stand-in for xUtils' view injector (xUtils binds @ViewInject fields through x.view().inject):
// this project's own small replacement with one entry point.
//
// Contract (called by BaseActivity after setContentView and by BaseFragment after inflating):
//     org.xutils.ViewInjector.inject(Object target, android.view.View root)
// For every field annotated @ViewInject(id) declared in target's class or any superclass
// (stopping at android.* and java.* classes), sets the field to root.findViewById(id).
// A view that is not found leaves the field null; a view of the wrong type throws
// IllegalStateException naming the field.
package org.xutils;

import android.view.View;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public final class ViewInjector {
    private ViewInjector() {
    }

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("@ViewInject " + name + "." + field.getName() + ": view is a "
                            + view.getClass().getName() + ", not a " + field.getType().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("@ViewInject " + name + "." + field.getName(), e);
                }
            }
        }
    }
}
