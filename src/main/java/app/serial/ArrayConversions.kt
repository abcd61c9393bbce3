package app.serial

import kotlin.reflect.KClass

/**
 * Copies the list into a new array whose element type is [eClass].
 */
@Suppress("UNCHECKED_CAST")
fun <E> ArrayList<E>.toNativeArrayImpl(eClass: KClass<*>): Array<E> =
		toArray(java.lang.reflect.Array.newInstance(eClass.java, size) as Array<E>)
