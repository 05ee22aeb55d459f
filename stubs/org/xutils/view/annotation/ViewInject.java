// Stand-in for xUtils' view binding annotation (org.xutils.view.annotation.ViewInject):
// marks a field to be bound to the view whose id is value(); org.xutils.ViewInjector binds it.
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The id of the view to bind. */
    int value();
}
