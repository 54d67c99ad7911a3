package com.telvaren.core.services

import kotlin.reflect.KClass

/**
 * The app's services by type: the app registers an instance, the modules look it up.
 */
object ServiceLocator {
    private val services = mutableMapOf<KClass<*>, Any>()

    fun <T : Any> register(type: KClass<T>, instance: T) {
        synchronized(services) { services[type] = instance }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(type: KClass<T>): T =
        synchronized(services) { services[type] as T? } ?: error("no ${type.simpleName} registered")
}
