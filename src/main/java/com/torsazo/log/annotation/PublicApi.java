package com.torsazo.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type as part of the log SDK's public surface; the value is the API level it appeared in.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
    int value();
}
