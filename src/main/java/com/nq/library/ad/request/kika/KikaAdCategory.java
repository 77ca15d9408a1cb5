/*
 * Ad category names as string constants, with source retention, so the annotation itself is not
 * kept after compiling. Each value is the constant's own name in upper case, except ALL, which is
 * an empty string.
 */
package com.nq.library.ad.request.kika;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KikaAdCategory {
    String ALL =         "";
    String BOOKS =         "BOOKS";
    String BUSINESS    =   "BUSINESS";
    String EDUCATION    =   "EDUCATION";
    String FINANCE    =   "FINANCE";
    String FOOD    =   "FOOD";
    String GAME    =   "GAME";
    String LIFESTYLE    =   "LIFESTYLE";
    String MEDIA    =   "MEDIA";
    String MUSIC    =   "MUSIC";
    String NEWS    =   "NEWS";
    String PERSONALIZATION    =   "PERSONALIZATION";
    String PHOTO    =   "PHOTO";
    String PRODUCTIVITY    =   "PRODUCTIVITY";
    String SHOPPING    =   "SHOPPING";
    String SOCIAL    =   "SOCIAL";
    String SPORTS    =   "SPORTS";
    String TOOLS    =   "TOOLS";
    String TRAVEL    =   "TRAVEL";
    String VIDEO    =   "VIDEO";
}
