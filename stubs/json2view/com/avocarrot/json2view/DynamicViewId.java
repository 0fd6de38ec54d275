// Stand-in for com.avocarrot.json2view.DynamicViewId: marks a holder field to receive the view with that JSON id.
package com.avocarrot.json2view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DynamicViewId {

    String id();
}
