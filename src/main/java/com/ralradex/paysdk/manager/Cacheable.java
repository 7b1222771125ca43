/*
 * Something FileCache can store: a key naming its entry, and a string form that is written and
 * later read back.
 */
package com.ralradex.paysdk.manager;

public interface Cacheable {

    String getCacheKey();

    String serialize();

    boolean deserialize(String value);

}
