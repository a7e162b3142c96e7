/*
 * Empty class with no fields or methods, so it carries no login data.
 */
package com.evlenor.common.model;

public class CommonSdkLoginInfo {

}
