/*
 * Declares one dispatch call taking a Context, a package string and variadic arguments.
 */
package com.evlenor.common.service.distribute;

import android.content.Context;

public interface IModuleDistribution {
     void  distribution( Context context, String pkg, Object... obj);
}
