package org.springframework.data.web

import org.springframework.core.MethodParameter

/**
 * Kotlin functions for [PageableMethodParameterUtils].
 */

/**
 * Returns the [Pageable] parameter matching the given parameter if there is any.
 *
 * @return is `null` if the given parameter has no matching [Pageable]
 */
fun findMatchingPageableParameter(parameter: MethodParameter): MethodParameter? =
        PageableMethodParameterUtils.findMatchingPageableParameter(parameter)
