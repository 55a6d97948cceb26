package com.torsazo.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or method of the log library that other modules may call; the value is the API
 * version that brought it in.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
    int value();
}
