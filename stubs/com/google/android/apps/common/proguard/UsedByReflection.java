// Stand-in for the class shrinker's marker annotation, which no registry serves: it marks a class
// that is reached by reflection and does nothing at run time.
package com.google.android.apps.common.proguard;

public @interface UsedByReflection {}
