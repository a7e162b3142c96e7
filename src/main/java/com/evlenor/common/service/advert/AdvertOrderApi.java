/*
 * Empty deprecated class with no members.
 */
package com.evlenor.common.service.advert;

@Deprecated
public class AdvertOrderApi {
}
