package com.jaltalin.linkus.holder;

/**
 * Posted (sticky) once the app has finished starting up; only the type carries meaning.
 */
public class InitFinishHolder {
}
