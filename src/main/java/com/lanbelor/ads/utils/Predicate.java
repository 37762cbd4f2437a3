/*
 * Generic single-method test that reports whether a value matches.
 */
package com.lanbelor.ads.utils;

public interface Predicate <T> {
    boolean apply(T t);
}
