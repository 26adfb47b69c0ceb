/*
 * Stand-in for the obfuscated Guava map base (com.google.common.collect.a) that
 * unnamed.AbstractKeyValueStore extends, because Guava has no such public class and ImmutableMap
 * cannot be extended from outside its package. A key-value map; subclasses give its entries.
 */
package com.google.common.collect;

import java.util.AbstractMap;

public abstract class a<K, V> extends AbstractMap<K, V> {
}
