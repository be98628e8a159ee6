package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plain stand-in for the host platform's SDK annotation of the same name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SdkDeprecated {
}
