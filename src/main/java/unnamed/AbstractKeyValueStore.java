package unnamed;

import java.util.AbstractMap;

/**
 * Declares no members; all behaviour comes from AbstractMap.
 */
public abstract class AbstractKeyValueStore<K, V> extends AbstractMap<K, V> {}
