/*
 * A plain ParameterizedType built from the given arguments, owner and raw type, for Gson's
 * Type-based parsing.
 */
package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** A generic type built at run time, e.g. HttpResp<T> for a given T. */
class ParameterizedTypeImpl(
    private val args: Array<Type>,
    private val owner: Type?,
    private val raw: Type,
) : ParameterizedType {
    /**
     * Returns a copy, so callers cannot change this type's arguments.
     */
    override fun getActualTypeArguments(): Array<Type> = args.clone()
    override fun getOwnerType(): Type? = owner
    override fun getRawType(): Type = raw
}
