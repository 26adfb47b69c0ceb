package unnamed;

/**
 * Declares no members; all behaviour comes from com.google.common.collect.a.
 */
public abstract class AbstractKeyValueStore<K, V> extends com.google.common.collect.a<K, V> {}
