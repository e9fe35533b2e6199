package org.springframework.data.web

/**
 * Kotlin extension properties for [HateoasPageableHandlerMethodArgumentResolver].
 */

/**
 * Returns whether the resulting [Pageable] uses one-indexed page parameters.
 *
 * @return true if the resulting [Pageable] uses one-indexed page parameters, false otherwise
 */
val HateoasPageableHandlerMethodArgumentResolver.isOneIndexedParameters: Boolean
    get() = this.isOneIndexedParameters()
