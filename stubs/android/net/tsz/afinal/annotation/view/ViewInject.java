// Stand-in for afinal's ViewInject annotation: the view id of a field and the name of its click method.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/**
	 * Only id and click exist here; afinal's annotation also names longClick and itemClick
	 * handlers.
	 */
	String click() default "";
}
