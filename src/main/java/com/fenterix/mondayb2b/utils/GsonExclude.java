/*
 * A runtime annotation for types that carries a needExcude flag, which defaults to false; nothing
 * shown here reads it.
 */
package com.fenterix.mondayb2b.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GsonExclude {

	boolean needExcude() default false;

}
